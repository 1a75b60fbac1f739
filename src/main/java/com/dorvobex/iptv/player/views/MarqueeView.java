/*
 * Single-line text set to marquee with a repeat limit of -1, which TextView treats as repeating
 * forever.
 */
package com.dorvobex.iptv.player.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** One-line ticker text that scrolls endlessly once started. */
public class MarqueeView extends AppCompatTextView {

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
    }

    public void startScroll() {
        // TextView runs a marquee only while the view is selected or focused, so selecting it
        // starts the scroll without taking focus.
        setSelected(true);
    }
}
