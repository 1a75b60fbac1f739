/*
 * Robolectric tests drive the multi-screen player activity through its dialogs, screens and
 * channel lists. Each test seeds a connection with two live channels in the database and starts
 * the activity with that connection as an extra. Every click goes through click(), which pumps the
 * main looper so posted and background work finishes before the next assert. Screens are views
 * with ids 1 to 3, and each hosts a MultiPlayerFragment found by the same id. A chosen channel is
 * checked both on that fragment and as the video URI built from the connection's domain, user
 * name, password and stream id.
 */
package com.dorvobex.iptv.player.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.apks.realmpurple.sport.R;
import com.dorvobex.iptv.player.models.ConnectionInfoModel;
import com.dorvobex.iptv.player.models.LiveChannelModel;
import com.dorvobex.iptv.player.models.LiveChannelWithEpgModel;
import com.dorvobex.iptv.player.models.XstreamUserInfoModel;
import com.dorvobex.iptv.player.views.FlowLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

import app.database.DatabaseHelper;
import app.main.core.common.fragments.LiveCategoryFragment;
import app.main.core.common.fragments.LiveChannelListFragment;
import app.main.core.common.fragments.MultiPlayerFragment;

@RunWith(RobolectricTestRunner.class)
public class MultiScreenActivityTest {

    /**
     * Stores a connection of the given type plus two channels tied to it through c.getUid(), read
     * after addConnection: stream 101 under News and stream 201 under Sports.
     */
    private ConnectionInfoModel seed(String type) {
        ConnectionInfoModel c = new ConnectionInfoModel();
        c.setType(type);
        c.setDomain_url("http://127.0.0.1:8080");
        c.setUsername("alice");
        c.setPassword("secret");
        DatabaseHelper db = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
        db.addConnection(c);
        LiveChannelModel news = new LiveChannelModel(), sport = new LiveChannelModel();
        news.setConnection_id(c.getUid());
        news.setStream_id("101");
        news.setName("News One");
        news.setCategory_name("News");
        sport.setConnection_id(c.getUid());
        sport.setStream_id("201");
        sport.setName("Sport One");
        sport.setCategory_name("Sports");
        db.addChannels(DatabaseHelper.LIVE, Arrays.asList(news, sport));
        return c;
    }

    /**
     * Runs ten rounds of advancing the paused main looper by 100 ms and sleeping 20 ms of real
     * time. That is about one second of looper time and 200 ms of wall time, so delayed posts run
     * and work on other threads can post its results back.
     */
    private static void settle() {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // The interruption is rethrown unchecked so the helpers need no throws clause.
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * setup() takes the activity through create, start and resume; settling afterwards makes sure
     * the first dialog is already showing when the caller looks for it.
     */
    private MultiScreenActivity start(ConnectionInfoModel c) {
        MultiScreenActivity a = Robolectric.buildActivity(MultiScreenActivity.class,
                new Intent().putExtra("connectionInfoModel", c)).setup().get();
        settle();
        return a;
    }

    private static void click(View v) {
        v.performClick();
        settle();
    }

    /**
     * A RecyclerView has no child views until it is measured and laid out, so the list is forced
     * to 600 by 800 first. getChildAt then returns row i, or null if it does not exist or did not
     * fit.
     */
    private static View row(RecyclerView list, int i) {
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 800);
        return list.getChildAt(i);
    }

    private static String text(View v) {
        return String.valueOf(((TextView) v).getText());
    }

