/*
 * Robolectric tests for LiveTVActivity on a 1280x720dp screen, built on LiveSeed's static helpers.
 * setUp seeds a LIVE connection with CONFIG before every test, and open() starts the activity with
 * it. prefs() writes to "app_prefs" before a start, or before a click, to change what the activity
 * reads. Tests that need a fresh screen call finish() and then open() again. The static
 * AppConstants.only24HourCategories is reset after each test so that one test's setting cannot
 * leak into the next.
 */
package com.dorvobex.iptv.player.activities;

import static com.dorvobex.iptv.player.activities.LiveSeed.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;


import com.apks.realmpurple.sport.R;
import com.dorvobex.iptv.player.models.ConnectionInfoModel;
import com.dorvobex.iptv.player.models.LiveChannelWithEpgModel;
import com.dorvobex.iptv.player.views.LivePlayerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import app.database.DatabaseHelper;
import app.utils.AppConstants;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp")
public class LiveTVActivityTest {
    /**
     * Remote-config JSON holding a settings passcode, the report addresses and mail-server fields.
     * The menu test answers the settings prompt with this same passcode, so the two must change
     * together.
     */
    static final String CONFIG = "{\"recent_play\":true,\"default_play\":false,\"showSettings\":false,\"app_settings_passcode\":\"1234\","
            + "\"report_issue_from_email\":\"app@example.com\",\"report_issue_to_email\":\"help@example.com\",\"smtp_server\":\"mail\","
            + "\"smtp_port\":\"25\",\"smtp_username\":\"u\",\"smtp_pass\":\"p\"}";
    /**
     * Reassigned by setUp for every test, so each test reads the uid of its own seeded connection.
     */
    private ConnectionInfoModel connection;
    private LiveTVActivity activity;

    @Before
    public void setUp() {
        connection = seed(DatabaseHelper.LIVE, CONFIG);
    }

    @After
    public void tearDown() {
        // A static field survives between tests in the same JVM, so
        // only24CategoriesAreVisitedWhenSet would otherwise change category stepping in later
        // tests.
        AppConstants.only24HourCategories = false;
    }

    /**
     * Each call starts a new instance and overwrites the field, so player() and the assertions
     * always target the newest screen.
     */
    private LiveTVActivity open() {
        activity = start(LiveTVActivity.class, new Intent().putExtra("connectionInfoModel", connection));
        return activity;
    }

    private LivePlayerView player() {
        return activity.findViewById(R.id.live_player);
    }

    /**
     * Picks the put method from the value's runtime class. Any value that is neither Boolean nor
     * Integer is cast to String, so other types throw ClassCastException.
     */
    private void prefs(String key, Object value) {
        android.content.SharedPreferences.Editor e = RuntimeEnvironment.getApplication().getSharedPreferences("app_prefs", 0).edit();
        if (value instanceof Boolean) e.putBoolean(key, (Boolean) value);
        else if (value instanceof Integer) e.putInt(key, (Integer) value);
        else e.putString(key, (String) value);
        // commit() writes synchronously, so the value is stored before the next open() or click
        // reads it.
        e.commit();
    }

    @Test
    public void opensFirstCategoryAndPlaysItsFirstChannel() {
        open();
        assertEquals("News", text(activity, R.id.text_channel_category_name));
        assertEquals(Arrays.asList("alpha news", "Beta News", "Another"), rows(activity));
        assertTrue(player().getUrl().endsWith("/live/alice/secret/102.ts"));
        assertTrue(player().isPlaying());
    }

    @Test
    public void categoriesWrapSkipArchiveAndAskForTheParentalCode() {
        open();
        // One right step from News reaches Sports 24. The next right step hits a locked category,
        // and cancelling its code dialog leaves News selected.
        click(activity, R.id.iv_right_category);
        assertEquals("Sports 24", text(activity, R.id.text_channel_category_name));
        click(activity, R.id.iv_right_category);
        // The cancel button's id comes from the vlcplayer library's R, because the code dialog's
        // layout comes from there.
        ShadowDialog.getLatestDialog().findViewById(com.fof.android.vlcplayer.R.id.btn_cancel).performClick();
        settle();
        assertEquals("News", text(activity, R.id.text_channel_category_name));
        // Stepping left from News wraps round to Adult, which asks for the code. The archive
        // category is never landed on while stepping.
        click(activity, R.id.iv_left_category);
        answer("0000");
        assertEquals("Adult", text(activity, R.id.text_channel_category_name));
        assertEquals(Collections.singletonList("Late Show"), rows(activity));
    }

