// Stand-in for the game server's plug-in API: not the game's code, a plain replacement to run the plug-in.
package net.risingworld.api.worldelements;

import net.risingworld.api.utils.Vector3f;

/**
 * A text placed in the world, shown to the players it is added to.
 */
public class World3DText {

  private String text;
  private int fontColor;
  private int fontsize;
  private boolean billboard;
  private boolean alwaysVisible;
  private float visibleRange;
  private Vector3f position = new Vector3f();

  public World3DText(String text) {
    this.text = text;
  }

  public void setText(String text) {
    this.text = text;
  }

  public String getText() {
    return text;
  }

  public void setFontColor(int fontColor) {
    this.fontColor = fontColor;
  }

  public int getFontColor() {
    return fontColor;
  }

  public void setFontsize(int fontsize) {
    this.fontsize = fontsize;
  }

  public void setBillboard(boolean billboard) {
    this.billboard = billboard;
  }

  public void setAlwaysVisible(boolean alwaysVisible) {
    this.alwaysVisible = alwaysVisible;
  }

  public void setVisibleRange(float visibleRange) {
    this.visibleRange = visibleRange;
  }

  public void setPosition(Vector3f position) {
    this.position = new Vector3f(position);
  }
}
