// Stand-in for the game server's plug-in API: not the game's code, a plain replacement to run the plug-in.
package net.risingworld.api.utils;

/**
 * What a ray hit, and how far away; the collision object is null when it hit nothing.
 */
public class RayCastResult {

  private final Object collisionObject;
  private final float distance;

  public RayCastResult(Object collisionObject, float distance) {
    this.collisionObject = collisionObject;
    this.distance = distance;
  }

  public Object getCollisionObject() {
    return collisionObject;
  }

  public float getDistance() {
    return distance;
  }
}
