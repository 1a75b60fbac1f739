/*
 * Launches the dashboard activity on a seeded account under Robolectric with native graphics. It
 * then forces the window to a 960 by 540 layout, prints the visible texts and image descriptions
 * depth-first, and saves a PNG of what was drawn. The shared panel held by DashSeed is stopped
 * after the run.
 */
package com.dorvobex.iptv.player;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvobex.iptv.player.activities.DashBoardActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import app.dashboard.DashSeed;

/** The start: DashBoardActivity (the launcher) on a seeded account; prints what the screen shows and
 *  writes target/screen.png. -Ddashboard=SimpleClassName picks another dashboard look. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class StartTest {

    @After
    public void stop() {
        // Stops the panel kept in DashSeed's static field after every test, whether it passed or
        // failed, so it does not stay running for the next one.
        DashSeed.panel.stop();
    }

    @Test
    public void start() throws Exception {
        // Without -Ddashboard the property is null and is passed on as is, leaving the choice of
        // look to DashSeed.start.
        DashBoardActivity activity = DashSeed.start(System.getProperty("dashboard"), DashSeed.seed(DashSeed.CONFIG, ""));
        View root = activity.getWindow().getDecorView();
        // The decor view is measured and laid out by hand at exactly 960x540, which matches the
        // configured w960dp-h540dp mdpi screen at one pixel per dp, so the drawing below has real
        // sizes.
        root.measure(View.MeasureSpec.makeMeasureSpec(960, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(540, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 960, 540);
        print(root);
        Bitmap bitmap = Bitmap.createBitmap(960, 540, Bitmap.Config.ARGB_8888);
        // Drawing the root onto a Canvas backed by the bitmap captures the whole view tree; the
        // quality of 100 has no effect on the lossless PNG format.
        root.draw(new Canvas(bitmap));
        // The target directory must already exist, otherwise FileOutputStream throws and the test
        // fails.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void print(View view) {
        // isShown is false if this view or any ancestor is not visible, so hidden subtrees are
        // skipped whole.
        if (!view.isShown()) return;
        // Empty texts print nothing, and an ImageView prints only its content description in
        // brackets, so the output reads like the screen.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ImageView && view.getContentDescription() != null) {
            System.out.println("[" + view.getContentDescription() + "]");
        }
        // Children are visited in index order, so lines come out in depth-first tree order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
