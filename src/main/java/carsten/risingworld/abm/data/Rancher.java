package carsten.risingworld.abm.data;

/**
 * A player as an owner of animals: name, reward points and the count of animals born to them.
 */
public class Rancher {

  private final int playerId;
  private String playerName;
  private int rewardPoints;
  private int offspring;

  public Rancher(int playerId, String playerName, int rewardPoints, int offspring) {
    this.playerId = playerId;
    this.playerName = playerName;
    this.rewardPoints = rewardPoints;
    this.offspring = offspring;
  }

  public int getPlayerId() {
    return playerId;
  }

  public String getPlayerName() {
    return playerName;
  }

  public void setPlayerName(String name) {
    playerName = name;
  }

  public int getRewardPoints() {
    return rewardPoints;
  }

  public void addRewardPoints(int points) {
    rewardPoints += points;
  }

  public int getOffspring() {
    return offspring;
  }

  public void incOffspring() {
    offspring++;
  }
}
