/*
 * Read-only holder for a remote configuration: a version message and force-update flag, many
 * boolean switches, profile settings, report-issue mail settings, an app mode and a settings
 * passcode. It has no setters or constructor, so its values come only from whatever writes the
 * fields directly; a plain new instance reports every boolean false and every String null.
 */
package com.dorvobex.iptv.player.models;

public class RemoteConfigModel {
    private String version_message;
    private boolean version_force_update;
    private String about_name;
    private String cloud_recent_fav;
    private String cloud_recent_fav_url;
    private boolean sub_in_app_status;
    private boolean is_subscribed;
    private boolean showWIFI;
    private boolean showSettings;
    private boolean showAppList;
    private boolean private_menu;
    private boolean remind_me;
    private boolean dashbord_ticker;
    private boolean is_vpn_on;
    /**
     * multi_profile and sub_user_profile_max_limit are Strings, so any count or switch they carry
     * must be parsed by the caller, which also handles null or non-numeric text.
     */
    private String multi_profile;
    private boolean cloudTimeShift;
    private String sub_user_profile_max_limit;
    private boolean recent_play;
    private boolean default_play;
    private String report_issue_from_email;
    private String report_issue_to_email;
    private String smtp_server;
    /**
     * smtp_port is kept as text too; nothing here checks that it is a number or within the port
     * range.
     */
    private String smtp_port;
    private String smtp_username;
    /**
     * smtp_pass and app_settings_passcode are returned exactly as stored, with no masking or
     * transformation.
     */
    private String smtp_pass;
    private String app_mode;
    private String app_settings_passcode;
    private boolean catch_up;
    private boolean default_sub_profile;
    private boolean disable_auto_login;

    public String getVersion_message() {
        return version_message;
    }

    public boolean isVersion_force_update() {
        return version_force_update;
    }

    public String getAbout_name() {
        return about_name;
    }

    public String getCloud_recent_fav() {
        return cloud_recent_fav;
    }

    public String getCloud_recent_fav_url() {
        return cloud_recent_fav_url;
    }

    /**
     * Boolean getters here mix the get and is prefixes; each simply returns its field.
     */
    public boolean getSub_in_app_status() {
        return sub_in_app_status;
    }

    public boolean isIs_subscribed() {
        return is_subscribed;
    }

    public boolean isShowWIFI() {
        return showWIFI;
    }

    public boolean isShowSettings() {
        return showSettings;
    }

    public boolean isShowAppList() {
        return showAppList;
    }

    public boolean isPrivate_menu() {
        return private_menu;
    }

    public boolean getRemind_me() {
        return remind_me;
    }

    public boolean getDashbord_ticker() {
        return dashbord_ticker;
    }

    public boolean isIs_vpn_on() {
        return is_vpn_on;
    }

    public String getMulti_profile() {
        return multi_profile;
    }

    public boolean isCloudTimeShift() {
        return cloudTimeShift;
    }

    public String getSub_user_profile_max_limit() {
        return sub_user_profile_max_limit;
    }

    public boolean isRecent_play() {
        return recent_play;
    }

    public boolean isDefault_play() {
        return default_play;
    }

    public String getReport_issue_from_email() {
        return report_issue_from_email;
    }

    public String getReport_issue_to_email() {
        return report_issue_to_email;
    }

    public String getSmtp_server() {
        return smtp_server;
    }

    public String getSmtp_port() {
        return smtp_port;
    }

    public String getSmtp_username() {
        return smtp_username;
    }

    public String getSmtp_pass() {
        return smtp_pass;
    }

    public String getApp_mode() {
        return app_mode;
    }

    public String getApp_settings_passcode() {
        return app_settings_passcode;
    }

    public boolean isCatch_up() {
        return catch_up;
    }

    public boolean isDefault_sub_profile() {
        return default_sub_profile;
    }

    public boolean isDisable_auto_login() {
        return disable_auto_login;
    }
}
