/*
 * A fragment inside MovieSeriesActivity that reads the activity's fields (mediaType,
 * connectionInfo, selectedGroupModel, model, seasonNumber) to decide what to load. It fills a
 * shared item list from the database in a background task, then sorts the list and hands it to a
 * new grid adapter. The host is cast from getActivity in onCreateView, so every later method
 * depends on that cast having run, and the fragment works only under that activity. The sort
 * choice is stored in preferences. handleKeyDown lets the activity route the menu key here to
 * change that choice and redraw the grid.
 */
package app.dashboard;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.apks.realmpurple.sport.R;
import com.dorvobex.iptv.player.MyApplication;
import com.dorvobex.iptv.player.PrefManager;
import com.dorvobex.iptv.player.activities.MovieSeriesActivity;
import com.dorvobex.iptv.player.activities.MovieSeriesDetailActivity;
import com.dorvobex.iptv.player.models.BaseModel;
import com.dorvobex.iptv.player.models.ConnectionInfoModel;
import com.dorvobex.iptv.player.models.SeriesInfoModel;
import com.dorvobex.iptv.player.models.SeriesModel;
import com.dorvobex.iptv.player.models.VodModel;

import java.util.ArrayList;
import java.util.List;

import app.adapters.VodSeriesListAdapter;
import app.iptv.player.core.ui.MovieSeriesDetailFragment;
import app.database.DatabaseHelper;
import app.utils.CommonUtils;
import core.tasks.BackgroundTask;
import ui.dialogs.AppUtils;
import ui.dialogs.DialogHelper;

/**
 * The poster grid of MovieSeriesActivity: the movies or series of the host's category, or the
 * episodes of the selected series. Movies and series open their detail screen, episodes play.
 */
public class SeriesPlaylistDialog extends Fragment implements VodSeriesListAdapter.OnVodItemClickListener {

    /**
     * Static, so every instance shares it; it is read only when onCreateView builds the layout
     * manager.
     */
    public static int columnCount = 5;

    private MovieSeriesActivity host;
    private RecyclerView recyclerView;
    private TextView emptyText;
    private VodSeriesListAdapter adapter;
    /**
     * Filled by loadItems and read by showItems every time the grid is rebuilt.
     */
    private final List<BaseModel> items = new ArrayList<>();

