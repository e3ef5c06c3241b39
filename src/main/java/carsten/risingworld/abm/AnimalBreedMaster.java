/*
 * Runs a Rising World plugin in which players tame wild animal NPCs by feeding them, then breed,
 * rename and lead them, and trade reward items for new animals. One repeating timer drives the
 * logic. Every tick it moves followers, refreshes labels and raycasts each player's view. The
 * raycast callback maps the equipped item to an action whose delegates call back into this class.
 * Every 6th tick it advances breeding, pregnancies and reward items; every 20th it prunes dead
 * animals and sends animals home. Per-player state lives in player attributes, outcomes are raised
 * as events that this class turns into localized chat lines, and /abm commands plus an XML
 * settings file configure it.
 */
package carsten.risingworld.abm;

import carsten.risingworld.abm.action.Action;
import carsten.risingworld.abm.action.AnimalInteraction;
import carsten.risingworld.abm.action.FeedAction;
import carsten.risingworld.abm.action.InteractionItem;
import carsten.risingworld.abm.action.RewardAction;
import carsten.risingworld.abm.action.RewardItems;
import carsten.risingworld.abm.data.Animal;
import carsten.risingworld.abm.data.AnimalMap;
import carsten.risingworld.abm.data.AnimalType;
import carsten.risingworld.abm.event.AnimalBornEvent;
import carsten.risingworld.abm.event.AnimalFollowEvent;
import carsten.risingworld.abm.event.AnimalOwnerChangedEvent;
import carsten.risingworld.abm.event.AnimalPregnantEvent;
import carsten.risingworld.abm.event.AnimalProlificEvent;
import carsten.risingworld.abm.event.AnimalRenamedEvent;
import carsten.risingworld.abm.event.AnimalRewardEvent;
import carsten.risingworld.abm.event.AnimalSleepEvent;
import carsten.risingworld.abm.event.PlayerAnimalLimitReachedEvent;
import carsten.risingworld.abm.event.PlayerInsufficientPointsEvent;
import carsten.risingworld.abm.util.FW;
import carsten.risingworld.abm.util.NumberFormats;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystems;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.StringTokenizer;

import net.risingworld.api.Plugin;
import net.risingworld.api.Timer;
import net.risingworld.api.callbacks.Callback;
import net.risingworld.api.events.EventMethod;
import net.risingworld.api.events.Listener;
import net.risingworld.api.events.Threading;
import net.risingworld.api.events.player.PlayerCommandEvent;
import net.risingworld.api.events.player.PlayerConnectEvent;
import net.risingworld.api.events.player.PlayerDisconnectEvent;
import net.risingworld.api.events.player.PlayerKeyEvent;
import net.risingworld.api.events.player.PlayerSpawnEvent;
import net.risingworld.api.events.player.gui.PlayerGuiInputEvent;
import net.risingworld.api.gui.Font;
import net.risingworld.api.gui.GuiLabel;
import net.risingworld.api.gui.GuiPanel;
import net.risingworld.api.gui.GuiTextField;
import net.risingworld.api.gui.PivotPosition;
import net.risingworld.api.objects.Inventory;
import net.risingworld.api.objects.Item;
import net.risingworld.api.objects.Npc;
import net.risingworld.api.objects.Player;
import net.risingworld.api.objects.WorldItem;
import net.risingworld.api.utils.Quaternion;
import net.risingworld.api.utils.RayCastResult;
import net.risingworld.api.utils.Vector3f;
import net.risingworld.api.worldelements.World3DText;

public class AnimalBreedMaster extends Plugin implements Listener {

  /**
   * Passed to AnimalController.enable in initController together with this plugin instance.
   */
  private static final float VERSION = 0.51f;
  /**
   * Platform path separator, used to join the plugin folder with the settings and help file names.
   */
  private static final String SEP = FileSystems.getDefault().getSeparator();

  /**
   * Base name of the settings file; EXT is appended, so the file on disk is
   * AnimalBreedMaster.prefs.xml inside the plugin folder.
   */
  private static final String ABM_PREFS = "AnimalBreedMaster.prefs";
  private static final String EXT = ".xml";
  /**
   * Property keys of the settings file; checkSettings supplies a default for each one that is
   * missing or invalid.
   */
  private static final String PROP_MAX_ANIMALS = "max_animals_per_player";
  private static final String PROP_RENAMING_ACTIVE = "rename_action_active";
  private static final String PROP_REWARDS_ACTIVE = "reward_system_active";

  /**
   * Tick length of the repeating timer; the scalers below turn second-based periods into tick
   * counts and are set in the static block once this value is known.
   */
  private static final float INTERVALL;  // seconds
  private static final int FEED_TIMER_SCALER;
  private static final int PROGRESS_TIMER_SCALER;
  private static final int GENERAL_TIMER_SCALER;
  /**
   * Collision-type argument handed unchanged to every player raycast in raycastPlayerToNpc.
   */
  private static final int COLLISIONTYPES = 249;
  /**
   * One reusable raycast callback per player, created on first use by getPlayerCallbackResult and
   * dropped again on disconnect.
   */
  private static final Map<Player, CallbackRayCastResult> playerCallbackResultMap;

  /**
   * Feed counts must exceed these values: an unowned animal is claimed once its count passes 4,
   * and an owned non-pregnant animal turns prolific once its count passes 3.
   */
  private static final int NUM_FEED_OWN = 4;
  private static final int NUM_FEED_PROLIFIC = 3;
  /**
   * Pregnancy progress grows by PROGRESS_INTERVAL on every 6-second progress cycle, so 6000 is
   * reached after 1000 cycles, about 100 minutes. The label shows progress as a percentage of it.
   */
  private static final int MIN_PREG_TIME = 6000;
  /**
   * Amount taken off a sleeping mother's progress once it passes MIN_PREG_TIME; at 6 units per
   * cycle that is 20 cycles, so the birth waits about two minutes before the next try.
   */
  private static final int REV_PREG_TIME = 120;
  /**
   * Progress units added per progress cycle and also the cycle length in seconds, so pregnancy
   * progress effectively counts seconds.
   */
  private static final int PROGRESS_INTERVAL = 6;
  /**
   * Period of the send-home and dead-animal pass, 20 ticks at the 1-second interval.
   */
  private static final int GENERAL_INTERVAL = 20;
  /**
   * Progress bonus per feeding of a pregnant owned animal: 300 units, the same as 50 progress
   * cycles or five minutes of waiting.
   */
  private static final int FEED_PROGRESS_BONUS_TIME = 5 * 60;
  /**
   * Distances used by followPlayer and sendAnimalHome: beyond 10 an animal runs or is sent home,
   * and a follower stops 4 units from its player.
   */
  private static final float MIN_RUN_DISTANCE = 10;
  private static final float MAX_APPROACH_DISTANCE = 4f;

  static {
    // With a 1-second interval the three scalers come out as 4, 6 and 20 ticks.
    INTERVALL = 1f;
    FEED_TIMER_SCALER = (int) (4 / INTERVALL);
    PROGRESS_TIMER_SCALER = (int) (PROGRESS_INTERVAL / INTERVALL);
    GENERAL_TIMER_SCALER = (int) (GENERAL_INTERVAL / INTERVALL);
    playerCallbackResultMap = new HashMap<>(20);
  }

  /**
   * Method reference to timerTask, handed to the Timer created in onEnable.
   */
  private final Runnable timerTask_FP = this::timerTask;
  /**
   * Raw settings as loaded from and saved to the XML prefs file; maxOwnableAnimals and the two
   * boolean fields are derived from it in loadSettings.
   */
  private final Properties settings;
  private Timer actionTimer;
  /**
   * Tick counters that wrap to 0 every 4, 6 and 20 ticks; other methods check for 0 to run work on
   * that phase only.
   */
  private int feedTimerLoop;
  private int progressTimerLoop;
  private int generalTimerLoop;

  /**
   * Maximum number of animals a player may own.
   */
  private static int maxOwnableAnimals;

  /**
   * Set from the settings in loadSettings and applied through toggleRenameAction and
   * toggleRewardSystem.
   */
  private boolean renameActionActive;
  private boolean rewSysActive;

  /**
   * Binds the static action enums and the animal map to this instance's methods, so interactions
   * found by the raycast call back into this class.
   */
  public AnimalBreedMaster() {
    settings = new Properties();
    AnimalMap.setNpcFetcher(this::getNpc);
    Action.FOLLOW.setDelegate(this::tagAnimalToFollowAction);
    Action.RENAME.setDelegate(this::tagAnimalToRenameAction);
    Action.REWARDPOINTS.setDelegate(this::showRewardPoints);

    // Each FeedAction gets feedAction and noThanks, and each RewardAction gets rewardAction and
    // noReward; which of the pair runs is decided inside those actions.
    for (FeedAction action : FeedAction.values()) {
      action.setDelegates(this::feedAction, this::noThanks);
    }

    for (RewardAction action : RewardAction.values()) {
      action.setDelegates(this::rewardAction, this::noReward);
    }
  }

  /**
   * Called while the plugin is being enabled.
   */
  @Override
  public void onEnable() {
    // Settings load first because the two toggles below read the fields that loadSettings sets.
    loadSettings();
    initController();
    registerEventListener(this);
    toggleRenameAction();
    toggleRewardSystem();

    // A timer left over from an earlier enable is killed so that only one timer drives timerTask.
    if (actionTimer != null) {
      actionTimer.kill();
    }

    // Repeating timer that calls timerTask every INTERVALL seconds after a 1-second delay; -1
    // repetitions keep it running until onDisable kills it.
    actionTimer = new Timer(INTERVALL, 1f, -1, timerTask_FP);
    actionTimer.start();
  }

