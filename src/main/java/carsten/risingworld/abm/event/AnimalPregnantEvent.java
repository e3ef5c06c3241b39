package carsten.risingworld.abm.event;

import carsten.risingworld.abm.data.Animal;
import net.risingworld.api.objects.Player;

/**
 * The player's animal has become pregnant.
 */
public class AnimalPregnantEvent extends AnimalEvent {

  public AnimalPregnantEvent(Player player, Animal animal) {
    super(player, animal);
  }
}
