/*
 * Namespace class whose only member is the static nested Episodes, an entry with id, title,
 * season, movie_image and a watched flag, all set and read through plain accessors.
 */
package com.dorvobex.iptv.player.models;

public class SeriesInfoModel {

    public static class Episodes extends BaseModel {
        private String id;
        private String title;
        /**
         * season is a String, so ordering or grouping by season needs parsing by the caller; as
         * text, "10" sorts before "2".
         */
        private String season;
        private String movie_image;
        private boolean watched;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSeason() {
            return season;
        }

        public void setSeason(String season) {
            this.season = season;
        }

        public String getMovie_image() {
            return movie_image;
        }

        public void setMovie_image(String movie_image) {
            this.movie_image = movie_image;
        }

        public boolean isWatched() {
            return watched;
        }

        public void setWatched(boolean watched) {
            this.watched = watched;
        }
    }
}
