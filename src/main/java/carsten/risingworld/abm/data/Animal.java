/*
 * Plain record of one animal; only AnimalController decides when its state is written to the
 * database. The NPC itself is not held, only its id, which getNpc resolves on each call.
 */
package carsten.risingworld.abm.data;

import net.risingworld.api.objects.Npc;
import net.risingworld.api.utils.Vector3f;

/**
 * An NPC known to the plug-in: its owner (0 while wild), name, home, feed count, prolific state
 * and pregnancy progress (0 while not pregnant).
 */
public class Animal {

  /**
   * Stands for "no animal"; its NPC is null.
   */
  public static final Animal NULL = new Animal(0, 0, "", new Vector3f());

  /**
   * The key under which AnimalController stores the animal and its database row.
   */
  private final int npcId;
  private int playerId;
  private String name;
  private Vector3f homeLocation;
  /**
   * Counts feeds since the last change of owner or prolific state, and is kept only in memory.
   */
  private int feedCount;
  private boolean prolific;
  private int pregnancyProgress;

  public Animal(int npcId, int playerId, String name, Vector3f homeLocation) {
    this.npcId = npcId;
    this.playerId = playerId;
    this.name = name;
    this.homeLocation = homeLocation;
  }

  /**
   * Looks the NPC up again on every call through the fetcher the plug-in installs. The result is
   * null while no fetcher is set or once the NPC is gone.
   */
  public Npc getNpc() {
    return AnimalMap.fetchNpc(npcId);
  }

  public int getNpcId() {
    return npcId;
  }

  public String getNpcName() {
    return name;
  }

  public void setNpcName(String name) {
    this.name = name;
  }

  public int getPlayerId() {
    return playerId;
  }

  public void setPlayerId(int playerId) {
    this.playerId = playerId;
  }

  public boolean isOwned() {
    return playerId != 0;
  }

  /**
   * An id of 0 never matches, because an unowned animal fails isOwned first.
   */
  public boolean isOwnedByPlayer(int id) {
    return isOwned() && playerId == id;
  }

  public Vector3f getHomeLocation() {
    return homeLocation;
  }

  public void setHomeLocation(Vector3f location) {
    // Stores a copy, so later changes to the caller's vector do not move the home.
    homeLocation = new Vector3f(location);
  }

  public int getFeedCount() {
    return feedCount;
  }

  public void incFeedCount() {
    feedCount++;
  }

  public void resetFeedCount() {
    feedCount = 0;
  }

  public boolean isProlific() {
    return prolific;
  }

  public void setProlific(boolean prolific) {
    this.prolific = prolific;
  }

  public boolean isPregnant() {
    // Only a positive progress counts as pregnant; 0 and negative values do not.
    return pregnancyProgress > 0;
  }

  public int getPregnancyProgress() {
    return pregnancyProgress;
  }

  public void setPregnancyProgress(int progress) {
    pregnancyProgress = progress;
  }
}
