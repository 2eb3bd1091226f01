package com.zenlarel;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.zenlarel.manager.CacheManager;
import com.zenlarel.model.UserToken;
import com.zenlarel.util.Util;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * What the tests share: a fresh cache, the stand-in's answers waited for on the main looper, the
 * screens a test's taps start, and the network switched off.
 */
@RunWith(AppTestRunner.class)
public abstract class AppTest {

    @Before
    public void freshCache() {
        // CacheManager is a static singleton, so without this one test's cached news, label or
        // switch would leak into the next test's offline starts.
        CacheManager.getInstance().clearAll();
    }

    /** Runs the main looper until the condition holds; the stand-in answers on Volley's threads. */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline is 10 s of wall time, because Volley's threads run on real time, not the
        // paused looper clock.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idle before each check so callbacks posted to the main looper have run before the
            // condition is read.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // Fails only after a check has already missed, so a condition that holds on the last
            // pass still passes.
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                // Gives Volley's worker threads time to finish and post their answers.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits a moment for answers that should not come, or that change nothing the test sees. */
    public static void settle() {
        long end = System.currentTimeMillis() + 700;
        // The condition is time alone, so this always takes the full 700 ms while still idling the
        // looper.
        waitFor(() -> System.currentTimeMillis() > end);
    }

    public static android.app.Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A member made at the stand-in, as SplashActivity would, and saved as the app's token. */
    public static void signIn() {
        // A one-slot array so the listener can write to it; null means no answer has arrived yet.
        String[] token = new String[1];
        new com.zenlarel.Operators.Operator().createUser(new com.zenlarel.Operators.Operator.OnServerResponseListener<UserToken>() {
            @Override
            public void onSuccess(UserToken result) {
                token[0] = result.getToken();
            }

            @Override
            public void onError(Exception error) {
                // Stores a non-null text so the wait ends; the test then runs with this text saved
                // as the token rather than hanging.
                token[0] = "error " + error;
            }
        });
        waitFor(() -> token[0] != null);
        // The key is "UserToken", the same one the tests read back through Util.loadPref.
        Util.savePref(UserToken.class.getSimpleName(), token[0]);
    }

    public static void offline() {
        ConnectivityManager manager = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the app takes the offline path.
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    public static void online() {
        ConnectivityManager manager = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        // setup() takes the screen through create, start and resume, so it is visible and its
        // first requests are already sent.
        return controller.setup().get();
    }

    /** The screen the last tap asked for, started as Android would start it. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Class<T> type) {
        // getNextStartedActivity removes the intent from the queue, so each started screen can be
        // taken only once.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue("started " + intent, intent != null && intent.getComponent() != null
                && intent.getComponent().getClassName().equals(type.getName()));
        return start(type, intent);
    }
}
