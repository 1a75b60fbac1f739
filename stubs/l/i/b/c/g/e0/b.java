// Stand-in for Google Cast's CastButtonFactory: there is no Cast device to route to, so the route
// button is left as it is.
package l.i.b.c.g.e0;

import android.content.Context;

import androidx.mediarouter.app.MediaRouteButton;

public final class b {
    private b() {
    }

    public static void b(Context context, MediaRouteButton button) {
    }
}
