// Stand-in for the game server's plug-in API: not the game's code, a plain replacement to run the plug-in.
package net.risingworld.api;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import net.risingworld.api.objects.Npc;
import net.risingworld.api.objects.Player;
import net.risingworld.api.objects.WorldItem;
import net.risingworld.api.utils.Quaternion;
import net.risingworld.api.utils.Vector3f;

/**
 * The world: its NPCs by global id and the items lying in it.
 */
public class World {

  final Map<Integer, Npc> npcs = new TreeMap<>();
  final List<WorldItem> items = new ArrayList<>();
  private int nextId = 1;

  /**
   * The items related to the player, or all items for null.
   */
  public Collection<WorldItem> getAllItems(Player player) {
    List<WorldItem> list = new ArrayList<>();

    for (WorldItem item : items) {
      if (player == null || item.getRelatedPlayer() == player) {
        list.add(item);
      }
    }

    return list;
  }

  public Npc spawnNpc(short type, Vector3f position, Quaternion rotation) {
    Npc npc = new Npc(nextId++, type, position, rotation);

    npcs.put(npc.getGlobalID(), npc);
    return npc;
  }

  public Npc getNpc(int id) {
    return npcs.get(id);
  }
}
