/*
 * Catches up and down moves at the list ends in focusSearch, selects the opposite end row itself
 * and keeps focus in the grid.
 */
package com.dorvobex.iptv.player.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.leanback.widget.VerticalGridView;

/** The live channel list: a leanback grid whose focus can wrap from the last row to the first and back. */
public class LiveVerticalGridView extends VerticalGridView {
    private boolean loop;

    public LiveVerticalGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    @Override
    public View focusSearch(View focused, int direction) {
        // No adapter counts as zero rows, and a list of one row never wraps.
        int count = getAdapter() == null ? 0 : getAdapter().getItemCount();
        if (loop && count > 1) {
            if (direction == View.FOCUS_DOWN && getSelectedPosition() == count - 1) {
                setSelectedPosition(0);
                // Returning the focused view keeps focus from leaving the grid; with 5 rows, DOWN
                // on row 4 selects row 0.
                return focused;
            }
            if (direction == View.FOCUS_UP && getSelectedPosition() == 0) {
                setSelectedPosition(count - 1);
                return focused;
            }
        }
        return super.focusSearch(focused, direction);
    }
}
