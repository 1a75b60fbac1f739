/*
 * Getter-only holder for username, passowrd, type, a status flag and m3url; with no setters its
 * values come only from whatever writes the fields directly, and status otherwise reads false.
 */
package com.dorvobex.iptv.player.models.mode_code;

public class Movie {
    private String username;
    private String passowrd;
    private String type;
    private boolean status;
    private String m3url;

    public String getUsername() {
        return username;
    }

    public String getPassowrd() {
        return passowrd;
    }

    public String getType() {
        return type;
    }

    public boolean getStatus() {
        return status;
    }

    public String getM3url() {
        return m3url;
    }
}
