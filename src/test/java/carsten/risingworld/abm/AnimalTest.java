/*
 * Plays bob, and once ann, through the test Console to check what feeding, sleep, the owner limit,
 * breeding, and the rope, paper, book and reward items print. Each test spawns NPCs with ids
 * counted from 1 and uses look to aim bob's held item at one of them. It then runs tick, since the
 * plug-in's timer advances only with game time. Assertions match the exact printed messages,
 * colour tags included.
 */
package carsten.risingworld.abm;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import org.junit.jupiter.api.Test;

/**
 * What the held items and the reward items do to animals, and going home.
 */
class AnimalTest extends ConsoleTestBase {

  @Test
  void fiveFeedsTameAWildAnimalTakingOneItemEach() {
    run("connect bob", "npc 9 5 0 0", "equip bob wheat 5", "look bob 1");

    // Four feeds in 16 seconds do not tame the cow; the fifth, within 4 more seconds, does.
    assertFalse(run("tick 16").contains("new owner"));
    assertTrue(run("tick 4").contains("Cow 1 has a new owner: you!"));
    // Each feed took one wheat.
    assertNull(console.getPlayer("bob").getEquippedItem());
    // Taming pays one reward point.
    assertTrue(run("say bob /abm help").contains("You have [#7fff00]1[#ffff00]"));
  }

  @Test
  void wrongFoodSleepAndTheLimitLeaveAnimalsWildAndRewardsUnpaid() throws IOException {
    setAnimalLimit(1);
    run("connect bob", "npc 3 5 0 0", "npc 9 0 0 5", "npc 9 5 0 5");

    // Type 3, a pig, refuses wheat.
    assertTrue(run("equip bob wheat", "look bob 1", "tick 4").contains("Pig 1 says: No, thanks!"));
    assertTrue(run("sleep 2 on", "look bob 2", "tick 4").contains("Cow 2: ...zzzzz zzzzz"));
    tame("bob", 3);
    run("sleep 2 off");
    // Cow 3 fills the limit of one, so cow 2 stays wild and pays no point.
    assertTrue(tame("bob", 2).contains("Taming failed: you own as many animals as allowed (1)"));
    assertTrue(run("say bob /abm help").contains("You have [#7fff00]1[#ffff00]"));
    assertTrue(run("tick", "screen bob").contains("(wild)"));
    // The egg reward is refused at the limit too.
    assertTrue(run("drop bob egg 9 0 9", "tick 6").contains("Reward failed: you own"));
  }

  @Test
  void fourMoreFeedsMakeAnOwnAnimalProlific() {
    run("connect bob", "npc 9 5 0 0");
    tame("bob", 1);

    // Four more feeds, one every 4 seconds, turn the cow prolific after 12 seconds but by 16.
    assertFalse(run("equip bob wheat 4", "tick 12").contains("prolific"));
    assertTrue(run("tick 4").contains("Cow 1 is prolific now."));
    // Hunger rises from 75 after taming to 95, five per feed.
    assertTrue(run("npcs").contains("hunger 95 health 100"));
    assertTrue(run("say bob /abm help").contains("You have [#7fff00]2[#ffff00]"));
  }

  /**
   * Makes cows 1 and 2 prolific, waits until cow 1, the nearer, is pregnant and feeds it to term.
   */
  private String breed() {
    run("connect bob", "npc 9 5 0 0", "npc 9 0 0 8");

    for (int id = 1; id <= 2; id++) {
      // Nine wheat in 36 seconds: five feeds tame the cow and four make it prolific.
      run("equip bob wheat 9", "look bob " + id, "tick 36");
    }

    // Six seconds bring the pregnancy; after that, 20 wheat over 86 seconds end in the birth.
    return run("tick 6", "look bob 1", "tick", "screen bob", "equip bob wheat 20", "tick 86");
  }

  @Test
  void twoProlificAnimalsMakeTheNearestPregnantAndItGivesBirth() {
    String out = breed();

    assertTrue(out.contains("Cow 1 is pregnant."));
    assertTrue(out.contains("label: Cow 1 (pregnant 0.1 %)"));
    assertTrue(out.contains("(sound fireworks_start)"));
    assertTrue(out.contains("Cow 3 was born!"));
    assertTrue(run("npcs").contains("3 type 9 \"Cow 3\" at (5.0, 0.0, 2.0)"));
  }

  @Test
  void twoPregnanciesEndingInOneCycleBothGiveBirth() {
    run("connect bob", "npc 9 5 0 0", "npc 5 0 0 -5", "npc 9 0 0 8", "npc 5 0 0 -9");

    // Cow 1 and sheep 2 turn prolific first; cow 3 and sheep 4 follow at ticks 144 and 148, so
    // both pairs breed at tick 150.
    for (int id = 1; id <= 4; id++) {
      // Ids 3 and 4 get eight wheat in 32 seconds, one short of prolific, so the loop ends at
      // second 136.
      run("equip bob wheat " + (id < 3 ? 9 : 8), "look bob " + id, "tick " + (id < 3 ? 36 : 32));
    }

    run("look bob none", "tick 4", "equip bob wheat", "look bob 3", "tick 4");

    // 6000 seconds leave both pregnancies time to end.
    String out = run("equip bob wheat", "look bob 4", "tick 4", "look bob none", "tick 6000");

    assertTrue(out.contains("Cow 5 was born!") && out.contains("Sheep 6 was born!"));
  }

