/*
 * Opens the app's secondary screens one by one and checks what each shows or starts. These are
 * news details, a channel's news, search, city groups and their links, dignitaries by letter, day
 * events, ads, social links, the image viewer, the live stream player and the web pages. Setup
 * signs in and starts a web view screen, which serves as the context passed to the screens' static
 * start methods. Image checks compare the centre pixel of the local file or drawable with that of
 * the bitmap the view finally shows. Expected counts and texts are taken from the server's data or
 * from the app's string arrays.
 */
package com.zenlarel;

import static com.zenlarel.NewsListTest.count;
import static com.zenlarel.NewsListTest.news;
import static com.zenlarel.NewsListTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.CalendarView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.zenlarel.model.Channel;
import com.zenlarel.model.NewsItem;
import com.zenlarel.screens.WebViewActivity;
import com.zenlarel.screens.ads.AdsActivity;
import com.zenlarel.screens.common.ImageActivity;
import com.zenlarel.screens.common.VideoStreamActivity;
import com.zenlarel.screens.common.WebViewFromRawActivity;
import com.zenlarel.screens.dayEvent.DayCalenderActivity;
import com.zenlarel.screens.groups.GroupListActivity;
import com.zenlarel.screens.groups.GroupsActivity;
import com.zenlarel.screens.news.ChannelNewsActivity;
import com.zenlarel.screens.news.DetailsActivity;
import com.zenlarel.screens.news.SearchActivity;
import com.zenlarel.screens.palDignitaries.PalDigitariesLettersActivity;
import com.zenlarel.screens.palDignitaries.PalDigitariesListActivity;
import com.zenlarel.screens.settings.SocialMediaActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import newsapi.NewsApiServer;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerManager;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

public class ScreensTest extends AppTest {
    /** The screen the others are started from. */
    private Activity from;

    @Before
    public void member() {
        signIn();
        from = start(WebViewActivity.class, new Intent());
    }

    private static RecyclerView recycler(Activity activity, int id) {
        return activity.findViewById(id);
    }

    private static String started() {
        // Consumes the next started intent. An explicit intent yields the target's short class
        // name; an implicit one, such as a link view, yields its data URI as a string.
        Intent intent = shadowOf(app()).getNextStartedActivity();
        return intent.getComponent() != null ? intent.getComponent().getShortClassName() : intent.getDataString();
    }

