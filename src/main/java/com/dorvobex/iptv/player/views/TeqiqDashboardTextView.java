/*
 * A dashboard tile laid out as a row. The constructor centres content vertically and makes the
 * tile focusable and clickable; setItem fills in the label, the text size and a square icon on the
 * left.
 */
package com.dorvobex.iptv.player.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

/** Dashboard tile: an icon before its label, focusable and clickable. */
public class TeqiqDashboardTextView extends AppCompatTextView {

    public TeqiqDashboardTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        setFocusable(true);
        setClickable(true);
    }

    public void setItem(String label, int textSizeSp, int drawableRes, int iconSizePx) {
        setText(label);
        // The one-argument setTextSize reads the value as scaled pixels, so 18 gives 18sp.
        setTextSize(textSizeSp);
        Drawable icon = ContextCompat.getDrawable(getContext(), drawableRes);
        icon.setBounds(0, 0, iconSizePx, iconSizePx);
        setCompoundDrawables(icon, null, null, null);
    }
}
