// Stand-in for Google Cast's MediaQueueItem (a queue item; only a Cast session, of which none
// exists, would take one).
package l.i.b.c.g;

import com.google.android.gms.cast.MediaInfo;

public final class v_2 {
    private v_2() {
    }

    /** Builder */
    public static final class a {
        public a(MediaInfo mediaInfo) {
        }

        /** setAutoplay */
        public a d(boolean autoplay) {
            return this;
        }

        /** setPreloadTime */
        public a h(double preloadTime) {
            return this;
        }

        /** build */
        public v_2 a() {
            return new v_2();
        }
    }
}
