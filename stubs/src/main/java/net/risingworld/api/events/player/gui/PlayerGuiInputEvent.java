// Stand-in for the game server's plug-in API: not the game's code, a plain replacement to run the plug-in.
package net.risingworld.api.events.player.gui;

import net.risingworld.api.events.player.PlayerEvent;
import net.risingworld.api.gui.GuiElement;
import net.risingworld.api.objects.Player;

/**
 * A player enters text into a listening text field.
 */
public class PlayerGuiInputEvent extends PlayerEvent {

  private final GuiElement element;
  private final String input;

  public PlayerGuiInputEvent(Player player, GuiElement element, String input) {
    super(player);
    this.element = element;
    this.input = input;
  }

  public GuiElement getGuiElement() {
    return element;
  }

  public String getInput() {
    return input;
  }
}
