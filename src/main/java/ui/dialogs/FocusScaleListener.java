/*
 * Scales target and ignores the view it is told about, so it can be set on one view while
 * enlarging another.
 */
package ui.dialogs;

import android.view.View;

/**
 * Scales a view up while it has focus and back to normal size when focus leaves.
 */
public class FocusScaleListener implements View.OnFocusChangeListener {

    private final View target;
    private final float scale;

    public FocusScaleListener(View target, float scale) {
        this.target = target;
        this.scale = scale;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Losing focus always returns the scale to 1.0, not to any scale the target had before;
        // with a scale of 1.1, a focused tile grows by a tenth.
        float s = hasFocus ? scale : 1.0f;
        target.setScaleX(s);
        target.setScaleY(s);
    }
}
