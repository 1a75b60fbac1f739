/*
 * Builds a full-screen dialog with one line of text showing url and one close button, and shows it
 * from the constructor, since the class exposes no other way to show it.
 */
package ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.apks.realmpurple.sport.R;

/**
 * Shows a web address to open on another device, for TVs without a browser. It shows itself when
 * created; Close dismisses it and reports onCancel. The flags, extra and request code are the
 * caller's own and do not change what is shown.
 */
public class UrlDialog {

    private final Dialog dialog;

    public UrlDialog(Context context, String url, boolean flag, Object extra, int requestCode,
                     DialogCallbacks.OnCancelCallback callback, boolean cancelable) {
        dialog = new Dialog(context, R.style.ThemeDialog);
        dialog.setContentView(R.layout.dialog_url);
        // cancelable decides whether Back or an outside tap may close it; that route dismisses the
        // dialog without calling callback.
        dialog.setCancelable(cancelable);
        ((TextView) dialog.findViewById(R.id.text_url)).setText(url);
        dialog.findViewById(com.fof.android.vlcplayer.R.id.btn_cancel).setOnClickListener(v -> {
            // The dialog is dismissed before the callback, so the callback runs with it already
            // gone; a null callback is allowed.
            dialog.dismiss();
            if (callback != null)
                callback.onCancel();
        });
        // Set before show, so the window fills the screen instead of wrapping its content.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.show();
    }

    /** The dialog asks for no permission, so there is nothing to resume. */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
