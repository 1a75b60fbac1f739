/*
 * Runs ApiRequestTask against a local PanelServer that is started and stopped around each test,
 * with a Recorder as its callback. The recorder supplies a multipart form body holding the
 * account's credentials and notes each callback and whether it ran on the main thread. await()
 * spins the main looper until success or an error arrives. Tests check the callback order and the
 * JSON the panel returns for success, an HTTP error, a query-string request and a refused
 * connection.
 */
package network.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import local.PanelServer;
import network.callbacks.RequestCallback;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

@RunWith(RobolectricTestRunner.class)
public class ApiRequestTaskTest {
    private final PanelServer panel = new PanelServer();

    /** Records the calls it gets, each with whether it came on the main thread. */
    private static class Recorder implements RequestCallback {
        final List<String> calls = new ArrayList<>();
        String response;

        private void record(String call) {
            // A callback off the main thread gets an (off main) suffix, so expected lists without
            // suffixes also prove every callback ran on main.
            calls.add(call + (Looper.myLooper() == Looper.getMainLooper() ? "" : "(off main)"));
        }

        @Override public void onStart() { record("start"); }
        @Override public HashMap<String, String> getHeaders() { return null; }
        @Override public RequestBody getRequestBody() {
            return new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("username", "anna").addFormDataPart("password", "secret").build();
        }
        @Override public void onResponse(String r) { response = r; record("response"); }
        @Override public void onStream(InputStream inputStream) { record("stream"); }
        @Override public void onSuccess() { record("success"); }
        @Override public void onError(String message, int type) { record("error " + type); }

        /**
         * Gives up silently after 1000 rounds of about 10 ms; the assertions that follow then fail
         * on the incomplete call list.
         */
        void await() throws InterruptedException {
            for (int i = 0; i < 1000 && !calls.contains("success") && calls.stream().noneMatch(c -> c.startsWith("error")); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        }
    }

    @Before
    public void startPanel() throws Exception {
        panel.start();
        // Expiry is one day (86400 s) ahead in epoch seconds, so the account stays Active; 2 is
        // the max_connections value checked later.
        panel.addAccount("anna", "secret", "Active", System.currentTimeMillis() / 1000 + 86400, 2);
    }

    @After
    public void stopPanel() {
        panel.stop();
    }

    private Recorder run(int requestCode, String url) throws InterruptedException {
        Recorder recorder = new Recorder();
        new ApiRequestTask(RuntimeEnvironment.getApplication(), requestCode, url, null, recorder).execute();
        recorder.await();
        return recorder;
    }

    @Test
    public void postsTheCallbackBodyAndReportsTheAnswerOnMain() throws Exception {
        Recorder recorder = run(11111, panel.url() + "/player_api.php");
        assertEquals(List.of("start", "response", "success"), recorder.calls);
        JSONObject userInfo = new JSONObject(recorder.response).getJSONObject("user_info");
        assertEquals("Active", userInfo.getString("status"));
        // max_connections comes back as a JSON string, so getString reads "2".
        assertEquals("2", userInfo.getString("max_connections"));
    }

    @Test
    public void httpErrorGivesType5AndTheGetRetryCarriesTheQuery() throws Exception {
        // An unknown path makes the panel answer with an HTTP error, reported as type 5 with no
        // response call.
        assertEquals(List.of("start", "error 5"), run(11111, panel.url() + "/missing.php").calls);
        // Under request code 11011 the credentials in the URL query reach the panel: the wrong
        // password yields auth 0, yet the call still gets a normal response and success.
        Recorder retry = run(11011, panel.url() + "/player_api.php?username=anna&password=wrong");
        assertEquals(List.of("start", "response", "success"), retry.calls);
        assertEquals(0, new JSONObject(retry.response).getJSONObject("user_info").getInt("auth"));
    }

    @Test
    public void refusedConnectionGivesAnErrorWithoutResponse() throws Exception {
        String url = panel.url() + "/player_api.php";
        // Stopping the panel before the run leaves the port closed, so the connection is refused.
        panel.stop();
        List<String> calls = run(11111, url).calls;
        assertEquals(2, calls.size());
        // Only the call count and a non-5 error type are fixed; the exact type is left open, and
        // the message argument shows it on failure.
        assertTrue(calls.get(1), calls.get(1).startsWith("error ") && !calls.get(1).equals("error 5"));
    }
}
