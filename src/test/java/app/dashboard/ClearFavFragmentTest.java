/*
 * Robolectric tests for the clear and sync buttons of the history and favourite screen. Each test
 * seeds one connection with one live channel and one movie, and starts a CloudServer whose url the
 * remote config points to. After a button press, each test checks both the local database and the
 * items the server holds. Background work runs on a real worker thread, so every step that starts
 * it is followed by settle. The screen's success path shows up as the screen restarting itself in
 * the same mode.
 */
package app.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.apks.realmpurple.sport.R;
import com.dorvobex.iptv.player.activities.UniversalSearchHistoryLiveActivity;
import com.dorvobex.iptv.player.models.BaseModel;
import com.dorvobex.iptv.player.models.ConnectionInfoModel;
import com.dorvobex.iptv.player.models.HistoryModel;
import com.dorvobex.iptv.player.models.LiveChannelModel;
import com.dorvobex.iptv.player.models.VodModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import app.database.DatabaseHelper;
import local.CloudServer;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
public class ClearFavFragmentTest {
    /**
     * The panel address the connection carries; the cloud keys its items by this address together
     * with the user and password.
     */
    private static final String PANEL = "http://127.0.0.1:9/panel";
    private final CloudServer cloud = new CloudServer();
    private Application app;
    private DatabaseHelper db;
    private ConnectionInfoModel conn;

    @Before
    public void seed() throws Exception {
        cloud.start();
        app = RuntimeEnvironment.getApplication();
        // Turns cloud sync on and points it at the freshly started server, before any activity
        // reads the config.
        config("true", cloud.url());
        conn = new ConnectionInfoModel();
        conn.setFriendly_name("Home");
        conn.setDomain_url(PANEL);
        conn.setUsername("alice");
        conn.setPassword("secret");
        db = DatabaseHelper.getInstance(app);
        // The channel and movie below are tied to this connection by its uid, read after the
        // connection is added.
        db.addConnection(conn);
        LiveChannelModel live = new LiveChannelModel();
        live.setConnection_id(conn.getUid());
        live.setStream_id("42");
        // Live channel 42 and movie 5 are the ids that the history, favourite and cloud items
        // refer to.
        db.addChannels(DatabaseHelper.LIVE, Collections.singletonList(live));
        VodModel movie = new VodModel();
        movie.setConnection_id(conn.getUid());
        movie.setStream_id("5");
        db.addMovies(Collections.singletonList(movie));
    }

    @After
    public void stop() {
        cloud.stop();
    }

    private void config(String on, String url) {
        // The flag is written as a JSON string, "true" or "false"; commit is synchronous, so the
        // next activity sees the new config.
        app.getSharedPreferences("app_prefs", 0).edit().putString("remote_config",
                "{\"about_name\":\"Realm\",\"cloud_recent_fav\":\"" + on + "\",\"cloud_recent_fav_url\":\"" + url + "\"}").commit();
    }

    private void history(String type, String id) {
        HistoryModel h = new HistoryModel();
        h.setStream_id(id);
        h.setStream_type(type);
        // A fixed timestamp; the tests check which items are present, not their order.
        h.setTimedate("1");
        db.addHistory(conn.getUid(), h);
    }

    private void cloudAdd(String type, String streamType, String streamId) throws Exception {
        // Seeds the server directly with one reqtype=add form post; the tests pass ids prefixed
        // with their type, such as favorite_42.
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("url", PANEL)
                .addFormDataPart("user", "alice").addFormDataPart("pass", "secret").addFormDataPart("type", type)
                .addFormDataPart("stream_type", streamType).addFormDataPart("connectionId", String.valueOf(conn.getUid()))
                .addFormDataPart("stream_id", streamId).addFormDataPart("reqtype", "add").build();
        new OkHttpClient().newCall(new Request.Builder().url(cloud.url()).post(body).build()).execute().close();
    }

