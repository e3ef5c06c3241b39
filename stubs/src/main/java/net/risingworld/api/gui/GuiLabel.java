// Stand-in for the game server's plug-in API: not the game's code, a plain replacement to run the plug-in.
package net.risingworld.api.gui;

/**
 * A text on the screen.
 */
public class GuiLabel extends GuiElement {

  private int fontColor;
  private Font font;
  private int fontSize;
  private String text = "";

  public GuiLabel(float x, float y, boolean relativePosition) {
  }

  public void setFontColor(int fontColor) {
    this.fontColor = fontColor;
  }

  public void setFont(Font font) {
    this.font = font;
  }

  public void setFontSize(int fontSize) {
    this.fontSize = fontSize;
  }

  public void setText(String text) {
    this.text = text;
  }

  public String getText() {
    return text;
  }
}
