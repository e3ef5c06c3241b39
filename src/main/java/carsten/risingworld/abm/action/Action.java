package carsten.risingworld.abm.action;

import carsten.risingworld.abm.data.Animal;
import java.util.function.BiConsumer;
import net.risingworld.api.objects.Player;

/**
 * The interactions other than feeding; each runs the plug-in's method handed in as delegate.
 */
public enum Action implements AnimalInteraction {
  FOLLOW,
  RENAME,
  REWARDPOINTS;

  /**
   * Past this distance a following animal is set beside its player.
   */
  private static final float MAX_DISTANCE = 50f;

  private BiConsumer<Player, Animal> delegate;

  public void setDelegate(BiConsumer<Player, Animal> delegate) {
    this.delegate = delegate;
  }

  @Override
  public void execute(Player player, Animal animal) {
    delegate.accept(player, animal);
  }

  @Override
  public String actionName() {
    return "action." + name().toLowerCase();
  }

  public float getMaxDistance() {
    return MAX_DISTANCE;
  }
}
