package carsten.risingworld.abm.data;

/**
 * The farm animal types: the NPC type ids of the adult and the young one, and the reward points
 * that one of them costs.
 */
public enum AnimalType {
  CHICKEN(5, 1, 2),
  PIG(10, 3, 4),
  SHEEP(10, 5, 6),
  GOAT(10, 7, 8),
  COW(20, 9, 10);

  private final int reward;
  private final int[] npcTypes;

  AnimalType(int reward, int... npcTypes) {
    this.reward = reward;
    this.npcTypes = npcTypes;
  }

  /**
   * The type that the NPC type id belongs to, or null for an animal of no farm type.
   */
  public static AnimalType of(int npcType) {
    for (AnimalType type : values()) {
      for (int id : type.npcTypes) {
        if (id == npcType) {
          return type;
        }
      }
    }

    return null;
  }

  /**
   * The lower-case type name, "other" for no farm type.
   */
  public static String name(int npcType) {
    AnimalType type = of(npcType);

    return type == null ? "other" : type.name().toLowerCase();
  }

  public static int reward(int npcType) {
    AnimalType type = of(npcType);

    return type == null ? 0 : type.reward;
  }

  /**
   * Maps each NPC type id of a farm type to that type's first id; other ids stay.
   */
  public static int filterNpcType(int npcType) {
    AnimalType type = of(npcType);

    return type == null ? npcType : type.npcTypes[0];
  }

  public int getNpcType() {
    return npcTypes[0];
  }
}
