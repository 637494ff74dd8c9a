/*
 * Lists the three ad kinds, which Gson maps to the JSON strings "video", "image" and "wrap".
 */
package com.bralerel.videoadlib.models;

import com.google.gson.annotations.SerializedName;

import kotlin.enums.EnumEntriesKt;
import kotlin.enums.EnumEntries;

public enum AdType {
    @SerializedName("video")
    VIDEO,
    @SerializedName("image")
    IMAGE,
    @SerializedName("wrap")
    WRAP;

    /**
     * Built once from values(); getEntries returns this same list.
     */
    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(AdType.values());

    public static EnumEntries getEntries() {
        return ENTRIES;
    }
}
