// Stand-in for the game server's plug-in API: not the game's code, a plain replacement to run the plug-in.
package net.risingworld.api.gui;

/**
 * A field the player can type into while it listens for input.
 */
public class GuiTextField extends GuiLabel {

  private int color;
  private int borderColor;
  private int maxCharacters = Integer.MAX_VALUE;
  private boolean listenForInput;

  public GuiTextField(float x, float y, boolean relativePosition, float width, float height,
      boolean relativeSize) {
    super(x, y, relativePosition);
  }

  public void setColor(int color) {
    this.color = color;
  }

  public void setBorderColor(int borderColor) {
    this.borderColor = borderColor;
  }

  public void setMaxCharacters(int maxCharacters) {
    this.maxCharacters = maxCharacters;
  }

  public void setListenForInput(boolean listenForInput) {
    this.listenForInput = listenForInput;
  }

  public boolean isListeningForInput() {
    return listenForInput;
  }

  /**
   * The player types the text, cut to the field's maximum; returns what stands in the field.
   */
  public String type(String input) {
    setText(input.substring(0, Math.min(input.length(), maxCharacters)));
    return getText();
  }
}
