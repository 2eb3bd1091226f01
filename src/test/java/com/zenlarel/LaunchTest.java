/*
 * Covers app start-up and SplashActivity: the initialisers App runs, the first launch that asks
 * the server for a member token, later launches that reuse a saved token, and the two ways the
 * splash ends with an alert, a server that refuses members and a missing network. The tests tell
 * which stage the splash is in by the type of its root view: a layout holding a ProgressBar while
 * it waits, then a FullScreenVideoView. Server data changed for a test is removed again in a
 * finally block.
 */
package com.zenlarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDelegate;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.JsonPrimitive;
import com.zenlarel.screens.MainActivity;
import com.zenlarel.screens.SplashActivity;
import com.zenlarel.util.FullScreenVideoView;
import com.zenlarel.util.Util;

import newsapi.NewsApiServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class LaunchTest extends AppTest {

    private static View content(Activity activity) {
        // The first child of the content frame is the root view the activity set.
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void appStartRunsEveryInitialiser() {
        // Each initialiser is checked by one effect it leaves behind.
        assertNotNull(App.getInstance().getMediaPlayer());
        assertTrue(AppCompatDelegate.isCompatVectorFromResourcesEnabled());
        assertEquals("fonts/stc.otf", CalligraphyConfig.get().getFontPath());
        assertNotNull(com.google.firebase.iid.FirebaseInstanceId.getInstance().getToken());
    }

    @Test
    public void firstLaunchMakesATokenPlaysTheVideoAndATouchOpensHome() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
        // Confirms that the launcher entry resolves to SplashActivity and not to the home screen.
        assertEquals(SplashActivity.class.getName(),
                app().getPackageManager().queryIntentActivities(launcher, 0).get(0).activityInfo.name);
        Activity splash = start(SplashActivity.class, launcher);
        // By the time the video shows, createUser has answered and the token is saved; a length
        // over 10 tells a real token apart from short values such as "0".
        waitFor(() -> content(splash) instanceof FullScreenVideoView);
        assertTrue(Util.loadPref("UserToken").length() > 10);
        long now = SystemClock.uptimeMillis();
        // A down and an up event 50 ms apart at the same point make one tap on the video view.
        content(splash).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        content(splash).dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));

        Intent home = shadowOf(app()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // CLEAR_TASK keeps the splash from being reached again with back from home.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(splash.isFinishing());
        // Two touch events were sent, yet home must have been started only once.
        assertNull("home started once", shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void laterLaunchKeepsTheTokenAndGoesStraightToTheVideo() {
        Util.savePref("UserToken", "saved-token");
        Activity splash = start(SplashActivity.class, new Intent());
        // Asserted without waiting: with a token already saved, the video is in place as soon as
        // setup ends.
        assertTrue(content(splash) instanceof FullScreenVideoView);
        assertEquals("saved-token", Util.loadPref("UserToken"));
    }

    @Test
    public void refusedMemberGetsTheAlertAndTheSplashEnds() throws Exception {
        // With members_open set to false, the server refuses createUser; removing the key
        // afterwards gives later tests the server's usual answer.
        NewsApiServer.start().data().add("members_open", new JsonPrimitive(false));
        try {
            Activity splash = start(SplashActivity.class, new Intent());
            waitFor(() -> ShadowDialog.getLatestDialog() != null);
            AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("Sorry Please try later", ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
            alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            waitFor(splash::isFinishing);
        } finally {
            NewsApiServer.start().data().remove("members_open");
        }
    }

    @Test
    public void offlineFirstLaunchToastsThenAlertsAndTheSplashEnds() {
        offline();
        Activity splash = start(SplashActivity.class, new Intent());
        // settle is used instead of waitFor because no server answer can arrive while offline.
        settle();
        assertTrue(ShadowToast.showedToast("There is no internet connection right now please try again later"));
        // The splash is still on its waiting layout, since no token came.
        assertTrue(((ViewGroup) content(splash)).getChildAt(0) instanceof ProgressBar);
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Sorry Please try later", ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        // The splash stays alive until the alert's button is pressed.
        assertFalse(splash.isFinishing());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(splash::isFinishing);
        // A failed first launch leaves the token preference as "0".
        assertEquals("0", Util.loadPref("UserToken"));
    }
}