  /**
   * Enables or disables the rename interaction in InteractionItem according to renameActionActive;
   * called at enable and after an admin changes the setting.
   */
  private void toggleRenameAction() {
    if (renameActionActive) {
      InteractionItem.activateRenameAction();
    } else {
      InteractionItem.deactivateRenameAction();
    }
  }

  /**
   * Switches the reward entries in both InteractionItem and RewardItems together, so the
   * interaction list and the reward item list stay in step.
   */
  private void toggleRewardSystem() {
    if (rewSysActive) {
      InteractionItem.activateRewardActions();
      RewardItems.activateRewardActions();
    } else {
      InteractionItem.deactivateRewardActions();
      RewardItems.deactivateRewardActions();
    }
  }

  /**
   * Called while the plugin is being disabled.
   */
  @Override
  public void onDisable() {
    actionTimer.kill();
    unregisterEventListener(this);
    AnimalController.disable();
  }

  /**
   * Init the <code>abm_bundle</code> attribute on the player with the player's
   * language.
   */
  @EventMethod(Threading.Async)
  public void onPlayerConnectEvent(PlayerConnectEvent evt) {
    Player player = evt.getPlayer();
    initBundle(player);
  }

  /**
   * Remove the <code>abm_bundle</code> attribute and the GUI from the player on
   * disconnect.
   */
  @EventMethod(Threading.Async)
  public void onPlayerDisconnectEvent(PlayerDisconnectEvent evt) {
    Player player = evt.getPlayer();
    // The last-item memory is cleared along with the bundle, GUI state and cached callback, so a
    // reconnect starts from fresh per-player state.
    player.deleteAttribute("abm_raycast_lastitem");
    removeBundle(player);
    removeGui(player);
    playerCallbackResultMap.remove(player);
  }

  /**
   * At spawn the player's default attributes, 3D label and rename GUI are set up before the
   * controller is asked for the player's animals and updates the rancher name.
   */
  @EventMethod(Threading.Async)
  public void onPlayerSpawnEvent(PlayerSpawnEvent evt) {
    Player player = evt.getPlayer();
    initPlayer(player);
    initGui(player);
    loadAnimals(player.getDbID());
    AnimalController.updateRancherName(player);
  }

  @EventMethod(Threading.Async)
  public void onPlayerKeyEvent(PlayerKeyEvent evt) {
    Player player = evt.getPlayer();

    // Key code 1 is registered in initGui; a press closes the rename panel without renaming.
    if (evt.isPressed()) {
      switch (evt.getKeyCode()) {
        case 1: // escape key
          disableGuiInput(player);
          break;
        default:
          break;
      }
    }
  }

  @EventMethod(Threading.Async)
  public void onPlayerGuiInputEvent(PlayerGuiInputEvent evt) {
    Player player = evt.getPlayer();
    GuiTextField field = (GuiTextField) player.getAttribute("abm_rename_input");

    // Only input from this player's own rename field, compared by reference, is handled; any other
    // GUI input is ignored.
    if (field != evt.getGuiElement()) {
      return;
    }

    // The animal renamed is the one tagged when the panel opened; disableGuiInput then clears that
    // tag.
    renameAnimal(player, AnimalController.getRenameTaggedAnimal(player), evt.getInput());
    disableGuiInput(player);
  }

  /**
   * Closes the rename panel and undoes what tagAnimalToRenameAction set up: the tag, the mouse
   * cursor and the client-side Esc function. An Esc press while the panel is hidden changes
   * nothing.
   */
  private void disableGuiInput(Player player) {
    GuiPanel panel = (GuiPanel) player.getAttribute("abm_rename_panel");

    if (!panel.isVisible()) {
      return;
    }

    AnimalController.resetRenameTaggedAnimal(player);
    panel.setVisible(false);
    player.setMouseCursorVisible(false);
    player.enableClientsideKeys(new int[]{1});
  }

  @EventMethod(Threading.Async)
  public void onPlayerInsufficientPointsEvent(PlayerInsufficientPointsEvent evt) {
    Player player = evt.getPlayer();
    ResourceBundle bundle = getPlayerBundle(player);

    // One chat line assembled from localized pieces; the animal-specific part comes from the key
    // reward.insuff. followed by the animal's name.
    chatMessage(player, "[#ffff00]" + getVal(bundle, "reward.insuff")
        + "[#7fff00]" + evt.getRequiredPoints() + "[#ffff00]"
        + getVal(bundle, "reward.insuff." + evt.getAnimalName()) + getVal(bundle, "reward.insuff.curr")
        + "[#7fff00]" + evt.getCurrentPoints() + "[#ffff00]!");
  }

  @EventMethod(Threading.Async)
  public void onPlayerAnimalLimitReachedEvent(PlayerAnimalLimitReachedEvent evt) {
    Player player = evt.getPlayer();
    ResourceBundle bundle = getPlayerBundle(player);

    // The event already carries the localized reason; the configured limit is appended in
    // brackets.
    chatMessage(player, "[#ffff00]" + evt.getMessage() + ": "
        + getVal(bundle, "owner.limit") + " (" + getMaxOwnableAnimals() + ")");
  }

  @EventMethod(Threading.Async)
  public void onAnimalRenamedEvent(AnimalRenamedEvent evt) {
    Player player = evt.getPlayer();
    Animal animal = evt.getAnimal();
    ResourceBundle bundle = getPlayerBundle(player);

    chatMessage(player, "[#7fff00]" + getVal(bundle, "rename.old") + evt.getOldName()
        + " [#ffff00]" + getVal(bundle, "rename.new") + animal.getNpcName());
  }

  @EventMethod(Threading.Async)
  public void onAnimalBornEvent(AnimalBornEvent evt) {
    Player player = evt.getPlayer();
    Animal animal = evt.getAnimal();
    ResourceBundle bundle = getPlayerBundle(player);

    // The sounds play at the newborn's position, as the reward handler below does for a rewarded
    // animal.
    player.playGameSound("fireworks_start", animal.getNpc().getPosition());
    player.playGameSound("fireworks_explosion", animal.getNpc().getPosition());
    player.playGameSound("fireworks_explosion", animal.getNpc().getPosition());
    chatMessage(player, "[#7fff00]" + getNameOrDefault(player, animal) + getVal(bundle, "birth.ok"));
  }

  @EventMethod(Threading.Async)
  public void onAnimalRewardEvent(AnimalRewardEvent evt) {
    Player player = evt.getPlayer();
    Animal animal = evt.getAnimal();
    ResourceBundle bundle = getPlayerBundle(player);

    player.playGameSound("fireworks_start", animal.getNpc().getPosition());
    player.playGameSound("fireworks_explosion", animal.getNpc().getPosition());
    player.playGameSound("fireworks_explosion", animal.getNpc().getPosition());
    chatMessage(player, "[#7fff00]" + getNameOrDefault(player, animal) + getVal(bundle, "reward.ok")
        + " [#ffff00]" + getVal(bundle, "congratulations"));
  }

  @EventMethod(Threading.Async)
  public void onAnimalProlificEvent(AnimalProlificEvent evt) {
    Player player = evt.getPlayer();
    Animal animal = evt.getAnimal();
    ResourceBundle bundle = getPlayerBundle(player);

    chatMessage(player, "[#7fff00]" + getNameOrDefault(player, animal) + getVal(bundle, "prolific"));
  }

  @EventMethod(Threading.Async)
  public void onAnimalPregnantEvent(AnimalPregnantEvent evt) {
    Player player = evt.getPlayer();
    Animal animal = evt.getAnimal();
    ResourceBundle bundle = getPlayerBundle(player);

    chatMessage(player, "[#7fff00]" + getNameOrDefault(player, animal) + getVal(bundle, "pregnant"));
  }

  @EventMethod(Threading.Async)
  public void onAnimalOwnerChangedEvent(AnimalOwnerChangedEvent evt) {
    Player player = evt.getPlayer();
    Animal animal = evt.getAnimal();
    ResourceBundle bundle = getPlayerBundle(player);

    chatMessage(player, "[#7fff00]" + getNameOrDefault(player, animal) + getVal(bundle, "owner.new"));
  }

  @EventMethod(Threading.Async)
  public void onAnimalFollowEvent(AnimalFollowEvent evt) {
    Player player = evt.getPlayer();
    Animal animal = evt.getAnimal();
    ResourceBundle bundle = getPlayerBundle(player);
    String name = getNameOrDefault(player, animal);

    // Any mode other than "start" is reported as a stop.
    if (evt.getMode().equals("start")) {
      chatMessage(player, "[#7fff00]" + name + getVal(bundle, "following.start"));
    } else {
      chatMessage(player, "[#ffff00]" + name + getVal(bundle, "following.stop"));
    }
  }

  @EventMethod(Threading.Async)
  public void onAnimalSleepEvent(AnimalSleepEvent evt) {
    Player player = evt.getPlayer();
    Animal animal = evt.getAnimal();
    String name = getNameOrDefault(player, animal);

    chatMessage(player, "[#ffff00]" + name + ": ...zzzzz zzzzz");
  }

