// Stand-in for the game server's plug-in API: not the game's code, a plain replacement to run the plug-in.
package net.risingworld.api.events;

/**
 * How an event method is called; the stand-in calls every one at once.
 */
public enum Threading {
  Async
}
