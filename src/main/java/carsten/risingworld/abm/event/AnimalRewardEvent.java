package carsten.risingworld.abm.event;

import carsten.risingworld.abm.data.Animal;
import net.risingworld.api.objects.Player;

/**
 * The player got the animal for reward points.
 */
public class AnimalRewardEvent extends AnimalEvent {

  public AnimalRewardEvent(Player player, Animal animal) {
    super(player, animal);
  }
}
