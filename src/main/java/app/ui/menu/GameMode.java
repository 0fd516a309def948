/*
 * Declares one game mode constant, GAME, with no behaviour.
 */
package app.ui.menu;

public enum GameMode
{
    GAME
}
