/*
 * Shows a full-screen dialog built from Intent extras: either a plain message with an optional
 * image, or a programme reminder for a live channel. onCreate reads the extras. When the
 * notification is flagged as a reminder and a channel was decoded, it builds the reminder dialog;
 * otherwise it builds the message dialog. Each reminder action first writes a status (dismissed,
 * recordnow or watched) for the reminder row named by uid, then records, opens the channel in
 * RemainderTVActivity, or just closes. Closing the dialog by any path also finishes the activity,
 * and onStop does the same when the screen is left.
 */
package com.dorvobex.iptv.player.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.cardview.widget.CardView;

import com.apks.realmpurple.sport.R;
import com.google.gson.Gson;
import com.dorvobex.iptv.player.MyApplication;
import com.dorvobex.iptv.player.models.ConnectionInfoModel;
import com.dorvobex.iptv.player.models.LiveChannelModelforsc;
import com.dorvobex.iptv.player.models.ModelNotifications;
import com.dorvobex.iptv.player.models.RecordingScheduleModel;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import app.database.DatabaseHelper;
import ui.dialogs.AppUtils;
import ui.dialogs.DialogHelper;
import app.dashboard.TimeUtils;
import app.utils.CommonUtils;
import com.bumptech.glide.request.RequestOptions;

public class DialogMessageActivity extends AppCompatActivity {

    private static final String TAG = DialogMessageActivity.class.getSimpleName();
    private ConnectionInfoModel connectionInfo;
    public Context context;
    public Dialog dialog;
    public ModelNotifications notification;
    public LiveChannelModelforsc liveChannel;
    public VideoView videoView;
    private SimpleDateFormat dateFormat;

    /**
     * Database id of the reminder row. -1 means none was passed or its status was already written,
     * and every status write is skipped while it is -1.
     */
    private long uid=-1;

    /**
     * Turns the reminder into either an immediate recording or a scheduled one, depending on
     * whether its start time has already passed. The stream URL is the stream id itself when it
     * contains "http"; otherwise it is built from connectionInfo as a live .ts stream.
     */
    private void scheduleRecording(LiveChannelModelforsc reminder, ConnectionInfoModel connection) {
        String streamUrl = reminder != null && reminder.getStream_id().contains("http") ? reminder.getStream_id() : AppUtils.buildStreamUrl(DialogMessageActivity.this, connectionInfo, "live", reminder.getStream_id(), "ts");


        long millisStartTime = reminder.getStart_time();
        long millisCurrentTime = System.currentTimeMillis();
        boolean isPicked = false;
        long startTime;
        // A programme already under way is recorded from now: startTime becomes the current time
        // and isPicked selects the immediate path.
        if (millisStartTime < millisCurrentTime) {
            startTime = millisCurrentTime;
            isPicked = true;
        } else {
            startTime = reminder.getStart_time();
        }

        if (isPicked) {
            // Calculate the duration in milliseconds
            long endTime = reminder.getEnd_time();
            long durationInMillis = endTime - startTime;

            CommonUtils.log("schedule123_startTime",String.valueOf(startTime));
            CommonUtils.log("schedule123_endTime",String.valueOf(endTime));
            CommonUtils.log("schedule123_durationInMilli",String.valueOf(durationInMillis));

            // Calculate the duration in minutes
            int durationInMinutes = (int) (durationInMillis / (60_000));
            // The remaining length is truncated to whole minutes, so an end 95,000 ms after now
            // gives 1 minute. The file name comes from the trimmed programme title, and the
            // current USB permission flag is passed along.
            DialogHelper.sendRecordingToPlugin(DialogMessageActivity.this, AppUtils.getRecordingFileName(reminder.getProgramme_title().trim()), streamUrl, durationInMinutes, connection, DialogHelper.usbPermissionGranted);
        }else {
            // Programmes that have not started yet are saved as a pending schedule instead. The
            // stamp comes from createDateFormat, so it is twelve digits of day, month, year, hour
            // and minute in the device's default zone.
            SimpleDateFormat sdf = createDateFormat();
            String stamp = String.format("%s", sdf.format(startTime));
            String programmeTitle = reminder.getProgramme_title().trim();
            // Each run of characters other than letters, digits, & and . becomes one underscore.
            // For example, the title "News @ 9" gives "News_9", then "_", the stamp and ".mp4".
            String recordingName = programmeTitle.replaceAll("[^a-zA-Z0-9&.]+", "_") + "_" + stamp + ".mp4";


            RecordingScheduleModel recordingScheduleModel = new RecordingScheduleModel();
            SimpleDateFormat sdf_full = AppUtils.getDateTimeFormat(DialogMessageActivity.this);
            Log.e(TAG, "onPostExecute: before time:" + sdf_full.format(reminder.getEnd_time()));
            Log.e(TAG, "onPostExecute: after time:" + sdf_full.format(TimeUtils.adjustEndTime(reminder.getEnd_time())));


            recordingScheduleModel.setConnection_id(connectionInfo.getUid());
            recordingScheduleModel.setShowName(recordingName);
            recordingScheduleModel.setChannelName(reminder.getName());
            recordingScheduleModel.setStartTime(startTime);
            // The stored end is the reminder end passed through TimeUtils.adjustEndTime, the same
            // value logged above, while the start stays unadjusted.
            recordingScheduleModel.setEndTime(TimeUtils.adjustEndTime(reminder.getEnd_time()));
            recordingScheduleModel.setUrl(streamUrl);
            recordingScheduleModel.setRecordpath(MyApplication.getInstance().getPrefManager().getRecordingPath());
            recordingScheduleModel.setPkgname(MyApplication.getContext().getPackageName());
            recordingScheduleModel.setStatus(getString(R.string.recording_panding));
            // AppUtils.scheduleRecording receives the filled model, the connection and the USB
            // permission flag; the success toast follows as soon as that call returns.
            AppUtils.scheduleRecording(DialogMessageActivity.this, recordingScheduleModel, connectionInfo, DialogHelper.usbPermissionGranted);

            Toast.makeText(DialogMessageActivity.this, "Add to schedule recording successfully.", Toast.LENGTH_LONG).show();

        }
    }

