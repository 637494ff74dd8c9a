/*
 * A WebView subclass that configures itself from a WebviewNode and then shows either the node's
 * inline HTML or its click URL. setData is the entry point. It copies the node's settings into its
 * own fields and into inherited state (mUrl, mProxyMode, mACL), applies the proxy mode and the
 * internal-site flag, and then starts the load. loadBinu does not navigate inside this view; it
 * swaps a new ContentFragment into the main content area.
 */
package nu.bi.coreapp;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import java.net.MalformedURLException;
import java.net.URL;

import nu.bi.binuproxy.BinuWebView;
import nu.bi.coreapp.layoutnodes.WebviewNode;
import nu.bi.coreapp.styles.WebviewStyle;

public class CustomWebView extends BinuWebView {

    private WebviewStyle style;
    private String baseUrl, clickUrl, htmlText, imageOptions;
    private Context hostContext;
    private boolean showAds;
    // Whether the current node is an internal site
    private boolean internalSite = false;

    /**
     * Static, so every instance shares it; setData sets it only on the URL-loading path, to true
     * exactly when the proxy mode is EXTERNAL.
     */
    static boolean openExternal;

    public CustomWebView(Context context) {
        super(context);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProxyMode getProxyMode() {
        return mProxyMode;
    }

    @Override
    public void loadBinu(String url) {
        ContentFragment fragment = ContentFragment.newInstance(url);
        // The view's context must be an AppCompatActivity, or this cast throws.
        FragmentManager fragmentManager = ((AppCompatActivity)getContext()).getSupportFragmentManager();
        // Popping before adding keeps the back stack from growing: with one entry, the pop and the
        // push leave one.
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
        }
        fragmentManager.beginTransaction().replace(R.id.main_content, fragment).addToBackStack(null).commit();
    }

    public void setData (WebviewNode webviewNode, @Nullable Context context) {
        ProgressBar progressBar = ((ProgressBar)getRootView().findViewById(R.id.progressbar_content));
        if (progressBar != null && webviewNode.showProgress()) setProgressBar(progressBar);
        hostContext = context;
        getSettings().setJavaScriptEnabled(webviewNode.IsEnableJS());
        // A BROWSER target forces EXTERNAL, whatever proxy mode the node names.
        mProxyMode = webviewNode.getTargetView()==WebviewNode.TargetView.BROWSER ? ProxyMode.EXTERNAL : webviewNode.getProxyMode();
        // In URLPROXY mode the currently loaded URL serves as the base URL
        baseUrl = mProxyMode== ProxyMode.URLPROXY ? mUrl : webviewNode.getBaseUrl();
        String nodeClickUrl = webviewNode.getClickUrl();
        // The base URL was computed above, so in URLPROXY mode it is the previous mUrl. If this
        // URL is malformed, clickUrl and mUrl keep their old values, and the load below reuses
        // them.
        try {
            clickUrl = mUrl = new URL(nodeClickUrl).toString();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        internalSite = webviewNode.isInternalSite();
        showAds = webviewNode.showAds();
        htmlText = webviewNode.getText();
        mACL = webviewNode.getACL();
        style = webviewNode.getStyle();
        imageOptions = webviewNode.getBinuImgOpt();
        setContentMode(webviewNode.getContentMode());

        // A failed mode switch is only printed; loading still goes ahead.
        if (!setProxyMode (mProxyMode, null)) {
            System.out.println ("Failed to set proxy to mode "+webviewNode.getProxyMode());
        }
        String.format("setData: System proxy host=%s port=%s", System.getProperty("http.proxyHost"), System.getProperty("http.proxyPort"));

        setBinuInternal(webviewNode.isInternalSite());

        String.format("setData: base=%s url=%s\nACL=%s", baseUrl, mUrl, mACL );
        // Non-empty text takes precedence over the click URL; baseUrl also serves as the history
        // URL.
        if (htmlText != null && !htmlText.isEmpty()) {
            String.format("setData: loading html data with baseUrl=[%s]", baseUrl);
            loadDataWithBaseURL(baseUrl, htmlText, "text/html", null, baseUrl);
        } else {
            openExternal = mProxyMode== ProxyMode.EXTERNAL;
            loadUrl (mUrl, null);
        }

    };


}
