/*
 * Keeps the plug-in's shared state in static maps: animals by NPC id, owner records by player
 * database id, and per-player follow and rename tags. Every change to an owned animal or owner
 * record goes through an update method that changes the object and writes its row to SQLite at
 * once with INSERT OR REPLACE. enable must run first, because it opens the database that every
 * write needs and loads the saved rows back into the maps. disable closes it and empties all four
 * maps. Tags and feed counts are never written, so they do not survive a restart.
 */
package carsten.risingworld.abm;

import carsten.risingworld.abm.data.Animal;
import carsten.risingworld.abm.data.AnimalMap;
import carsten.risingworld.abm.data.AnimalType;
import carsten.risingworld.abm.data.Rancher;

import java.io.File;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Predicate;

import net.risingworld.api.Plugin;
import net.risingworld.api.database.Database;
import net.risingworld.api.objects.Npc;
import net.risingworld.api.objects.Player;
import net.risingworld.api.utils.Vector3f;

/**
 * Holds every animal the plug-in knows, each player's owner record and their follow and rename
 * tags. Owned animals and owner records are written through to an SQLite database in the
 * plug-in's folder and loaded again on enable.
 */
public final class AnimalController {

  /**
   * Holds wild and owned animals alike, in ascending NPC id order because AnimalMap is a TreeMap.
   * A wild animal is only in memory until an update method saves it.
   */
  private static final AnimalMap animals = new AnimalMap();
  /**
   * Records are made lazily by rancher(), and only updateRancher writes them to the database.
   */
  private static final Map<Integer, Rancher> ranchers = new HashMap<>();
  /**
   * One tagged animal per player database id; setting a new tag replaces the old one.
   */
  private static final Map<Integer, Animal> followTags = new HashMap<>();
  private static final Map<Integer, Animal> renameTags = new HashMap<>();
  /**
   * Null until enable runs, so any write before that fails.
   */
  private static Database db;

  private AnimalController() {
  }

  /**
   * The tables are created before they are read, so a first start with no file loads nothing
   * instead of failing.
   */
  public static void enable(Plugin plugin, float version) {
    db = plugin.getSQLiteConnection(plugin.getPath() + File.separator + "animals.db");
    // IF NOT EXISTS keeps rows from earlier runs when the plug-in is enabled again.
    execute("CREATE TABLE IF NOT EXISTS animal (npc_id INTEGER PRIMARY KEY, player_id INTEGER,"
        + " name TEXT, home_x REAL, home_y REAL, home_z REAL, prolific INTEGER, progress INTEGER)");
    execute("CREATE TABLE IF NOT EXISTS rancher (player_id INTEGER PRIMARY KEY, name TEXT,"
        + " reward_points INTEGER, offspring INTEGER)");

    // One Statement serves both queries. Running the second query closes the first ResultSet,
    // which is why the animal loop must finish first.
    try (Statement st = db.getConnection().createStatement()) {
      ResultSet rs = st.executeQuery("SELECT * FROM animal");

      while (rs.next()) {
        // Columns are read by position, so they must stay in the CREATE TABLE order: id, owner,
        // name, then home x, y and z.
        Animal animal = new Animal(rs.getInt(1), rs.getInt(2), rs.getString(3),
            new Vector3f(rs.getFloat(4), rs.getFloat(5), rs.getFloat(6)));

        // The prolific flag is read as an integer, where 0 means false and any other value means
        // true.
        animal.setProlific(rs.getBoolean(7));
        animal.setPregnancyProgress(rs.getInt(8));
        // The feed count is not stored, so every loaded animal starts counting feeds at 0.
        animals.put(animal.getNpcId(), animal);
      }

      rs = st.executeQuery("SELECT * FROM rancher");

      while (rs.next()) {
        ranchers.put(rs.getInt(1), new Rancher(rs.getInt(1), rs.getString(2), rs.getInt(3), rs.getInt(4)));
      }
    } catch (SQLException ex) {
      // An unreadable database stops enable with an unchecked exception instead of leaving the
      // maps half loaded without notice.
      throw new IllegalStateException(ex);
    }

    System.out.println(plugin.getClass().getSimpleName() + " " + version + " enabled");
  }

  /**
   * The database is closed before the maps are cleared. A later enable reopens it and reloads the
   * saved rows, but the tags are lost.
   */
  public static void disable() {
    db.close();
    animals.clear();
    ranchers.clear();
    followTags.clear();
    renameTags.clear();
  }

  /*---------------------------- Animals ----------------------------*/

