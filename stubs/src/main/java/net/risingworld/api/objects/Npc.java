// Stand-in for the game server's plug-in API: not the game's code, a plain replacement to run the plug-in.
package net.risingworld.api.objects;

import net.risingworld.api.utils.Quaternion;
import net.risingworld.api.utils.Vector3f;

/**
 * A creature in the world; it starts with no name and hunger and health 50.
 */
public class Npc {

  private final int globalId;
  private final short typeId;
  private final Quaternion rotation;
  private Vector3f position;
  private String name = "";
  private int hunger = 50;
  private int health = 50;
  private boolean sleeping;
  private boolean alerted;

  public Npc(int globalId, short typeId, Vector3f position, Quaternion rotation) {
    this.globalId = globalId;
    this.typeId = typeId;
    this.position = new Vector3f(position);
    this.rotation = rotation;
  }

  public int getGlobalID() {
    return globalId;
  }

  public short getTypeID() {
    return typeId;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public Vector3f getPosition() {
    return new Vector3f(position);
  }

  public void setPosition(Vector3f position) {
    this.position = new Vector3f(position);
  }

  /**
   * The stand-in has no path finding: the NPC arrives at once.
   */
  public void moveTo(Vector3f target) {
    setPosition(target);
  }

  public Vector3f getViewDirection() {
    return rotation.mult(new Vector3f(0, 0, 1));
  }

  public int getHunger() {
    return hunger;
  }

  public void setHunger(int hunger) {
    this.hunger = hunger;
  }

  public int getHealth() {
    return health;
  }

  public void setHealth(int health) {
    this.health = health;
  }

  public boolean isSleeping() {
    return sleeping;
  }

  public void setSleeping(boolean sleeping) {
    this.sleeping = sleeping;
  }

  public boolean isAlerted() {
    return alerted;
  }

  public void setAlerted(boolean alerted) {
    this.alerted = alerted;
  }

  /**
   * The stand-in keeps no duration: the state lasts until it is set again.
   */
  public void setAlerted(boolean alerted, int seconds) {
    setAlerted(alerted);
  }
}
