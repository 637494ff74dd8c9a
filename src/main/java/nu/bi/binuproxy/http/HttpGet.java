package nu.bi.binuproxy.http;

import android.net.Uri;
import android.util.Log;

import androidx.annotation.NonNull;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.HeaderMap;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * HTTP GET request.
 */
@SuppressWarnings("WeakerAccess")
abstract public class HttpGet extends HttpCall {
    private final static String TAG = "HttpGet";
    public static final HttpGet$Companion Companion = new HttpGet$Companion();
    private final String mAccept;

    /**
     * Starts the request as soon as the object is built, so subclass fields are not yet set when
     * callbacks could run.
     */
    public HttpGet(@NonNull String url, String accept, Map<String, String> headers) {
        super(url, headers, true);
        if (accept == null) {
            accept = "*/*";
        }
        mAccept = accept;

        // Without an initialised Http the object is built but no request is sent.
        if (!Http.isInitialized()) {
            return;
        }

        Retrofit retrofit = Http.INSTANCE.getMRetrofit();
        if (retrofit == null) {
            Log.w(TAG, "HttpGet: Http not initialised");
            return;
        }
        Log.i(TAG, url);
        // Query parameters are moved into a map and removed from the URL so Retrofit adds them
        // itself; a parameter with no value is sent as empty. The map holds one value a name, so
        // a name given more than once keeps all its values, in order, in the URL.
        Uri uri = Uri.parse(url).normalizeScheme();
        HashMap<String, String> queryParams = new HashMap<>();
        StringBuilder repeated = new StringBuilder();
        Set<String> names = uri.getQueryParameterNames();
        for (String param : names) {
            String value = uri.getQueryParameter(param);
            if (value == null) {
                value = "";
            }
            List<String> values = uri.getQueryParameters(param);
            if (values.size() > 1) {
                for (String each : values) {
                    repeated.append(repeated.length() == 0 ? '?' : '&').append(Uri.encode(param)).append('=').append(Uri.encode(each));
                }
                continue;
            }
            queryParams.put(param, value);
        }

        Service service = retrofit.create(Service.class);
        // Removes everything from the first question mark, so any fragment is dropped as well.
        Call<ResponseBody> req = service.get(Pattern.compile("\\?.*").matcher(url).replaceAll("") + repeated,
                mAccept, getMHeaders(), queryParams);
        req.enqueue(this);
    }

    @Override
    public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
        int code;
        int flags;
        code = BinuHeaders.INSTANCE.decodeFlags(response.raw().headers().get("X-Binu"));
        Http.ReasonCode reasonCode = Http.INSTANCE.toReasonCode(response.raw().message());
        flags = code;
        Log.d(TAG, String.format("onFailure: code=%s flag=%08X", reasonCode, flags));
        //noinspection ConstantConditions
        if (response.raw().code() != HttpURLConnection.HTTP_INTERNAL_ERROR) {
            super.onFailure(call, response);
        } else if (reasonCode == Http.ReasonCode.EAGAIN) {
            // Retries only when the server sets this flag, and only once per failure; other 500s
            // are passed on as failures.
            if ((flags & 0x10000) == 0x10000) {
                Log.d(TAG, "onFailure: retrying...");
                // The old X-Binu headers are removed so new ones from getHeaders are used and the
                // rest are copied over.
                getMHeaders().remove("X-Binu");
                getMHeaders().remove("X-Binu-Context");
                Map<String, String> headers = BinuHeaders.INSTANCE.getHeaders(true, 0x20000 & flags | flags);
                Iterator<String> iterator = getMHeaders().keySet().iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next();

                    headers.put(key, getMHeaders().get(key));
                }

                // The retry sends itself and forwards its success and failure to this instance, and because
                // its map holds X-Binu it is used as is.
                new HttpGet(getMUrl(), mAccept, headers) {
                    @Override
                    public void onSuccess(Response response, String body) {
                        HttpGet.this.onSuccess(response, body);
                    }

                    @Override
                    public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                        HttpGet.super.onFailure(call, response);
                    }
                };
            } else {
                super.onFailure(call, response);
            }
        } else {
            super.onFailure(call, response);
        }
    }

    /**
     * The RESTful endpoint.
     */
    public interface Service {
        @GET
        Call<ResponseBody> get(@Url String url, @Header("Accept") String accept,
                               @HeaderMap Map<String, String> headers, @QueryMap Map<String, String> queryParams);
    }
}
