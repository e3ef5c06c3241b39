// Stand-in for the game server's plug-in API: not the game's code, a plain replacement to run the plug-in.
package net.risingworld.api.objects;

import java.util.Collection;
import net.risingworld.api.utils.Vector3f;

/**
 * An item lying in the world, related to the player who dropped it.
 */
public class WorldItem {

  private final String name;
  private final Vector3f position;
  private final Player relatedPlayer;
  private final Collection<WorldItem> world;

  public WorldItem(String name, Vector3f position, Player relatedPlayer,
      Collection<WorldItem> world) {
    this.name = name;
    this.position = position;
    this.relatedPlayer = relatedPlayer;
    this.world = world;
  }

  public String getName() {
    return name;
  }

  public Vector3f getPosition() {
    return new Vector3f(position);
  }

  public Player getRelatedPlayer() {
    return relatedPlayer;
  }

  /**
   * Dropped items are real items; the stand-in has no dummies.
   */
  public boolean isDummy() {
    return false;
  }

  public void destroy() {
    world.remove(this);
  }
}
