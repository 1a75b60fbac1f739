// Stand-in for Google Cast's SessionManager: no Cast device is ever found, so there is never a
// current session and no session event ever reaches a listener.
package com.google.android.gms.cast.framework;

public final class SessionManager {
    SessionManager() {
    }

    public CastSession getCurrentCastSession() {
        return null;
    }

    public <T> void addSessionManagerListener(SessionManagerListener<T> listener, Class<T> sessionType) {
    }

    public <T> void removeSessionManagerListener(SessionManagerListener<T> listener, Class<T> sessionType) {
    }
}
