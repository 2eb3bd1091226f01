/*
 * Exercises one row of the home news list after signing in: tapping the row, tapping an ad row,
 * the source and share buttons, the like toggle and reading the title aloud. Each test picks a row
 * with position and reads its shown title. It then acts on views inside that row's view holder and
 * checks either the intent the app started or the item's state as atServer reports it. Setup waits
 * until at least ten rows are listed, so the row searches have items to scan.
 */
package com.zenlarel;

import static com.zenlarel.NewsListTest.count;
import static com.zenlarel.NewsListTest.list;
import static com.zenlarel.NewsListTest.news;
import static com.zenlarel.NewsListTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sackcentury.shinebuttonlib.ShineButton;
import com.zenlarel.model.Channel;
import com.zenlarel.model.NewsItem;
import com.zenlarel.screens.MainActivity;
import com.zenlarel.screens.home.LastNewsFragment;

import java.net.URLEncoder;
import java.util.List;
import java.util.function.Predicate;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

public class NewsRowTest extends AppTest {
    private MainActivity main;
    private RecyclerView list;

    @Before
    public void homeList() {
        signIn();
        main = start(MainActivity.class, new Intent());
        list = list(main, LastNewsFragment.class);
        waitFor(() -> count(list) >= 10);
    }

    /**
     * Returns the first row, scanning from index 1, whose "view type is 1" test equals the ads
     * flag. So position(true) finds an ad and position(false) finds a plain news row, and row 0 is
     * never chosen. The title is read before returning. When no counted row matches, an
     * AssertionError is thrown.
     */
    private int position(boolean ads) {
        for (int i = 1; i < count(list); i++) {
            if ((list.getAdapter().getItemViewType(i) == 1) == ads) {
                text(list, i, R.id.title);
                return i;
            }
        }
        throw new AssertionError("no row");
    }

    /**
     * Finds the server's current copy of the news item whose title equals this one exactly among
     * news(0, 0). get throws NoSuchElementException when none matches, so the title must appear on
     * that list.
     */
    private static NewsItem atServer(String title) {
        Predicate<NewsItem> same = n -> n.getTitle().equals(title);
        return news(0, 0).stream().filter(same).findFirst().get();
    }

    @Test
    public void tapMarksTheNewsReadGreysItsTitleAndOpensDetails() throws Exception {
        int row = position(false);
        String title = text(list, row, R.id.title);
        list.findViewHolderForAdapterPosition(row).itemView.performClick();

        // The click's intent targets the details screen and carries the tapped item, serialized
        // under "item".
        Intent details = shadowOf(app()).getNextStartedActivity();
        assertEquals(".screens.news.DetailsActivity", details.getComponent().getShortClassName());
        assertEquals(title, ((NewsItem) details.getSerializableExtra("item")).getTitle());
        text(list, row, R.id.title);
        // A read row's title is drawn in the light grey colour. The server's read flag is set
        // asynchronously, so the last step waits for it instead of asserting at once.
        TextView shown = list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.title);
        assertEquals(app().getResources().getColor(R.color.app_gray_light), shown.getCurrentTextColor());
        waitFor(() -> atServer(title).isUserRead());
    }

    @Test
    public void adsSourceAndShareOpenTheirScreens() {
        int ad = position(true);
        list.findViewHolderForAdapterPosition(ad).itemView.findViewById(R.id.rootView).performClick();
        Intent web = shadowOf(app()).getNextStartedActivity();
        assertEquals("com.thefinestartist.finestwebview.FinestWebViewActivity", web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").startsWith("http://newsportal.example/ads/"));
        // The ad's model is read from the fragment's private newsItems list by reflection, at the
        // same adapter position. This lets its image be changed and the row rebound by hand: an
        // image URL makes the image view VISIBLE, and null hides it with GONE.
        NewsItem adItem = ReflectionHelpers.<List<NewsItem>>getField(main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof LastNewsFragment).findFirst().get(), "newsItems").get(ad);
        View image = list.findViewHolderForAdapterPosition(ad).itemView.findViewById(R.id.image);
        adItem.setImage("https://api.newsportal.example/uploads/ad.png");
        list.getAdapter().onBindViewHolder(list.findViewHolderForAdapterPosition(ad), ad);
        assertEquals(View.VISIBLE, image.getVisibility());
        adItem.setImage(null);
        list.getAdapter().onBindViewHolder(list.findViewHolderForAdapterPosition(ad), ad);
        assertEquals(View.GONE, image.getVisibility());

        int row = position(false);
        String source = text(list, row, R.id.sourceName);
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.sourceName).performClick();
        Intent channel = shadowOf(app()).getNextStartedActivity();
        assertEquals(".screens.news.ChannelNewsActivity", channel.getComponent().getShortClassName());
        assertEquals(source, ((Channel) channel.getSerializableExtra("channel")).getName());

        NewsItem item = atServer(text(list, row, R.id.title));
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.share).performClick();
        // Sharing starts a chooser, so the actual share intent is read from its EXTRA_INTENT. It
        // carries the title as the subject and the item's link as the text.
        Intent share = shadowOf(app()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(item.getTitle(), share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(item.getLink_zenlarel(), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void likeThenUnlikeChangeTheServersCountAndTheButton() {
        int row = position(false);
        String title = text(list, row, R.id.title);
        int likes = atServer(title).getLikes();
        ShineButton like = list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.like);

        // Each tap moves the server's count by one. The first wait expects the baseline plus one
        // with the button checked; the second expects the baseline with the button unchecked.
        like.performClick();
        waitFor(() -> atServer(title).getLikes() == likes + 1 && like.isChecked());
        assertTrue(atServer(title).isUserLiked());
        like.performClick();
        waitFor(() -> atServer(title).getLikes() == likes && !like.isChecked());
        assertFalse(atServer(title).isUserLiked());
    }

    @Test
    public void playSpeaksTheTitleAndStopEndsIt() throws Exception {
        int row = position(false);
        String title = text(list, row, R.id.title);
        // The speech URL for the title is UTF-8 encoded. It is registered with ShadowMediaPlayer
        // as 1000 ms long with no preparation delay, so the shadow player accepts it as a data
        // source. The assert after the tap then proves the button requested exactly this URL.
        String url = "http://translate.google.com/translate_tts?ie=UTF-8&q=" + URLEncoder.encode(title, "utf-8") + "&tl=ar&client=tw-ob";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(1000, 0));

        list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.play).performClick();
        MediaPlayer player = App.getInstance().getMediaPlayer();
        assertEquals(DataSource.toDataSource(url), shadowOf(player).getDataSource());
        assertTrue(player.isPlaying());
        // stopAudio returns the app's shared player to the IDLE state.
        App.getInstance().stopAudio();
        assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(player).getState());
    }
}
