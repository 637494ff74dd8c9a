/*
 * Keeps navigation entries in a table keyed by each entry's key string. An entry is stored only
 * when its key is not blank. It replaces an existing entry under the same key only when the caller
 * passes true.
 */
package eu.pelnemex.conversations.ui;

import java.util.Hashtable;

public final class NavigationRegister {
    public final Hashtable register = new Hashtable();

    public final void register(final RegisterEntry entry, boolean z) {
        String str = entry.getKey();
        int i = 0;
        boolean z2 = false;
        int length = str.length() - 1;
        // Skip leading and trailing whitespace to check that the key is not blank
        while (i <= length) {
            // Characters at or below a space, control characters included, count as blank; the
            // scan first moves i forward, then moves length back from the end.
            boolean z3 = str.charAt(!z2 ? i : length) <= ' ';
            if (!z2) {
                if (!z3) {
                    z2 = true;
                } else {
                    i++;
                }
            } else if (!z3) {
                break;
            } else {
                length--;
            }
        }
        // With key "  " the trimmed text is empty and nothing is stored; with key "home" already
        // present and z false the old entry stays. The untrimmed key is what gets stored.
        if (str.subSequence(i, length + 1).toString().length() != 0 && (z || this.register.get(str) == null)) {
            this.register.put(str, entry);
        }
    }
}
