/*
 * Inflates a VideoView, and when a channel is given it builds the live URL and starts playback
 * after the screen's delay. The host activity drives the focus frame through onPlayerFocused,
 * onPlayerUnfocused, onBigScreen and onSmallScreen. focused keeps the last focus state so that
 * onSmallScreen can restore the frame. Playback stops when the view is destroyed. The host must be
 * MultiScreenActivity, because its connectionInfo is used to build stream URLs.
 */
package app.main.core.common.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;

import com.apks.realmpurple.sport.R;
import com.dorvobex.iptv.player.activities.MultiScreenActivity;
import com.dorvobex.iptv.player.models.LiveChannelWithEpgModel;

import ui.dialogs.AppUtils;

/**
 * One screen of the multi-screen grid: plays its channel's live stream, or shows "add media" when
 * it has none. Clicks go to the listener; screens start their streams a few tenths of a second
 * apart (the start delay).
 */
public class MultiPlayerFragment extends Fragment {

    public interface PlayerActionListener {
        void onPlayerLongClick(View view, int id);

        void onPlayerClick(int id);
    }

    public LiveChannelWithEpgModel channelWithEpg;
    private int playerId;
    private int startDelay;
    private PlayerActionListener listener;
    private VideoView videoView;
    private View focusView;
    private boolean focused;
    private boolean filled;

    public static MultiPlayerFragment newInstance(int playerId, LiveChannelWithEpgModel channel, PlayerActionListener listener, int startDelay) {
        MultiPlayerFragment fragment = new MultiPlayerFragment();
        fragment.playerId = playerId;
        fragment.channelWithEpg = channel;
        fragment.listener = listener;
        fragment.startDelay = startDelay;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_multi_player, container, false);
        videoView = view.findViewById(R.id.video_view);
        focusView = view.findViewById(R.id.view_focus);
        view.setOnClickListener(v -> listener.onPlayerClick(playerId));
        view.setOnLongClickListener(v -> {
            listener.onPlayerLongClick(v, playerId);
            return true;
        });
        // With a null channel, text_empty stays visible and no stream is set.
        if (channelWithEpg != null) {
            view.findViewById(R.id.text_empty).setVisibility(View.GONE);
            String id = channelWithEpg.getLiveTVModel().getStream_id();
            // A stream id that contains "http" is used as the URL as it is; any other id is built
            // into a "live" URL with the ts extension for the host's connection.
            String url = id.contains("http") ? id
                    : AppUtils.buildStreamUrl(getContext(), ((MultiScreenActivity) getActivity()).connectionInfo, "live", id, "ts");
            videoView.setVideoURI(Uri.parse(url));
            // startDelay counts in steps of 100 ms; for example, 3 waits 300 ms before start is
            // called.
            videoView.postDelayed(() -> videoView.start(), startDelay * 100L);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        // Stops the stream before the view goes, so a removed screen does not keep playing.
        videoView.stopPlayback();
        super.onDestroyView();
    }

    public LiveChannelWithEpgModel getChannelWithEpg() {
        return channelWithEpg;
    }

    public boolean isPlayerFocused() {
        return focused;
    }

    public void onPlayerFocused() {
        // focused is kept apart from the frame's visibility, so hiding the frame for the big
        // screen does not lose it.
        focused = true;
        focusView.setVisibility(View.VISIBLE);
    }

    public void onPlayerUnfocused() {
        focused = false;
        focusView.setVisibility(View.GONE);
    }

    /** Big screen: no focus mark; back on the small screen it shows again if the screen is focused. */
    public void onBigScreen() {
        focusView.setVisibility(View.GONE);
    }

    public void onSmallScreen() {
        // Restores the frame from the remembered focused flag.
        focusView.setVisibility(focused ? View.VISIBLE : View.GONE);
    }

    /** Switches between the stream's own aspect ratio and stretching it over the whole screen. */
    public void changeAspectRatio() {
        // Each call flips filled; when it becomes false, both scales go back to 1.
        filled = !filled;
        View root = getView();
        float scaleX = 1f, scaleY = 1f;
        // Scales the VideoView up to its root's size. For example, a 1280x540 video view in a
        // 1280x720 root gets scaleX 1 and scaleY 720/540 ≈ 1.33. A view that has not been laid out
        // (zero size) keeps scale 1 even while filled is true.
        if (filled && videoView.getWidth() > 0 && videoView.getHeight() > 0) {
            scaleX = (float) root.getWidth() / videoView.getWidth();
            scaleY = (float) root.getHeight() / videoView.getHeight();
        }
        videoView.setScaleX(scaleX);
        videoView.setScaleY(scaleY);
    }
}
