/*
 * Stateless helpers shared by the screens: unit and date conversion, keyboard control, query URL
 * building, remote-config gates and navigation to the category and settings screens. Every config
 * check returns false for a null RemoteConfigModel, so a config that was never stored acts as
 * every feature off. openSettings chains two of these checks to choose between opening settings,
 * asking for the passcode, or refusing. sortList backs the sorted lists, and the caller supplies
 * the sort code kept in PrefManager.
 */
package app.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.apks.realmpurple.sport.R;
import com.dorvobex.iptv.player.MyApplication;
import com.dorvobex.iptv.player.activities.CategoryListActivity;
import com.dorvobex.iptv.player.activities.SettingListActivity;
import com.dorvobex.iptv.player.models.ConnectionInfoModel;
import com.dorvobex.iptv.player.models.RemoteConfigModel;
import com.google.android.gms.cast.MediaInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;

import ui.dialogs.DialogHelper;
import ui.dialogs.DialogListeners;

public class CommonUtils {

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    /**
     * Uses the system display density instead of a Context, so it works before any activity
     * exists. At a density of 2.0, 24 dp rounds to 48 px.
     */
    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static void showKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** Millis of the text read with the pattern, or -1 when it does not parse. */
    public static long parseDateTime(String text, String pattern) {
        try {
            // Each call builds a new formatter, so no instance is shared between threads.
            // Locale.US keeps month and day names fixed whatever the device language is. parse
            // reads from the start of the text and ignores any trailing characters.
            return new SimpleDateFormat(pattern, Locale.US).parse(text).getTime();
        } catch (ParseException e) {
            return -1;
        }
    }

