/*
 * Sizes and places each child from the SCREENS row for currentLayoutType: the i-th child gets the
 * i-th fraction set scaled to this view's size. setCurrentLayoutType stores the type and requests
 * a new layout, so onMeasure fixes each child's size and onLayout then places it at its fractional
 * left and top. Children beyond the row's entries are measured 0 by 0 and placed at the top-left
 * corner.
 */
package com.dorvobex.iptv.player.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * The multi-screen container: lays its screens out by the current layout type. The layout picker hands out LAYOUT_TYPE_1..6, and the multi-screen
 * screen compares them with the LAYOUT_*_SCREENS names: both describe the same six layouts.
 */
public class FlowLayout extends ViewGroup {

    public static final int LAYOUT_TWO_SCREENS = 1;
    public static final int LAYOUT_THREE_SCREENS = 2;
    public static final int LAYOUT_THREE_SCREENS_SECOND = 3;
    public static final int LAYOUT_FOUR_SCREENS = 4;
    public static final int LAYOUT_FOUR_SCREENS_SECOND = 5;
    public static final int LAYOUT_SIX_SCREENS = 6;

    public static final int LAYOUT_TYPE_1 = LAYOUT_TWO_SCREENS;
    public static final int LAYOUT_TYPE_2 = LAYOUT_THREE_SCREENS;
    public static final int LAYOUT_TYPE_3 = LAYOUT_THREE_SCREENS_SECOND;
    public static final int LAYOUT_TYPE_4 = LAYOUT_FOUR_SCREENS;
    public static final int LAYOUT_TYPE_5 = LAYOUT_FOUR_SCREENS_SECOND;
    public static final int LAYOUT_TYPE_6 = LAYOUT_SIX_SCREENS;

    /** Per layout type, each screen's left, top, width and height as parts of the whole. */
    private static final float[][][] SCREENS = {
            {},
            {{0, 0, .5f, 1}, {.5f, 0, .5f, 1}},
            {{0, 0, .5f, 1}, {.5f, 0, .5f, .5f}, {.5f, .5f, .5f, .5f}},
            {{0, 0, .5f, .5f}, {.5f, 0, .5f, .5f}, {0, .5f, 1, .5f}},
            {{0, 0, .5f, .5f}, {.5f, 0, .5f, .5f}, {0, .5f, .5f, .5f}, {.5f, .5f, .5f, .5f}},
            {{0, 0, 2 / 3f, 1}, {2 / 3f, 0, 1 / 3f, 1 / 3f}, {2 / 3f, 1 / 3f, 1 / 3f, 1 / 3f}, {2 / 3f, 2 / 3f, 1 / 3f, 1 / 3f}},
            {{0, 0, 1 / 3f, .5f}, {1 / 3f, 0, 1 / 3f, .5f}, {2 / 3f, 0, 1 / 3f, .5f},
                    {0, .5f, 1 / 3f, .5f}, {1 / 3f, .5f, 1 / 3f, .5f}, {2 / 3f, .5f, 1 / 3f, .5f}}};

    private int currentLayoutType;

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCurrentLayoutType(int layoutType) {
        currentLayoutType = layoutType;
        requestLayout();
    }

    private float[] screen(int index) {
        // Types 0, negatives and anything past 6 fall back to the empty row 0, so screen returns
        // null for every index and no child gets any area.
        float[][] screens = currentLayoutType > 0 && currentLayoutType < SCREENS.length ? SCREENS[currentLayoutType] : SCREENS[0];
        return index < screens.length ? screens[index] : null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the given sizes as its own whatever the measure mode, so the container fills what
        // the parent offers.
        int width = MeasureSpec.getSize(widthMeasureSpec), height = MeasureSpec.getSize(heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            float[] s = screen(i);
            // Fractions are truncated, not rounded: at 1920 by 1080 in type 5 the large screen is
            // (int)(2/3*1920)=1280 wide and 1080 high, and each small one 640 by 360.
            int w = s == null ? 0 : (int) (s[2] * width), h = s == null ? 0 : (int) (s[3] * height);
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l, height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            float[] s = screen(i);
            // Positions come from the laid-out size while sizes come from onMeasure; with width
            // 1001 in type 1 the second screen starts at 500 and is 500 wide, leaving the last
            // pixel column empty.
            int left = s == null ? 0 : (int) (s[0] * width), top = s == null ? 0 : (int) (s[1] * height);
            View child = getChildAt(i);
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }
}
