/*
 * Centred, focusable and clickable text view whose setData loads a drawable resource, sizes it
 * square and places it above the label.
 */
package com.dorvobex.iptv.player.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

/** Dashboard tile: an icon over its label, focusable and clickable. */
public class MastermindDashboardTextView extends AppCompatTextView {

    public MastermindDashboardTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setFocusable(true);
        setClickable(true);
    }

    // iconSizePx 0 keeps the drawable's own size.
    public void setData(String label, int textSizeSp, int drawableRes, int iconSizePx) {
        setText(label);
        // setTextSize with a plain number uses sp units.
        setTextSize(textSizeSp);
        Drawable icon = ContextCompat.getDrawable(getContext(), drawableRes);
        int size = iconSizePx > 0 ? iconSizePx : icon.getIntrinsicWidth();
        // Both sides take size, so with iconSizePx 0 the height follows the intrinsic width; the
        // bounds must be set first because setCompoundDrawables draws with the bounds already on
        // the drawable.
        icon.setBounds(0, 0, size, size);
        setCompoundDrawables(null, icon, null, null);
    }
}
