/*
 * Carries one stats event as a Gson-mapped record. Each field has a fixed JSON key from
 * @SerializedName, and the class only stores values through setters and reports them through
 * getters and toString.
 */
package com.bralerel.videoadlib.models;

import com.google.gson.annotations.SerializedName;

public final class StatsParam {
    /**
     * Booleans default to false, so a record whose setters were never called reports no click and
     * no completion.
     */
    @SerializedName("action_clicked")
    private boolean actionClicked;

    @SerializedName("ad_completed")
    private boolean adCompleted;

    /**
     * The JSON key "binuapp_id" is fixed by the annotation, so renaming this field or its
     * accessors does not change the serialized form.
     */
    @SerializedName("binuapp_id")
    private int binuAppId;

    /**
     * All time fields are plain longs that default to 0; the code applies no unit or conversion,
     * so callers of the setters decide what is stored.
     */
    @SerializedName("captured_time")
    private long capturedTime;

    @SerializedName("clickthru_time")
    private long clickthruTime;

    /**
     * String fields default to null; Gson leaves null fields out of its output unless null
     * serialization is enabled.
     */
    @SerializedName("connection_status")
    private String connectionStatus;

    @SerializedName("description")
    private String description;

    @SerializedName("end_time")
    private long endTime;

    @SerializedName("engagement_time")
    private long engagementTime;

    @SerializedName("event_type")
    private String eventType;

    /**
     * Serialized under "moyakey"; the annotation, not the field's casing, decides the key.
     */
    @SerializedName("moyakey")
    private String moyaKey;

    @SerializedName("start_time")
    private long startTime;

    @SerializedName("target_zero_rated")
    private String targetZeroRated;

    @SerializedName("target_zero_rated_current")
    private String targetZeroRatedCurrent;

    /**
     * Uses the same "vap_id" key as the vapId field of Advertisement.
     */
    @SerializedName("vap_id")
    private int vapId;

    public static final int $stable = 8;

    public final boolean getActionClicked() {
        return this.actionClicked;
    }

    public final boolean getAdCompleted() {
        return this.adCompleted;
    }

    public final int getBinuAppId() {
        return this.binuAppId;
    }

    public final long getCapturedTime() {
        return this.capturedTime;
    }

    public final long getClickthruTime() {
        return this.clickthruTime;
    }

    public final String getConnectionStatus() {
        return this.connectionStatus;
    }

    public final String getDescription() {
        return this.description;
    }

    public final long getEndTime() {
        return this.endTime;
    }

    public final long getEngagementTime() {
        return this.engagementTime;
    }

    public final String getEventType() {
        return this.eventType;
    }

    public final String getMoyaKey() {
        return this.moyaKey;
    }

    public final long getStartTime() {
        return this.startTime;
    }

    public final String getTargetZeroRated() {
        return this.targetZeroRated;
    }

    public final String getTargetZeroRatedCurrent() {
        return this.targetZeroRatedCurrent;
    }

    public final int getVapId() {
        return this.vapId;
    }

    public final void setActionClicked(boolean actionClicked) {
        this.actionClicked = actionClicked;
    }

    public final void setAdCompleted(boolean adCompleted) {
        this.adCompleted = adCompleted;
    }

    public final void setBinuAppId(int binuAppId) {
        this.binuAppId = binuAppId;
    }

    public final void setCapturedTime(long capturedTime) {
        this.capturedTime = capturedTime;
    }

    public final void setClickthruTime(long clickthruTime) {
        this.clickthruTime = clickthruTime;
    }

    public final void setConnectionStatus(String connectionStatus) {
        this.connectionStatus = connectionStatus;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public final void setEngagementTime(long engagementTime) {
        this.engagementTime = engagementTime;
    }

    public final void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public final void setMoyaKey(String moyaKey) {
        this.moyaKey = moyaKey;
    }

    public final void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public final void setTargetZeroRated(String targetZeroRated) {
        this.targetZeroRated = targetZeroRated;
    }

    public final void setTargetZeroRatedCurrent(String targetZeroRatedCurrent) {
        this.targetZeroRatedCurrent = targetZeroRatedCurrent;
    }

    public final void setVapId(int vapId) {
        this.vapId = vapId;
    }

    /**
     * Builds a readable summary that is not JSON: fields appear in an order of their own, strings
     * are wrapped in single quotes, and a null string prints as 'null', which looks the same as
     * the text "null"; numbers and booleans print unquoted.
     */
    public String toString() {
        return "StatsParam{connectionStatus='" + this.connectionStatus + "', eventType='" + this.eventType + "', startTime=" + this.startTime + ", endTime=" + this.endTime + ", capturedTime=" + this.capturedTime + ", adCompleted=" + this.adCompleted + ", description='" + this.description + "', binuAppId=" + this.binuAppId + ", moyaKey='" + this.moyaKey + "', actionClicked=" + this.actionClicked + ", vapId=" + this.vapId + ", targetZeroRated='" + this.targetZeroRated + "', targetZeroRatedCurrent='" + this.targetZeroRatedCurrent + "', clickthruTime=" + this.clickthruTime + ", engagementTime=" + this.engagementTime + '}';
    }
}