  /**
   * One tick of the plugin. All three phase counters advance before any work, so every step in
   * this tick sees the same phase; on tick 12, for example, feed and progress are both 0 while
   * general is 12.
   */
  private void timerTask() {
    feedTimerLoop++;
    // The divisor is 4 at a 1-second interval, so the counter runs 1, 2, 3 and wraps to 0 on every
    // fourth tick.
    if (feedTimerLoop % (FEED_TIMER_SCALER / actionTimer.getInterval()) == 0) {
      feedTimerLoop = 0;
    }

    progressTimerLoop++;
    if (progressTimerLoop % (PROGRESS_TIMER_SCALER / actionTimer.getInterval()) == 0) {
      progressTimerLoop = 0;
    }

    generalTimerLoop++;
    if (generalTimerLoop % (GENERAL_TIMER_SCALER / actionTimer.getInterval()) == 0) {
      generalTimerLoop = 0;
    }

    // Per-tick order: follower movement and labels, raycasts for item interactions, then on the
    // 20-tick phase the pruning of dead animals and the send-home pass.
    executeForEachPlayer();
    raycastPlayerToNpc();
    removeDeadAnimals();
    sendAnimalsHome();
  }

  /**
   * Receives one player's raycast hit and turns it into an interaction. It also keeps the player's
   * idle flag: true when no animal is in view, false once an animal has been handled, so one-shot
   * actions fire only on the first hit after the player looked away.
   */
  class CallbackRayCastResult implements Callback<RayCastResult> {

    private final Player player;

    CallbackRayCastResult(Player p_player) {
      player = p_player;
    }

    @Override
    public void onCall(RayCastResult result) {
      if (result == null) {
        return;
      }

      // Hits farther than 100 units are dropped without touching the idle flag, matching the
      // 100-unit label range.
      if (result.getDistance() > 100) {
        return;
      }

      Object collisionObject = result.getCollisionObject();
      Npc npc = null;

      if (collisionObject != null && collisionObject instanceof Npc) {
        npc = (Npc) collisionObject;
      }

      if (npc == null) {
        // Looking at anything that is not an NPC marks the player idle, which re-arms the one-shot
        // actions.
        player.setAttribute("abm_raycast_idle", true);

        return;
      }

      Animal animal = AnimalController.getAnimal(npc);

      // must run before the idle flag is cleared below
      processAction(player, animal);
      showNameAction(player, animal);
      // Cleared last so that the actions on the next tick see this animal as already handled.
      player.setAttribute("abm_raycast_idle", false);
    }
  }

  /**
   * Collects every non-dummy item related to the player whose name is on the reward list.
   */
  private List<WorldItem> findRewardItems(Player player) {
    List<WorldItem> list = new ArrayList<>();
    Collection<WorldItem> items = getWorld().getAllItems(player);      
    
    if (items.isEmpty()) {
      return list;
    }
    
    for (WorldItem item : items) {
      if (item.isDummy()) {
        continue;
      }
      
      if (RewardItems.list.contains(item.getName())) {
        list.add(item);
      }
    }
    
    return list;    
  }
  
  /**
   * Each of the player's items found is turned into a reward for that player, subject to the
   * player's animal limit.
   */
  private void exchangeRewardItems(Player player) {
    List<WorldItem> items = findRewardItems(player);
    
    if (items.isEmpty()) {
      return;
    }
    
    // processRewardAction checks the limit for every item, and an item is destroyed only in
    // rewardAction, so items that are not exchanged stay in the world and are found again on a
    // later cycle.
    for (WorldItem item : items) {
      processRewardAction(player, item);          
    } 
  }
  
  // executed every timerTask()
  private void executeForEachPlayer() {
    // The followed animal's label is refreshed every tick here, in addition to the label for the
    // animal in view set by the raycast callback.
    for (Player player : getServer().getAllPlayers()) {
      showNameAction(player, AnimalController.getFollowingTaggedAnimal(player));
      followPlayer(player);

      // Breeding, pregnancy and reward exchange run only on the 6-tick phase; MIN_PREG_TIME and
      // the bonus constants assume this cadence.
      if (progressTimerLoop == 0) {
        procreation(player);
        updatePregnancyProgress(player);
        exchangeRewardItems(player);
      }
    }
  }

  // executed every timerTask()
  private void sendAnimalsHome() {
    // Runs only on the 20-tick phase; removeDeadAnimals uses the same gate.
    if (generalTimerLoop != 0) {
      return;
    }

    List<Animal> list = loadAllAnimals();

    for (Animal animal : list) {
      sendAnimalHome(animal);
    }
  }

  /**
   * Walks an animal back toward its stored home when it is more than 10 units away and clears its
   * alerted state; sleeping animals and animals the controller removes as dead are left alone.
   */
  private void sendAnimalHome(Animal animal) {
    if (AnimalController.removeAnimalIfDead(animal)) {
      return;
    }

    Npc npc = animal.getNpc();

    if (npc.isSleeping()) {
      return;
    }

    Vector3f currentPosition = new Vector3f(npc.getPosition());
    // Followers have their home updated every tick in followPlayer, so this pass does not drag a
    // following animal away from its player.
    Vector3f targetPosition = animal.getHomeLocation();
    float distance = currentPosition.distance(targetPosition);

    if (distance > MIN_RUN_DISTANCE) {
      npc.moveTo(targetPosition);
    }

    npc.setAlerted(false, 30);
  }

  /**
   * Executes the interaction bound to the player's equipped item on the animal.
   */
  private void processAction(Player player, Animal animal) {
    Item item = player.getEquippedItem();

    if (item == null) {
      return;
    }

    // Remembers the last equipped item so that switching items marks the player idle and lets an
    // Action fire again on the same animal without looking away.
    Item lastItem = (Item) player.getAttribute("abm_raycast_lastitem");

    if (lastItem != item) {
      player.setAttribute("abm_raycast_idle", true);
    }

    player.setAttribute("abm_raycast_lastitem", item);

    // The item name selects the interaction; anything that is neither an Action nor a FeedAction,
    // null included, leads to nothing.
    AnimalInteraction action = InteractionItem.getAction(item.getName());

    // Actions are called on every tick the animal stays in view and check the idle flag
    // themselves; setting idle afterwards makes showNameAction, later in the same callback, remove
    // and redraw the label before onCall clears the flag.
    if (action instanceof Action) {
      action.execute(player, animal);
      player.setAttribute("abm_raycast_idle", true);

      return;
    }

    // Feeding happens only while the 4-tick feed counter reads 0, so holding food on an animal
    // feeds it at most about once every four ticks.
    if (feedTimerLoop > 0) {
      return;
    }

    if (action instanceof FeedAction) {
      action.execute(player, animal);
    }
  }

  /**
   * Toggles follow mode for an owned animal on the first hit after idle. With no animal tagged it
   * tags this one; with this one tagged it untags it, halts it at its current spot and makes that
   * spot its new home; with another animal tagged nothing happens. A sleeping animal only reports
   * that it sleeps.
   */
  private void tagAnimalToFollowAction(Player player, Animal animal) {
    if (AnimalController.removeAnimalIfDead(animal)) {
      return;
    }

    if (!animal.isOwnedByPlayer(player.getDbID())) {
      return;
    }

    boolean wasIdle = (boolean) player.getAttribute("abm_raycast_idle");

    if (wasIdle) {
      Animal taggedAnimal = AnimalController.getFollowingTaggedAnimal(player);

      if (animal.getNpc().isSleeping()) {
        triggerEvent(new AnimalSleepEvent(player, animal));
      } else if (taggedAnimal == Animal.NULL) {
        AnimalController.setFollowingTaggedAnimal(player, animal);
        triggerEvent(new AnimalFollowEvent(player, animal, "start"));
      } else if (taggedAnimal == animal) {
        AnimalController.resetFollowingTaggedAnimal(player);

        Npc npc = animal.getNpc();
        Vector3f location = new Vector3f(npc.getPosition());

        npc.setAlerted(false);
        npc.moveTo(location);
        AnimalController.updateAnimalHomeLocation(animal, location);
        triggerEvent(new AnimalFollowEvent(player, animal, "stop"));
      }
    }
  }

  /**
   * Tells the owner, once per look and in the animal's voice, the player's current reward point
   * total.
   */
  private void showRewardPoints(Player player, Animal animal) {
    if (AnimalController.removeAnimalIfDead(animal)) {
      return;
    }

    if (!animal.isOwnedByPlayer(player.getDbID())) {
      return;
    }

    boolean wasIdle = (boolean) player.getAttribute("abm_raycast_idle");

    if (!wasIdle) {
      return;
    }

    ResourceBundle bundle = getPlayerBundle(player);
    String msg = "[#7fff00]" + getNameOrDefault(player, animal) + getVal(bundle, "animal.says")
        + getVal(bundle, "reward.p1") + "[#ffff00]" + AnimalController.getRewardCounter(player)
        + "[#7fff00]" + getVal(bundle, "reward.p2");

    chatMessage(player, msg);
  }

  /**
   * Opens the rename panel for an owned animal on the first hit after idle, unless a rename is
   * already pending. If the GUI attributes are missing it builds the GUI and returns, so the panel
   * opens on a later look.
   */
  private void tagAnimalToRenameAction(Player player, Animal animal) {
    if (AnimalController.removeAnimalIfDead(animal)) {
      return;
    }

    if (!animal.isOwnedByPlayer(player.getDbID())) {
      return;
    }

    boolean wasIdle = (boolean) player.getAttribute("abm_raycast_idle");

    if (!wasIdle) {
      return;
    }

    if (AnimalController.getRenameTaggedAnimal(player) != Animal.NULL) {
      return;
    }

    GuiPanel panel = (GuiPanel) player.getAttribute("abm_rename_panel");
    GuiTextField field = (GuiTextField) player.getAttribute("abm_rename_input");

    if (panel == null || field == null) {
      initGui(player);

      return;
    }

    if (panel.isVisible()) {
      return;
    }

    // The tag is set before the panel shows; onPlayerGuiInputEvent reads it back and
    // disableGuiInput clears it.
    AnimalController.setRenameTaggedAnimal(player, animal);
    field.setText(getNameOrDefault(player, animal));
    panel.setVisible(true);
    player.setMouseCursorVisible(true);
    // Esc loses its client-side function while the panel is open and gets it back in
    // disableGuiInput.
    player.disableClientsideKeys(new int[]{1});

    // Esc registration and key listening are ensured again here in case they were switched off
    // since initGui.
    if (!player.isKeyRegistered(1)) {
      player.registerKeys(new int[]{1});
    }

    if (!player.isListeningForKeyInput()) {
      player.setListenForKeyInput(true);
    }
  }

