package carsten.risingworld.abm.action;

import carsten.risingworld.abm.data.Animal;
import carsten.risingworld.abm.data.AnimalType;
import java.util.Arrays;
import java.util.List;
import java.util.function.BiConsumer;
import net.risingworld.api.objects.Player;

/**
 * One food each, named like its item, with the animal types that eat it.
 */
public enum FeedAction implements AnimalInteraction {
  WHEAT(AnimalType.SHEEP, AnimalType.GOAT, AnimalType.COW),
  CARROT(AnimalType.PIG, AnimalType.GOAT),
  CORN(AnimalType.CHICKEN, AnimalType.PIG);

  private final List<AnimalType> eaters;
  private BiConsumer<Player, Animal> feed;
  private BiConsumer<Player, Animal> noThanks;

  FeedAction(AnimalType... eaters) {
    this.eaters = Arrays.asList(eaters);
  }

  public void setDelegates(BiConsumer<Player, Animal> feed, BiConsumer<Player, Animal> noThanks) {
    this.feed = feed;
    this.noThanks = noThanks;
  }

  /**
   * Feeds an animal whose type eats this food; any other says no thanks.
   */
  @Override
  public void execute(Player player, Animal animal) {
    if (eaters.contains(AnimalType.of(animal.getNpc().getTypeID()))) {
      feed.accept(player, animal);
    } else {
      noThanks.accept(player, animal);
    }
  }

  @Override
  public String actionName() {
    return "action.feed." + name().toLowerCase();
  }
}