  /**
   * The known animal of the NPC, or a new wild one whose home is where the NPC stands.
   */
  public static Animal getAnimal(Npc npc) {
    // The first lookup of an NPC registers it as wild (owner 0) with its current name and
    // position. Later lookups return that same object, so every change to it is seen by all
    // callers.
    return animals.computeIfAbsent(npc.getGlobalID(),
        id -> new Animal(id, 0, npc.getName(), npc.getPosition()));
  }

  /**
   * The animal of a newly spawned NPC, not yet owned.
   */
  public static Animal newAnimal(Player player, Npc npc) {
    // Goes through getAnimal, so an NPC that is already known keeps its existing record and owner.
    return getAnimal(npc);
  }

  public static List<Animal> getAllAnimals() {
    // Returns only owned animals, in NPC id order; wild ones are left out.
    return filter(Animal::isOwned);
  }

  public static List<Animal> getPlayersAnimals(int playerId) {
    // An id of 0 gives an empty list, because isOwnedByPlayer rejects unowned animals.
    return filter(animal -> animal.isOwnedByPlayer(playerId));
  }

  /**
   * The player's prolific animals whose NPC is there, grouped by NPC type.
   */
  public static Map<Integer, List<Animal>> getProlificAnimals(int playerId) {
    // Keys are raw NPC type ids, so the adult (3) and young (4) of pigs end up in separate lists.
    // For example, two prolific adult pigs and one chicken give {1: [chicken], 3: [pig, pig]}.
    Map<Integer, List<Animal>> map = new HashMap<>();

    for (Animal animal : getPlayersAnimals(playerId)) {
      Npc npc = animal.getNpc();

      // Animals whose NPC cannot be found in the world are skipped, even when they are prolific.
      if (npc != null && animal.isProlific()) {
        map.computeIfAbsent((int) npc.getTypeID(), type -> new ArrayList<>()).add(animal);
      }
    }

    return map;
  }

  /**
   * Returns a new list, so callers may drop animals from the map while they walk it.
   */
  private static List<Animal> filter(Predicate<Animal> predicate) {
    List<Animal> list = new ArrayList<>();

    for (Animal animal : animals.values()) {
      if (predicate.test(animal)) {
        list.add(animal);
      }
    }

    return list;
  }

  /**
   * True for null, Animal.NULL and an animal whose NPC is gone; such an animal is forgotten.
   */
  public static boolean removeAnimalIfDead(Animal animal) {
    // A live NPC means the animal is kept and the answer is false.
    if (animal != null && animal.getNpc() != null) {
      return false;
    }

    // Animal.NULL has NPC id 0 and is never forgotten, so the map entry and database row for id 0
    // are left alone.
    if (animal != null && animal != Animal.NULL) {
      forget(animal);
    }

    return true;
  }

  public static void removeAnimalsWithoutNpc() {
    // Copies the values first because forget removes entries from animals. Walking the map itself
    // while it shrinks would throw ConcurrentModificationException.
    for (Animal animal : new ArrayList<>(animals.values())) {
      removeAnimalIfDead(animal);
    }
  }

  public static void deleteAllAnimalsFromPlayer(int playerId) {
    for (Animal animal : getPlayersAnimals(playerId)) {
      forget(animal);
    }
  }

  /**
   * Drops the animal from memory, from any tag that points at it, and from the database.
   * Afterwards, a later getAnimal for the same NPC would start it again as a wild animal.
   */
  private static void forget(Animal animal) {
    animals.remove(animal.getNpcId());
    followTags.values().remove(animal);
    renameTags.values().remove(animal);
    execute("DELETE FROM animal WHERE npc_id = ?", animal.getNpcId());
  }

  public static void updateAnimalName(Animal animal, String name) {
    // Requires a live NPC, since getNpc is dereferenced without a null check.
    animal.setNpcName(name);
    animal.getNpc().setName(name);
    save(animal);
  }

  /**
   * The feed count starts again at 0, so the next feeds count toward prolific.
   */
  public static void updatePlayerId(Animal animal, int playerId) {
    // A player id of 0 makes the animal wild again, but the row stays in the table.
    animal.setPlayerId(playerId);
    animal.resetFeedCount();
    save(animal);
  }

  public static void updateProlific(Animal animal, boolean prolific) {
    animal.setProlific(prolific);
    // The feed count restarts whether the animal becomes prolific or stops being so.
    animal.resetFeedCount();
    save(animal);
  }

  public static void updatePregnancyProgress(Animal animal, int progress) {
    // Writes only when the value changes, so calling this repeatedly with the same progress costs
    // no database write.
    if (animal.getPregnancyProgress() != progress) {
      animal.setPregnancyProgress(progress);
      save(animal);
    }
  }