  /**
   * Consumes one item from the focused quickslot and restores the animal: hunger +5 and health
   * +10, both capped at 100, so health 95 becomes 100. The feed count then drives ownership and
   * breeding.
   */
  private void feedAction(Player player, Animal animal) {
    if (AnimalController.removeAnimalIfDead(animal)) {
      return;
    }

    Npc npc = animal.getNpc();

    if (npc.isSleeping()) {
      triggerEvent(new AnimalSleepEvent(player, animal));

      return;
    }

    Inventory inv = player.getInventory();
    int slot = inv.getQuickslotFocus();

    inv.removeItem(slot, Inventory.SlotType.Quickslot, 1);

    int hunger = (npc.getHunger() + 5);

    if (hunger > 100) {
      hunger = 100;
    }

    npc.setHunger(hunger);

    int health = (npc.getHealth() + 10);

    if (health > 100) {
      health = 100;
    }

    npc.setHealth(health);

    player.playGameSound("player_eat_carrot", npc.getPosition());

    ResourceBundle bundle = getPlayerBundle(player);
    String msg = "[#7fff00]" + getNameOrDefault(player, animal) + getVal(bundle, "animal.says")
        + getVal(bundle, "feeding.yum");

    if (animal.isOwnedByPlayer(player.getDbID())) {
      msg += " [#7fff00]" + getVal(bundle, "feeding.thx") + player.getName() + "!";
    }

    chatMessage(player, msg);
    animal.incFeedCount();

    // Wild animal: once its count passes NUM_FEED_OWN the feeder tries to claim it, and the reward
    // point is given only if the animal limit did not refuse the claim.
    if (!animal.isOwned()) {
      if (animal.getFeedCount() > NUM_FEED_OWN) {
        changeOwner(player, animal);

        if (animal.isOwned()) {
          AnimalController.increaseRewardCounter(player);
        }
      }
    } else if (animal.isOwnedByPlayer(player.getDbID()) && !animal.isProlific()) {
      // Owned by the feeder and not yet prolific: a non-pregnant animal becomes prolific once its
      // count passes NUM_FEED_PROLIFIC, while a pregnant one gains 300 progress units, so 1000
      // becomes 1300 and the birth comes five minutes sooner. Animals owned by others get only the
      // hunger and health boost.
      if (!animal.isPregnant()) {
        if (animal.getFeedCount() > NUM_FEED_PROLIFIC) {
          AnimalController.updateProlific(animal, true);
          AnimalController.increaseRewardCounter(player);
          triggerEvent(new AnimalProlificEvent(player, animal));
        }
      } else {
        int pregnancyProgress = animal.getPregnancyProgress() + FEED_PROGRESS_BONUS_TIME;

        AnimalController.updatePregnancyProgress(animal, pregnancyProgress);
      }
    }
  }

  /**
   * Sends the refusal chat line for this animal; an animal removed as dead gets no message.
   */
  private void noThanks(Player player, Animal animal) {
    if (AnimalController.removeAnimalIfDead(animal)) {
      return;
    }

    ResourceBundle bundle = getPlayerBundle(player);
    String msg = "[#ffff00]" + getNameOrDefault(player, animal) + getVal(bundle, "feeding.nothx");

    chatMessage(player, msg);
  }

  // executed every timerTask()
  private void followPlayer(Player player) {
    // Moves the player's followed animal, if there is one, toward a point 4 units from the player
    // on the line to the animal; a sleeping follower is released instead.
    Animal animal = AnimalController.getFollowingTaggedAnimal(player);

    if (AnimalController.removeAnimalIfDead(animal)) {
      return;
    }

    Npc npc = animal.getNpc();

    if (npc.isSleeping()) {
      AnimalController.resetFollowingTaggedAnimal(player);

      return;
    }

    Vector3f currentPosition = npc.getPosition();

    // The home location tracks the follower every tick, so the periodic send-home pass leaves it
    // alone and it stays wherever following ends.
    AnimalController.updateAnimalHomeLocation(animal, currentPosition);

    float distance = currentPosition.distance(player.getPosition());
    // Example: player at the origin, animal at (20,0,0); the offset normalised to (1,0,0), scaled
    // by 4 and added back gives the target (4,0,0).
    Vector3f pos = new Vector3f(currentPosition).subtractLocal(player.getPosition())
        .normalizeLocal()
        .multLocal(MAX_APPROACH_DISTANCE).addLocal(player.getPosition());

    // Beyond the follow action's maximum distance the animal is teleported to the target, beyond
    // 10 it is alerted so it runs, beyond 4 it walks, and within 4 it stays put. In the example,
    // distance 20 makes it run unless 20 exceeds that maximum.
    npc.setAlerted(false);
    if (distance > Action.FOLLOW.getMaxDistance()) {
      npc.setPosition(pos);
    } else if (distance > MIN_RUN_DISTANCE) {
      npc.setAlerted(true, 1);
      npc.moveTo(pos);
    } else if (distance > MAX_APPROACH_DISTANCE) {
      npc.moveTo(pos);
    }
  }

  private CallbackRayCastResult getPlayerCallbackResult(Player player) {
    // One callback per player is created lazily and reused by every tick's raycast.
    return playerCallbackResultMap.computeIfAbsent(player, key -> new CallbackRayCastResult(key));
  }

  private void raycastPlayerToNpc() {
    for (Player player : getServer().getAllPlayers()) {
      player.raycast(COLLISIONTYPES, getPlayerCallbackResult(player));
    }
  }

  // executed every timerTask()
  private void removeDeadAnimals() {
    if (generalTimerLoop != 0) {
      return;
    }

    AnimalController.removeAnimalsWithoutNpc();
  }

  /**
   * Draws the name label for an animal. When the player is idle the label is taken off first, and
   * it is added again below unless the animal has been removed as dead.
   */
  private void showNameAction(Player player, Animal animal) {
    World3DText text = (World3DText) player.getAttribute("abm_3d_label");

    if (text == null) {
      return;
    }

    boolean wasIdle = (boolean) player.getAttribute("abm_raycast_idle");

    if (wasIdle) {
      player.removeWorldElement(text);
    }

    if (AnimalController.removeAnimalIfDead(animal)) {
      return;
    }

    showLabel(player, animal, text);
  }

  private static void showLabel(Player player, Animal animal, World3DText text) {
    // Each player can switch labels off with the label command.
    boolean showLabels = (boolean) player.getAttribute("abm_show_labels");

    if (!showLabels) {
      return;
    }

    Npc npc = animal.getNpc();
    float distance = npc.getPosition().distance(player.getPosition());
    ResourceBundle bundle = getPlayerBundle(player);
    String t = getNameOrDefault(player, animal);
    int fcolor;

    // Label text and colour depend on ownership: wild, the player's own (with prolific or
    // pregnancy state), or someone else's, which shows the owner's name.
    if (!animal.isOwned()) {
      fcolor = 0xFFFF00FF;
      t += "\n(" + getVal(bundle, "label.wild") + ")";
    } else if (animal.isOwnedByPlayer(player.getDbID())) {
      if (animal.isProlific()) {
        t += "\n(" + getVal(bundle, "label.prolific") + ")";
      } else if (animal.isPregnant()) {
        // Pregnancy is shown as a share of MIN_PREG_TIME, so progress 3000 shows as 50 %.
        float d = (float) (animal.getPregnancyProgress() * 100d / MIN_PREG_TIME);

        t += "\n(" + getVal(bundle, "label.pregnant") + " "
            + NumberFormats.float2_1.format(d)
            + " %)";
      }
      fcolor = 0x00FF00FF;
    } else {
      fcolor = 0xAFAFFFFF;
      t += "\n[" + AnimalController.getAnimalsOwner(animal).getPlayerName() + "]";
    }

    // Font size grows with distance d as d / (1 - e^(-d/e)): about 3.25 at distance 1 and 10.26 at
    // 10, and far away it nears d itself. Near 0 it approaches e, about 2.72, but at exactly 0 it
    // is NaN and the int cast below yields 0.
    float s = (float) (distance / (1.0 - 1.0 / Math.exp(distance / Math.E)));
    float y = 2f;
    Vector3f v = new Vector3f(npc.getPosition()).addLocal(0.0f, y, 0.0f);

    // The text is updated and added only within 100 units, the same range the label is visible
    // from.
    if (distance < 100f) {
      text.setFontsize((int) s);
      text.setFontColor(fcolor);
      text.setPosition(v);
      text.setText(t);
      player.addWorldElement(text);
    }
  }

