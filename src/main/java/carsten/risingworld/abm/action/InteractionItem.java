package carsten.risingworld.abm.action;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * The game's item names bound to the interactions they start: the foods and the follow item
 * always, the rename and reward-points items while they are switched on.
 */
public final class InteractionItem {

  private static final String RENAME_ITEM = "paper";
  private static final String REWARDPOINTS_ITEM = "book";
  private static final Map<String, AnimalInteraction> items = new LinkedHashMap<>();

  static {
    for (FeedAction action : FeedAction.values()) {
      items.put(action.name().toLowerCase(), action);
    }

    items.put("rope", Action.FOLLOW);
  }

  private InteractionItem() {
  }

  public static void activateRenameAction() {
    items.put(RENAME_ITEM, Action.RENAME);
  }

  public static void deactivateRenameAction() {
    items.remove(RENAME_ITEM);
  }

  public static void activateRewardActions() {
    items.put(REWARDPOINTS_ITEM, Action.REWARDPOINTS);
  }

  public static void deactivateRewardActions() {
    items.remove(REWARDPOINTS_ITEM);
  }

  public static Set<String> getItems() {
    return items.keySet();
  }

  /**
   * The interaction of the item, or null for an unbound name.
   */
  public static AnimalInteraction getAction(String name) {
    return items.get(name);
  }
}