    @Test
    public void only24CategoriesAreVisitedWhenSet() {
        open();
        // The flag is set after open, so it only affects the stepping that follows. Two right
        // steps still end on Sports 24, which shows that the categories in between are passed
        // over.
        AppConstants.only24HourCategories = true;
        click(activity, R.id.iv_right_category);
        click(activity, R.id.iv_right_category);
        assertEquals("Sports 24", text(activity, R.id.text_channel_category_name));
    }

    @Test
    public void clickPlaysAChannelAndTheSameChannelGoesFullScreen() {
        open();
        clickRow(activity, 1);
        assertTrue(player().getUrl().endsWith("/101.ts"));
        clickRow(activity, 1);
        assertFalse(shown(activity, R.id.live_fragment_container));
        activity.onBackPressed();
        assertTrue(shown(activity, R.id.live_fragment_container));
        // The external-player preference is written after the screen is open and still takes
        // effect on the next click. This shows it is read at click time, and the click then starts
        // an intent for that package with the stream URL as its data.
        prefs("live_tv_player", "org.videolan.vlc");
        clickRow(activity, 1);
        Intent external = shadowOf(activity).getNextStartedActivity();
        assertEquals("org.videolan.vlc", external.getPackage());
        assertTrue(external.getDataString().endsWith("/101.ts"));
    }

    @Test
    public void infoBarShowsNowNextAndAfterOrNoEpg() {
        open();
        assertEquals("alpha news", text(activity, R.id.live_classic_channel_name));
        assertEquals("Morning Show", text(activity, R.id.live_classic_current_epg_name));
        assertEquals("Noon", text(activity, R.id.live_classic_next_epg_name));
        assertEquals("Evening", text(activity, R.id.live_classic_sec_next_epg_name));
        ProgressBar progress = activity.findViewById(R.id.live_classic_epg_progress);
        // MIN is LiveSeed's unit. The current programme spans 30 of them, and the one-unit window
        // on progress allows for the clock moving between seeding and this read.
        assertEquals(30 * MIN, progress.getMax());
        assertTrue(progress.getProgress() >= 10 * MIN && progress.getProgress() < 11 * MIN);
        clickRow(activity, 2);
        assertEquals("Talk", text(activity, R.id.live_classic_current_epg_name));
        // All four next and after fields are joined so that one equality shows every one of them
        // is empty for a channel with a single programme.
        assertEquals("", text(activity, R.id.live_classic_next_epg_name) + text(activity, R.id.live_classic_next_epg_time)
                + text(activity, R.id.live_classic_sec_next_epg_name) + text(activity, R.id.live_classic_sec_next_epg_time));
        clickRow(activity, 1);
        // Row 1 has no EPG at all, so the no-EPG view replaces the details block.
        assertTrue(shown(activity, R.id.live_classic_no_epg));
        assertFalse(shown(activity, R.id.ll_epg_details));
    }

    @Test
    public void searchFiltersByNameAndBackRestoresTheList() {
        open();
        // "BETA" matches "Beta News", so the filter ignores case. Cancel restores the full list
        // but keeps the search header open, and only back closes the header and drops the typed
        // text.
        click(activity, R.id.live_search);
        assertTrue(shown(activity, R.id.rl_search_header));
        ((EditText) activity.findViewById(R.id.et_search)).setText("BETA");
        settle();
        assertEquals(Collections.singletonList("Beta News"), rows(activity));
        click(activity, R.id.btn_search_cancel);
        assertEquals(3, rows(activity).size());
        assertTrue(shown(activity, R.id.rl_search_header));
        ((EditText) activity.findViewById(R.id.et_search)).setText("alpha");
        activity.onBackPressed();
        settle();
        assertFalse(shown(activity, R.id.rl_search_header));
        assertEquals(3, rows(activity).size());
    }