  /**
   * For each animal type with at least two prolific animals of the player, the one nearest the
   * player becomes pregnant. Only one animal per type changes per call, so three prolific animals
   * give two pregnancies over two cycles and leave one waiting, since a pregnant animal is no
   * longer prolific.
   */
  private void procreation(Player player) {
    Map<Integer, List<Animal>> prolificMap = AnimalController.getProlificAnimals(player.getDbID());

    for (int npcType : prolificMap.keySet()) {
      // The list is copied so that sorting does not reorder the list held in the returned map.
      List<Animal> list = new ArrayList<>(prolificMap.get(npcType));

      if (list.size() < 2) {
        continue;
      }

      list.sort((a1, a2) -> sortByDistance(a1, a2, player));

      Animal partner1 = list.get(0);

      AnimalController.updateProlific(partner1, false);

      // Progress 1 rather than 0, because updatePregnancyProgress only advances values above 0.
      AnimalController.updatePregnancyProgress(partner1, 1);

      AnimalController.increaseRewardCounter(player);
      triggerEvent(new AnimalPregnantEvent(player, partner1));
    }
  }

  /**
   * Orders animals by distance to the player; an animal without an NPC compares equal to any
   * other.
   */
  private int sortByDistance(Animal a1, Animal a2, Player player) {
    Npc n1 = a1.getNpc();
    Npc n2 = a2.getNpc();

    if (n1 == null || n2 == null) {
      return 0;
    }

    float distance1 = player.getPosition().distance(n1.getPosition());
    float distance2 = player.getPosition().distance(n2.getPosition());

    return Float.compare(distance1, distance2);
  }

  /**
   * Advances each pregnant animal of the player by 6 units, while 0 means not pregnant and stays
   * 0. Past MIN_PREG_TIME an awake mother is reset to 0 and queued for birth, and a sleeping one
   * is set back by REV_PREG_TIME, so 5998 becomes 6004 and then 5884.
   */
  private void updatePregnancyProgress(Player player) {
    List<Animal> list = loadAnimals(player.getDbID());
    List<Animal> births = new ArrayList<>();

    for (Animal animal : list) {
      if (AnimalController.removeAnimalIfDead(animal)) {
        continue;
      }

      int pregnancyProgress = animal.getPregnancyProgress();

      if (pregnancyProgress > 0) {
        pregnancyProgress += PROGRESS_INTERVAL;
      }

      if (pregnancyProgress > MIN_PREG_TIME) {
        Npc npc = animal.getNpc();

        if (npc.isSleeping()) {
          pregnancyProgress -= REV_PREG_TIME;
        } else {
          pregnancyProgress = 0;
          births.add(animal);
        }
      }

      AnimalController.updatePregnancyProgress(animal, pregnancyProgress);
    }

    // Births run only after the loaded list has been walked in full, because each birth adds a new
    // animal.
    for (Animal mother : births) {
      giveBirth(player, mother);
    }
  }

  /**
   * Below the animal limit, spawns a young one of the mother's type 2 units ahead of her, facing
   * her view direction; it counts as offspring, earns a reward point and is given to the player.
   * At the limit the mother restarts at progress 1, so she tries again after another full term.
   */
  private void giveBirth(Player player, Animal animal) {
    if (AnimalController.removeAnimalIfDead(animal)) {
      return;
    }

    List<Animal> list = loadAnimals(player.getDbID());
    ResourceBundle bundle = getPlayerBundle(player);

    if (list.size() < getMaxOwnableAnimals()) {
      AnimalController.updatePregnancyProgress(animal, 0);

      Npc npc = animal.getNpc();
      Vector3f pos = new Vector3f(npc.getPosition()).addLocal(npc.getViewDirection().multLocal(2));
      Quaternion q = new Quaternion();

      q.lookAt(npc.getViewDirection());

      Animal newAnimal = spawnAnimal(player, npc.getTypeID(), pos, q);

      AnimalController.increaseOffspringCounter(player);
      AnimalController.increaseRewardCounter(player);
      triggerEvent(new AnimalBornEvent(player, newAnimal));
      changeOwner(player, newAnimal);
    } else {
      AnimalController.updatePregnancyProgress(animal, 1);
      triggerEvent(new PlayerAnimalLimitReachedEvent(player, getVal(bundle, "birth.fail")));
    }
  }

  /**
   * Spawns an NPC of the given type, gives it its default name (type text plus global ID) and
   * registers it with the controller for the player.
   */
  private Animal spawnAnimal(Player player, int type, Vector3f pos, Quaternion quat) {
    Npc newNpc = getWorld().spawnNpc((short) type, pos, quat);

    newNpc.setName(getNameOrDefault(player, newNpc));

    return AnimalController.newAnimal(player, newNpc);
  }

  /**
   * Reports that the player's points fall short of what AnimalType lists for this type; the item
   * is left in the world.
   */
  private void noReward(Player player, WorldItem item, int type) {
    String animalName = AnimalType.name(type);
    int requiredPoints = AnimalType.reward(type);
    int currentPoints = AnimalController.getRewardCounter(player);

    triggerEvent(new PlayerInsufficientPointsEvent(player, animalName, requiredPoints, currentPoints));
  }

  /**
   * Replaces the reward item with an animal of the given type at the item's position: the item is
   * destroyed, the animal spawned with the default rotation, the type's points deducted and the
   * animal given to the player.
   */
  private void rewardAction(Player player, WorldItem item, int type) {
    Vector3f pos = new Vector3f(item.getPosition());
    Quaternion q = new Quaternion();

    item.destroy();

    Animal newAnimal = spawnAnimal(player, type, pos, q);

    AnimalController.decRewardCounter(player, type);
    triggerEvent(new AnimalRewardEvent(player, newAnimal));
    changeOwner(player, newAnimal);
  }

  /**
   * Checks the animal limit before running the reward action mapped to the item's name; that
   * action's delegates are rewardAction and noReward.
   */
  private void processRewardAction(Player player, WorldItem item) {
    List<Animal> list = loadAnimals(player.getDbID());
    ResourceBundle bundle = getPlayerBundle(player);

    if (list.size() < getMaxOwnableAnimals()) {
      RewardAction action = RewardItems.getAction(item.getName());
      
      action.execute(player, item);
    } else {      
      triggerEvent(new PlayerAnimalLimitReachedEvent(player, getVal(bundle, "reward.fail")));
    }
  }

  /**
   * A null animal gives an empty name; otherwise the name comes from its NPC.
   */
  private static String getNameOrDefault(Player player, Animal animal) {
    if (animal == null) {
      return "";
    }

    return getNameOrDefault(player, animal.getNpc());
  }

  /**
   * Falls back to a generated name when the NPC has none: the bundle text for animal.<type name>,
   * a space and the NPC's global ID.
   */
  private static String getNameOrDefault(Player player, Npc npc) {
    if (npc == null) {
      return "";
    }

    ResourceBundle bundle = getPlayerBundle(player);
    String name = npc.getName();

    if (name.length() <= 0) {
      name = getVal(bundle, "animal." + AnimalType.name(npc.getTypeID())) + " " + npc.getGlobalID();
    }

    return name;
  }

  private static int getMaxOwnableAnimals() {
    return maxOwnableAnimals;
  }

  /*<<<<<<<<<<<<<<<<<<<< User & Admin Commands >>>>>>>>>>>>>>>>>>>>>*/
  @EventMethod(Threading.Async)
  public void onPlayerCommand(PlayerCommandEvent evt) {
    // Handlers are tried in order. For admins, the admin handler claims every command except an
    // unknown /abm subcommand, non-abm commands included; an unknown subcommand falls through to
    // the user handler and, if that does not know it either, to the debug handler. Non-admins
    // start at the user handler.
    if (processAdminOnlyCommands(evt)) {
      return;
    }

    if (processUserCommands(evt)) {
      return;
    }

    processDebugCommands(evt);
  }

  /*---------------------------- Admin Commands ----------------------------*/
  private boolean processAdminOnlyCommands(PlayerCommandEvent evt) {
    Player admin = evt.getPlayer();

    if (!admin.isAdmin()) {
      return false;
    }

    // Tokens split on spaces and slashes, so "/abm erase 12" gives abm, erase and 12.
    StringTokenizer st = new StringTokenizer(evt.getCommand(), " /");
    int noTokens = st.countTokens();

    // Returning true claims the command, which stops the chain in onPlayerCommand.
    if (noTokens < 2) {
      return true;
    }

    String cmd = st.nextToken();

    if (!"abm".equals(cmd)) {
      return true;
    }

    boolean ret = true;

    cmd = st.nextToken();
    switch (cmd) {
      case "admin":
        admin.sendTextMessage("processing admin commands");
        break;
      case "erase":
        if (st.countTokens() > 0) {
          // A non-numeric ID parses to 0 through getInteger and is passed on as 0.
          int playerId = getInteger(st.nextToken());
          AnimalController.deleteAllAnimalsFromPlayer(playerId);
        }
        break;
      case "changeowner":
        if (st.countTokens() > 1) {
          int playerId1 = getInteger(st.nextToken());
          int playerId2 = getInteger(st.nextToken());
          changeOwnerAllAnimals(admin, playerId1, playerId2);
        }
        break;
      case "rename":
      case "renaming":
        if (st.countTokens() > 0) {
          String bool = st.nextToken();
          // matches must cover the whole string, so only exactly true or false is accepted; any
          // other input is ignored without a message.
          if (bool.matches("^true|false$")) {
            settings.setProperty(PROP_RENAMING_ACTIVE, bool);
            // Saving and then reloading normalises the file and refreshes the boolean field before
            // the toggle reads it.
            saveSettings();
            loadSettings();
            toggleRenameAction();
            admin.sendTextMessage("[#ffff00]renaming set to [#7fff00]"
                + settings.getProperty(PROP_RENAMING_ACTIVE));
          }
        }
        break;
      case "rewsys":
        if (st.countTokens() > 0) {
          String bool = st.nextToken();
          if (bool.matches("^true|false$")) {
            settings.setProperty(PROP_REWARDS_ACTIVE, bool);
            saveSettings();
            loadSettings();
            toggleRewardSystem();
            admin.sendTextMessage("[#ffff00]reward system set to [#7fff00]"
                + settings.getProperty(PROP_REWARDS_ACTIVE));
          }
        }
        break;
      case "warpallhome":
        warpAllAnimalsHome();
        break;
      default:
        ret = false;
        break;
    }

    return ret;
  }

