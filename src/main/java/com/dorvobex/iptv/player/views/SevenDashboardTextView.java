/*
 * Builds a dashboard tile from code: setup sets the label, its gravity and a square icon drawn
 * above the text, sized to the given number of pixels.
 */
package com.dorvobex.iptv.player.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

/** Dashboard tile: an icon over its label, focusable and clickable. */
public class SevenDashboardTextView extends AppCompatTextView {

    public SevenDashboardTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
        setClickable(true);
    }

    public void setup(String label, int gravity, int drawableRes, int iconSizePx) {
        setText(label);
        setGravity(gravity);
        Drawable icon = ContextCompat.getDrawable(getContext(), drawableRes);
        // setCompoundDrawables draws a drawable at its own bounds, so they are set here; without
        // them the icon would take up no space.
        icon.setBounds(0, 0, iconSizePx, iconSizePx);
        setCompoundDrawables(null, icon, null, null);
    }
}
