/*
 * Turns a minute-of-day count into today's timestamp at that hour and minute.
 */
package eu.pelnemex.conversations.ui;

import java.util.Calendar;

public final class TimePreference {
    public static final long minutesToTimestamp(long j) {
        Calendar instance = Calendar.getInstance();
        // Wraps at 1440 minutes per day: 1500 gives 60, so 01:00; seconds keep their current
        // values.
        long j2 = j % 1440;
        instance.set(11, (int) (j2 / 60));
        instance.set(12, (int) (j2 % 60));
        return instance.getTimeInMillis();
    }
}
