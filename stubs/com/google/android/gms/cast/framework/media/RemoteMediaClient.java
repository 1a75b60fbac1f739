// Stand-in for Google Cast's RemoteMediaClient (only a session has one, and none exists).
package com.google.android.gms.cast.framework.media;

import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.cast.MediaQueueItem;

import org.json.JSONObject;

public abstract class RemoteMediaClient {
    /**
     * Only onStatusUpdated is here; Cast's Callback also has onMetadataUpdated and
     * onQueueStatusUpdated.
     */
    public abstract static class Callback {
        public void onStatusUpdated() {
        }
    }

    public abstract void registerCallback(Callback callback);

    public abstract void unregisterCallback(Callback callback);

    public abstract void load(MediaLoadRequestData request);

    public abstract void queueLoad(MediaQueueItem[] items, int startIndex, int repeatMode, JSONObject customData);
}
