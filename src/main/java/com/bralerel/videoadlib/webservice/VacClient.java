/*
 * Fetches the playlist, posts statistics and loads settings from the REST API. Each operation runs
 * on an AsyncTask whose doInBackground calls RestServiceBuilder.performHttpRequest and whose
 * onPostExecute acts on the reply on the main thread. Playlist replies are stored through
 * VideoAdHelper and SaveAdData and can start a background selectAdToDownload, while a failed reply
 * naming no playlist wipes stored data. The static fields mPlayList, isPlaylistFound and
 * mUpdatedTime are shared between getPlayList and setNoPlaylist across calls, so one call can act
 * on values left by an earlier one.
 */
package com.bralerel.videoadlib.webservice;

import android.content.Context;
import android.os.AsyncTask;
import android.provider.Settings;

import com.bralerel.videoadlib.controller.AdsLibraryBase;
import com.bralerel.videoadlib.controller.SaveAdData;
import com.bralerel.videoadlib.controller.VideoAdHelper;
import com.bralerel.videoadlib.models.SettingsModel;
import com.bralerel.videoadlib.models.StatsParam;
import com.bralerel.videoadlib.utility.AppLogger;
import com.bralerel.videoadlib.utility.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client used to communicate with REST API
 */
public class VacClient {

    //Tag
    private static final String TAG = "VacClient";

    //Playlist
    private static JSONArray mPlayList;
    //time in which new ads should be checked
    public static Integer TIMEINTERVAL = 2;

    //Boolean variable to indicate playlist is found or not
    private static boolean isPlaylistFound;

    //Time in which the last playlist was updated
    private static String mUpdatedTime;

