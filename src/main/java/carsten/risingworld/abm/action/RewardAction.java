package carsten.risingworld.abm.action;

import carsten.risingworld.abm.AnimalController;
import carsten.risingworld.abm.data.AnimalType;
import net.risingworld.api.objects.Player;
import net.risingworld.api.objects.WorldItem;

/**
 * One animal type each that can be had for reward points.
 */
public enum RewardAction {
  CHICKEN(AnimalType.CHICKEN),
  PIG(AnimalType.PIG),
  SHEEP(AnimalType.SHEEP),
  GOAT(AnimalType.GOAT),
  COW(AnimalType.COW);

  /**
   * A plug-in method that handles a reward item for an NPC type.
   */
  public interface Delegate {

    void run(Player player, WorldItem item, int type);
  }

  private final int type;
  private Delegate reward;
  private Delegate noReward;

  RewardAction(AnimalType animalType) {
    type = animalType.getNpcType();
  }

  public void setDelegates(Delegate reward, Delegate noReward) {
    this.reward = reward;
    this.noReward = noReward;
  }

  /**
   * Rewards the player when their points reach the cost, else tells them it is too few.
   */
  public void execute(Player player, WorldItem item) {
    if (AnimalController.getRewardCounter(player) >= getRewardPoints()) {
      reward.run(player, item, type);
    } else {
      noReward.run(player, item, type);
    }
  }

  public int getRewardPoints() {
    return AnimalType.reward(type);
  }

  public String actionName() {
    return "action.reward." + name().toLowerCase();
  }
}