    @Test
    public void sortsByNameBothWaysAndByNumberAndKeepsTheOrder() {
        open();
        // Z-A survives finish and a fresh open, and ll_default brings back the seeded order.
        sortBy(activity, R.id.ll_az);
        assertEquals(Arrays.asList("alpha news", "Another", "Beta News"), rows(activity));
        sortBy(activity, R.id.ll_za);
        assertEquals(Arrays.asList("Beta News", "Another", "alpha news"), rows(activity));
        activity.finish();
        open();
        assertEquals(Arrays.asList("Beta News", "Another", "alpha news"), rows(activity));
        assertTrue(sortBy(activity, R.id.ll_za));
        sortBy(activity, R.id.ll_default);
        assertEquals(Arrays.asList("alpha news", "Beta News", "Another"), rows(activity));
    }

    @Test
    public void menuOpensHomeSettingsRefreshReportAndTogglesArchive() {
        open();
        // The home intent must carry the same connection, which is checked by uid.
        clickIn(menu(activity, R.id.linear_home));
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(DashBoardActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(connection.getUid(), ((ConnectionInfoModel) home.getParcelableExtra("connectionInfoModel")).getUid());

        clickIn(menu(activity, R.id.linear_settings));
        // Settings asks for CONFIG's passcode before SettingListActivity is started.
        answer("1234");
        assertEquals(SettingListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        assertTrue(menu(activity, R.id.linear_report_app).getVisibility() == View.VISIBLE);
        clickIn(menu(activity, R.id.linear_report_app));
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:help@example.com", mail.getDataString());

        // The first archive toggle leaves this category with no channels shown, and the second
        // toggle brings back all three rows.
        clickIn(menu(activity, R.id.linear_archive));
        assertTrue(shown(activity, R.id.live_classic_no_channel));
        clickIn(menu(activity, R.id.linear_archive));
        assertEquals(3, rows(activity).size());

        clickIn(menu(activity, R.id.linear_close));
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());

        // Refresh is checked last because it finishes the activity.
        clickIn(menu(activity, R.id.linear_refresh));
        Intent refresh = shadowOf(activity).getNextStartedActivity();
        assertEquals(FetchDataActivity.class.getName(), refresh.getComponent().getClassName());
        assertEquals("live", refresh.getStringExtra("media_type"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void dpadSwitchesCategoriesAndLeavesTheFirstRowUpwards() {
        open();
        // The DPAD handling depends on focus being on the first row, so focus is placed there
        // again before every key. onKeyDown returns true when the key is consumed.
        focusFirstRow(activity);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT)));
        settle();
        assertEquals("Sports 24", text(activity, R.id.text_channel_category_name));
        focusFirstRow(activity);
        activity.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        settle();
        assertEquals("News", text(activity, R.id.text_channel_category_name));
        focusFirstRow(activity);
        // UP from the first row leaves the list and moves focus to the search button.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_DPAD_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP)));
        assertTrue(activity.findViewById(R.id.live_search).isFocused());
    }

    @Test
    public void aspectButtonStepsTheRatioAndHidesByPreference() {
        open();
        click(activity, R.id.mAspect);
        click(activity, R.id.mAspect);
        // Two aspect clicks give a 16:9 frame: 640 × 9 / 16 = 360.
        player().measure(View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
        assertEquals(360, player().getMeasuredHeight());
        activity.finish();
        // With the aspect_ratio preference off, the aspect button is hidden on the next open.
        prefs("aspect_ratio", false);
        open();
        assertFalse(shown(activity, R.id.mAspect));
    }

    @Test
    public void playedChannelsAreSavedAsRecent() {
        open();
        clickRow(activity, 1);
        // get(0) is the channel just clicked, stream 101, not the stream 102 that autoplayed on
        // open.
        assertEquals("101", DatabaseHelper.getInstance(activity).getHistory(connection.getUid(), DatabaseHelper.LIVE).get(0).getStream_id());
    }

    @Test
    public void speedAndDateFollowThePreference() {
        open();
        assertTrue(shown(activity, R.id.live_date));
        // Two seconds of looper time let the periodic speed update run, and its text ends in a
        // bytes-per-second unit.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(text(activity, R.id.text_downloadspeed).contains("B/s"));
        activity.finish();
        prefs("show_date_and_speed", false);
        open();
        // The same wait with show_date_and_speed off leaves the date hidden and the speed text
        // empty.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(shown(activity, R.id.live_date));
        assertEquals("", text(activity, R.id.text_downloadspeed));
    }

    @Test
    public void castFindsNoDeviceAndTheScreenStaysUsable() {
        open();
        // The cast button is shown. After casting is switched off, a tap on the player still goes
        // full screen and playback continues after back.
        assertTrue(shown(activity, R.id.mediaRouteButton));
        click(activity, R.id.btn_cast_off);
        click(activity, R.id.player_view);
        assertFalse(shown(activity, R.id.live_fragment_container));
        activity.onBackPressed();
        clickRow(activity, 1);
        assertTrue(player().isPlaying());
    }

    @Test
    public void castOffWithoutRemoteConfigKeepsTheScreenUsable() {
        // The remote config stored by setUp's seeding is removed before open, so the screen starts
        // with no remote config at all.
        RuntimeEnvironment.getApplication().getSharedPreferences("app_prefs", 0).edit().remove("remote_config").commit();
        open();
        click(activity, R.id.btn_cast_off);
        clickRow(activity, 1);
        assertTrue(player().getUrl().endsWith("/101.ts"));
    }

    @Test
    public void dashboardExtrasOpenAChannelFullScreenOrTheRadioOfThisAccount() {
        // The extras that come from the dashboard are "live_fullscreen", the channel and its group
        // name, so the activity opens straight to that channel in full screen.
        LiveChannelWithEpgModel channel = new LiveChannelWithEpgModel();
        channel.setLiveTVModel(channel(connection, "201", 1, "Sport One", "Sports 24", false, false));
        // The cast selects putExtra's Parcelable overload.
        activity = start(LiveTVActivity.class, new Intent().putExtra("connectionInfoModel", connection).putExtra("media_type", "live_fullscreen")
                .putExtra("currentPlayingChannel", (android.os.Parcelable) channel).putExtra("currentlySelectedGroupName", "Sports 24"));
        assertTrue(player().getUrl().endsWith("/201.ts"));
        assertFalse(shown(activity, R.id.live_fragment_container));
        activity.onBackPressed();
        assertEquals("Sports 24", text(activity, R.id.text_channel_category_name));

        // A second connection owns radio stream 900. Seeing only Radio One proves that the radio
        // list is filtered by the current connection.
        ConnectionInfoModel other = new ConnectionInfoModel();
        DatabaseHelper.getInstance(activity).addConnection(other);
        DatabaseHelper.getInstance(activity).addChannels(DatabaseHelper.RADIO, Arrays.asList(channel(other, "900", 1, "Other FM", "Music", false, false),
                channel(connection, "901", 1, "Radio One", "Music", false, false)));
        activity = start(LiveTVActivity.class, new Intent().putExtra("connectionInfoModel", connection).putExtra("media_type", "radio_streams"));
        assertEquals("Music", text(activity, R.id.text_channel_category_name));
        assertEquals(Collections.singletonList("Radio One"), rows(activity));
        assertTrue(player().getUrl().endsWith("/901.ts"));
    }

    @Test
    public void favouritesComeFirstAsTheirOwnCategory() {
        // Marking stream 201 favourite makes FAVOURITES the first category, and one right step
        // from it lands on News.
        DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).setLiveFavourite(connection.getUid(), "201", true);
        open();
        assertEquals("FAVOURITES", text(activity, R.id.text_channel_category_name));
        assertEquals(Collections.singletonList("Sport One"), rows(activity));
        clickRow(activity, 0);
        assertEquals("FAVOURITES", activity.currentCategory);
        click(activity, R.id.iv_right_category);
        assertEquals("News", text(activity, R.id.text_channel_category_name));
    }

    @Test
    public void aLockedFavouriteAsksForTheCodeBeforeItPlays() {
        DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).setLiveFavourite(connection.getUid(), "201", true);
        DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).setLiveFavourite(connection.getUid(), "401", true);
        open();
        // Late Show, stream 401, is a locked channel. After clicking it, stream 201 keeps playing
        // until the code is answered.
        assertEquals(Arrays.asList("Sport One", "Late Show"), rows(activity));
        clickRow(activity, 1);
        assertTrue(player().getUrl().endsWith("/201.ts"));
        answer("0000");
        assertTrue(player().getUrl().endsWith("/401.ts"));
    }
}
