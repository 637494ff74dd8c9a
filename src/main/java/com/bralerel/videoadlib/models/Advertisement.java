/*
 * Holds one ad as Gson reads it from JSON, along with local bookkeeping fields that carry no
 * annotation. Callers read and change it through plain getters and setters. The only logic is
 * acceptedId, which filters ids against the optional include and exclude sets, plus two derived
 * getters: one supplies a default network type and one builds a location path from vapId. Absent
 * JSON keys leave primitives at zero or false and references null.
 */
package com.bralerel.videoadlib.models;

import com.google.gson.annotations.SerializedName;

import java.util.HashSet;

public final class Advertisement {
    @SerializedName("click_action_label")
    private String clickActionLabel;

    @SerializedName("click_action_moyadid")
    private boolean clickActionMoyadid;

    @SerializedName("click_action_required")
    private boolean clickActionRequired;

    @SerializedName("click_action_url")
    private String clickActionUrl;

    private int count;
    private long downloadedAtTime;

    @SerializedName("elapsed_interval")
    private int elapsedInterval;

    /**
     * May be null, in which case acceptedId applies no exclusion. An id in this set is rejected
     * even if includeIds also holds it.
     */
    @SerializedName("exclude")
    private HashSet<Integer> excludeIds;

    @SerializedName("finish_time")
    private long finishTime;

    /**
     * Null means every id that is not excluded is accepted, while a non-null empty set accepts
     * none.
     */
    @SerializedName("include")
    private HashSet<Integer> includeIds;

    private long lastPlayedTime;

    @SerializedName("loop_count")
    private int loopCount;

    @SerializedName("max_exposures")
    private int maxExposures;

    @SerializedName("priority_weighting")
    private int priorityWeighting;
    private long removedFromPlaylistAt;
    private long retryAfterTime;

    @SerializedName("seconds_before_showing_close")
    private int secondsBeforeShowingClose;

    @SerializedName("start_time")
    private long startTime;

    @SerializedName("target_zero_rated")
    private String targetZeroRated;

    @SerializedName("time_to_complete")
    private int timeToComplete;

    /**
     * Null when the "type" key is absent, since no default is assigned.
     */
    @SerializedName("type")
    private AdType type;
    @SerializedName("type_of_network_when_download")
    private String typeOfNetworkWhenDownload;

    @SerializedName("vap_id")
    private int vapId;

    @SerializedName("wrap_url")
    private String wrapUrl;
    /**
     * Same value as the literal fallback in getTypeOfNetworkWhenDownloadOrDefault; that method
     * does not read this constant, so changing one leaves the other as it is.
     */
    public static final String DEFAULT_NETWORK_TYPE = "U";
    /**
     * Prefix that getVideoLocation joins with vapId.
     */
    private static final String VIDEO_LOCATION_PREFIX = "/ad/id/";
    /**
     * Shared instance of the nested Companion class, which declares nothing beyond its private
     * constructor.
     */
    public static final Companion Companion = new Companion();
    public static final int $stable = 8;

    public static final class Companion {
        private Companion() {
        }
    }

    /**
     * Checks exclusion before inclusion, so exclusion wins. Example: with excludeIds {3} and
     * includeIds {3, 5}, id 3 gives false, 5 gives true and 7 gives false; with includeIds null, 7
     * gives true. The int is boxed to Integer for the lookups.
     */
    public final boolean acceptedId(int id) {
        // The fields are read into locals once, so each null check and its lookup use the same set
        // reference.
        HashSet<Integer> excludeIds = this.excludeIds;
        HashSet<Integer> includeIds = this.includeIds;

        if (excludeIds != null && excludeIds.contains(id)) {
            return false;
        }
        if (includeIds != null) {
            return includeIds.contains(id);
        }
        return true;
    }

    public final String getClickActionLabel() {
        return this.clickActionLabel;
    }

    public final boolean getClickActionMoyadid() {
        return this.clickActionMoyadid;
    }

    public final boolean getClickActionRequired() {
        return this.clickActionRequired;
    }

    public final String getClickActionUrl() {
        return this.clickActionUrl;
    }

    public final int getCount() {
        return this.count;
    }

    public final long getDownloadedAtTime() {
        return this.downloadedAtTime;
    }

    public final int getElapsedInterval() {
        return this.elapsedInterval;
    }

    /**
     * Returns the live set, not a copy, so edits by the caller change what acceptedId sees.
     */
    public final HashSet<Integer> getExcludeIds() {
        return this.excludeIds;
    }

    public final long getFinishTime() {
        return this.finishTime;
    }

    public final HashSet<Integer> getIncludeIds() {
        return this.includeIds;
    }