    /**
     * Each call returns a new formatter in Locale.US with pattern ddMMyyyyHHmm, so each caller
     * holds its own instance, since SimpleDateFormat is not thread-safe.
     */
    public static SimpleDateFormat createDateFormat() {
        return new SimpleDateFormat("ddMMyyyyHHmm", Locale.US);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUtils.prepareScreen(this);
        loadIntentData();
    }

    private void loadIntentData() {
        Log.e(TAG, "getIntentdata: ");

        Intent extraIntent = getIntent();


        // The connection arrives as a Parcelable, while the notification and the channel arrive as
        // JSON strings decoded with Gson; a missing string extra decodes to null.
        connectionInfo = extraIntent.getParcelableExtra("connectionInfoModel");
        uid = extraIntent.getLongExtra("uid", -1);
        Log.e(TAG, "getIntentdata:uid: " + uid);

        Gson gson = new Gson();
        notification = gson.fromJson(extraIntent.getStringExtra("noti"), ModelNotifications.class);

        liveChannel = gson.fromJson(extraIntent.getStringExtra("liveChannelModelforscstr"), LiveChannelModelforsc.class);
        Log.e(TAG, "getIntentdata: liveChannelModelforsc" + liveChannel);

        // With no notification nothing is shown. A non-reminder notification gets the message
        // dialog. A reminder also needs a decoded channel, and any exception while building its
        // dialog is logged instead of thrown.
        if (notification != null) {
            if (!notification.isIsreminder()) {
                showNotificationDialog();
            } else {
                if (liveChannel != null) {
                    Log.e(TAG, "getIntentdata: 1");
                    try {
                        showReminderDialog(liveChannel);
                    } catch (Exception e) {
                        Log.e(TAG, "getIntentdata: ctach" + e.getMessage());
                    }
                }
            }
        }
    }

    /**
     * Builds the reminder card: start and end times formatted in the time zone chosen in
     * preferences, channel logo, programme title and description, and three buttons whose handlers
     * write the reminder status before acting.
     */
    private void showReminderDialog(LiveChannelModelforsc reminder) {
        dateFormat = AppUtils.getDateTimeFormat(DialogMessageActivity.this);
        dateFormat.setTimeZone(TimeZone.getTimeZone(MyApplication.getInstance().getPrefManager().getTimeZone()));

        // Back on the dialog marks the reminder dismissed, just like the Dismiss button, then
        // finishes the activity as the dialog closes.
        dialog = new Dialog(DialogMessageActivity.this, R.style.Theme_D1NoTitleDim) {
            @SuppressLint("StaticFieldLeak")
            @Override
            public void onBackPressed() {
                if (uid != -1) {
                    new core.tasks.BackgroundTask<Void, Void>(){
                        @Override
                        public Void doInBackground(Void... unused) {
                            DatabaseHelper.getInstance(DialogMessageActivity.this).updateReminderStatus(uid, "dismissed");
                            uid = -1;
                            return null;
                        }
                    }.execute();
                }
                Log.e(TAG, "onBackPressed: showpopupforreminder");
                super.onBackPressed();
                finish();
            }

        };

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_remainder);
        dialog.setCancelable(true);

