/*
 * English texts of the plug-in, keyed by the names the rest of the code builds. Examples are
 * Action, FeedAction and RewardAction's actionName ("action.follow", "action.feed.wheat",
 * "action.reward.cow"), AnimalType.name ("animal.pig", "animal.other") and the item names
 * ("item.rope", "item.egg"). Values with a leading or trailing space are fragments that are joined
 * with names or numbers. "reward.p1", 12 and "reward.p2" give "You have 12 reward points.".
 */
package carsten.risingworld.abm;

import java.util.ListResourceBundle;
import java.util.Locale;

/**
 * The plug-in's texts in English, the bundle that every other language falls back to.
 */
public class ABMResourceBundle extends ListResourceBundle {

  /**
   * Reports English as this bundle's locale, so code that asks the fallback bundle which language
   * it holds gets a real language rather than an empty root locale.
   */
  @Override
  public Locale getLocale() {
    return Locale.ENGLISH;
  }

  /**
   * ListResourceBundle reads this array once and indexes it by key. Each row is a key and its
   * text, and each key may appear only once.
   */
  @Override
  protected Object[][] getContents() {
    // Being the base bundle, it must hold every key any language uses. A key missing both here and
    // in the chosen language makes getString throw MissingResourceException.
    return new Object[][] {
      {"animal.chicken", "Chicken"},
      {"animal.pig", "Pig"},
      {"animal.sheep", "Sheep"},
      {"animal.goat", "Goat"},
      {"animal.cow", "Cow"},
      {"animal.other", "Animal"},
      {"item.wheat", "Wheat"},
      {"item.carrot", "Carrot"},
      {"item.corn", "Corn"},
      {"item.rope", "Rope"},
      {"item.paper", "Paper"},
      {"item.book", "Book"},
      {"item.egg", "Egg"},
      {"item.truffle", "Truffle"},
      {"item.wool", "Wool"},
      {"item.cheese", "Cheese"},
      {"item.milk", "Milk"},
      {"action.feed.wheat", "feeds sheep, goats and cows"},
      {"action.feed.carrot", "feeds pigs and goats"},
      {"action.feed.corn", "feeds chickens and pigs"},
      {"action.follow", "your animal follows you, or stops"},
      {"action.rename", "renames your animal"},
      {"action.rewardpoints", "your animal tells your reward points"},
      {"action.reward.chicken", "a chicken for "},
      {"action.reward.pig", "a pig for "},
      {"action.reward.sheep", "a sheep for "},
      {"action.reward.goat", "a goat for "},
      {"action.reward.cow", "a cow for "},
      {"action.reward.rp", " reward points"},
      {"reward.insuff", "Not enough reward points: you need "},
      {"reward.insuff.chicken", " points for a chicken"},
      {"reward.insuff.pig", " points for a pig"},
      {"reward.insuff.sheep", " points for a sheep"},
      {"reward.insuff.goat", " points for a goat"},
      {"reward.insuff.cow", " points for a cow"},
      {"reward.insuff.curr", ", you have "},
      {"reward.p1", "You have "},
      {"reward.p2", " reward points."},
      {"reward.ok", " is yours for your reward points."},
      {"reward.fail", "Reward failed"},
      {"congratulations", "Congratulations!"},
      {"owner.new", " has a new owner: you!"},
      {"owner.fail", "Taming failed"},
      {"owner.limit", "you own as many animals as allowed"},
      {"birth.ok", " was born!"},
      {"birth.fail", "Birth failed"},
      {"prolific", " is prolific now."},
      {"pregnant", " is pregnant."},
      {"rename.old", "Renamed "},
      {"rename.new", "to "},
      {"following.start", " follows you."},
      {"following.stop", " stops following you."},
      {"animal.says", " says: "},
      {"feeding.yum", "Yum!"},
      {"feeding.thx", "Thank you, "},
      {"feeding.nothx", " says: No, thanks!"},
      {"label.wild", "wild"},
      {"label.prolific", "prolific"},
      {"label.pregnant", "pregnant"},
      {"label.rename", "New name:"},
      {"help.title", "AnimalBreedMaster - help"},
      {"help.descr.line1", "Tame wild animals by feeding them five times, feed your own to make"},
      {"help.descr.line2", "them prolific: two prolific animals of a kind have young ones."},
      {"help.itemlist.head", "Hold an item and look at an animal:"},
      {"help.rewardlist.head1", "Drop an item in the world to get an animal"},
      {"help.rewardlist.head2", "for reward points:"},
      {"help.readme", "Commands: /abm help, count, list, warphome, lang, labels, chat"},
      {"help.scrollinfo", "Scroll up to read all of it."}
    };
  }
}
