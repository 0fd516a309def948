/*
 * Holds one game's alert switch and a per-weekday on/off map; the constructor fills every day with
 * false, so a new schedule alerts on no day until setDayOn or setDays turns days on.
 */
package games;

import java.util.EnumMap;
import java.util.Map;

/**
 * Result alerts of one game: whether they are on and on which draw days.
 */
public class GameSchedule {
    private GameType gameType;
    private boolean notificationOn;
    private final Map<Weekday, Boolean> days = new EnumMap<>(Weekday.class);

    public GameSchedule() {
        for (Weekday day : Weekday.values()) {
            days.put(day, false);
        }
    }

    public GameType getGameType() {
        return gameType;
    }

    public void setGameType(GameType gameType) {
        this.gameType = gameType;
    }

    public boolean isNotificationOn() {
        return notificationOn;
    }

    public void setNotificationOn(boolean notificationOn) {
        this.notificationOn = notificationOn;
    }

    public boolean isDayOn(Weekday day) {
        // Unboxes the stored Boolean, so it throws only if setDays stored a null value for the
        // day.
        return days.get(day);
    }

    public void setDayOn(Weekday day, boolean on) {
        days.put(day, on);
    }

    /**
     * The live day map: changing an entry changes the schedule.
     */
    public Map<Weekday, Boolean> getDays() {
        return days;
    }

    /**
     * Copies another schedule's chosen days into this one.
     */
    public void setDays(Map<Weekday, Boolean> selection) {
        // Only days present in selection change; the others keep their value.
        days.putAll(selection);
    }
}
