/*
 * Robolectric tests for MovieSeriesActivity in movie, series and episode modes, for
 * MovieSeriesDetailActivity, for the long-press popup menu and for the history screen. seed()
 * stores a connection, three movies and one series with episodes across two seasons. open() starts
 * the grid with the given extras and waits with settle() for background loads to post back.
 * cards() and popup() force a measure and layout so that the RecyclerViews create their child
 * views to inspect. Favourite changes are checked in three places: the card's icon, the database
 * and the items held by a local CloudServer, which @After stops.
 */
package com.dorvobex.iptv.player.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.apks.realmpurple.sport.R;
import com.google.gson.JsonElement;
import com.dorvobex.iptv.player.MyApplication;
import com.dorvobex.iptv.player.models.BaseModel;
import com.dorvobex.iptv.player.models.ConnectionInfoModel;
import com.dorvobex.iptv.player.models.ExternalPlayerModel;
import com.dorvobex.iptv.player.models.SeriesInfoModel;
import com.dorvobex.iptv.player.models.SeriesModel;
import com.dorvobex.iptv.player.models.VodModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import app.database.DatabaseHelper;
import local.CloudServer;

@RunWith(RobolectricTestRunner.class)
public class MovieSeriesActivityTest {

    /**
     * Created only by the cloud tests. stop() runs after every test, so it is null-checked.
     */
    private CloudServer cloud;
    private ConnectionInfoModel connection;

    @After
    public void stop() {
        if (cloud != null) cloud.stop();
    }

    /**
     * Heat is a favourite, Ronin is locked and Amelie is the only Drama. Season 1 holds two
     * episodes and season 2 holds one. The connection is added first, and its uid is read
     * afterwards by movie() and the series.
     */
    private DatabaseHelper seed() {
        connection = new ConnectionInfoModel();
        connection.setFriendly_name("Home");
        connection.setDomain_url("http://127.0.0.1:8080");
        connection.setUsername("alice");
        connection.setPassword("secret");
        DatabaseHelper db = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
        db.addConnection(connection);
        db.addMovies(Arrays.asList(movie("m1", "Heat", "Action", true, false), movie("m2", "Ronin", "Action", false, true),
                movie("m3", "Amelie", "Drama", false, false)));
        SeriesModel series = new SeriesModel();
        series.setConnection_id(connection.getUid());
        series.setSeries_id("s1");
        series.setName("Dark");
        series.setCategory_name("Mystery");
        db.addSeries(Arrays.asList(series));
        db.addEpisodes(connection.getUid(), "s1", Arrays.asList(episode("e1", "Secrets", "1"), episode("e2", "Lies", "1"), episode("e3", "Past", "2")));
        return db;
    }

    /**
     * Also used as the group model passed to open(), where only the category name matters. Must be
     * called after seed(), since it reads the connection field.
     */
    private VodModel movie(String id, String name, String category, boolean favourite, boolean locked) {
        VodModel m = new VodModel();
        m.setConnection_id(connection.getUid());
        m.setStream_id(id);
        m.setName(name);
        m.setCategory_name(category);
        m.setFavourite(favourite);
        m.setParental_control(locked);
        return m;
    }

    private static SeriesInfoModel.Episodes episode(String id, String title, String season) {
        SeriesInfoModel.Episodes e = new SeriesInfoModel.Episodes();
        e.setId(id);
        e.setTitle(title);
        e.setSeason(season);
        return e;
    }

