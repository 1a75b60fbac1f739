/*
 * Shows the favourites or the watch history of one connection. The "media_type" extra chooses
 * which; any other value leaves the screen unloaded. loadAndShow reads the database in a
 * BackgroundTask and sorts the rows into four per-type lists. It also collects movies and series
 * for a shared poster grid. On the main thread, it publishes the lists to the public fields and
 * attaches ClearFavFragment. Tapping a poster is handed to SeriesPlaylistDialog.openItem.
 * onSyncFinished repeats the whole load.
 */
package com.dorvobex.iptv.player.activities;

import android.os.Bundle;

import com.apks.realmpurple.sport.R;
import com.dorvobex.iptv.player.models.BaseModel;
import com.dorvobex.iptv.player.models.ConnectionInfoModel;
import com.dorvobex.iptv.player.models.LiveChannelModel;
import com.dorvobex.iptv.player.models.LiveChannelModel247;
import com.dorvobex.iptv.player.models.SeriesModel;
import com.dorvobex.iptv.player.models.VodModel;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.adapters.VodSeriesListAdapter;
import app.dashboard.ClearFavFragment;
import app.dashboard.SeriesPlaylistDialog;
import app.database.DatabaseHelper;
import app.iptv.player.core.base.BaseActivity;
import core.tasks.BackgroundTask;

/**
 * Favourites ("universal_favourite") or recently watched ("universal_history") of the connection
 * in the extras, per type, with ClearFavFragment to clear or sync them, and their movies and series in a
 * poster grid. Extra media_type picks the mode.
 */
public class UniversalSearchHistoryLiveActivity extends BaseActivity implements VodSeriesListAdapter.OnVodItemClickListener {
    /**
     * Taken from the "connectionInfoModel" extra; its uid keys every database query here, so it
     * must be present before loadAndShow runs.
     */
    public ConnectionInfoModel connectionInfo;
    /**
     * Either "universal_favourite" or "universal_history" when anything is loaded; the same string
     * is passed to ClearFavFragment.
     */
    public String searchType;
    /** Favourite rows (channels, movies, series) or history rows (HistoryModel) per type. */
    public List<Object> liveList, live247List, seriesList, vodList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_universal_search_history);
        connectionInfo = getIntent().getParcelableExtra("connectionInfoModel");
        searchType = getIntent().getStringExtra("media_type");
        // For any other media_type, the grid, the lists and the fragment are never set up, and the
        // public lists stay null.
        if ("universal_favourite".equals(searchType) || "universal_history".equals(searchType)) {
            loadAndShow();
        }
    }

    private void loadAndShow() {
        new BackgroundTask<Void, Void>() {
            // The lists are local to the task and are copied to the activity fields only in
            // onPostExecute. The fields are therefore replaced in one step on the main thread and
            // are never seen half filled.
            final List<Object> live = new ArrayList<>(), live247 = new ArrayList<>(), series = new ArrayList<>(), vod = new ArrayList<>();
            final List<BaseModel> media = new ArrayList<>();

            @Override
            public Void doInBackground(Void... voids) {
                DatabaseHelper db = DatabaseHelper.getInstance(UniversalSearchHistoryLiveActivity.this);
                long uid = connectionInfo.getUid();
                // The history branch queries each type separately and takes the grid content from
                // getRecentMedia, so the favourites sorting below is skipped.
                if ("universal_history".equals(searchType)) {
                    live.addAll(db.getHistory(uid, DatabaseHelper.LIVE));
                    live247.addAll(db.getHistory(uid, DatabaseHelper.TYPE_247));
                    series.addAll(db.getHistory(uid, "series"));
                    vod.addAll(db.getHistory(uid, "movie"));
                    media.addAll(db.getRecentMedia(uid));
                    return null;
                }
                for (BaseModel model : db.getFavourites(uid)) {
                    // LiveChannelModel247 extends LiveChannelModel, so it must be tested first;
                    // otherwise every 24/7 favourite would fall into the live list.
                    if (model instanceof LiveChannelModel247) live247.add(model);
                    else if (model instanceof LiveChannelModel) live.add(model);
                    else if (model instanceof SeriesModel) series.add(model);
                    else if (model instanceof VodModel) vod.add(model);
                    // Movies and series are both sorted by type and added to the poster grid;
                    // channels appear only in their own lists.
                    if (model instanceof VodModel || model instanceof SeriesModel) media.add(model);
                }
                return null;
            }

            @SuppressWarnings("unchecked")
            @Override
            public void onPostExecute(Void unused) {
                // The query may finish after the user has left; touching views or committing a
                // fragment then is skipped.
                if (isFinishing() || isDestroyed()) return;
                RecyclerView grid = findViewById(R.id.recycler_media);
                grid.setLayoutManager(new GridLayoutManager(UniversalSearchHistoryLiveActivity.this, SeriesPlaylistDialog.columnCount));
                VodSeriesListAdapter adapter = new VodSeriesListAdapter(UniversalSearchHistoryLiveActivity.this, media, UniversalSearchHistoryLiveActivity.this, connectionInfo, null);
                grid.setAdapter(adapter);
                // Raw cast, because media is typed List<BaseModel> while the adapter's list type
                // is not shown here.
                adapter.submitList((List) media);
                // The fields are assigned before ClearFavFragment is attached, so they are already
                // filled when the fragment starts.
                liveList = live;
                live247List = live247;
                seriesList = series;
                vodList = vod;
                getSupportFragmentManager().beginTransaction().replace(R.id.universal_container,
                        ClearFavFragment.newInstance(searchType, null, null, null, null, UniversalSearchHistoryLiveActivity.this)).commit();
            }
        }.execute();
    }

    @Override
    public void onItemClick(RecyclerView.ViewHolder holder, BaseModel model, int position) {
        // The position from the grid is passed through unchanged.
        SeriesPlaylistDialog.openItem(this, connectionInfo, model, position);
    }

    /**
     * Grid position changes need no handling on this screen.
     */
    @Override
    public void onPositionChanged(int pos) {
    }

    /** A cloud sync ended: show what the database now holds (a successful sync relaunches this screen itself). */
    public void onSyncFinished() {
        // Each call starts a new background load and replaces the grid, fragment and lists again.
        if (!isFinishing()) loadAndShow();
    }
}
