/*
 * Robolectric tests for the Networks list, the Player screen with its draggable panel and comments
 * fragment, and FullscreenActivity. setUp starts Backend and fills the local cache through
 * Rows.sync, so Networks lists the synced videos. open() taps a video in Networks as a user would,
 * builds Player from the intent that tap started, and keeps its controller for later lifecycle
 * steps. The Player and fragment fields these tests read (recyclerView, draggablePanel,
 * betterVideoPlayer, the comment views) are static, so each test reads the Player it last built.
 * Panel moves are animated, so Rows.frames draws a second of frames before the panel state is
 * checked.
 */
package com.ralvovio.lmtmobiletv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.quarotia.lmtmobiletv.FullscreenActivity;
import com.quarotia.lmtmobiletv.Rows;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stub.Backend;

/** Networks, the Player with its related list and comments, and Fullscreen. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    Application app;
    ActivityController<Player> controller;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        app = RuntimeEnvironment.getApplication();
        Rows.sync(app);
    }

    /** Opens Networks and taps the video with this title, as a user does. */
    Player open(String title) {
        // Networks shows the two network videos with Evening before Morning, so the tapped row is
        // found by title, not by a fixed index.
        Networks networks = Robolectric.buildActivity(Networks.class).setup().get();
        RecyclerView list = networks.findViewById(R.id.video_card);
        List<String> titles = Rows.texts(list, R.id.title);
        assertEquals(Arrays.asList("Evening Network", "Morning Network"), titles);
        Rows.of(list).get(titles.indexOf(title)).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Player.class.getName(), intent.getComponent().getClassName());
        // The controller is kept so the fullscreen test can pause, stop, restart and resume this
        // same Player.
        controller = Robolectric.buildActivity(Player.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    String source() {
        // Reads the URI the video player was handed from its Robolectric shadow; nothing is really
        // decoded.
        return shadowOf(player_frag.betterVideoPlayer).getVideoURIString();
    }

    @Test
    public void networksRetriesAndCloses() {
        Networks networks = Robolectric.buildActivity(Networks.class).setup().get();
        // The retry button reloads the list, which again holds two rows.
        networks.findViewById(R.id.btn_cont).performClick();
        assertEquals(2, Rows.of((RecyclerView) networks.findViewById(R.id.video_card)).size());
        networks.findViewById(R.id.close).performClick();
        assertTrue(networks.isFinishing());
    }

    @Test
    public void networksVideoPlaysWithItsTitleViewAndRelatedVideos() throws Exception {
        Player player = open("Morning Network");
        assertEquals("http://videos.example/ltmmobile/media/net1.mp4", source());
        assertEquals("Morning Network", player.toolbar.getTitle().toString());
        // Opening a video reports one view for its uid to Backend.
        Backend.until(() -> Backend.views.getOrDefault("vid-net1", 0) == 1);
        assertEquals(Arrays.asList("Evening Network", "Morning Network"), Rows.texts(Player.recyclerView, R.id.title));
    }

    @Test
    public void relatedTapSwitchesOnlyToANewVideo() throws Exception {
        Player player = open("Morning Network");
        // Waits for the comments fragment to load the one seeded comment before tapping, so later
        // counts are not racing that load.
        Backend.until(() -> comment_frag.recyclerView.getAdapter() != null
                && comment_frag.recyclerView.getAdapter().getItemCount() == 1);
        Backend.until(() -> Backend.views.getOrDefault("vid-net1", 0) == 1);
        // Row 1 is Morning, which is already playing. After the pause, the view count is still 1
        // and the source is unchanged, so the same video is not restarted while the panel is open.
        Rows.of(Player.recyclerView).get(1).performClick();
        Thread.sleep(300);
        Backend.until(() -> Backend.views.get("vid-net1") == 1);
        assertEquals("http://videos.example/ltmmobile/media/net1.mp4", source());
        // Once the panel is closed, tapping the same video again counts a second view and brings
        // the panel back maximised.
        Player.draggablePanel.closeToLeft();
        Rows.frames(player);
        Rows.of(Player.recyclerView).get(1).performClick();
        Backend.until(() -> Backend.views.getOrDefault("vid-net1", 0) == 2);
        Rows.frames(player);
        assertTrue(Player.draggablePanel.isMaximized());

        // Row 0 switches to Evening: new source, new toolbar title, its own view, and an empty
        // comment list.
        Rows.of(Player.recyclerView).get(0).performClick();
        assertEquals("http://videos.example/ltmmobile/media/net2.mp4", source());
        assertEquals("Evening Network", player.toolbar.getTitle().toString());
        Backend.until(() -> Backend.views.getOrDefault("vid-net2", 0) == 1
                && comment_frag.recyclerView.getAdapter().getItemCount() == 0);
    }

    @Test
    public void completionAndBackMinimiseThePanelThenBackLeaves() {
        Player player = open("Morning Network");
        Rows.frames(player);
        assertTrue(Player.draggablePanel.isMaximized());
        // Calls the player's completion listener directly to act out the end of playback, which
        // minimises the panel.
        shadowOf(player_frag.betterVideoPlayer).getOnCompletionListener().onCompletion(null);
        Rows.frames(player);
        assertFalse(Player.draggablePanel.isMaximized());

        Player.draggablePanel.maximize();
        Rows.frames(player);
        // The first back press only minimises a maximised panel; only the second one finishes the
        // activity.
        player.onBackPressed();
        Rows.frames(player);
        assertFalse(Player.draggablePanel.isMaximized());
        assertFalse(player.isFinishing());
        player.onBackPressed();
        assertTrue(player.isFinishing());
    }

    @Test
    public void maxOpensFullscreenWhichResumesWhereItWasAndHandsThePositionBack() {
        Player player = open("Morning Network");
        // Position is in milliseconds; the max menu item hands 4000 to FullscreenActivity as the
        // "time" extra.
        player_frag.betterVideoPlayer.seekTo(4000);
        shadowOf(player).clickMenuItem(R.id.max);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(FullscreenActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(4000, intent.getIntExtra("time", 0));
        // Pausing and stopping Player mirrors what happens when the fullscreen screen covers it.
        controller.pause().stop();

        ActivityController<FullscreenActivity> full = Robolectric.buildActivity(FullscreenActivity.class, intent).setup();
        android.widget.VideoView video = full.get().findViewById(R.id.player);
        assertEquals("http://videos.example/ltmmobile/media/net1.mp4", shadowOf(video).getVideoURIString());
        assertEquals(4000, video.getCurrentPosition());
        // 9000 ms is saved on pause. Even after the view is reset to 0 in between, resume seeks
        // back to 9000.
        video.seekTo(9000);
        full.pause();
        video.seekTo(0);
        full.resume();
        assertEquals(9000, video.getCurrentPosition());
        full.get().findViewById(R.id.close).performClick();
        assertTrue(full.get().isFinishing());
        // Closing fullscreen starts Player again with the current position.
        Intent back = shadowOf(app).getNextStartedActivity();
        assertEquals(Player.class.getName(), back.getComponent().getClassName());
        // restart plus newIntent replays a return to the existing Player, which must resume at
        // 9000 ms and keep playing.
        controller.restart().newIntent(back).resume();
        assertEquals(9000, player_frag.betterVideoPlayer.getCurrentPosition());
        assertTrue(player_frag.betterVideoPlayer.isPlaying());
    }

    @Test
    public void commentsListSendAndFail() throws Exception {
        open("Morning Network");
        Backend.until(() -> comment_frag.recyclerView.getAdapter() != null
                && comment_frag.recyclerView.getAdapter().getItemCount() == 1);
        assertEquals(Arrays.asList("A blessing every morning"), Rows.texts(comment_frag.recyclerView, R.id.iMdesc));

        // An empty comment is refused on the device with a toast, without a request.
        comment_frag.send.performClick();
        assertEquals("Please enter your comment", ShadowToast.getTextOfLatestToast());

        comment_frag.data.setText("Amen to that");
        comment_frag.send.performClick();
        Backend.until(() -> comment_frag.recyclerView.getAdapter().getItemCount() == 2);
        assertEquals("Amen to that", Rows.texts(comment_frag.recyclerView, R.id.iMdesc).get(1));
        // The "https:" key counts only requests that came over TLS, so the comment was posted
        // through the secure server.
        assertEquals(1, Backend.hits("https:comment_con.php"));
        assertEquals("", comment_frag.data.getText().toString());

        // A comment of spaces passes the app's check but Backend rejects blank text after trimming
        // and replies "error".
        comment_frag.data.setText("   ");
        comment_frag.send.performClick();
        Backend.until(() -> "Error , Try again later".equals(ShadowToast.getTextOfLatestToast()));

        Backend.stop();
        comment_frag.data.setText("Hello");
        comment_frag.send.performClick();
        Backend.until(() -> "Error connecting".equals(ShadowToast.getTextOfLatestToast()));
        // While the servers are down, the retry button shows the connection layer; once they are
        // back, the same button hides it along with the progress bar.
        comment_frag.btn_con.performClick();
        Backend.until(() -> comment_frag.con_layer.getVisibility() == View.VISIBLE);
        Backend.start();
        comment_frag.btn_con.performClick();
        Backend.until(() -> comment_frag.con_layer.getVisibility() == View.GONE
                && comment_frag.progressBar.getVisibility() == View.GONE);
    }
}
