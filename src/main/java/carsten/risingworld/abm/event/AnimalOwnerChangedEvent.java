package carsten.risingworld.abm.event;

import carsten.risingworld.abm.data.Animal;
import net.risingworld.api.objects.Player;

/**
 * The animal has become the player's.
 */
public class AnimalOwnerChangedEvent extends AnimalEvent {

  public AnimalOwnerChangedEvent(Player player, Animal animal) {
    super(player, animal);
  }
}