  /*---------------------------- User Commands ----------------------------*/
  private boolean processUserCommands(PlayerCommandEvent evt) {
    Player player = evt.getPlayer();
    StringTokenizer st = new StringTokenizer(evt.getCommand(), " /");
    int noTokens = st.countTokens();

    // Short and non-abm commands are claimed here too, so the debug handler only sees /abm
    // subcommands the user handler does not know.
    if (noTokens < 2) {
      return true;
    }

    String cmd = st.nextToken();

    if (!"abm".equals(cmd)) {
      return true;
    }

    boolean ret = true;

    cmd = st.nextToken();
    switch (cmd) {
      case "user":
        player.sendTextMessage("processing user commands");
        break;
      case "help":
        printHelp(player);
        break;
      case "count":
        if (st.countTokens() > 0) {
          countAnimals(player, st.nextToken());
        }
        break;
      case "list":
        if (st.countTokens() > 0) {
          listAnimals(player, st.nextToken());
        }
        break;
      case "warphome":
        if (st.countTokens() > 0) {
          warpHomeCommand(player, st.nextToken());
        }
        break;
      case "lang":
        if (st.countTokens() > 0) {
          String lang = st.nextToken();
          // Replaces the player's bundle with one for the given language code; later messages use
          // it until reconnect, when onPlayerConnectEvent restores the player's own language.
          ResourceBundle bundle = ResourceBundle.getBundle(ABMResourceBundle.class.getName(), new Locale(lang));

          removeBundle(player);
          player.setAttribute("abm_bundle", bundle);
        }
        break;
      case "label":
      case "labels":
      case "showlabel":
      case "showlabels":
        if (st.countTokens() > 0) {
          String onOff = st.nextToken();
          // Only exactly on or off is accepted, stored as a Boolean attribute that showLabel
          // reads.
          if (onOff.matches("off|on")) {
            player.setAttribute("abm_show_labels", "on".equals(onOff));
          }
        }
        break;
      case "chat":
      case "showchat":
        if (st.countTokens() > 0) {
          String onOff = st.nextToken();
          // Same on/off rule, stored as the Boolean attribute that chatMessage reads.
          if (onOff.matches("off|on")) {
            player.setAttribute("abm_show_chat_msg", "on".equals(onOff));
          }
        }
        break;
      default:
        ret = false;
        break;
    }

    return ret;
  }

  /*---------------------------- Count Animals ----------------------------*/
  private static void countAnimals(Player player, String animalType) {
    // The underline has one dash per heading character, so "Counting cow:" gets 13 dashes.
    String hl = "Counting " + animalType + ":";
    String us = String.join("", Collections.nCopies(hl.length(), "-"));

    player.sendTextMessage("");
    player.sendTextMessage("[#7fff00]" + hl);
    player.sendTextMessage("[#7fff00]" + us);

    List<Animal> animals = loadAnimals(player.getDbID());

    if (animals.size() < 1) {
      player.sendTextMessage("[#ffff00]  No animals found.");

      return;
    }

    // Grouping by type name skips animals without an NPC, while the total below counts the full
    // list.
    Map<String, List<Animal>> animalMap = createAnimalMap(animals);

    if ("all".equals(animalType)) {
      Set<String> names = animalMap.keySet();

      for (String name : names) {
        player.sendTextMessage("[#ffff00]  " + name + " count: [#7fff00]"
            + animalMap.get(name).size());
      }

      player.sendTextMessage("[#ffff00]  total: [#7fff00]" + animals.size()
          + "[#ffff00] of max. [#7fff00]" + getMaxOwnableAnimals());

    } else if (animalMap.containsKey(animalType)) {
      player.sendTextMessage("[#ffff00]  " + animalType + " count: [#7fff00]"
          + animalMap.get(animalType).size());
    } else {
      player.sendTextMessage("[#ffff00]  No animals of type [#7fff00]"
          + animalType + "[#ffff00] found.");
    }
  }

  /*---------------------------- List Animals ----------------------------*/
  private static void listAnimals(Player player, String animalType) {
    String hl = "Listing " + animalType + ":";
    String us = String.join("", Collections.nCopies(hl.length(), "-"));

    player.sendTextMessage("");
    player.sendTextMessage("[#7fff00]" + hl);
    player.sendTextMessage("[#7fff00]" + us);

    List<Animal> animals = loadAnimals(player.getDbID());

    if (animals.size() < 1) {
      player.sendTextMessage("[#ffff00]  No animals found.");

      return;
    }

    Map<String, List<Animal>> animalMap = createAnimalMap(animals);

    if ("all".equals(animalType)) {
      Collection<List<Animal>> lists = animalMap.values();

      for (List<Animal> subList : lists) {
        listAnimalsSubList(player, subList);
      }
    } else if (animalMap.containsKey(animalType)) {
      listAnimalsSubList(player, animalMap.get(animalType));
    } else {
      player.sendTextMessage("[#ffff00]  No animals of type [#7fff00]"
          + animalType + "[#ffff00] found.");
    }
  }

  /*---------------------------- UserCommand Helper ----------------------------*/
  private static void listAnimalsSubList(Player player, List<Animal> list) {
    // Numbering restarts at 1 for each type's list; animals without an NPC are skipped and take no
    // number.
    int lfd = 1;

    for (Animal animal : list) {
      Npc npc = animal.getNpc();

      if (npc == null) {
        continue;
      }

      String type = AnimalType.name(AnimalType.filterNpcType(npc.getTypeID()));
      Vector3f currentPosition = npc.getPosition();
      String distance = String.format("%3.0f", (currentPosition.distance(player.getPosition()) / 2f));
      String xPos = String.format("%4.0f", currentPosition.getX());
      String yPos = String.format("%4.0f", currentPosition.getY());
      String zPos = String.format("%4.0f", currentPosition.getZ());

      player.sendTextMessage("[#ffff00]  " + type + " "
          + String.format("%2d", lfd)
          + ": ID: [#7fff00]" + animal.getNpcId()
          + "[#ffff00], Pos: X[#7fff00]" + xPos
          + "[#ffff00], Y[#7fff00]" + yPos
          + "[#ffff00], Z[#7fff00]" + zPos
          + "[#ffff00] Dist: [#7fff00]" + distance
          + "m[#ffff00] (" + animal.getNpcName() + ")");
      lfd++;
    }
  }

  /*---------------------------- CountAnimals Helper ----------------------------*/
  private static Map<String, List<Animal>> createAnimalMap(List<Animal> animals) {
    // Groups animals by the name of their filtered NPC type; being a HashMap, the group order in
    // listings is not fixed.
    HashMap<String, List<Animal>> cntMap = new HashMap<>();

    for (Animal animal : animals) {
      Npc npc = animal.getNpc();

      if (npc == null) {
        continue;
      }

      String type = AnimalType.name(AnimalType.filterNpcType(npc.getTypeID()));

      cntMap.putIfAbsent(type, new ArrayList<>());
      cntMap.get(type).add(animal);
    }

    return cntMap;
  }

  /*---------------------------- Debug Command Helper ----------------------------*/
  private void listItems(Player player) {
    // Debug listing of every non-dummy world item with its related player's name and that player's
    // distance to the item.
    Collection<WorldItem> items = getWorld().getAllItems(null);

    for (WorldItem item : items) {
      if (!item.isDummy()) {
        player.sendTextMessage("item: " + item.getName() + " rel: " + item.getRelatedPlayer().getName());
        player.sendTextMessage("dist: " + item.getPosition().distance(item.getRelatedPlayer().getPosition()));
      }
    }
  }

  /*---------------------------- User Command Helper ----------------------------*/
  private void warpHomeCommand(Player player, String token) {
    // Accepts "all" or a numeric NPC ID; any other token parses to 0 and is ignored.
    if ("all".equals(token)) {
      warpAllPlayerAnimalsHome(player);

      return;
    }

    int animalId = getInteger(token);

    if (animalId > 0) {
      warpAnimalHome(player, animalId);
    }
  }

  private void warpAllPlayerAnimalsHome(Player player) {
    List<Animal> list = loadAnimals(player.getDbID());

    for (Animal animal : list) {
      warpAnimalHome(player, animal.getNpcId());
    }
  }

  /**
   * Teleports one NPC to its stored home, only when the NPC exists and the animal belongs to the
   * player.
   */
  private void warpAnimalHome(Player player, int animalId) {
    if (animalId < 1) {
      return;
    }

    Npc npc = getWorld().getNpc(animalId);

    if (npc == null) {
      return;
    }

    Animal animal = AnimalController.getAnimal(npc);

    if (!animal.isOwnedByPlayer(player.getDbID())) {
      return;
    }

    Vector3f targetPosition = animal.getHomeLocation();

    npc.setPosition(targetPosition);
  }

  /**
   * Admin variant: teleports every known animal that has a live NPC to its home, whoever owns it.
   */
  private void warpAllAnimalsHome() {
    Collection<Animal> list = loadAllAnimals();

    for (Animal animal : list) {
      Npc npc = getWorld().getNpc(animal.getNpcId());

      if (npc == null) {
        continue;
      }

      Vector3f pos = animal.getHomeLocation();

      // A NaN in any coordinate makes the sum NaN, so animals with an unset home are skipped;
      // (NaN, 5, 7) sums to NaN.
      if (Float.isNaN(pos.getX() + pos.getY() + pos.getZ())) {
        continue;
      }

      npc.setPosition(pos);
    }
  }

