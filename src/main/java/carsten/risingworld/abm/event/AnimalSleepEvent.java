package carsten.risingworld.abm.event;

import carsten.risingworld.abm.data.Animal;
import net.risingworld.api.objects.Player;

/**
 * The animal sleeps and does not answer the player.
 */
public class AnimalSleepEvent extends AnimalEvent {

  public AnimalSleepEvent(Player player, Animal animal) {
    super(player, animal);
  }
}
