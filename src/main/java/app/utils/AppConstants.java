/*
 * String constants used as stored values and labels, plus mutable static fields that act as
 * process-wide state for every screen. The mutable statics are not persisted, so each process
 * start resets them to the values written here.
 */
package app.utils;

import com.google.android.gms.cast.framework.CastSession;

public class AppConstants {
    public static final String REQ_ACCOUNT = "Account Info";
    public static final String PLAYER_SETTINGS_NAME = "Player Settings";
    public static final String REQ_REMOTE_SUPPORT = "Remote Support";
    public static final String REQ_RECORDING_PLUGIN = "Recording Plugin";
    public static final String REQ_REFRESH_DATA = "Refresh Data";
    public static final String REQ_VPN = "VPN";
    public static final String REQ_UPGRADE_PREMIUM = "Upgrade Premium";
    public static final String REQ_APP_LIST = "App List";
    public static final String REQ_LOCK_APP_LIST = "Lock App List";
    public static final int REQ_TAG_PLAYER_SELECTION = 4;

    /**
     * DEFAULT_PLAYER is the default PrefManager returns for every player key. getPlayerDisplayName
     * shows it and PLAYER_ALTERNATE by their own names, and treats any other stored value as an
     * app package name.
     */
    public static final String DEFAULT_PLAYER = "Default Player";
    public static final String PLAYER_ALTERNATE = "Alternate Player";
    public static final String defaultExternalPlayer = "External Player";

    /**
     * When true, CategoryListActivity rewrites a "live" request to the 24/7 type before it loads
     * anything.
     */
    public static boolean nonstopMode = false;
    public static boolean only24HourCategories = false;
    public static int selectedSortType = 0;
    public static final String RECORDING_PLUGIN_PACKAGE = "com.dorvobex.iptv.recorder";
    public static String selectedBackgroundImage = "";
    /**
     * Null until some code assigns it, so every reader has to check for null.
     */
    public static CastSession castSession;
}
