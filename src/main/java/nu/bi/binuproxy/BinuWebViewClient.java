/*
 * Decides, for each page navigation and sub-resource load in a BinuWebView, whether the WebView
 * loads it itself, gets an empty response, or gets a response fetched through HttpUtil. Both
 * shouldInterceptRequest overloads funnel into interceptRequest, and shouldOverrideUrlLoading
 * reuses the same getAction verdict to load proxied, load directly or cancel. Fetched images can
 * be rewritten through ImageOptimizer to suit the view's width, and every double-quoted target
 * attribute in fetched HTML becomes _top. Non-http navigations are handed to other apps by intent.
 * All shared state lives on the view: proxy mode, ACL and the passthru-visited, internal and
 * clear-history flags.
 */
package nu.bi.binuproxy;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.Log;
import android.webkit.HttpAuthHandler;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import nu.bi.binuproxy.http.HttpUtil;
import nu.bi.binuproxy.session.SessionManager;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 * Purpose:
 * - allow or check URL requests from this WebView
 * - optimize images
 */
public class BinuWebViewClient extends WebViewClient
{
    /**
     * PASSTHRU hands the URL back to the WebView (null response, or false from the override),
     * ALLOWED lets this client fetch or route it, and BLOCKED yields an empty body or a cancelled
     * navigation.
     */
    enum Action
    {
        PASSTHRU,
        ALLOWED,
        BLOCKED
    }

    /**
     * Whole-string match, case-sensitive: at least one character, a dot, a listed extension, then
     * anything, so "/a.png?x=1" matches but "/A.PNG" and a bare ".png" do not.
     */
    private static final Pattern imagePattern    = Pattern.compile(".+\\.(jpg|jpeg|png|webp|svg).*");
    /**
     * Used with matches(), so the whole scheme must be "http" followed by any number of 's';
     * callers lowercase it first with normalizeScheme.
     */
    private static final Pattern httpSchemePattern = Pattern.compile("^http[s]*");

    /**
     * called when a web resource is loaded. note here we do not get any request headers.
     *
     * @param view - WebView
     * @param url - the url loaded.
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // The URL-only callback has no request, so no headers are forwarded, no method check runs,
        // and image detection falls back to the URL pattern; the cast requires the client to be
        // attached to a BinuWebView.
        return interceptRequest((BinuWebView) view, url, null);
    }

    /**
     * with access to request headers. this makes it easier to determine which GET requests
     * can be rewritten to get smaller images.
     *
     * @param view - WebView
     * @param request - WebResourceRequest
     */
    @SuppressLint("NewApi")
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();

