// Stand-in for Google Cast's SessionManager: no Cast device is ever found, so there is never a
// current session and no session event ever reaches a listener.
package l.i.b.c.g.e0;

public final class n {
    n() {
    }

    /** getCurrentCastSession */
    public e_2 f() {
        return null;
    }

    /** addSessionManagerListener */
    public <T> void a(o_2<T> listener, Class<T> sessionType) {
    }

    /** removeSessionManagerListener */
    public <T> void c(o_2<T> listener, Class<T> sessionType) {
    }
}
