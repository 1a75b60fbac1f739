/*
 * The one object an ApiRequestTask both reads request parts from and reports its outcome to.
 */
package network.callbacks;

import java.io.InputStream;
import java.util.HashMap;

import okhttp3.RequestBody;

/** What an ApiRequestTask sends (read on its worker thread) and the results it reports (on the main thread). */
public interface RequestCallback {
    void onStart();

    /**
     * May return null; ApiRequestTask then adds no extra headers.
     */
    HashMap<String, String> getHeaders();

    /**
     * Null makes a POST send an empty body.
     */
    RequestBody getRequestBody();

    /** The whole answer of a successful request, before onSuccess. */
    void onResponse(String response);

    /** Unused by ApiRequestTask, which hands the answer over as text through onResponse. */
    void onStream(InputStream inputStream);

    void onSuccess();

    void onError(String message, int type);
}
