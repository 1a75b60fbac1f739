/*
 * A plain static field with no locking, which any class reads and writes directly.
 */
package app.iptv.player.core.utils;

import com.dorvobex.iptv.player.views.LivePlayerView;

/** The player a repeat click on the playing channel is handed to (a player attached elsewhere); null when none is attached. */
public class PlaybackState {
    public static LivePlayerView activeTarget;
}
