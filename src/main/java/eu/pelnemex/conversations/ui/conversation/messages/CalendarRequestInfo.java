package eu.pelnemex.conversations.ui.conversation.messages;

import kotlin.text.Regex;
import kotlin.text.StringsKt;

/**
 * Parsed form of a calendar request marker found in a message body: which kind of value is
 * requested and whether the request was answered.
 */
public final class CalendarRequestInfo {

  public CalendarRequestInfo(CalendarRequestKind kind, boolean answered) {
    this.kind = kind;
    this.answered = answered;
  }

  /**
   * Equality depends only on kind and answered.
   */
  public final boolean equals(Object other) {
    if (this == other) {
      return true;
    }
    if (!(other instanceof CalendarRequestInfo)) {
      return false;
    }
    CalendarRequestInfo that = (CalendarRequestInfo) other;
    return this.kind == that.kind && this.answered == that.answered;
  }

  public final int hashCode() {
    // 1231 and 1237 are the same values Boolean.hashCode uses for true and false.
    return (this.kind.hashCode() * 31) + (this.answered ? 1231 : 1237);
  }

  public final String toString() {
    return "CalendarRequestInfo(kind=" + this.kind + ", answered=" + this.answered + ')';
  }

  public final CalendarRequestKind kind;

  /** The request was answered (success marker in the text). */
  public final boolean answered;

  /** Matches a request marker together with any dotted suffixes. */
  public static final Regex MARKER_REGEX = new Regex("moya\\.calendar\\.request(\\.\\w+)*");

  public static final class Companion {

    /**
     * Returns null when the body has no request marker. A success marker makes the request
     * answered; the kind falls back to {@link CalendarRequestKind#DATE_TIME}.
     */
    public static CalendarRequestInfo parse(String body) {
      // Null or marker-free bodies yield null, never a default request.
      if (body == null) {
        return null;
      }
      if (!StringsKt.contains(body, "moya.calendar.request", false)) {
        return null;
      }
      // An answered body takes its kind from the success suffixes alone; plain date or time
      // suffixes are then ignored.
      boolean answered =
          StringsKt.contains(body, "moya.calendar.request.success", false);
      CalendarRequestKind kind;
      if (answered) {
        // Date is tested before time, so a body holding both resolves to DATE.
        if (StringsKt.contains(body, "moya.calendar.request.success.date", false)) {
          kind = CalendarRequestKind.DATE;
        } else if (StringsKt.contains(body, "moya.calendar.request.success.time", false)) {
          kind = CalendarRequestKind.TIME;
        } else {
          kind = CalendarRequestKind.DATE_TIME;
        }
      } else if (StringsKt.contains(body, "moya.calendar.request.date", false)) {
        kind = CalendarRequestKind.DATE;
      } else if (StringsKt.contains(body, "moya.calendar.request.time", false)) {
        kind = CalendarRequestKind.TIME;
      } else {
        kind = CalendarRequestKind.DATE_TIME;
      }
      return new CalendarRequestInfo(kind, answered);
    }
  }
}
