/*
 * Plays the video at the "link" extra and shows two tabs under it. Tab 0 lists this video's
 * comments, sending the "uid" extra as the puid query parameter. Tab 1 lists the related videos of
 * the parent "puid". The send button does not contact a server itself. It posts a CommentBus event
 * on the default EventBus with the typed text and a fresh random id, for a subscriber to handle.
 */
package com.ralvovio.lmtmobiletv;

import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.halilibo.bettervideoplayer.BetterVideoPlayer;
import com.quarotia.lmtmobiletv.EventBus.CommentBus;

import org.greenrobot.eventbus.EventBus;

import java.util.UUID;

/**
 * Plays the "link" extra, with a Comments tab (Tab_Comment) and a Related tab (Tab_Related_videos)
 * for the "uid" and "puid" extras. The comment box posts a CommentBus event that Tab_Comment sends.
 */
public class VideoPlayer extends AppCompatActivity {
    BetterVideoPlayer betterVideoPlayer;
    /**
     * Read once in onCreate. The pager adapter captures them and builds its tabs later, when the
     * pager asks for them.
     */
    String uid, puid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        uid = getIntent().getStringExtra("uid");
        puid = getIntent().getStringExtra("puid");

        betterVideoPlayer = (BetterVideoPlayer) findViewById(R.id.player);
        // With autoplay on, playback starts once the source is ready, without a tap.
        betterVideoPlayer.setAutoPlay(true);
        betterVideoPlayer.setSource(Uri.parse(getIntent().getStringExtra("link")));

        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                Bundle bundle = new Bundle();
                Fragment tab;
                if (position == 0) {
                    tab = new Tab_Comment();
                    // Comments are keyed by this video's own uid, which is sent under the name
                    // puid both in the URL and in the bundle.
                    bundle.putString("url", "http://tv-portal.example/mobile/j_comment.php?puid=" + uid);
                    bundle.putString("puid", uid);
                } else {
                    tab = new Tab_Related_videos();
                    // Related videos share the parent puid. For example, a video whose puid is
                    // sub-sunday lists the other videos of sub-sunday.
                    bundle.putString("url", "http://videos.example/ltmmobile/video_list.php?puid=" + puid);
                }
                tab.setArguments(bundle);
                return tab;
            }

            @Override
            public int getCount() {
                // Must match getItem, where every position other than 0 gives the related tab.
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return position == 0 ? "Comments" : "Related";
            }
        });
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(pager);

        final EditText data = (EditText) findViewById(R.id.data);
        findViewById(R.id.send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap posts one event with a new random UUID, so two posts of the same text
                // still have different ids.
                EventBus.getDefault().post(new CommentBus(data.getText().toString(), UUID.randomUUID().toString()));
            }
        });
    }
}