  /**
   * The home becomes where the NPC stands.
   */
  public static void updateAnimalHomeLocation(Animal animal) {
    // Requires a live NPC to read the position from.
    updateAnimalHomeLocation(animal, animal.getNpc().getPosition());
  }

  public static void updateAnimalHomeLocation(Animal animal, Vector3f location) {
    animal.setHomeLocation(location);
    save(animal);
  }

  private static void save(Animal animal) {
    Vector3f home = animal.getHomeLocation();

    // Values are bound in the column order of the animal table. The npc_id primary key makes this
    // an update of an existing row or an insert of a new one.
    execute("INSERT OR REPLACE INTO animal VALUES (?, ?, ?, ?, ?, ?, ?, ?)", animal.getNpcId(),
        animal.getPlayerId(), animal.getNpcName(), home.getX(), home.getY(), home.getZ(),
        animal.isProlific(), animal.getPregnancyProgress());
  }

  /*---------------------------- Tags ----------------------------*/
  public static Animal getFollowingTaggedAnimal(Player player) {
    // Returns Animal.NULL rather than null when no tag is set, so callers can compare against it
    // without a null check.
    return followTags.getOrDefault(player.getDbID(), Animal.NULL);
  }

  public static void setFollowingTaggedAnimal(Player player, Animal animal) {
    followTags.put(player.getDbID(), animal);
  }

  public static void resetFollowingTaggedAnimal(Player player) {
    followTags.remove(player.getDbID());
  }

  public static Animal getRenameTaggedAnimal(Player player) {
    return renameTags.getOrDefault(player.getDbID(), Animal.NULL);
  }

  public static void setRenameTaggedAnimal(Player player, Animal animal) {
    renameTags.put(player.getDbID(), animal);
  }

  public static void resetRenameTaggedAnimal(Player player) {
    renameTags.remove(player.getDbID());
  }

  /*---------------------------- Owners ----------------------------*/
  public static Rancher getAnimalsOwner(Animal animal) {
    // For a wild animal this is the record under id 0, created if absent.
    return rancher(animal.getPlayerId());
  }

  private static Rancher rancher(int playerId) {
    // A new record has an empty name, 0 points and 0 offspring. It stays in memory only until
    // updateRancher writes it.
    return ranchers.computeIfAbsent(playerId, id -> new Rancher(id, "", 0, 0));
  }

  /**
   * Changes the player's owner record and writes it through.
   */
  private static void updateRancher(Player player, Consumer<Rancher> change) {
    Rancher rancher = rancher(player.getDbID());

    // The change is applied before the write, so the stored row carries the new values.
    change.accept(rancher);
    execute("INSERT OR REPLACE INTO rancher VALUES (?, ?, ?, ?)", rancher.getPlayerId(),
        rancher.getPlayerName(), rancher.getRewardPoints(), rancher.getOffspring());
  }

  public static void updateRancherName(Player player) {
    updateRancher(player, rancher -> rancher.setPlayerName(player.getName()));
  }

  /**
   * Only reads the balance; a record created here is not saved.
   */
  public static int getRewardCounter(Player player) {
    return rancher(player.getDbID()).getRewardPoints();
  }

  public static void increaseRewardCounter(Player player) {
    updateRancher(player, rancher -> rancher.addRewardPoints(1));
  }

  /**
   * Takes off the reward points that an animal of the type costs.
   */
  public static void decRewardCounter(Player player, int type) {
    // Does not check the balance itself, since RewardAction.execute compares it first. For
    // example, type 9 (cow) costs 20, so 25 points become 5. A type with no farm kind subtracts 0.
    updateRancher(player, rancher -> rancher.addRewardPoints(-AnimalType.reward(type)));
  }

  public static void increaseOffspringCounter(Player player) {
    updateRancher(player, Rancher::incOffspring);
  }

  /**
   * Binds the values in order to the ? placeholders, counting from 1. setObject picks the SQL type
   * from each Java type. Every call uses its own statement, which the try block closes.
   */
  private static void execute(String sql, Object... values) {
    try (PreparedStatement st = db.getConnection().prepareStatement(sql)) {
      for (int i = 0; i < values.length; i++) {
        st.setObject(i + 1, values[i]);
      }

      st.executeUpdate();
    } catch (SQLException ex) {
      // Database errors surface as unchecked IllegalStateException, so callers of the update
      // methods need no throws clause.
      throw new IllegalStateException(ex);
    }
  }
}
