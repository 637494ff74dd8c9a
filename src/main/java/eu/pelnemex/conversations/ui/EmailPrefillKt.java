/*
 * Parses typed recipient text into a normalised address and an optional display name. Both "Name
 * <address>" and bare-address forms are accepted. parseEmailInput does the work, and
 * looksLikeValidEmail simply checks that it gives a non-null result. tryAddRecipient adds a parsed
 * address to RecipientState. It hands rejected input, or an address in the configured own domain,
 * to the callback, and ignores duplicates silently.
 */
package eu.pelnemex.conversations.ui;

import eu.pelnemex.conversations.Config;

import java.util.Locale;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.text.MatchResult;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

public final class EmailPrefillKt {
    public static final Regex EMAIL_PATTERN = new Regex("^[A-Za-z0-9!#$%&'*+/=?^_`{|}~.-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
    public static final Regex VCARD_EMAIL_PATTERN = new Regex("^(.+?)\\s*<([A-Za-z0-9!#$%&'*+/=?^_`{|}~.-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,})>$");

    public static final boolean looksLikeValidEmail(String str) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(str, "<this>");
        return parseEmailInput(StringsKt.trim(str).toString()) != null;
    }

    public static final Pair<String, String> parseEmailInput(String str) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(str, "<this>");
        String strTrim = StringsKt.trim(str).toString();
        MatchResult match = VCARD_EMAIL_PATTERN.matchEntire(strTrim);
        // The bracket form is tried first, so its name is kept whenever it matches.
        if (match != null) {
            String strTrim2 = StringsKt.trim(match.getGroupValues().get(1)).toString();
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(strTrim2, "trim(...)");
            // Only the address is lowercased; the name keeps its case, and a blank name becomes
            // null.
            String strToLowerCase = match.getGroupValues().get(2).toLowerCase(Locale.ROOT);
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(strToLowerCase, "toLowerCase(...)");
            return new Pair<>(strToLowerCase, kotlin.text.StringsKt.isBlank(strTrim2) ? null : strTrim2);
        }
        String strToLowerCase2 = strTrim.toLowerCase(Locale.ROOT);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(strToLowerCase2, "toLowerCase(...)");
        if (EMAIL_PATTERN.matches(strToLowerCase2)) {
            return new Pair<>(strToLowerCase2, null);
        }
        // Empty, whitespace-only or malformed input all end here with null.
        return null;
    }

    public static final void tryAddRecipient(String str, RecipientState recipientState, Function0<Unit> function0) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(str, "<this>");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(recipientState, "recipientState");
        Pair<String, String> parsed = parseEmailInput(str);
        if (parsed == null) {
            function0.invoke();
            return;
        }
        String email = parsed.component1();
        String name = parsed.component2();
        // An own-domain address is refused through the callback, the same way as unparseable
        // input. The suffix test is case-sensitive, but the parsed address is already lowercase.
        if (StringsKt.endsWith(email, "@" + Config.EMAIL_DOMAIN, false)) {
            function0.invoke();
        } else {
            // A duplicate returns without calling the callback, so it looks the same to the caller
            // as a successful add.
            if (recipientState.emails.contains(email)) {
                return;
            }
            // With no display name, the address itself is used as the name.
            recipientState.add(email, name != null ? name : email, null);
        }
    }
}
