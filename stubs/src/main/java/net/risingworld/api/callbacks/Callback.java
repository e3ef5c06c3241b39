// Stand-in for the game server's plug-in API: not the game's code, a plain replacement to run the plug-in.
package net.risingworld.api.callbacks;

/**
 * Receives the result of an asynchronous call.
 */
public interface Callback<T> {

  void onCall(T result);
}