    /** Playlist notice, OK, then the layout dialog: the third type gives three empty screens. */
    private MultiScreenActivity startWithThreeScreens() {
        // The seed has to come before start because the activity's lists show the channels stored
        // here.
        MultiScreenActivity a = start(seed("playlist"));
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("Please make sure your playlist supports multiple request at a time.", text(notice.findViewById(R.id.text_instruction)));
        // The OK button id comes from the vlcplayer library's resources, not the app's R.
        click(notice.findViewById(com.fof.android.vlcplayer.R.id.btn_ok));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.type_3));
        return a;
    }

    private static FlowLayout flow(MultiScreenActivity a) {
        return a.findViewById(R.id.flowLayout);
    }

    /**
     * The cast throws if the fragment under that screen id is not a MultiPlayerFragment.
     */
    private static MultiPlayerFragment player(MultiScreenActivity a, int id) {
        return (MultiPlayerFragment) a.getSupportFragmentManager().findFragmentById(id);
    }

    /** Click on screen 1, pick News and its channel. */
    private static void fillFirstScreen(MultiScreenActivity a) {
        // Clicking an empty screen opens the category list in the extra fragment container.
        click(a.findViewById(1));
        RecyclerView categories = a.findViewById(R.id.extra_fragment_container).findViewById(R.id.recycler_list);
        assertEquals("News", text(row(categories, 0)));
        click(row(categories, 0));
        // The list is looked up again because picking a category replaces the container's fragment
        // with the channel list, and the earlier reference belongs to the replaced fragment.
        RecyclerView channels = a.findViewById(R.id.extra_fragment_container).findViewById(R.id.recycler_list);
        assertEquals("0  News One", text(row(channels, 0)));
        click(row(channels, 0));
    }

    @Test
    public void playlistAsksForTheLayoutAndBuildsItsEmptyScreens() {
        MultiScreenActivity a = startWithThreeScreens();
        // Layout type 3 yields three child screens, and none of them has a channel yet.
        assertEquals(3, flow(a).getChildCount());
        for (int id = 1; id <= 3; id++) {
            assertNull(player(a, id).getChannelWithEpg());
        }
        // At 1200 by 600, screen 0 takes half the width (600), while screen 2 spans the full 1200
        // starting at y 300, half of the height.
        flow(a).measure(View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        flow(a).layout(0, 0, 1200, 600);
        assertEquals(600, flow(a).getChildAt(0).getWidth());
        assertEquals(1200, flow(a).getChildAt(2).getWidth());
        assertEquals(300, flow(a).getChildAt(2).getTop());
    }

    @Test
    public void portalShowsItsConnectionLimitAndTheSavedLayoutNeedsNoDialog() {
        // These saved preferences skip the layout dialog and select six screens. commit() writes
        // synchronously, so the values exist before the activity starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("app_prefs", 0).edit()
                .putBoolean("ask_multi_screen_layout", false).putInt("multi_screen_layout_type", FlowLayout.LAYOUT_SIX_SCREENS).commit();
        ConnectionInfoModel c = seed("portal");
        // A max connection value of 2 for this connection produces the connection-limit notice in
        // place of the playlist notice.
        XstreamUserInfoModel info = new XstreamUserInfoModel();
        info.setConnection_id(c.getUid());
        info.setMax_connection("2");
        DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).insertUserInfo(info);
        MultiScreenActivity a = start(c);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(text(notice.findViewById(R.id.text_instruction)).startsWith("You have only 2 active connections"));
        click(notice.findViewById(com.fof.android.vlcplayer.R.id.btn_ok));
        assertEquals(6, flow(a).getChildCount());
    }

    @Test
    public void anEmptyScreenGetsAChannelPickedFromCategoryAndList() {
        MultiScreenActivity a = startWithThreeScreens();
        fillFirstScreen(a);
        assertEquals(View.GONE, a.extraFragmentContainer.getVisibility());
        LiveChannelWithEpgModel channel = player(a, 1).getChannelWithEpg();
        assertEquals("News One", channel.getLiveTVModel().getName());
        // The expected URI joins the domain, the live path, the user name, the password and stream
        // id 101, with a .ts suffix.
        VideoView video = a.findViewById(1).findViewById(R.id.video_view);
        assertEquals("http://127.0.0.1:8080/live/alice/secret/101.ts", shadowOf(video).getVideoURIString());
    }

    @Test
    public void aFilledScreenIsFocusedFirstThenOpensFullScreen() {
        MultiScreenActivity a = startWithThreeScreens();
        fillFirstScreen(a);
        // Focus is cleared first so that the next click is a focusing click.
        player(a, 1).onPlayerUnfocused();
        click(a.findViewById(1));
        assertTrue(player(a, 1).isPlayerFocused());
        // A focusing click starts nothing; only a second click on the focused screen launches full
        // screen.
        assertNull(shadowOf(a).getNextStartedActivity());
        click(a.findViewById(1));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(StandaloneActivity.class.getName(), next.getComponent().getClassName());
        // Building the launched activity from the same intent checks that it plays the screen's
        // stream.
        StandaloneActivity full = Robolectric.buildActivity(StandaloneActivity.class, next).setup().get();
        assertEquals("http://127.0.0.1:8080/live/alice/secret/101.ts", shadowOf(full.videoView).getVideoURIString());
    }

    @Test
    public void longPressMenuOffersAddOnEmptyAndStopOnFilledScreens() {
        MultiScreenActivity a = startWithThreeScreens();
        // Screen 2 is still empty, so its long-press menu starts with Add Media, and that entry
        // opens the category list.
        a.findViewById(2).performLongClick();
        RecyclerView menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.recycler_popup);
        assertEquals("Add Media", text(row(menu, 0)));
        click(row(menu, 0));
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.extra_fragment_container) instanceof LiveCategoryFragment);
        a.onBackPressed();
        settle();
        fillFirstScreen(a);
        a.findViewById(1).performLongClick();
        menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.recycler_popup);
        assertEquals(Arrays.asList("Full Screen", "Change Media", "Stop Media", "Change Aspect Ratio", "Close"),
                Arrays.asList(text(row(menu, 0)), text(row(menu, 1)), text(row(menu, 2)), text(row(menu, 3)), text(row(menu, 4))));
        click(row(menu, 0));
        assertEquals(StandaloneActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(1).performLongClick();
        menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.recycler_popup);
        // Change Media reopens the lists. Category row 1 is Sports and its channel row 0 is Sport
        // One, which replaces News One on screen 1.
        click(row(menu, 1));
        click(row(a.findViewById(R.id.extra_fragment_container).findViewById(R.id.recycler_list), 1));
        click(row(a.findViewById(R.id.extra_fragment_container).findViewById(R.id.recycler_list), 0));
        assertEquals("Sport One", player(a, 1).getChannelWithEpg().getLiveTVModel().getName());
        a.findViewById(1).performLongClick();
        menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.recycler_popup);
        // Stop Media clears the channel, which turns the menu back to its empty-screen form.
        click(row(menu, 2));
        assertNull(player(a, 1).getChannelWithEpg());
        a.findViewById(1).performLongClick();
        menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.recycler_popup);
        assertEquals("Add Media", text(row(menu, 0)));
    }

    @Test
    public void backStepsOutOfTheListsThenAsksAndReloadRestarts() {
        MultiScreenActivity a = startWithThreeScreens();
        click(a.findViewById(1));
        click(row(a.findViewById(R.id.extra_fragment_container).findViewById(R.id.recycler_list), 0));
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.extra_fragment_container) instanceof LiveChannelListFragment);
        // Back from the channel list returns to the category list rather than closing the
        // container.
        a.onBackPressed();
        settle();
        LiveCategoryFragment categories = (LiveCategoryFragment) a.getSupportFragmentManager().findFragmentById(R.id.extra_fragment_container);
        // While the category fragment's overlay is visible, the activity consumes a DPAD down key,
        // so onKeyDown returns true.
        categories.overlayView.setVisibility(View.VISIBLE);
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN)));
        // This back closes the container. The next one, with no list open, shows the dialog whose
        // change-layout button restarts the activity with the same connection and finishes this
        // one.
        a.onBackPressed();
        settle();
        assertEquals(View.GONE, a.extraFragmentContainer.getVisibility());
        a.onBackPressed();
        settle();
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_change_layout));
        Intent reload = shadowOf(a).getNextStartedActivity();
        assertEquals(MultiScreenActivity.class.getName(), reload.getComponent().getClassName());
        assertNotNull(reload.getParcelableExtra("connectionInfoModel"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void exitFromTheDialogFinishes() {
        MultiScreenActivity a = startWithThreeScreens();
        // Back with no list open shows the dialog; Exit finishes the activity and dismisses the
        // dialog.
        a.onBackPressed();
        settle();
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_exit));
        assertTrue(a.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
