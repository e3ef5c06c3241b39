// Stand-in for the game server's plug-in API: not the game's code, a plain replacement to run the plug-in.
package net.risingworld.api.events;

/**
 * Base class of every event, the server's and a plug-in's own.
 */
public abstract class Event {
}