  @Test
  void aBirthAtTheLimitFailsAndThePregnancyStartsAgain() throws IOException {
    setAnimalLimit(2);

    assertTrue(breed().contains("Birth failed: you own as many animals as allowed (2)"));
    // The failed birth restarts the pregnancy at 0.0 %.
    assertTrue(run("look bob none", "tick", "look bob 1", "tick", "screen bob")
        .contains("(pregnant 0.0 %)"));
  }

  @Test
  void theFollowItemLeadsAnOwnAnimalAndStopsItWhereItStands() {
    run("connect bob", "npc 9 5 0 0");
    tame("bob", 1);

    // Rope is the follow item; bob looks away for a tick, then back at the cow.
    assertTrue(run("equip bob rope", "look bob none", "tick", "look bob 1", "tick")
        .contains("Cow 1 follows you."));
    // The cow ends 4 units short of bob along x and shows as alerted.
    assertTrue(run("moveto bob 30 0 0", "tick", "npcs").contains("at (26.0, 0.0, 0.0) hunger 75 health 100 alerted"));
    assertTrue(run("moveto bob 200 0 0", "tick", "npcs").contains("at (196.0, 0.0, 0.0)"));
    assertTrue(run("look bob none", "tick", "look bob 1", "tick").contains("Cow 1 stops following you."));
    assertTrue(run("moveto bob 0 0 0", "tick 20", "npcs").contains("at (196.0, 0.0, 0.0)"));
  }

  @Test
  void theRenameItemOpensTheDialogAndTypedTextRenames() {
    run("connect bob", "npc 9 5 0 0");
    tame("bob", 1);

    String screen = run("equip bob paper", "look bob none", "tick", "look bob 1", "tick", "screen bob");

    assertTrue(screen.contains("gui: Cow 1") && screen.contains("mouse: visible"));
    assertTrue(run("type bob Bella").contains("Renamed Cow 1 [#ffff00]to Bella"));
    // Typing nothing gives back the name Cow 1.
    assertTrue(run("look bob none", "tick", "look bob 1", "tick", "type bob")
        .contains("Renamed Bella [#ffff00]to Cow 1"));
    run("look bob none", "tick", "look bob 1", "tick");
    // Key 1, registered on join, closes the reopened panel.
    assertFalse(run("key bob 1", "screen bob").contains("gui:"));
  }

  @Test
  void theRewardPointsItemMakesAnOwnAnimalTellThePoints() {
    run("connect bob", "npc 9 5 0 0");
    tame("bob", 1);

    assertTrue(run("equip bob book", "look bob none", "tick", "look bob 1", "tick")
        .contains("Cow 1 says: You have [#ffff00]1[#7fff00] reward points."));
  }

  @Test
  void aRewardItemBecomesAnAnimalForPointsAndStaysWhenTheyAreTooFew() {
    run("connect ann", "connect bob");

    for (int id = 1; id <= 5; id++) {
      // Chickens (type 1) stand at x 1 to 5, each tamed by five corn in 20 seconds, which gives 5
      // points.
      run("npc 1 " + id + " 0 0", "equip bob corn 5", "look bob " + id, "tick 20");
    }

    // Milk asks for a cow, and the egg for a chicken.
    String out = run("drop bob milk 9 0 9", "drop bob egg 20 0 20", "tick 6");

    assertTrue(out.contains("you need [#7fff00]20[#ffff00] points for a cow, you have [#7fff00]5"));
    assertTrue(out.contains("Chicken 6 is yours for your reward points.") && !out.contains("[ann]"));
    assertTrue(run("npcs").contains("6 type 1 \"Chicken 6\" at (20.0, 0.0, 20.0)"));

    String items = run("say bob /abm items");

    // The refused milk stays in the world; the used egg is gone.
    assertTrue(items.contains("item: milk") && !items.contains("item: egg"));
  }

  @Test
  void ownAnimalsWalkHomeAndGoneOnesAreForgotten() {
    run("connect bob", "npc 9 5 0 0", "npc 9 0 0 5");
    tame("bob", 1);
    tame("bob", 2);
    run("equip bob rope", "look bob none", "tick", "look bob 1", "tick", "moveto bob 100 0 0",
        "tick", "sleep 1 on", "tick", "sleep 1 off");

    assertTrue(run("npcs").contains("1 type 9 \"Cow 1\" at (96.0, 0.0, 0.0)"));
    // With cow 2 removed, 20 seconds take cow 1 back to its spawn point (5, 0, 0).
    assertTrue(run("kill 2", "tick 20", "npcs").contains("1 type 9 \"Cow 1\" at (5.0, 0.0, 0.0)"));
    // The removed cow is no longer counted.
    assertTrue(run("say bob /abm count all").contains("total: [#7fff00]1[#ffff00]"));
  }
}
