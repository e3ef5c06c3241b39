package carsten.risingworld.abm.event;

import net.risingworld.api.events.Event;
import net.risingworld.api.objects.Player;

/**
 * The player owns as many animals as allowed, so what the message names failed.
 */
public class PlayerAnimalLimitReachedEvent extends Event {

  private final Player player;
  private final String message;

  public PlayerAnimalLimitReachedEvent(Player player, String message) {
    this.player = player;
    this.message = message;
  }

  public Player getPlayer() {
    return player;
  }

  public String getMessage() {
    return message;
  }
}
