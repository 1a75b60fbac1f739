// Stand-in for Google Cast's CastContext: one shared context whose session manager never finds a
// Cast device.
package l.i.b.c.g.e0;

import android.content.Context;

public final class c {
    private static final c INSTANCE = new c();
    private final n sessionManager = new n();

    private c() {
    }

    /** getSharedInstance */
    public static c j(Context context) {
        return INSTANCE;
    }

    /** getSessionManager */
    public n h() {
        return sessionManager;
    }
}
