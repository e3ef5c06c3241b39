package carsten.risingworld.abm.data;

import java.util.TreeMap;
import java.util.function.IntFunction;
import net.risingworld.api.objects.Npc;

/**
 * The known animals by NPC id. The NPC fetcher, which the plug-in hands in, resolves an animal's
 * NPC in the world.
 */
public class AnimalMap extends TreeMap<Integer, Animal> {

  private static IntFunction<Npc> npcFetcher = id -> null;

  public static void setNpcFetcher(IntFunction<Npc> fetcher) {
    npcFetcher = fetcher;
  }

  static Npc fetchNpc(int npcId) {
    return npcFetcher.apply(npcId);
  }
}