    /** The picture an image view shows once its loader has delivered it. */
    static Bitmap loaded(ImageView image) {
        // Each check idles the main looper by 50 ms so posted and delayed loader work can run,
        // then tests whether a drawable has arrived.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return image.getDrawable() != null;
        });
        Drawable shown = image.getDrawable();
        // The shown drawable is unwrapped from either Glide's bitmap drawable or a plain
        // BitmapDrawable; any other type fails the cast.
        return shown instanceof GlideBitmapDrawable ? ((GlideBitmapDrawable) shown).getBitmap() : ((BitmapDrawable) shown).getBitmap();
    }

    /** The centre pixel tells the placeholder art of each kind and the error icon apart. */
    static int centre(Bitmap bitmap) {
        // Integer halves pick the sampled pixel; for example, a 101 by 51 bitmap is sampled at
        // (50, 25).
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Test
    public void detailsShowTheItem() {
        // Only an item with a non-empty image is used, so the image check has a file to compare
        // against. That file is found under stubs/newsapi/uploads by the image URL's last path
        // segment.
        NewsItem item = news(0, 0).stream().filter(n -> !n.getImage().isEmpty()).findFirst().get();
        DetailsActivity.start(from, item);
        DetailsActivity details = next(DetailsActivity.class);
        assertEquals(item.getTitle(), ((TextView) details.findViewById(R.id.title)).getText().toString());
        assertEquals(item.getResource_name(), ((TextView) details.findViewById(R.id.sourceName)).getText().toString());
        assertEquals(item.getDescription(), ((TextView) details.findViewById(R.id.description)).getText().toString());
        assertTrue(((TextView) details.findViewById(R.id.time)).getText().length() > 0);
        Bitmap served = BitmapFactory.decodeFile("stubs/newsapi/uploads/" + Uri.parse(item.getImage()).getLastPathSegment());
        assertEquals(centre(served), centre(loaded(details.findViewById(R.id.image))));
    }

    @Test
    public void channelNewsPagesThroughTheChannel() {
        Channel channel = news(0, 0).stream().filter(n -> n.getChannel().getId() == 1).findFirst().get().getChannel();
        ChannelNewsActivity.start(from, channel);
        ChannelNewsActivity screen = next(ChannelNewsActivity.class);
        assertEquals(channel.getName(), screen.getSupportActionBar().getTitle().toString());
        RecyclerView list = recycler(screen, R.id.recycler_view);
        // The first page holds 10 rows. Scrolling to row 9 loads the next page, bringing the list
        // to 13, and the last row still names the same channel.
        waitFor(() -> count(list) == 10);
        list.scrollToPosition(9);
        waitFor(() -> count(list) == 13);
        assertEquals(channel.getName(), text(list, 12, R.id.sourceName));
    }

    @Test
    public void eachSearchListsItsOwnMatchesPageByPage() {
        SearchActivity search = start(SearchActivity.class, new Intent());
        RecyclerView list = recycler(search, R.id.recycler_view);
        SearchView box = search.findViewById(R.id.search);
        // Each submitted query's pages belong to that query alone. The first query fills two
        // pages. A query with no matches empties the list and hides the progress bar, another
        // shows its four matches, and a narrower one stops at 11 rows across two pages. settle
        // lets pending loads finish before the next query, so stale pages cannot be counted.
        box.setQuery("تفاصيل الخبر", true);
        waitFor(() -> count(list) == 10);
        assertTrue(text(list, 0, R.id.title).length() > 0);
        list.scrollToPosition(9);
        waitFor(() -> count(list) == 20);
        settle();

        box.setQuery("لا شيء هنا", true);
        waitFor(() -> count(list) == 0);
        assertEquals(View.GONE, search.findViewById(R.id.progressBar).getVisibility());
        box.setQuery("جنين", true);
        waitFor(() -> count(list) == 4);
        settle();
        box.setQuery("تفاصيل الخبر رقم 1", true);
        waitFor(() -> count(list) == 10);
        list.scrollToPosition(9);
        waitFor(() -> count(list) == 11);
        assertTrue(text(list, 10, R.id.title).length() > 0);
    }

    @Test
    public void groupsOpenACitysNewsAndTheLinks() {
        GroupsActivity groups = start(GroupsActivity.class, new Intent());
        RecyclerView cities = recycler(groups, R.id.recycler_view);
        String[] titles = app().getResources().getStringArray(R.array.cities);
        // There is one row per entry of the cities string array. The tapped city's name travels in
        // the "text" extra, and the first result's title contains it.
        assertEquals(titles.length, count(cities));
        int bethlehem = Arrays.asList(titles).indexOf("بيت لحم");
        text(cities, bethlehem, R.id.title);
        cities.findViewHolderForAdapterPosition(bethlehem).itemView.performClick();
        // Peeking leaves the intent queued for next to open the group list.
        Intent city = shadowOf(app()).peekNextStartedActivity();
        assertEquals("بيت لحم", city.getStringExtra("text"));
        RecyclerView found = recycler(next(GroupListActivity.class), R.id.recycler_view);
        waitFor(() -> count(found) > 0);
        assertTrue(text(found, 0, R.id.title).contains("بيت لحم"));

        RecyclerView links = recycler(groups, R.id.recycler_viewLinks);
        List<String> opened = new ArrayList<>();
        // Each link row is tapped in turn and recorded as the started screen's short class name
        // plus its url extra. The first three rows open in-app screens without a url, so "null" is
        // appended; the rest open the web view with their url.
        for (int i = 0; i < count(links); i++) {
            text(links, i, R.id.title);
            links.findViewHolderForAdapterPosition(i).itemView.performClick();
            Intent intent = shadowOf(app()).getNextStartedActivity();
            opened.add(intent.getComponent().getShortClassName() + " " + intent.getStringExtra("url"));
        }
        String web = "com.thefinestartist.finestwebview.FinestWebViewActivity ";
        assertEquals(Arrays.asList(".screens.palDignitaries.PalDigitariesLettersActivity null",
                ".screens.dayEvent.DayCalenderActivity null", ".screens.ads.AdsActivity null",
                web + "https://www.bankofpalestine.com/ar/exchange", web + "http://palestine.gold-price-today.com",
                web + "http://timesprayer.com/prayer-times-cities-palestine.html", web + "http://palweather.ps/?get=today",
                web + "http://info.wafa.ps/atemplate.aspx?id=2333"), opened);
    }

    @Test
    public void groupListSearchesTheNormalisedName() {
        // The action bar keeps the raw argument with its digits, hashtag, newline and URL. Every
        // listed result still contains the city word, so the search runs on a cleaned name rather
        // than the raw text.
        GroupListActivity.start(from, "مدينة قلقيلية 48 #خبر\nhttp://x.example/a");
        GroupListActivity list = next(GroupListActivity.class);
        assertEquals("مدينة قلقيلية 48 #خبر\nhttp://x.example/a", list.getSupportActionBar().getTitle().toString());
        RecyclerView found = recycler(list, R.id.recycler_view);
        waitFor(() -> count(found) > 0);
        for (int i = 0; i < count(found); i++) {
            assertTrue(text(found, i, R.id.title).contains("قلقيلية"));
        }
    }

    @Test
    public void lettersListTheDignitariesOfALetterWithShare() {
        PalDigitariesLettersActivity.start(from);
        RecyclerView letters = recycler(next(PalDigitariesLettersActivity.class), R.id.recyclerView);
        // There are 28 letter rows. The chosen letter's row is found by its index in the letters
        // string array, which relies on the rows following that array's order.
        assertEquals(28, count(letters));
        int mim = Arrays.asList(app().getResources().getStringArray(R.array.letters)).indexOf("م");
        text(letters, mim, R.id.title);
        letters.findViewHolderForAdapterPosition(mim).itemView.performClick();
        RecyclerView people = recycler(next(PalDigitariesListActivity.class), R.id.recyclerView);
        waitFor(() -> count(people) == 2);
        assertEquals("محمود درويش", text(people, 0, R.id.title));
        people.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.share).performClick();
        Intent share = shadowOf(app()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the name, a colon and newline, then the description and a trailing
        // newline.
        assertEquals("محمود درويش:\nشاعر من البروة.\n", share.getStringExtra(Intent.EXTRA_TEXT));

        // Started without extras, the list screen finishes at once.
        assertTrue(start(PalDigitariesListActivity.class, new Intent()).isFinishing());
    }

    @Test
    public void dayEventsOfTodayAndOfAPickedDate() throws Exception {
        DayCalenderActivity days = start(DayCalenderActivity.class, new Intent());
        RecyclerView list = recycler(days, R.id.recyclerView);
        java.util.Calendar today = java.util.Calendar.getInstance();
        // Today's expected count comes straight from the server's custom list "4". It counts
        // entries whose col_integer_1 equals the day of month and whose col_integer_2 equals the
        // month; Calendar.MONTH counts from 0, hence the + 1.
        long todays = java.util.stream.StreamSupport.stream(NewsApiServer.start().data().getAsJsonObject("custom_lists").getAsJsonArray("4").spliterator(), false)
                .map(e -> e.getAsJsonObject()).filter(e -> e.get("col_integer_1").getAsInt() == today.get(java.util.Calendar.DATE)
                        && e.get("col_integer_2").getAsInt() == today.get(java.util.Calendar.MONTH) + 1).count();
        waitFor(() -> list.getAdapter() != null && count(list) == todays);
        CalendarView calendar = days.findViewById(R.id.calendarView);
        // The date listener is private inside the calendar's delegate, so it is read by reflection
        // and called directly.
        CalendarView.OnDateChangeListener picked = ReflectionHelpers.getField(ReflectionHelpers.getField(calendar, "mDelegate"), "mOnDateChangeListener");
        // Month 4 counts from 0 and appears as 5 in the row. The row's year comes from the record,
        // not from the picked year.
        picked.onSelectedDayChange(calendar, 2020, 4, 15);
        waitFor(() -> count(list) == 2);
        assertEquals("15/5/1948", text(list, 0, R.id.date));
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.share).performClick();
        Intent share = shadowOf(app()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the date, then the title with a colon, then the description, each on
        // its own line.
        assertEquals("15/5/1948\nذكرى النكبة:\nتهجير مئات الآلاف من ديارهم.", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void adsListTheirDescriptions() {
        RecyclerView list = recycler(start(AdsActivity.class, new Intent()), R.id.recyclerView);
        waitFor(() -> count(list) == 2);
        assertEquals("خصم عشرين بالمئة على وجبات العائلة", text(list, 0, R.id.description));
    }

    @Test
    public void followUsOpensTheThreeLinks() {
        SocialMediaActivity social = start(SocialMediaActivity.class, new Intent());
        List<String> opened = new ArrayList<>();
        for (int id : new int[]{R.id.facebookName, R.id.twitterName, R.id.instgramName}) {
            // Each tap records the started link. These views open implicit intents, which started
            // reports by their data string.
            social.findViewById(id).performClick();
            opened.add(started());
        }
        assertEquals(Arrays.asList("https://web.facebook.com/exampleapp/", "https://mobile.twitter.com/exampleapp",
                "https://www.instagram.com/exampleapp/"), opened);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void imageShowsTheLocalCalendarOrAUrlZoomable() {
        // NATIVE graphics mode makes BitmapFactory and getPixel work on real pixels, so centre
        // values can be compared.
        Bitmap calendar = BitmapFactory.decodeResource(app().getResources(), R.drawable.ramadan_cal);
        Bitmap served = BitmapFactory.decodeFile("stubs/newsapi/uploads/news.png");
        for (Bitmap picture : new Bitmap[]{calendar, served}) {
            // The boolean picks the source: true shows the bundled calendar drawable, and false
            // loads the URL's file from the server. Either way the view uses MATRIX scaling so it
            // can be zoomed.
            ImageActivity.start(from, picture == calendar, "http://api.newsportal.example/uploads/news.png");
            ImageView image = next(ImageActivity.class).findViewById(R.id.image);
            assertEquals(ImageView.ScaleType.MATRIX, image.getScaleType());
            assertEquals(centre(picture), centre(loaded(image)));
        }
    }

    @Test
    public void liveStreamSetsUpThePlayerReleasesOnPauseAndLeavesFullScreenFirst() {
        Channel channel = news(0, 0).get(0).getChannel();
        VideoStreamActivity.start(from, channel);
        // The intent produced by the start method is fed to a controller, so the activity's pause,
        // resume and back press can be driven.
        ActivityController<VideoStreamActivity> controller =
                Robolectric.buildActivity(VideoStreamActivity.class, shadowOf(app()).getNextStartedActivity()).setup();
        JCVideoPlayerStandard player = controller.get().findViewById(R.id.videoplayer);
        assertEquals("http://htv.mada.ps:8888/PBC/PBC/index.m3u8", player.url);
        assertEquals(channel.getName(), player.titleTextView.getText().toString());

        // Registering the player as the first floor and then pausing releases it, leaving no
        // current player.
        JCVideoPlayerManager.setFirstFloor(player);
        controller.pause();
        assertNull(JCVideoPlayerManager.getCurrentJcvd());

        controller.resume();
        // With the player marked full screen, back leaves full screen and clears the first floor
        // instead of finishing the activity.
        player.currentScreen = JCVideoPlayer.SCREEN_WINDOW_FULLSCREEN;
        JCVideoPlayerManager.setFirstFloor(player);
        controller.get().onBackPressed();
        assertFalse(controller.get().isFinishing());
        assertNull(JCVideoPlayerManager.getFirstFloor());
    }

    @Test
    public void disclaimerAndWebViewScreens() {
        WebViewFromRawActivity.start(from);
        WebView page = next(WebViewFromRawActivity.class).findViewById(R.id.webView);
        // The disclaimer page is loaded as HTML data with a base URL, and that data contains the
        // expected disclaimer text.
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("إخلاء المسؤولية"));
        assertTrue(start(WebViewActivity.class, new Intent()).findViewById(R.id.webView) instanceof WebView);
    }
}