    private List<String> cloudItems() {
        List<String> out = new ArrayList<>();
        // Each item becomes type:stream_id, for example favorite:favorite_5, and the list is
        // sorted so comparisons ignore the server's order.
        for (Map<String, String> item : cloud.items(PANEL, "alice", "secret")) out.add(item.get("type") + ":" + item.get("stream_id"));
        Collections.sort(out);
        return out;
    }

    private List<String> favourites() {
        List<String> out = new ArrayList<>();
        // Any favourite that is not a VodModel is counted as live.
        for (BaseModel m : db.getFavourites(conn.getUid())) out.add(m instanceof VodModel ? "movie" : "live");
        return out;
    }

    private UniversalSearchHistoryLiveActivity open(String mode) {
        Intent intent = new Intent(app, UniversalSearchHistoryLiveActivity.class)
                .putExtra("connectionInfoModel", conn).putExtra("media_type", mode);
        // setup runs create, start and resume; settle then lets the screen's background load
        // finish.
        UniversalSearchHistoryLiveActivity activity = Robolectric.buildActivity(UniversalSearchHistoryLiveActivity.class, intent).setup().get();
        settle();
        return activity;
    }

    private static void settle() {
        // Alternates running queued main-looper work with 20 ms sleeps, 25 times, about half a
        // second in all. This gives a worker-thread result time to be posted back and run, and any
        // follow-up work it starts time to finish too.
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static int shown(UniversalSearchHistoryLiveActivity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    private static void assertReopened(UniversalSearchHistoryLiveActivity a, String mode) {
        // The success path starts the same screen with the same media_type and finishes the
        // current one.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(UniversalSearchHistoryLiveActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(mode, next.getStringExtra("media_type"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void buttonsShowOnlyForTypesWithItems() {
        history("live", "42");
        history("24_7", "77");
        history("movie", "5");
        UniversalSearchHistoryLiveActivity a = open("universal_history");
        // Live and movie items exist, so their buttons show; there is no series item, so that
        // button is gone.
        assertEquals(View.VISIBLE, shown(a, R.id.text_clearlivefav));
        assertEquals(View.VISIBLE, shown(a, R.id.text_clearmoviefav));
        assertEquals(View.GONE, shown(a, R.id.text_clearseriesfav));
        // The 24/7 history item alone does not show its button while the connection is not in code
        // mode.
        assertEquals(View.GONE, shown(a, R.id.text_clearlive247fav));
        assertEquals(View.GONE, shown(a, R.id.text_no_data));
        assertEquals("Clear Live TV", ((TextView) a.findViewById(R.id.text_clearlivefav)).getText().toString());
        assertEquals("Sync Recent", ((TextView) a.findViewById(R.id.text_syncfav)).getText().toString());
        // The screen gets the connection through the intent, so a second open is needed to see the
        // change.
        conn.setIscodemode("true");
        assertEquals(View.VISIBLE, shown(open("universal_history"), R.id.text_clearlive247fav));
    }

    @Test
    public void clearOneFavouriteTypeAfterYesAndPostsIt() throws Exception {
        db.setLiveFavourite(conn.getUid(), "42", true);
        db.setMovieFavourite(conn.getUid(), "5", true);
        cloudAdd("favorite", "live", "favorite_42");
        cloudAdd("favorite", "movie", "favorite_5");
        UniversalSearchHistoryLiveActivity a = open("universal_favourite");
        a.findViewById(R.id.text_clearlivefav).performClick();
        // Answering No leaves both favourites in place and keeps the screen open.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_no).performClick();
        settle();
        assertEquals(List.of("live", "movie"), favourites());
        assertFalse(a.isFinishing());
        a.findViewById(R.id.text_clearlivefav).performClick();
        // Yes clears only the live favourites, shows the toast, reopens the screen and removes
        // only the live item from the cloud.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        settle();
        assertEquals(List.of("movie"), favourites());
        assertEquals("Cleared Successfully", ShadowToast.getTextOfLatestToast());
        assertReopened(a, "universal_favourite");
        assertEquals(List.of("favorite:favorite_5"), cloudItems());
    }

    @Test
    public void clearAllHistoryAndPostsIt() throws Exception {
        history("live", "42");
        history("movie", "5");
        db.setMovieFavourite(conn.getUid(), "5", true);
        cloudAdd("history", "live", "history_42");
        cloudAdd("history", "movie", "history_5");
        cloudAdd("favorite", "movie", "favorite_5");
        UniversalSearchHistoryLiveActivity a = open("universal_history");
        // Clear all in history mode removes every history type but leaves favourites alone, both
        // locally and in the cloud.
        a.findViewById(R.id.text_clearallfav).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        settle();
        assertTrue(db.getHistory(conn.getUid(), "live").isEmpty());
        assertTrue(db.getHistory(conn.getUid(), "movie").isEmpty());
        assertEquals(List.of("movie"), favourites());
        assertReopened(a, "universal_history");
        assertEquals(List.of("favorite:favorite_5"), cloudItems());
    }

    @Test
    public void clearWithCloudOffLeavesTheCloud() throws Exception {
        // With the cloud flag off, the local clear still happens but nothing is posted, so the
        // server keeps its item.
        config("false", cloud.url());
        history("live", "42");
        cloudAdd("history", "live", "history_42");
        UniversalSearchHistoryLiveActivity a = open("universal_history");
        a.findViewById(R.id.text_clearlivefav).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        settle();
        assertTrue(db.getHistory(conn.getUid(), "live").isEmpty());
        assertEquals(List.of("history:history_42"), cloudItems());
    }

    @Test
    public void syncPullsFavouritesHistoryAndDefaultPlayAndReopens() throws Exception {
        cloudAdd("favorite", "live", "favorite_42");
        cloudAdd("history", "live", "history_42");
        cloudAdd("defaultplay", "live", "defaultplay_42");
        UniversalSearchHistoryLiveActivity a = open("universal_favourite");
        // With no local favourites, the empty notice shows and clear-all is hidden.
        assertEquals(View.VISIBLE, shown(a, R.id.text_no_data));
        assertEquals(View.GONE, shown(a, R.id.text_clearallfav));
        // Sync pulls all three cloud types at once, whatever mode the screen is in.
        a.findViewById(R.id.text_syncfav).performClick();
        settle();
        assertEquals(List.of("live"), favourites());
        assertEquals("42", db.getHistory(conn.getUid(), DatabaseHelper.LIVE).get(0).getStream_id());
        // The default-play mark is read straight from the channels table, where 1 means set.
        try (android.database.Cursor c = db.getReadableDatabase().rawQuery("SELECT default_play FROM channels WHERE stream_id='42'", null)) {
            assertTrue(c.moveToFirst() && c.getInt(0) == 1);
        }
        assertEquals("Sync Successfully", ShadowToast.getTextOfLatestToast());
        assertReopened(a, "universal_favourite");
    }

    @Test
    public void syncWithoutTheCloudFlagInTheConfigDoesNothing() throws Exception {
        // A config with the URL but no cloud_recent_fav key counts as sync off.
        app.getSharedPreferences("app_prefs", 0).edit().putString("remote_config",
                "{\"about_name\":\"Realm\",\"cloud_recent_fav_url\":\"" + cloud.url() + "\"}").commit();
        cloudAdd("favorite", "live", "favorite_42");
        UniversalSearchHistoryLiveActivity a = open("universal_favourite");
        a.findViewById(R.id.text_syncfav).performClick();
        settle();
        // The cloud holds a favourite, yet none arrives locally and the screen stays open.
        assertTrue(favourites().isEmpty());
        assertFalse(a.isFinishing());
    }

    @Test
    public void syncWithNothingOnTheServerSaysSoAndStays() throws Exception {
        UniversalSearchHistoryLiveActivity a = open("universal_history");
        a.findViewById(R.id.text_syncfav).performClick();
        settle();
        // An empty server gives its own toast; the screen stays open and still shows the empty
        // notice.
        assertEquals("No content Available", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        assertEquals(View.VISIBLE, shown(a, R.id.text_no_data));
    }
}
