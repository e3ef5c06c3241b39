// Stand-in for the game server's plug-in API: not the game's code, a plain replacement to run the plug-in.
package net.risingworld.api.events;

/**
 * Marks a class whose event methods the server calls once it is registered.
 */
public interface Listener {
}