        TextView txtTitle = dialog.findViewById(R.id.txtTitle);
        TextView live_classic_channel_name = dialog.findViewById(R.id.live_classic_channel_name);
        TextView live_classic_current_epg_name = dialog.findViewById(R.id.live_classic_current_epg_name);
        TextView live_classic_current_epg_time = dialog.findViewById(R.id.live_classic_current_epg_time);
        TextView live_remaining_programme_time = dialog.findViewById(R.id.live_remaining_programme_time);
        TextView live_classic_current_epg_des = dialog.findViewById(R.id.live_classic_current_epg_description);
        ProgressBar live_classic_epg_progress = dialog.findViewById(R.id.live_classic_epg_progress);
        // The progress bar in this layout is always hidden here.
        live_classic_epg_progress.setVisibility(View.GONE);
        ImageView logo = dialog.findViewById(R.id.live_full_channel_logo);

        String startDate = dateFormat.format(reminder.getStart_time());
        String endDate = dateFormat.format(reminder.getEnd_time());

        live_classic_current_epg_time.setText(String.format("%s - %s", startDate, endDate));

        // epg_mills is now minus end, negative while the programme is still running. Stripping "-"
        // from the text shows the distance to the end either way: an end 30 minutes ahead gives
        // -30 and displays "30 min ".
        long epg_mills = System.currentTimeMillis() - reminder.getEnd_time();
        live_remaining_programme_time.setText(String.format("%d min ", TimeUnit.MILLISECONDS.toMinutes(epg_mills)).replace("-", ""));

        // The description is shown on a single selected line, and hidden entirely when it is empty
        // or null.
        if (!TextUtils.isEmpty(reminder.getProgramme_desc())) {
            live_classic_current_epg_des.setVisibility(View.VISIBLE);

            String desc = reminder.getProgramme_desc();
            live_classic_current_epg_des.setSelected(true);
            live_classic_current_epg_des.setMaxLines(1);
            live_classic_current_epg_des.setText(desc);
        } else {
            live_classic_current_epg_des.setVisibility(View.GONE);

        }

        String title = getResources().getString(R.string.app_name);
        txtTitle.setText(String.format("%s Reminds You", title));

        live_classic_channel_name.setText(reminder.getName());

        String current_epg_name = reminder.getProgramme_title();
        live_classic_current_epg_name.setText(current_epg_name);
        // The TV icon is shown both while the logo loads and when loading fails.
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.placeholder(R.drawable.ic_smart_tv_svg);
        requestOptions.error(R.drawable.ic_smart_tv_svg);

        com.bumptech.glide.Glide.with(this)
                .load(reminder.getStream_icon())
                .apply(requestOptions)
                .into(logo);


        CardView cvOpenShow = dialog.findViewById(R.id.cv_openshow);
        // Open show receives initial focus.
        cvOpenShow.requestFocus();

        CardView cvDismiss = dialog.findViewById(R.id.cv_dismiss);
        CardView cvRecordNow = dialog.findViewById(R.id.cv_recordnow);

        cvRecordNow.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("StaticFieldLeak")
            @Override
            public void onClick(View view) {
                // Writes "recordnow" for the reminder, then records only if a connection was
                // passed. In either case the dialog closes and the activity finishes.
                if (uid != -1) {
                    new core.tasks.BackgroundTask<Void, Void>(){

                        @Override
                        public Void doInBackground(Void... unused) {
                            DatabaseHelper.getInstance(DialogMessageActivity.this).updateReminderStatus(uid, "recordnow");
                            uid = -1;
                            return null;
                        }
                    }.execute();
                }

                if (connectionInfo != null) {
                    scheduleRecording(reminder, connectionInfo);
                } else {
                    Toast.makeText(DialogMessageActivity.this, "Something Went Wrong", Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
                finish();
            }
        });

