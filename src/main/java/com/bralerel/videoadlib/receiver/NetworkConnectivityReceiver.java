/*
 * When a connectivity broadcast arrives and Util.checkInternet reports a connection, it walks the
 * app ids stored by SaveAdData. Each id that maps to a vas app id first has its pending stats sent
 * and then has ads requested by time interval. An exception thrown for one id is logged, and the
 * loop moves on to the next id.
 */
package com.bralerel.videoadlib.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bralerel.videoadlib.controller.AdsLibraryBase;
import com.bralerel.videoadlib.controller.SaveAdData;
import com.bralerel.videoadlib.controller.VideoAdHelper;
import com.bralerel.videoadlib.utility.AppLogger;
import com.bralerel.videoadlib.utility.Util;

import java.util.List;

/**
 * Broadcast receiver listens for network connectivity
 */
public class NetworkConnectivityReceiver extends BroadcastReceiver {

    private static final String TAG = NetworkConnectivityReceiver.class.getName();

    @Override
    public void onReceive(Context context, Intent intent) {

        if (Util.checkInternet(context)) {
            List<String> apiKeyList = SaveAdData.getCurrentAppIds(context);

            for (String binuAppId : apiKeyList) {
                // Ids are stored as strings. A non-numeric id throws NumberFormatException here,
                // outside the try, which ends the loop for every remaining id.
                int binuId = Integer.parseInt(binuAppId);
                int vasAppId = VideoAdHelper.getVasAppId(context, binuId);
                // An id whose vas app id lookup returns 0 is skipped.
                if (vasAppId != 0) {
                    try {

                        VideoAdHelper.sendStats(context, binuId);

                        AdsLibraryBase.getAdsByTimeInterval(
                                context,
                                vasAppId,
                                true);
                    } catch (Exception e) {
                        AppLogger.e(TAG, e.getMessage(), e);
                    }
                }

            }
        }
    }
}
