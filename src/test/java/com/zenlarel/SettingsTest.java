/*
 * Drives the settings screens through Robolectric, with a member signed in before each test. One
 * test clicks every settings row and records what each click starts. Two tests flip the
 * urgent-news switch and compare three things: the saved preference, the visibility of the
 * per-channel row and the member's enabled_notification flag as the server reports it. The last
 * test turns push for one channel on and off in the per-channel list. enabledAtServer reads the
 * flag back from the server through Operator, so those assertions check the server's state rather
 * than what the screen shows.
 */
package com.zenlarel;

import static com.zenlarel.NewsListTest.count;
import static com.zenlarel.NewsListTest.text;
import static com.zenlarel.ResourcesTest.atServer;
import static com.zenlarel.ResourcesTest.filter;
import static com.zenlarel.ResourcesTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.zenlarel.Operators.Operator;
import com.zenlarel.model.Member;
import com.zenlarel.screens.settings.MyResourcesNotificationActivity;
import com.zenlarel.screens.settings.SettingsActivity;
import com.zenlarel.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class SettingsTest extends AppTest {

    @Before
    public void member() {
        signIn();
    }

    /**
     * Asks the server for the current member through Operator.getMember and returns its
     * notification flag. The list only carries the result out of the callback, and an error is
     * rethrown as AssertionError to fail the test.
     */
    private static boolean enabledAtServer() {
        ArrayList<Member> answer = new ArrayList<>();
        new Operator().getMember(new Operator.OnServerResponseListener<Member>() {
            @Override
            public void onSuccess(Member result) {
                answer.add(result);
            }

            @Override
            public void onError(Exception error) {
                throw new AssertionError(error);
            }
        });
        // The answer can arrive after getMember returns, so this waits for the callback; without
        // the wait, get(0) could throw on an empty list.
        waitFor(() -> !answer.isEmpty());
        return answer.get(0).getEnabled_notification();
    }

    @Test
    public void rowsOpenTheirScreensAndLinks() {
        SettingsActivity settings = start(SettingsActivity.class, new Intent());
        // The expected text is fixed, so this assertion must change whenever the app's version
        // does.
        assertEquals("v1.8.0(28)", ((TextView) settings.findViewById(R.id.version)).getText().toString());
        List<String> opened = new ArrayList<>();
        // Rows are clicked in this order, and after each click the next started intent is taken. A
        // row that starts nothing leaves a null intent and throws here; a row that starts two
        // shifts every later entry against the expected list.
        for (int id : new int[]{R.id.changeResourcesLinear, R.id.myResourcesNotification, R.id.contactUs, R.id.faq,
                R.id.facebookName, R.id.twitterName, R.id.instgramName, R.id.rateUs, R.id.suggestAddresource}) {
            settings.findViewById(id).performClick();
            Intent intent = shadowOf(app()).getNextStartedActivity();
            // An explicit intent is recorded by its short class name, e.g.
            // ".screens.resources.CountriesActivity" for a class inside the app's package. An
            // implicit one is recorded as action and data, e.g. "android.intent.action.SENDTO
            // mailto:…".
            opened.add(intent.getComponent() != null ? intent.getComponent().getShortClassName() : intent.getAction() + " " + intent.getDataString());
        }
        // The faq row opens the in-app web view activity, which lies outside the app's package and
        // so keeps its full name. The social, store and form rows hand their URL to ACTION_VIEW.
        assertEquals(Arrays.asList(".screens.resources.CountriesActivity", ".screens.settings.MyResourcesNotificationActivity",
                "android.intent.action.SENDTO mailto:info@newsportal.example", "com.thefinestartist.finestwebview.FinestWebViewActivity",
                "android.intent.action.VIEW https://web.facebook.com/exampleapp/", "android.intent.action.VIEW https://mobile.twitter.com/exampleapp",
                "android.intent.action.VIEW https://www.instagram.com/exampleapp/",
                "android.intent.action.VIEW https://play.google.com/store/apps/details?id=com.zenlarel",
                "android.intent.action.VIEW https://goo.gl/forms/FORM_ID"), opened);
    }

    @Test
    public void urgentSwitchUpdatesTheMemberSavesItAndShowsTheRow() {
        SettingsActivity settings = start(SettingsActivity.class, new Intent());
        Switch urgent = settings.findViewById(R.id.urgentNewsNotifications);
        View row = settings.findViewById(R.id.myResourcesNotification);
        // A freshly signed-in member starts with urgent notifications off, so the switch is
        // unchecked and the per-channel row is gone.
        assertFalse(urgent.isChecked());
        assertEquals(View.GONE, row.getVisibility());

        urgent.setChecked(true);
        // The preference holds the strings "1" and "0", not booleans. The test waits for the saved
        // value before it checks the row and the server.
        waitFor(() -> "1".equals(Util.loadPref("urgentNotifications")));
        assertEquals(View.VISIBLE, row.getVisibility());
        assertTrue(enabledAtServer());

        urgent.setChecked(false);
        waitFor(() -> "0".equals(Util.loadPref("urgentNotifications")));
        assertEquals(View.GONE, row.getVisibility());
        assertFalse(enabledAtServer());
    }

    @Test
    public void theServersStateSetsTheSwitchAndAFailureRevertsIt() {
        // Seeds a local "1" that disagrees with the server, where this member's flag is off. The
        // screen must take the server's value: the switch ends unchecked and the preference is
        // rewritten to "0".
        Util.savePref("urgentNotifications", "1");
        SettingsActivity settings = start(SettingsActivity.class, new Intent());
        Switch urgent = settings.findViewById(R.id.urgentNewsNotifications);
        waitFor(() -> !urgent.isChecked() && "0".equals(Util.loadPref("urgentNotifications")));

        // With the network off the update cannot succeed, so after settle the switch must have
        // been turned back to unchecked.
        offline();
        urgent.setChecked(true);
        settle();
        assertFalse(urgent.isChecked());
        online();
        // Back online, the server still reports false, which shows the failed attempt changed
        // nothing there.
        assertFalse(enabledAtServer());
    }

    @Test
    public void pushPerChannelTurnsOnAndOffAtTheServerWithFilter() {
        MyResourcesNotificationActivity push = start(MyResourcesNotificationActivity.class, new Intent());
        RecyclerView list = push.findViewById(R.id.recycler_view);
        // The count and the expected texts come from the data the news API stub serves, so they
        // change with that data.
        waitFor(() -> count(list) == 11);
        assertEquals("فلسطين", text(list, 0, R.id.name));
        assertEquals("تفعيل الإشعارات", text(list, 2, R.id.button));
        tap(list, "وكالة وفا", "إيقاف الإشعارات");
        // After the first tap, channel 1 reports push on at the server; the second tap turns it
        // off again.
        assertTrue(atServer(1).isNotify());
        tap(list, "وكالة وفا", "تفعيل الإشعارات");
        assertFalse(atServer(1).isNotify());
        filter(push, list, "وفا", 1);
    }
}
