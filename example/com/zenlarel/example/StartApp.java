/*
 * Drives the app under Robolectric as one JUnit test. start resolves the launcher activity through
 * the package manager, builds it with launch, and polls with idle until the content frame's first
 * child is a VideoView. It touches that view, builds the activity the app then started, and lets
 * it settle. print walks the visible views and any showing dialog to standard output. The final
 * decor view is drawn into a bitmap and written as PNG; native graphics mode makes draw produce
 * real pixels.
 */
package com.zenlarel.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenlarel.AppTestRunner;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: Robolectric plays the device. The launcher activity of the manifest starts, the intro
 * video is skipped by a touch, and the screen reached is printed and saved as target/screen.png.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // get(0) takes the first match, so an app whose manifest has no launcher activity makes
        // this throw IndexOutOfBoundsException.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
        Activity activity = launch(info.activityInfo.name, launcher);
        View content = null;
        // Polls at most 300 rounds of at least 50 ms each, roughly 15 seconds plus idling time,
        // and stops early once the content frame's first child is a VideoView; content keeps
        // whatever the last round found.
        for (int i = 0; i < 300 && !(content instanceof android.widget.VideoView); i++) {
            idle(50);
            content = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        }
        print(activity);
        // If no VideoView appeared, no skip is attempted and the screenshot shows the first
        // activity.
        if (content instanceof android.widget.VideoView) {
            long now = SystemClock.uptimeMillis();
            // Only an ACTION_DOWN at (10,10) is sent. Robolectric records the activity the app
            // starts in response rather than running it, so the next lines fetch that intent and
            // build the activity by hand. If the touch starts nothing, next is null and the test
            // fails there.
            content.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            activity = launch(next.getComponent().getClassName(), next);
            // Forty idle rounds give the new screen about two seconds of wall time for answers
            // from other threads. idleFor then moves the main looper's clock ahead by one second
            // so delayed posts run too.
            for (int i = 0; i < 40; i++) {
                idle(50);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            print(activity);
        }
        View root = activity.getWindow().getDecorView();
        // The size comes from the laid-out decor view; a width or height of 0 makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must already exist
        // or FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/screen.png");
    }

    private static Activity launch(String name, Intent intent) throws ClassNotFoundException {
        // setup() runs create, start, postCreate, resume and visible, so the returned activity has
        // laid-out views. asSubclass throws ClassCastException when the name is not an Activity.
        return Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
    }

    /** Lets the app's main thread run while the news API stand-in answers on other threads. */
    private static void idle(long millis) throws InterruptedException {
        // The idle before the sleep runs what is queued now; the idle after it runs what other
        // threads posted during the sleep.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(millis);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getName() + " \"" + activity.getTitle() + "\"");
        printTexts(activity.getWindow().getDecorView(), "  ");
        // getLatestDialog is the last dialog shown anywhere in the process, possibly by an earlier
        // activity, hence the isShowing check.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("  -- dialog");
            printTexts(dialog.getWindow().getDecorView(), "    ");
        }
    }

    private static void printTexts(View view, String indent) {
        // Returns at views that are not shown or have no on-screen rectangle, so the children of a
        // hidden branch are skipped too.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        // Empty texts are skipped; TextView subclasses such as Button and EditText are printed as
        // well.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
