// Stand-in for the game server's plug-in API: not the game's code, a plain replacement to run the plug-in.
package net.risingworld.api.database;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * A database connection handed out by the server.
 */
public class Database {

  private final Connection connection;

  public Database(Connection connection) {
    this.connection = connection;
  }

  public Connection getConnection() {
    return connection;
  }

  public void close() {
    try {
      connection.close();
    } catch (SQLException ex) {
      throw new IllegalStateException(ex);
    }
  }
}
