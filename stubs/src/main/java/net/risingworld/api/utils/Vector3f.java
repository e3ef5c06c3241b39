// Stand-in for the game server's plug-in API: not the game's code, a plain replacement to run the plug-in.
package net.risingworld.api.utils;

/**
 * A point or direction in the world; the Local methods change this vector and return it.
 */
public class Vector3f {

  private float x;
  private float y;
  private float z;

  public Vector3f() {
  }

  public Vector3f(float x, float y, float z) {
    this.x = x;
    this.y = y;
    this.z = z;
  }

  public Vector3f(Vector3f v) {
    this(v.x, v.y, v.z);
  }

  public float getX() {
    return x;
  }

  public float getY() {
    return y;
  }

  public float getZ() {
    return z;
  }

  public float distance(Vector3f v) {
    return new Vector3f(this).subtractLocal(v).length();
  }

  private float length() {
    return (float) Math.sqrt(x * x + y * y + z * z);
  }

  public Vector3f addLocal(float dx, float dy, float dz) {
    x += dx;
    y += dy;
    z += dz;
    return this;
  }

  public Vector3f addLocal(Vector3f v) {
    return addLocal(v.x, v.y, v.z);
  }

  public Vector3f subtractLocal(Vector3f v) {
    return addLocal(-v.x, -v.y, -v.z);
  }

  public Vector3f multLocal(float factor) {
    x *= factor;
    y *= factor;
    z *= factor;
    return this;
  }

  /**
   * Scales to length 1; a zero vector stays as it is.
   */
  public Vector3f normalizeLocal() {
    float length = length();

    return length > 0 ? multLocal(1 / length) : this;
  }

  @Override
  public String toString() {
    return "(" + x + ", " + y + ", " + z + ")";
  }
}
