/*
 * Builds a detail screen for the BaseModel passed in the "media_model" argument. bind fills the
 * shared fields; when the model is not a movie, series or episode, the details are hidden and an
 * empty message is shown instead. For a valid model, the play button hands it to
 * AppUtils.playMedia with the movie or series player from preferences. The favourite button writes
 * the new state to the database on a background task, then refreshes its label and posts
 * FavoriteChangedEvent. The host must be MovieSeriesDetailActivity, because its connectionInfo is
 * read for playback.
 */
package app.iptv.player.core.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.apks.realmpurple.sport.R;
import com.bumptech.glide.Glide;
import com.dorvobex.iptv.player.MyApplication;
import com.dorvobex.iptv.player.activities.MovieSeriesDetailActivity;
import com.dorvobex.iptv.player.models.BaseModel;
import com.dorvobex.iptv.player.models.SeriesInfoModel;
import com.dorvobex.iptv.player.models.SeriesModel;
import com.dorvobex.iptv.player.models.VodModel;

import org.greenrobot.eventbus.EventBus;

import app.database.DatabaseHelper;
import app.player.tv.core.events.FavoriteChangedEvent;
import core.tasks.BackgroundTask;
import ui.dialogs.AppUtils;

/** One movie or series: poster, name, category, a play action and the favourite state (a change is posted for the movie rows). */
public class MovieSeriesDetailFragment extends Fragment {

    private BaseModel model;

    public static MovieSeriesDetailFragment newInstance(BaseModel model, String param) {
        MovieSeriesDetailFragment fragment = new MovieSeriesDetailFragment();
        Bundle args = new Bundle();
        // Keeping the model in the arguments rather than in a field lets it come back when the
        // system recreates the fragment, so the model must be Parcelable.
        args.putParcelable("media_model", model);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_movie_series_detail, container, false);
        // Re-read on every view creation, so a recreated view gets the same model back.
        model = getArguments().getParcelable("media_model");
        if (!bind(view, model)) {
            view.findViewById(R.id.linear_detail).setVisibility(View.GONE);
            view.findViewById(R.id.text_empty).setVisibility(View.VISIBLE);
            return view;
        }
        // Casting throws ClassCastException if any other activity hosts this fragment.
        MovieSeriesDetailActivity host = (MovieSeriesDetailActivity) getActivity();
        TextView favourite = view.findViewById(R.id.btn_favourite);
        showFavourite(favourite);
        favourite.setOnClickListener(v -> toggleFavourite(favourite));
        // Only a VodModel gets the movie player; anything else that reaches here, including an
        // episode, uses the series player.
        view.findViewById(R.id.btn_play).setOnClickListener(v -> AppUtils.playMedia(host, host.connectionInfo, model,
                model instanceof VodModel ? MyApplication.getInstance().getPrefManager().getMoviePlayer()
                        : MyApplication.getInstance().getPrefManager().getSeriesPlayer(), null, false));
        // Focus starts on the play button, so the first confirm press on a remote starts playback.
        view.findViewById(R.id.btn_play).requestFocus();
        return view;
    }

    /** Fills name, category and poster of a movie, series or episode; false for anything else. */
    public static boolean bind(View view, BaseModel model) {
        String name, category, image;
        if (model instanceof VodModel) {
            name = ((VodModel) model).getName();
            category = ((VodModel) model).getCategory_name();
            image = ((VodModel) model).getStream_icon();
        } else if (model instanceof SeriesModel) {
            name = ((SeriesModel) model).getName();
            category = ((SeriesModel) model).getCategory_name();
            image = ((SeriesModel) model).getStream_icon();
        } else if (model instanceof SeriesInfoModel.Episodes) {
            name = ((SeriesInfoModel.Episodes) model).getTitle();
            // An episode shows its season as the category text, e.g. season 2 becomes "Season 2".
            category = "Season " + ((SeriesInfoModel.Episodes) model).getSeason();
            image = ((SeriesInfoModel.Episodes) model).getMovie_image();
        } else {
            return false;
        }
        ((TextView) view.findViewById(R.id.text_name)).setText(name);
        ((TextView) view.findViewById(R.id.text_category)).setText(category);
        // A null or empty image skips Glide, so the poster keeps whatever the layout sets; a load
        // that fails shows cover_vod.
        if (image != null && !image.isEmpty()) {
            Glide.with(view.getContext()).load(image).error(R.drawable.cover_vod).into((ImageView) view.findViewById(R.id.image_poster));
        }
        return true;
    }

    /**
     * Episodes and any other type always count as not favourite.
     */
    private boolean isFavourite() {
        return model instanceof VodModel ? ((VodModel) model).isFavourite()
                : model instanceof SeriesModel && ((SeriesModel) model).isFavourite();
    }

    private void showFavourite(TextView favourite) {
        // Episodes cannot be made favourites, so the button is hidden for them. The label switches
        // between add and remove according to the model's current flag.
        favourite.setVisibility(model instanceof SeriesInfoModel.Episodes ? View.GONE : View.VISIBLE);
        favourite.setText(isFavourite() ? R.string.str_remove_from_favourite : R.string.str_add_to_favourite);
    }

    @SuppressLint("StaticFieldLeak")
    private void toggleFavourite(TextView favourite) {
        // Decided on the main thread before the task starts, so the task writes the opposite of
        // the state shown at the moment of the click.
        boolean add = !isFavourite();
        new BackgroundTask<Void, Void>() {
            @Override
            public Void doInBackground(Void... voids) {
                DatabaseHelper db = DatabaseHelper.getInstance(favourite.getContext());
                // Only movies and series can reach this point because the button is hidden for
                // episodes, which is why the other branch can cast straight to SeriesModel.
                if (model instanceof VodModel) {
                    VodModel vod = (VodModel) model;
                    db.setMovieFavourite(vod.getConnection_id(), vod.getStream_id(), add);
                    // The in-memory flag is changed too, so isFavourite and showFavourite show the
                    // new state without reloading the model.
                    vod.setFavourite(add);
                } else {
                    SeriesModel series = (SeriesModel) model;
                    db.setSeriesFavourite(series.getConnection_id(), series.getSeries_id(), add);
                    series.setFavourite(add);
                }
                return null;
            }

            @Override
            public void onPostExecute(Void unused) {
                // Runs on the main thread after the write, so the label can be updated here; the
                // event tells other screens that their favourite lists have changed.
                showFavourite(favourite);
                EventBus.getDefault().post(new FavoriteChangedEvent());
            }
        }.execute();
    }
}
