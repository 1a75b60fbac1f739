/*
 * Prepares the state a logged-in dashboard reads and starts DashBoardActivity on it for the
 * dashboard tests. seed() sets the time zone and TV feature, writes preferences, starts a
 * PanelServer with one account, and stores a matching connection, its user info and one radio
 * channel. start() launches the activity with the connection and dashboard name as extras, and
 * then settles. settle() drives the paused main looper while giving background threads real time.
 * next() pops started intents one at a time, and holdWorker() blocks the background worker.
 */
package app.dashboard;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.dorvobex.iptv.player.activities.DashBoardActivity;
import com.dorvobex.iptv.player.models.ConnectionInfoModel;
import com.dorvobex.iptv.player.models.LiveChannelModel;
import com.dorvobex.iptv.player.models.XstreamUserInfoModel;

import org.robolectric.Robolectric;

import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import app.database.DatabaseHelper;
import core.tasks.BackgroundTask;
import local.PanelServer;

/** Seeds what a logged-in dashboard reads and starts DashBoardActivity on it. */
public final class DashSeed {
    /** 2026-01-01 12:00 UTC, shown as "01 Jan 2026". */
    public static final long EXPIRY = 1767268800L;
    /**
     * Tests derive variants by exact String.replace on pieces of this text, such as
     * "is_vpn_on":true and "xstream", so its spacing and values must stay as they are. Note that
     * multi_profile is a string here while the other flags are booleans.
     */
    public static final String CONFIG = "{\"sub_in_app_status\":true,\"is_subscribed\":false,\"showWIFI\":true,\"showSettings\":false,"
            + "\"showAppList\":true,\"private_menu\":true,\"remind_me\":true,\"dashbord_ticker\":true,\"is_vpn_on\":true,"
            + "\"multi_profile\":\"false\",\"app_mode\":\"xstream\",\"catch_up\":true}";
    /**
     * Static and replaced on every seed; only the most recent server is reachable, so callers stop
     * it before seeding again.
     */
    public static PanelServer panel;

    /** A TV box; remote config, notification and app name in the preferences; an account on the panel stand-in;
     *  its connection with user info and one radio channel in the database. */
    public static ConnectionInfoModel seed(String config, String appName) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // UTC makes the formatted expiry date independent of the machine's zone.
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("UTC"));
        // The leanback feature makes the shadow device report itself as a TV.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LEANBACK, true);
        // commit() writes synchronously, so the activity sees these values when it starts. A null
        // config removes the remote_config key, because putString with null acts as remove.
        app.getSharedPreferences("app_prefs", 0).edit().putString("remote_config", config).putString("app_name", appName)
                .putString("notification_json", "{\"title\":\"News\",\"msg\":\"New films every Friday\"}").commit();
        panel = new PanelServer();
        panel.start();
        // The credentials must match the connection's username and password set below.
        panel.addAccount("alice", "secret", "Active", EXPIRY, 1);
        ConnectionInfoModel c = new ConnectionInfoModel();
        c.setFriendly_name("Living Room");
        c.setDomain_url(panel.url());
        c.setUsername("alice");
        c.setPassword("secret");
        c.setType("xtream");
        DatabaseHelper db = DatabaseHelper.getInstance(app);
        // The connection is stored before its uid is used to key the user info and radio rows
        // below.
        db.addConnection(c);
        XstreamUserInfoModel user = new XstreamUserInfoModel();
        user.setConnection_id(c.getUid());
        // The expiry is stored as a string of seconds; DashCommonTest overwrites it with "" or
        // "soon" to check the other wordings.
        user.setExpiry_date(String.valueOf(EXPIRY));
        db.insertUserInfo(user);
        LiveChannelModel radio = new LiveChannelModel();
        radio.setConnection_id(c.getUid());
        radio.setName("Radio One");
        radio.setStream_id("901");
        radio.setCategory_name("Music");
        db.addChannels(DatabaseHelper.RADIO, Collections.singletonList(radio));
        return c;
    }

    public static DashBoardActivity start(String dashboard, ConnectionInfoModel connection) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DashBoardActivity.class)
                .putExtra("connectionInfoModel", connection).putExtra("dashboard", dashboard);
        // setup() takes the activity through create, start, resume and visible before control
        // returns here.
        DashBoardActivity activity = Robolectric.buildActivity(DashBoardActivity.class, intent).setup().get();
        // Without settling, background work started in onCreate would not have reached the views
        // when tests assert.
        settle();
        return activity;
    }

    /** Lets background tasks finish and their results reach the main thread. */
    public static void settle() {
        // Fifteen rounds of looper idle plus a 20 ms sleep give worker threads about 300 ms of
        // real time, and the idle posts their results to the main thread. The final idle runs
        // anything posted during the last sleep.
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Settles until done holds (network answers), for at most about five seconds. */
    public static void settleUntil(BooleanSupplier done) {
        // The check comes before each settle, so a condition that already holds costs nothing. The
        // bound is 15 settles of about 300 ms each, about 4.5 seconds.
        for (int i = 0; i < 15 && !done.getAsBoolean(); i++) settle();
    }

    /** Keeps BackgroundTask's one worker busy until the returned latch is counted down. */
    public static CountDownLatch holdWorker() {
        CountDownLatch latch = new CountDownLatch(1);
        new BackgroundTask<Void, Void>() {
            @Override
            public Void doInBackground(Void... voids) {
                try {
                    latch.await();
                } catch (InterruptedException e) {
                    // Restores the interrupt flag so the worker thread can still see it; the task
                    // then returns null.
                    Thread.currentThread().interrupt();
                }
                return null;
            }
        }.execute();
        return latch;
    }

    /** The next screen started, or null. */
    public static Intent next() {
        // Each call removes one intent from the application's started-activity queue, so tests
        // call it once per click. It returns null when nothing has started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
