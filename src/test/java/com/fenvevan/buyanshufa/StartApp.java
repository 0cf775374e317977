package com.fenvevan.buyanshufa;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app as Android would: the launcher intent of the package, the splash screen, then the activity it starts.
 * Prints each screen's visible views with their texts and saves a PNG of each under target/screens.
 * Run with scripts/start.sh.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent launch = org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.fenvevan.buyanshufa");
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        show(splash);
        Dialog consent = ShadowDialog.getLatestDialog();
        if (consent != null && consent.isShowing()) {
            System.out.println("=== " + consent.getClass().getSimpleName());
            print(consent.getWindow().getDecorView(), 0);
            System.out.println("(tapping 同意)");
            consent.findViewById(R.id.tv_dialog_ok).performClick();
        }
        Intent next = null;
        for (int i = 0; i < 200 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(50);
            next = shadowOf(splash).getNextStartedActivity();
        }
        if (next == null) {
            System.out.println("The splash screen started no other screen.");
            return;
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
        shadowOf(Looper.getMainLooper()).idle();
        show(controller.get());
    }

    static void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("=== " + activity.getClass().getSimpleName());
        print(root, 0);
        File dir = new File("target/screens");
        dir.mkdirs();
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File(dir, activity.getClass().getSimpleName() + ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("(screen saved to " + png.getPath() + ")");
        }
    }

    static void print(View view, int depth) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < depth; i++) {
            line.append("  ");
        }
        line.append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException ignored) {
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), depth + 1);
            }
        }
    }
}
