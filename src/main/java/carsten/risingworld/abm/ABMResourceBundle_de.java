/*
 * German texts under the same keys as the English base bundle. ResourceBundle.getBundle picks this
 * class for a German locale by the "_de" suffix and uses the English bundle as its parent. A key
 * left out here is therefore found in English instead of failing.
 */
package carsten.risingworld.abm;

import java.util.ListResourceBundle;

/**
 * The plug-in's texts in German.
 */
public class ABMResourceBundle_de extends ListResourceBundle {

  /**
   * Does not override getLocale, so the locale is the one ResourceBundle assigns when it loads the
   * class.
   */
  @Override
  protected Object[][] getContents() {
    // Keys must match the base bundle's exactly, or lookup falls through to the English text.
    // Fragments keep their leading and trailing spaces, since callers join them as they are, for
    // example "Du hast " + 12 + " Belohnungspunkte.".
    return new Object[][] {
      {"animal.chicken", "Huhn"},
      {"animal.pig", "Schwein"},
      {"animal.sheep", "Schaf"},
      {"animal.goat", "Ziege"},
      {"animal.cow", "Kuh"},
      {"animal.other", "Tier"},
      {"item.wheat", "Weizen"},
      {"item.carrot", "Karotte"},
      {"item.corn", "Mais"},
      {"item.rope", "Seil"},
      {"item.paper", "Papier"},
      {"item.book", "Buch"},
      {"item.egg", "Ei"},
      {"item.truffle", "Trüffel"},
      {"item.wool", "Wolle"},
      {"item.cheese", "Käse"},
      {"item.milk", "Milch"},
      {"action.feed.wheat", "füttert Schafe, Ziegen und Kühe"},
      {"action.feed.carrot", "füttert Schweine und Ziegen"},
      {"action.feed.corn", "füttert Hühner und Schweine"},
      {"action.follow", "dein Tier folgt dir, oder bleibt stehen"},
      {"action.rename", "benennt dein Tier um"},
      {"action.rewardpoints", "dein Tier nennt deine Belohnungspunkte"},
      {"action.reward.chicken", "ein Huhn für "},
      {"action.reward.pig", "ein Schwein für "},
      {"action.reward.sheep", "ein Schaf für "},
      {"action.reward.goat", "eine Ziege für "},
      {"action.reward.cow", "eine Kuh für "},
      {"action.reward.rp", " Belohnungspunkte"},
      {"reward.insuff", "Zu wenig Belohnungspunkte: du brauchst "},
      {"reward.insuff.chicken", " Punkte für ein Huhn"},
      {"reward.insuff.pig", " Punkte für ein Schwein"},
      {"reward.insuff.sheep", " Punkte für ein Schaf"},
      {"reward.insuff.goat", " Punkte für eine Ziege"},
      {"reward.insuff.cow", " Punkte für eine Kuh"},
      {"reward.insuff.curr", ", du hast "},
      {"reward.p1", "Du hast "},
      {"reward.p2", " Belohnungspunkte."},
      {"reward.ok", " gehört dir für deine Belohnungspunkte."},
      {"reward.fail", "Belohnung fehlgeschlagen"},
      {"congratulations", "Glückwunsch!"},
      {"owner.new", " hat einen neuen Besitzer: dich!"},
      {"owner.fail", "Zähmen fehlgeschlagen"},
      {"owner.limit", "du besitzt so viele Tiere wie erlaubt"},
      {"birth.ok", " ist geboren!"},
      {"birth.fail", "Geburt fehlgeschlagen"},
      {"prolific", " ist jetzt fruchtbar."},
      {"pregnant", " ist trächtig."},
      {"rename.old", "Umbenannt: "},
      {"rename.new", "heißt jetzt "},
      {"following.start", " folgt dir."},
      {"following.stop", " folgt dir nicht mehr."},
      {"animal.says", " sagt: "},
      {"feeding.yum", "Lecker!"},
      {"feeding.thx", "Danke, "},
      {"feeding.nothx", " sagt: Nein, danke!"},
      {"label.wild", "wild"},
      {"label.prolific", "fruchtbar"},
      {"label.pregnant", "trächtig"},
      {"label.rename", "Neuer Name:"},
      {"help.title", "AnimalBreedMaster - Hilfe"},
      {"help.descr.line1", "Zähme wilde Tiere, indem du sie fünfmal fütterst; füttere deine eigenen,"},
      {"help.descr.line2", "damit sie fruchtbar werden: zwei fruchtbare Tiere einer Art bekommen Junge."},
      {"help.itemlist.head", "Halte einen Gegenstand und schau ein Tier an:"},
      {"help.rewardlist.head1", "Lege einen Gegenstand in die Welt, um ein Tier"},
      {"help.rewardlist.head2", "für Belohnungspunkte zu bekommen:"},
      {"help.readme", "Befehle: /abm help, count, list, warphome, lang, labels, chat"},
      {"help.scrollinfo", "Scrolle nach oben, um alles zu lesen."}
    };
  }
}