  /*<<<<<<<<<<<<<<<<<<<< Debugging Commands >>>>>>>>>>>>>>>>>>>>>*/
  private void processDebugCommands(PlayerCommandEvent evt) {
    // Reached only for /abm subcommands that no earlier handler claimed; unknown ones are ignored
    // without a message.
    Player player = evt.getPlayer();
    StringTokenizer st = new StringTokenizer(evt.getCommand(), " /");
    int noTokens = st.countTokens();

    if (noTokens < 2) {
      return;
    }

    String cmd = st.nextToken();

    if (!"abm".equals(cmd)) {
      return;
    }

    cmd = st.nextToken();
    switch (cmd) {
      case "debug":
        player.sendTextMessage("processing debug commands");
        break;
      case "items":
        listItems(player);
        break;
      case "pos":
        printPosition(player);
        break;
      case "procreation":
        procreation(player);
        break;
      case "helpfile":
        writeHelp(player);
        break;
      case "worlditems":
        exchangeRewardItems(player);
        break;
      case "mouseon":
        player.sendTextMessage("mouse cursor visible");
        player.setMouseCursorVisible(true);
        break;
      case "mouseoff":
        player.sendTextMessage("mouse cursor invisible");
        player.setMouseCursorVisible(false);
        break;
      default:
        break;
    }
  }

  /*---------------------------- Debug Helper ----------------------------*/
  private void printPosition(Player player) {
    player.sendTextMessage("pos:" + player.getChunkPosition() + " " + player.getBlockPosition() + " " + player.getPosition());
  }

  /*<<<<<<<<<<<<<<<<<<<< General Helpers >>>>>>>>>>>>>>>>>>>>>*/
  private Npc getNpc(int npcId) {
    // NPC lookup handed to AnimalMap in the constructor.
    return getWorld().getNpc(npcId);
  }

  /*---------------------------- Broadcasting Helper ----------------------------*/
  private static void chatMessage(Player player, String message) {
    // Respects the player's chat toggle; the attribute is set at spawn in initPlayer and is
    // unboxed here without a null check.
    if (!(boolean) player.getAttribute("abm_show_chat_msg")) {
      return;
    }

    player.sendTextMessage(message);
  }

  /*---------------------------- Animal Loading Helper ----------------------------*/
  private static List<Animal> loadAllAnimals() {
    return AnimalController.getAllAnimals();
  }

  private static List<Animal> loadAnimals(int loadPlayerId) {
    return AnimalController.getPlayersAnimals(loadPlayerId);
  }

  /*---------------------------- Animal Count Helper ----------------------------*/
  private static int countAnimals(int playerId) {
    // Owned-animal count used by the limit checks in changeOwner and changeOwnerAllAnimals.
    return loadAnimals(playerId).size();
  }

  /*---------------------------- Common Actions Helper ----------------------------*/
  private void renameAnimal(Player player, Animal animal, String p_newName) {
    // Renames the tagged animal; an empty or missing name clears the NPC name and stores the
    // generated default instead. The old name is read first so that the event can report it.
    if (AnimalController.removeAnimalIfDead(animal)) {
      return;
    }

    String oldName = animal.getNpcName();
    String newName = p_newName;

    if (newName == null || newName.equals("")) {
      animal.getNpc().setName("");
      newName = getNameOrDefault(player, animal.getNpc());
    }

    AnimalController.updateAnimalName(animal, newName);

    triggerEvent(new AnimalRenamedEvent(player, animal, oldName));
  }

  /**
   * Below the limit, the animal is given to the player: owner, name and home location are updated
   * and an event follows. The refusal text is read with getString rather than getVal, so a missing
   * owner.fail key raises MissingResourceException.
   */
  private void changeOwner(Player player, Animal animal) {
    if (countAnimals(player.getDbID()) < getMaxOwnableAnimals()) {
      AnimalController.updatePlayerId(animal, player.getDbID());
      AnimalController.updateAnimalName(animal, getNameOrDefault(player, animal));
      AnimalController.updateAnimalHomeLocation(animal);
      triggerEvent(new AnimalOwnerChangedEvent(player, animal));
    } else {
      triggerEvent(new PlayerAnimalLimitReachedEvent(player, getPlayerBundle(player).getString("owner.fail")));
    }
  }

  /*---------------------------- Admin Actions Helper ----------------------------*/
  private void changeOwnerAllAnimals(Player admin, int oldPlayerId, int newPlayerId) {
    // Moves animals one at a time while the target's count, reread for each animal, stays below
    // the limit; each animal after that stays with the old owner and triggers a limit message to
    // the admin.
    List<Animal> list = loadAnimals(oldPlayerId);

    for (Animal animal : list) {
      if (countAnimals(newPlayerId) < getMaxOwnableAnimals()) {
        String txt = "[#ffff00] Animal:" + animal.getNpcId()
            + " Old Player:" + animal.getPlayerId();
        AnimalController.updatePlayerId(animal, newPlayerId);
        admin.sendTextMessage(txt + " New Player:" + animal.getPlayerId());
      } else {
        triggerEvent(new PlayerAnimalLimitReachedEvent(admin, getPlayerBundle(admin).getString("owner.fail")));
      }
    }
  }

  /**
   * One help line per reward item: localized item name, action text and the points it costs.
   */
  private void printRewardList(Player player) {
    ResourceBundle bundle = getPlayerBundle(player);
    
    for (String itemName : RewardItems.getItems()) {
      String actionName = RewardItems.getAction(itemName).actionName();
      int points =  RewardItems.getAction(itemName).getRewardPoints();     

      player.sendTextMessage("* [#ffff00]" + getVal(bundle, "item." + itemName) + ": "
          + getVal(bundle, actionName) + "[#7fff00]" + points + "[#ffff00]" + getVal(bundle, "action.reward.rp"));
    }
  }

  private void printItemInteraction(Player player) {
    ResourceBundle bundle = getPlayerBundle(player);

    for (String itemName : InteractionItem.getItems()) {
      player.sendTextMessage("* [#ffff00]" + getVal(bundle, "item." + itemName) + ": "
          + getVal(bundle, InteractionItem.getAction(itemName).actionName()));
    }
  }

  /**
   * Prints the localized help to chat; the reward section and the point total appear only while
   * the reward system is active.
   */
  private void printHelp(Player player) {
    ResourceBundle bundle = getPlayerBundle(player);

    player.sendTextMessage("");
    player.sendTextMessage("");
    player.sendTextMessage("*************************************************************************");
    player.sendTextMessage(getVal(bundle, "help.title"));
    player.sendTextMessage("*************************************************************************");
    player.sendTextMessage("* ");
    player.sendTextMessage("* " + getVal(bundle, "help.descr.line1"));
    player.sendTextMessage("* " + getVal(bundle, "help.descr.line2"));
    player.sendTextMessage("* ");
    player.sendTextMessage("* " + "[#7fff00]" + getVal(bundle, "help.itemlist.head"));

    printItemInteraction(player);

    if (rewSysActive) {
      player.sendTextMessage("* ");
      player.sendTextMessage("* " + "[#7fff00]" + getVal(bundle, "help.rewardlist.head1"));
      player.sendTextMessage("* " + "[#7fff00]" + getVal(bundle, "help.rewardlist.head2"));

      printRewardList(player);

      player.sendTextMessage("* ");
      player.sendTextMessage("* [#ffff00]" + getVal(bundle, "reward.p1") + "[#7fff00]"
          + AnimalController.getRewardCounter(player) + "[#ffff00]" + getVal(bundle, "reward.p2"));
    }

    player.sendTextMessage("* ");
    player.sendTextMessage("* " + getVal(bundle, "help.readme"));
    player.sendTextMessage("*************************************************************************");
    player.sendTextMessage("");
    player.sendTextMessage(getVal(bundle, "help.scrollinfo"));
    player.sendTextMessage("");
  }

  /**
   * Writes the help to help_<language>.txt in the plugin folder through FW, deleting any existing
   * file first. Unlike printHelp it always includes the reward list and leaves out the player's
   * points.
   */
  private void writeHelp(Player player) {
    ResourceBundle bundle = getPlayerBundle(player);

    FW.defFilepath = getPath() + SEP + "help_" + bundle.getLocale().getLanguage() + ".txt";
    new File(FW.defFilepath).delete();

    FW.writeToFile("*************************************************************************");
    FW.writeToFile(getVal(bundle, "help.title"));
    FW.writeToFile("*************************************************************************");
    FW.writeToFile("");
    FW.writeToFile(getVal(bundle, "help.descr.line1"));
    FW.writeToFile(getVal(bundle, "help.descr.line2"));
    FW.writeToFile("");
    FW.writeToFile(getVal(bundle, "help.itemlist.head"));
    FW.writeToFile("***********************************");

    for (String itemName : InteractionItem.getItems()) {
      FW.writeToFile(getVal(bundle, "item." + itemName) + ": "
          + getVal(bundle, InteractionItem.getAction(itemName).actionName()));
    }

    FW.writeToFile("");
    FW.writeToFile(getVal(bundle, "help.rewardlist.head1"));
    FW.writeToFile(getVal(bundle, "help.rewardlist.head2"));
    FW.writeToFile("***********************************");

    for (String itemName : RewardItems.getItems()) {
      String actionName = RewardItems.getAction(itemName).actionName();
      int points =  RewardItems.getAction(itemName).getRewardPoints();     
            
      FW.writeToFile(getVal(bundle, "item." + itemName) + ": "
          + getVal(bundle, actionName) + points + getVal(bundle, "action.reward.rp"));
    }
  }

