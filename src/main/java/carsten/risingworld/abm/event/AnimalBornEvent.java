package carsten.risingworld.abm.event;

import carsten.risingworld.abm.data.Animal;
import net.risingworld.api.objects.Player;

/**
 * A young animal was born to the player.
 */
public class AnimalBornEvent extends AnimalEvent {

  public AnimalBornEvent(Player player, Animal animal) {
    super(player, animal);
  }
}
