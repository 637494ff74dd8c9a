package nu.bi.binuproxy.http;

import android.util.Log;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.util.Map;

import nu.bi.binuproxy.BinuProxy;
import nu.bi.binuproxy.session.SessionManager;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Base class for all HTTP methods.
 */
@SuppressWarnings("WeakerAccess")
public abstract class HttpCall implements Callback<ResponseBody> {

    private final static String TAG = "HttpCall";
    /**
     * Base Retrofit callback that reads the body and sends each result to onSuccess, onFailure or
     * onNetworkingProblem.
     */
    public static final HttpCall$Companion Companion = new HttpCall$Companion();
    private final String mUrl;
    private final boolean mExpectResponseBody;
    private Map<String, String> mHeaders;


    /**
     * Constructor.
     *
     * @param url                Server URL to make request from
     * @param extraHeaders       HTTP headers to include with request
     * @param expectResponseBody whether the response body should be read
     */
    public HttpCall(@NonNull String url, Map<String, String> extraHeaders, boolean expectResponseBody) {
        mUrl = url;
        mExpectResponseBody = expectResponseBody;
        // Default headers come first, so the caller's extra headers win on a key clash.
        mHeaders = BinuHeaders.getHeaders(false);
        Log.d(TAG, "HttpCall: extraHeaders=" + extraHeaders);
        if (null != extraHeaders) {
            // A caller map with X-Binu replaces the defaults entirely and is kept as the same map,
            // not a copy.
            if (extraHeaders.containsKey("X-Binu")) {
                mHeaders = extraHeaders;
            } else {
                mHeaders.putAll(extraHeaders);
            }
            Log.d(TAG, "HttpCall: headers=" + mHeaders);
        }
    }

    /**
     * Override this to process the server response. Default implementation just logs a message.
     *
     * @param response Server response
     * @param body     Body of server response
     */
    public void onSuccess(Response<ResponseBody> response, @NonNull String body) {
        Log.i(TAG, String.format("onSuccess: code=%d size=%d", response.raw().code(), body.length()));
    }

    /**
     * Get the server URL this request was made from.
     *
     * @return Server URL
     */
    public final String getMUrl() {
        return mUrl;
    }

    /**
     * Get HTTP headers for this request.
     *
     * @return Existing HTTP headers
     */
    public final Map<String, String> getMHeaders() {
        return mHeaders;
    }

    /**
     * Set HTTP headers.
     *
     * @param headers New HTTP headers
     * @see HttpCall#getMHeaders()
     */
    public final void setMHeaders(@NonNull Map<String, String> headers) {
        mHeaders = headers;
    }

    @Override
    public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
        // Transport failures are all treated as networking problems.
        onNetworkingProblem(call, t);
    }

    /**
     * Override this to catch networking problems. Default implementation just logs a message.
     *
     * @param call      The call
     * @param throwable Error description
     */
    public void onNetworkingProblem(@NonNull Call<ResponseBody> call, @NonNull Throwable throwable) {
        RequestBody requestBody = call.request().body();
        Log.e(TAG, "onNetworkingProblem: " + mUrl + "\n" + requestBody, throwable);
    }

    /**
     * Override this to handle error responses. Default implementation just logs a message.
     *
     * @param call     The originating call
     * @param response Server response
     */
    public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
        Log.e(TAG, String.format("onFailure: [%d:%s]\nUnable to %s %s", response.raw().code(),
                response.raw().message(), call.request().method(), mUrl));
    }

    @Override
    public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
        okhttp3.Response raw = response.raw();
        Log.d(TAG, String.format("onResponse: cache=%s, net=%s %s now=%d", raw.cacheResponse() != null,
                raw.networkResponse() != null, call.request().method(), System.currentTimeMillis()));
        // Any non-2xx status goes to onFailure and onSuccess is not called.
        if (!raw.isSuccessful()) {
            onFailure(call, response);
        } else {
            // When no body is expected, onSuccess gets an empty string.
            String body = "";
            if (mExpectResponseBody) {
                try {
                    ResponseBody responseBody = response.body();
                    if (responseBody == null) {
                        // A successful status with no body is treated as an error response.
                        onFailure(call, response);
                        return;
                    }
                    // Reads the whole body in one go; a read error is routed as a networking
                    // problem.
                    body = responseBody.string();
                    Log.d(TAG, String.format("Read %d bytes %s", body.length(), mUrl));
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
            }

            // The free status is updated only from a response that came from the network, not the
            // cache.
            if (null != raw.networkResponse()) {
                int flags = BinuHeaders.INSTANCE.decodeFlags(raw.headers().get("X-Binu"));
                Request request = call.request();
                int requestFlags = BinuHeaders.INSTANCE.decodeFlags(request.headers().get("X-Binu"));
                // The free status is updated only if the request carried this X-Binu flag.
                if ((requestFlags & 0x1000) == 0x1000) {
                    BinuProxy.FreeStatus freeStatus;
                    // Marks on Http that this flagged request has been answered.
                    Http.APP_NET_CHANGE_SENT = true;
                    freeStatus = (flags & 0x100000) == 0x100000
                            ? BinuProxy.FreeStatus.FREE : BinuProxy.FreeStatus.PAID;
                    SessionManager.INSTANCE.setFreeStatus(freeStatus, true);
                }
            }
            onSuccess(response, body);
        }
    }
}
