/*
 * Once setLoop(true) is called, moving right from the last item selects the first and moving left
 * from the first selects the last; otherwise focus moves as in HorizontalGridView.
 */
package com.dorvobex.iptv.player.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.leanback.widget.HorizontalGridView;

/** A leanback row whose focus can wrap from the last item to the first and back. */
public class LiveHorizontalGridView extends HorizontalGridView {
    private boolean loop;

    public LiveHorizontalGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    @Override
    public View focusSearch(View focused, int direction) {
        int count = getAdapter() == null ? 0 : getAdapter().getItemCount();
        // With no adapter or a single item there is nothing to wrap to, so the base search runs.
        if (loop && count > 1) {
            if (direction == View.FOCUS_RIGHT && getSelectedPosition() == count - 1) {
                setSelectedPosition(0);
                // Returning the focused view keeps focus inside the grid, while
                // setSelectedPosition moves the selection to the other end.
                return focused;
            }
            if (direction == View.FOCUS_LEFT && getSelectedPosition() == 0) {
                setSelectedPosition(count - 1);
                return focused;
            }
        }
        return super.focusSearch(focused, direction);
    }
}
