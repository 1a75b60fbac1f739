// Stand-in for Google Cast's CastSession. No Cast device is ever found, so no session exists.
package com.google.android.gms.cast.framework;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;

public abstract class CastSession {
    public abstract RemoteMediaClient getRemoteMediaClient();

    public abstract boolean isConnected();

    public abstract boolean isConnecting();
}
