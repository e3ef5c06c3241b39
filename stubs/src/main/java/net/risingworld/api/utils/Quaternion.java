// Stand-in for the game server's plug-in API: not the game's code, a plain replacement to run the plug-in.
package net.risingworld.api.utils;

/**
 * A rotation; the identity leaves the view direction at +Z.
 */
public class Quaternion {

  private float x;
  private float y;
  private float z;
  private float w = 1;

  /**
   * Becomes the shortest rotation that turns +Z into the direction.
   */
  public void lookAt(Vector3f direction) {
    Vector3f d = new Vector3f(direction).normalizeLocal();

    x = -d.getY();
    y = d.getX();
    z = 0;
    w = 1 + d.getZ();

    if (w < 1e-6f) {
      x = 0;
      y = 1;
      w = 0;
    }

    float n = (float) Math.sqrt(x * x + y * y + w * w);

    x /= n;
    y /= n;
    w /= n;
  }

  /**
   * The vector turned by this rotation, as a new vector.
   */
  public Vector3f mult(Vector3f v) {
    float tx = 2 * (y * v.getZ() - z * v.getY());
    float ty = 2 * (z * v.getX() - x * v.getZ());
    float tz = 2 * (x * v.getY() - y * v.getX());

    return new Vector3f(v.getX() + w * tx + y * tz - z * ty, v.getY() + w * ty + z * tx - x * tz,
        v.getZ() + w * tz + x * ty - y * tx);
  }
}
