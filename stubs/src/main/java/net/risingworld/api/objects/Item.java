// Stand-in for the game server's plug-in API: not the game's code, a plain replacement to run the plug-in.
package net.risingworld.api.objects;

/**
 * A stack of one item in an inventory slot.
 */
public class Item {

  private final String name;
  int count;

  Item(String name, int count) {
    this.name = name;
    this.count = count;
  }

  public String getName() {
    return name;
  }
}