  /**
   * A missing key becomes a visible placeholder such as "(reward.ok: TRANSLATION MISSING)" instead
   * of an exception.
   */
  private static String getVal(ResourceBundle bundle, String key) {
    String value;

    try {
      value = bundle.getString(key);
    } catch (MissingResourceException ex) {
      value = "(" + key + ": TRANSLATION MISSING)";
    }

    return value;
  }

  /*<<<<<<<<<<<<<<<<<<<< Init / Close Helpers >>>>>>>>>>>>>>>>>>>>>*/
  private void initController() {
    AnimalController.enable(this, VERSION);
  }

  /*---------------------------- Player Bundle Helper ----------------------------*/
  private static ResourceBundle getPlayerBundle(Player player) {
    // The bundle is created on demand when the attribute is missing.
    ResourceBundle bundle = (ResourceBundle) player.getAttribute("abm_bundle");

    if (bundle == null) {
      bundle = initBundle(player);
    }

    return bundle;
  }

  private static ResourceBundle initBundle(Player player) {
    // Bundle for the player's language from ABMResourceBundle, stored as the abm_bundle attribute.
    ResourceBundle bundle = ResourceBundle.getBundle(ABMResourceBundle.class.getName(), new Locale(player.getLanguage()));

    player.setAttribute("abm_bundle", bundle);
    return bundle;
  }

  private static void removeBundle(Player player) {
    player.deleteAttribute("abm_bundle");
  }

  /*---------------------------- Player Init Helper ----------------------------*/
  private static void initPlayer(Player player) {
    // Defaults for a newly spawned player: one reusable 3D label, idle, and labels and chat
    // messages switched on.
    player.setAttribute("abm_3d_label", createLabel());
    player.setAttribute("abm_raycast_idle", true);
    player.setAttribute("abm_show_labels", true);
    player.setAttribute("abm_show_chat_msg", true);
  }

  /*---------------------------- GUI Helper ----------------------------*/
  private static void initGui(Player player) {
    // Builds the rename panel: a label and a text field of at most 32 characters, hidden until
    // tagAnimalToRenameAction shows it. Panel and field are stored as attributes so the event
    // handlers can find them.
    ResourceBundle bundle = getPlayerBundle(player);

    GuiTextField field = new GuiTextField(0.5f, 0.5f, true, 0.98f, 0.35f, true);

    field.setPivot(PivotPosition.Center);
    field.setColor(0x111111FF);
    field.setFontColor(0xAAAAAAFF);
    field.setFont(Font.DefaultMono_Bold);
    field.setBorderColor(0xAAAAAAFF);
    field.setMaxCharacters(32);
    field.setText("empty");
    field.setVisible(true);
    field.setListenForInput(true);

    GuiLabel label = new GuiLabel(0.01f, 0.99f, true);

    label.setPivot(PivotPosition.TopLeft);
    label.setFontColor(0xAAAAAAFF);
    label.setFont(Font.DefaultMono_Bold);
    label.setFontSize(40);
    label.setText(getVal(bundle, "label.rename"));
    label.setVisible(true);

    GuiPanel panel = new GuiPanel(0.5f, 0.5f, true, 0.45f, 0.15f, true);

    panel.setPivot(PivotPosition.Center);
    panel.addChild(label);
    panel.addChild(field);
    panel.setVisible(false);
    panel.setClickable(false);

    player.setAttribute("abm_rename_panel", panel);
    player.setAttribute("abm_rename_input", field);
    // All three elements are also added to the player one by one, besides being children of the
    // panel.
    player.addGuiElement(panel);
    player.addGuiElement(label);
    player.addGuiElement(field);

    // Records whether Esc was registered and key listening was on beforehand, so removeGui undoes
    // only what this method turned on.
    player.setAttribute("abm_previously_registered_key_esc", player.isKeyRegistered(1));
    player.setAttribute("abm_previously_input_listening", player.isListeningForKeyInput());

    boolean previouslyRegistered = (boolean) player.getAttribute("abm_previously_registered_key_esc");

    if (!previouslyRegistered) {
      player.registerKeys(new int[]{1});
    }

    boolean previouslyInputListening = (boolean) player.getAttribute("abm_previously_input_listening");

    if (!previouslyInputListening) {
      player.setListenForKeyInput(true);
    }
  }

  /**
   * One label per player, reused for whichever animal is shown; billboard text that is always
   * visible within 100 units.
   */
  private static World3DText createLabel() {
    World3DText text = new World3DText("");

    text.setFontColor(0x00AA00FF);
    text.setBillboard(true);
    text.setAlwaysVisible(true);
    text.setVisibleRange(100);

    return text;
  }

  private static void removeGui(Player player) {
    // Missing attributes count as not set beforehand, so Esc is unregistered and key listening
    // switched off.
    boolean previouslyRegistered = false;

    if (player.getAttribute("abm_previously_registered_key_esc") != null) {
      previouslyRegistered = (boolean) player.getAttribute("abm_previously_registered_key_esc");
    }

    if (!previouslyRegistered) {
      player.unregisterKeys(new int[]{1});
    }

    boolean previouslyInputListening = false;

    if (player.getAttribute("abm_previously_input_listening") != null) {
      previouslyInputListening = (boolean) player.getAttribute("abm_previously_input_listening");
    }

    if (!previouslyInputListening) {
      player.setListenForKeyInput(false);
    }

    player.deleteAttribute("abm_previously_registered_key_esc");
    player.deleteAttribute("abm_previously_input_listening");
    player.deleteAttribute("abm_3d_label");
    player.deleteAttribute("abm_rename_input");
    player.deleteAttribute("abm_rename_panel");
  }

  /*<<<<<<<<<<<<<<<<<<<< Misc. Helpers >>>>>>>>>>>>>>>>>>>>>*/
  private static int getInteger(String text) {
    // Null and non-numeric text such as "abc" both give 0, which checkSettings replaces with the
    // default and warpHomeCommand ignores.
    if (text == null) {
      text = "";
    }

    int value;

    try {
      value = Integer.parseInt(text);
    } catch (NumberFormatException ex) {
      value = 0;
    }

    return value;
  }

  /**
   * Load, normalise, then write back, so the file always holds valid values; a file that could not
   * be read is left for the administrator. The fields are read from the normalised properties.
   */
  private void loadSettings() {
    boolean loaded = loadPreferences(ABM_PREFS, settings);

    checkSettings();

    if (loaded) {
      savePreferences(ABM_PREFS, settings);
    }

    // The fields are read after normalising, so they hold valid values even when the file could
    // not be read.
    maxOwnableAnimals = getInteger(settings.getProperty(PROP_MAX_ANIMALS));
    renameActionActive = Boolean.parseBoolean(settings.getProperty(PROP_RENAMING_ACTIVE));
    rewSysActive = Boolean.parseBoolean(settings.getProperty(PROP_REWARDS_ACTIVE));
  }

  private void saveSettings() {
    savePreferences(ABM_PREFS, settings);
  }

  private void checkSettings() {
    // A missing, non-numeric or out-of-range limit such as 0 or 5000 becomes 50; values from 1 to
    // 1000 are kept.
    int maxAnimals = getInteger(settings.getProperty(PROP_MAX_ANIMALS));

    if (maxAnimals < 1 || maxAnimals > 1000) {
      settings.setProperty(PROP_MAX_ANIMALS, "50");
    }

    // A missing or invalid flag such as TRUE or yes becomes "true"; the value is written back
    // either way.
    String bool = settings.getProperty(PROP_RENAMING_ACTIVE, "true");

    if (!bool.matches("^true|false$")) {
      bool = "true";
    }

    settings.setProperty(PROP_RENAMING_ACTIVE, bool);

    bool = settings.getProperty(PROP_REWARDS_ACTIVE, "true");

    if (!bool.matches("^true|false$")) {
      bool = "true";
    }

    settings.setProperty(PROP_REWARDS_ACTIVE, bool);
  }

  /**
   * Reads <plugin path>/<filename>.xml into props; returns false when the plugin path is empty or
   * reading fails, and true otherwise.
   */
  private boolean loadPreferences(String filename, Properties props) {
    String path = getPath();

    if (path == null || path.length() < 1) {
      return false;
    }

    String filepath = path + SEP + filename + EXT;
    File file = new File(filepath);

    // On first start, an XML file is written from the current properties so the load below has
    // something to read. A read error leaves the properties as they were and returns false.
    if (!file.exists()) {
      savePreferences(filename, props);
    }

    try (InputStream in = new FileInputStream(file)) {
      props.loadFromXML(in);
    } catch (IOException ex) {
      return false;
    }

    return true;
  }

  /**
   * Writes props as UTF-8 XML to <plugin path>/<filename>.xml, replacing the old content; IO
   * errors are ignored, so after a failure the settings exist only in memory.
   */
  private void savePreferences(String filename, Properties props) {
    String path = getPath();

    if (path == null || path.length() < 1) {
      return;
    }

    String filepath = path + SEP + filename + EXT;
    File file = new File(filepath);

    try {
      // Parent folders and the file are created first so that the stream below can open it.
      file.getParentFile().mkdirs();
      file.createNewFile();
    } catch (IOException ex) {
    }

    try (OutputStream out = new FileOutputStream(file, false)) {
      props.storeToXML(out, "", StandardCharsets.UTF_8.name());
      out.flush();
    } catch (IOException ex) {
    }
  }
}
