/*
 * Loads category names for one connection on a background task. It then shows them through
 * CommonUtils.sortList with the sort code PrefManager keeps for the current media type. onSort
 * stores a new code and redraws from the names already loaded, without another database query. The
 * media type settled in onCreate drives three switches: the query type, the sort key and the
 * target screen. Those switches must agree on the same values.
 */
package com.dorvobex.iptv.player.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.apks.realmpurple.sport.R;
import com.dorvobex.iptv.player.MyApplication;
import com.dorvobex.iptv.player.PrefManager;
import com.dorvobex.iptv.player.models.BaseModel;
import com.dorvobex.iptv.player.models.ConnectionInfoModel;
import com.dorvobex.iptv.player.models.SeriesModel;
import com.dorvobex.iptv.player.models.VodModel;

import java.util.ArrayList;
import java.util.List;

import app.database.DatabaseHelper;
import app.iptv.player.core.base.BaseActivity;
import app.utils.AppConstants;
import app.utils.CommonUtils;
import core.tasks.BackgroundTask;
import ui.dialogs.DialogHelper;
import ui.dialogs.DialogListeners;

/**
 * The categories of the "media_type" extra for the connection: "live", "epg" and "catch_up" the live channel
 * categories, "24_7" (or "live" in nonstop mode) the 24/7 ones, "movie" and "series" theirs. A click opens the
 * category; the menu key sorts the list (1 default, 3 A-Z, 4 Z-A), kept per media type.
 */
public class CategoryListActivity extends BaseActivity implements DialogListeners.SortListener {
    private ConnectionInfoModel connectionInfoModel;
    private String mediaType;
    private List<String> categories = new ArrayList<>();
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_list);
        // Both extras are required. A missing media_type makes the later equals calls and the
        // switches throw, and a missing connection fails inside the background query.
        connectionInfoModel = getIntent().getParcelableExtra("connectionInfoModel");
        mediaType = getIntent().getStringExtra("media_type");
        // This runs before anything else reads mediaType, so the query, the sort key and the
        // target screen all see the 24/7 type.
        if ("live".equals(mediaType) && AppConstants.nonstopMode) {
            mediaType = DatabaseHelper.TYPE_247;
        }
        listView = findViewById(R.id.list_categories);
        // The empty view shows both while loading and when the query returns no names, because the
        // adapter is set only after the load finishes.
        listView.setEmptyView(findViewById(R.id.text_empty));
        // The name is read back from the adapter, so a click maps to the name at its sorted
        // position, not its loaded position.
        listView.setOnItemClickListener((parent, view, position, id) -> openCategory((String) parent.getItemAtPosition(position)));
        new BackgroundTask<Void, List<String>>() {
            @Override
            public List<String> doInBackground(Void... voids) {
                // EPG and catch-up use the live categories. Every other type goes to the database
                // query unchanged.
                String type = mediaType.equals("epg") || mediaType.equals("catch_up") ? DatabaseHelper.LIVE : mediaType;
                return DatabaseHelper.getInstance(CategoryListActivity.this).getCategoryNames(connectionInfoModel.getUid(), type);
            }

            @Override
            public void onPostExecute(List<String> names) {
                // Keeps the unsorted names. Each showCategories call sorts a new copy, so
                // resorting never needs another query.
                categories = names;
                showCategories();
            }
        }.execute();
    }

    private void showCategories() {
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, CommonUtils.sortList(categories, sortType(), name -> name)));
    }

    private int sortType() {
        PrefManager prefs = MyApplication.getInstance().getPrefManager();
        switch (mediaType) {
            case "movie":
                return prefs.getMovieCategorySortType();
            case "series":
                return prefs.getSeriesCategorySortType();
            case DatabaseHelper.TYPE_247:
                return prefs.getChannel247CategorySortType();
            default:
                // Live, EPG and catch-up all share the live category sort key.
                return prefs.getLiveCategorySortType();
        }
    }

    @Override
    public void onSort(Dialog dialog, int sortType) {
        PrefManager prefs = MyApplication.getInstance().getPrefManager();
        switch (mediaType) {
            case "movie":
                prefs.setMovieCategorySortType(sortType);
                break;
            case "series":
                prefs.setSeriesCategorySortType(sortType);
                break;
            case DatabaseHelper.TYPE_247:
                prefs.setChannel247CategorySortType(sortType);
                break;
            default:
                prefs.setLiveCategorySortType(sortType);
        }
        // Redraws at once, and sortType() reads back the value just applied, because the shared
        // preferences map updates before the disk write.
        showCategories();
    }

    /** Live, EPG and catch-up open live TV at the category, 24/7 the 24/7 screen, movies and series their grid. */
    private void openCategory(String category) {
        Intent intent;
        // Movies and series pass a new model with only the category name set, and
        // MovieSeriesActivity receives it as its group.
        if (mediaType.equals("movie") || mediaType.equals("series")) {
            BaseModel group;
            if (mediaType.equals("movie")) {
                VodModel movie = new VodModel();
                movie.setCategory_name(category);
                group = movie;
            } else {
                SeriesModel series = new SeriesModel();
                series.setCategory_name(category);
                group = series;
            }
            intent = new Intent(this, MovieSeriesActivity.class).putExtra("currentlySelectedGroupModel", group);
        } else {
            intent = new Intent(this, mediaType.equals(DatabaseHelper.TYPE_247) ? LiveTVActivity247.class : LiveTVActivity.class)
                    .putExtra("currentlySelectedGroupName", category);
        }
        // Every target receives the connection and the possibly rewritten media type, so a live
        // request in nonstop mode arrives as 24/7.
        intent.putExtra("connectionInfoModel", connectionInfoModel);
        intent.putExtra("media_type", mediaType);
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            // This activity is passed as the listener, so the chosen sort comes back through
            // onSort. The media type tells the dialog which list it sorts.
            DialogHelper.showSortByDialog(this, this, mediaType);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
