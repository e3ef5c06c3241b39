package carsten.risingworld.abm.action;

import carsten.risingworld.abm.data.Animal;
import net.risingworld.api.objects.Player;

/**
 * What a held item does to the animal the player looks at.
 */
public interface AnimalInteraction {

  void execute(Player player, Animal animal);

  /**
   * The text key that names the interaction in help.
   */
  String actionName();
}
