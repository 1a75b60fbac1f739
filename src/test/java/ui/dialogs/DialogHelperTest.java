/*
 * Exercises DialogHelper's static show methods on a plain Robolectric Activity. Each test opens a
 * dialog, finds views in ShadowDialog's latest dialog, clicks them, and checks what reached the
 * shared Rec listener, what went to app_prefs and which activity started. answer() packs the
 * common pattern: open a fresh dialog, click one button and expect the dialog closed. Some dialogs
 * read settings from app_prefs or from the remote config held by MyApplication's pref manager, so
 * tests write those first. The recording and storage tests also touch the package manager,
 * external storage and the database.
 */
package ui.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.apks.realmpurple.sport.R;
import com.dorvobex.iptv.player.MyApplication;
import com.dorvobex.iptv.player.activities.CategoryListActivity;
import com.dorvobex.iptv.player.activities.LiveTVActivity;
import com.dorvobex.iptv.player.activities.LiveTVActivity247;
import com.dorvobex.iptv.player.activities.MovieSeriesActivity;
import com.dorvobex.iptv.player.activities.SettingsFragmentActivity;
import com.dorvobex.iptv.player.models.ConnectionInfoModel;
import com.dorvobex.iptv.player.models.LiveChannelModel;
import com.dorvobex.iptv.player.models.LiveChannelModel247;
import com.dorvobex.iptv.player.models.RemoteConfigModel;
import com.dorvobex.iptv.player.views.FlowLayout;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import app.database.DatabaseHelper;
import app.utils.AppConstants;

@RunWith(RobolectricTestRunner.class)
public class DialogHelperTest {

    private Activity activity;
    private SharedPreferences prefs;
    /**
     * One recorder is shared by every dialog in a test. answer() clears it, but direct show calls
     * add to whatever is already recorded.
     */
    private final Rec rec = new Rec();

    /** Records every callback any dialog makes. */
    static class Rec implements DialogListeners.M3uEpgListener, DialogListeners.InstructionListener,
            DialogListeners.LayoutTypeListener, DialogListeners.PasscodeListener, DialogListeners.InstallByListener,
            DialogListeners.DialogActionListener, DialogListeners.SmartTvListener, DialogListeners.SortListener,
            DialogListeners.StorageListener, DialogListeners.VersionUpdateListener, DialogListeners.PermissionListener,
            DialogListeners.NoInternetListener, DialogListeners.ConfirmListener, DialogListeners.AutoBootListener,
            DialogListeners.DeclinePermissionListener, DialogListeners.ExitMultiscreenListener,
            DialogListeners.ProgressListener, DialogListeners.DeleteConfirmListener, DialogListeners.DeviceTypeListener {
        /**
         * Each callback appends a fixed tag, plus its argument where there is one. onOk() and
         * onOk(Dialog) share the ok tag, so the record cannot tell them apart.
         */
        final List<String> calls = new ArrayList<>();

        public void onCancel(Dialog d) { calls.add("cancel"); }
        public void onSave(Dialog d, String url) { calls.add("save:" + url); }
        public void onOk() { calls.add("ok"); }
        public void onOk(Dialog d) { calls.add("ok"); }
        public void onSelect(int type) { calls.add("select:" + type); }
        /**
         * Recorded as folder: to keep it apart from the int overload's select: tag.
         */
        public void onSelect(String path) { calls.add("folder:" + path); }
        public void onSuccess(Dialog d) { calls.add("success"); }
        public void onInstall(Dialog d, int method) { calls.add("install:" + method); }
        public void onPositive(Dialog d) { calls.add("positive"); }
        public void onNegative(Dialog d) { calls.add("negative"); }
        public void onClose(Dialog d) { calls.add("close"); }
        public void onSubmit(Dialog d, String code) { calls.add("submit:" + code); }
        public void onSort(Dialog d, int type) { calls.add("sort:" + type); }
        public void onRemindLater(Dialog d) { calls.add("remind"); }
        public void onUpdate(Dialog d) { calls.add("update"); }
        /**
         * The three-argument onUpdate records progress, separate from the plain update tag.
         */
        public void onUpdate(Dialog d, ProgressBar bar, TextView text) { calls.add("progress"); }
        public void onAllow(Dialog d) { calls.add("allow"); }
        public void onDeny(Dialog d) { calls.add("deny"); }
        public void onYes(Dialog d) { calls.add("yes"); }
        public void onNo(Dialog d) { calls.add("no"); }
        public void onResult(Dialog d) { calls.add("result"); }
        public void onExit() { calls.add("exit"); }
        public void onChangeLayout() { calls.add("change"); }
        public void onConfirm(Dialog d) { calls.add("confirm"); }
    }

