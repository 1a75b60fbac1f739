/*
 * Builds and shows most of the app's modal dialogs as static methods, each inflating a layout into
 * a Dialog, wiring its buttons and, for most of them, reporting the user's choice through a
 * DialogListeners callback. Per-dialog state, such as the chosen option or the recording mode,
 * lives in one-element arrays captured by the click handlers, so each dialog instance keeps its
 * own copy. Some state is shared through static fields: loadingDialog pairs showLoadingDialog with
 * dismissLoadingDialog, AppConstants.selectedSortType is read and written by the sort dialog,
 * storageAdapter backs the storage browser, and focusedView is shared by every view passed to
 * setFocusAnimation. The two recording dialogs validate their input and then either hand a
 * schedule to AppUtils.scheduleRecording or pass a direct recording to sendRecordingToPlugin.
 * Several dialogs write preferences as soon as a row or button is tapped, before any confirming
 * step.
 */
package ui.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.hardware.usb.UsbManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.apks.realmpurple.sport.R;
import com.dorvobex.iptv.player.MyApplication;
import com.dorvobex.iptv.player.activities.CategoryListActivity;
import com.dorvobex.iptv.player.activities.DashBoardActivity;
import com.dorvobex.iptv.player.activities.LiveTVActivity;
import com.dorvobex.iptv.player.activities.LiveTVActivity247;
import com.dorvobex.iptv.player.activities.MovieSeriesActivity;
import com.dorvobex.iptv.player.activities.SettingsFragmentActivity;
import com.dorvobex.iptv.player.activities.SplashActivity;
import com.dorvobex.iptv.player.models.ConnectionInfoModel;
import com.dorvobex.iptv.player.models.LiveChannelModel;
import com.dorvobex.iptv.player.models.LiveChannelModel247;
import com.dorvobex.iptv.player.models.RecordingScheduleModel;
import com.dorvobex.iptv.player.models.RemoteConfigModel;
import com.dorvobex.iptv.player.receivers.OTGReceiver;
import com.dorvobex.iptv.player.views.FlowLayout;

import androidx.documentfile.provider.DocumentFile;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.annotation.Nullable;

import app.adapters.StorageAdapter;
import app.dashboard.DashboardFragment2;
import app.dashboard.TimeUtils;
import app.database.DatabaseHelper;
import app.utils.AppConstants;
import app.utils.CommonUtils;
import core.tasks.BackgroundTask;
import com.google.android.gms.ads.rewarded.RewardedAd;

/**
 * Every field and method here is static, so callers use the dialogs without creating an instance,
 * and the static fields keep their values for as long as the class stays loaded in the process.
 */
public class DialogHelper {


    private static final String LOG_TAG = "CustomDialogs";

    public static UsbManager usbManager;

    public static PendingIntent permissionIntent;
    public static OTGReceiver otgReceiver;

    /**
     * Scale factors used by setFocusAnimation: a focused view grows by one percent (1.01) and goes
     * back to 1.0 when focus leaves it.
     */
    private static final float NORMAL_SCALE = 1.0f;
    private static final float FOCUS_SCALE = 1.01f;

    /**
     * Holds only the most recent dialog created by showLoadingDialog; each call replaces the
     * reference, so dismissLoadingDialog can reach only the latest one.
     */
    public static Dialog loadingDialog;
    /**
     * Minute-precision pattern shared by formatMillis and isRangeOutsideWindow; changing it
     * changes both the text they produce and the precision of the range check.
     */
    private static String dateFormat = "dd-MM-yyyy HH:mm";
    private static ArrayList<RecordingScheduleModel> recordingSchedules;
    /**
     * This holds the context most recently passed to one of the recording dialogs. It is null
     * until one of them has been shown.
     */
    private static Context appContext;
    /**
     * Shared across every view given setFocusAnimation: it holds whichever of those views last
     * gained focus, and the focus-loss branch resets that view rather than the one passed to the
     * callback.
     */
    public static View focusedView;

    /**
     * Built from the application's package name while the class is being initialized, so
     * MyApplication.getContext() must already return a context the first time DialogHelper is
     * touched.
     */
    public final static String usbPermissionAction = MyApplication.getContext().getPackageName() + ".otgusb.USB_PERMISSION";
    public static boolean usbPermissionGranted = false;





