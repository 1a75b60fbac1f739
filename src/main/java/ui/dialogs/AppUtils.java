/*
 * Static helpers the screens call for images, login state, device type, stream addresses,
 * playback, Cast, recording and date pickers. Some share state: initialize stores the Cast session
 * in AppConstants.castSession, which castMedia reads. showDateTimePicker writes text in the
 * pattern that getDateTimeFormat defines. buildStreamUrl forms the stream addresses that
 * playOnActiveTarget, playMedia and castMedia use. Database work goes through BackgroundTask, so
 * it runs on its single worker thread.
 */
package ui.dialogs;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import com.apks.realmpurple.sport.R;
import com.bumptech.glide.Glide;
import com.dorvobex.iptv.player.MyApplication;
import com.dorvobex.iptv.player.activities.CustomLoginActivity;
import com.dorvobex.iptv.player.activities.MovieSeriesActivity;
import com.dorvobex.iptv.player.activities.StandaloneActivity;
import com.dorvobex.iptv.player.activities.PlaylistLoginActivity;
import com.dorvobex.iptv.player.models.BaseModel;
import com.dorvobex.iptv.player.models.ConnectionInfoModel;
import com.dorvobex.iptv.player.models.LiveChannelModel;
import com.dorvobex.iptv.player.models.RecordingScheduleModel;
import com.dorvobex.iptv.player.models.RemoteConfigModel;
import com.dorvobex.iptv.player.models.SeriesInfoModel;
import com.dorvobex.iptv.player.models.SeriesModel;
import com.dorvobex.iptv.player.models.VodModel;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import app.database.DatabaseHelper;
import app.utils.AppConstants;
import app.iptv.player.core.utils.PlaybackState;
import app.utils.CommonUtils;
import core.tasks.BackgroundTask;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.cast.framework.CastContext;

public class AppUtils {

    /** Loads the branding image stored under key, the fallback drawable when there is none. */
    public static void loadImage(Context context, String key, ImageView view, int fallbackRes) {
        // Glide shows fallbackRes while loading, when the load fails, and when the stored URL is
        // null.
        Glide.with(context).load(MyApplication.getInstance().getPrefManager().getImageUrl(key))
                .placeholder(fallbackRes).error(fallbackRes).fallback(fallbackRes).into(view);
    }

    /** With multi-profile login, sub-profiles keep their account data under the parent profile. */
    public static boolean useParentProfile(RemoteConfigModel config) {
        // A null config means no parent profile.
        return config != null && CustomLoginActivity.isMultiProfileEnabled(config.getMulti_profile());
    }

    /** Marks the connection logged out and returns to the login screen. */
    public static void logout(final Activity activity, final ConnectionInfoModel connection, final RemoteConfigModel config) {
        // The database write runs on the worker thread, and onPostExecute runs only after it, so
        // the login screen opens with the status already saved.
        new BackgroundTask<Void, Void>() {
            @Override
            public Void doInBackground(Void... voids) {
                // A null connection skips the database step but still logs out.
                if (connection != null) {
                    DatabaseHelper.getInstance(activity).updateLoginStatus(connection, false);
                }
                return null;
            }

            @Override
            public void onPostExecute(Void unused) {
                super.onPostExecute(unused);
                MyApplication.getInstance().getPrefManager().setUserLoggedIn(false);
                // Goes to the login screen the config selects and sets the is_logout_or_switch_p
                // extra.
                Class<?> login = CommonUtils.isCustomLoginEnabled(config) ? CustomLoginActivity.class : PlaylistLoginActivity.class;
                activity.startActivity(new Intent(activity, login).putExtra("is_logout_or_switch_p", true));
                activity.finish();
            }
        }.execute();
    }

    /** An ad object exists only once one has loaded, so a present ad is ready to show. */
    public static boolean isRewardedAdReady(RewardedAd rewardedAd) {
        return rewardedAd != null;
    }

    public static void playWithExternalPlayer(Context context, String packageName, String url) {
        // ACTION_VIEW with a video MIME type, restricted to packageName, so only that app can take
        // the stream.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(url), "video/*");
        intent.setPackage(packageName);
        context.startActivity(intent);
    }


