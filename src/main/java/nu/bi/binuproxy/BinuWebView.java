/*
 * Provides a WebView that decides, for each load, whether to load directly, hand the URL to
 * Util.showInAppBrowser, or first show a paid-data dialog. The decision uses the chosen ProxyMode,
 * the BinuProxy free status and whether the last proxy setup worked. setProxyMode must be called
 * before loads for the mode to take effect: it writes the JVM proxy system properties and pushes
 * the same proxy into WebView by reflection, recording success in proxyApplied. The shared
 * allowLoad flag is what lets a load continue once the dialog has been answered.
 */
package nu.bi.binuproxy;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ProxyInfo;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.ArrayMap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import nu.bi.binuproxy.http.BinuHeaders;
import nu.bi.binuproxy.http.Http;
import nu.bi.binuproxy.session.SessionManager;
import nu.bi.coreapp.BinuWebViewClient;

public class BinuWebView extends WebView {

    /**
     * Only NATIVE, EXTERNAL and DIRECT are tested in the shown code; the other values take the
     * default direct-load path.
     */
    public enum ProxyMode {
        URLPROXY,
        NATIVE,
        INAPP,
        EXTERNAL,
        DIRECT
    }

    public enum ContentMode {
        FULL,
        LIMITED
    }

    public String mUrl;
    /**
     * Set only through setBinuInternal; mIsBinuInternalDefined records that a caller chose a
     * value, as opposed to the false default.
     */
    protected boolean mIsBinuInternal=false;
    protected boolean mIsBinuInternalDefined=false;
    protected Context mContext;
    protected ProxyMode mProxyMode;
    protected ContentMode mContentMode;
    /**
     * Stays null until setACL is called.
     */
    public ArrayList<Pattern> mACL;