        String.format("shouldInterceptRequest: %s URL=%s", request.getMethod(), url);
        return interceptRequest((BinuWebView) view, url, request);
    }

    /**
     * send the BinuContext, then pass through, block or fetch the request here
     *
     * @param view - WebView
     * @param url - the loaded url
     */
    @SuppressLint("NewApi")
    private static WebResourceResponse interceptRequest(@NonNull BinuWebView view, @NonNull String url, WebResourceRequest request) {
        new StringBuilder("processRequest: API ").append(Build.VERSION.SDK_INT);
        // Runs on every intercepted load, before the action is known, so passthrough and blocked
        // loads send it too.
        HttpUtil.sendBinuContext();
        String path = null;
        Map<String, String> requestHeaders = new HashMap<>();
        String accept = null;
        String method = null;

        // Mode and ACL are read from the view on every call, so changing them takes effect on the
        // next request.
        Action action = getAction(url, view.mProxyMode, view.mACL);
        if (action == Action.PASSTHRU) {
            // A null response makes the WebView perform the load itself.
            return null;
        } else if (action == Action.BLOCKED) {
            // empty data instead of null so the request is not loaded
            return new WebResourceResponse("text/html", "utf-8", null);
        }

        Uri uri;
        String scheme = "";

        try {
            uri = Uri.parse(url).normalizeScheme();
            scheme = uri.getScheme();
            if (!httpSchemePattern.matcher(scheme).matches()) {
                throw new IllegalArgumentException("Unsupported URI scheme " + url);
            }
        } catch (IllegalArgumentException e) {
            // scheme holds "data" only when parsing succeeded and the http check threw; such URIs
            // return null so the WebView decodes them itself, while anything else gets an empty
            // body.
            if (scheme.equals("data")) {
                // data blob
                return null;
            } else {
                // unsupported scheme or failed to parse
                return new WebResourceResponse("text/html", "utf-8", null);
            }
        }

        // Only the request-based callback supplies headers and method; otherwise requestHeaders
        // stays an empty map and accept stays null.
        if (request != null) {
            path = Uri.parse(url).getPath();
            requestHeaders = request.getRequestHeaders();
            accept = requestHeaders.get("Accept");
            method = request.getMethod();
            if (!"GET".equals(method)) {
                // its body can't be read here, so the WebView sends it itself
                return null;
            }
        }

        if ((accept == null && imagePattern.matcher(url).matches())
                || (accept != null && accept.contains("image/") && path != null && imagePattern.matcher(path).matches())) {
            // optimize image on the fly
            // the view's laid-out size: this runs on a WebView thread, which must not lay out the view
            int w = (int) (0.8 * view.getWidth());
            // Only the width reaches the optimizer, and the second argument is 0; an 80% factor on
            // a 1080-pixel-wide view gives 864.
            int h = view.getHeight();
            String.format("shouldInterceptRequest: w=%d; h=%d", w, h);
            url = ImageOptimizer.optimize(w, 0, url, null);
        }

        String.format("shouldInterceptRequest: %s %s", request == null ? "GET": method, url);
        // The WebView's request headers, or the empty map, are forwarded; a null result from
        // HttpUtil gets an empty HTML body.
        Response<ResponseBody> response = HttpUtil.sGet(url, requestHeaders);
        if (response == null) {
            return new WebResourceResponse("text/html", "utf-8", null);
        }

        String contentType = response.headers().get("content-type");
        // Keeps only the media type before any parameters: "text/html; charset=utf-8" becomes
        // "text/html"; a missing header gives "", which skips the HTML rewrite.
        String type = contentType == null ? "" : contentType.split(";", 2)[0];
        // WebResourceResponse rejects an empty reason phrase, so "OK" stands in whenever the
        // response message is null or empty.
        String reason = response.message() != null && !response.message().isEmpty() ? response.message() : "OK";

        int code = response.code();
        // WebResourceResponse rejects status codes from 300 to 399, so a 302 is passed on as 200
        // with the body that came with it.
        if (code >= 300 && code < 400) {
            code = 200;     // rewrite redirected calls as WebResourceResponse does not allow 3xx values
        }

        // force target=_top. we read the entire stream, replace all target attributes with _top
        // and then create a new ResponseBody

        ResponseBody responseBody = response.body();
        if (responseBody != null && type.startsWith("text/html")) {
            try {
                // string() reads the whole body into memory and consumes it, which is why a new
                // ResponseBody must be built; on IOException the error is only logged and the
                // original body object is kept.
                String inputString = responseBody.string();
                // The non-greedy pattern rewrites each double-quoted value separately, e.g.
                // target="_blank" becomes target="_top"; single-quoted or unquoted targets are
                // left. With no charset in the media type, OkHttp encodes the new body as UTF-8.
                String replacement = inputString.replaceAll("target=\".*?\"", "target=\"_top\"");
                responseBody = ResponseBody.create(MediaType.parse(type), replacement);
            } catch (IOException e) {
                Log.e("BinuWebViewClient", "shouldInterceptRequest: ", e);
            }
        }

        // One value per name: OkHttp's get returns the last value, so for repeated headers only
        // the last survives in the map.
        Map<String, String> responseHeaders = new HashMap<>();
        for (String name: response.headers().names()) {
            responseHeaders.put(name, response.headers().get(name));
        }

        // Status code, reason and headers can be passed only from API 21; older devices get just
        // type, encoding and stream.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WebResourceResponse webResourceResponse = new WebResourceResponse(
                    type,
                    responseHeaders.get("content-encoding"),
                    code,
                    reason,
                    responseHeaders,
                    (responseBody != null ? responseBody.byteStream() : null)
            );
            return webResourceResponse;
        } else {
            WebResourceResponse webResourceResponse = new WebResourceResponse(
                    type,
                    responseHeaders.get("content-encoding"),
                    (responseBody != null ? responseBody.byteStream() : null)
            );

            return webResourceResponse;
        }
    }

    /**
     * Passthrough checks run first: DIRECT and EXTERNAL always pass, NATIVE passes when it has no
     * ACL, URLPROXY passes URLs starting with the encoder prefix, and datafree sites pass in any
     * mode. Otherwise the ACL is applied when the mode is neither URLPROXY nor INAPP, or whenever
     * an ACL exists; URLPROXY and INAPP without an ACL stay ALLOWED.
     */
    private static Action getAction(String url, BinuWebView.ProxyMode mode, ArrayList<Pattern> acl) {
        Action action = Action.ALLOWED;

        if ((mode == BinuWebView.ProxyMode.URLPROXY && url.startsWith(BinuProxy.getSettings().mDeployment.mUrlEncoder))
                || (mode == BinuWebView.ProxyMode.NATIVE && acl == null)
                || (BinuProxy.isDatafreeSite(url))
                || (mode == BinuWebView.ProxyMode.EXTERNAL)
                || (mode == BinuWebView.ProxyMode.DIRECT)) {
            action = Action.PASSTHRU;
        } else if (((mode != BinuWebView.ProxyMode.URLPROXY) && (mode != BinuWebView.ProxyMode.INAPP)) || acl != null) {
            // An empty ACL blocks every URL that reaches this check.
            if (acl != null && acl.size() == 0) {
                action = Action.BLOCKED;
            } else {
                boolean match = false;
                // matches() needs the whole domain, so a pattern for a bare domain does not match
                // its subdomains; the first matching pattern ends the search.
                for (Pattern pattern : acl) {
                    String domain = Util.getDomain(url);
                    String.format("getAction: domain=[%s] pattern=[%s]", domain, pattern);
                    match = pattern.matcher(domain).matches();
                    if (match) {
                        break;
                    }
                }

                action = match ? Action.ALLOWED : Action.BLOCKED;
            }
        }
        String.format("getAction: %s %s", action.toString(), url);

        return action;
    }

    @SuppressLint("NewApi")
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        String.format("shouldOverrideUrlLoading: API %d url=%s", Build.VERSION.SDK_INT, request.getUrl().toString());
        // Returns false without calling super, so the URL-string overload below is not reached
        // through this one and every such URL loads in the WebView.
        return false;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String urlStr) {
        String.format("shouldOverrideUrlLoading: API %d url=%s", Build.VERSION.SDK_INT, urlStr);
        // Non-http schemes are routed to other apps and consumed; http(s) URLs go through the
        // internal check and then the getAction verdict.
        Context context = view.getContext();
        Uri uri;

        try {
            uri = Uri.parse(urlStr).normalizeScheme();
            String scheme = uri.getScheme();
            PackageManager packageManager = context.getPackageManager();

            if (!httpSchemePattern.matcher(scheme).matches()) {
                try {
                    // The uppercased scheme must name an ExternalApp constant, e.g. "tel" becomes
                    // "TEL"; any other scheme throws, and the outer catch falls back to a generic
                    // ACTION_VIEW intent.
                    ExternalApp externalApp = ExternalApp.valueOf(scheme.toUpperCase());
                    Intent intent = new Intent(externalApp.action);

                    try {
                        // Throws NameNotFoundException when the package is missing, so the intent
                        // is pinned to the package only when it is installed.
                        packageManager.getPackageInfo(externalApp.packageName, 0);
                        intent.setPackage(externalApp.packageName);

                        if (externalApp == ExternalApp.WHATSAPP) {
                            // The text is stored on the shared WHATSAPP constant itself, so it
                            // stays there, possibly as null, until the next such link replaces it.
                            externalApp.text = uri.getQueryParameter("text");
                            String phone = uri.getQueryParameter("phone");

                            // With neither parameter present, the original URI stays as the intent
                            // data.
                            if (externalApp.text != null || phone != null) {
                                Uri.Builder builder = new Uri.Builder().scheme("https").authority("api.whatsapp.com").path("/send");
                                if (phone != null) {
                                    builder = builder.appendQueryParameter("phone", phone);
                                }

                                if (externalApp.text != null) {
                                    builder = builder.appendQueryParameter("text", externalApp.text);
                                }
                                uri = builder.build();
                            }
                        }

                        intent.setData(uri);
                        context.startActivity(intent);
                    } catch (PackageManager.NameNotFoundException e) {
                        // After the toast, the same intent without a package is tried, so any
                        // other app handling that action can still open it.
                        Toast.makeText(context.getApplicationContext(), externalApp.packageName + " not installed", Toast.LENGTH_SHORT).show();

                        intent.setData(uri);
                        if (intent.resolveActivity(packageManager) != null) {
                            context.startActivity(intent);
                        } else {
                            Toast.makeText(context.getApplicationContext(), "cannot handle " + uri.toString(), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (IllegalArgumentException e) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                    if (intent.resolveActivity(packageManager) != null) {
                        context.startActivity(intent);
                    } else {
                        Toast.makeText(context.getApplicationContext(), "cannot handle " + uri.toString(), Toast.LENGTH_SHORT).show();
                    }
                }

                // Every non-http path is consumed, whether or not an activity started, so the
                // WebView never tries to load these schemes.
                return true;
            }
        } catch (IllegalArgumentException e) {
            // A URI that fails to parse is logged and left to the WebView to load.
            Log.e("BinuWebViewClient", "shouldOverrideUrlLoading: ", e);
            HttpUtil.sendBinuContext();
            return false;
        }

        BinuWebView view2 = (BinuWebView) view;
        // The navigation is recorded with the view's current title before the internal and ACL
        // checks, so blocked navigations are recorded too.
        SessionManager.onNavigate(view.getContext(), urlStr, view2.getTitle());

        boolean binuInternal;

        // An explicit flag on the view overrides the query check; otherwise a URL like
        // "...?binuxml=1" is internal and goes to loadBinu.
        if (view2.mIsBinuInternalDefined) {
            binuInternal = view2.mIsBinuInternal;
        } else if (!httpSchemePattern.matcher(uri.getScheme().toLowerCase()).matches()) {
            HttpUtil.sendBinuContext();
            return false;
        } else {
            binuInternal = uri.getQueryParameterNames().contains("binuxml");
        }

        if (binuInternal) {
            view2.loadBinu(urlStr);
            return true;
        } else {
            BinuWebView.ProxyMode mode = view2.mProxyMode;
            Action action = getAction(urlStr, mode, view2.mACL);
            String.format("shouldOverrideUrlLoading: mode=%s action=%s url=%s", mode, action, urlStr);

            switch (action) {
                case PASSTHRU:
                    HttpUtil.sendBinuContext();

                    // shouldLoadProxied decides from the mode, the visited flag and the URL; when
                    // it returns true the page is loaded proxied and the WebView's own load is
                    // cancelled.
                    if (BinuWebView.shouldLoadProxied(mode, view2.mPassthruVisited, urlStr)) {
                        view2.loadProxied(urlStr, null);
                        return true;
                    }

                    // turn on at least once
                    if (mode != BinuWebView.ProxyMode.DIRECT) {
                        // Set after a WebView-handled passthrough in any mode but DIRECT and never
                        // cleared here, so it feeds every later shouldLoadProxied decision.
                        view2.mPassthruVisited = true;
                    }
                    return false;

                case ALLOWED:
                    HttpUtil.sendBinuContext();

                    // In URLPROXY mode the URL is reloaded through loadUrl and the original
                    // navigation cancelled; other modes fall out of the switch and return false,
                    // letting the WebView load it.
                    if (mode == BinuWebView.ProxyMode.URLPROXY) {
                        view2.loadUrl(urlStr);
                        return true;
                    } else {
                        break;
                    }

                case BLOCKED:
                    // Consuming the navigation keeps the current page in place.
                    return true;
            }
        }

        return false;
    }

    /**
     * clear history if needed.
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        if (view instanceof BinuWebView) {
            BinuWebView binuWebView = (BinuWebView) view;
            // The flag is reset after one clear, so each request to clear history is served by
            // exactly one finished page.
            if (binuWebView.mClearHistory) {
                binuWebView.clearHistory();
                binuWebView.mClearHistory = false;
            }
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        Log.e("BinuWebViewClient", "onReceivedError: " + String.format("code=%d desc=%s %s url=%s",
                error.getErrorCode(), error.getDescription(), request.getMethod(), request.getUrl()));
        super.onReceivedError(view, request, error);
    }

    /**
     * onReceivedError avaiable from API 1
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        Log.e("BinuWebViewClient", "onReceivedError: " + String.format("code=%d desc=%s url=%s",
                errorCode, description, failingUrl));
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @SuppressLint("NewApi")
    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        Log.e("BinuWebViewClient", "onReceivedHttpError: " + String.format("code=%d reason=%s %s url=%s",
                errorResponse.getStatusCode(), errorResponse.getReasonPhrase(), request.getMethod(), request.getUrl()));
        super.onReceivedHttpError(view, request, errorResponse);
    }
    
    @Override
    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        // Returning false tells the WebView the crash was not handled, and Android then kills the
        // app process.
        Log.e("BinuWebViewClient", "onRenderProcessGone: \n" + detail.toString());
        return false;
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        // authenticate with the app id and the device id, to the proxy alone

        new StringBuilder("onReceivedHttpAuthRequest: host=").append(host).append(" realm=").append(realm);
        // Credentials go only to the host named by the JVM property http.proxyHost; a null host,
        // another host or an unset property cancels the challenge.
        if (host == null || !host.equals(System.getProperty("http.proxyHost"))) {
            handler.cancel();
            return;
        }
        // The app id is turned into a string to serve as the user name, with the device id as the
        // password.
        handler.proceed(BinuProxy.getBinuAppId() + "", SessionManager.getDeviceId());
    }
}
