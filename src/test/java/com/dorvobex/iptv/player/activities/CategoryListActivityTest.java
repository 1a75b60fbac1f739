/*
 * Drives the TV dashboard's tiles into CategoryListActivity and on to the live, 24/7 or movie
 * screen for one chosen category. The seeded account holds two live channels, two 24/7 channels
 * and four movies. Helpers read ListView rows and grid cards back as names, click a row and follow
 * the next started intent, and drive the menu-key sort dialog. The tests check default insertion
 * order, sort choices kept per media type and preselected on reopening, and the empty-list
 * message. After each test the panel is stopped and nonstop mode is cleared.
 */
package com.dorvobex.iptv.player.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.apks.realmpurple.sport.R;
import com.dorvobex.iptv.player.models.ConnectionInfoModel;
import com.dorvobex.iptv.player.models.VodModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.dashboard.DashSeed;
import app.database.DatabaseHelper;
import app.utils.AppConstants;

/** Dashboard tiles -> the category list -> the chosen category's channels or movies; sorting both lists. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class CategoryListActivityTest {
    /**
     * Set by seed() or directly by a test; movie() and tile() read it, so it must be set before
     * they run.
     */
    private ConnectionInfoModel connection;
    private final DatabaseHelper db = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());

    @After
    public void stop() {
        DashSeed.panel.stop();
        // nonstopMode is a static flag, so it is reset here to keep one test's value from reaching
        // the next.
        AppConstants.nonstopMode = false;
    }

    private void seed() throws Exception {
        connection = DashSeed.seed(DashSeed.CONFIG, "");
        // Live and 24/7 channels are stored under separate type keys, so each tile lists only its
        // own categories: News and Sports for live, Kids and Comedy for 24/7.
        db.addChannels(DatabaseHelper.LIVE, Arrays.asList(LiveSeed.channel(connection, "101", 1, "Beta News", "News", false, false),
                LiveSeed.channel(connection, "201", 1, "Sport One", "Sports", false, false)));
        db.addChannels(DatabaseHelper.TYPE_247, Arrays.asList(LiveSeed.channel(connection, "501", 1, "Cartoons Always", "Kids", false, false),
                LiveSeed.channel(connection, "601", 1, "Sitcoms Always", "Comedy", false, false)));
        // Three of the four movies are in Action, inserted as Heat, Ronin, Alien; the default grid
        // shows that order and the recently-added sort reverses it.
        db.addMovies(Arrays.asList(movie("m1", "Heat", "Action"), movie("m2", "Amelie", "Drama"), movie("m3", "Ronin", "Action"),
                movie("m4", "Alien", "Action")));
    }

    private VodModel movie(String id, String name, String category) {
        // Only connection, id, name and category are set; every other field keeps the VodModel
        // default.
        VodModel m = new VodModel();
        m.setConnection_id(connection.getUid());
        m.setStream_id(id);
        m.setName(name);
        m.setCategory_name(category);
        return m;
    }

    /** Clicks a tile of Five's dashboard and opens the category list that it starts. */
    private CategoryListActivity tile(int id) {
        // Builds the Five look for the current connection, clicks the tile, then starts
        // CategoryListActivity from the intent that DashSeed.next hands back.
        DashSeed.start("DashboardFiveFragment", connection).findViewById(id).performClick();
        return LiveSeed.start(CategoryListActivity.class, DashSeed.next());
    }

    private static List<String> rows(CategoryListActivity a) {
        ListView list = a.findViewById(R.id.list_categories);
        List<String> rows = new ArrayList<>();
        // Each adapter item is cast to String, so the adapter must hold category names as plain
        // strings.
        for (int i = 0; i < list.getCount(); i++) rows.add((String) list.getItemAtPosition(i));
        return rows;
    }

    private static <T extends Activity> T open(CategoryListActivity a, String category, Class<T> screen) {
        ListView list = a.findViewById(R.id.list_categories);
        // indexOf gives -1 for a category that is not listed, and getView would then fail, so
        // callers must pass a listed name.
        int position = rows(a).indexOf(category);
        // getView builds a fresh row view for the click; the position doubles as the item id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        Intent next = shadowOf(a).getNextStartedActivity();
        // The destination is checked before the screen is built, so a wrong target fails here with
        // a clear message rather than later.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return LiveSeed.start(screen, next);
    }

    /** Presses the menu key, checks the kept choice is preselected, then picks row and confirms. */
    private static void sort(Activity a, int kept, int row) {
        a.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        Dialog d = ShadowDialog.getLatestDialog();
        // A kept value of 0 means nothing should be preselected yet, so the check is skipped on a
        // first sort.
        if (kept != 0) assertTrue(d.findViewById(kept).isSelected());
        d.findViewById(row).performClick();
        // The OK button is found by the vlcplayer library's R id, not by the app's own R.
        d.findViewById(com.fof.android.vlcplayer.R.id.btn_ok).performClick();
        // Lets the re-sorted data reach the list before the caller reads it.
        LiveSeed.settle();
    }

    private static List<String> cards(MovieSeriesActivity a) {
        RecyclerView grid = a.findViewById(R.id.recycler_media);
        // The grid is laid out at 1920x1080 so that every card of the small seed is attached; only
        // attached children are read below.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1920, 1080);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) names.add(String.valueOf(((TextView) grid.getChildAt(i).findViewById(R.id.text_name)).getText()));
        return names;
    }

    @Test
    public void liveTileListsTheLiveCategoriesAndOpensLiveTvAtTheChosenOne() throws Exception {
        seed();
        CategoryListActivity list = tile(R.id.ll_livetv);
        // Categories come in insertion order by default, not alphabetically.
        assertEquals(Arrays.asList("News", "Sports"), rows(list));
        LiveTVActivity live = open(list, "Sports", LiveTVActivity.class);
        assertEquals("Sports", live.currentCategory);
        assertEquals(Arrays.asList("Sport One"), LiveSeed.rows(live));
    }

    @Test
    public void nonstopTileListsThe247CategoriesAndOpensThe247Screen() throws Exception {
        seed();
        CategoryListActivity list = tile(R.id.ll_247);
        // Kids before Comedy again shows insertion order rather than A-Z.
        assertEquals(Arrays.asList("Kids", "Comedy"), rows(list));
        LiveTVActivity247 nonstop = open(list, "Comedy", LiveTVActivity247.class);
        assertEquals(Arrays.asList("Sitcoms Always"), LiveSeed.rows(nonstop));
    }

    @Test
    public void moviesTileOpensTheChosenCategorysMovies() throws Exception {
        seed();
        CategoryListActivity list = tile(R.id.ll_movies);
        assertEquals(Arrays.asList("Action", "Drama"), rows(list));
        // Only the Action movies appear, in insertion order.
        assertEquals(Arrays.asList("Heat", "Ronin", "Alien"), cards(open(list, "Action", MovieSeriesActivity.class)));
    }

    @Test
    public void sortingTheCategoriesIsKeptPerMediaType() throws Exception {
        seed();
        CategoryListActivity list = tile(R.id.ll_livetv);
        // The first sort passes 0 because no choice is kept yet; Z-A turns News, Sports into
        // Sports, News.
        sort(list, 0, R.id.ll_za);
        assertEquals(Arrays.asList("Sports", "News"), rows(list));
        // A fresh list opened from the tile still shows Z-A, and the next sort checks that ll_za
        // is the preselected row.
        list = tile(R.id.ll_livetv);
        assertEquals(Arrays.asList("Sports", "News"), rows(list));
        sort(list, R.id.ll_za, R.id.ll_default);
        assertEquals(Arrays.asList("News", "Sports"), rows(list));
        // The 24/7 categories keep their default order, which shows the live choice is stored for
        // its own media type only.
        assertEquals(Arrays.asList("Kids", "Comedy"), rows(tile(R.id.ll_247)));
    }

    @Test
    public void sortingTheMoviesIsKeptAndOffersRecentlyAdded() throws Exception {
        seed();
        MovieSeriesActivity grid = open(tile(R.id.ll_movies), "Action", MovieSeriesActivity.class);
        // Recently added puts the last inserted first: Heat, Ronin, Alien becomes Alien, Ronin,
        // Heat.
        sort(grid, 0, R.id.ll_latest);
        assertEquals(Arrays.asList("Alien", "Ronin", "Heat"), cards(grid));
        grid = open(tile(R.id.ll_movies), "Action", MovieSeriesActivity.class);
        assertEquals(Arrays.asList("Alien", "Ronin", "Heat"), cards(grid));
        // A-Z sorts by name: Alien, Heat, Ronin.
        sort(grid, R.id.ll_latest, R.id.ll_az);
        assertEquals(Arrays.asList("Alien", "Heat", "Ronin"), cards(grid));
    }

    @Test
    public void withoutCategoriesTheListSaysSo() throws Exception {
        // Seeds only the account and no media, so the series tile finds no categories.
        connection = DashSeed.seed(DashSeed.CONFIG, "");
        CategoryListActivity list = tile(R.id.ll_series);
        assertTrue(rows(list).isEmpty());
        assertEquals(View.VISIBLE, list.findViewById(R.id.text_empty).getVisibility());
        // isShown is false because the list or one of its ancestors is hidden when the empty text
        // is shown.
        assertFalse(list.findViewById(R.id.list_categories).isShown());
    }
}
