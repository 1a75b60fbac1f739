// Stand-in for Google Cast's MediaLoadRequestData (a load request; only a Cast session, of which
// none exists, would take one).
package com.google.android.gms.cast;

public final class MediaLoadRequestData {
    private MediaLoadRequestData() {
    }

    /**
     * Setters ignore their arguments; Cast's builder keeps them in the request.
     */
    public static final class Builder {
        public Builder setMediaInfo(MediaInfo mediaInfo) {
            return this;
        }

        public Builder setAutoplay(boolean autoplay) {
            return this;
        }

        public Builder setCurrentTime(long currentTime) {
            return this;
        }

        public MediaLoadRequestData build() {
            return new MediaLoadRequestData();
        }
    }
}
