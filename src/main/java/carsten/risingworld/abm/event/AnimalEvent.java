package carsten.risingworld.abm.event;

import carsten.risingworld.abm.data.Animal;
import net.risingworld.api.events.Event;
import net.risingworld.api.objects.Player;

/**
 * Base of the plug-in's events about a player and one of the animals.
 */
public abstract class AnimalEvent extends Event {

  private final Player player;
  private final Animal animal;

  protected AnimalEvent(Player player, Animal animal) {
    this.player = player;
    this.animal = animal;
  }

  public Player getPlayer() {
    return player;
  }

  public Animal getAnimal() {
    return animal;
  }
}