    public final long getLastPlayedTime() {
        return this.lastPlayedTime;
    }

    public final int getLoopCount() {
        return this.loopCount;
    }

    public final int getMaxExposures() {
        return this.maxExposures;
    }

    public final int getPriorityWeighting() {
        return this.priorityWeighting;
    }

    public final long getRemovedFromPlaylistAt() {
        return this.removedFromPlaylistAt;
    }

    public final long getRetryAfterTime() {
        return this.retryAfterTime;
    }

    public final int getSecondsBeforeShowingClose() {
        return this.secondsBeforeShowingClose;
    }

    public final long getStartTime() {
        return this.startTime;
    }

    public final String getTargetZeroRated() {
        return this.targetZeroRated;
    }

    public final int getTimeToComplete() {
        return this.timeToComplete;
    }

    public final AdType getType() {
        return this.type;
    }

    public final String getTypeOfNetworkWhenDownload() {
        return this.typeOfNetworkWhenDownload;
    }

    /**
     * Falls back to "U" only on null; an empty string is returned unchanged.
     */
    public final String getTypeOfNetworkWhenDownloadOrDefault() {
        String typeOfNetworkWhenDownload = this.typeOfNetworkWhenDownload;
        return typeOfNetworkWhenDownload == null ? "U" : typeOfNetworkWhenDownload;
    }

    public final int getVapId() {
        return this.vapId;
    }

    /**
     * Plain concatenation: vapId 42 gives "/ad/id/42", an unset vapId gives "/ad/id/0", and a
     * negative one keeps its minus sign.
     */
    public final String getVideoLocation() {
        return VIDEO_LOCATION_PREFIX + this.vapId;
    }

    public final String getWrapUrl() {
        return this.wrapUrl;
    }

    public final void setClickActionLabel(String clickActionLabel) {
        this.clickActionLabel = clickActionLabel;
    }

    public final void setClickActionMoyadid(boolean clickActionMoyadid) {
        this.clickActionMoyadid = clickActionMoyadid;
    }

    public final void setClickActionRequired(boolean clickActionRequired) {
        this.clickActionRequired = clickActionRequired;
    }

    public final void setClickActionUrl(String clickActionUrl) {
        this.clickActionUrl = clickActionUrl;
    }

    public final void setCount(int count) {
        this.count = count;
    }

    public final void setDownloadedAtTime(long downloadedAtTime) {
        this.downloadedAtTime = downloadedAtTime;
    }

    public final void setElapsedInterval(int elapsedInterval) {
        this.elapsedInterval = elapsedInterval;
    }

    /**
     * Stores the caller's set itself; passing null removes the exclusion filter.
     */
    public final void setExcludeIds(HashSet<Integer> excludeIds) {
        this.excludeIds = excludeIds;
    }

    public final void setFinishTime(long finishTime) {
        this.finishTime = finishTime;
    }

    /**
     * Stores the caller's set itself; passing null lets acceptedId accept any id that is not
     * excluded.
     */
    public final void setIncludeIds(HashSet<Integer> includeIds) {
        this.includeIds = includeIds;
    }

    public final void setLastPlayedTime(long lastPlayedTime) {
        this.lastPlayedTime = lastPlayedTime;
    }

    public final void setLoopCount(int loopCount) {
        this.loopCount = loopCount;
    }

    public final void setMaxExposures(int maxExposures) {
        this.maxExposures = maxExposures;
    }

    public final void setPriorityWeighting(int priorityWeighting) {
        this.priorityWeighting = priorityWeighting;
    }

    public final void setRemovedFromPlaylistAt(long removedFromPlaylistAt) {
        this.removedFromPlaylistAt = removedFromPlaylistAt;
    }

    public final void setRetryAfterTime(long retryAfterTime) {
        this.retryAfterTime = retryAfterTime;
    }

    public final void setSecondsBeforeShowingClose(int secondsBeforeShowingClose) {
        this.secondsBeforeShowingClose = secondsBeforeShowingClose;
    }

    public final void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public final void setTargetZeroRated(String targetZeroRated) {
        this.targetZeroRated = targetZeroRated;
    }

    public final void setTimeToComplete(int timeToComplete) {
        this.timeToComplete = timeToComplete;
    }

    /**
     * Accepts null, which getType then returns as it is.
     */
    public final void setType(AdType type) {
        this.type = type;
    }

    public final void setTypeOfNetworkWhenDownload(String typeOfNetworkWhenDownload) {
        this.typeOfNetworkWhenDownload = typeOfNetworkWhenDownload;
    }

    public final void setVapId(int vapId) {
        this.vapId = vapId;
    }

    public final void setWrapUrl(String wrapUrl) {
        this.wrapUrl = wrapUrl;
    }
}
