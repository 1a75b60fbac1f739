/*
 * Describes one plugin by pkg_name together with an apk_url and a playstore_url, all set and read
 * through plain accessors with no checks on their form.
 */
package com.dorvobex.iptv.player.models.plugins;

public class PluginsModel {
    private String pkg_name;
    private String apk_url;
    private String playstore_url;

    public String getPkg_name() {
        return pkg_name;
    }

    public void setPkg_name(String pkg_name) {
        this.pkg_name = pkg_name;
    }

    public String getApk_url() {
        return apk_url;
    }

    public void setApk_url(String apk_url) {
        this.apk_url = apk_url;
    }

    public String getPlaystore_url() {
        return playstore_url;
    }

    public void setPlaystore_url(String playstore_url) {
        this.playstore_url = playstore_url;
    }
}
