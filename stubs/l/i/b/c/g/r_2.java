// Stand-in for Google Cast's MediaLoadRequestData (a load request; only a Cast session, of which
// none exists, would take one).
package l.i.b.c.g;

import com.google.android.gms.cast.MediaInfo;

public final class r_2 {
    private r_2() {
    }

    /** Builder */
    public static final class a {
        /** setMediaInfo */
        public a j(MediaInfo mediaInfo) {
            return this;
        }

        /** setAutoplay */
        public a e(boolean autoplay) {
            return this;
        }

        /** setCurrentTime */
        public a h(long currentTime) {
            return this;
        }

        /** build */
        public r_2 a() {
            return new r_2();
        }
    }
}