    public static boolean isTvDevice(Context context) {
        // True if the device runs in television UI mode or declares the leanback feature; either
        // one alone is enough.
        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        return (uiModeManager != null && uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION)
                || context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LEANBACK);
    }

    public static boolean isTablet(Context context) {
        // Masks out the size bits of screenLayout, so large and xlarge screens count and normal
        // and small ones do not.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /** The panel's stream address: domain/type/user/pass/id.ext (type live, movie or series). */
    public static String buildStreamUrl(Context context, ConnectionInfoModel connection, String type, String streamId, String ext) {
        // For example, domain D, user U, pass P, type live, id 42 and ext ts give
        // D/live/U/P/42.ts.
        return connection.getDomain_url() + "/" + type + "/" + connection.getUsername() + "/"
                + connection.getPassword() + "/" + streamId + "." + ext;
    }

    /** A new instance each call, as callers set its time zone. */
    public static SimpleDateFormat getTimeFormat(Context context) {
        // The system 24-hour setting picks the pattern: 14:05 formats as "14:05" or as "02:05 PM",
        // with the marker text from the default locale.
        return new SimpleDateFormat(android.text.format.DateFormat.is24HourFormat(context) ? "HH:mm" : "hh:mm a", Locale.getDefault());
    }

    /** The pattern the recording dialogs write and parse; a new instance each call. */
    public static SimpleDateFormat getDateTimeFormat(Context context) {
        // A fixed 24-hour pattern, whatever the system setting; showDateTimePicker writes with it,
        // so parsing that text must use it too.
        return new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.getDefault());
    }

    /** Opens the system folder picker so the user can grant write access to an SD card or USB drive. */
    public static void requestSdCardAccess(Activity activity) {
        // The chosen tree comes back to activity.onActivityResult under request code 4010.
        activity.startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), 4010);
    }

    /** A file-name-safe recording name: the show name, a yyyyMMddHHmm stamp and ".mp4". */
    public static String getRecordingFileName(String showName) {
        // Locale.US keeps the stamp in ASCII digits whatever the device language.
        String stamp = new SimpleDateFormat("yyyyMMddHHmm", Locale.US).format(new Date());
        // Each run of characters other than letters, digits, & and . becomes one underscore: "My
        // Show!" gives "My_Show_", followed by "_", the stamp and ".mp4". A null name becomes the
        // text "null".
        return String.valueOf(showName).trim().replaceAll("[^a-zA-Z0-9&.]+", "_") + "_" + stamp + ".mp4";
    }

    /** Asks for a date, then a time, and writes them into field as "dd-MM-yyyy HH:mm". */
    public static void showDateTimePicker(Context context, TextView field) {
        // One calendar spans both dialogs: the date pick changes only the date, and the time pick
        // then sets the hour and minute on it.
        final Calendar calendar = Calendar.getInstance();
        new DatePickerDialog(context, (view, year, month, day) -> {
            calendar.set(year, month, day);
            // The time dialog opens only after a date is confirmed; it starts at the calendar's
            // hour and minute, in 24-hour view.
            new TimePickerDialog(context, (timeView, hour, minute) -> {
                calendar.set(Calendar.HOUR_OF_DAY, hour);
                calendar.set(Calendar.MINUTE, minute);
                // Reached only when both dialogs are confirmed; cancelling either one leaves the
                // field as it was.
                field.setText(getDateTimeFormat(context).format(calendar.getTime()));
            }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    /** Lets the user pick the recording folder; the choice is saved and shown in pathView. */
    public static void showStoragePicker(Context context, TextView pathView, DialogListeners.StorageListener listener) {
        DialogHelper.showStorageDialog(context, context.getString(R.string.dlg_recording_folder), path -> {
            // The path is saved before the view and the optional listener see it, so a listener
            // that reads the preference gets the new value.
            MyApplication.getInstance().getPrefManager().setRecordingPath(path);
            pathView.setText(path);
            if (listener != null)
                listener.onSelect(path);
        });
    }

    /** Saves a scheduled recording. */
    public static void scheduleRecording(Context context, RecordingScheduleModel schedule, ConnectionInfoModel connection, boolean isRelativePath) {
        // Only the schedule row is written, on the worker thread; nothing is reported back.
        new BackgroundTask<Void, Void>() {
            @Override
            public Void doInBackground(Void... voids) {
                DatabaseHelper.getInstance(context).addRecordingSchedule(schedule);
                return null;
            }
        }.execute();
    }

    /** No rewarded ad is ever loaded in this app, so there is never one to show. */
    public static void showRewardedAd(RewardedAd rewardedAd) {
    }

    /** Hands the channel's stream to the attached player (PlaybackState.activeTarget). */
    public static void playOnActiveTarget(Context context, ConnectionInfoModel connection, LiveChannelModel channel) {
        // activeTarget must be non-null here. A stream id containing "http" is taken as a full
        // address; otherwise it becomes domain/live/user/pass/id.ts.
        String id = channel.getStream_id();
        PlaybackState.activeTarget.play(id.contains("http") ? id : buildStreamUrl(context, connection, "live", id, "ts"));
    }

    /**
     * Plays a movie or an episode with the chosen player: the app's own player for the default and
     * alternate players, else the external player package. A series opens its episodes.
     */
    public static void playMedia(Context context, ConnectionInfoModel connection, BaseModel model, String player, String url, boolean resume) {
        // A series has no single stream: it is stored as the selected model and its episodes
        // screen opens instead.
        if (model instanceof SeriesModel) {
            MyApplication.getInstance().setSelectedModel(model);
            context.startActivity(new Intent(context, MovieSeriesActivity.class)
                    .putExtra("connectionInfoModel", connection).putExtra("media_type", "episodes"));
            return;
        }
        // A given url is used as is; without one, the address is built from the model.
        if (url == null) url = mediaUrl(context, connection, model);
        // A null player means the app's own player; any other value is taken as the package name
        // of an external app.
        if (player == null || player.equals(AppConstants.DEFAULT_PLAYER) || player.equals(AppConstants.PLAYER_ALTERNATE)) {
            context.startActivity(new Intent(context, StandaloneActivity.class).putExtra("url", url));
        } else {
            playWithExternalPlayer(context, player, url);
        }
    }

    private static String mediaUrl(Context context, ConnectionInfoModel connection, BaseModel model) {
        // An episode is addressed by its id under series; any other model is cast to VodModel and
        // addressed by its stream id under movie, both with .mp4.
        return model instanceof SeriesInfoModel.Episodes
                ? buildStreamUrl(context, connection, "series", ((SeriesInfoModel.Episodes) model).getId(), "mp4")
                : buildStreamUrl(context, connection, "movie", ((VodModel) model).getStream_id(), "mp4");
    }

    /** Loads the movie or episode on the current Cast session. */
    public static void castMedia(Context context, ConnectionInfoModel connection, BaseModel model) {
        // Without a Cast session or its media client, the call does nothing.
        if (AppConstants.castSession == null || AppConstants.castSession.getRemoteMediaClient() == null) return;
        String title = model instanceof VodModel ? ((VodModel) model).getName() : ((SeriesInfoModel.Episodes) model).getTitle();
        // Loads the stream as video/mp4 and starts it from position 0, titled with the movie's
        // name or the episode's title.
        AppConstants.castSession.getRemoteMediaClient().load(new MediaLoadRequestData.Builder().setMediaInfo(CommonUtils.buildMediaInfo(title, "", "", 0,
                mediaUrl(context, connection, model), "video/mp4", "", "", null)).setAutoplay(true).setCurrentTime(0).build());
    }

    /** Takes the current Cast session, if any, so that cast actions are offered only while casting. */
    public static void initialize(Context context) {
        // castMedia works only after this has stored a session; while none is connected, the
        // stored value is null and castMedia does nothing.
        AppConstants.castSession = CastContext.getSharedInstance(context).getSessionManager().getCurrentCastSession();
    }
}
