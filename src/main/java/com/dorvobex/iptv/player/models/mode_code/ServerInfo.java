/*
 * Getter-only wrapper around a single Movie, null until its field is written.
 */
package com.dorvobex.iptv.player.models.mode_code;

public class ServerInfo {
    private Movie movie;

    public Movie getMovie() {
        return movie;
    }
}
