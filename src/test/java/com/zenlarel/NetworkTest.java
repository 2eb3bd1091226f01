/*
 * Drives Communicator and Operator directly against the server and collects their callbacks in the
 * answers and errors lists. Each request is followed by answer(), which runs the looper until some
 * callback has arrived, fails if an error came, and removes the oldest answer, so requests are
 * checked one at a time in the order they were sent. The file also covers cancelled and offline
 * requests, an unknown token, and the URL, date and text helpers.
 */
package com.zenlarel;

import static com.zenlarel.ResourcesTest.atServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.volley.NoConnectionError;
import com.zenlarel.Communicator.Communicator;
import com.zenlarel.Operators.Operator;
import com.zenlarel.model.NewsItem;
import com.zenlarel.util.Link;
import com.zenlarel.util.MapQuery;
import com.zenlarel.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class NetworkTest extends AppTest {
    /**
     * JUnit builds a new instance for each test, so both lists start empty.
     */
    private final List<Object> answers = new ArrayList<>();
    private final List<Object> errors = new ArrayList<>();
    /**
     * The token signIn saved, used to build member URLs.
     */
    private String token;

    @Before
    public void member() {
        signIn();
        token = Util.loadPref("UserToken");
    }

    /**
     * Takes alternating keys and values, so form("channel_id", "5") gives {channel_id=5}; an odd
     * count throws ArrayIndexOutOfBoundsException on the last key.
     */
    private static HashMap<String, String> form(String... pairs) {
        HashMap<String, String> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1]);
        }
        return map;
    }

    private Object answer() {
        // Waits for any callback at all, so an error fails the test with the errors listed instead
        // of timing out.
        waitFor(() -> answers.size() + errors.size() > 0);
        assertEquals(errors.toString(), 0, errors.size());
        return answers.remove(0);
    }

    private <T> Operator.OnServerResponseListener<T> operatorListener() {
        return new Operator.OnServerResponseListener<T>() {
            @Override
            public void onSuccess(T result) {
                answers.add(result);
            }

            @Override
            public void onError(Exception error) {
                errors.add(error);
            }
        };
    }

    @Test
    public void everyVerbReachesTheServerWithItsFormParams() throws Exception {
        Communicator net = Communicator.getInstance();
        net.get(app(), Link.version, form(), answers::add, errors::add);
        // The server's usual require value, which HomeTest raises to 30 for the update dialog.
        assertEquals(20, ((JSONObject) answer()).getInt("require"));
        net.post(app(), Link.followChannel(token), form("channel_id", "5"), answers::add, errors::add);
        assertEquals("done", ((JSONObject) answer()).getString("msg"));
        // The follow is confirmed through the server's own data for channel 5, not only by the
        // reply.
        assertTrue(atServer(5).isSelected());
        net.put(app(), Link.updateMember(token), form("enabled_notification", "1", "platform", "android", "firebase_token", "t"), answers::add, errors::add);
        assertTrue(((JSONObject) answer()).getJSONObject("member").getBoolean("enabled_notification"));
        net.delete(app(), Link.getMember(token), form(), answers::add, errors::add);
        // The DELETE on the member URL answers with the member, and the notification flag the PUT
        // set is still true.
        assertTrue(((JSONObject) answer()).getJSONObject("member").getBoolean("enabled_notification"));
        // getString is called with a null context and null params and still gets the raw body,
        // which parses as a two-item array.
        net.getString(null, Link.customList(5, null), null, answers::add, errors::add);
        assertEquals(2, new JSONArray((String) answer()).length());
        // List 8 filtered by this title holds the special-news switch, whose first row has
        // col_integer_1 "1"; NewsListTest sets it to "0".
        net.postString(app(), Link.customList(8, form("title", "enable_special_news")), form(), answers::add, errors::add);
        assertEquals("1", new JSONArray((String) answer()).getJSONObject(0).getString("col_integer_1"));
    }

    @Test
    public void aCancelledRequestGetsNoAnswer() {
        String url = Link.followChannel(token);
        Communicator.getInstance().post(app(), url, form("channel_id", "6"), answers::add, errors::add);
        // The URL doubles as the cancel tag; settle waits long enough for any answer that would
        // still have come.
        Communicator.getInstance().cancelPendingRequests(url);
        settle();
        assertEquals(0, answers.size() + errors.size());
    }

    @Test
    public void offlineCallsTheErrorListenerAtOnceAndToasts() {
        offline();
        Communicator.getInstance().get(app(), Link.version, form(), answers::add, errors::add);
        // Errors are read with no wait, so offline failures reach the listener during the call
        // itself.
        assertTrue(errors.get(0) instanceof NoConnectionError);
        Communicator.getInstance().getString(app(), Link.customList(5, null), null, answers::add, errors::add);
        assertTrue(errors.get(1) instanceof NoConnectionError);
        assertEquals("There is no internet connection right now please try again later", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anUnknownTokenIsResetAndReported() {
        Util.savePref("UserToken", "not-a-member");
        new Operator().getNews(0, 0, operatorListener());
        // Only an error is awaited; the token is then reset to "0" and no success arrives.
        waitFor(() -> !errors.isEmpty());
        assertEquals("0", Util.loadPref("UserToken"));
        assertTrue(answers.isEmpty());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void mostReadAndGroupsComeFromTheServer() {
        new Operator().getNewsMostRead(0, 0, operatorListener());
        ArrayList<NewsItem> mostRead = (ArrayList<NewsItem>) answer();
        assertEquals(10, mostRead.size());
        // Type 2 with the id of the tenth item asks for older items, so the first one must have a
        // smaller id.
        new Operator().getNewsMostRead(2, mostRead.get(9).getId(), operatorListener());
        assertTrue(((ArrayList<NewsItem>) answer()).get(0).getId() < mostRead.get(9).getId());
        new Operator().getGroups(operatorListener());
        assertEquals("قلقيلية", ((ArrayList<String>) answer()).get(2));
    }

    @Test
    public void queryAndTextRules() {
        HashMap<String, String> query = new java.util.LinkedHashMap<>();
        query.put("byFirstChar", "م");
        query.put("a b", null);
        // The LinkedHashMap fixes the pair order: the one-letter value becomes its two UTF-8 bytes
        // percent-encoded, the space in the key becomes '+', and a null value leaves nothing after
        // '='.
        assertEquals("byFirstChar=%D9%85&a+b=", MapQuery.urlEncodeUTF8(query));
        // Even with no params, the URL keeps its trailing '&'.
        assertEquals(Link.SERVER + "get-custom-list-item?type_id=7&", Link.customList(7, null));
        assertTrue(Link.getMember(token).startsWith("https://"));
        assertEquals(Link.SERVER + "news?subcategory_ids=7", Link.newsByCategory("7"));
        NewsItem item = new NewsItem();
        // Calendar months count from 0, so month 2 is March, and pub_date holds seconds, not
        // milliseconds; the expected text puts minutes before hours and month before day.
        item.setPub_date(String.valueOf(new java.util.GregorianCalendar(2024, 2, 5, 10, 42).getTimeInMillis() / 1000));
        assertEquals("42:10 03/05/2024", item.getDateString());
        // The hashtag word and the link are cut out while the spaces around them stay, leaving a
        // double space and a trailing one.
        assertEquals("خبر  في نابلس ", Util.removeLinkAndHashTags("خبر #عاجل في نابلس http://x.example/a?b=1"));
    }
}
