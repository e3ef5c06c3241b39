// Stand-in for the game server's plug-in API: not the game's code, a plain replacement to run the plug-in.
package net.risingworld.api;

import java.sql.DriverManager;
import java.sql.SQLException;
import net.risingworld.api.database.Database;
import net.risingworld.api.events.Event;
import net.risingworld.api.events.Listener;

/**
 * Base class of a plug-in: the server creates it, sets its folder and enables it.
 */
public abstract class Plugin {

  Server server;
  String path;

  public abstract void onEnable();

  public abstract void onDisable();

  public void registerEventListener(Listener listener) {
    server.listeners.add(listener);
  }

  public void unregisterEventListener(Listener listener) {
    server.listeners.remove(listener);
  }

  public void triggerEvent(Event event) {
    server.trigger(event);
  }

  public World getWorld() {
    return server.world;
  }

  public Server getServer() {
    return server;
  }

  public String getPath() {
    return path;
  }

  /**
   * Opens (and creates) the SQLite database in the given file.
   */
  public Database getSQLiteConnection(String file) {
    try {
      return new Database(DriverManager.getConnection("jdbc:sqlite:" + file));
    } catch (SQLException ex) {
      throw new IllegalStateException(ex);
    }
  }
}
