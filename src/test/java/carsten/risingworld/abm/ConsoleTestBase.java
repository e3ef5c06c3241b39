package carsten.risingworld.abm;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Properties;
import net.risingworld.api.Console;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the plug-in in the stand-in server's console, in a fresh plug-ins folder for each test.
 */
abstract class ConsoleTestBase {

  @TempDir
  File plugins;
  Console console;
  private final ByteArrayOutputStream output = new ByteArrayOutputStream();

  @BeforeEach
  void start() {
    console = new Console(plugins, new PrintStream(output, true, StandardCharsets.UTF_8));
  }

  @AfterEach
  void stop() {
    console.exec("quit");
  }

  /**
   * Runs the console lines and returns what they printed.
   */
  String run(String... lines) {
    output.reset();

    for (String line : lines) {
      console.exec(line);
    }

    return output.toString(StandardCharsets.UTF_8);
  }

  File pluginFile(String name) {
    return new File(plugins, "AnimalBreedMaster" + File.separator + name);
  }

  /**
   * Writes the owner limit into the prefs file and restarts the plug-in.
   */
  void setAnimalLimit(int limit) throws IOException {
    Properties prefs = new Properties();

    prefs.setProperty("max_animals_per_player", String.valueOf(limit));
    writePrefs(prefs);
  }

  /**
   * Writes the settings into the prefs file and restarts the plug-in.
   */
  void writePrefs(Properties prefs) throws IOException {
    try (OutputStream out = new FileOutputStream(pluginFile("AnimalBreedMaster.prefs.xml"))) {
      prefs.storeToXML(out, "");
    }

    run("reload");
  }

  /**
   * Feeds the cow five times with wheat, which makes it the player's.
   */
  String tame(String player, int npcId) {
    return run("equip " + player + " wheat 5", "look " + player + " " + npcId, "tick 20");
  }
}
