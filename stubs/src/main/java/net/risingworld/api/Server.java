// Stand-in for the game server's plug-in API: not the game's code, a plain replacement to run the plug-in.
package net.risingworld.api;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.risingworld.api.events.Event;
import net.risingworld.api.events.EventMethod;
import net.risingworld.api.events.Listener;
import net.risingworld.api.objects.Player;

/**
 * The server: its connected players, the registered listeners and the world.
 */
public class Server {

  final Map<String, Player> players = new LinkedHashMap<>();
  final List<Listener> listeners = new ArrayList<>();
  final World world = new World();

  public Collection<Player> getAllPlayers() {
    return new ArrayList<>(players.values());
  }

  /**
   * Calls every registered listener's event method whose parameter takes the event.
   */
  void trigger(Event event) {
    for (Listener listener : new ArrayList<>(listeners)) {
      for (Method method : listener.getClass().getMethods()) {
        if (method.isAnnotationPresent(EventMethod.class) && method.getParameterCount() == 1
            && method.getParameterTypes()[0].isInstance(event)) {
          try {
            method.invoke(listener, event);
          } catch (IllegalAccessException ex) {
            throw new IllegalStateException(ex);
          } catch (InvocationTargetException ex) {
            throw new IllegalStateException(ex.getCause());
          }
        }
      }
    }
  }
}
