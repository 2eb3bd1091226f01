/*
 * Checks the home screen of MainActivity against the news API server started by AppTestRunner,
 * with every test beginning signed in through member(). Tests start the activity, then use waitFor
 * to run the main looper until the server's answers reach views, dialogs or the CacheManager, and
 * they read the screens that taps asked for through started(). Two tests change the server's
 * shared JSON data and put it back in a finally block, because every test in the JVM reads that
 * same data.
 */
package com.zenlarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zenlarel.manager.CacheManager;
import com.zenlarel.screens.MainActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import newsapi.NewsApiServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

public class HomeTest extends AppTest {
    /**
     * The value the positive buttons of both the notify dialog and the required update dialog are
     * expected to open, compared with the data string of the intent they start.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=com.zenlarel";

    @Before
    public void member() {
        signIn();
    }

    /**
     * Pops the next started intent and gives it a comparable name: the short class name when it
     * targets a component, which keeps the leading dot only for classes inside the app's package
     * (".screens.search..." but the full name for FinestWebViewActivity).
     */
    private static String started() {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        if (intent.getComponent() != null) {
            return intent.getComponent().getShortClassName();
        }
        // A chooser has no component and wraps its real intent in EXTRA_INTENT, so it reads as
        // "android.intent.action.CHOOSER android.intent.action.SEND"; a plain view intent has no
        // extra and reads as its action followed by its data string.
        Intent inner = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        return intent.getAction() + (inner != null ? " " + inner.getAction() : " " + intent.getDataString());
    }

    @Test
    public void homeShowsTabsClockLabelAndSwitchAndTheNotifyDialog() {
        MainActivity main = start(MainActivity.class, new Intent());
        TabLayout tabs = main.findViewById(R.id.sliding_tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("أهم الأخبار", ((TextView) tabs.getTabAt(0).getCustomView().findViewById(R.id.title)).getText().toString());
        assertEquals("آخر الأخبار", ((TextView) tabs.getTabAt(1).getCustomView().findViewById(R.id.title)).getText().toString());
        assertTrue(((TextView) main.findViewById(R.id.pal_time)).getText().toString().matches("\\d\\d:\\d\\d (AM|PM)"));

        TextView label = main.findViewById(R.id.upperTextView);
        // The label, the dialog and the special-news switch come from separate server answers, so
        // the wait covers all three before any assertion runs.
        waitFor(() -> label.getText().length() > 0 && ShadowDialog.getLatestDialog() != null && "1".equals(CacheManager.getInstance().getEnableSpecialNews()));
        String expected = "عاجل:افتتاح معرض الكتاب غدا     الطقس:أجواء باردة وأمطار متفرقة     ";
        assertEquals(expected, label.getText().toString());
        // The same text is also stored in the cache, and the offline restart at the end of this
        // test relies on that.
        assertEquals(expected, CacheManager.getInstance().getUpperLabel());

        AlertDialog notify = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(notify).isCancelable());
        notify.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idles the looper so anything the click posted runs before the started intent is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(STORE, shadowOf(app()).getNextStartedActivity().getDataString());

        // With the network off, the second MainActivity can only take the label from the cache
        // filled above.
        offline();
        MainActivity again = start(MainActivity.class, new Intent());
        assertEquals(expected, ((TextView) again.findViewById(R.id.upperTextView)).getText().toString());
    }

    @Test
    public void theClockStopsWhenTheScreenGoes() {
        // Kept as a controller so the test can drive the lifecycle through to destroy.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        TextView clock = main.get().findViewById(R.id.pal_time);
        main.pause().stop().destroy();
        // After the text is cleared, 21 seconds of looper time pass; any clock update still
        // scheduled after destroy would write a time back into the view.
        clock.setText("");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        assertEquals("", clock.getText().toString());
    }

    @Test
    public void requiredUpdateDialogCannotBeLeft() throws Exception {
        JsonObject version = NewsApiServer.start().data().getAsJsonObject("version");
        // Raising require from 20, the value the server normally answers, to 30 makes the app show
        // the update dialog that cannot be cancelled; the finally block puts 20 back for later
        // tests.
        version.addProperty("require", 30);
        try {
            start(MainActivity.class, new Intent());
            waitFor(() -> ShadowDialog.getLatestDialog() != null);
            AlertDialog require = (AlertDialog) ShadowDialog.getLatestDialog();
            assertFalse(shadowOf(require).isCancelable());
            require.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            assertEquals(STORE, shadowOf(app()).getNextStartedActivity().getDataString());
            // The dialog stays up after its button has opened the store, so the user cannot get
            // past it.
            assertTrue(require.isShowing());
        } finally {
            version.addProperty("require", 20);
        }
    }

    @Test
    public void menuEntriesAndButtonsOpenTheirScreens() {
        MainActivity main = start(MainActivity.class, new Intent());
        main.findViewById(R.id.editResources).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Each of the ten entries is fired through performIdentifierAction, and the started intent
        // is recorded in menu order.
        assertEquals(10, popup.getMenu().size());
        List<String> opened = new ArrayList<>();
        for (int i = 0; i < popup.getMenu().size(); i++) {
            MenuItem item = popup.getMenu().getItem(i);
            popup.getMenu().performIdentifierAction(item.getItemId(), 0);
            opened.add(started());
        }
        assertEquals(Arrays.asList(".screens.settings.SettingsActivity", ".screens.resources.CountriesActivity",
                ".screens.resources.MyResourcesActivity", "com.thefinestartist.finestwebview.FinestWebViewActivity",
                "android.intent.action.CHOOSER android.intent.action.SEND", ".screens.settings.SocialMediaActivity",
                "android.intent.action.VIEW http://api.newsportal.example/reporter/create",
                "com.thefinestartist.finestwebview.FinestWebViewActivity", "com.thefinestartist.finestwebview.FinestWebViewActivity",
                ".screens.common.WebViewFromRawActivity"), opened);

        main.findViewById(R.id.groups).performClick();
        assertEquals(".screens.groups.GroupsActivity", started());
        main.findViewById(R.id.search).performClick();
        assertEquals(".screens.news.SearchActivity", started());
        main.findViewById(R.id.ramadan).performClick();
        // Peeked before started() pops it, so its extras can still be read afterwards.
        Intent image = shadowOf(app()).peekNextStartedActivity();
        assertEquals(".screens.common.ImageActivity", started());
        assertTrue(image.getBooleanExtra("isLocal", false));
    }
}
