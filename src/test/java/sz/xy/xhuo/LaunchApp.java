/*
 * Starts the backend server, builds the home activity through its full lifecycle and lets queued
 * main-looper work run. It then paints the window's view tree into a bitmap the size of the decor
 * view. If a dialog is showing, the picture is dimmed and the dialog's own view tree is drawn
 * centred over it, so the image matches what a person would see. The visible texts of the screen,
 * then of the dialog, are printed in tree order, and the PNG is written under target.
 */
package sz.xy.xhuo;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import sz.xy.xhuo.view.home.MainActivity;

/**
 * The start: runs the app as its users meet it, with Robolectric as the host and the stand-in
 * server running. Launches the launcher activity, writes target/screenshot.png (with any dialog
 * on top) and prints the visible texts. Run: mvn -B test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        StandIn.start();
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling the main looper lets work posted during launch, including any dialog shown after
        // startup, finish before the screen is drawn and read.
        ShadowLooper.idleMainLooper();
        View root = a.getWindow().getDecorView();
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        root.draw(canvas);
        dump(root);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View d = dialog.getWindow().getDecorView();
            // Alpha 100 of 255 in black darkens everything already drawn, so the dialog drawn next
            // stands out.
            canvas.drawColor(Color.argb(100, 0, 0, 0));
            canvas.save();
            // Centres the dialog on the screen bitmap: on a 720x1280 bitmap a 600x400 dialog is
            // shifted by 60 and 440 pixels. The save and restore around the draw keep this shift
            // from affecting any later drawing.
            canvas.translate((bmp.getWidth() - d.getWidth()) / 2f, (bmp.getHeight() - d.getHeight()) / 2f);
            d.draw(canvas);
            canvas.restore();
            System.out.println("-- dialog --");
            dump(d);
        }
        try (OutputStream out = new FileOutputStream("target/screenshot.png")) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/screenshot.png " + bmp.getWidth() + "x" + bmp.getHeight());
    }

    /**
     * Walks the tree depth first. A view that is invisible or gone is skipped together with all of
     * its children, and only non-empty texts are printed.
     */
    private static void dump(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i));
            }
        }
    }
}
