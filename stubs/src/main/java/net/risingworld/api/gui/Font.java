// Stand-in for the game server's plug-in API: not the game's code, a plain replacement to run the plug-in.
package net.risingworld.api.gui;

/**
 * The fonts of GUI texts.
 */
public enum Font {
  DefaultMono_Bold
}
