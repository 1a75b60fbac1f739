/*
 * Rounds epoch-millisecond end times down to a whole minute.
 */
package app.dashboard;

/**
 * Time helpers for recordings.
 */
public class TimeUtils {

    /** A recording ends at the start of the minute its end time falls in (seconds dropped). */
    public static long adjustEndTime(long endTime) {
        // Example: 125_500 minus 5_500 gives 120_000.
        return endTime - endTime % 60_000L;
    }
}
