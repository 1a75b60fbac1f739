// Stand-in for Google Cast's RemoteMediaClient (only a session has one, and none exists).
package l.i.b.c.g.e0.r;

import org.json.JSONObject;

import l.i.b.c.g.r_2;
import l.i.b.c.g.v_2;

public abstract class k_2 {
    /** RemoteMediaClient.Callback */
    public abstract static class a {
        /** onStatusUpdated */
        public void g() {
        }
    }

    /** registerCallback */
    public abstract void Z(a callback);

    /** unregisterCallback */
    public abstract void u0(a callback);

    /** load */
    public abstract void E(r_2 request);

    /** queueLoad(items, startIndex, repeatMode, customData) */
    public abstract void Q(v_2[] items, int startIndex, int repeatMode, JSONObject customData);
}
