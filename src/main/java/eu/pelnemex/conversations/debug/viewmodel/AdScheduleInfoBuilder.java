package eu.pelnemex.conversations.debug.viewmodel;

import android.content.Context;

public final class AdScheduleInfoBuilder {
    public final Context context;

    public AdScheduleInfoBuilder(Context context) {
        this.context = context;
    }

    public static final class Companion {
        /**
         * Picks the largest unit whose value exceeds 1.2, so 5400 seconds gives "1.5 hours" and 60
         * seconds stays "60 seconds".
         */
        public static String prettyTime(final long seconds) {
            final double minutes = seconds / 60.0;
            final double hours = minutes / 60.0;
            final double days = hours / 24.0;
            if (days > 1.2) {
                return String.format("%.1f days", days);
            } else if (hours > 1.2) {
                return String.format("%.1f hours", hours);
            } else if (minutes > 1.2) {
                return String.format("%.1f minutes", minutes);
            } else {
                // Raw seconds are shown whole, without a decimal place.
                return String.format("%s seconds", seconds);
            }
        }
    }
}
