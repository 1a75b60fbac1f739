// Stand-in for Google Cast's CastSession. No Cast device is ever found, so no session exists.
package l.i.b.c.g.e0;

import l.i.b.c.g.e0.r.k_2;

public abstract class e_2 {
    /** getRemoteMediaClient */
    public abstract k_2 B();

    /** isConnected */
    public abstract boolean e();

    /** isConnecting */
    public abstract boolean f();
}