    public BinuWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mProxyMode = ProxyMode.INAPP;
        mContentMode = ContentMode.LIMITED;
        mACL = null;
        // Settings and the WebViewClient are skipped in the layout editor because they depend on
        // the app ID and device ID at runtime.
        if(!isInEditMode()) {
            initSettings();
        }
    }

    public BinuWebView(Context context){
        super(context);
        mContext = context;
        mProxyMode = ProxyMode.INAPP;
        mContentMode = ContentMode.LIMITED;
        mACL = null;
        if(!isInEditMode()) {
            initSettings();
        }
    }

    private void initSettings(){
        final WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        final String userAgent = settings.getUserAgentString();
        // Appends the app ID and device ID to the stock agent, so with app ID 42 the string ends
        // in " binu/42 (<device id>)".
        settings.setUserAgentString(String.format(Locale.US, "%s binu/%d (%s)", userAgent, BinuProxy.getBinuAppId(), SessionManager.getDeviceId()));
        setWebViewClient(new BinuWebViewClient());
    }

    public void clearHistoryOnLoad(boolean clear) {
        this.mClearHistoryOnLoad = clear;
    }

    public void loadBinu(String url) {
        
    }

    @Override
    public void loadUrl(String url) {
        loadUrl(url, null);
    }

    boolean allowLoad = true;
    public boolean mClearHistoryOnLoad = false;
    /**
     * While allowLoad is true, the dialog path is taken in two cases: DIRECT or EXTERNAL mode
     * while data is free for a site not in the data-free list, or NATIVE mode while free but the
     * reflective proxy setup failed. Otherwise EXTERNAL sends the URL out and every other case
     * loads here with the standard headers.
     */
    @Override
    public void loadUrl(final String url, final Map<String, String> extraHeaders){
        System.out.println("loadUrl: " + url);
        mUrl = url;
        ProxyMode proxyMode = allowLoad ? mProxyMode : ProxyMode.NATIVE;
        if (shouldUseProxy(mProxyMode, allowLoad, url) || (mProxyMode == ProxyMode.NATIVE && !proxyApplied && allowLoad && BinuProxy.FREE_STATUS == BinuProxy.FreeStatus.FREE)) {

            showPaidAlertAndLoad(url, extraHeaders);
        }
        else if (mProxyMode == ProxyMode.EXTERNAL) {
            Util.showInAppBrowser(getContext(), url);
        }
        else {
            Map<String, String> headers = BinuHeaders.getHeaders(true);
            if(extraHeaders != null) {
                // Caller headers are merged last, so they replace standard headers that have the
                // same name.
                headers.putAll(extraHeaders);
            }
            super.loadUrl(url, headers);
        }
    }

    boolean proxyApplied = false;
    /**
     * Shows the dialog and returns at once; the load, if any, happens in the confirm listener.
     */
    final void showPaidAlertAndLoad(final String url, final Map<String, String> extraHeaders) {

        DialogInterface.OnClickListener befreeListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // Clearing the flag means a following loadUrl goes straight to the direct or
                // external branch instead of raising the dialog again.
                allowLoad = false;
                if(mProxyMode == ProxyMode.EXTERNAL)
                    Util.showInAppBrowser(getContext(), url);
                else {
                    final Map<String, String> headers = BinuHeaders.getHeaders(true);
                    if (extraHeaders != null) {
                        headers.putAll(extraHeaders);
                    }
                    BinuWebView.super.loadUrl(url, headers);
                }
            }
        };
        DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // Cancelling re-arms the dialog, so the next loadUrl asks again.
                allowLoad = true;
                dialog.dismiss();
            }
        };
        Util.paidAlertDialog(getContext(), url, befreeListener, cancelListener);
        // Cleared as soon as the dialog is shown, so loadUrl calls made before it is answered skip
        // the dialog.
        allowLoad = false;
    }


    /**
     * Returns true only when all four conditions hold; NATIVE mode is handled separately by the
     * caller.
     */
    static boolean shouldUseProxy(ProxyMode mode, boolean allowLoad, final String url){
        if(( (mode == ProxyMode.DIRECT || mode == ProxyMode.EXTERNAL) && (BinuProxy.FREE_STATUS == BinuProxy.FreeStatus.FREE || BinuProxy.getSettings().isAlwaysFree()) &&
             !BinuProxy.isDatafreeSite(url)) &&
                allowLoad)
            return true;
        return false;
    }

    public void setBinuInternal(boolean internalMode) {
        mIsBinuInternal = internalMode;
        mIsBinuInternalDefined = true;
    }

    public void setContentMode(@NonNull ContentMode contentMode){
        mContentMode = contentMode;
    }

    public void setProgressBar(@NonNull final ProgressBar progressBar) {
        setWebChromeClient(new ProgressChromeClient(progressBar));
    }

    /**
     * Pushes the proxy into WebView by finding the app's registered receiver whose class name ends
     * in ProxyChangeListener$ProxyReceiver and calling its onReceive directly with a PROXY_CHANGE
     * intent. Returns true after the first such receiver is invoked, and false if none is
     * registered or any reflective step throws; proxyApplied mirrors that result.
     */
    private boolean setWebViewProxy (String host, int port, String exclusion){
        // Exclusion lists need ProxyInfo, which exists from API 21 on
        if(Build.VERSION.SDK_INT < 21) {
            // Reassigning exclusion keeps later code from using it below API 21.
            exclusion = null;
        }

        // Reset first so a failed or unmatched attempt leaves proxyApplied false for the NATIVE
        // check in loadUrl.
        proxyApplied = false;
        final Context appContext = getContext().getApplicationContext();
        try{
            final Class applicationClass = Class.forName("android.app.Application");
            final Field mLoadedApkField = applicationClass.getField("mLoadedApk");
            mLoadedApkField.setAccessible(true);
            final Object mLoadedApk = mLoadedApkField.get(appContext);
            final Class loadedApkClass = Class.forName("android.app.LoadedApk");
            final Field mReceiversField = loadedApkClass.getDeclaredField("mReceivers");
            mReceiversField.setAccessible(true);
            final ArrayMap receivers = (ArrayMap) mReceiversField.get(mLoadedApk);
            for (Object receiverMap : receivers.values()) {
                for (final Object rec : ((ArrayMap) receiverMap).keySet()) {
                    final Class clazz = rec.getClass();
                    if (clazz.getName().endsWith("ProxyChangeListener$ProxyReceiver")) {
                        final Method onReceiveMethod = clazz.getDeclaredMethod("onReceive", Context.class, Intent.class);
                        final Intent intent = new Intent("android.intent.action.PROXY_CHANGE");
                        final Bundle b = new Bundle();
                        // Below API 21 the intent carries an empty bundle, so no proxy details are
                        // delivered.
                        if (Build.VERSION.SDK_INT >= 21) {
                            final List<String> proxyExclusionList = new ArrayList<>();
                            if(exclusion != null)
                                proxyExclusionList.add(exclusion);
                            final ProxyInfo proxyInfo = ProxyInfo.buildDirectProxy(host, port, proxyExclusionList);
                            b.putParcelable("android.intent.extra.PROXY_INFO", proxyInfo);
                        }

                        intent.putExtras(b);
                        onReceiveMethod.invoke(rec, appContext, intent);
                        proxyApplied = true;
                        return true;
                    }
                }
            }
            return false;
        }
        catch (Exception e) {
            Log.e("BinuWebView", "setWebviewProxy: ", e);
            return false;
        }
    }

    public boolean setProxyMode(@NonNull ProxyMode proxyMode, @Nullable String proxyExclusions){
        // The JavaScript object named "binu" is registered again on every call, whatever the mode.
        this.addJavascriptInterface(new BinuJsBridge(this, mContext), "binu");
        mProxyMode = proxyMode;
        if(proxyMode == ProxyMode.NATIVE) {
            final URI uri = URI.create(Http.getProxyUrl());

            // The app ID is prefixed to the proxy host, so app ID 42 with proxy host h gives 42.h,
            // on the port taken from the proxy URL.
            final String host = BinuProxy.getBinuAppId() + "." + uri.getHost();
            final int port = uri.getPort();
            System.setProperty("http.proxyHost", host);
            System.setProperty("http.proxyPort", Integer.toString(port));
            System.setProperty("https.proxyHost", host);
            System.setProperty("https.proxyPort", Integer.toString(port));
            if(proxyExclusions != null) {
                System.setProperty("http.nonProxyHosts", proxyExclusions);
                System.setProperty("https.nonProxyHosts", proxyExclusions);
            }
        }
        else{
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
        }
        // Reads the properties just written, so in non-NATIVE modes the host is null and the port
        // string is null; 80 goes to Util.getIntValue alongside it.
        return setWebViewProxy(System.getProperty("http.proxyHost"), Util.getIntValue(System.getProperty("http.proxyPort"), 80), proxyExclusions);
    }

    /**
     * Clears only the JVM host and port properties; WebView and proxyApplied are left unchanged.
     */
    public static void resetProxy(){
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
    }

    public void setACL(@NonNull ArrayList<Pattern> acl){
        mACL = acl;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // Back moves through this view's history when possible and consumes the key; otherwise the
        // default handling runs.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            if (canGoBack()) {
                goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

}
