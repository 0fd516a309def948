/*
 * The seven days, Monday first, each of which a GameSchedule switches on or off.
 */
package games;

/**
 * Days of a game's alert schedule. toString() is each day's key in the schedule file.
 */
public enum Weekday {
    MONDAY, TUESDAY, WEDNESDAY, THURSDAY, FRIDAY, SATURDAY, SUNDAY
}
