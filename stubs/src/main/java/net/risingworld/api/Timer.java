// Stand-in for the game server's plug-in API: not the game's code, a plain replacement to run the plug-in.
package net.risingworld.api;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs a task every interval seconds of game time after its delay, until it is killed or has run
 * its repetitions (-1 for no end). Game time passes only on the console's tick.
 */
public class Timer {

  static final List<Timer> started = new ArrayList<>();
  static float time;

  private final float interval;
  private final float delay;
  private int repetitions;
  private final Runnable task;
  private float next;

  public Timer(float interval, float delay, int repetitions, Runnable task) {
    this.interval = interval;
    this.delay = delay;
    this.repetitions = repetitions;
    this.task = task;
  }

  public void start() {
    next = time + delay;
    started.add(this);
  }

  public void kill() {
    started.remove(this);
  }

  public float getInterval() {
    return interval;
  }

  static void tick(int seconds) {
    for (int i = 0; i < seconds; i++) {
      time++;

      for (Timer timer : new ArrayList<>(started)) {
        while (started.contains(timer) && timer.next <= time) {
          timer.next += timer.interval;
          timer.task.run();

          if (timer.repetitions > 0 && --timer.repetitions == 0) {
            timer.kill();
          }
        }
      }
    }
  }
}