    /**
     * Gets the play list.
     *
     * @param context     the context
     * @param binuAppIdNo the binu app id no
     */
    public static void getPlayList(final Context context, final int binuAppIdNo) {


        // The query carries the app id, the device's Settings.Secure android_id, the date from
        // Util and a fixed sdk version. It reaches the task as params[0], and RestServiceBuilder
        // appends it to the base URL.
        String params = "/api/video/playlist/v2?binuapp_id=" + binuAppIdNo +
                "&device_id=" + Settings.Secure.getString(context.getContentResolver(), "android_id") +
                "&date=" + Util.getCurrentDate() +
                "&sdk_version_number=1.0.61";

        AppLogger.d(TAG, "Getting playlist");

        // The anonymous task captures context and binuAppIdNo. It is queued on SERIAL_EXECUTOR, so
        // playlist and settings requests run one at a time in submission order.
        new AsyncTask<String, Void, VacHttpResponse>() {

            @Override
            protected VacHttpResponse doInBackground(String... params) {

                AppLogger.d(TAG, "doInBackground");

                // performHttpRequest also returns its response object when there is no network and
                // after the exceptions it catches, so code and content may be unset.
                return RestServiceBuilder.performHttpRequest(
                        context,
                        params[0],
                        RestServiceBuilder.Method.GET, null, binuAppIdNo);
            }

            @Override
            protected void onPostExecute(VacHttpResponse response) {
                super.onPostExecute(response);

                AppLogger.d(TAG, "onPostExecute");

                // Only a 200 reply takes this branch. Its body is checked for two plain-text
                // messages before it is parsed as JSON.
                if (response.getCode() == 200) {

                    // Only an exact match of this text is logged, and nothing is stored. A body
                    // that merely contains the no-playlist text goes to setNoPlaylist instead.
                    if (response.getContent().equals("Error in showing playlist")) {
                        AppLogger.d("ERROR ::", "Error in showing playlist");

                    } else if (response.getContent().contains("No playlist found")) {
                        //if No playlist available set and store the ads to downloaded ads
                        setNoPlaylist(context, binuAppIdNo);
                    } else {
                        try {
                            //Response is an array: [0] holds lastUpdatedTime, [1] holds the playlist
                            JSONArray array = new JSONArray(response.getContent());

                            // The body reads indexes 0 and 1 on every pass, whatever i is. For a
                            // two-element array, the same data is processed twice.
                            for (int i = 0; i < array.length(); i++) {

                                JSONObject jsonObject = new JSONObject(String.valueOf(array.get(0)));
                                String lastUpdatedTime = String.valueOf(jsonObject.get("lastUpdatedTime"));
                                // The server's update time is kept in the static field so that
                                // saveUpdatedDate, here or in setNoPlaylist, can store it later.
                                mUpdatedTime = lastUpdatedTime;

                                // If element 1 has no "playlist" key, get throws JSONException,
                                // and the catch below skips the rest of parsing.
                                jsonObject = new JSONObject(String.valueOf(array.get(1)));
                                String playlis = String.valueOf(jsonObject.get("playlist"));

                                // When the value is the no-playlist text, nothing is saved and
                                // isPlaylistFound keeps the value it already had.
                                if (!playlis.equals("No playlist found")) {

                                    // Only setNoPlaylist sets this flag to true. Clearing it here
                                    // lets the download check below run.
                                    isPlaylistFound = false;


                                    // getJSONArray throws if the value is any non-array other than
                                    // the no-playlist text.
                                    mPlayList = jsonObject.getJSONArray("playlist");

                                    VideoAdHelper.saveAdsList(context,
                                            String.valueOf(mPlayList),
                                            binuAppIdNo);

                                    //check the above saved advertisements are same as downloaded advertisements
                                    //found from sharedpreferences
                                    //remove the downloaded extra advertisements
                                    VideoAdHelper.resetOrDeleteDownloadedAds(context,
                                            String.valueOf(mPlayList),
                                            binuAppIdNo);
                                }
                            }

                        } catch (JSONException e) {
                            // A parse failure is only printed. Control still reaches the
                            // isPlaylistFound check, which then uses whatever flag and
                            // mUpdatedTime values are current, possibly ones left by an earlier
                            // call.
                            e.printStackTrace();
                        }

                        // Because the flag is static, once setNoPlaylist sets it, this block is
                        // skipped on later replies until a parsed playlist clears it again.
                        if (!isPlaylistFound) {

                            // A download starts if any one of these holds: no download date is
                            // stored, the download date is not today, no updated date is stored,
                            // or the absolute hour difference is at least TIMEINTERVAL. For
                            // example, with TIMEINTERVAL 2 and a download date of today, a
                            // difference of 3 starts it and a difference of 1 does not.
                            if (VideoAdHelper.getAdDownloadDate(context, binuAppIdNo) == null ||
                                    !VideoAdHelper.getAdDownloadDate(context, binuAppIdNo).equalsIgnoreCase(Util.getCurrentDate()) ||
                                    (SaveAdData.getUpdatedDate(context, binuAppIdNo) == null ||
                                            Math.abs(Util.getUTCTimeDifferenceFromNowInHour(SaveAdData.getUpdatedDate(context, binuAppIdNo)))
                                                    >= TIMEINTERVAL
                                    )) {

                                // The new update time is stored before the download starts, so the
                                // next check measures its interval from this server time.
                                SaveAdData.saveUpdatedDate(context, mUpdatedTime, binuAppIdNo);

                                //run AsyncTask and select ad to download new ads
                                new AsyncTask<Void, Void, Void>() {
                                    @Override
                                    protected Void doInBackground(Void... voids) {

                                        try {
                                            // Selection runs on its own AsyncTask, off the main
                                            // thread. Its exceptions are logged and not rethrown.
                                            AdsLibraryBase.selectAdToDownload(context, false, binuAppIdNo);
                                        } catch (Exception e) {
                                            AppLogger.e(TAG, "Error in selectAdToDownload", e);
                                        }
                                        return null;
                                    }
                                }.execute();
                            }

                            // This is logged whenever isPlaylistFound is false, whether or not a
                            // download was started.
                            AppLogger.d(TAG, "Getting playlist Success");
                        }
                    }
                } else {

                    // A non-200 body containing the no-playlist text wipes this app's stored data
                    // and files but keeps five settings. Any other failure is only logged.
                    if (response.getContent() != null && response.getContent().contains("No playlist found")) {


                        // These values are read before clearData so they survive the wipe and can
                        // be written back afterwards.
                        int vasAppId = VideoAdHelper.getVasAppId(context, binuAppIdNo);
                        int minTimeGap = VideoAdHelper.getMinTimeGap(context, binuAppIdNo);
                        int closeTime = VideoAdHelper.getCloseTime(context, binuAppIdNo);
                        int maxNoOfDownlodas = VideoAdHelper.getMaxNoOfDownloads(context, binuAppIdNo);
                        String proxyHostUrl = VideoAdHelper.getProxyHostUrl(context, binuAppIdNo);

                        //clear data
                        VideoAdHelper.clearData(context, binuAppIdNo);

                        //delete all the folders from context
                        Util.deleteAllFiles(context);
                        // The saved settings are written back keyed by vasAppId rather than
                        // binuAppIdNo.
                        VideoAdHelper.setVasAppId(context, vasAppId);
                        VideoAdHelper.setMinTimeGap(context, minTimeGap, vasAppId);

                        VideoAdHelper.setProxyHostUrl(context, proxyHostUrl, vasAppId);

                        VideoAdHelper.setCloseTime(context, closeTime, vasAppId);
                        VideoAdHelper.setMaximumNoOfDownlods(context, maxNoOfDownlodas, vasAppId);
                    }


                    AppLogger.d(TAG, "Getting playlist ERROR !!!!!");
                }
            }
        }.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, params);
    }

    /**
     * Sets the no playlist.
     *
     * @param context     the context
     * @param binuAppIdNo the binu app id no
     */
    private static void setNoPlaylist(final Context context,
                                      final int binuAppIdNo) {

        AppLogger.d(TAG, "No playlist found");

        // Setting the shared flag makes getPlayList skip its download block on later replies until
        // a parsed playlist resets it.
        isPlaylistFound = true;

        // A null list is stored, and mPlayList is passed for comparison. mPlayList may still hold
        // an earlier call's playlist, or it may never have been set, in which case String.valueOf
        // yields the text "null".
        VideoAdHelper.saveAdsList(context,
                null, binuAppIdNo);

        VideoAdHelper.resetOrDeleteDownloadedAds(context,
                String.valueOf(mPlayList),
                binuAppIdNo);

        // mUpdatedTime is whatever the last parsed reply stored, or null if no reply has been
        // parsed yet.
        SaveAdData.saveUpdatedDate(context, mUpdatedTime, binuAppIdNo);


        // Unlike the success path in getPlayList, selection here starts without checking dates or
        // TIMEINTERVAL.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {

                try {
                    AdsLibraryBase.selectAdToDownload(context, false, binuAppIdNo);
                } catch (Exception e) {
                    AppLogger.e(TAG, "Error in selectAdToDownload", e);
                }
                return null;
            }
        }.execute();
    }

    /**
     * Send stats.
     *
     * @param context  the context
     * @param binuApp  the binu app
     * @param imprList the impr list
     */
    public static void sendStats(final Context context,
                                 final int binuApp,
                                 final String imprList) {

        final JSONObject statsJson = new JSONObject();

        try {

            // imprList is put as a String, so it is sent as a JSON string under "statistics" and
            // not as a nested array.
            statsJson.put("statistics", imprList);

            AppLogger.d(TAG, "Sending Stats...");

            new AsyncTask<Void, Void, VacHttpResponse>() {

                @Override
                protected VacHttpResponse doInBackground(Void... params) {

                    return RestServiceBuilder.performHttpRequest(
                            context,
                            "/api/video/statistics",
                            RestServiceBuilder.Method.POST, statsJson.toString(), binuApp);
                }

                @Override
                protected void onPostExecute(VacHttpResponse response) {
                    super.onPostExecute(response);

                    if (response.getCode() == 200) {

                        // On 200 the stored statistics text is cleared, so the same records are
                        // not sent again.
                        SaveAdData.setStaticticsData(context, null, binuApp);

                        AppLogger.d(TAG, "Sending Stats...SUCCESS");

                    } else {

                        // On failure, any stored statistics are parsed and each record is passed
                        // back through saveStats before the stored text is cleared.
                        if (SaveAdData.getStaticticsData(context, binuApp) != null) {

                            try {
                                JSONArray staticticsArray = new JSONArray(SaveAdData.getStaticticsData(context, binuApp));

                                for (int i = 0; i < staticticsArray.length(); i++) {
                                    JSONObject jsonObject = staticticsArray.getJSONObject(i);
                                    StatsParam iMPLParam = new StatsParam(jsonObject);
                                    SaveAdData.saveStats(context,
                                            iMPLParam, binuApp);
                                }

                            } catch (JSONException e) {
                                AppLogger.d(TAG, "Error in getStaticticsData", e);
                            }

                            // This clear also runs after a JSONException. Records parsed before
                            // the error have already gone through saveStats, and the rest are not
                            // saved.
                            SaveAdData.setStaticticsData(context, null, binuApp);
                        }
                        AppLogger.d(TAG, "Sending Stats...FAILED");
                    }

                }
            }.execute();

        } catch (JSONException e) {
            // If building the JSON fails, no request is sent.
            AppLogger.d(TAG, e.getMessage());
        }
    }

    /**
     * Gets the settings.
     *
     * @param context  the context
     * @param vasAppId the vas app id
     * @param runnable the callback run once settings are available
     */
    public static void getSettings(final Context context,
                                   final int vasAppId,
                                   final Runnable runnable) {

        //Settings still valid, no need to fetch them again
        if (!VideoAdHelper.isSettingsExpired(context, vasAppId)) {

            // While settings are not expired, the callback runs at once on the caller's thread and
            // no request is made.
            AppLogger.d(TAG, "Setting not expired");
            runnable.run();
            return;
        }

        AppLogger.d(TAG, "Setting Expired fetching new");

        // The vas app id is sent under the binuapp_id name. Unlike the playlist query, this one
        // includes no date.
        String params = "/api/playlist/setting?binuapp_id=" + vasAppId +
                "&device_id=" + Settings.Secure.getString(context.getContentResolver(), "android_id") +
                "&sdk_version_number=1.0.61";

        new AsyncTask<String, Void, VacHttpResponse>() {

            @Override
            protected VacHttpResponse doInBackground(String... params) {

                AppLogger.d(TAG, "doInBackground");

                // vasAppId is passed where performHttpRequest takes the binu app id.
                return RestServiceBuilder.performHttpRequest(
                        context,
                        params[0],
                        RestServiceBuilder.Method.GET, null, vasAppId);
            }

            @Override
            protected void onPostExecute(VacHttpResponse response) {
                super.onPostExecute(response);

                AppLogger.d(TAG, "onPostExecute");

                if (response.getCode() == 200) {

                    // A 200 reply with null content passes this check and reaches the null check
                    // below.
                    if ("Binu AppId doesnot exist".equals(response.getContent())) {
                        AppLogger.e("ERROR ::", "Binu AppId doesnot exist");

                    } else if (response.getContent() != null) {


                        AppLogger.d(TAG, "Got the settings " + response.getContent());
                        // The body is stored first, then getSettingsVal supplies the SettingsModel
                        // that setUpSettings receives. runnable runs only after both steps.
                        VideoAdHelper.setSettingsVal(context, response.getContent(), vasAppId);
                        SettingsModel settingsModel = VideoAdHelper.getSettingsVal(context, vasAppId);
                        VideoAdHelper.setUpSettings(context, settingsModel, vasAppId);
                        runnable.run();
                    } else {
                        // The callback is not run on this branch or on any other failure branch,
                        // so a caller waiting on it receives no signal.
                        AppLogger.e("FAILED", "Could not get settings details!");
                    }
                } else {
                    // Non-200 replies only log the response object. The callback is not run.
                    AppLogger.d(TAG, " ERROR !!!!!" + response);
                }
            }
        }.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, params);
    }
}
