// Stand-in for the game server's plug-in API: not the game's code, a plain replacement to run the plug-in.
package net.risingworld.api.events.player;

import net.risingworld.api.objects.Player;

/**
 * A player disconnects.
 */
public class PlayerDisconnectEvent extends PlayerEvent {

  public PlayerDisconnectEvent(Player player) {
    super(player);
  }
}
