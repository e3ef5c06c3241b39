// Stand-in for the game server's plug-in API: not the game's code, a plain replacement to run the plug-in.
package net.risingworld.api.gui;

/**
 * An element of a player's screen; it shows while it and every parent are visible.
 */
public abstract class GuiElement {

  private PivotPosition pivot = PivotPosition.TopLeft;
  private boolean visible = true;
  GuiElement parent;

  public void setPivot(PivotPosition pivot) {
    this.pivot = pivot;
  }

  public void setVisible(boolean visible) {
    this.visible = visible;
  }

  public boolean isVisible() {
    return visible;
  }

  public boolean isShown() {
    return visible && (parent == null || parent.isShown());
  }
}
