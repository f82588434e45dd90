/*
 * Robolectric tests that walk the browsing path from the launcher: cached categories, then
 * sub-categories, then a sub-category's videos, then the intent that starts the player. next
 * checks the class of the next started activity and returns its intent so its extras can be
 * asserted. Row data comes either from rows written straight into DataSql or from Rows.sync.
 * Rows.texts and Rows.of read the bound rows back from a list.
 */
package com.quarotia.lmtmobiletv;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.quarotia.lmtmobiletv.Services.NotificationService;
import com.quarotia.lmtmobiletv.Services.SyncData;
import com.ralvovio.lmtmobiletv.Networks;
import com.ralvovio.lmtmobiletv.VideoPlayer;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.Backend;

/** The launcher's categories, sub-categories and a category's videos. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    Application app;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Each call takes the next started activity off the shadow's queue, so calls must come in the
     * order the activities were started.
     */
    Intent next(Class<?> expected) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static RecyclerView list(Activity activity) {
        // MainActivity, Subcategory and VideoList all keep their list under video_card, so one
        // helper serves all three.
        return activity.findViewById(R.id.video_card);
    }

    @Test
    public void startListsCachedCategoriesAndStartsTheServices() {
        HashMap<String, String> row = new HashMap<>();
        row.put("uid", "c1");
        row.put("title", "Crusades");
        row.put("more", "yes");
        row.put("videos", "0");
        // Written to the cache before MainActivity is built, so the first onResume reads it. The
        // map is reused for the second row, with every key overwritten.
        new DataSql(app).updatetVideoCag(row);
        row.put("uid", "c2");
        row.put("title", "Music");
        row.put("more", "no");
        row.put("videos", "7");
        new DataSql(app).updatetVideoCag(row);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(Arrays.asList("Crusades", "Music"), Rows.texts(list(main), R.id.title));
        // A category whose more is yes shows MORE instead of a count. One whose more is no shows
        // its video count, so 7 gives "7 videos".
        assertEquals(Arrays.asList("MORE", "7 videos"), Rows.texts(list(main), R.id.views));
        // The services are checked in the order onCreate starts them: SyncData first, then
        // NotificationService.
        assertEquals(SyncData.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(NotificationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void menuOpensPartnershipNetworksAndFeedback() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.partnership);
        next(Partnership1.class);
        shadowOf(main).clickMenuItem(R.id.networks);
        next(Networks.class);
        shadowOf(main).clickMenuItem(R.id.feedback);
        next(FeedbackActivity.class);
    }

    @Test
    public void categoriesLeadToSubCategoriesVideosAndThePlayer() throws Exception {
        Rows.sync(app);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // After the sync, the first category has sub-categories and the other two list 1 and 2
        // videos.
        assertEquals(Arrays.asList("MORE", "1 videos", "2 videos"), Rows.texts(list(main), R.id.views));

        // Row 1 has no sub-categories, so a tap goes straight to VideoList with its uid and cover
        // URL as extras.
        Rows.of(list(main)).get(1).performClick();
        Intent teachings = next(VideoList.class);
        assertEquals("cat-teachings", teachings.getStringExtra("uid"));
        assertEquals("http://videos.example/ltmmobile/admin/videocat/art/teachings.jpg", teachings.getStringExtra("cover"));

        // Row 0 has sub-categories, so a tap opens Subcategory instead.
        Rows.of(list(main)).get(0).performClick();
        Intent sermons = next(Subcategory.class);
        assertEquals("cat-sermons", sermons.getStringExtra("uid"));
        // Subcategory is built from the captured intent, so it receives the same uid extra.
        Subcategory sub = Robolectric.buildActivity(Subcategory.class, sermons).setup().get();
        assertEquals(Arrays.asList("Midweek Service", "Sunday Service"), Rows.texts(list(sub), R.id.title));
        assertEquals(Arrays.asList("1 videos", "2 videos"), Rows.texts(list(sub), R.id.views));

        // Row 1, Sunday Service, opens VideoList, since Subcategory marks every one of its rows as
        // having no sub-categories.
        Rows.of(list(sub)).get(1).performClick();
        Intent sunday = next(VideoList.class);
        assertEquals("sub-sunday", sunday.getStringExtra("uid"));
        VideoList videos = Robolectric.buildActivity(VideoList.class, sunday).setup().get();
        List<String> titles = Rows.texts(list(videos), R.id.iMtitle);
        // The videos must appear in this exact order for sub-sunday.
        assertEquals(Arrays.asList("Walking in Love", "Faith that Works"), titles);

        // The first row's extras carry the video's own uid, its parent puid, its link, its title
        // and its view count, all as strings, for example a view count of "0".
        Rows.of(list(videos)).get(0).performClick();
        Intent play = next(VideoPlayer.class);
        assertEquals("vid-sun2", play.getStringExtra("uid"));
        assertEquals("sub-sunday", play.getStringExtra("puid"));
        assertEquals("http://videos.example/ltmmobile/media/sun2.mp4", play.getStringExtra("link"));
        assertEquals("Walking in Love", play.getStringExtra("title"));
        assertEquals("0", play.getStringExtra("view"));
    }
}