    /**
     * Stores both strings as fragment arguments under the keys param1 and param2.
     */
    public static SeriesPlaylistDialog newInstance(String param1, String param2) {
        SeriesPlaylistDialog fragment = new SeriesPlaylistDialog();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_series_playlist, container, false);
        // The cast ties the fragment to MovieSeriesActivity; any other host throws
        // ClassCastException here.
        host = (MovieSeriesActivity) getActivity();
        recyclerView = view.findViewById(R.id.recycler_media);
        emptyText = view.findViewById(R.id.text_empty);
        // A change to columnCount after this point affects only fragments created later.
        recyclerView.setLayoutManager(new GridLayoutManager(host, columnCount));
        loadItems();
        return view;
    }

    @SuppressLint("StaticFieldLeak")
    private void loadItems() {
        new BackgroundTask<Void, Void>() {
            @Override
            public Void doInBackground(Void... voids) {
                // Picks the query by mediaType: "movie" and "series" load the host's category. Any
                // other type loads the selected season's episodes, but only when host.model is a
                // SeriesModel; otherwise nothing is loaded.
                DatabaseHelper db = DatabaseHelper.getInstance(host);
                long uid = host.connectionInfo.getUid();
                // categoryOf returns "All" when the selected group is neither a VodModel nor a
                // SeriesModel, and getMovies and getSeries read "All" as every category.
                String category = categoryOf(host.selectedGroupModel);
                if (host.mediaType.equals("movie")) {
                    items.addAll(db.getMovies(uid, category));
                } else if (host.mediaType.equals("series")) {
                    items.addAll(db.getSeries(uid, category));
                } else if (host.model instanceof SeriesModel) {
                    items.addAll(db.getEpisodes(uid, ((SeriesModel) host.model).getSeries_id(), host.seasonNumber));
                }
                return null;
            }

            @Override
            public void onPostExecute(Void unused) {
                // An empty result leaves the adapter unset, so onPositionChanged does nothing.
                // When the host's emptyText is not empty, it replaces the layout's default
                // message.
                if (items.isEmpty()) {
                    if (!host.emptyText.isEmpty()) emptyText.setText(host.emptyText);
                    emptyText.setVisibility(View.VISIBLE);
                    return;
                }
                showItems();
            }
        }.execute();
    }

    /** Shows the items in the order kept for movies or series (1 default, 2 recently added, 3 A-Z, 4 Z-A). */
    @SuppressWarnings("unchecked")
    private void showItems() {
        PrefManager prefs = MyApplication.getInstance().getPrefManager();
        // Episode lists always use sort type 1; movies and series use their own saved type.
        int sortType = host.mediaType.equals("movie") ? prefs.getMovieSortType() : host.mediaType.equals("series") ? prefs.getSeriesSortType() : 1;
        // Sort key is the item's name, read from a VodModel or otherwise from a SeriesModel.
        List<BaseModel> shown = CommonUtils.sortList(items, sortType,
                model -> model instanceof VodModel ? ((VodModel) model).getName() : ((SeriesModel) model).getName());
        // A new adapter is built on every call, so a re-sort from handleKeyDown replaces the
        // previous adapter entirely.
        adapter = new VodSeriesListAdapter(host, shown, this, host.connectionInfo, host.posterDrawable);
        recyclerView.setAdapter(adapter);
        adapter.submitList((List) shown);
    }

    private static String categoryOf(BaseModel group) {
        if (group instanceof VodModel) return ((VodModel) group).getCategory_name();
        if (group instanceof SeriesModel) return ((SeriesModel) group).getCategory_name();
        return "All";
    }

    @Override
    public void onItemClick(RecyclerView.ViewHolder holder, BaseModel model, int position) {
        // Uses the host's connection for every item.
        openItem(host, host.connectionInfo, model, position);
    }

    /** A card's click here and in the favourites/history grid: a movie or series opens its detail screen, an episode plays. */
    public static void openItem(Context context, ConnectionInfoModel connection, BaseModel model, int position) {
        // Episodes are checked first because they play directly with the series player preference.
        // Every other model opens the detail activity with the connection, the model and its grid
        // position as extras.
        if (model instanceof SeriesInfoModel.Episodes) {
            AppUtils.playMedia(context, connection, model,
                    MyApplication.getInstance().getPrefManager().getSeriesPlayer(), null, false);
            return;
        }
        Intent intent = new Intent(context, MovieSeriesDetailActivity.class);
        intent.putExtra("connectionInfoModel", connection);
        intent.putExtra("media_model", model);
        intent.putExtra("adapterpos", position);
        context.startActivity(intent);
    }

    @Override
    public void onPositionChanged(int pos) {
        // Null until the first non-empty load, so calls before then are ignored.
        if (adapter != null) adapter.notifyItemChanged(pos);
    }

    /** The menu key sorts movies and series, and the choice is kept; other keys go back to the activity. */
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        // Returning false leaves the key to the caller. For example, KEYCODE_MENU on an episode
        // list returns false, as does any other key on any list.
        if (keyCode != KeyEvent.KEYCODE_MENU || !(host.mediaType.equals("movie") || host.mediaType.equals("series"))) {
            return false;
        }
        // The dialog callback saves the chosen type under the current media type, then showItems
        // rebuilds the grid in that order.
        DialogHelper.showSortByDialog(host, (dialog, sortType) -> {
            if (host.mediaType.equals("movie")) {
                MyApplication.getInstance().getPrefManager().setMovieSortType(sortType);
            } else {
                MyApplication.getInstance().getPrefManager().setSeriesSortType(sortType);
            }
            showItems();
        }, host.mediaType);
        return true;
    }

    /** A dialog with the item's poster, name and category, and a play button. */
    public void showInfoDialog(Context context, ConnectionInfoModel connectionInfo, List<BaseModel> list, int position, String player) {
        BaseModel model = list.get(position);
        Dialog dialog = new Dialog(context, R.style.ThemeDialog);
        dialog.setContentView(R.layout.fragment_movie_series_detail);
        // Fills the dialog with the same binding the detail screen uses. The favourite button is
        // hidden, and the play button is hidden only for a SeriesModel.
        MovieSeriesDetailFragment.bind(dialog.getWindow().getDecorView(), model);
        dialog.findViewById(R.id.btn_favourite).setVisibility(View.GONE);
        View play = dialog.findViewById(R.id.btn_play);
        play.setVisibility(model instanceof SeriesModel ? View.GONE : View.VISIBLE);
        play.setOnClickListener(v -> {
            dialog.dismiss();
            AppUtils.playMedia(context, connectionInfo, model, player, null, false);
        });
        dialog.show();
    }
}
