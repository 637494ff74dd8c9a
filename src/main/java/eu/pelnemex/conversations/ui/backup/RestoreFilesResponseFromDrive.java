/*
 * Mirrors one page of a files-list reply, with the token for the next page and the parsed file
 * entries.
 */
package eu.pelnemex.conversations.ui.backup;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class RestoreFilesResponseFromDrive {
    public static final int $stable = 8;
    public boolean incompleteSearch;
    public String kind;
    public String nextPageToken;

    /**
     * Starts empty, so a response built on failure has no files.
     */
    public List<RestoreFileItemFromDrive> files = new ArrayList();

    /** Drops entries that Gson did not deserialize into file items. */
    public final void fixFilesList() {
        ArrayList arrayList = new ArrayList();
        for (Object item : this.files) {
            try {
                if (item instanceof RestoreFileItemFromDrive) {
                    arrayList.add(item);
                }
            } catch (ClassCastException e) {
                Log.e("RestoreFilesResponse", "Error parsing file item", e);
            }
        }
        // Swaps in a new list rather than editing the old one in place.
        this.files = arrayList;
    }
}
