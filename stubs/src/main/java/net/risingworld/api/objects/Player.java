// Stand-in for the game server's plug-in API: not the game's code, a plain replacement to run the plug-in.
package net.risingworld.api.objects;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.risingworld.api.World;
import net.risingworld.api.callbacks.Callback;
import net.risingworld.api.gui.GuiElement;
import net.risingworld.api.gui.GuiLabel;
import net.risingworld.api.gui.GuiTextField;
import net.risingworld.api.utils.RayCastResult;
import net.risingworld.api.utils.Vector3f;
import net.risingworld.api.worldelements.World3DText;

/**
 * A connected player: attributes, screen, keys, inventory and what they look at are kept here;
 * chat messages and sounds print to the console.
 */
public class Player {

  private static final int CHUNK_SIZE = 32;

  private final String name;
  private final int dbId;
  private final boolean admin;
  private final String language;
  private final World world;
  private final PrintStream out;
  private final Map<String, Object> attributes = new HashMap<>();
  private final List<GuiElement> guiElements = new ArrayList<>();
  private final Set<World3DText> worldElements = new LinkedHashSet<>();
  private final Set<Integer> registeredKeys = new HashSet<>();
  private final Set<Integer> clientsideDisabledKeys = new HashSet<>();
  private final Inventory inventory = new Inventory();
  private Vector3f position = new Vector3f();
  private boolean listeningForKeyInput;
  private boolean mouseCursorVisible;
  private int lookedAtNpcId;

  public Player(String name, int dbId, boolean admin, String language, World world,
      PrintStream out) {
    this.name = name;
    this.dbId = dbId;
    this.admin = admin;
    this.language = language;
    this.world = world;
    this.out = out;
  }

  public String getName() {
    return name;
  }

  public int getDbID() {
    return dbId;
  }

  public boolean isAdmin() {
    return admin;
  }

  public String getLanguage() {
    return language;
  }

  public Object getAttribute(String key) {
    return attributes.get(key);
  }

  public void setAttribute(String key, Object value) {
    attributes.put(key, value);
  }

  public void deleteAttribute(String key) {
    attributes.remove(key);
  }

  public void sendTextMessage(String text) {
    out.println("[" + name + "] " + text);
  }

  public void playGameSound(String sound, Vector3f position) {
    out.println("[" + name + "] (sound " + sound + ")");
  }

  public Vector3f getPosition() {
    return new Vector3f(position);
  }

  public void setPosition(Vector3f position) {
    this.position = new Vector3f(position);
  }

  public Vector3f getChunkPosition() {
    return new Vector3f((float) Math.floor(position.getX() / CHUNK_SIZE),
        (float) Math.floor(position.getY() / CHUNK_SIZE),
        (float) Math.floor(position.getZ() / CHUNK_SIZE));
  }

  public Vector3f getBlockPosition() {
    return new Vector3f(Math.floorMod((int) Math.floor(position.getX()), CHUNK_SIZE),
        Math.floorMod((int) Math.floor(position.getY()), CHUNK_SIZE),
        Math.floorMod((int) Math.floor(position.getZ()), CHUNK_SIZE));
  }

  public Inventory getInventory() {
    return inventory;
  }

  public Item getEquippedItem() {
    return inventory.getFocusedItem();
  }

  /**
   * Sets the NPC the player's view ray hits; 0 for none.
   */
  public void lookAt(int npcId) {
    lookedAtNpcId = npcId;
  }

  /**
   * Here collisionTypes is ignored and the callback runs at once, before raycast returns, with the
   * NPC set by lookAt and the distance between the player's and the NPC's positions. In the game
   * the ray is cast on the player's client, so the callback comes later.
   */
  public void raycast(int collisionTypes, Callback<RayCastResult> callback) {
    Npc npc = world.getNpc(lookedAtNpcId);

    callback.onCall(npc == null ? new RayCastResult(null, 0)
        : new RayCastResult(npc, npc.getPosition().distance(position)));
  }

  public void addWorldElement(World3DText element) {
    worldElements.add(element);
  }

  public void removeWorldElement(World3DText element) {
    worldElements.remove(element);
  }

  public void addGuiElement(GuiElement element) {
    guiElements.add(element);
  }

  /**
   * The shown text field that listens for input, or null.
   */
  public GuiTextField getInputField() {
    for (GuiElement element : guiElements) {
      if (element instanceof GuiTextField && element.isShown()
          && ((GuiTextField) element).isListeningForInput()) {
        return (GuiTextField) element;
      }
    }

    return null;
  }

  public void setMouseCursorVisible(boolean visible) {
    mouseCursorVisible = visible;
  }

  public void registerKeys(int[] keys) {
    for (int key : keys) {
      registeredKeys.add(key);
    }
  }

  public void unregisterKeys(int[] keys) {
    for (int key : keys) {
      registeredKeys.remove(key);
    }
  }

  public boolean isKeyRegistered(int key) {
    return registeredKeys.contains(key);
  }

  public void disableClientsideKeys(int[] keys) {
    for (int key : keys) {
      clientsideDisabledKeys.add(key);
    }
  }

  public void enableClientsideKeys(int[] keys) {
    for (int key : keys) {
      clientsideDisabledKeys.remove(key);
    }
  }

  public void setListenForKeyInput(boolean listen) {
    listeningForKeyInput = listen;
  }

  public boolean isListeningForKeyInput() {
    return listeningForKeyInput;
  }

  /**
   * What the player sees: the world texts, the shown GUI texts and the mouse cursor.
   */
  public String screen() {
    StringBuilder s = new StringBuilder();

    for (World3DText text : worldElements) {
      s.append(String.format("label: %s #%08X%n", text.getText().replace('\n', ' '),
          text.getFontColor()));
    }

    for (GuiElement element : guiElements) {
      if (element instanceof GuiLabel && element.isShown()) {
        s.append("gui: ").append(((GuiLabel) element).getText()).append('\n');
      }
    }

    return s.append("mouse: ").append(mouseCursorVisible ? "visible" : "hidden").toString();
  }
}
