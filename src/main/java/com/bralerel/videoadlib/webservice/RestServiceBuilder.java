package com.bralerel.videoadlib.webservice;

import android.content.Context;
import android.text.TextUtils;

import com.bralerel.videoadlib.utility.AppLogger;
import com.bralerel.videoadlib.utility.Util;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * REST engine of the SDK. Performs REST operations with server.
 */
public class RestServiceBuilder {

    //The constant TAG
    private static final String TAG = "RestServiceBuilder";

    /**
     * Supported HTTP Methods
     */
    public enum Method {
        GET,
        PUT,
        POST;
    }

    /**
     * Performs HTTP request and receive response. This method does blocking i/o, so
     * it should be run on a background thread.
     *
     * @param context     the context
     * @param path        the path
     * @param method      the method
     * @param requestBody the request body
     * @param binuAppid   the binu appid
     * @return the VAC http response
     */
    public static VacHttpResponse performHttpRequest(Context context, String path, Method method, String requestBody, int binuAppid) {
        // The base URL is read from context on every call, so path must start with a slash.
        String uri = ApiConstants.getBaseUrl(context) + path;
        VacHttpResponse response = new VacHttpResponse();
        if (!Util.checkInternet(context)) {
            AppLogger.d(TAG, "Network unavailable.");
            // With no network an empty response is returned, carrying the default code and no
            // content.
            return response;
        }

        HttpURLConnection connection = null;
        try {
            // ConnectionHelper supplies the connection; headers and method must be set before
            // getResponseCode sends the request.
            connection = ConnectionHelper.getConnection(new URL(uri), context, binuAppid);
            /* add custom headers */
            connection.setRequestProperty("Accept",
                    "application/json");
            connection.setRequestProperty("X-VAC-DEVICE", Util.getDeviceDetails(context, binuAppid));

            /* set appropriate HTTP method */
            switch (method) {
                case GET:
                    connection.setRequestMethod("GET");
                    break;
                case PUT:
                    sendPostPutRequest(connection, "PUT", requestBody);
                    break;
                case POST:
                    sendPostPutRequest(connection, "POST", requestBody);
                    break;
                default:
                    AppLogger.e(TAG, "Unrecognized method: " + method.name());
                    return response;
            }

            // getResponseCode triggers the actual exchange; connection errors surface here as
            // IOException.
            int responseCode = connection.getResponseCode();
            response.setCode(responseCode);
            response.setReason(connection.getResponseMessage());

            AppLogger.d(TAG, "Response Status Line: " + connection.getResponseMessage());

            Map<String, String> responseHeaders = new HashMap<>();

            for (Map.Entry<String, List<String>> entry : connection.getHeaderFields().entrySet()) {
                // Each header's value list is flattened to its toString form, and the status line
                // appears under a null key.
                responseHeaders.put(entry.getKey(), entry.getValue().toString());
            }
            response.setHeaders(responseHeaders);

            AppLogger.d(TAG, "HTTP : " + connection.getResponseCode() + " " + connection.getResponseMessage());


            if (responseCode == HttpURLConnection.HTTP_OK) {
                // isZipped is read from the headers just stored, so setHeaders must come before
                // this.
                response.setContent(getResponse(connection, response.isZipped()));
                AppLogger.d(TAG, "Response: " + response.getContent());
            } else {
                response.setContent(getErrorResponse(connection, response.isZipped()));
                AppLogger.w(TAG, "Response: " + response.getContent());
            }
        } catch (IllegalArgumentException e) {
            AppLogger.w(TAG, "Error communicating with server.", e);
        } catch (SocketTimeoutException ste) {
            AppLogger.w(TAG, "Timeout communicating with server.", ste);
        } catch (MalformedURLException me) {
            AppLogger.w(TAG, "MalformedUrlException", me);
        } catch (IOException e) {
            AppLogger.w(TAG, "IOException", e);
            // On IOException the server may still have returned an error body, so the error stream
            // is read as a best effort.
            try {
                response.setContent(getErrorResponse(connection, response.isZipped()));
                AppLogger.d(TAG, "Response: " + response.getContent());
            } catch (IOException ee) {
                AppLogger.w(TAG, "Can't read error stream." + ee.getMessage());
            }
        }
        return response;
    }

    /**
     * Send post put request.
     *
     * @param connection  the connection
     * @param method      the method
     * @param requestBody the request body
     * @throws IOException Signals that an I/O exception has occurred.
     */
    private static void sendPostPutRequest(HttpURLConnection connection,
                                           String method,
                                           String requestBody) throws IOException {

        /* execute the post method */
        connection.setRequestMethod(method);
        // Output must be enabled before getOutputStream, or the body cannot be written.
        connection.setDoInput(true);
        connection.setDoOutput(true);
        connection.setUseCaches(false);
        connection.setRequestProperty("Content-Type", "application/json");

        // An empty or null body sends no payload, only the method and headers.
        if (!TextUtils.isEmpty(requestBody)) {

            BufferedWriter writer = null;
            try {
                writer = new BufferedWriter(new OutputStreamWriter(connection.getOutputStream(),
                        "UTF-8"));
                writer.write(requestBody);
            } finally {
                if (writer != null) {
                    // Flush before close so the buffered body reaches the connection stream.
                    writer.flush();
                    Util.ensureClosed(writer);
                }
            }
        }
    }

    /**
     * Gets the response.
     *
     * @param connection the connection
     * @param isZipped   the is zipped
     * @return the response
     * @throws java.io.IOException Signals that an I/O exception has occurred.
     */
    private static String getResponse(HttpURLConnection connection, boolean isZipped) throws IOException {
        // Logged for every successful response, not only for stats requests.
        AppLogger.d(TAG, "Sending Stats...SUCCESS " + connection.getRequestMethod());
        InputStream inputStream = null;
        try {
            inputStream = connection.getInputStream();
            if (inputStream == null) {
                return null;
            }

            if (isZipped) {
                // Gzip wrapping applies only when the response was marked as zipped.
                inputStream = new GZIPInputStream(inputStream);
            }
            return Util.readStringFromInputStream(inputStream,
                    "UTF-8");

        } finally {
            Util.ensureClosed(inputStream);
        }
    }

    /**
     * Gets the error response.
     *
     * @param connection the connection
     * @param isZipped   the is zipped
     * @return the error response
     * @throws java.io.IOException Signals that an I/O exception has occurred.
     */
    private static String getErrorResponse(HttpURLConnection connection, boolean isZipped)
            throws IOException {
        InputStream inputStream = null;
        if (connection != null) {
            try {
                // getErrorStream returns null when there is no error body; that null is then
                // passed to the reader as is.
                inputStream = connection.getErrorStream();
                if (inputStream != null) {
                    if (isZipped) {
                        inputStream = new GZIPInputStream(inputStream);
                    }
                }
                return Util.readStringFromInputStream(inputStream, "UTF-8");
            } finally {
                Util.ensureClosed(inputStream);
            }
        }
        return null;
    }
}
