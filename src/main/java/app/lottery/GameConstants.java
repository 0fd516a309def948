/*
 * Holds the default ballset, a mutable static set to "lotto".
 */
package app.lottery;

public abstract class GameConstants {
    public static String DEFAULT_BALLSET = "lotto";
}
