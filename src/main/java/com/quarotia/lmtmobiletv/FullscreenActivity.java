/*
 * Plays one video full screen, taking the stream URL from the "link" extra and the start position
 * from the "time" extra, which is 0 when absent. The player view is held in a static field, so
 * every instance of this activity shares it. onPause records the current position in save and
 * pauses. onResume seeks back to that position and resumes. Leaving through a back press or the
 * close button starts Player again and passes it the link and the position reached.
 */
package com.quarotia.lmtmobiletv;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.halilibo.bettervideoplayer.BetterVideoCallback;
import com.halilibo.bettervideoplayer.BetterVideoPlayer;
import com.ralvovio.lmtmobiletv.Player;

public class FullscreenActivity extends AppCompatActivity implements  BetterVideoCallback{
    Intent intent;
    String link;
    int time;
    static BetterVideoPlayer betterVideoPlayer;
    VideoView videoView;
    Toolbar toolbar;
    ActionBar actionBar;
    ImageButton close;
    ProgressBar progressBar;
    /**
     * Zero means no position has been saved yet, and onResume then leaves the player alone.
     */
    int save=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fullscreen);
        intent = getIntent();
        link = intent.getStringExtra("link");
        time = intent.getIntExtra("time",0);

        betterVideoPlayer = (BetterVideoPlayer) findViewById(R.id.player);
        betterVideoPlayer.setAutoPlay(true);
        videoView = (VideoView) findViewById(R.id.videofull);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        close = (ImageButton) findViewById(R.id.close);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int cur = betterVideoPlayer.getCurrentPosition();
                Intent intent = new Intent(getApplicationContext(),Player.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("link",link);
                intent.putExtra("time",cur);
                // Delegates to onBackPressed, which starts Player with the current position
                // itself.
                FullscreenActivity.this.onBackPressed();
            }
        });
        // Both branches reset and stop the player before giving it the new source, so any earlier
        // stream is dropped.
        if (betterVideoPlayer != null){
            if (betterVideoPlayer.isPlaying()){
                betterVideoPlayer.reset();
                betterVideoPlayer.stop();
                betterVideoPlayer.setSource(Uri.parse(link));
            }else {
                betterVideoPlayer.reset();
                betterVideoPlayer.stop();
                betterVideoPlayer.setSource(Uri.parse(link));
            }
        } else {
            betterVideoPlayer.setSource(Uri.parse(link));
        }
        betterVideoPlayer.setSource(Uri.parse(link));
        // Both the initial position and an explicit seek use the position received from the
        // caller.
        betterVideoPlayer.setInitialPosition(time);
            betterVideoPlayer.seekTo(time);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Example: if the activity was paused at position 42000, onResume seeks to 42000 and
        // restarts; on the first resume save is still 0 and nothing happens.
        if (save > 0){
            betterVideoPlayer.seekTo(save);
            betterVideoPlayer.start();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stored for onResume; the value lasts only as long as this activity instance.
        save = betterVideoPlayer.getCurrentPosition();
        betterVideoPlayer.pause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        boolean r;
        int id = item.getItemId();
        switch (id) {

            // This is the toolbar's up button; returning true marks the selection as consumed, and
            // other items go to the superclass.
            case android.R.id.home:
                int cur = betterVideoPlayer.getCurrentPosition();
                Intent intent = new Intent(getApplicationContext(),Player.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("link",link);
                intent.putExtra("time",cur);
                r = true;
                break;
            default:
                r = super.onOptionsItemSelected(item);
                break;

        }
        return r;

    }

    @Override
    public void onStarted(BetterVideoPlayer player) {

    }

    @Override
    public void onPaused(BetterVideoPlayer player) {

    }

    @Override
    public void onPreparing(BetterVideoPlayer player) {

    }

    @Override
    public void onPrepared(BetterVideoPlayer player) {
        betterVideoPlayer.start();
    }

    @Override
    public void onBuffering(int percent) {

    }

    @Override
    public void onError(BetterVideoPlayer player, Exception e) {

    }

    @Override
    public void onCompletion(BetterVideoPlayer player) {

    }

    @Override
    public void onToggleControls(BetterVideoPlayer player, boolean isShowing) {

    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed runs first, so the position is read after the activity has begun
        // finishing. The Player screen is brought back with it and resumes from there.
        super.onBackPressed();
        int cur = betterVideoPlayer.getCurrentPosition();
        Intent intent = new Intent(getApplicationContext(),Player.class);
        // With this flag, an existing Player activity in the task is moved to the front instead of
        // a new one being created, and it receives these extras through onNewIntent.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("link",link);
        intent.putExtra("time",cur);
        startActivity(intent);
    }
}
