// Stand-in for the game server's plug-in API: not the game's code, a plain replacement to run the plug-in.
package net.risingworld.api.gui;

/**
 * The point of a GUI element that its position places.
 */
public enum PivotPosition {
  Center, TopLeft
}
