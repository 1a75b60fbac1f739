/*
 * Groups small callback interfaces as nested types, so one import names them all. Most methods
 * receive the Dialog that raised them, leaving the listener to dismiss it or keep it open. The
 * interfaces hold no state.
 */
package ui.dialogs;

import android.app.Dialog;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The listeners DialogHelper reports to, one per kind of dialog.
 */
public class DialogListeners {

    public interface M3uEpgListener {
        void onCancel(Dialog dialog);

        void onSave(Dialog dialog, String url);
    }

    public interface InstructionListener {
        void onOk();
    }

    public interface LayoutTypeListener {
        void onSelect(int layoutType);
    }

    public interface PasscodeListener {
        void onSuccess(Dialog dialog);

        void onCancel(Dialog dialog);
    }

    public interface InstallByListener {
        void onCancel(Dialog dialog);

        void onInstall(Dialog dialog, int method);
    }

    public interface DialogActionListener {
        void onPositive(Dialog dialog);

        void onNegative(Dialog dialog);
    }

    public interface SmartTvListener {
        void onClose(Dialog dialog);

        void onSubmit(Dialog dialog, String code);
    }

    public interface SortListener {
        void onSort(Dialog dialog, int sortType);
    }

    /**
     * AppUtils.showStoragePicker calls onSelect after saving the path and showing it, and skips
     * the call when the listener is null.
     */
    public interface StorageListener {
        void onSelect(String path);
    }

    public interface VersionUpdateListener {
        void onRemindLater(Dialog dialog);

        void onUpdate(Dialog dialog);
    }

    public interface PermissionListener {
        void onAllow(Dialog dialog);

        void onDeny(Dialog dialog);
    }

    public interface NoInternetListener {
        void onOk(Dialog dialog);

        void onCancel(Dialog dialog);
    }

    public interface ConfirmListener {
        void onYes(Dialog dialog);

        void onNo(Dialog dialog);
    }

    public interface AutoBootListener {
        void onResult(Dialog dialog);
    }

    public interface DeclinePermissionListener {
        void onYes(Dialog dialog);

        void onNo(Dialog dialog);
    }

    public interface ExitMultiscreenListener {
        void onExit();

        void onChangeLayout();
    }

    /**
     * onUpdate hands over the dialog's own progress bar and label, so the listener drives the
     * progress the dialog shows.
     */
    public interface ProgressListener {
        void onUpdate(Dialog dialog, ProgressBar progressBar, TextView textView);

        void onCancel(Dialog dialog);
    }

    public interface DeleteConfirmListener {
        void onConfirm(Dialog dialog);
    }

    public interface DeviceTypeListener {
        void onOk(Dialog dialog);
    }
}
