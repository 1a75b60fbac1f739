/*
 * Read-only holder for one notification's title, message, video and image fields and a reminder
 * flag; with no setters, its values come only from whatever writes the fields directly.
 */
package com.dorvobex.iptv.player.models;

public class ModelNotifications {
    private String title;
    private String msg;
    /**
     * isvideo and isimage are Strings while isreminder is a boolean, so callers test those two as
     * text.
     */
    private String isvideo;
    private String vdo_url;
    private String isimage;
    private String imgUrl;
    private boolean isreminder;

    public String getTitle() {
        return title;
    }

    public String getMsg() {
        return msg;
    }

    public String getIsvideo() {
        return isvideo;
    }

    public String getVdo_url() {
        return vdo_url;
    }

    public String getIsimage() {
        return isimage;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public boolean isIsreminder() {
        return isreminder;
    }
}
