/*
 * Two listener interfaces kept apart from DialogListeners: OnCancelCallback, which UrlDialog calls
 * after its Close button dismisses it, and ChannelSelectionListener, which reports a category id
 * or a channel.
 */
package ui.dialogs;

import com.dorvobex.iptv.player.models.LiveChannelWithEpgModel;

/**
 * Callbacks that are not DialogHelper's: the URL dialog's cancel and the multi-screen channel pick.
 */
public class DialogCallbacks {

    public interface OnCancelCallback {
        void onCancel();
    }

    public interface ChannelSelectionListener {
        void onCategoryClick(String catId);

        void onChannelClick(LiveChannelWithEpgModel liveChannelWithEpgModel);
    }
}