    /**
     * Ten rounds each advance the main looper 100ms and sleep 30ms of real time. That is one
     * second of looper time and about 300ms of wall time, so results posted from other threads can
     * arrive and run.
     */
    private static void settle() {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * The group may be null, which lists every movie. The season is only read in episode mode. The
     * poster extra is added only when one is given, and setup() takes the activity to resumed
     * before settling.
     */
    private MovieSeriesActivity open(String mediaType, BaseModel group, String season, String poster) {
        Intent intent = new Intent().putExtra("connectionInfoModel", connection).putExtra("media_type", mediaType)
                .putExtra("currentlySelectedGroupModel", group).putExtra("season_number", season);
        if (poster != null) intent.putExtra("poster_image", poster);
        MovieSeriesActivity a = Robolectric.buildActivity(MovieSeriesActivity.class, intent).setup().get();
        settle();
        return a;
    }

    /**
     * The RecyclerView creates no children until it is measured and laid out. Only cards that fit
     * in 1920x1080 are returned, so any item beyond that area would be missing from the list.
     */
    private static List<View> cards(MovieSeriesActivity a) {
        RecyclerView grid = a.findViewById(R.id.recycler_media);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1920, 1080);
        List<View> cards = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) cards.add(grid.getChildAt(i));
        return cards;
    }

    private static String text(View v, int id) {
        return String.valueOf(((TextView) v.findViewById(id)).getText());
    }

    /**
     * Reads the most recent popup window and treats every row as a TextView, laying it out at
     * 400x800 so that all rows exist.
     */
    private static List<String> popup() {
        RecyclerView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.recycler_popup);
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 800);
        List<String> items = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) items.add(String.valueOf(((TextView) list.getChildAt(i)).getText()));
        return items;
    }

    /**
     * Does not settle, so the race test can control the timing around the click itself.
     */
    private static View popupRow(int i) {
        return ((RecyclerView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.recycler_popup)).getChildAt(i);
    }

    private static void clickPopup(int i) {
        RecyclerView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.recycler_popup);
        list.getChildAt(i).performClick();
        settle();
    }

    @Test
    public void showsTheCategoryMoviesSeriesAndASeasonsEpisodesWithTheirMarks() {
        seed();
        // The Action group gives two cards. Heat, first, shows the favourite mark; Ronin, second,
        // shows the lock.
        MovieSeriesActivity movies = open("movie", movie("", "", "Action", false, false), null, null);
        List<View> cards = cards(movies);
        assertEquals(2, cards.size());
        assertEquals("Heat", text(cards.get(0), R.id.text_name));
        assertEquals("Action", text(cards.get(0), R.id.text_description));
        assertEquals(View.VISIBLE, cards.get(0).findViewById(R.id.img_favourite).getVisibility());
        assertEquals(View.GONE, cards.get(0).findViewById(R.id.img_lock).getVisibility());
        assertEquals(View.VISIBLE, cards.get(1).findViewById(R.id.img_lock).getVisibility());

        assertEquals("Dark", text(cards(open("series", null, null, null)).get(0), R.id.text_name));

        // Episode mode reads the series from MyApplication's selected model, so it must be set
        // before open(). Season "1" gives two episodes.
        MyApplication.getInstance().setSelectedModel(DatabaseHelper.getInstance(movies).getSeries(connection.getUid(), "All").get(0));
        List<View> episodes = cards(open("episodes", null, "1", null));
        assertEquals(2, episodes.size());
        assertEquals("Lies", text(episodes.get(1), R.id.text_name));
        assertEquals("Season 1", text(episodes.get(1), R.id.text_description));
    }

    @Test
    public void anEmptyCategorySaysSoAndABadPosterUrlFallsBackToTheCover() {
        seed();
        // Comedy has no movies, so the empty text shows. The poster at port 1 cannot load, yet
        // posterDrawable is still set from the cover fallback.
        MovieSeriesActivity a = open("movie", movie("", "", "Comedy", false, false), null, "http://127.0.0.1:1/poster.png");
        assertEquals(View.VISIBLE, a.findViewById(R.id.text_empty).getVisibility());
        assertNotNull(a.posterDrawable);
    }

    @Test
    public void clickOpensTheDetailScreenAndAnEpisodePlays() {
        seed();
        // With a null group all three movies are listed, and index 2 is Amelie.
        MovieSeriesActivity a = open("movie", null, null, null);
        cards(a).get(2).performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(MovieSeriesDetailActivity.class.getName(), detail.getComponent().getClassName());
        MovieSeriesDetailActivity d = Robolectric.buildActivity(MovieSeriesDetailActivity.class, detail).setup().get();
        assertEquals("Amelie", String.valueOf(((TextView) d.findViewById(R.id.text_name)).getText()));
        d.findViewById(R.id.btn_favourite).performClick();
        settle();
        // The favourite button's text flips and the database gains m3 in the same step.
        assertEquals("Remove from Favourite", String.valueOf(((TextView) d.findViewById(R.id.btn_favourite)).getText()));
        assertEquals(1, DatabaseHelper.getInstance(d).getFavourites(connection.getUid()).stream()
                .filter(m -> ((VodModel) m).getStream_id().equals("m3")).count());
        d.onBackPressed();
        assertTrue(d.isFinishing());

        MyApplication.getInstance().setSelectedModel(DatabaseHelper.getInstance(a).getSeries(connection.getUid(), "All").get(0));
        MovieSeriesActivity season = open("episodes", null, "2", null);
        cards(season).get(0).performClick();
        Intent play = shadowOf(season).getNextStartedActivity();
        assertEquals(StandaloneActivity.class.getName(), play.getComponent().getClassName());
        // An episode plays through StandaloneActivity with a series URL built from the domain,
        // user, password and episode id, ending in .mp4.
        assertEquals("http://127.0.0.1:8080/series/alice/secret/e3.mp4", play.getStringExtra("url"));
        season.onBackPressed();
        assertTrue(season.isFinishing());
    }

    @Test
    public void detailWithoutAModelShowsItsEmptyState() {
        // With no extras at all, the detail screen shows its empty state and hides the detail
        // block.
        MovieSeriesDetailActivity d = Robolectric.buildActivity(MovieSeriesDetailActivity.class, new Intent()).setup().get();
        assertEquals(View.VISIBLE, d.findViewById(R.id.text_empty).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.linear_detail).getVisibility());
    }

    @Test
    public void longPressMenuPlaysShowsInfoAndTogglesTheFavouriteWithTheCloud() throws Exception {
        cloud = new CloudServer();
        cloud.start();
        // The remote config must be stored before open(), so the activity sees the cloud flag and
        // the address of the local server.
        RuntimeEnvironment.getApplication().getSharedPreferences("app_prefs", 0).edit().putString("remote_config",
                "{\"cloud_recent_fav\":\"true\",\"cloud_recent_fav_url\":\"" + cloud.url() + "\",\"about_name\":\"Player\"}").commit();
        DatabaseHelper db = seed();
        ExternalPlayerModel vlc = new ExternalPlayerModel();
        vlc.setPlayer_name("VLC");
        vlc.setPlayer_package_name("org.videolan.vlc");
        // A registered external player adds a popup row showing its package name, placed between
        // the favourite toggle and Close.
        db.addExternalPlayer(vlc);
        MovieSeriesActivity a = open("movie", movie("", "", "Action", false, false), null, null);
        View ronin = cards(a).get(1);

        ronin.performLongClick();
        settle();
        // The index order shown here is relied on below: 0 plays, 1 shows info, 2 toggles the
        // favourite and 3 opens the external player.
        assertEquals(Arrays.asList("Play", "Movie Info", "Add to Favourite", "org.videolan.vlc", "Close"), popup());
        clickPopup(2);
        assertEquals(View.VISIBLE, ronin.findViewById(R.id.img_favourite).getVisibility());
        assertTrue(((VodModel) db.getMovies(connection.getUid(), "Action").get(1)).isFavourite());
        // The cloud stores each favourite with a "favorite_" prefix on the stream id.
        List<Map<String, String>> held = cloud.items(connection.getDomain_url(), "alice", "secret");
        assertEquals("favorite_m2", held.get(0).get("stream_id"));
        ronin.performLongClick();
        settle();
        assertEquals("Remove from Favourite", popup().get(2));
        clickPopup(2);
        assertEquals(View.GONE, ronin.findViewById(R.id.img_favourite).getVisibility());
        assertFalse(((VodModel) db.getMovies(connection.getUid(), "Action").get(1)).isFavourite());
        // Removing the favourite leaves the cloud with no items for this account.
        assertTrue(cloud.items(connection.getDomain_url(), "alice", "secret").isEmpty());

        ronin.performLongClick();
        settle();
        clickPopup(0);
        assertEquals("http://127.0.0.1:8080/movie/alice/secret/m2.mp4", shadowOf(a).getNextStartedActivity().getStringExtra("url"));
        ronin.performLongClick();
        settle();
        clickPopup(3);
        assertEquals("org.videolan.vlc", shadowOf(a).getNextStartedActivity().getPackage());
        ronin.performLongClick();
        settle();
        clickPopup(1);
        Dialog info = ShadowDialog.getLatestDialog();
        assertEquals("Ronin", String.valueOf(((TextView) info.findViewById(R.id.text_name)).getText()));
        // The info dialog opened from the popup hides its own favourite button.
        assertFalse(info.findViewById(R.id.btn_favourite).isShown());
    }

    @Test
    public void aFavouriteAddedWhileTheLastChangeIsStillBeingSentReachesTheCloudToo() throws Exception {
        // The overridden answer delays only "del" requests, by 800ms, so an add can be sent while
        // a removal is still unanswered.
        cloud = new CloudServer() {
            @Override
            protected JsonElement answer(Map<String, String> f) {
                if ("del".equals(f.get("reqtype"))) {
                    try {
                        Thread.sleep(800); // the removal is answered slowly
                    } catch (InterruptedException e) {
                        throw new IllegalStateException(e);
                    }
                }
                return super.answer(f);
            }
        };
        cloud.start();
        RuntimeEnvironment.getApplication().getSharedPreferences("app_prefs", 0).edit().putString("remote_config",
                "{\"cloud_recent_fav\":\"true\",\"cloud_recent_fav_url\":\"" + cloud.url() + "\",\"about_name\":\"Player\"}").commit();
        DatabaseHelper db = seed();
        MovieSeriesActivity a = open("movie", movie("", "", "Action", false, false), null, null);
        List<View> cards = cards(a);
        cards.get(0).performLongClick();
        settle();
        assertEquals("Remove from Favourite", popup().get(2));
        // Timeline: Heat's removal is sent, and its reply comes about 800ms later.
        popupRow(2).performClick(); // Heat's removal goes out; Ronin is long-pressed before its answer
        cards.get(1).performLongClick();
        // The 300ms sleep plus idle lets Ronin's popup build while the removal is still waiting on
        // its delayed reply.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Add to Favourite", popup().get(2));
        popupRow(2).performClick(); // Ronin is added while Heat's removal is still unanswered
        // The 1500ms wait outlasts the delayed reply. Afterwards the cloud must hold only Ronin's
        // favourite, so Heat's removal and Ronin's add both took effect.
        Thread.sleep(1500);
        settle();
        assertTrue(((VodModel) db.getMovies(connection.getUid(), "Action").get(1)).isFavourite());
        assertEquals(Arrays.asList("favorite_m2"), cloud.items(connection.getDomain_url(), "alice", "secret").stream()
                .map(i -> i.get("stream_id")).collect(Collectors.toList()));
    }

    @Test
    public void aConfigWithoutTheCloudFlagStillTogglesTheFavourite() {
        // The config has no cloud flag, yet the favourite toggle still updates the card and the
        // database.
        RuntimeEnvironment.getApplication().getSharedPreferences("app_prefs", 0).edit().putString("remote_config",
                "{\"about_name\":\"Player\"}").commit();
        DatabaseHelper db = seed();
        View ronin = cards(open("movie", movie("", "", "Action", false, false), null, null)).get(1);
        ronin.performLongClick();
        settle();
        clickPopup(2);
        assertEquals(View.VISIBLE, ronin.findViewById(R.id.img_favourite).getVisibility());
        assertTrue(((VodModel) db.getMovies(connection.getUid(), "Action").get(1)).isFavourite());
    }

    @Test
    public void historyScreenOpensAMovieAndRemovesOneFromRecent() {
        DatabaseHelper db = seed();
        // m1 gets the larger timedate, and Heat shows first, so the history is listed newest
        // first.
        for (String id : new String[]{"m1", "m3"}) {
            com.dorvobex.iptv.player.models.HistoryModel h = new com.dorvobex.iptv.player.models.HistoryModel();
            h.setStream_id(id);
            h.setStream_type("movie");
            h.setTimedate(id.equals("m1") ? "200" : "100");
            db.addHistory(connection.getUid(), h);
        }
        UniversalSearchHistoryLiveActivity a = Robolectric.buildActivity(UniversalSearchHistoryLiveActivity.class, new Intent()
                .putExtra("connectionInfoModel", connection).putExtra("media_type", "universal_history")).setup().get();
        settle();
        RecyclerView grid = a.findViewById(R.id.recycler_media);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1920, 1080);
        assertEquals("Heat", text(grid.getChildAt(0), R.id.text_name));
        grid.getChildAt(0).performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(MovieSeriesDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail intent carries the clicked movie as "media_model".
        assertEquals("Heat", ((VodModel) detail.getParcelableExtra("media_model")).getName());
        grid.getChildAt(1).performLongClick();
        settle();
        // With no external player registered, "Remove from Recent" sits at index 3.
        assertEquals(Arrays.asList("Play", "Movie Info", "Add to Favourite", "Remove from Recent", "Close"), popup());
        clickPopup(3);
        // Removing one entry updates both the database and the adapter, leaving one item in each.
        assertEquals(1, db.getHistory(connection.getUid(), "movie").size());
        assertEquals(1, grid.getAdapter().getItemCount());
    }
}