    public static String formatDate(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            // Flag 0 asks for no extra package details. Only whether the lookup throws matters
            // here.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Xtream or M3U login: the dashboards show logout instead of switch account. */
    public static boolean isLogoutEnabled(RemoteConfigModel config) {
        // Both modes are compared ignoring case, so "XStream" or "M3U" match as well.
        return config != null && ("xstream".equalsIgnoreCase(config.getApp_mode()) || "m3u".equalsIgnoreCase(config.getApp_mode()));
    }

    public static boolean isCustomLoginEnabled(RemoteConfigModel config) {
        return config != null && "custom".equalsIgnoreCase(config.getApp_mode());
    }

    public static boolean isCatchUpEnabled(RemoteConfigModel config) {
        return config != null && config.isCatch_up();
    }

    public static boolean isDefaultProfileEnabled(RemoteConfigModel config) {
        return config != null && config.isDefault_sub_profile();
    }

    public static boolean shouldSkipAutoLogin(RemoteConfigModel config) {
        return config != null && config.isDisable_auto_login();
    }

    public static boolean isSettingsAllowed(RemoteConfigModel config) {
        return config != null && config.isShowSettings();
    }

    public static boolean isSettingsPasscodeProtected(RemoteConfigModel config) {
        // A null passcode and an empty passcode both count as unprotected.
        return config != null && config.getApp_settings_passcode() != null && !config.getApp_settings_passcode().isEmpty();
    }

    public static void openCategory(Activity activity, ConnectionInfoModel connection, String mediaType) {
        Intent intent = new Intent(activity, CategoryListActivity.class);
        intent.putExtra("connectionInfoModel", connection);
        intent.putExtra("media_type", mediaType);
        activity.startActivity(intent);
    }

    /** The settings list when allowed, behind the passcode dialog when protected, else a no-permission toast. */
    public static void openSettings(RemoteConfigModel config, Activity activity, ConnectionInfoModel connection) {
        // The intent is built before the checks so the passcode callback can start this same
        // intent later.
        Intent intent = new Intent(activity, SettingListActivity.class);
        intent.putExtra("connectionInfoModel", connection);
        // The allowed check runs first, so a config that both shows settings and has a passcode
        // opens settings without asking.
        if (isSettingsAllowed(config)) {
            activity.startActivity(intent);
        } else if (isSettingsPasscodeProtected(config)) {
            DialogHelper.showPasscodeDialog(activity, new DialogListeners.PasscodeListener() {
                @Override
                public void onCancel(Dialog d) {
                }

                @Override
                public void onSuccess(Dialog d) {
                    activity.startActivity(intent);
                }
            });
        } else {
            Toast.makeText(activity, activity.getResources().getString(R.string.no_permission), Toast.LENGTH_LONG).show();
        }
    }

    /** Full screen and screen kept on, for the player screens. */
    public static void prepareScreen(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /** base + "?k=v&k2=v2" in the map's order. */
    public static String buildUrl(String base, Map<String, String> params) {
        StringBuilder sb = new StringBuilder(base);
        // If the base already has a query, the first pair joins with '&'. For example, "a?x=1"
        // with {y: "b c"} gives "a?x=1&y=b%20c". Keys are appended as given and only values are
        // URI-encoded. An empty map returns the base unchanged.
        char sep = base.contains("?") ? '&' : '?';
        for (Map.Entry<String, String> e : params.entrySet()) {
            sb.append(sep).append(e.getKey()).append('=').append(android.net.Uri.encode(e.getValue()));
            sep = '&';
        }
        return sb.toString();
    }

    public static String buildAuthUrl(String url, String username, String password) {
        // Always starts the query with '?', unlike buildUrl, which checks for an existing query
        // first. Both credentials are URI-encoded.
        return url + "?username=" + android.net.Uri.encode(username) + "&password=" + android.net.Uri.encode(password);
    }

    /** Label shown for a stored player: the in-app ones by name, an external one by its app label. */
    public static String getPlayerDisplayName(Context context, String player) {
        if (player == null || player.equals(AppConstants.DEFAULT_PLAYER) || player.equals(AppConstants.PLAYER_ALTERNATE)) {
            // A null player is shown as the default player, which matches what PrefManager returns
            // for an unset player key.
            return player == null ? AppConstants.DEFAULT_PLAYER : player;
        }
        try {
            PackageManager pm = context.getPackageManager();
            // Any other value is looked up as a package name. If that app is not installed, the
            // raw package name is returned instead.
            ApplicationInfo info = pm.getApplicationInfo(player, 0);
            return String.valueOf(pm.getApplicationLabel(info));
        } catch (PackageManager.NameNotFoundException e) {
            return player;
        }
    }

    /** Bytes per second as "x.x KB/s" or "x.x MB/s"; with bits true as "kbps"/"Mbps". */
    public static String formatSpeed(double bytesPerSecond, boolean bits) {
        // The value is multiplied by 8 before the thresholds are compared, so they apply to the
        // bit rate. For example, 200,000 B/s with bits gives 1,600,000 bps, which is at least
        // 1,048,576, so the result is "1.5 Mbps". Without bits it is "195.3 KB/s". Values below
        // 1024 show no decimal: 512 gives "512 B/s".
        double v = bits ? bytesPerSecond * 8 : bytesPerSecond;
        String unit = bits ? "bps" : "B/s";
        if (v >= 1024 * 1024) return String.format(Locale.US, "%.1f M%s", v / (1024 * 1024), unit);
        if (v >= 1024) return String.format(Locale.US, "%.1f K%s", v / 1024, unit);
        return String.format(Locale.US, "%.0f %s", v, unit);
    }

    public static String formatSpeedText(String download, String upload) {
        return "\u2193 " + download + "  \u2191 " + upload;
    }

    /** What a Cast device is asked to play: the stream, its type and duration. */
    public static MediaInfo buildMediaInfo(String title, String studio, String subTitle, int durationSec, String url,
                                           String mimeType, String imgUrl, String bigImageUrl, List<?> tracks) {
        // 1000L widens the product to long before multiplying, so 3,000,000 s gives 3,000,000,000
        // ms instead of overflowing an int.
        return new MediaInfo.Builder(url).setContentType(mimeType).setStreamDuration(durationSec * 1000L).build();
    }

    /** The rows in the order of a sort dialog's choice: 2 newest (last stored) first, 3 A-Z, 4 Z-A, else as stored. */
    public static <T> List<T> sortList(List<T> stored, int sortType, Function<T, String> name) {
        // Sorting works on a copy, so the caller's list is never reordered.
        List<T> list = new ArrayList<>(stored);
        if (sortType == 2) {
            // Reversing puts the last stored row first, which is "newest first" only as long as
            // rows are stored oldest first.
            Collections.reverse(list);
        } else if (sortType == 3 || sortType == 4) {
            // CASE_INSENSITIVE_ORDER treats "abc" and "ABC" as equal. List.sort is stable, so such
            // ties keep their stored order. A null name returned by the function throws during the
            // sort.
            Comparator<T> byName = Comparator.comparing(name, String.CASE_INSENSITIVE_ORDER);
            list.sort(sortType == 3 ? byName : byName.reversed());
        }
        return list;
    }

    public static boolean isWithEpgMode() {
        // The preference is read on every call, so a changed setting takes effect without a
        // restart. MyApplication.onCreate must already have run.
        return MyApplication.getInstance().getPrefManager().isWithEpg();
    }
}
