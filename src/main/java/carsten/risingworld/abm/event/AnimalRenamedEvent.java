/*
 * Carries the name the animal had before renaming; the animal object itself already holds the new
 * one.
 */
package carsten.risingworld.abm.event;

import carsten.risingworld.abm.data.Animal;
import net.risingworld.api.objects.Player;

/**
 * The player renamed the animal.
 */
public class AnimalRenamedEvent extends AnimalEvent {

  private final String oldName;

  public AnimalRenamedEvent(Player player, Animal animal, String oldName) {
    super(player, animal);
    this.oldName = oldName;
  }

  public String getOldName() {
    return oldName;
  }
}
