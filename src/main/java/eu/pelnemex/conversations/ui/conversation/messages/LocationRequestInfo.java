/*
 * Reduces a message body to whether it carries a location-request marker, which kind it asks for
 * and whether it was answered, using case-sensitive substring checks.
 */
package eu.pelnemex.conversations.ui.conversation.messages;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import kotlin.text.Regex;
import kotlin.text.StringsKt;

/**
 * Parsed location-request marker from a message body.
 *
 * <p>Markers use the prefix {@code moya.location.request} followed by optional dotted
 * suffixes.
 */
public final class LocationRequestInfo {
    /**
     * Accepts the prefix followed by any number of dot-separated word segments; parse uses plain
     * substring checks instead.
     */
    public static final Regex MARKER_REGEX = new Regex("moya\\.location\\.request(\\.\\w+)*");
    public final LocationRequestKind kind;
    public final boolean answered;

    public LocationRequestInfo(LocationRequestKind kind, boolean answered) {
        this.kind = kind;
        this.answered = answered;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) return true;
        if (!(object instanceof LocationRequestInfo)) return false;
        LocationRequestInfo that = (LocationRequestInfo) object;
        return this.kind == that.kind && this.answered == that.answered;
    }

    @Override
    public final int hashCode() {
        // 1231 and 1237 are the values Boolean.hashCode uses for true and false.
        return kind.hashCode() * 31 + (answered ? 1231 : 1237);
    }

    @NonNull
    @Override
    public final String toString() {
        return "LocationRequestInfo(kind=" + kind + ", answered=" + answered + ")";
    }

    public static final class Companion {
        @Nullable
        public static LocationRequestInfo parse(@Nullable String body) {
            if (body == null || !StringsKt.contains(body, "moya.location.request", false)) {
                return null;
            }
            // Only the GPS success marker counts as answered, so a PICKER result is never
            // answered.
            boolean answered = StringsKt.contains(body, "moya.location.request.gps.success", false);
            LocationRequestKind kind =
                    StringsKt.contains(body, "moya.location.request.gps", false)
                            ? LocationRequestKind.GPS
                            : LocationRequestKind.PICKER;
            return new LocationRequestInfo(kind, answered);
        }
    }
}
