/*
 * Holds JSON settings that Gson fills into nullable Integer fields. Each getter returns the stored
 * value, or a fixed default when that value is null, so callers always get an int.
 */
package com.bralerel.videoadlib.models;

import com.google.gson.annotations.SerializedName;

public final class SettingsModel {
    /**
     * Only DEFAULT_INTERVAL_BETWEEN_ADS is read by a getter; the other three getters repeat these
     * values as literals, so a change here alone leaves their fallbacks as they are.
     */
    private static final int DEFAULT_AD_FREE_DURATION = 1;
    private static final int DEFAULT_INTERVAL_BETWEEN_ADS = 300;
    private static final int DEFAULT_SECONDS_BEFORE_SHOWING_CLOSE = 4;
    private static final int DEFAULT_VIDEOS_DOWNLOADED_PER_DAY = 10;
    /**
     * Integer rather than int, so an absent key stays null: {"ad_free_duration":0} yields 0 from
     * the getter, while {} yields the default 1.
     */
    @SerializedName("ad_free_duration")
    private Integer adFreeDuration;
    @SerializedName("interval_between_ads")
    private Integer intervalBetweenAds;
    @SerializedName("seconds_before_showing_close")
    private Integer secondsBeforeShowingClose;
    @SerializedName("videos_downloaded_per_day")
    private Integer videosDownloadedPerDay;
    public static final Companion Companion = new Companion();
    public static final int $stable = 8;

    public static final class Companion {
        private Companion() {
        }
    }

    public final int getAdFreeDuration() {
        Integer adFreeDuration = this.adFreeDuration;
        return adFreeDuration != null ? adFreeDuration.intValue() : 1;
    }

    public final int getIntervalBetweenAds() {
        Integer intervalBetweenAds = this.intervalBetweenAds;
        return intervalBetweenAds != null ? intervalBetweenAds.intValue() : DEFAULT_INTERVAL_BETWEEN_ADS;
    }

    public final int getSecondsBeforeShowingClose() {
        Integer secondsBeforeShowingClose = this.secondsBeforeShowingClose;
        return secondsBeforeShowingClose != null ? secondsBeforeShowingClose.intValue() : 4;
    }

    public final int getVideosDownloadedPerDay() {
        Integer videosDownloadedPerDay = this.videosDownloadedPerDay;
        return videosDownloadedPerDay != null ? videosDownloadedPerDay.intValue() : 10;
    }

    /**
     * Each setter accepts null, after which the matching getter returns its default again.
     */
    public final void setAdFreeDuration(Integer adFreeDuration) {
        this.adFreeDuration = adFreeDuration;
    }

    public final void setIntervalBetweenAds(Integer intervalBetweenAds) {
        this.intervalBetweenAds = intervalBetweenAds;
    }

    public final void setSecondsBeforeShowingClose(Integer secondsBeforeShowingClose) {
        this.secondsBeforeShowingClose = secondsBeforeShowingClose;
    }

    public final void setVideosDownloadedPerDay(Integer videosDownloadedPerDay) {
        this.videosDownloadedPerDay = videosDownloadedPerDay;
    }
}
