/*
 * Checks through the test Console the plug-in's prefs file, joining and leaving, label colours,
 * the player, admin and debug chat commands, and what survives a restart. prefs() reads the stored
 * XML straight from the plug-in folder. writePrefs stores edited values and then runs reload,
 * which disables the plug-in and loads and enables a new instance in the same folder.
 */
package carsten.risingworld.abm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Properties;
import net.risingworld.api.objects.Player;
import org.junit.jupiter.api.Test;

/**
 * Loading, joining, labels, the commands and keeping animals.
 */
class PluginTest extends ConsoleTestBase {

  /**
   * Reads the file anew on each call, so every assertion sees what the plug-in last stored.
   */
  private Properties prefs() throws IOException {
    Properties prefs = new Properties();

    try (InputStream in = new FileInputStream(pluginFile("AnimalBreedMaster.prefs.xml"))) {
      prefs.loadFromXML(in);
    }

    return prefs;
  }

  @Test
  void enableWritesDefaultSettingsReplacesABadValueAndStartsTheTimer() throws IOException {
    // The defaults are written on the first enable.
    assertEquals("50", prefs().getProperty("max_animals_per_player"));
    assertEquals("true", prefs().getProperty("rename_action_active"));
    assertEquals("true", prefs().getProperty("reward_system_active"));

    Properties bad = prefs();

    bad.setProperty("max_animals_per_player", "many");
    bad.setProperty("reward_system_active", "yes");
    writePrefs(bad);
    // A limit of many and a boolean of yes are both replaced with the defaults on reload.
    assertEquals("50", prefs().getProperty("max_animals_per_player"));
    assertEquals("true", prefs().getProperty("reward_system_active"));
    assertTrue(run("connect bob", "npc 9 5 0 0", "look bob 1", "tick", "screen bob")
        .contains("label: Cow 1 (wild)"));
  }

  @Test
  void joinGivesTheLanguageDialogAndEscAndLeavingRemovesThem() {
    // The trailing de sets anna's language, so the cow's label is German.
    String screen = run("connect anna de", "npc 9 5 0 0", "look anna 1", "tick", "screen anna");
    Player anna = console.getPlayer("anna");

    assertTrue(screen.contains("label: Kuh 1 (wild)"));
    assertFalse(screen.contains("gui:"));
    // Joining prepares the rename panel and key 1 without showing a GUI.
    assertTrue(anna.getAttribute("abm_rename_panel") != null && anna.isKeyRegistered(1));

    run("disconnect anna");
    assertNull(anna.getAttribute("abm_bundle"));
    assertNull(anna.getAttribute("abm_rename_panel"));
    assertFalse(anna.isKeyRegistered(1) || anna.isListeningForKeyInput());
  }

  @Test
  void labelIsYellowWhenWildGreenWhenOwnAndBlueWithTheOwnerForAnother() {
    run("connect bob", "connect anna", "npc 9 5 0 0", "look anna 1", "tick");
    assertTrue(run("screen anna").contains("label: Cow 1 (wild) #FFFF00FF"));

    tame("bob", 1);
    assertTrue(run("screen bob").contains("label: Cow 1 #00FF00FF"));
    // Another player sees bob's cow in blue with the owner's name in brackets, once a tick has
    // updated the label.
    assertTrue(run("tick", "screen anna").contains("label: Cow 1 [bob] #AFAFFFFF"));
  }

  @Test
  void playerCommandsHelpCountListLanguageLabelsAndChat() {
    run("connect bob", "npc 9 5 0 0", "npc 3 0 0 5");
    tame("bob", 1);

    String help = run("say bob /abm help");

    assertTrue(help.contains("Wheat: feeds sheep, goats and cows"));
    assertTrue(help.contains("Milk: a cow for [#7fff00]20[#ffff00] reward points"));
    assertTrue(help.contains("You have [#7fff00]1[#ffff00] reward points."));
    assertTrue(run("say bob /abm count cow").contains("cow count: [#7fff00]1"));
    assertTrue(run("say bob /abm count horse").contains("No animals of type [#7fff00]horse"));
    assertTrue(run("say bob /abm list all").contains("ID: [#7fff00]1[#ffff00], Pos: X[#7fff00]   5"));
    // After lang de the help comes in German.
    assertTrue(run("say bob /abm lang de", "say bob /abm help").contains("Weizen: füttert"));
    assertFalse(run("say bob /abm labels off", "look bob none", "tick", "look bob 2", "tick",
        "screen bob").contains("label:"));
    // With chat off, no line for bob is printed when the wheat is offered.
    assertFalse(run("say bob /abm chat off", "equip bob wheat", "tick 4").contains("[bob]"));
    assertTrue(run("say bob /abm user").contains("processing user commands"));
  }

  @Test
  void adminCommandsChangeOwnerUpToTheLimitEraseAndSwitchItems() throws IOException {
    // The limit is two; bob gets database id 1, anna 2, and ada 3 as admin.
    setAnimalLimit(2);
    run("connect bob", "connect anna", "connect ada admin", "npc 9 5 0 0", "npc 9 0 0 5",
        "npc 9 5 0 5");
    tame("bob", 1);
    tame("bob", 2);
    tame("anna", 3);

    String moved = run("say ada /abm changeowner 1 2");

    // The expected output moves cow 1 from player 1 to player 2, anna, who then owns two, and
    // refuses a further one at the limit.
    assertTrue(moved.contains("Animal:1 Old Player:1 New Player:2"));
    assertTrue(moved.contains("Taming failed: you own as many animals as allowed (2)"));
    assertFalse(run("say bob /abm admin").contains("processing admin commands"));
    assertTrue(run("say ada /abm erase 2", "say anna /abm count all").contains("No animals found"));

    // yes is not a boolean, so rename stays false.
    run("say ada /abm rename false", "say ada /abm rewsys false", "say ada /abm rename yes");
    assertEquals("false", prefs().getProperty("rename_action_active"));
    assertEquals("false", prefs().getProperty("reward_system_active"));

    String help = run("say bob /abm help");

    // With rename and rewards off, the help leaves out paper, book and points.
    assertFalse(help.contains("Paper") || help.contains("Book") || help.contains("reward points"));
  }

  @Test
  void debugHelpfileWritesTheHelpInThePlayersLanguage() throws IOException {
    assertTrue(run("connect bob", "say bob /abm debug").contains("processing debug commands"));
    // Writes help_en.txt, then help_de.txt after lang de.
    run("say bob /abm helpfile", "say bob /abm lang de", "say bob /abm helpfile");

    assertTrue(Files.readString(pluginFile("help_en.txt").toPath()).contains("Rope: your animal"));
    assertTrue(Files.readString(pluginFile("help_de.txt").toPath()).contains("Seil: dein Tier"));
  }

  @Test
  void animalsOwnersNamesAndPointsComeBackAfterARestart() {
    run("connect bob", "npc 9 5 0 0");
    tame("bob", 1);
    // Four more feeds make cow 1 prolific and pay a second point before the reload.
    run("equip bob wheat 4", "tick 16", "look bob none", "tick", "reload");

    assertTrue(run("say bob /abm help").contains("You have [#7fff00]2[#ffff00] reward points."));
    // Owner, prolific state and points come back from the stored data.
    assertTrue(run("look bob 1", "tick", "screen bob").contains("label: Cow 1 (prolific) #00FF00FF"));
  }
}
