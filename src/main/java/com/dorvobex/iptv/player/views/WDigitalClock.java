/*
 * Shows the time of day in the style that the device's 12/24-hour setting selects.
 */
package com.dorvobex.iptv.player.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextClock;

/** The time of day, kept current by TextClock. */
public class WDigitalClock extends TextClock {
    public WDigitalClock(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 12-hour mode shows hours, minutes and the AM/PM marker, for example 02:05 PM; 24-hour
        // mode shows 14:05.
        setFormat12Hour("hh:mm a");
        setFormat24Hour("HH:mm");
    }
}
