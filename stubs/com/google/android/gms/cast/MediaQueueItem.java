// Stand-in for Google Cast's MediaQueueItem (a queue item; only a Cast session, of which none
// exists, would take one).
package com.google.android.gms.cast;

public final class MediaQueueItem {
    private MediaQueueItem() {
    }

    /**
     * Arguments are ignored; Cast's builder keeps them in the item.
     */
    public static final class Builder {
        public Builder(MediaInfo mediaInfo) {
        }

        public Builder setAutoplay(boolean autoplay) {
            return this;
        }

        public Builder setPreloadTime(double preloadTime) {
            return this;
        }

        public MediaQueueItem build() {
            return new MediaQueueItem();
        }
    }
}
