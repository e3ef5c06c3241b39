// Stand-in for the game server: a console that loads the plug-in as the server does and plays its players.
package net.risingworld.api;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import net.risingworld.api.events.player.PlayerCommandEvent;
import net.risingworld.api.events.player.PlayerConnectEvent;
import net.risingworld.api.events.player.PlayerDisconnectEvent;
import net.risingworld.api.events.player.PlayerKeyEvent;
import net.risingworld.api.events.player.PlayerSpawnEvent;
import net.risingworld.api.events.player.gui.PlayerGuiInputEvent;
import net.risingworld.api.gui.GuiTextField;
import net.risingworld.api.objects.Npc;
import net.risingworld.api.objects.Player;
import net.risingworld.api.objects.WorldItem;
import net.risingworld.api.utils.Quaternion;
import net.risingworld.api.utils.Vector3f;

/**
 * The stand-in server's console. It loads the plug-in that plugin.yml names, with a folder of its
 * own below the plug-ins folder, enables it and then runs one command a line.
 */
public class Console {

  private final Server server = new Server();
  private final Map<String, Integer> dbIds = new HashMap<>();
  private final File pluginsFolder;
  private final PrintStream out;
  private Plugin plugin;

  public Console(File pluginsFolder, PrintStream out) {
    this.pluginsFolder = pluginsFolder;
    this.out = out;
    Timer.started.clear();
    plugin = load();
  }

  /**
   * Reads commands from standard input until quit or its end; the first argument is the
   * plug-ins folder (default plugins).
   */
  public static void main(String[] args) throws IOException {
    Console console = new Console(new File(args.length > 0 ? args[0] : "plugins"), System.out);
    BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
    boolean running = true;
    String line;

    while (running && (line = in.readLine()) != null) {
      try {
        running = console.exec(line);
      } catch (RuntimeException ex) {
        System.out.println("error: " + ex);
      }
    }

    if (running) {
      console.exec("quit");
    }
  }

  private Plugin load() {
    Properties yml = new Properties();

    try (InputStream in = Console.class.getResourceAsStream("/plugin.yml")) {
      yml.load(in);
      Plugin loaded = (Plugin) Class.forName(yml.getProperty("main"))
          .getDeclaredConstructor().newInstance();

      loaded.server = server;
      loaded.path = new File(pluginsFolder, yml.getProperty("name")).getAbsolutePath();
      loaded.onEnable();
      return loaded;
    } catch (IOException | ReflectiveOperationException ex) {
      throw new IllegalStateException(ex);
    }
  }

  /**
   * Runs one command; false once it was quit.
   */
  public boolean exec(String line) {
    String[] a = line.trim().split(" +");
    String[] parts = line.trim().split(" +", 3);
    String rest = parts.length > 2 ? parts[2] : "";
    Player player = a.length > 1 ? server.players.get(a[1]) : null;

    switch (a[0]) {
      case "connect":
        connect(a);
        break;
      case "disconnect":
        server.trigger(new PlayerDisconnectEvent(player));
        server.players.remove(a[1]);
        break;
      case "moveto":
        player.setPosition(vector(a, 2));
        break;
      case "npc":
        Npc npc = server.world.spawnNpc(Short.parseShort(a[1]), vector(a, 2), new Quaternion());

        out.println("npc " + npc.getGlobalID());
        return true;
      case "sleep":
        server.world.getNpc(Integer.parseInt(a[1])).setSleeping("on".equals(a[2]));
        break;
      case "kill":
        server.world.npcs.remove(Integer.parseInt(a[1]));
        break;
      case "npcs":
        for (Npc n : server.world.npcs.values()) {
          out.println(n.getGlobalID() + " type " + n.getTypeID() + " \"" + n.getName() + "\" at "
              + n.getPosition() + " hunger " + n.getHunger() + " health " + n.getHealth()
              + (n.isSleeping() ? " sleeping" : "") + (n.isAlerted() ? " alerted" : ""));
        }
        return true;
      case "look":
        player.lookAt("none".equals(a[2]) ? 0 : Integer.parseInt(a[2]));
        break;
      case "equip":
        player.getInventory().setFocusedItem("none".equals(a[2]) ? null : a[2],
            a.length > 3 ? Integer.parseInt(a[3]) : 1);
        break;
      case "drop":
        server.world.items.add(new WorldItem(a[2], vector(a, 3), player, server.world.items));
        break;
      case "say":
        server.trigger(new PlayerCommandEvent(player, rest));
        break;
      case "type":
        GuiTextField field = player.getInputField();

        if (field == null) {
          out.println("no text field listens");
          return true;
        }

        server.trigger(new PlayerGuiInputEvent(player, field, field.type(rest)));
        break;
      case "key":
        int key = Integer.parseInt(a[2]);

        if (player.isKeyRegistered(key) && player.isListeningForKeyInput()) {
          server.trigger(new PlayerKeyEvent(player, key, true));
        }
        break;
      case "tick":
        Timer.tick(a.length > 1 ? Integer.parseInt(a[1]) : 1);
        break;
      case "screen":
        out.println(player.screen());
        return true;
      case "reload":
        plugin.onDisable();
        plugin = load();
        break;
      case "quit":
        plugin.onDisable();
        return false;
      default:
        out.println("unknown command: " + a[0]);
        return true;
    }

    out.println("ok");
    return true;
  }

  /**
   * connect NAME [admin] [LANG]: database ids count from 1 in order of first connect.
   */
  private void connect(String[] a) {
    boolean admin = a.length > 2 && "admin".equals(a[2]);
    String language = a.length > (admin ? 3 : 2) ? a[a.length - 1] : "en";
    Player player = new Player(a[1], dbIds.computeIfAbsent(a[1], k -> dbIds.size() + 1), admin,
        language, server.world, out);

    server.players.put(a[1], player);
    server.trigger(new PlayerConnectEvent(player));
    server.trigger(new PlayerSpawnEvent(player));
  }

  private static Vector3f vector(String[] a, int from) {
    return new Vector3f(Float.parseFloat(a[from]), Float.parseFloat(a[from + 1]),
        Float.parseFloat(a[from + 2]));
  }

  /**
   * The connected player of that name, or null.
   */
  public Player getPlayer(String name) {
    return server.players.get(name);
  }
}
