package carsten.risingworld.abm.event;

import carsten.risingworld.abm.data.Animal;
import net.risingworld.api.objects.Player;

/**
 * The animal starts ("start") or stops ("stop") following the player.
 */
public class AnimalFollowEvent extends AnimalEvent {

  private final String mode;

  public AnimalFollowEvent(Player player, Animal animal, String mode) {
    super(player, animal);
    this.mode = mode;
  }

  public String getMode() {
    return mode;
  }
}
