/*
 * Lists the games that can have a result-alert schedule, one constant each.
 */
package games;

/**
 * The games a result alert can be set for. toString() names each game's schedule file.
 */
public enum GameType {
    LOTTO, LORLAVAN, PICK3, DAILY, SPORT, SPORT8
}
