// Stand-in for the game server's plug-in API: not the game's code, a plain replacement to run the plug-in.
package net.risingworld.api.gui;

import java.util.ArrayList;
import java.util.List;

/**
 * A panel that holds other elements.
 */
public class GuiPanel extends GuiElement {

  private final List<GuiElement> children = new ArrayList<>();
  private boolean clickable = true;

  public GuiPanel(float x, float y, boolean relativePosition, float width, float height,
      boolean relativeSize) {
  }

  public void addChild(GuiElement child) {
    children.add(child);
    child.parent = this;
  }

  public void setClickable(boolean clickable) {
    this.clickable = clickable;
  }
}