    /**
     * Asks for an EPG URL and passes the raw text to listener.onSave; the dialog stays open with
     * an error on the field until something non-empty is entered.
     */
    public static void showM3uEpgDialog(final Context context, DialogListeners.M3uEpgListener listener) {
        CommonUtils.log("m3uepg123_","showM3uEpgDialog");
        final Dialog dialog = new Dialog(context, R.style.ThemeDialog);
        dialog.setContentView(R.layout.dialog_epg);
        final EditText editTextEpgUrl = dialog.findViewById(R.id.et_epg_url);
        TextView textViewOk = dialog.findViewById(com.fof.android.vlcplayer.R.id.btn_ok);
        TextView textViewCancel = dialog.findViewById(com.fof.android.vlcplayer.R.id.btn_cancel);

        // The keyboard is requested as soon as the dialog is built so the user can type the URL
        // without first selecting the field.
        CommonUtils.showKeyboard(context, editTextEpgUrl);
        CommonUtils.log("m3uepg123_",editTextEpgUrl.getText().toString());
        textViewCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                CommonUtils.hideKeyboard(context, editTextEpgUrl);
                dialog.dismiss();
                if (listener != null)
                    listener.onCancel(dialog);
            }
        });
        textViewOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = editTextEpgUrl.getText().toString();
                // Only zero length is rejected; the text is not trimmed, so a value of spaces
                // alone is accepted and saved as is.
                if(url.length() > 0) {
                    CommonUtils.hideKeyboard(context, editTextEpgUrl);
                    // onSave runs while the dialog is still showing and dismiss comes afterward,
                    // whereas the cancel path dismisses first and then calls onCancel.
                    if (listener != null)
                        listener.onSave(dialog, url);
                    dialog.dismiss();
                }else{
                    editTextEpgUrl.setError(context.getString(R.string.str_enter_epg_url));
                }
            }
        });

        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.show();
    }

    /**
     * Shows the given instruction text; only the OK button notifies the listener, while Cancel
     * just closes the dialog without any callback.
     */
    public static void showInstructionDialog(final Context context, String ins, DialogListeners.InstructionListener listener) {

        final Dialog dialog = new Dialog(context, R.style.ThemeDialog);
        dialog.setContentView(R.layout.dialog_xstream_multi);
        // With cancellation off, the back key and outside taps do nothing, so the two buttons are
        // the only way out.
        dialog.setCancelable(false);

        TextView textViewInstruction = dialog.findViewById(R.id.text_instruction);
        TextView textViewOk = dialog.findViewById(com.fof.android.vlcplayer.R.id.btn_ok);
        TextView textViewCancel = dialog.findViewById(com.fof.android.vlcplayer.R.id.btn_cancel);
        // Focus starts on OK so a remote-control user can confirm with a single press.
        textViewOk.requestFocus();
        textViewInstruction.setText(ins);

        textViewCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        textViewOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onOk();
                dialog.dismiss();
            }
        });

        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.show();
    }

    /**
     * Offers six layout thumbnails; tapping one reports the matching FlowLayout.LAYOUT_TYPE
     * constant and closes the dialog, and as the dialog cannot be cancelled, picking a layout is
     * the only exit.
     */
    public static void showLayoutTypeDialog(final Context context, DialogListeners.LayoutTypeListener listener) {

        final Dialog dialog = new Dialog(context, R.style.ThemeDialog);
        dialog.setContentView(R.layout.dialog_xstream_multi_layout);
        dialog.setCancelable(false);

        ImageView type1 = dialog.findViewById(R.id.type_1);
        ImageView type2 = dialog.findViewById(R.id.type_2);
        ImageView type3 = dialog.findViewById(R.id.type_3);
        ImageView type4 = dialog.findViewById(R.id.type_4);
        ImageView type5 = dialog.findViewById(R.id.type_5);
        ImageView type6 = dialog.findViewById(R.id.type_6);

        // Each thumbnail gets the shared grow-on-focus effect; this replaces any focus listener
        // the view already had, since a view holds one such listener.
        setFocusAnimation(type1);
        setFocusAnimation(type2);
        setFocusAnimation(type3);
        setFocusAnimation(type4);
        setFocusAnimation(type5);
        setFocusAnimation(type6);

        // The six click handlers differ only in the constant they report, for example type3
        // reports FlowLayout.LAYOUT_TYPE_3; the listener is called before the dialog is dismissed.
        type1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onSelect(FlowLayout.LAYOUT_TYPE_1);
                dialog.dismiss();
            }
        });
        type2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onSelect(FlowLayout.LAYOUT_TYPE_2);
                dialog.dismiss();
            }
        });
        type3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onSelect(FlowLayout.LAYOUT_TYPE_3);
                dialog.dismiss();
            }
        });
        type4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onSelect(FlowLayout.LAYOUT_TYPE_4);
                dialog.dismiss();
            }
        });
        type5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onSelect(FlowLayout.LAYOUT_TYPE_5);
                dialog.dismiss();
            }
        });
        type6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onSelect(FlowLayout.LAYOUT_TYPE_6);
                dialog.dismiss();
            }
        });

        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.show();
    }

    /**
     * Checks a typed code against the stored parental password and calls onSuccess only on an
     * exact match; a wrong or empty entry keeps the dialog open with an error on the field.
     */
    public static void showParentalControlDialog(final Context context, DialogListeners.PasscodeListener listener) {
        final Dialog dialog = new Dialog(context, R.style.ThemeDialog);
        dialog.setContentView(R.layout.dialog_parental_control);
        final EditText editTextPasscode = dialog.findViewById(R.id.et_password);
        TextView textViewOk = dialog.findViewById(com.fof.android.vlcplayer.R.id.btn_ok);
        final TextView textViewCancel = dialog.findViewById(com.fof.android.vlcplayer.R.id.btn_cancel);
        editTextPasscode.requestFocus();

        textViewCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                CommonUtils.hideKeyboard(context, textViewCancel);
                if (listener != null)
                    listener.onCancel(dialog);
                dialog.dismiss();
            }
        });
        textViewOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String code = editTextPasscode.getText().toString();
                if (!TextUtils.isEmpty(code)) {
                    // String.equals makes the comparison exact and case-sensitive, so "abc" does
                    // not match a stored "ABC".
                    if (code.equals(MyApplication.getInstance().getPrefManager().getParentalPassword())) {
                        if (listener != null)
                            listener.onSuccess(dialog);
                        dialog.dismiss();
                    } else
                        editTextPasscode.setError(context.getString(R.string.str_error_incorrect_parental_password));
                } else {
                    editTextPasscode.setError(context.getString(R.string.str_enter_parental_password));
                }
            }
        });

        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.show();
    }

    /**
     * Lets the user choose between the ll_by_playstore and ll_by_apk rows and reports 1 or 2
     * respectively through onInstall; it reuses the update layout and overwrites its title and
     * button text.
     */
    public static void showInstallByDialog(final Context context, DialogListeners.InstallByListener listener) {
        final Dialog dialog = new Dialog(context, R.style.ThemeDialog);
        dialog.setContentView(R.layout.dialog_update_by);
        final LinearLayout llPlaystore = dialog.findViewById(R.id.ll_by_playstore);
        final LinearLayout llApk = dialog.findViewById(R.id.ll_by_apk);
        final TextView textViewUpdate = dialog.findViewById(R.id.btn_update);
        final TextView titletext = dialog.findViewById(R.id.txtupdatetitle);
        titletext.setText("Install By");
        textViewUpdate.setText("Install Now");
        TextView textViewCancel = dialog.findViewById(com.fof.android.vlcplayer.R.id.btn_cancel);

        // A one-element array lets the anonymous click handlers change the choice; -1 means
        // nothing picked yet.
        final int[] selected = new int[1];
        selected[0] = -1;

        llPlaystore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llPlaystore.setSelected(true);
                llApk.setSelected(false);
                selected[0] = 1;

            }
        });
        llApk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llPlaystore.setSelected(false);
                llApk.setSelected(true);
                selected[0] = 2;
            }
        });
        textViewCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null)
                    listener.onCancel(dialog);
            }
        });
        textViewUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pressing the install button with no row picked shows a toast and leaves the
                // dialog open, so onInstall never receives -1.
                if (selected[0] != -1) {
                    dialog.dismiss();
                    if (listener != null)
                        listener.onInstall(dialog, selected[0]);
                } else {
                    Toast.makeText(context, context.getString(R.string.str_select_any_method), Toast.LENGTH_LONG).show();
                }
            }
        });

        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.show();
    }

    /**
     * Yes calls onPositive and No calls onNegative, each before the dialog is dismissed; the text
     * comes from the layout.
     */
    public static void showRestartDialog(final Context context, DialogListeners.DialogActionListener listener) {
        final Dialog dialog = new Dialog(context, R.style.ThemeDialog);
        dialog.setContentView(R.layout.dialog_restart);
        TextView textViewExit = dialog.findViewById(R.id.text_exit);
        TextView textViewYes = dialog.findViewById(R.id.btn_yes);
        TextView textViewNo = dialog.findViewById(R.id.btn_no);

        textViewNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onNegative(dialog);
                dialog.dismiss();
            }
        });
        textViewYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onPositive(dialog);
                dialog.dismiss();
            }
        });

        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.show();
    }

    /**
     * Same behaviour as showRestartDialog, but the message view is filled with the caller's text.
     */
    public static void showRestartDialogWithText(final Context context, DialogListeners.DialogActionListener listener, String text) {
        final Dialog dialog = new Dialog(context, R.style.ThemeDialog);
        dialog.setContentView(R.layout.dialog_restart);
        TextView textViewExit = dialog.findViewById(R.id.text_exit);
        TextView textViewYes = dialog.findViewById(R.id.btn_yes);
        TextView textViewNo = dialog.findViewById(R.id.btn_no);
        textViewExit.setText(text);
        textViewNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onNegative(dialog);
                dialog.dismiss();
            }
        });
        textViewYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onPositive(dialog);
                dialog.dismiss();
            }
        });

        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.show();
    }

    /**
     * Explains that write access is needed for the given path, and on OK closes itself and asks
     * AppUtils to request SD card access; the storage browser opens it when a folder outside
     * primary storage is tapped without a granted tree.
     */
    public static void showSdPermissionDialog(final Context context, final String filepath) {
        final Dialog dialog = new Dialog(context, R.style.ThemeDialog);
        dialog.setContentView(R.layout.dialog_sd_permission);
        TextView textViewInstruction = dialog.findViewById(R.id.text_instruction);
        TextView textViewOk = dialog.findViewById(com.fof.android.vlcplayer.R.id.btn_ok);
        TextView textViewCancel = dialog.findViewById(com.fof.android.vlcplayer.R.id.btn_cancel);

        textViewInstruction.setText(String.format(context.getString(R.string.dialog_ins_write_access_required_sd_card), filepath));

        textViewCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        textViewOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The context is cast to Activity here, so this dialog must be shown from an
                // Activity context or OK throws a ClassCastException.
                AppUtils.requestSdCardAccess((Activity)context);
            }
        });

        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.show();
    }

    /**
     * Same flow as the parental dialog, but the code is checked against the app-settings passcode
     * from MyApplication's remote configuration rather than a stored preference.
     */
    public static void showPasscodeDialog(final Context context, DialogListeners.PasscodeListener listener) {
        final Dialog dialog = new Dialog(context, R.style.ThemeDialog);
        dialog.setContentView(R.layout.dialog_setting_passcode);
        final EditText editTextPasscode = dialog.findViewById(R.id.et_password);
        TextView textViewOk = dialog.findViewById(com.fof.android.vlcplayer.R.id.btn_ok);
        final TextView textViewCancel = dialog.findViewById(com.fof.android.vlcplayer.R.id.btn_cancel);
        editTextPasscode.requestFocus();


        textViewCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.hideKeyboard(context, textViewCancel);
                if (listener != null)
                    listener.onCancel(dialog);
                dialog.dismiss();
            }
        });
        textViewOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = editTextPasscode.getText().toString();
                if (!TextUtils.isEmpty(code)) {
                    // The comparison is exact; an empty entry and a wrong entry produce different
                    // error messages.
                    if (code.equals(MyApplication.getRemoteConfig().getApp_settings_passcode())) {
                        if (listener != null)
                            listener.onSuccess(dialog);
                        dialog.dismiss();
                    } else
                        editTextPasscode.setError(context.getString(R.string.str_error_incorrect_passcode));
                } else {
                    editTextPasscode.setError(context.getString(R.string.str_enter_passcode));
                }
            }
        });

        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.show();
    }

    /**
     * Collects a code and hands it to onSubmit in upper case; the dialog cannot be cancelled, so
     * the close button and a non-empty submit are the only ways out.
     */
    public static void showSmartTvProCodeDialog(final Context context, DialogListeners.SmartTvListener listener) {
        final Dialog dialog = new Dialog(context, R.style.ThemeDialog);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_smarttvprocode);
        final EditText editTextCode = dialog.findViewById(R.id.et_code);
        TextView textViewOk = dialog.findViewById(R.id.btn_submit);
        TextView textViewClose = dialog.findViewById(R.id.btn_close_app);

        textViewClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null)
                    listener.onClose(dialog);
            }
        });
        textViewOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // toUpperCase() uses the default locale, so "ab12" is submitted as "AB12".
                String code = editTextCode.getText().toString().toUpperCase();
                if (code.length() > 0) {
                    if (listener != null)
                        listener.onSubmit(dialog, code);
                    dialog.dismiss();
                } else {
                    editTextCode.setError(context.getString(R.string.str_enter_code));
                }
            }
        });

        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.show();
    }

    /**
     * Shows the four sort options with the current one highlighted and reports the chosen value
     * through onSort: 1 for ll_default, 2 for ll_latest, 3 for ll_az and 4 for ll_za.
     */
    public static void showSortByDialog(final Context context, DialogListeners.SortListener listener, @Nullable String mediatype) {
        final Dialog dialog = new Dialog(context, R.style.ThemeDialog);
        dialog.setContentView(R.layout.dialog_sort_by);
        final LinearLayout llDefault = dialog.findViewById(R.id.ll_default);
        final LinearLayout llAZ = dialog.findViewById(R.id.ll_az);
        final LinearLayout llZA = dialog.findViewById(R.id.ll_za);
        final LinearLayout llLatest = dialog.findViewById(R.id.ll_latest);
        TextView textViewYes = dialog.findViewById(com.fof.android.vlcplayer.R.id.btn_ok);
        TextView textViewNo = dialog.findViewById(com.fof.android.vlcplayer.R.id.btn_cancel);
        TextView txtlatestrecentlyadded = dialog.findViewById(R.id.txtlatestrecentlyadded);

        // The ll_latest row is made visible here only for MovieSeriesActivity; in other screens it
        // keeps the visibility set in the layout.
        if(context instanceof MovieSeriesActivity) {
            llLatest.setVisibility(View.VISIBLE);
            txtlatestrecentlyadded.setText("Recently Added");
        }

        // For "movie" and "series" the saved per-type sort value is loaded into
        // AppConstants.selectedSortType; for any other media type, or null, the global keeps
        // whatever it held before.
        if (mediatype != null && !mediatype.equals("")) {
            int sortType = 1;

            if (mediatype.equals("movie")) {
                sortType = MyApplication.getInstance().getPrefManager().getMovieSortType();
                AppConstants.selectedSortType = sortType;
            } else if (mediatype.equals("series")) {
                sortType = MyApplication.getInstance().getPrefManager().getSeriesSortType();
                AppConstants.selectedSortType = sortType;
            }
        }
        CommonUtils.log("currently_selecte before", String.valueOf(AppConstants.selectedSortType));

        // screen-specific sort preferences override the general ones
        if (context instanceof CategoryListActivity && mediatype != null) {
            Log.e(LOG_TAG, "showSortingDialog: mContext isn of cat & mediatype = " + mediatype);
            if (mediatype.equals("movie")) {
                AppConstants.selectedSortType = MyApplication.getInstance().getPrefManager().getMovieCategorySortType();
            } else if (mediatype.equals("series")) {
                AppConstants.selectedSortType = MyApplication.getInstance().getPrefManager().getSeriesCategorySortType();
            } else if (mediatype.equals("live") || mediatype.equals("epg") || mediatype.equals("catch_up")) {
                AppConstants.selectedSortType = MyApplication.getInstance().getPrefManager().getLiveCategorySortType();
            } else if (mediatype.equals("24_7")) {
                AppConstants.selectedSortType = MyApplication.getInstance().getPrefManager().getChannel247CategorySortType();
            }
        } else if (context instanceof LiveTVActivity) {
            Log.e(LOG_TAG, "showSortingDialog: mContext not isn of cat");
            if (mediatype != null) {
                if (mediatype.equals("live") || mediatype.equals("epg") || mediatype.equals("catch_up")) {
                    AppConstants.selectedSortType = MyApplication.getInstance().getPrefManager().getLiveSortType();
                }
            }
        } else if (context instanceof LiveTVActivity247) {
            Log.e(LOG_TAG, "showSortingDialog: mContext not isn of cat");
            if (mediatype != null) {
                if (mediatype.equals("24_7")) {
                    AppConstants.selectedSortType = MyApplication.getInstance().getPrefManager().getChannel247SortType();
                }
            }
        } else {
            Log.e(LOG_TAG, "showSortingDialog: mContext not isn of cat and LiveTVActivity");
        }
        CommonUtils.log("currently_selecte after", String.valueOf(AppConstants.selectedSortType));

        // The highlighted row reflects the global value; a value other than 1 to 4 leaves every
        // row unselected.
        if (AppConstants.selectedSortType == 3) {
            llAZ.setSelected(true);
        } else if (AppConstants.selectedSortType == 4) {
            llZA.setSelected(true);
        } else if (AppConstants.selectedSortType == 1) {
            llDefault.setSelected(true);
        } else if (AppConstants.selectedSortType == 2) {
            llLatest.setSelected(true);
        }

        // Java starts the element at 0, which means nothing was tapped in this dialog.
        final int[] selected = new int[1];

        llDefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llDefault.setSelected(true);
                llAZ.setSelected(false);
                llZA.setSelected(false);
                llLatest.setSelected(false);
                selected[0] = 1;
                // The global selectedSortType is updated on every tap, before OK. Cancelling the
                // dialog leaves the last tapped value in AppConstants.
                AppConstants.selectedSortType = 1;
            }
        });
        llAZ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llDefault.setSelected(false);
                llAZ.setSelected(true);
                llZA.setSelected(false);
                llLatest.setSelected(false);
                selected[0] = 3;
                AppConstants.selectedSortType = 3;
            }
        });
        llZA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llDefault.setSelected(false);
                llAZ.setSelected(false);
                llZA.setSelected(true);
                llLatest.setSelected(false);
                selected[0] = 4;
                AppConstants.selectedSortType = 4;
            }
        });
        llLatest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llDefault.setSelected(false);
                llAZ.setSelected(false);
                llZA.setSelected(false);
                llLatest.setSelected(true);
                selected[0] = 2;
                AppConstants.selectedSortType = 2;
            }
        });

        textViewNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        textViewYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    Log.e(LOG_TAG, "onClick: onSortData :" + selected[0]);
                    // Pressing OK without tapping a row closes the dialog but skips onSort,
                    // because selected[0] is still 0.
                    if (selected[0] != 0)
                        listener.onSort(dialog, selected[0]);
                }
            }
        });

        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.show();
    }

    /**
     * Recording dialog for a 24/7 channel model: it switches between a direct recording with a
     * duration and a scheduled recording with start and end times, and on OK either sends the
     * direct recording to the plugin or builds and schedules a RecordingScheduleModel.
     */
    public static void showStartRecordingDialog(final Context context, LiveChannelModel247 model, String showName, final String url, final ConnectionInfoModel connectionInfoModel) {
        DialogHelper.appContext = context;
        final Dialog dialog = new Dialog(context, R.style.ThemeDialog);
        dialog.setContentView(R.layout.dialog_start_recording);
        final TextView textViewStartRecording = dialog.findViewById(R.id.header_simple_recording);
        final TextView textViewStartSchedule = dialog.findViewById(R.id.header_schedule_recording);
        final EditText editTextName = dialog.findViewById(R.id.et_name);
        final EditText editTextDuration = dialog.findViewById(R.id.et_duration);
        final TextView editTextStartTime = dialog.findViewById(R.id.et_start_time);
        final TextView editTextEndTime = dialog.findViewById(R.id.et_end_time);
        final LinearLayout llSchedule = dialog.findViewById(R.id.ll_schedule_recording_field);
        TextView textViewOk = dialog.findViewById(com.fof.android.vlcplayer.R.id.btn_ok);
        TextView textViewCancel = dialog.findViewById(com.fof.android.vlcplayer.R.id.btn_cancel);
        final TextView textViewChangeDirectory = dialog.findViewById(R.id.btn_change_directory);
        final TextView textViewRecordingPath = dialog.findViewById(R.id.text_recording_path);

        // Tracks the current mode for the OK handler; false means direct recording, which is the
        // mode shown first.
        final boolean[] isScheduled = new boolean[1];
        isScheduled[0] = false;
        textViewStartRecording.requestFocus();
        textViewStartSchedule.setSelected(false);
        textViewStartRecording.setSelected(true);
        llSchedule.setVisibility(View.GONE);
        editTextDuration.setVisibility(View.VISIBLE);

        // Switching mode swaps which fields are visible and rewires the next-focus-down chain so
        // D-pad navigation skips hidden fields: direct goes name, duration, change directory, OK;
        // scheduled goes name to start time, with end time to the right of start time.
        textViewStartRecording.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                textViewStartSchedule.setSelected(false);
                view.setSelected(true);
                llSchedule.setVisibility(View.GONE);
                editTextDuration.setVisibility(View.VISIBLE);
                isScheduled[0] = false;
                editTextName.setNextFocusDownId(R.id.et_duration);
                editTextDuration.setNextFocusDownId(R.id.btn_change_directory);
                textViewChangeDirectory.setNextFocusDownId(com.fof.android.vlcplayer.R.id.btn_ok);
            }
        });
        textViewStartSchedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                textViewStartRecording.setSelected(false);
                view.setSelected(true);
                llSchedule.setVisibility(View.VISIBLE);
                editTextDuration.setVisibility(View.GONE);
                isScheduled[0] = true;
                editTextName.setNextFocusDownId(R.id.et_start_time);
                editTextStartTime.setNextFocusRightId(R.id.et_end_time);
            }
        });

        // The focus listeners repeat the click logic so that moving the D-pad focus onto a header
        // is enough to switch mode, without pressing it.
        textViewStartRecording.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if(hasFocus) {
                    textViewStartSchedule.setSelected(false);
                    view.setSelected(true);
                    llSchedule.setVisibility(View.GONE);
                    editTextDuration.setVisibility(View.VISIBLE);
                    isScheduled[0] = false;
                    editTextName.setNextFocusDownId(R.id.et_duration);
                    editTextDuration.setNextFocusDownId(R.id.btn_change_directory);
                    textViewChangeDirectory.setNextFocusDownId(com.fof.android.vlcplayer.R.id.btn_ok);
                }
            }
        });
        textViewStartSchedule.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if(hasFocus) {
                    textViewStartRecording.setSelected(false);
                    view.setSelected(true);
                    llSchedule.setVisibility(View.VISIBLE);
                    editTextDuration.setVisibility(View.GONE);
                    isScheduled[0] = true;
                    editTextName.setNextFocusDownId(R.id.et_start_time);
                    editTextStartTime.setNextFocusRightId(R.id.et_end_time);
                }
            }
        });
        // At this point isScheduled[0] has just been set to false, so the direct-recording focus
        // chain is the one installed.
        if (isScheduled[0]) {
            editTextName.setNextFocusDownId(R.id.et_start_time);
            editTextStartTime.setNextFocusRightId(R.id.et_end_time);
        } else {
            editTextName.setNextFocusDownId(R.id.et_duration);
            editTextDuration.setNextFocusDownId(R.id.btn_change_directory);
            textViewChangeDirectory.setNextFocusDownId(com.fof.android.vlcplayer.R.id.btn_ok);
        }

        CommonUtils.log("recording_dialog1212_name", String.valueOf(showName));
        // The suggested name comes from AppUtils.getRecordingFileName, and any ".mp4" is removed
        // for display because OK adds it back.
        showName = AppUtils.getRecordingFileName(showName);
        CommonUtils.log("recording_dialog1212_name1111", String.valueOf(showName));
        editTextName.setText(showName.replace(".mp4", ""));

        // The path text shows the saved preference; the change-directory button lets
        // AppUtils.showStoragePicker update the text view.
        String recordingPath = MyApplication.getInstance().getPrefManager().getRecordingPath();

        CommonUtils.log("recording_dialog1212_storage_path", String.valueOf(recordingPath));

        textViewRecordingPath.setText(recordingPath);

        // Both time fields are filled through AppUtils.showDateTimePicker, and OK later parses
        // their text with the pattern "dd-MM-yyyy HH:mm".
        editTextStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.showDateTimePicker(context, editTextStartTime);
            }
        });

        editTextEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.showDateTimePicker(context, editTextEndTime);
            }
        });
        textViewChangeDirectory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.showStoragePicker(context, textViewRecordingPath, null);
            }

        });
        textViewCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.hideKeyboard(context, textViewCancel);
                dialog.dismiss();
            }
        });
        textViewOk.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("StaticFieldLeak")
            @Override
            public void onClick(View v) {
                // Each run of characters outside letters, digits, "&" and "." becomes one
                // underscore, so "News @ 9pm!" becomes "News_9pm_"; only an empty field fails the
                // length check.
                final String name = editTextName.getText().toString().replaceAll("[^a-zA-Z0-9&.]+", "_");
                if (name.length() == 0) {
                    editTextName.setError(context.getString(R.string.dialog_enter_name));
                    return;
                }

                if (isScheduled[0]) {
                    final String startTime = editTextStartTime.getText().toString();
                    final String endTime = editTextEndTime.getText().toString();
                    if (TextUtils.isEmpty(startTime)) {
                        editTextStartTime.setError(context.getString(R.string.dialog_enter_start_time));
                        return;
                    }
                    if (TextUtils.isEmpty(endTime)) {
                        editTextEndTime.setError(context.getString(R.string.dialog_enter_end_time));
                        return;
                    }

                    // Scheduled input must start no earlier than the current time and end no
                    // earlier than the start; each failure sets an error on the field concerned
                    // and returns with the dialog still open.
                    long timeStart = CommonUtils.parseDateTime(editTextStartTime.getText().toString(), "dd-MM-yyyy HH:mm");
                    if (timeStart < System.currentTimeMillis()) {
                        editTextStartTime.setError("Start time should be grater than current time.");
                        return;
                    } else {
                        long time = CommonUtils.parseDateTime(editTextEndTime.getText().toString(), "dd-MM-yyyy HH:mm");
                        // The strict comparison allows an end equal to the start, for example both
                        // set to "10-05-2030 20:00".
                        if (time < timeStart) {
                            editTextEndTime.setError("End time should be grater than start time.");
                            return;
                        }
                        RecordingScheduleModel schedule = new RecordingScheduleModel();

                        final SimpleDateFormat sdf = AppUtils.getDateTimeFormat(context);
                        Log.e(LOG_TAG, "onPostExecute: before time:" + sdf.format(schedule.getEndTime()));
                        Log.e(LOG_TAG, "onPostExecute: after time:" + sdf.format(TimeUtils.adjustEndTime(schedule.getEndTime())));

                        // Channel and connection come from the model, the file name gets ".mp4",
                        // and the end time is passed through TimeUtils.adjustEndTime before it is
                        // stored.
                        schedule.setConnection_id(model.getConnection_id());
                        schedule.setShowName(name + ".mp4");
                        schedule.setChannelName(model.getName());
                        schedule.setStartTime(timeStart);
                        schedule.setEndTime(TimeUtils.adjustEndTime(time));
                        schedule.setUrl(url);
                        // The stored path is read again from preferences when OK is pressed, not
                        // from the text view shown in the dialog.
                        schedule.setRecordpath(MyApplication.getInstance().getPrefManager().getRecordingPath());
                        schedule.setPkgname(MyApplication.getContext().getPackageName());
                        schedule.setStatus(context.getString(R.string.recording_panding));
                        // The last argument is true when the saved recording path does not begin
                        // with "/", that is, when it is not an absolute filesystem path.
                        AppUtils.scheduleRecording(context, schedule, connectionInfoModel, !MyApplication.getInstance().getPrefManager().getRecordingPath().startsWith("/"));
                    }
                    dialog.dismiss();
                } else {
                    String duration = editTextDuration.getText().toString();
                    // An empty duration counts as 0 and is rejected; any non-zero number is
                    // treated as minutes and passed to sendRecordingToPlugin.
                    int min = duration.equals("") ? 0 : Integer.parseInt(duration);
                    if (min == 0) {
                        editTextDuration.setError(context.getString(R.string.dialog_duration_error));
                    } else {
                        sendRecordingToPlugin(context, name + ".mp4", url, min,
                                connectionInfoModel, !MyApplication.getInstance().getPrefManager().getRecordingPath().startsWith("/"));
                        dialog.dismiss();
                    }
                }

            }
        });

        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.show();
    }


    /**
     * Same dialog and validation as showStartRecordingDialog but for a regular LiveChannelModel;
     * on TV devices it also shows a save-location label and hides the change-directory button.
     */
    public static void showScheduleRecordingDialog(final Context context, LiveChannelModel model, String showName, final String url, final ConnectionInfoModel connectionInfoModel) {
        DialogHelper.appContext = context;

        final Dialog dialog = new Dialog(context, R.style.ThemeDialog);
        dialog.setContentView(R.layout.dialog_start_recording);
        final TextView textViewStartRecording = dialog.findViewById(R.id.header_simple_recording);
        final TextView textViewStartSchedule = dialog.findViewById(R.id.header_schedule_recording);
        final EditText editTextName = dialog.findViewById(R.id.et_name);
        final EditText editTextDuration = dialog.findViewById(R.id.et_duration);
        // The label is hidden at first and shown again below only when AppUtils.isTvDevice reports
        // a TV.
        TextView textRecordingSaveLabel = dialog.findViewById(R.id.textRecordingSaveLabel);
        textRecordingSaveLabel.setVisibility(View.GONE);
        final TextView editTextStartTime = dialog.findViewById(R.id.et_start_time);
        final TextView editTextEndTime = dialog.findViewById(R.id.et_end_time);
        final LinearLayout llSchedule = dialog.findViewById(R.id.ll_schedule_recording_field);
        TextView textViewOk = dialog.findViewById(com.fof.android.vlcplayer.R.id.btn_ok);
        final TextView textViewCancel = dialog.findViewById(com.fof.android.vlcplayer.R.id.btn_cancel);
        final TextView textViewChangeDirectory = dialog.findViewById(R.id.btn_change_directory);
        final TextView textViewRecordingPath = dialog.findViewById(R.id.text_recording_path);
        final boolean[] isScheduled = new boolean[1];
        isScheduled[0] = false;
        textViewStartRecording.requestFocus();
        textViewStartSchedule.setSelected(false);
        textViewStartRecording.setSelected(true);
        llSchedule.setVisibility(View.GONE);
        editTextDuration.setVisibility(View.VISIBLE);
        // On TV the path text loses its background and may wrap to two lines, and with the
        // change-directory button gone the path cannot be changed from this dialog.
        if (AppUtils.isTvDevice(context)) {
            textRecordingSaveLabel.setVisibility(View.VISIBLE);
            textViewRecordingPath.setMaxLines(2);
            textViewRecordingPath.setBackground(null);
            textViewChangeDirectory.setVisibility(View.GONE);
        } else {
            textRecordingSaveLabel.setVisibility(View.GONE);
        }

        textViewStartRecording.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                textViewStartSchedule.setSelected(false);
                view.setSelected(true);
                llSchedule.setVisibility(View.GONE);
                editTextDuration.setVisibility(View.VISIBLE);
                isScheduled[0] = false;
                editTextName.setNextFocusDownId(R.id.et_duration);
                editTextDuration.setNextFocusDownId(R.id.btn_change_directory);
                textViewChangeDirectory.setNextFocusDownId(com.fof.android.vlcplayer.R.id.btn_ok);
            }
        });
        textViewStartSchedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                textViewStartRecording.setSelected(false);
                view.setSelected(true);
                llSchedule.setVisibility(View.VISIBLE);
                editTextDuration.setVisibility(View.GONE);
                isScheduled[0] = true;
                editTextName.setNextFocusDownId(R.id.et_start_time);
                editTextStartTime.setNextFocusRightId(R.id.et_end_time);
            }
        });
        // As in the 24/7 dialog, focusing a header switches mode and the focus chain, which makes
        // D-pad focus alone enough to move between direct and scheduled recording.
        textViewStartRecording.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if(hasFocus) {
                    textViewStartSchedule.setSelected(false);
                    view.setSelected(true);
                    llSchedule.setVisibility(View.GONE);
                    editTextDuration.setVisibility(View.VISIBLE);
                    isScheduled[0] = false;
                    editTextName.setNextFocusDownId(R.id.et_duration);
                    editTextDuration.setNextFocusDownId(R.id.btn_change_directory);
                    textViewChangeDirectory.setNextFocusDownId(com.fof.android.vlcplayer.R.id.btn_ok);
                }
            }
        });
        textViewStartSchedule.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if(hasFocus) {
                    textViewStartRecording.setSelected(false);
                    view.setSelected(true);
                    llSchedule.setVisibility(View.VISIBLE);
                    editTextDuration.setVisibility(View.GONE);
                    isScheduled[0] = true;
                    editTextName.setNextFocusDownId(R.id.et_start_time);
                    editTextStartTime.setNextFocusRightId(R.id.et_end_time);
                }
            }
        });
        if (isScheduled[0]) {
            editTextName.setNextFocusDownId(R.id.et_start_time);
            editTextStartTime.setNextFocusRightId(R.id.et_end_time);
        } else {
            editTextName.setNextFocusDownId(R.id.et_duration);
            editTextDuration.setNextFocusDownId(R.id.btn_change_directory);
            textViewChangeDirectory.setNextFocusDownId(com.fof.android.vlcplayer.R.id.btn_ok);
        }

        CommonUtils.log("recording_dialog1212_name", String.valueOf(showName));
        showName = AppUtils.getRecordingFileName(showName);
        CommonUtils.log("recording_dialog1212_name1111", String.valueOf(showName));
        editTextName.setText(showName.replace(".mp4", ""));

        String recordingPath = MyApplication.getInstance().getPrefManager().getRecordingPath();

        CommonUtils.log("recording_dialog1212_storage_path", String.valueOf(recordingPath));

        textViewRecordingPath.setText(recordingPath);

        editTextStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.showDateTimePicker(context, editTextStartTime);
            }
        });

        editTextEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.showDateTimePicker(context, editTextEndTime);
            }
        });
        textViewChangeDirectory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.showStoragePicker(context, textViewRecordingPath, null);
            }

        });
        textViewCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.hideKeyboard(context, textViewCancel);
                dialog.dismiss();
            }
        });
        textViewOk.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("StaticFieldLeak")
            @Override
            public void onClick(View v) {
                // Runs of disallowed characters collapse to a single underscore: "Live: Match"
                // becomes "Live_Match", and a name made only of spaces becomes "_", which passes
                // the empty check.
                final String name = editTextName.getText().toString().replaceAll("[^a-zA-Z0-9&.]+", "_");
                if (name.length() == 0) {
                    editTextName.setError(context.getString(R.string.dialog_enter_name));
                    return;
                }

                if (isScheduled[0]) {
                    final String startTime = editTextStartTime.getText().toString();
                    final String endTime = editTextEndTime.getText().toString();
                    if (TextUtils.isEmpty(startTime)) {
                        editTextStartTime.setError(context.getString(R.string.dialog_enter_start_time));
                        return;
                    }
                    if (TextUtils.isEmpty(endTime)) {
                        editTextEndTime.setError(context.getString(R.string.dialog_enter_end_time));
                        return;
                    }

                    // The start text is parsed with "dd-MM-yyyy HH:mm"; a start earlier than
                    // System.currentTimeMillis() is rejected before the end time is even parsed.
                    long timeStart = CommonUtils.parseDateTime(editTextStartTime.getText().toString(), "dd-MM-yyyy HH:mm");
                    if (timeStart < System.currentTimeMillis()) {
                        editTextStartTime.setError("Start time should be grater than current time.");
                        return;
                    } else {
                        long time = CommonUtils.parseDateTime(editTextEndTime.getText().toString(), "dd-MM-yyyy HH:mm");
                        if (time < timeStart) {
                            editTextEndTime.setError("End time should be grater than start time.");
                            return;
                        }
                        RecordingScheduleModel schedule = new RecordingScheduleModel();

                        final SimpleDateFormat sdf = AppUtils.getDateTimeFormat(context);
                        Log.e(LOG_TAG, "onPostExecute: before time:" + sdf.format(schedule.getEndTime()));
                        Log.e(LOG_TAG, "onPostExecute: after time:" + sdf.format(TimeUtils.adjustEndTime(schedule.getEndTime())));

                        // The schedule takes its connection id and channel name from the
                        // LiveChannelModel, its status from the recording_panding string, and its
                        // package name from the application context.
                        schedule.setConnection_id(model.getConnection_id());
                        schedule.setShowName(name + ".mp4");
                        schedule.setChannelName(model.getName());
                        schedule.setStartTime(timeStart);
                        schedule.setEndTime(TimeUtils.adjustEndTime(time));
                        schedule.setUrl(url);
                        schedule.setRecordpath(MyApplication.getInstance().getPrefManager().getRecordingPath());
                        schedule.setPkgname(MyApplication.getContext().getPackageName());
                        schedule.setStatus(context.getString(R.string.recording_panding));
                        // The boolean tells AppUtils.scheduleRecording whether the saved path
                        // lacks a leading "/"; for "/storage/emulated/0/Rec" it is false.
                        AppUtils.scheduleRecording(context, schedule, connectionInfoModel, !MyApplication.getInstance().getPrefManager().getRecordingPath().startsWith("/"));
                    }
                    dialog.dismiss();
                } else {
                    String duration = editTextDuration.getText().toString();
                    // Only a zero or empty duration is caught here; the dialog closes only after
                    // the recording is handed to the plugin.
                    int min = duration.equals("") ? 0 : Integer.parseInt(duration);
                    if (min == 0) {
                        editTextDuration.setError(context.getString(R.string.dialog_duration_error));
                    } else {
                        sendRecordingToPlugin(context, name + ".mp4", url, min,
                                connectionInfoModel, !MyApplication.getInstance().getPrefManager().getRecordingPath().startsWith("/"));
                        dialog.dismiss();
                    }
                }

            }
        });

        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.show();
    }

    /**
     * Folder browser that starts at the storage roots and descends one folder per tap; OK appears
     * once a folder is opened and reports the current folder text through onSelect.
     */
    public static void showStorageDialog(final Context context, String title, final DialogListeners.StorageListener listener) {
        final Dialog dialog = new Dialog(context, R.style.ThemeDialog);
        dialog.setContentView(R.layout.dialog_storage);

        // The view with this id is cast to VerticalGridView, so the layout must declare that type
        // for recycler_storage.
        final RecyclerView recyclerView = (VerticalGridView) dialog.findViewById(R.id.recycler_storage);
        TextView textViewTitle = dialog.findViewById(R.id.text_title);
        final TextView textViewCurrent = dialog.findViewById(R.id.text_current_folder);
        TextView textViewOk = dialog.findViewById(com.fof.android.vlcplayer.R.id.btn_ok);
        TextView textViewCancel = dialog.findViewById(com.fof.android.vlcplayer.R.id.btn_cancel);

        textViewTitle.setText(title);
        // The header starts at "/storage" with OK hidden, so a root entry cannot be reported as
        // the selection.
        textViewCurrent.setText("/storage");
        final StorageBrowser browser = new StorageBrowser(context);
        final ArrayList<StorageBrowser.Entry> entries = browser.listRoots();
        textViewOk.setVisibility(View.GONE);
        // The adapter is stored in the static field, and the click handler reaches it through that
        // field when it refreshes the list.
        storageAdapter = new StorageAdapter(context, entries, new StorageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final StorageAdapter.ViewHolder holder, final int position) {
                StorageBrowser.Entry model = entries.get(position);
                // Tapping the primary external storage entry lists its contents directly, with no
                // document-tree check.
                if (model.getPath().equals(Environment.getExternalStorageDirectory().getAbsolutePath())) {
                    Log.e(LOG_TAG, "onClick: if");
                    String path = Environment.getExternalStorageDirectory().getAbsolutePath();
                    textViewCurrent.setText(path);
                    // The list object given to the StorageAdapter is cleared and refilled in place
                    // and the adapter is told the data changed; no new list is handed to it.
                    entries.clear();
                    ArrayList<StorageBrowser.Entry> newEntries = browser.listFolder(path, false);
                    entries.addAll(newEntries);
                    if (storageAdapter != null)
                        storageAdapter.notifyDataSetChanged();
                    textViewOk.setVisibility(View.VISIBLE);
                } else if (model.getPath().equals("root")) {
                    Log.e(LOG_TAG, "onClick: else if");

                    textViewOk.setVisibility(View.GONE);
                    textViewCurrent.setText("/storage");
                    entries.clear();
                    ArrayList<StorageBrowser.Entry> newEntries = browser.listRoots();
                    entries.addAll(newEntries);
                    if (storageAdapter != null)
                        storageAdapter.notifyDataSetChanged();
                } else {
                    Log.e(LOG_TAG, "onClick: else ");

                    // For any other entry the saved tree URI is turned into a DocumentFile; with
                    // no saved URI, doc stays null.
                    String external_uri = MyApplication.getInstance().getPrefManager().getExternalStorageUri();
                    CommonUtils.log("per123_external_uri",String.valueOf(external_uri));

                    DocumentFile doc = null;
                    if (external_uri != null) {
                         doc = DocumentFile.fromTreeUri(context, Uri.parse(external_uri));

                        CommonUtils.log("per123_document",String.valueOf(doc));
                    }

                    // no granted document tree for the external storage yet
                    boolean perm_given = doc == null;

                    CommonUtils.log("per123_",String.valueOf(perm_given));
                    CommonUtils.log("per123_model.getFile_path()",String.valueOf(model.getPath()));
                    // A path outside primary external storage, such as a removable card, needs a
                    // granted tree; without one the SD permission dialog opens and the browser
                    // stays where it is.
                    if (!model.getPath().contains(Environment.getExternalStorageDirectory().getAbsolutePath())) {

                            if (perm_given) {
                                CommonUtils.log("per123_","ifff");
                                showSdPermissionDialog(context, model.getPath());
                                return;
                            }

                    }
                    // Otherwise the tapped folder becomes the current folder and its listing
                    // replaces the entries.
                    textViewOk.setVisibility(View.VISIBLE);
                    String path = model.getPath();
                    textViewCurrent.setText(path);
                    entries.clear();
                    ArrayList<StorageBrowser.Entry> newEntries = browser.listFolder(path, false);

                    entries.addAll(newEntries);
                    if (storageAdapter != null)
                        storageAdapter.notifyDataSetChanged();
                }
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(storageAdapter);

        textViewCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The reported value is the header text, which always holds the last folder opened because
        // each navigation step updates it.
        textViewOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onSelect(textViewCurrent.getText().toString());
                dialog.dismiss();
            }
        });

        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.show();
    }

    /**
     * Same two-option chooser as showInstallByDialog (1 for ll_by_playstore, 2 for ll_by_apk), but
     * it keeps the title and button text from the layout.
     */
    public static void showInstallMethodDialog(final Context context, DialogListeners.InstallByListener listener) {
        final Dialog dialog = new Dialog(context, R.style.ThemeDialog);
        dialog.setContentView(R.layout.dialog_update_by);
        final LinearLayout llPlaystore = dialog.findViewById(R.id.ll_by_playstore);
        final LinearLayout llApk = dialog.findViewById(R.id.ll_by_apk);
        final TextView textViewUpdate = dialog.findViewById(R.id.btn_update);
        TextView textViewCancel = dialog.findViewById(com.fof.android.vlcplayer.R.id.btn_cancel);

        final int[] selected = new int[1];
        selected[0] = -1;

        llPlaystore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llPlaystore.setSelected(true);
                llApk.setSelected(false);
                selected[0] = 1;
            }
        });
        llApk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llPlaystore.setSelected(false);
                llApk.setSelected(true);
                selected[0] = 2;
            }
        });
        textViewCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null)
                    listener.onCancel(dialog);
            }
        });
        textViewUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selected[0] != -1) {
                    dialog.dismiss();
                    if (listener != null)
                        listener.onInstall(dialog, selected[0]);
                } else {
                    Toast.makeText(context, context.getString(R.string.str_select_any_method), Toast.LENGTH_LONG).show();
                }
            }
        });

        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.show();
    }

    /**
     * Update prompt driven by the stored remote configuration; the dialog cannot be cancelled, so
     * when the remind button is hidden, Update is the only way out.
     */
    public static void showVersionUpdateDialog(final Context context, DialogListeners.VersionUpdateListener listener) {
        final Dialog dialog = new Dialog(context, R.style.ThemeDialog);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_version);
        TextView textViewMsg = dialog.findViewById(R.id.text_msg);
        TextView textViewRemindMe = dialog.findViewById(R.id.btn_remind_me);
        TextView textViewUpdate = dialog.findViewById(R.id.btn_update);

        RemoteConfigModel remoteConfigModel = MyApplication.getInstance().getPrefManager().getRemoteConfig();
        if (remoteConfigModel != null)
            textViewMsg.setText(remoteConfigModel.getVersion_message());

        // The remind button is hidden only when a configuration exists and marks the update as
        // forced; with no configuration it stays visible and the message keeps the layout text.
        textViewRemindMe.setVisibility(remoteConfigModel != null && remoteConfigModel.isVersion_force_update() ? View.GONE : View.VISIBLE);
        textViewRemindMe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onRemindLater(dialog);
                dialog.dismiss();
            }
        });
        textViewUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onUpdate(dialog);
                dialog.dismiss();
            }
        });

        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.show();
    }

    /**
     * Allow calls onAllow and Deny calls onDeny, each after the dialog is dismissed.
     */
    public static void showAskPermissionDialog(final Context context, DialogListeners.PermissionListener listener) {
        final Dialog dialog = new Dialog(context, R.style.ThemeDialog);
        dialog.setContentView(R.layout.dialog_askpermission);
        TextView textViewExit = dialog.findViewById(R.id.text_exit);
        TextView textViewYes = dialog.findViewById(R.id.btn_yes);
        TextView textViewNo = dialog.findViewById(R.id.btn_no);

        textViewNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null)
                    listener.onDeny(dialog);
            }
        });
        textViewYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null)
                    listener.onAllow(dialog);
            }
        });

        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.show();
    }

    /**
     * Shows a non-cancellable loading dialog with a looping animation and the given message; it
     * uses the default dialog theme and window size, unlike the themed full-screen dialogs.
     */
    public static void showLoadingDialog(Context context, String message) {
        loadingDialog = new Dialog(context);
        loadingDialog.setContentView(R.layout.dialog_loading);
        LottieAnimationView lottieAnimationView = loadingDialog.findViewById(R.id.lav_loading);
        // INFINITE repeat with RESTART keeps the animation looping from the beginning until
        // dismissLoadingDialog closes the dialog.
        lottieAnimationView.setRepeatCount(LottieDrawable.INFINITE);
        lottieAnimationView.setRepeatMode(LottieDrawable.RESTART);
        lottieAnimationView.playAnimation();
        TextView textViewLoading = loadingDialog.findViewById(R.id.txt_loading);
        textViewLoading.setText(message);
        loadingDialog.setCancelable(false);
        loadingDialog.show();
    }

    /**
     * Offers to show the given rewarded ad; a null context shows nothing, and on Watch the dialog
     * closes before AppUtils.showRewardedAd is called.
     */
    public static void showWatchRewardedVideoDialog(final Context context, String title, String label, RewardedAd rewardedVideoAd) {
        if (context != null) {
            final Dialog dialog = new Dialog(context, R.style.ThemeDialog);
            dialog.setContentView(R.layout.dialog_watch_rewarded_video);
            TextView textViewLabel = dialog.findViewById(R.id.text_reward);
            TextView textViewHeader = dialog.findViewById(com.fof.android.vlcplayer.R.id.text_header);
            TextView textViewYes = dialog.findViewById(R.id.btn_watch);
            TextView textViewNo = dialog.findViewById(com.fof.android.vlcplayer.R.id.btn_cancel);
            textViewLabel.setText(label);
            textViewHeader.setText(title);

            textViewNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            textViewYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    AppUtils.showRewardedAd(rewardedVideoAd);
                }
            });

            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.show();
        }
    }

    /**
     * Warning about a recording without internet, shown in a window type chosen by OS level so it
     * can appear over other apps.
     */
    public static void showRecordingNoInternetDialog(final Context context, String msg, DialogListeners.NoInternetListener listener) {
        final Dialog dialog = new Dialog(context, R.style.ThemeDialog);
        dialog.setContentView(R.layout.dialog_recording_no_internet_);
        TextView textViewInstruction = dialog.findViewById(R.id.text_instruction);
        TextView btnCancel = dialog.findViewById(com.fof.android.vlcplayer.R.id.btn_cancel);
        TextView btnOk = dialog.findViewById(com.fof.android.vlcplayer.R.id.btn_ok);
        textViewInstruction.setText(msg);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null)
                    listener.onCancel(dialog);
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null)
                    listener.onOk(dialog);
            }
        });

        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The checks overlap: on API 26 and above the first check sets TYPE_TOAST and the second
        // replaces it with TYPE_APPLICATION_OVERLAY; below API 23 only TYPE_SYSTEM_ALERT applies.
        // Overlay and system-alert windows need the draw-over-other-apps permission granted to the
        // app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            window.setType(WindowManager.LayoutParams.TYPE_TOAST);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        dialog.show();
    }

    /**
     * Both buttons call the listener without a null check, so a listener must always be passed.
     */
    public static void showRefreshDataWarningDialog(Context context, String msg, final DialogListeners.ConfirmListener listener) {
        final Dialog dialog = new Dialog(context, R.style.ThemeDialog);
        dialog.setContentView(R.layout.dialog_refreshdatawarning);
        TextView textViewMsg = dialog.findViewById(R.id.text_msg);
        TextView btnNo = dialog.findViewById(R.id.btn_no);
        TextView btnYes = dialog.findViewById(R.id.btn_yes);
        textViewMsg.setText(msg);
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onNo(dialog);
            }
        });
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onYes(dialog);
            }
        });
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.show();
    }

    /**
     * Shared by every storage browser opened through showStorageDialog; each call replaces it with
     * a new adapter.
     */
    private static StorageAdapter storageAdapter = null;

    /**
     * Yes and No each save the auto-boot preference at once and then call the same onResult, so
     * the listener has to read the preference to learn the choice.
     */
    public static void showAutoBootDialog(Context context, DialogListeners.AutoBootListener listener) {
        final Dialog dialog = new Dialog(context, R.style.ThemeDialog);
        dialog.setContentView(R.layout.dialog_auto_boot);
        TextView textViewText = dialog.findViewById(R.id.text_exit);
        TextView textViewYes = dialog.findViewById(R.id.btn_yes);
        TextView textViewNo = dialog.findViewById(R.id.btn_no);

        textViewNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().getPrefManager().setAutoBoot(false);
                dialog.dismiss();
                if (listener != null)
                    listener.onResult(dialog);
            }
        });
        textViewYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().getPrefManager().setAutoBoot(true);
                dialog.dismiss();
                if (listener != null)
                    listener.onResult(dialog);
            }
        });

        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.show();
    }

    // true when neither end of the range lies inside the window (all dates shifted by one day)
    private static boolean isRangeOutsideWindow(long windowStart, long windowEnd, long rangeStart, long rangeEnd) {
        // Each time is formatted with the minute pattern and parsed back, which drops seconds and
        // milliseconds, and one day is added to each time; "inside" is strict on both sides. With
        // a window of 10:00 to 12:00, a range of 11:00 to 13:00 returns false, a range of 09:00 to
        // 13:00 returns true, and a range starting exactly at 12:00 counts as outside.
        try {

            Date d = new SimpleDateFormat(dateFormat).parse(formatMillis(windowEnd));
            Calendar calendar1 = Calendar.getInstance();
            calendar1.setTime(d);
            calendar1.add(Calendar.DATE, 1);

            d = new SimpleDateFormat(dateFormat).parse(formatMillis(windowStart));
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(d);
            calendar.add(Calendar.DATE, 1);

            d = new SimpleDateFormat(dateFormat).parse(formatMillis(rangeStart));
            Calendar calendar2 = Calendar.getInstance();
            calendar2.setTime(d);
            calendar2.add(Calendar.DATE, 1);

            d = new SimpleDateFormat(dateFormat).parse(formatMillis(rangeEnd));
            Calendar calendar3 = Calendar.getInstance();
            calendar3.setTime(d);
            calendar3.add(Calendar.DATE, 1);

            Date dateToCheck1 = calendar2.getTime();
            boolean check1 = (dateToCheck1.after(calendar.getTime())) && dateToCheck1.before(calendar1.getTime());

            Date dateToCheck = calendar3.getTime();
            boolean check2 = (dateToCheck.after(calendar.getTime())) && dateToCheck.before(calendar1.getTime());

            boolean isOverlapping = check1 || check2;

            return !isOverlapping;
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The delete runs in the doInBackground of a BackgroundTask started by execute(); the task
     * returns null and nothing is done with its result.
     */
    @SuppressLint("StaticFieldLeak")
    private static void deleteRecordingInBackground(final long id) {
        new BackgroundTask<Void, Void>() {
            @Override
            public Void doInBackground(Void[] param) {
                // The database is opened with appContext, which is only set by
                // showStartRecordingDialog or showScheduleRecordingDialog. One of those must have
                // run before this task executes.
                DatabaseHelper.getInstance(appContext).deleteRecordingSchedule(id);
                return null;
            }
        }.execute();
    }


    /**
     * Installs a focus listener that enlarges the view on focus and restores it on loss, recording
     * the focused view in the static focusedView.
     */
    public static void setFocusAnimation(View target) {

        target.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // clearAnimation stops any running animation so it cannot override the scale set
                // just after.
                view.clearAnimation();
                if (hasFocus) {
                    focusedView = view;
                    view.setScaleX(FOCUS_SCALE);
                    focusedView.setScaleY(FOCUS_SCALE);
                } else {
                    // On loss the view held in focusedView is reset and also deselected, which
                    // clears any selected state it had, not only its scale.
                    if (focusedView != null) {
                        focusedView.setScaleX(NORMAL_SCALE);
                        focusedView.setScaleY(NORMAL_SCALE);
                        focusedView.setSelected(false);
                    }
                }
            }
        });
    }


    /**
     * Converts epoch milliseconds to text with dateFormat in the device's default time zone and
     * locale; for example, a time at 20:05:59 becomes "dd-MM-yyyy 20:05" with the seconds dropped.
     */
    public static String formatMillis(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);

        return sdf.format(calendar.getTime());
    }

    /**
     * Does nothing when no loading dialog was ever shown; dismissing one that is already closed is
     * harmless for a Dialog.
     */
    public static void dismissLoadingDialog() {
        if (loadingDialog != null)
            loadingDialog.dismiss();
    }

    /**
     * Non-cancellable yes/no dialog; each button calls the listener first and then dismisses, and
     * the message comes from the layout.
     */
    public static void showDeclinePermissionDialog(final Context context, final DialogListeners.DeclinePermissionListener listener) {
        final Dialog dialog = new Dialog(context, R.style.ThemeDialog);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_decline_permission);
        TextView textViewMsg = dialog.findViewById(R.id.text_msg);
        TextView btnNo = dialog.findViewById(R.id.btn_no);
        TextView btnYes = dialog.findViewById(R.id.btn_yes);
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onNo(dialog);
                dialog.dismiss();
            }
        });
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onYes(dialog);
                dialog.dismiss();
            }
        });
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.show();
    }

    /**
     * Non-cancellable choice between leaving multiscreen and changing its layout; the listener is
     * called before the dialog closes.
     */
    public static void showExitMultiscreenDialog(final Context context, final DialogListeners.ExitMultiscreenListener listener) {
        final Dialog dialog = new Dialog(context, R.style.ThemeDialog);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_exit_multiscreen);
        TextView btnChangeLayout = dialog.findViewById(R.id.btn_change_layout);
        TextView btnExit = dialog.findViewById(R.id.btn_exit);

        btnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onExit();
                dialog.dismiss();
            }
        });
        btnChangeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onChangeLayout();
                dialog.dismiss();
            }
        });
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.show();
    }

    /**
     * Non-cancellable progress dialog returned to the caller, who must keep the reference and
     * dismiss it when the work ends; only Cancel closes it from the UI.
     */
    public static Dialog showProgressDialog(final Context context, final DialogListeners.ProgressListener listener) {
        final Dialog dialog = new Dialog(context, R.style.ThemeDialog);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_percentage_progress);
        ProgressBar progressBar = dialog.findViewById(R.id.percentage_progressBar);
        TextView textViewProgress = dialog.findViewById(R.id.text_progress_percentage);
        TextView btnCancel = dialog.findViewById(com.fof.android.vlcplayer.R.id.btn_cancel);
        // onUpdate is called once, before show, and hands over the progress bar and percentage
        // text so the caller can update them as work progresses.
        if (listener != null)
            listener.onUpdate(dialog, progressBar, textViewProgress);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onCancel(dialog);
                dialog.dismiss();
            }
        });
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.show();
        return dialog;
    }

    /**
     * Asks whether to resume or start over; Resume calls onPositive and Start Over calls
     * onNegative, and with the remember box ticked the choice is saved for later.
     */
    public static void showResumeDialog(final Context context, String title, String msg, final DialogListeners.DialogActionListener listener) {

        // Back press dismisses the dialog and then finishes the host, so the context must be an
        // Activity.
        Dialog dialog = new Dialog(context, R.style.ThemeDialog) {
            @Override
            public void onBackPressed() {
                super.onBackPressed();
                ((Activity) context).finish();
            }
        };

        dialog.setContentView(R.layout.dialog_resume_alert);
        TextView textViewMessage = dialog.findViewById(R.id.text_instruction);
        TextView textViewResume = dialog.findViewById(R.id.btn_resume);
        TextView textViewHeader = dialog.findViewById(R.id.header_simple_recording);
        TextView textViewStartOver = dialog.findViewById(R.id.btn_startover);
        LinearLayout llCheckbox = dialog.findViewById(R.id.sf_linear);
        TextView textViewRemember = dialog.findViewById(R.id.txt_remember);

        // The label and the row both toggle the row's selected state, which serves as the checkbox
        // value.
        textViewRemember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llCheckbox.setSelected(llCheckbox.isSelected() ? false : true);
            }
        });

        llCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llCheckbox.setSelected(llCheckbox.isSelected() ? false : true);
            }
        });

        textViewHeader.setText(title);
        textViewMessage.setText(msg);

        textViewStartOver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onNegative(dialog);
                // Preferences are written after the listener has run and only when the box is
                // ticked; the saved choice is the string "startover" here and "resume" on the
                // other button.
                if (llCheckbox.isSelected()) {
                    MyApplication.getInstance().getPrefManager().setRememberResumeChoice(true);
                    MyApplication.getInstance().getPrefManager().setResumeChoice("startover");
                }
                dialog.dismiss();
            }
        });
        textViewResume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onPositive(dialog);
                if (llCheckbox.isSelected()) {
                    MyApplication.getInstance().getPrefManager().setRememberResumeChoice(true);
                    MyApplication.getInstance().getPrefManager().setResumeChoice("resume");
                }
                dialog.dismiss();
            }
        });


        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.show();
    }

    /**
     * Generic confirm dialog with the caller's message: OK calls onPositive and Cancel calls
     * onNegative, each before dismissing.
     */
    public static void showDeleteConfirmDialog(final Context context, String msg, final DialogListeners.DialogActionListener listener) {
        final Dialog dialog = new Dialog(context, R.style.ThemeDialog);
        dialog.setContentView(R.layout.dialog_delete_alert);
        TextView textViewInstruction = dialog.findViewById(R.id.text_instruction);
        TextView textViewOk = dialog.findViewById(com.fof.android.vlcplayer.R.id.btn_ok);
        TextView textViewCancel = dialog.findViewById(com.fof.android.vlcplayer.R.id.btn_cancel);

        textViewInstruction.setText(msg);

        textViewCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onNegative(dialog);
                dialog.dismiss();
            }
        });
        textViewOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onPositive(dialog);
                dialog.dismiss();
            }
        });

        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.show();
    }

    /**
     * Formats the file name into the delete prompt; only OK notifies the listener, and Cancel just
     * closes the dialog.
     */
    public static void showDeleteConfirmWithNameDialog(final Context context, String fileName, final DialogListeners.DeleteConfirmListener listener) {
        final Dialog dialog = new Dialog(context, R.style.ThemeDialog);
        dialog.setContentView(R.layout.dialog_delete_alert);
        TextView textViewInstruction = dialog.findViewById(R.id.text_instruction);
        TextView textViewOk = dialog.findViewById(com.fof.android.vlcplayer.R.id.btn_ok);
        TextView textViewCancel = dialog.findViewById(com.fof.android.vlcplayer.R.id.btn_cancel);

        textViewInstruction.setText(String.format(context.getString(R.string.are_you_sure_want_to_delete_s), fileName));

        textViewCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        textViewOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onConfirm(dialog);
                dialog.dismiss();
            }
        });

        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.show();
    }

    /**
     * Lets the user pick the mobile or TV layout; the preference is saved when the dialog opens
     * and on each row tap, and OK only calls onOk.
     */
    public static void showDeviceTypeDialog(final Context context, final DialogListeners.DeviceTypeListener listener) {

        final Dialog dialog = new Dialog(context, R.style.ThemeDialog);
        dialog.setContentView(R.layout.dialog_device_type);

        LinearLayout linearMob = dialog.findViewById(R.id.ll_mobile);
        LinearLayout linearTv = dialog.findViewById(R.id.ll_tv);
        TextView textViewOk = dialog.findViewById(com.fof.android.vlcplayer.R.id.btn_ok);
        TextView textViewCancel = dialog.findViewById(com.fof.android.vlcplayer.R.id.btn_cancel);
        TextView textViewIns = dialog.findViewById(R.id.text_ins);

        final String defLayout;
        // The default follows AppUtils.isTvDevice and is written to preferences immediately, so
        // the setting is saved even if the user then presses Cancel.
        if (AppUtils.isTvDevice(context)) {
            MyApplication.getInstance().getPrefManager().setTvLayout(true);
            defLayout = context.getString(R.string.setting_tv_layout);
            linearMob.setSelected(false);
            linearTv.setSelected(true);
        } else {
            MyApplication.getInstance().getPrefManager().setTvLayout(false);
            MyApplication.getInstance().getPrefManager().setLayoutChangeSource("showDeviceTypeDialog");
            defLayout = context.getString(R.string.setting_mobile_layout);
            linearMob.setSelected(true);
            linearTv.setSelected(false);

        }

        // Locale.US fixes the formatting locale when the default layout name is inserted into the
        // instruction string.
        textViewIns.setText(String.format(Locale.US, context.getString(R.string.str_device_type_dialog), defLayout));

        linearMob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                MyApplication.getInstance().getPrefManager().setTvLayout(false);
                MyApplication.getInstance().getPrefManager().setLayoutChangeSource("showDeviceTypeDialog ll mob");
                linearMob.setSelected(true);
                linearTv.setSelected(false);
            }
        });
        linearTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().getPrefManager().setTvLayout(true);
                linearMob.setSelected(false);
                linearTv.setSelected(true);
            }
        });

        // Cancel does not undo the preference writes made when the dialog opened or on a row tap.
        textViewCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        textViewOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onOk(dialog);
                dialog.dismiss();
            }
        });

        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.show();
    }

    // Hands a direct recording to the installed recording plugin, or opens the plugin settings when it is missing.
    public static void sendRecordingToPlugin(final Context ctx, String recording_file_name, String downloadable_uri, int duration_minute, final ConnectionInfoModel connectionInfoModel, boolean isReltivePath) {
        Log.e(LOG_TAG, "abc called : sendplugintorecordnow: ");
        // When the plugin package is installed the recording is sent to it; otherwise the user is
        // sent to settings to get it.
        if (CommonUtils.isPackageInstalled(ctx, AppConstants.RECORDING_PLUGIN_PACKAGE)) {

            PackageManager pm = ctx.getPackageManager();

            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("*/*");

            // Lists every activity that accepts ACTION_SEND for any MIME type, then keeps those
            // whose package name contains the plugin package string.
            List<ResolveInfo> infos = pm.queryIntentActivities(intent, 0);

            List<Intent> targetIntents = new ArrayList<>();
            for (int i = 0; i < infos.size(); i++) {
                ResolveInfo info = infos.get(i);
                String name = info.activityInfo.packageName;
                Log.e("Package Name", name);
                if (name.contains(AppConstants.RECORDING_PLUGIN_PACKAGE)) {
                    Intent is = new Intent();
                    ComponentName cn = new ComponentName(name, info.activityInfo.name);

                    is.setComponent(cn);
                    is.setAction(Intent.ACTION_SEND);
                    is.setType("*/*");

                    // The plugin reads these exact keys, including the spelling
                    // "recoding_file_name", the string "true" for "getdirectrecord", and "minute"
                    // as an int, so renaming a key breaks the hand-off.
                    is.putExtra("recoding_file_name", recording_file_name);
                    is.putExtra("downloadUrl", downloadable_uri);
                    is.putExtra("minute", duration_minute);
                    is.putExtra("pkgname", ctx.getPackageName());
                    is.putExtra("getdirectrecord", "true");
                    is.putExtra("ispathotgselected", DashBoardActivity.isPathOtgSelected());
                    is.putExtra("path", MyApplication.getInstance().getPrefManager().getRecordingPath());
                    is.setPackage(name);
                    targetIntents.add(is);
                }
            }
            // If nothing matched, only a line is printed and no activity starts. Otherwise the
            // first matching intent becomes the chooser's main target and the rest go in as
            // initial intents; with two matches, the first is the target and the second an extra
            // option.
            if (targetIntents.isEmpty()) {
                System.out.println("Do not Have Intent");
            } else {
                Intent chooser = Intent.createChooser(targetIntents.remove(0),
                        "Choose app to share");
                chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                        targetIntents.toArray(new Parcelable[targetIntents.size()]));
                ctx.startActivity(chooser);
            }
        } else {

            // The fallback opens the settings screen with the recording-plugin request and the
            // connection, so the flow can continue once the plugin is available.
            Intent i = new Intent(ctx, SettingsFragmentActivity.class);
            i.putExtra("req_name", AppConstants.REQ_RECORDING_PLUGIN);
            i.putExtra("req_tag", 12);
            i.putExtra("connectionInfoModel", connectionInfoModel);
            i.putExtra("reqfor", AppConstants.REQ_RECORDING_PLUGIN);
            ctx.startActivity(i);
        }
    }


    /**
     * Channel problem dialog with four actions: clear cache, restart the app, report the channel
     * (onPositive) or cancel (onNegative).
     */
    public static void showChannelReportDialog(final Context context, final DialogListeners.DialogActionListener listener) {

        final Dialog dialog = new Dialog(context, R.style.ThemeDialog);

        dialog.setContentView(R.layout.dialog_channel_report_alert);
        TextView textViewClearCache = dialog.findViewById(R.id.btn_clearcache);
        TextView textViewCancel = dialog.findViewById(com.fof.android.vlcplayer.R.id.btn_cancel);
        TextView textViewRestart = dialog.findViewById(R.id.btn_restart_app);
        TextView textViewSubmit = dialog.findViewById(R.id.btn_report_channel);

        textViewClearCache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Dismissal comes first; DashboardFragment2.clearCache then runs with the same
                // context.
                DashboardFragment2.clearCache(context);
            }
        });
        textViewRestart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Restart launches SplashActivity and finishAffinity closes every activity in the
                // current task below it, so the context must be an Activity.
                Intent i = new Intent(context, SplashActivity.class);
                context.startActivity(i);
                ((Activity) context).finishAffinity();
            }
        });
        textViewCancel.setOnClickListener(view -> {
            CommonUtils.hideKeyboard(context, textViewCancel);
            if (listener != null)
                listener.onNegative(dialog);
            dialog.dismiss();
        });
        textViewSubmit.setOnClickListener(view -> {
            if (listener != null)
                listener.onPositive(dialog);
            dialog.dismiss();
        });

        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The dialog is built but only shown while the host Activity is not destroyed, which
        // avoids adding a window to a dead Activity.
        if (!((Activity) context).isDestroyed())

            dialog.show();

    }

    /**
     * Exit prompt: Yes records that the user exited and closes the task; when a provider code is
     * saved, No turns into "change provider", clearing the code and restarting at SplashActivity.
     */
    public static void showExitDialog(final Context context) {
        final Dialog dialog = new Dialog(context, R.style.ThemeDialog);
        dialog.setContentView(R.layout.dialog_exit);
        TextView textViewExit = dialog.findViewById(R.id.text_exit);
        TextView textViewYes = dialog.findViewById(R.id.btn_yes);
        TextView textViewNo = dialog.findViewById(R.id.btn_no);
        String providerCode = MyApplication.getInstance().getPrefManager().getProviderCode();
        // With no provider code saved, the No button keeps its layout text and only closes the
        // dialog.
        if (providerCode != null)
            textViewNo.setText(context.getString(R.string.str_change_provider));

        textViewNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (providerCode != null) {
                    MyApplication.getInstance().getPrefManager().setProviderCode(null);
                    Intent i = new Intent(context, SplashActivity.class);
                    context.startActivity(i);
                }
            }
        });
        textViewYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The exit flag is written before finishAffinity so it is already saved when the
                // activities close.
                MyApplication.getInstance().getPrefManager().setExitedByUser(true);
                dialog.dismiss();
                ((Activity) context).finishAffinity();
            }
        });

        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.show();
    }

    /**
     * Reuses the exit layout with the caller's message; both buttons dismiss first and then call
     * onNo or onYes when a listener is given.
     */
    public static void showExitConfirmDialog(final Context context, String Message, final DialogListeners.ConfirmListener listener) {
        final Dialog dialog = new Dialog(context, R.style.ThemeDialog);
        dialog.setContentView(R.layout.dialog_exit);
        TextView textViewExit = dialog.findViewById(R.id.text_exit);
        TextView textViewYes = dialog.findViewById(R.id.btn_yes);
        TextView textViewNo = dialog.findViewById(R.id.btn_no);
        textViewExit.setText(Message);

        textViewNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null)
                    listener.onNo(dialog);
            }
        });
        textViewYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                if (listener != null)
                    listener.onYes(dialog);
            }
        });

        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.show();
    }
}
