/*
 * Opens one stream full screen in a VideoView and starts it right away. The URL is settled once,
 * in onCreate. An explicit "url" extra is used as given. Otherwise a stream id is taken from the
 * channel extra, or else from the reminder extra. That id is then turned into a URL, with the
 * connection extra, as a live "ts" stream.
 */
package com.dorvobex.iptv.player.activities;

import android.net.Uri;
import android.os.Bundle;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.apks.realmpurple.sport.R;
import com.dorvobex.iptv.player.models.ConnectionInfoModel;
import com.dorvobex.iptv.player.models.LiveChannelModelforsc;
import com.dorvobex.iptv.player.models.LiveChannelWithEpgModel;

import ui.dialogs.AppUtils;

/** One stream full screen: the "url" extra, or the live stream of the liveChannelWithEpgModel or currentPlayingChannel (a reminder) extra. */
public class StandaloneActivity extends AppCompatActivity {

    public VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_standalone);
        videoView = findViewById(R.id.video_view);
        String url = getIntent().getStringExtra("url");
        LiveChannelWithEpgModel channel = getIntent().getParcelableExtra("liveChannelWithEpgModel");
        LiveChannelModelforsc reminder = getIntent().getParcelableExtra("currentPlayingChannel");
        // A non-null "url" extra always wins, so the parcelable extras are consulted only when it
        // is missing.
        if (url == null && (channel != null || reminder != null)) {
            ConnectionInfoModel connection = getIntent().getParcelableExtra("connectionInfoModel");
            // When both extras arrive, the channel is preferred and the reminder is ignored.
            String id = channel != null ? channel.getLiveTVModel().getStream_id() : reminder.getStream_id();
            url = id.contains("http") ? id : AppUtils.buildStreamUrl(this, connection, "live", id, "ts");
        }
        // With no usable URL and neither extra present, the view stays empty and nothing is
        // started.
        if (url != null) {
            videoView.setVideoURI(Uri.parse(url));
            videoView.start();
        }
    }
}
