/*
 * Typed getters and setters, each read with its own default and each write sent through apply().
 * apply() returns at once and writes to disk later, but reads in the same process see the new
 * value immediately. The remote config is stored as Gson JSON and parsed again on every read.
 * MyApplication creates the single instance, and the rest of the app reaches it from there.
 */
package com.dorvobex.iptv.player;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorvobex.iptv.player.models.RemoteConfigModel;
import com.google.gson.Gson;

import java.util.TimeZone;

import app.utils.AppConstants;

/** The app's settings and stored server answers, over one SharedPreferences file. */
public class PrefManager {
    private final SharedPreferences prefs;

    public PrefManager(Context context) {
        // MODE_PRIVATE limits the file to this app. Every instance opened with the name
        // "app_prefs" shares the same in-memory map.
        prefs = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
    }

    private String str(String key, String def) {
        return prefs.getString(key, def);
    }

    private void put(String key, String value) {
        // Each put opens and applies its own editor, so two consecutive puts are two separate
        // commits with nothing tying them together.
        prefs.edit().putString(key, value).apply();
    }

    private void put(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    private void put(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public RemoteConfigModel getRemoteConfig() {
        // A missing key yields null, so callers get null until a config has been saved.
        // CommonUtils treats null as every feature off.
        String json = str("remote_config", null);
        // Each call parses a new object. Changes made to it are kept only if it is passed back to
        // setRemoteConfig.
        return json == null ? null : new Gson().fromJson(json, RemoteConfigModel.class);
    }

    public void setRemoteConfig(RemoteConfigModel model) {
        put("remote_config", new Gson().toJson(model));
    }

    public String getNotificationJson() {
        return str("notification_json", null);
    }

    public String getAppName() {
        return str("app_name", "");
    }

    public String getImageUrl(String key) {
        // The key is appended to "image_url_", so each image kind has its own entry. Kinds never
        // stored return null.
        return str("image_url_" + key, null);
    }

    public String getParentalPassword() {
        return str("parental_password", "0000");
    }

    public String getProviderCode() {
        return str("provider_code", null);
    }

    public void setProviderCode(String code) {
        put("provider_code", code);
    }

    public String getRecordingPath() {
        // The default is an empty string rather than null. DashBoardActivity.isPathOtgSelected
        // depends on this, because it calls isEmpty on the result without a null check.
        return str("recording_path", "");
    }

    public void setRecordingPath(String path) {
        put("recording_path", path);
    }

    public String getExternalStorageUri() {
        return str("external_storage_uri", null);
    }

    public String getTimeZone() {
        // While the key is unset, the result is the device's default zone ID at the time of the
        // call, so it follows device changes.
        return str("time_zone", TimeZone.getDefault().getID());
    }

    public int getMovieSortType() {
        // Sort types are the codes CommonUtils.sortList reads. The default 0 matches none of its
        // cases, so an unset value keeps the stored order.
        return prefs.getInt("movie_sort_type", 0);
    }

    public void setMovieSortType(int type) {
        put("movie_sort_type", type);
    }

    public int getSeriesSortType() {
        return prefs.getInt("series_sort_type", 0);
    }

    public void setSeriesSortType(int type) {
        put("series_sort_type", type);
    }

    /**
     * CategoryListActivity picks one of the four category sort keys by media type. Every type
     * other than movie, series and 24/7 shares the live key.
     */
    public int getMovieCategorySortType() {
        return prefs.getInt("movie_category_sort_type", 0);
    }

    public void setMovieCategorySortType(int type) {
        put("movie_category_sort_type", type);
    }

    public int getSeriesCategorySortType() {
        return prefs.getInt("series_category_sort_type", 0);
    }

    public void setSeriesCategorySortType(int type) {
        put("series_category_sort_type", type);
    }

    public int getLiveCategorySortType() {
        return prefs.getInt("live_category_sort_type", 0);
    }

    public void setLiveCategorySortType(int type) {
        put("live_category_sort_type", type);
    }

    public int getChannel247CategorySortType() {
        return prefs.getInt("channel247_category_sort_type", 0);
    }

    public void setChannel247CategorySortType(int type) {
        put("channel247_category_sort_type", type);
    }

    public int getLiveSortType() {
        return prefs.getInt("live_sort_type", 0);
    }

    public void setLiveSortType(int type) {
        put("live_sort_type", type);
    }

    public int getChannel247SortType() {
        return prefs.getInt("channel247_sort_type", 0);
    }

    public void setChannel247SortType(int type) {
        put("channel247_sort_type", type);
    }

    public boolean useMovieSort() {
        return prefs.getBoolean("movie_sort", false);
    }

    public String getLiveTvPlayer() {
        // Every player key defaults to DEFAULT_PLAYER. A stored value is either an AppConstants
        // player name or an app package name, which getPlayerDisplayName turns into that app's
        // label.
        return str("live_tv_player", AppConstants.DEFAULT_PLAYER);
    }

    public void setLiveTvPlayer(String player) {
        put("live_tv_player", player);
    }

    public String getMoviePlayer() {
        return str("movie_player", AppConstants.DEFAULT_PLAYER);
    }

    public void setMoviePlayer(String player) {
        put("movie_player", player);
    }

    public String getSeriesPlayer() {
        return str("series_player", AppConstants.DEFAULT_PLAYER);
    }

    public void setSeriesPlayer(String player) {
        put("series_player", player);
    }

    public String getEpgPlayer() {
        return str("epg_player", AppConstants.DEFAULT_PLAYER);
    }

    public void setEpgPlayer(String player) {
        put("epg_player", player);
    }

    public String getPrimeVideoPlayer() {
        return str("prime_video_player", AppConstants.DEFAULT_PLAYER);
    }

    public void setPrimeVideoPlayer(String player) {
        put("prime_video_player", player);
    }

    public String getCloudTimeShiftPlayer() {
        return str("cloud_time_shift_player", AppConstants.DEFAULT_PLAYER);
    }

    public void setCloudTimeShiftPlayer(String player) {
        put("cloud_time_shift_player", player);
    }

    public String getCatchupPlayer() {
        return str("catchup_player", AppConstants.DEFAULT_PLAYER);
    }

    public void setCatchupPlayer(String player) {
        put("catchup_player", player);
    }

    public String get247Player() {
        return str("247_player", AppConstants.DEFAULT_PLAYER);
    }

    public void set247Player(String player) {
        put("247_player", player);
    }

    public void setLivePlayerChanged(boolean changed) {
        put("live_player_changed", changed);
    }

    public void setMoviePlayerChanged(boolean changed) {
        put("movie_player_changed", changed);
    }

    public void setSeriesPlayerChanged(boolean changed) {
        put("series_player_changed", changed);
    }

    public void setCatchupPlayerChanged(boolean changed) {
        put("catchup_player_changed", changed);
    }

    public boolean isShowDateAndSpeed() {
        // Boolean defaults differ by key. This display option starts on, while flags such as
        // archive and channel filter start off.
        return prefs.getBoolean("show_date_and_speed", true);
    }

    public boolean isShowArchive() {
        return prefs.getBoolean("show_archive", false);
    }

    public void setShowArchive(boolean show) {
        put("show_archive", show);
    }

    public boolean isChannelFilterEnabled() {
        return prefs.getBoolean("channel_filter", false);
    }

    public boolean isWithEpg() {
        // Defaults to true, so CommonUtils.isWithEpgMode reports EPG mode until this flag is
        // stored as false.
        return prefs.getBoolean("with_epg", true);
    }

    public boolean isAspectRatioEnabled() {
        return prefs.getBoolean("aspect_ratio", true);
    }

    public boolean isSettingsHidden() {
        return prefs.getBoolean("settings_hidden", false);
    }

    public boolean shouldAskMultiScreenLayout() {
        return prefs.getBoolean("ask_multi_screen_layout", true);
    }

    public int getMultiScreenLayoutType() {
        return prefs.getInt("multi_screen_layout_type", 0);
    }

    public void setAutoBoot(boolean autoBoot) {
        put("auto_boot", autoBoot);
    }

    public void setRememberResumeChoice(boolean remember) {
        put("remember_resume_choice", remember);
    }

    public void setResumeChoice(String choice) {
        put("resume_choice", choice);
    }

    public void setTvLayout(boolean tvLayout) {
        put("tv_layout", tvLayout);
    }

    public void setLayoutChangeSource(String source) {
        put("layout_change_source", source);
    }

    public void setExitedByUser(boolean exited) {
        put("exited_by_user", exited);
    }

    public boolean isRefreshRequired() {
        // Starts false, and only a call to setRefreshRequired changes what this returns.
        return prefs.getBoolean("refresh_required", false);
    }

    public void setRefreshRequired(boolean required) {
        put("refresh_required", required);
    }

    public void setReloadRequired(boolean required) {
        put("reload_required", required);
    }

    public void setProfileSwitchRequested(boolean requested) {
        put("profile_switch_requested", requested);
    }

    public void setUserLoggedIn(boolean loggedIn) {
        put("user_logged_in", loggedIn);
    }

    public void setSelectedPlugin(String packageName) {
        put("selected_plugin", packageName);
    }

    public boolean isProfileListForced() {
        return prefs.getBoolean("profile_list_forced", false);
    }
}