        cvOpenShow.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("StaticFieldLeak")
            @Override
            public void onClick(View view) {
                if (uid != -1) {
                    new core.tasks.BackgroundTask<Void, Void>() {
                        @Override
                        public Void doInBackground(Void... unused) {
                            DatabaseHelper.getInstance(DialogMessageActivity.this).updateReminderStatus(uid, "watched");
                            uid=-1;
                            return null;
                        }
                    }.execute();
                }
                // Marks the reminder watched, then starts RemainderTVActivity in live full-screen
                // mode on the reminder's channel, with group "all" and the same connection.
                final Intent i = new Intent(DialogMessageActivity.this, RemainderTVActivity.class);

                i.putExtra("connectionInfoModel", connectionInfo);
                i.putExtra("currentlySelectedGroupName", "all");
                i.putExtra("media_type", "live_fullscreen");
                i.putExtra("currentPlayingChannel", reminder);
                DialogMessageActivity.this.startActivity(i);

                dialog.dismiss();

                finish();
            }
        });
        cvDismiss.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("StaticFieldLeak")
            @Override
            public void onClick(View view) {
                // Dismiss writes "dismissed", the same status as back on the dialog.
                if (uid != -1) {
                    Log.e(TAG, "onClick: reminder dismissed 1: uid:" + uid);

                    new core.tasks.BackgroundTask<Void, Void>() {
                        @Override
                        public Void doInBackground(Void... unused) {
                            DatabaseHelper.getInstance(DialogMessageActivity.this).updateReminderStatus(uid, "dismissed");
                            uid=-1;
                            return null;
                        }
                    }.execute();
                }

                dialog.dismiss();

                finish();

            }
        });

        // The window attributes are copied first so other settings are kept, then the dialog is
        // stretched to full width, sized to its content in height and centred.
        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        wmlp.copyFrom(dialog.getWindow().getAttributes());
        wmlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wmlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        wmlp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(wmlp);

        dialog.show();
    }

    /**
     * Builds the message dialog from the notification's title, text and image flag. Both back and
     * the single button finish the activity.
     */
    private void showNotificationDialog() {

        dialog = new Dialog(DialogMessageActivity.this, R.style.Theme_D1NoTitleDim) {
            @Override
            public void onBackPressed() {
                super.onBackPressed();
                finish();
            }
        };

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_notification);
        dialog.setCancelable(true);

        TextView txtTitle = dialog.findViewById(R.id.txtTitle);
        TextView txtdescription = dialog.findViewById(R.id.txtDes);
        VideoView videoView = dialog.findViewById(R.id.dialog_vdoplayer);
        txtTitle.setText(notification.getTitle());
        txtdescription.setText(notification.getMsg());

        ImageView img = dialog.findViewById(R.id.img_dialog);

        // The flags are compared as strings, so only the exact text "true" counts, and a null flag
        // would throw here.
        if (notification.getIsvideo().equals("true")) {
            if (!notification.getVdo_url().equals("")) {

            } else {

            }

        }
        // The video view is hidden in every case, whatever the video flag says.
        videoView.setVisibility(View.GONE);

        if (notification.getIsimage().equals("true")) {
            com.bumptech.glide.Glide.with(this)
                    .load(notification.getImgUrl())
                    .into(img);
            img.setVisibility(View.VISIBLE);
        } else {
            img.setVisibility(View.GONE);
        }
        CardView cvyes = dialog.findViewById(R.id.cardUpdate);
        cvyes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Playback is stopped if it is running before the dialog closes.
                if (videoView.isPlaying()) {
                    videoView.stopPlayback();
                }
                dialog.dismiss();
                finish();

            }
        });

        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        wmlp.copyFrom(dialog.getWindow().getAttributes());
        wmlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wmlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        wmlp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(wmlp);

        dialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key, matched by the event's key code, closes any dialog and finishes the
        // activity. Returning true keeps the default handling from running.
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
            if (dialog != null) {
                dialog.dismiss();
            }

            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onStop() {
        // Leaving the foreground closes the dialog and finishes, so this screen is not left in the
        // back stack.
        super.onStop();
        if (dialog != null) {
            dialog.dismiss();
        }

        finish();
    }

    @Override
    public void onBackPressed() {
        Log.e(TAG, "onBackPressed: app");
        super.onBackPressed();
    }
}
