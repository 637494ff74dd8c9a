/*
 * Shows a video ad through VideoAdsClient, but only while the static enabled flag is true.
 * Otherwise the call does nothing. The static fields sdkKey, proxyHost and enabled must be set
 * before showAd is called. On each call it turns the proxy's network and free/paid status into a
 * NetWorkType code, picks an optional proxy host and finds a transaction id. It passes these, with
 * the app id, to the ad client.
 */
package nu.bi.coreapp;

import android.content.Context;
import android.content.res.Resources;

import com.bralerel.videoadlib.controller.VideoAdsClient;
import com.bralerel.videoadlib.utility.NetWorkType;

import nu.bi.binuproxy.BinuProxy;

public class VideoAds {
    public static String sdkKey = "";
    public static String proxyHost = "";
    public static boolean enabled = false;
    public static void showAd(Context context){
        if (enabled) {
            Resources res = context.getResources();
            String sproxy = "";
            int binuAppId = BinuProxy.getBinuAppId();
            NetWorkType ntw;
            // When online, FREE maps to Z, PAID to P and any other free status to U. OFFLINE maps
            // to O and WIFI to W. Any other network status falls back to U.
            switch (BinuProxy.NET_STATUS) {
                case ONLINE:
                    switch (BinuProxy.FREE_STATUS) {
                        case FREE:
                            ntw = NetWorkType.Z;
                            break;
                        case PAID:
                            ntw = NetWorkType.P;
                            break;
                        default:
                            ntw = NetWorkType.U;
                    }
                    break;
                case OFFLINE:
                    ntw = NetWorkType.O;
                    break;
                case WIFI:
                    ntw = NetWorkType.W;
                    break;
                default:
                    ntw = NetWorkType.U;
            }
            // The proxy host is passed only when the videoAdUseProxy resource is true and
            // proxyHost is non-null. Otherwise an empty string goes to the client.
            if (res.getBoolean(R.bool.videoAdUseProxy) && proxyHost != null) {
                sproxy = proxyHost;
            }
            String.format("showAd: proxy=[%s] binuAppId=%d net=[%s]",sproxy,binuAppId,ntw.name());
            // The transaction id stays empty unless app attributes exist and their t field is
            // non-null and non-empty.
            String transactionId = "";
            BinuAppAttributes binuAppAttributes = BinuActivity.getAppAttributes();
            if (binuAppAttributes != null){
                String transactionIdA = binuAppAttributes.t;
                if (transactionIdA !=null && !transactionIdA.isEmpty()){
                    transactionId = binuAppAttributes.t;
                }
            }
            VideoAdsClient.showAd(context, BinuProxy.getBinuAppId(), sdkKey, sproxy,ntw,transactionId);
        }
    }
}
