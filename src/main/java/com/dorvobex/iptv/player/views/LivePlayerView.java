/*
 * Wraps a MediaPlayer around this SurfaceView: play releases any earlier player, prepares the new
 * URL asynchronously and starts playback once prepared. The surface callbacks attach or detach the
 * display as the surface comes and goes, so play may run before the surface exists. onMeasure
 * shrinks the view to the chosen aspect ratio and runs again when the video size changes or
 * autochnageaspectratio steps the mode.
 */
package com.dorvobex.iptv.player.views;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/** Plays a stream URL with Android's MediaPlayer. The aspect button steps through video, fill, 16:9 and 4:3. */
public class LivePlayerView extends SurfaceView implements SurfaceHolder.Callback {
    private static final float[] RATIOS = {0f, -1f, 16f / 9f, 4f / 3f};
    private MediaPlayer mediaPlayer;
    private String url;
    private int aspectMode;

    public LivePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public String getUrl() {
        return url;
    }

    public void play(String url) {
        // Releasing first means a second play call never leaves the old player decoding alongside
        // the new one.
        release();
        this.url = url;
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(url);
            if (getHolder().getSurface() != null && getHolder().getSurface().isValid()) {
                mediaPlayer.setDisplay(getHolder());
            }
            mediaPlayer.setOnPreparedListener(MediaPlayer::start);
            mediaPlayer.setOnVideoSizeChangedListener((mp, w, h) -> requestLayout());
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            Log.e("LivePlayerView", "play: " + url, e);
            // When setDataSource or prepareAsync throws, the player is released but url keeps the
            // new value, so getUrl reports a stream that is not playing.
            release();
        }
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public void autochnageaspectratio() {
        aspectMode = (aspectMode + 1) % RATIOS.length;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec), h = MeasureSpec.getSize(heightMeasureSpec);
        float ratio = RATIOS[aspectMode];
        // Mode 0 uses the video's own width over height once known; mode 1 is negative, so the
        // check below is skipped and the view keeps the full offered size.
        if (ratio == 0f && mediaPlayer != null && mediaPlayer.getVideoHeight() > 0) {
            ratio = (float) mediaPlayer.getVideoWidth() / mediaPlayer.getVideoHeight();
        }
        if (ratio > 0f && w > 0 && h > 0) {
            // Fits the ratio inside the box: at 1920 by 1080 with 4:3, 1080 times 4/3 is 1440,
            // less than 1920, so the width becomes 1440; with 16:9 in a 1000 by 1000 box the
            // height becomes 562.
            if (w > h * ratio) {
                w = (int) (h * ratio);
            } else {
                h = (int) (w / ratio);
            }
        }
        setMeasuredDimension(w, h);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(null);
        }
    }
}
