/*
 * Carries everything a "not enough reward points" message needs. For example, a chicken needing 5
 * points with 3 held reads "you need 5 points for a chicken, you have 3".
 */
package carsten.risingworld.abm.event;

import net.risingworld.api.events.Event;
import net.risingworld.api.objects.Player;

/**
 * The player has too few reward points for the animal.
 */
public class PlayerInsufficientPointsEvent extends Event {

  private final Player player;
  private final String animalName;
  /**
   * The cost of the animal, which is AnimalType's reward for its type, such as 20 for a cow.
   */
  private final int requiredPoints;
  /**
   * The player's balance when the check failed.
   */
  private final int currentPoints;

  public PlayerInsufficientPointsEvent(Player player, String animalName, int requiredPoints,
      int currentPoints) {
    this.player = player;
    this.animalName = animalName;
    this.requiredPoints = requiredPoints;
    this.currentPoints = currentPoints;
  }

  public Player getPlayer() {
    return player;
  }

  public String getAnimalName() {
    return animalName;
  }

  public int getRequiredPoints() {
    return requiredPoints;
  }

  public int getCurrentPoints() {
    return currentPoints;
  }
}
