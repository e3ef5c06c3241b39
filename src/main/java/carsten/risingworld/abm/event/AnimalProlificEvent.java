package carsten.risingworld.abm.event;

import carsten.risingworld.abm.data.Animal;
import net.risingworld.api.objects.Player;

/**
 * The player's animal has become prolific.
 */
public class AnimalProlificEvent extends AnimalEvent {

  public AnimalProlificEvent(Player player, Animal animal) {
    super(player, animal);
  }
}
