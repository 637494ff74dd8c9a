/*
 * Issues a GET that asks for XML and turns server errors and network failures into onSuccess
 * calls. The body for those calls is built from an error template, so subclasses see an error page
 * on the success path. The templates come from the constructor or, by default, from Http.INSTANCE;
 * the three-argument constructor builds its headers from BinuHeaders. onSuccess checks two bits of
 * the decoded X-Binu response header and logs a warning for each.
 */
package nu.bi.binuproxy.http;

import android.util.Log;

import androidx.annotation.NonNull;

import java.net.HttpURLConnection;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * HTTP GET that accepts an XML response.
 */
abstract public class HttpBinuGet extends HttpGet {

    private final static String TAG = "HttpBinuGet";
    public static final HttpBinuGet$Companion Companion = new HttpBinuGet$Companion();
    private static final MediaType MIME_XML = MediaType.get("application/xml");
    private final String mNetErrorTemplate;
    private final String mRestrictedErrorTemplate;

    public HttpBinuGet(@NonNull String url, @NonNull Map<String, String> headers) {
        this(url, headers, Http.INSTANCE.getMNetErrorTemplate_t(), Http.INSTANCE.getMRestrictedErrorTemplate_t());
    }

    public HttpBinuGet(@NonNull String url, @NonNull Map<String, String> headers, @NonNull String errorTemplate, @NonNull String restrictedErrorTemplate) {
        super(url, MIME_XML.toString(), headers);
        mNetErrorTemplate = errorTemplate;
        mRestrictedErrorTemplate = restrictedErrorTemplate;
    }

    public HttpBinuGet(@NonNull String url) {
        // Null headers leave HttpCall's default BinuHeaders headers in place.
        super(url, MIME_XML.toString(), null);
        mNetErrorTemplate = Http.INSTANCE.getMNetErrorTemplate_t();
        mRestrictedErrorTemplate = Http.INSTANCE.getMRestrictedErrorTemplate_t();
    }

    public HttpBinuGet(@NonNull String url, boolean context, int extra) {
        this(url, BinuHeaders.INSTANCE.getHeaders(context, extra));
    }

    @Override
    public void onSuccess(Response<ResponseBody> response, @NonNull String body) {
        super.onSuccess(response, body);

        // Each bit is tested on its own, so flags 0xC0000 log both warnings.
        int flags = BinuHeaders.INSTANCE.decodeFlags(response.raw().headers().get("X-Binu"));
        if ((flags & 0x40000) == 0x40000) {
            Log.w(TAG, "onSuccess: invalid APK");
        }
        if ((flags & 0x80000) == 0x80000) {
            Log.w(TAG, "onSuccess: APK is out of date");
        }
    }

    @Override
    public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
        int status = response.raw().code();
        String statusMessage = response.raw().message();
        Http.ReasonCode reason = Http.INSTANCE.toReasonCode(statusMessage);
        //noinspection ConstantConditions
        if (status == HttpURLConnection.HTTP_INTERNAL_ERROR && reason != Http.ReasonCode.EAGAIN) {
            Log.d(TAG, "onFailure: server error " + reason);
            int ordinal = reason.ordinal();
            // These two reason codes show the server's status message as is
            if (ordinal == 3 || ordinal == 4) {
                onSuccess(response, String.format(mRestrictedErrorTemplate, statusMessage));
                return;
            }

            // An UNKNOWN reason shows the raw status message; any other reason shows its string
            // form.
            onSuccess(response, String.format(mNetErrorTemplate,
                    reason != Http.ReasonCode.UNKNOWN ? reason.toString() : statusMessage));
        } else {
            super.onFailure(call, response);
        }
    }

    @Override
    public void onNetworkingProblem(@NonNull Call<ResponseBody> call, @NonNull Throwable throwable) {
        Log.w(TAG, "onNetworkingProblem: show error page - " + call.request().url(), throwable);
        final ResponseBody emptyResponseBody = ResponseBody.EMPTY;
        ResponseBody fakeBody = ResponseBody.create("", MIME_XML);
        // A synthetic 200 response to a local request is built so onSuccess has a response to
        // inspect; its headers are empty and the page is the network template filled with Network
        // Error.
        onSuccess(Response.success(fakeBody, new okhttp3.Response.Builder()
                .request(new Request.Builder()
                        .url("http://localhost/")
                        .build())
                .protocol(Protocol.HTTP_1_1)
                .message("OK")
                .headers(new Headers.Builder().build())
                .code(HttpURLConnection.HTTP_OK)
                .body(emptyResponseBody)
                .build()),
                String.format(mNetErrorTemplate, "Network Error")
        );
    }
}
