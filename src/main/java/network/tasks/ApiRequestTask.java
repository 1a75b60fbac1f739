/*
 * Wraps one OkHttp call in a BackgroundTask. The request is built and run on the shared worker
 * thread, and its outcome is kept in fields; onPostExecute then turns those fields into callbacks
 * on the main thread. The outcome fields are never reset, so each request uses a new instance.
 */
package network.tasks;

import android.content.Context;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import core.tasks.BackgroundTask;
import network.callbacks.RequestCallback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends one request: onStart first; then onResponse(body) and onSuccess, or onError(message, type),
 * all on the main thread. Headers and body are read from the callback when the request is sent.
 * Request code 11011 GETs the URL as given (the callers' retry, query built in); any other code
 * POSTs the callback's body. An HTTP error answer gives type ERROR_HTTP (5: the callers retry it
 * as a GET); a request that cannot be made or answered gives ERROR_CONNECTION.
 */
public class ApiRequestTask extends BackgroundTask<Void, Void> {
    public static final int GET_REQUEST = 11011;
    public static final int ERROR_CONNECTION = 1;
    public static final int ERROR_HTTP = 5;
    /**
     * Shared by every task, so all tasks reuse one connection pool; a connect taking over 15 s, or
     * a read waiting over 30 s, fails as an IOException.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();

    private final int requestCode;
    private final String url;
    private final HashMap<String, String> headers;
    private final RequestCallback callback;
    /**
     * Written on the worker thread and read in onPostExecute; a non-null error alone marks
     * failure.
     */
    private String body, error;
    private int errorType;

    public ApiRequestTask(Context context, int requestCode, String url, HashMap<String, String> headers, RequestCallback callback) {
        this.requestCode = requestCode;
        this.url = url;
        this.headers = headers;
        this.callback = callback;
    }

    @Override
    public void onPreExecute() {
        callback.onStart();
    }

    @Override
    public Void doInBackground(Void... voids) {
        try {
            Request.Builder builder = new Request.Builder().url(url);
            addHeaders(builder, headers);
            // header() replaces an earlier value of the same name, so the callback's headers win
            // over the constructor's.
            addHeaders(builder, callback.getHeaders());
            if (requestCode != GET_REQUEST) {
                RequestBody requestBody = callback.getRequestBody();
                // OkHttp's post needs a body, so a missing one becomes an empty one.
                builder.post(requestBody != null ? requestBody : RequestBody.create(null, new byte[0]));
            }
            // try-with-resources closes the response, releasing its connection, on every path.
            try (Response response = CLIENT.newCall(builder.build()).execute()) {
                if (response.isSuccessful()) {
                    body = response.body() != null ? response.body().string() : "";
                } else {
                    // For example, a 404 answer gives "HTTP 404 Not Found" when the server sends
                    // that reason phrase.
                    error = "HTTP " + response.code() + " " + response.message();
                    errorType = ERROR_HTTP;
                }
            }
        } catch (IOException | IllegalArgumentException e) {
            // The catch also takes IllegalArgumentException, which url() throws for an address
            // OkHttp cannot parse. String.valueOf turns a missing message into the text "null".
            error = String.valueOf(e.getMessage());
            errorType = ERROR_CONNECTION;
        }
        return null;
    }

    @Override
    public void onPostExecute(Void unused) {
        if (error != null) {
            callback.onError(error, errorType);
        } else {
            callback.onResponse(body);
            callback.onSuccess();
        }
    }

    private static void addHeaders(Request.Builder builder, Map<String, String> values) {
        if (values == null) return;
        for (Map.Entry<String, String> e : values.entrySet()) builder.header(e.getKey(), e.getValue());
    }
}
