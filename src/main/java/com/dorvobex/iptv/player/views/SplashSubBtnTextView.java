/*
 * A text view whose one setter puts text, gravity and a square top icon in place. The three
 * constructors pass straight to the parent, so it can be made in code or inflated from XML, with
 * or without a default style.
 */
package com.dorvobex.iptv.player.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

/**
 * A button-like text with its icon above the text.
 */
public class SplashSubBtnTextView extends AppCompatTextView {

    public SplashSubBtnTextView(Context context) {
        super(context);
    }

    public SplashSubBtnTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SplashSubBtnTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTextWithIcon(String text, int gravity, int drawableRes, int iconSize) {
        setText(text);
        setGravity(gravity);
        Drawable icon = ContextCompat.getDrawable(getContext(), drawableRes);
        // When the resource yields no drawable, no bounds are set, and the null passed below
        // clears any top icon already shown.
        if (icon != null) {
            icon.setBounds(0, 0, iconSize, iconSize);
        }
        setCompoundDrawables(null, icon, null, null);
    }
}