    @Before
    public void setUp() {
        // A bare Activity is enough as host; only the sort tests build the app's own activities as
        // hosts.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        prefs = activity.getSharedPreferences("app_prefs", 0);
    }

    private static Dialog dialog() {
        // Always the most recently created dialog, so the view helpers must run after the show
        // call they target.
        return ShadowDialog.getLatestDialog();
    }

    private static <T extends View> T view(int id) {
        return dialog().findViewById(id);
    }

    private static void click(int id) {
        view(id).performClick();
        // Idling lets work that the click posted to the main looper finish before the assertions
        // run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sets the text directly, with no focus or key events.
     */
    private static void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    private static String text(int id) {
        return String.valueOf(((TextView) view(id)).getText());
    }

    private static CharSequence error(int id) {
        return ((TextView) view(id)).getError();
    }

    private void assertCalls(String... calls) {
        assertEquals(Arrays.asList(calls), rec.calls);
    }

    private String str(int id) {
        return activity.getString(id);
    }

    /** Clicks the given button in the dialog a fresh call opens, and returns what the listener heard. */
    private List<String> answer(Runnable open, int button) {
        rec.calls.clear();
        open.run();
        click(button);
        // Every answered button is expected to close its dialog, even one that sends no callback.
        assertFalse(dialog().isShowing());
        return new ArrayList<>(rec.calls);
    }

    @Test
    public void epgUrlRefusesEmptyAndHandsTheUrlOn() {
        DialogHelper.showM3uEpgDialog(activity, rec);
        click(R.id.btn_ok);
        // An empty URL sets an error on the field and keeps the dialog open.
        assertEquals(str(R.string.str_enter_epg_url), String.valueOf(error(R.id.et_epg_url)));
        assertTrue(dialog().isShowing());
        type(R.id.et_epg_url, "http://127.0.0.1/epg.xml");
        click(R.id.btn_ok);
        assertCalls("save:http://127.0.0.1/epg.xml");
        assertFalse(dialog().isShowing());
    }

    @Test
    public void instructionShowsTextAndOnlyOkAnswers() {
        // Cancel closes the instruction dialog without calling the listener; only OK answers.
        assertEquals(List.of(), answer(() -> DialogHelper.showInstructionDialog(activity, "Two screens max", rec), R.id.btn_cancel));
        assertEquals("Two screens max", text(R.id.text_instruction));
        assertEquals(List.of("ok"), answer(() -> DialogHelper.showInstructionDialog(activity, "x", rec), R.id.btn_ok));
    }

    @Test
    public void layoutTypeHandsOnEachOfTheSixLayoutsMultiScreenKnows() {
        int[] ids = {R.id.type_1, R.id.type_2, R.id.type_3, R.id.type_4, R.id.type_5, R.id.type_6};
        // Index-aligned with ids: type_1 hands on LAYOUT_TWO_SCREENS, and so on through type_6
        // with LAYOUT_SIX_SCREENS.
        int[] screens = {FlowLayout.LAYOUT_TWO_SCREENS, FlowLayout.LAYOUT_THREE_SCREENS, FlowLayout.LAYOUT_THREE_SCREENS_SECOND,
                FlowLayout.LAYOUT_FOUR_SCREENS, FlowLayout.LAYOUT_FOUR_SCREENS_SECOND, FlowLayout.LAYOUT_SIX_SCREENS};
        for (int i = 0; i < 6; i++) {
            assertEquals(List.of("select:" + screens[i]), answer(() -> DialogHelper.showLayoutTypeDialog(activity, rec), ids[i]));
        }
    }

    @Test
    public void parentalControlChecksTheStoredPassword() {
        // The dialog compares input against this stored value, so 9999 fails and 1234 passes.
        prefs.edit().putString("parental_password", "1234").commit();
        DialogHelper.showParentalControlDialog(activity, rec);
        click(R.id.btn_ok);
        assertEquals(str(R.string.str_enter_parental_password), String.valueOf(error(R.id.et_password)));
        type(R.id.et_password, "9999");
        click(R.id.btn_ok);
        assertEquals(str(R.string.str_error_incorrect_parental_password), String.valueOf(error(R.id.et_password)));
        // A wrong password only sets the field error; the listener hears nothing until the right
        // one is entered.
        assertCalls();
        type(R.id.et_password, "1234");
        click(R.id.btn_ok);
        assertCalls("success");
        assertEquals(List.of("cancel"), answer(() -> DialogHelper.showParentalControlDialog(activity, rec), R.id.btn_cancel));
    }

    @Test
    public void settingsPasscodeChecksTheConfiguredPasscode() {
        // The passcode comes from the remote config rather than app_prefs, so it is set through
        // the pref manager; 1234 is wrong here and 4321 passes.
        MyApplication.getInstance().getPrefManager().setRemoteConfig(new Gson().fromJson("{\"app_settings_passcode\":\"4321\"}", RemoteConfigModel.class));
        DialogHelper.showPasscodeDialog(activity, rec);
        click(R.id.btn_ok);
        assertEquals(str(R.string.str_enter_passcode), String.valueOf(error(R.id.et_password)));
        type(R.id.et_password, "1234");
        click(R.id.btn_ok);
        assertEquals(str(R.string.str_error_incorrect_passcode), String.valueOf(error(R.id.et_password)));
        type(R.id.et_password, "4321");
        click(R.id.btn_ok);
        assertCalls("success");
    }

    @Test
    public void installByAndInstallMethodNeedAPickAndHandItOn() {
        DialogHelper.showInstallByDialog(activity, rec);
        assertEquals("Install By", text(R.id.txtupdatetitle));
        click(R.id.btn_update);
        // Pressing the action button before picking a method shows a toast and keeps the dialog
        // up.
        assertEquals(str(R.string.str_select_any_method), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog().isShowing());
        click(R.id.ll_by_apk);
        click(R.id.btn_update);
        // The APK choice hands on method 2; in the install-method dialog below, the store choice
        // hands on 1.
        assertCalls("install:2");
        rec.calls.clear();
        DialogHelper.showInstallMethodDialog(activity, rec);
        click(R.id.ll_by_playstore);
        click(R.id.btn_update);
        assertCalls("install:1");
        assertEquals(List.of("cancel"), answer(() -> DialogHelper.showInstallMethodDialog(activity, rec), R.id.btn_cancel));
    }

    @Test
    public void restartAnswersYesAndNoWithAndWithoutText() {
        assertEquals(List.of("positive"), answer(() -> DialogHelper.showRestartDialog(activity, rec), R.id.btn_yes));
        assertEquals(List.of("negative"), answer(() -> DialogHelper.showRestartDialogWithText(activity, rec, "Restart now?"), R.id.btn_no));
        // Reads the latest dialog, which is the one answer() just opened and closed.
        assertEquals("Restart now?", text(R.id.text_exit));
    }

    @Test
    public void sdPermissionNamesTheFolderAndOpensTheFolderPicker() {
        DialogHelper.showSdPermissionDialog(activity, "/storage/1A2B-3C4D");
        assertTrue(text(R.id.text_instruction).contains("/storage/1A2B-3C4D"));
        click(R.id.btn_ok);
        // OK starts the system folder picker through ACTION_OPEN_DOCUMENT_TREE.
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void smartTvCodeRefusesEmptyAndUpperCases() {
        // An empty code sets a field error; a typed code is upper-cased before submit, so ab12
        // arrives as AB12.
        DialogHelper.showSmartTvProCodeDialog(activity, rec);
        click(R.id.btn_submit);
        assertEquals(str(R.string.str_enter_code), String.valueOf(error(R.id.et_code)));
        type(R.id.et_code, "ab12");
        click(R.id.btn_submit);
        assertCalls("submit:AB12");
        assertEquals(List.of("close"), answer(() -> DialogHelper.showSmartTvProCodeDialog(activity, rec), R.id.btn_close_app));
    }

    @Test
    public void sortByHandsOnTheTappedCodeOnly() {
        // A stored movie_sort_type of 4 preselects the Z-A row, and the latest row is hidden for
        // movie.
        prefs.edit().putInt("movie_sort_type", 4).commit();
        DialogHelper.showSortByDialog(activity, rec, "movie");
        assertTrue(view(R.id.ll_za).isSelected());
        assertEquals(View.GONE, view(R.id.ll_latest).getVisibility());
        click(R.id.btn_ok);
        // OK without a new tap sends no sort callback, even with a row preselected.
        assertCalls();
        // Tapping A-Z then OK hands on 3 and also writes it to the static
        // AppConstants.selectedSortType, which keeps its value for later tests in the same
        // process.
        assertEquals(List.of("sort:3"), answer(() -> {
            DialogHelper.showSortByDialog(activity, rec, "movie");
            click(R.id.ll_az);
        }, R.id.btn_ok));
        assertEquals(3, AppConstants.selectedSortType);
    }

    @Test
    public void sortByPreselectsFromTheHostsOwnSetting() {
        // Each host reads its own key, giving 1 default, 2 latest, 3 A-Z, 4 Z-A.
        // CategoryListActivity with series reads series_category_sort_type (2), LiveTVActivity
        // reads live_sort_type (3), LiveTVActivity247 reads channel247_sort_type (4), and
        // MovieSeriesActivity with series reads series_sort_type (1).
        prefs.edit().putInt("series_sort_type", 1).putInt("series_category_sort_type", 2).putInt("live_sort_type", 3)
                .putInt("channel247_sort_type", 4).commit();
        // The hosts are only built, not set up; the dialog is shown against them as constructed.
        DialogHelper.showSortByDialog(Robolectric.buildActivity(CategoryListActivity.class).get(), rec, "series");
        assertTrue(view(R.id.ll_latest).isSelected());
        DialogHelper.showSortByDialog(Robolectric.buildActivity(LiveTVActivity.class).get(), rec, "live");
        assertTrue(view(R.id.ll_az).isSelected());
        DialogHelper.showSortByDialog(Robolectric.buildActivity(LiveTVActivity247.class).get(), rec, "24_7");
        assertTrue(view(R.id.ll_za).isSelected());
        DialogHelper.showSortByDialog(Robolectric.buildActivity(MovieSeriesActivity.class).get(), rec, "series");
        assertTrue(view(R.id.ll_default).isSelected());
        assertEquals(View.VISIBLE, view(R.id.ll_latest).getVisibility());
        // For series the latest row is visible and labelled Recently Added.
        assertEquals("Recently Added", text(R.id.txtlatestrecentlyadded));
        // A null type still opens the dialog rather than failing.
        DialogHelper.showSortByDialog(Robolectric.buildActivity(CategoryListActivity.class).get(), rec, null);
        assertTrue(dialog().isShowing());
    }

    private static ConnectionInfoModel connection() {
        ConnectionInfoModel c = new ConnectionInfoModel();
        // Only the uid is set; the recording tests need no other connection field.
        c.setUid(7);
        return c;
    }

    @Test
    public void recordNowOpensPluginSettingsWhenThePluginIsMissing() {
        LiveChannelModel247 channel = new LiveChannelModel247();
        DialogHelper.showStartRecordingDialog(activity, channel, "News @ 9", "http://127.0.0.1/live/1.ts", connection());
        // The show title becomes a file-name stem: News @ 9 turns into News_9_, followed by a
        // suffix the test does not pin.
        assertTrue(text(R.id.et_name).startsWith("News_9_"));
        click(R.id.btn_ok);
        // Without a duration the field gets an error and nothing starts.
        assertEquals(str(R.string.dialog_duration_error), String.valueOf(error(R.id.et_duration)));
        type(R.id.et_duration, "30");
        // With no recording plugin installed, OK closes the dialog and sends the user to
        // SettingsFragmentActivity with req_tag 12, the tag the plugin-list test opens.
        click(R.id.btn_ok);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsFragmentActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(12, started.getIntExtra("req_tag", 0));
        assertFalse(dialog().isShowing());
    }

    @Test
    public void recordNowHandsTheRecordingToThePluginInOneChooser() {
        String pkg = AppConstants.RECORDING_PLUGIN_PACKAGE;
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(activity.getPackageManager()).installPackage(info);
        for (String name : new String[]{".Record", ".Share"}) {
            ResolveInfo target = new ResolveInfo();
            target.activityInfo = new ActivityInfo();
            target.activityInfo.packageName = pkg;
            target.activityInfo.name = pkg + name;
            shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("*/*"), target);
        }
        DialogHelper.showStartRecordingDialog(activity, new LiveChannelModel247(), "News", "http://127.0.0.1/live/1.ts", connection());
        // The typed name is cleaned: the colon is dropped, spaces become underscores, the
        // ampersand stays, and .mp4 is appended, giving Match_A_&_B.mp4.
        type(R.id.et_name, "Match: A & B");
        type(R.id.et_duration, "45");
        click(R.id.btn_ok);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(pkg, send.getComponent().getPackageName());
        assertEquals("Match_A_&_B.mp4", send.getStringExtra("recoding_file_name"));
        assertEquals(45, send.getIntExtra("minute", 0));
        assertEquals("http://127.0.0.1/live/1.ts", send.getStringExtra("downloadUrl"));
        assertFalse(send.getBooleanExtra("ispathotgselected", true));
        // The chooser carries exactly one initial intent, while its send intent targets the plugin
        // package.
        assertEquals(1, chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS).length);
        // Only the chooser was started; no second activity follows it.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void scheduleRecordingRefusesBadTimesAndSavesTheSchedule() throws Exception {
        // Times are typed in the dialog's dd-MM-yyyy HH:mm format; minute precision is enough
        // because every offset is whole hours.
        SimpleDateFormat f = new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.getDefault());
        long now = System.currentTimeMillis();
        LiveChannelModel channel = new LiveChannelModel();
        channel.setName("Sport 1");
        channel.setConnection_id(7);
        DialogHelper.showScheduleRecordingDialog(activity, channel, "Final", "http://127.0.0.1/live/2.ts", connection());
        // Idling lets whatever the dialog posts while opening run before the header click.
        shadowOf(Looper.getMainLooper()).idle();
        click(R.id.header_schedule_recording);
        assertEquals(View.VISIBLE, view(R.id.ll_schedule_recording_field).getVisibility());
        type(R.id.et_name, "Final");
        ((TextView) view(R.id.et_start_time)).setText(f.format(now - 3_600_000L));
        ((TextView) view(R.id.et_end_time)).setText(f.format(now + 7_200_000L));
        // A start one hour in the past puts the error on the start field.
        click(R.id.btn_ok);
        assertNotNull(error(R.id.et_start_time));
        ((TextView) view(R.id.et_start_time)).setText(f.format(now + 7_200_000L));
        ((TextView) view(R.id.et_end_time)).setText(f.format(now + 3_600_000L));
        // Start at +2 h with end at +1 h puts the error on the end field and keeps the dialog up.
        click(R.id.btn_ok);
        assertNotNull(error(R.id.et_end_time));
        assertTrue(dialog().isShowing());
        ((TextView) view(R.id.et_end_time)).setText(f.format(now + 10_800_000L));
        // Moving the end to +3 h makes both times valid, so the dialog closes and the schedule is
        // saved.
        click(R.id.btn_ok);
        assertFalse(dialog().isShowing());
        String row = null;
        // The row is written off the main thread, so the table is polled up to 50 times at 20 ms
        // intervals.
        for (int i = 0; i < 50 && row == null; i++) {
            Thread.sleep(20);
            try (Cursor c = DatabaseHelper.getInstance(activity).getReadableDatabase()
                    .rawQuery("SELECT show_name, channel_name, connection_id, status FROM recording_schedules", null)) {
                if (c.moveToFirst())
                    row = c.getString(0) + "|" + c.getString(1) + "|" + c.getLong(2) + "|" + c.getString(3);
            }
        }
        // show_name gains .mp4, channel name and connection id come from the channel, and status
        // is the pending string resource.
        assertEquals("Final.mp4|Sport 1|7|" + str(R.string.recording_panding), row);
    }

    @Test
    public void storageBrowserListsRealFoldersAndHandsTheChosenOneOn() {
        File root = Environment.getExternalStorageDirectory();
        // Passes whether the folder is created now or already exists.
        assertTrue(new File(root, "Recordings").mkdirs() || new File(root, "Recordings").isDirectory());
        DialogHelper.showStorageDialog(activity, "Recording folder", rec);
        // OK stays hidden until a folder has been entered.
        assertEquals(View.GONE, view(R.id.btn_ok).getVisibility());
        clickRow("Internal storage");
        // Entering the storage root shows its absolute path as the current folder.
        assertEquals(root.getAbsolutePath(), text(R.id.text_current_folder));
        clickRow("Recordings");
        assertEquals(new File(root, "Recordings").getAbsolutePath(), text(R.id.text_current_folder));
        click(R.id.btn_ok);
        assertCalls("folder:" + new File(root, "Recordings").getAbsolutePath());
    }

    private static void clickRow(String name) {
        RecyclerView list = view(R.id.recycler_storage);
        // A raw 1000 is a MeasureSpec of size 1000 in UNSPECIFIED mode, whose mode bits are 0. The
        // layout call then attaches the rows.
        list.measure(1000, 1000);
        list.layout(0, 0, 1000, 1000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView row = (TextView) list.getChildAt(i);
            if (row.getText().toString().equals(name)) {
                row.performClick();
                return;
            }
        }
        // Only attached rows are searched, so a row outside the laid-out area also ends here.
        throw new AssertionError("no row " + name);
    }

    @Test
    public void versionUpdateHidesRemindWhenForced() {
        // version_force_update true hides the remind button, leaving update as the only answer.
        MyApplication.getInstance().getPrefManager().setRemoteConfig(new Gson().fromJson("{\"version_message\":\"v2 is out\",\"version_force_update\":true}", RemoteConfigModel.class));
        assertEquals(List.of("update"), answer(() -> {
            DialogHelper.showVersionUpdateDialog(activity, rec);
            assertEquals("v2 is out", text(R.id.text_msg));
            assertEquals(View.GONE, view(R.id.btn_remind_me).getVisibility());
        }, R.id.btn_update));
        // Without the force flag the remind button is shown and answers remind.
        MyApplication.getInstance().getPrefManager().setRemoteConfig(new Gson().fromJson("{\"version_message\":\"v2\"}", RemoteConfigModel.class));
        assertEquals(List.of("remind"), answer(() -> DialogHelper.showVersionUpdateDialog(activity, rec), R.id.btn_remind_me));
    }

    @Test
    public void askPermissionAnswersAllowAndDeny() {
        assertEquals(List.of("allow"), answer(() -> DialogHelper.showAskPermissionDialog(activity, rec), R.id.btn_yes));
        assertEquals(List.of("deny"), answer(() -> DialogHelper.showAskPermissionDialog(activity, rec), R.id.btn_no));
    }

    @Test
    public void loadingSpinnerShowsUntilDismissed() {
        DialogHelper.showLoadingDialog(activity, "Loading channels");
        assertEquals("Loading channels", text(R.id.txt_loading));
        assertNotNull(view(R.id.lav_loading));
        // The dialog is reached through DialogHelper's static loadingDialog field, which
        // dismissLoadingDialog closes.
        assertTrue(DialogHelper.loadingDialog.isShowing());
        DialogHelper.dismissLoadingDialog();
        assertFalse(DialogHelper.loadingDialog.isShowing());
    }

    @Test
    public void rewardedVideoOfferShowsTextAndClosesOnWatch() {
        assertEquals(List.of(), answer(() -> {
            // A null listener is accepted; Watch closes the dialog with nothing recorded.
            DialogHelper.showWatchRewardedVideoDialog(activity, "Unlock VPN", "Watch a short video", null);
            assertEquals("Unlock VPN", text(R.id.text_header));
            assertEquals("Watch a short video", text(R.id.text_reward));
        }, R.id.btn_watch));
    }

    @Test
    public void recordingNoInternetIsAnOverlayAndAnswersBoth() {
        assertEquals(List.of("ok"), answer(() -> {
            DialogHelper.showRecordingNoInternetDialog(activity, "No connection", rec);
            assertEquals("No connection", text(R.id.text_instruction));
            // The window type is TYPE_APPLICATION_OVERLAY, the overlay type Android uses for
            // windows drawn above other apps.
            assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, dialog().getWindow().getAttributes().type);
        }, R.id.btn_ok));
        assertEquals(List.of("cancel"), answer(() -> DialogHelper.showRecordingNoInternetDialog(activity, "x", rec), R.id.btn_cancel));
    }

    @Test
    public void refreshWarningAnswersYesAndNo() {
        assertEquals(List.of("yes"), answer(() -> DialogHelper.showRefreshDataWarningDialog(activity, "Log out?", rec), R.id.btn_yes));
        assertEquals("Log out?", text(R.id.text_msg));
        assertEquals(List.of("no"), answer(() -> DialogHelper.showRefreshDataWarningDialog(activity, "Log out?", rec), R.id.btn_no));
    }

    @Test
    public void autoBootSavesTheChoiceBeforeAnswering() {
        assertEquals(List.of("result"), answer(() -> DialogHelper.showAutoBootDialog(activity, rec), R.id.btn_yes));
        // Yes writes auto_boot true along with the result callback; No writes false, which reading
        // with a true default proves is stored.
        assertTrue(prefs.getBoolean("auto_boot", false));
        answer(() -> DialogHelper.showAutoBootDialog(activity, rec), R.id.btn_no);
        assertFalse(prefs.getBoolean("auto_boot", true));
    }

    @Test
    public void declinePermissionAnswersYesAndNo() {
        assertEquals(List.of("yes"), answer(() -> DialogHelper.showDeclinePermissionDialog(activity, rec), R.id.btn_yes));
        assertEquals(List.of("no"), answer(() -> DialogHelper.showDeclinePermissionDialog(activity, rec), R.id.btn_no));
    }

    @Test
    public void exitMultiscreenAnswersExitAndChangeLayout() {
        assertEquals(List.of("exit"), answer(() -> DialogHelper.showExitMultiscreenDialog(activity, rec), R.id.btn_exit));
        assertEquals(List.of("change"), answer(() -> DialogHelper.showExitMultiscreenDialog(activity, rec), R.id.btn_change_layout));
    }

    @Test
    public void percentageProgressHandsOverItsViewsAndCancels() {
        // showProgressDialog returns the dialog and calls the progress onUpdate at once, handing
        // over its bar and text before any click.
        Dialog shown = DialogHelper.showProgressDialog(activity, rec);
        assertTrue(shown.isShowing());
        assertCalls("progress");
        click(R.id.btn_cancel);
        assertCalls("progress", "cancel");
        assertFalse(shown.isShowing());
    }

    @Test
    public void resumeSavesTheRememberedChoice() {
        // Start over answers negative and, with remember left unticked, stores no resume_choice.
        assertEquals(List.of("negative"), answer(() -> DialogHelper.showResumeDialog(activity, "Film", "Resume?", rec), R.id.btn_startover));
        assertNull(prefs.getString("resume_choice", null));
        assertEquals(List.of("positive"), answer(() -> {
            DialogHelper.showResumeDialog(activity, "Film", "Resume?", rec);
            // Ticking the sf_linear row before Resume stores both the remember flag and the choice
            // resume.
            click(R.id.sf_linear);
        }, R.id.btn_resume));
        assertTrue(prefs.getBoolean("remember_resume_choice", false));
        assertEquals("resume", prefs.getString("resume_choice", null));
    }

    @Test
    public void deleteConfirmAnswersBothVariants() {
        assertEquals(List.of("positive"), answer(() -> DialogHelper.showDeleteConfirmDialog(activity, "Clear cache?", rec), R.id.btn_ok));
        assertEquals("Clear cache?", text(R.id.text_instruction));
        assertEquals(List.of("negative"), answer(() -> DialogHelper.showDeleteConfirmDialog(activity, "x", rec), R.id.btn_cancel));
        // The named variant answers OK with confirm, not positive, and puts the name into its
        // text; its Cancel sends nothing.
        assertEquals(List.of("confirm"), answer(() -> DialogHelper.showDeleteConfirmWithNameDialog(activity, "a.mp4", rec), R.id.btn_ok));
        assertTrue(text(R.id.text_instruction).contains("a.mp4"));
        assertEquals(List.of(), answer(() -> DialogHelper.showDeleteConfirmWithNameDialog(activity, "a.mp4", rec), R.id.btn_cancel));
    }

    @Test
    public void deviceTypeSavesTheTappedLayout() {
        DialogHelper.showDeviceTypeDialog(activity, rec);
        // Opening writes tv_layout false right away, as reading with a true default shows, and
        // preselects the mobile row, whose label appears in the instruction text.
        assertFalse(prefs.getBoolean("tv_layout", true));
        assertTrue(view(R.id.ll_mobile).isSelected());
        assertTrue(text(R.id.text_ins).contains(str(R.string.setting_mobile_layout)));
        // Tapping TV saves tv_layout at once, before OK, which then answers ok.
        click(R.id.ll_tv);
        assertTrue(prefs.getBoolean("tv_layout", false));
        click(R.id.btn_ok);
        assertCalls("ok");
    }
}
