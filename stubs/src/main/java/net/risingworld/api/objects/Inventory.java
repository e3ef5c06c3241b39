// Stand-in for the game server's plug-in API: not the game's code, a plain replacement to run the plug-in.
package net.risingworld.api.objects;

/**
 * A player's inventory; only the quickslots are kept.
 */
public class Inventory {

  /**
   * The parts of an inventory.
   */
  public enum SlotType {
    Quickslot
  }

  private final Item[] quickslots = new Item[5];
  private int quickslotFocus;

  public int getQuickslotFocus() {
    return quickslotFocus;
  }

  /**
   * Takes the amount out of the slot, which is emptied when nothing is left.
   */
  public void removeItem(int slot, SlotType type, int amount) {
    Item item = quickslots[slot];

    if (item != null && (item.count -= amount) <= 0) {
      quickslots[slot] = null;
    }
  }

  /**
   * Puts count of the named item in the focused quickslot; a null name empties it.
   */
  public void setFocusedItem(String name, int count) {
    quickslots[quickslotFocus] = name == null ? null : new Item(name, count);
  }

  Item getFocusedItem() {
    return quickslots[quickslotFocus];
  }
}
