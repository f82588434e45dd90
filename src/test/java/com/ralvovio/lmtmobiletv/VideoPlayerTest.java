/*
 * Robolectric tests for VideoPlayer, opened from a category's VideoList, with its comments and
 * related-videos tabs. The tabs are found among the player's support fragments by class. Comments
 * reach the list both from the send button and from CommentBus events posted on the default
 * EventBus. setUp starts Backend and syncs the cache so VideoList has videos to show.
 */
package com.ralvovio.lmtmobiletv;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.quarotia.lmtmobiletv.EventBus.CommentBus;
import com.quarotia.lmtmobiletv.Rows;
import com.quarotia.lmtmobiletv.VideoList;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stub.Backend;

/** VideoPlayer with its Comments and Related tabs. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {
    Application app;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        app = RuntimeEnvironment.getApplication();
        Rows.sync(app);
    }

    /**
     * Checks that the latest started activity is VideoPlayer and returns its intent so it can be
     * used to build one.
     */
    Intent next() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoPlayer.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T tab(VideoPlayer player, Class<T> type) {
        // Returns the first fragment of the given class; a missing tab fails the test.
        for (Fragment fragment : player.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return (T) fragment;
            }
        }
        throw new AssertionError("no tab " + type);
    }

    static int comments(VideoPlayer player) {
        Tab_Comment comments = tab(player, Tab_Comment.class);
        // The adapter is null until the first comment load finishes, which counts here as zero
        // comments.
        return comments.recyclerView.getAdapter() == null ? 0 : comments.recyclerView.getAdapter().getItemCount();
    }

    @Test
    public void playsWithCommentsSentOncePerEventAndRelatedVideos() throws Exception {
        Intent intent = new Intent(app, VideoList.class).putExtra("uid", "5a09870382811ge5pz0habjqx");
        VideoList list = Robolectric.buildActivity(VideoList.class, intent).setup().get();
        Rows.of(list.findViewById(R.id.video_card)).get(1).performClick();
        ActivityController<VideoPlayer> controller = Robolectric.buildActivity(VideoPlayer.class, next()).setup();
        VideoPlayer player = controller.get();
        assertEquals("http://videos.example/ltmmobile/media/net1.mp4",
                shadowOf((android.widget.VideoView) player.findViewById(R.id.player)).getVideoURIString());
        Backend.until(() -> comments(player) == 1);

        ((EditText) player.findViewById(R.id.data)).setText("Glory");
        player.findViewById(R.id.send).performClick();
        Backend.until(() -> comments(player) == 2);
        assertEquals("Glory", Rows.texts(tab(player, Tab_Comment.class).recyclerView, R.id.iMdesc).get(1));

        // The same event, with the same id, is posted twice. The list grows by one, and Backend's
        // TLS comment count reaches 2 (the sent comment plus one from the event), so a repeated
        // event id is posted once.
        EventBus.getDefault().post(new CommentBus("Once", "event-1"));
        EventBus.getDefault().post(new CommentBus("Once", "event-1"));
        Backend.until(() -> comments(player) == 3);
        // The pause gives a second post from the duplicate event time to reach Backend before the
        // count is checked.
        Thread.sleep(300);
        Backend.until(() -> Backend.hits("https:comment_con.php") == 2);

        Tab_Related_videos related = tab(player, Tab_Related_videos.class);
        Backend.until(() -> related.recyclerView.getAdapter() != null && related.recyclerView.getAdapter().getItemCount() == 2);
        List<String> titles = Rows.texts(related.recyclerView, R.id.iMtitle);
        // The related tab lists Morning before Evening, the reverse of the Networks list.
        assertEquals(Arrays.asList("Morning Network", "Evening Network"), titles);
        Rows.of(related.recyclerView).get(1).performClick();
        Intent evening = next();
        assertEquals("vid-net2", evening.getStringExtra("uid"));

        // The first player is stopped but not destroyed, so it is still alive while the second one
        // runs.
        controller.pause().stop();
        VideoPlayer second = Robolectric.buildActivity(VideoPlayer.class, evening).setup().get();
        // Waits for the second player's first comment load to finish, so the count below starts
        // from its empty list.
        Backend.until(() -> tab(second, Tab_Comment.class).progressBar.getVisibility() == android.view.View.GONE);
        ((EditText) second.findViewById(R.id.data)).setText("Evening blessing");
        second.findViewById(R.id.send).performClick();
        Backend.until(() -> comments(second) == 1);
        // The first player still shows 3 comments, so a comment sent from the second player does
        // not reach the first one's list.
        assertEquals(3, comments(player));
    }
}
