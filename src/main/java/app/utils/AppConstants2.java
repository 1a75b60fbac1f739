package app.utils;

import l.i.b.c.g.e0.e_2;

public class AppConstants2 {
    public static int selectedSortType = 0;
    public static final String RECORDING_PLUGIN_PACKAGE = "com.dorvobex.iptv.recorder";
    public static String selectedBackgroundImage = "";
    public static e_2 castSession;
}
