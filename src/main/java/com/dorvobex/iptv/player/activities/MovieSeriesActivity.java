/*
 * Hosts the series playlist fragment for a connection and media type passed in the launching
 * Intent, and fetches a poster image when one is given. onCreate sets the layout, then reads the
 * extras; the selected item model comes from the application singleton instead of the Intent. The
 * fragment is attached only when both the connection and the media type are present. Key presses
 * are offered to it before the activity's default handling.
 */
package com.dorvobex.iptv.player.activities;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;

import com.apks.realmpurple.sport.R;
import com.dorvobex.iptv.player.MyApplication;
import com.dorvobex.iptv.player.models.BaseModel;
import com.dorvobex.iptv.player.models.ConnectionInfoModel;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.iptv.player.core.base.BaseActivity;
import app.dashboard.SeriesPlaylistDialog;
import app.utils.CommonUtils;
import core.tasks.BackgroundTask;

public class MovieSeriesActivity extends BaseActivity {

    private static final String TAG = "MovieSeriesActivity";

    public ConnectionInfoModel connectionInfo;
    public BaseModel selectedGroupModel, model;
    public String mediaType, emptyText = "",seasonNumber;
    public String posterImage;

    private FragmentManager fragmentManager;
    public Drawable posterDrawable ;
    private Fragment fragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_series);
        CommonUtils.prepareScreen(this);

        loadIntentData();
    }

    private void loadIntentData() {
        connectionInfo = getIntent().getParcelableExtra("connectionInfoModel");
        selectedGroupModel = getIntent().getParcelableExtra("currentlySelectedGroupModel");
        mediaType = getIntent().getStringExtra("media_type");

        model = MyApplication.getInstance().getSelectedModel();

        seasonNumber = getIntent().getStringExtra("season_number");

        // A missing poster extra becomes the empty string, which skips the download below.
        if (getIntent().hasExtra("poster_image")) {
            posterImage = getIntent().getStringExtra("poster_image");
        } else {
            posterImage = "";
        }
        fragmentManager = getSupportFragmentManager();

        CommonUtils.log("conncet1231_connectionInfoModel", String.valueOf(connectionInfo));


        // Without a connection or a media type, fragment_container stays empty.
        if (connectionInfo != null && mediaType != null) {
            if (posterImage.equals("")) {
                Log.e(TAG, "bindData: poster_image is null or blank");
            } else {
                Log.e(TAG, "bindData: poster_image is not null :" + posterImage);
                loadPosterImage();

            }

            showMovieSeriesFragment();
        }
    }

    /**
     * Replaces whatever is in fragment_container and tags the fragment with its class name. The
     * reference is kept in fragment so onKeyDown can route keys to it.
     */
    private void showMovieSeriesFragment()
    {
        fragment = SeriesPlaylistDialog.newInstance("","");

        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.fragment_container, fragment, fragment.getClass().getName());
        ft.commit();
    }

    /**
     * Opens posterImage inside a BackgroundTask and decodes the stream into a Bitmap. An
     * IOException from the URL, the connection or the stream sets posterDrawable to the built-in
     * cover, and a successful decode replaces posterDrawable in onPostExecute. posterDrawable
     * therefore stays unset until the task has finished.
     */
    @SuppressLint("StaticFieldLeak")
    public void loadPosterImage() {
        new BackgroundTask<Void, Void>() {
            private Bitmap bitmap;
            @Override
            public Void doInBackground(Void... unused) {

                try {
                    Log.e(TAG, "doInBackground:poster_image :" + posterImage);
                    HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(posterImage).openConnection();
                    httpURLConnection.connect();
                    // Try-with-resources closes the stream, and finally disconnects the connection
                    // even when decoding throws.
                    try (InputStream in = httpURLConnection.getInputStream()) {
                        bitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        httpURLConnection.disconnect();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.e(TAG, "drawable_from_url: e :" + e.getMessage());
                    posterDrawable = getResources().getDrawable(R.drawable.cover_vod);
                }
                return null;
            }

            @Override
            public void onPostExecute(Void unused) {
                super.onPostExecute(unused);
                // keep the fallback cover when no image could be loaded
                if (bitmap != null) {
                    posterDrawable = new BitmapDrawable(Resources.getSystem(), bitmap);
                }
            }
        }.execute();

    }

    @Override
    public void onBackPressed() {
        // After the default back handling, the activity is finished explicitly.
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The fragment handles the key first, and true from handleKeyDown consumes it.
        if(fragment instanceof SeriesPlaylistDialog) {
            if (((SeriesPlaylistDialog) fragment).handleKeyDown(keyCode, event))
                return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
