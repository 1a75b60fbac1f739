/*
 * Shows the date as weekday, two-digit day, short month name and four-digit year.
 */
package com.dorvobex.iptv.player.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextClock;

/** Today's date, kept current by TextClock. */
public class WDate extends TextClock {
    public WDate(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both formats are the same, so the system's 12/24-hour choice never changes the date
        // text.
        setFormat12Hour("EEE, dd MMM yyyy");
        setFormat24Hour("EEE, dd MMM yyyy");
    }
}
