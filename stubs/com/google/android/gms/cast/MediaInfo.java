// Stand-in for Google Cast's MediaInfo: what a Cast device would be asked to play.
package com.google.android.gms.cast;

public final class MediaInfo {
    /**
     * These are kept but can't be read: Cast's MediaInfo offers getContentId, getContentType and
     * getStreamDuration.
     */
    private final String contentId;
    private final String contentType;
    private final long streamDuration;

    private MediaInfo(Builder builder) {
        contentId = builder.contentId;
        contentType = builder.contentType;
        streamDuration = builder.streamDuration;
    }

    public static final class Builder {
        private final String contentId;
        private String contentType;
        private long streamDuration;

        public Builder(String contentId) {
            this.contentId = contentId;
        }

        public Builder setContentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public Builder setStreamDuration(long streamDuration) {
            this.streamDuration = streamDuration;
            return this;
        }

        public MediaInfo build() {
            return new MediaInfo(this);
        }
    }
}
