/*
 * Pairs an addition_app_pkg with an addition_app_url through plain accessors; both stay null until
 * set, and nothing checks their form.
 */
package com.dorvobex.iptv.player.models;

public class PrivateMenuModel {
    private String addition_app_pkg;
    private String addition_app_url;

    public String getAddition_app_pkg() {
        return addition_app_pkg;
    }

    public void setAddition_app_pkg(String addition_app_pkg) {
        this.addition_app_pkg = addition_app_pkg;
    }

    public String getAddition_app_url() {
        return addition_app_url;
    }

    public void setAddition_app_url(String addition_app_url) {
        this.addition_app_url = addition_app_url;
    }
}
