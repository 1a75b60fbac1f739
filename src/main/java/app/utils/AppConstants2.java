package app.utils;

import com.google.android.gms.cast.framework.CastSession;

public class AppConstants2 {
    public static int selectedSortType = 0;
    public static final String RECORDING_PLUGIN_PACKAGE = "com.dorvobex.iptv.recorder";
    public static String selectedBackgroundImage = "";
    public static CastSession castSession;
}
