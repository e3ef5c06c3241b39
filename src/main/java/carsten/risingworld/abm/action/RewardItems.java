package carsten.risingworld.abm.action;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The item names that turn into animals when they lie in the world, each bound to its reward.
 * The list holds the names while the reward system is on.
 */
public final class RewardItems {

  public static final List<String> list = new ArrayList<>();
  private static final Map<String, RewardAction> actions = new LinkedHashMap<>();

  static {
    actions.put("egg", RewardAction.CHICKEN);
    actions.put("truffle", RewardAction.PIG);
    actions.put("wool", RewardAction.SHEEP);
    actions.put("cheese", RewardAction.GOAT);
    actions.put("milk", RewardAction.COW);
  }

  private RewardItems() {
  }

  public static void activateRewardActions() {
    list.clear();
    list.addAll(actions.keySet());
  }

  public static void deactivateRewardActions() {
    list.clear();
  }

  public static List<String> getItems() {
    return list;
  }

  public static RewardAction getAction(String name) {
    return actions.get(name);
  }
}
