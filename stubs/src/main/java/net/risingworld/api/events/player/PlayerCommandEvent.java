// Stand-in for the game server's plug-in API: not the game's code, a plain replacement to run the plug-in.
package net.risingworld.api.events.player;

import net.risingworld.api.objects.Player;

/**
 * A player enters a chat command such as "/abm help".
 */
public class PlayerCommandEvent extends PlayerEvent {

  private final String command;

  public PlayerCommandEvent(Player player, String command) {
    super(player);
    this.command = command;
  }

  public String getCommand() {
    return command;
  }
}
