// Stand-in for Google Cast's CastContext: one shared context whose session manager never finds a
// Cast device.
package com.google.android.gms.cast.framework;

import android.content.Context;

public final class CastContext {
    private static final CastContext INSTANCE = new CastContext();
    private final SessionManager sessionManager = new SessionManager();

    private CastContext() {
    }

    /**
     * Ignores the context and reads no options provider, unlike Cast.
     */
    public static CastContext getSharedInstance(Context context) {
        return INSTANCE;
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }
}
