/*
 * Holds one backup file entry as string fields and turns its size and creation time into display
 * text. It gives empty text when a value is missing or cannot be parsed.
 */
package eu.pelnemex.conversations.ui.backup;

import android.content.Context;
import android.text.format.DateUtils;

import eu.pelnemex.conversations.parser.AbstractParser;
import eu.pelnemex.conversations.utils.UIHelper;

import java.text.ParseException;

public final class RestoreFileItemFromDrive {
    public static final int $stable = 8;
    public String createdTime;

    public String id;

    public String name;

    public String size;

    /**
     * Size is expected as a decimal byte count; null or non-numeric text gives an empty string.
     */
    public final String getSizeText() {
        String str = this.size;
        if (str == null) {
            return "";
        }
        try {
            return UIHelper.filesizeToString(Long.parseLong(str));
        } catch (NumberFormatException unused) {
            return "";
        }
    }

    /**
     * Returns null when the time is missing or cannot be parsed.
     */
    public final Long getUploadedTime() {
        try {
            String str = this.createdTime;
            if (str != null) {
                return Long.valueOf(AbstractParser.Companion.parseTimestamp(str));
            }
            return null;
        } catch (ParseException unused) {
            return null;
        }
    }

    public final String getUploadedTimeText(Context context) {
        Long uploadedTime = getUploadedTime();
        if (uploadedTime != null) {
            long jLongValue = uploadedTime.longValue();
            // Flags 21 combine FORMAT_SHOW_TIME (1), FORMAT_SHOW_YEAR (4) and FORMAT_SHOW_DATE
            // (16), so the date, year and time are all shown.
            String strFormatDateTime = DateUtils.formatDateTime(context, jLongValue, 21);
            return strFormatDateTime;
        }
        return "";
    }

    /** Items without an id are placeholders for the list's loading row. */
    public final boolean isDummyForListLoader() {
        return this.id == null;
    }
}
