// Stand-in for the game server's plug-in API: not the game's code, a plain replacement to run the plug-in.
package net.risingworld.api.events.player;

import net.risingworld.api.objects.Player;

/**
 * A player presses or releases a registered key.
 */
public class PlayerKeyEvent extends PlayerEvent {

  private final int keyCode;
  private final boolean pressed;

  public PlayerKeyEvent(Player player, int keyCode, boolean pressed) {
    super(player);
    this.keyCode = keyCode;
    this.pressed = pressed;
  }

  public int getKeyCode() {
    return keyCode;
  }

  public boolean isPressed() {
    return pressed;
  }
}
