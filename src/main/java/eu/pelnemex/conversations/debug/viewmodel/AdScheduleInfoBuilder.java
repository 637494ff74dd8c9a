/*
 * Builds a multi-line text report of the ad client's scheduling state for a debug dialog. build
 * reads settings and times from ad preferences, then walks the ad playlist and compares each ad's
 * next show time with the current Unix time. Time spans are turned into readable text by
 * Companion.prettyTime, which takes a count of seconds.
 */
package eu.pelnemex.conversations.debug.viewmodel;

import android.content.Context;

import com.bralerel.videoadlib.controller.VideoAdHelper;
import com.bralerel.videoadlib.models.Advertisement;
import com.bralerel.videoadlib.utility.AdPreferencesKt;
import com.bralerel.videoadlib.utility.Util;

import java.util.List;

public final class AdScheduleInfoBuilder {
    public final Context context;

    public AdScheduleInfoBuilder(Context context) {
        this.context = context;
    }

    /**
     * What the ad client schedules by: the ad-free time after it starts, the interval between ads,
     * the last play, and when each ad of the playlist can show next (VideoAdHelper.nextExposeTime).
     */
    public final String build() {
        long now = Util.Companion.getCurrentDateTimeUnix();
        // A stored time of zero means unset, so it prints "-" instead of being formatted as a
        // date.
        long initialised = AdPreferencesKt.getInitialisationTime(context);
        StringBuilder info = new StringBuilder()
                .append("Ads debugging: ").append(AdPreferencesKt.getAdsDebug(context)).append('\n')
                .append("Ad free time: ").append(Companion.prettyTime(AdPreferencesKt.getAdFreeTime(context)))
                .append(" from ").append(initialised == 0 ? "-" : Util.Companion.formatUnix(initialised)).append('\n')
                .append("Interval between ads: ").append(Companion.prettyTime(AdPreferencesKt.getIntervalBetweenAds(context))).append('\n');
        long lastPlayed = AdPreferencesKt.getLastPlayedTime(context);
        // Zero again means no ad has played yet.
        info.append("Last ad played: ").append(lastPlayed == 0 ? "never" : Util.Companion.formatUnix(lastPlayed)).append('\n');
        List<Advertisement> ads = VideoAdHelper.INSTANCE.getAdsList(context);
        // A null or empty playlist ends the report after the general lines, with a closing line in
        // place of the per-ad lines.
        if (ads == null || ads.isEmpty()) {
            return info.append("No ads in the playlist").toString();
        }
        for (Advertisement ad : ads) {
            // Zero means the ad cannot show. A time at or before now means it can show now. A
            // later time prints the seconds left through prettyTime.
            long next = VideoAdHelper.INSTANCE.nextExposeTime(context, ad);
            info.append("Ad ").append(ad.getVapId()).append(": ")
                    .append(next == 0 ? "not showable (not downloaded, ended or shown enough)"
                            : next <= now ? "can show now" : "next in " + Companion.prettyTime(next - now))
                    .append('\n');
        }
        return info.toString();
    }

    public static final class Companion {
        /**
         * Picks the largest unit whose value exceeds 1.2 and prints it with one decimal in the
         * default locale. For example, 5400 seconds gives 1.5 hours, and 72 seconds gives 1.2
         * minutes, which is not above 1.2, so it prints "72 seconds".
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
                return String.format("%s seconds", seconds);
            }
        }
    }
}
