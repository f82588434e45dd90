/*
 * Fragment hosting a BetterVideoPlayer that plays the URL held in the static url1 when its view is
 * created. It registers itself as the player's callback. Preparing shows the progress bar, and
 * once prepared the player starts and the bar is hidden. On completion it either clears the
 * justStarted flag or hands off to GetCompleted. onStop pauses and sets isPaused, and onResume
 * restarts playback only when that flag is set. Nearly all state is static, so every instance
 * shares it and it outlives any one view.
 */
package com.ralvovio.lmtmobiletv;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.android.volley.RequestQueue;
import com.github.pedrovgs.DraggableView;
import com.halilibo.bettervideoplayer.BetterVideoCallback;
import com.halilibo.bettervideoplayer.BetterVideoPlayer;
import com.zl.reik.dilatingdotsprogressbar.DilatingDotsProgressBar;

import jp.wasabeef.recyclerview.animators.adapters.SlideInBottomAnimationAdapter;

public class player_frag extends Fragment implements BetterVideoCallback{
    static ImageView art;
    static SlideInBottomAnimationAdapter ani;
    static String url1;
    static VideoView videoView;
    static ProgressBar progressBar;
    static DilatingDotsProgressBar dp;
    static RequestQueue requestQueue;
    static Context context;
    static RecyclerView recyclerView;
    static MediaController mediaController;
    static FloatingActionButton play;

    Button btn_con;
    static RelativeLayout con_layer;
    static DraggableView draggableView;
    static BetterVideoPlayer betterVideoPlayer;
    static ImageButton min;
    /**
     * Static, so a pause recorded by one instance is seen by whichever instance resumes next.
     */
    static boolean isPaused = false;
    /**
     * Set by every GetVideo call and cleared by the next completion; see onCompletion.
     */
    static boolean justStarted = false;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.player_frag, container, false);
        class GetVideo extends Player{
            public GetVideo() {
                url1 = link;
            }
        }
        context = getActivity();

        //initializing the videoview and its controllers and play in fragment
        videoView = (VideoView) view.findViewById(R.id.videoplayer);
        mediaController = new MediaController(getContext());
        mediaController.setAnchorView(videoView);
        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        betterVideoPlayer = (BetterVideoPlayer) view.findViewById(R.id.player);
        betterVideoPlayer.setHideControlsOnPlay(true);
        betterVideoPlayer.setAutoPlay(true);

        // Registered before the source is set, so the preparing and prepared events for that
        // source reach this fragment.
        betterVideoPlayer.setCallback(this);
        // Uses whatever url1 holds at this moment.
        GetVideo(url1);

        return view;
    }

    @Override
    public void onStop() {
        super.onStop();
        betterVideoPlayer.pause();
        isPaused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a stop recorded in onStop triggers a restart, so the first resume after creation
        // leaves playback to autoplay.
        if(isPaused) {
            betterVideoPlayer.start();
            isPaused = false;
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    public void GetVideo(String url) {
        // The bar is hidden here and shown again by onPreparing once the new source starts
        // loading.
        progressBar.setVisibility(View.GONE);
        // Each path sets justStarted before setSource, so the flag is already set by the time
        // completion can first fire.
        if (betterVideoPlayer != null){
            if (betterVideoPlayer.isPlaying()){
                betterVideoPlayer.reset();
                betterVideoPlayer.stop();
                justStarted = true;
                betterVideoPlayer.setSource(Uri.parse(url));
            }else {
                betterVideoPlayer.reset();
                betterVideoPlayer.stop();
                justStarted = true;
                betterVideoPlayer.setSource(Uri.parse(url));
            }
        } else {
            justStarted = true;
            betterVideoPlayer.setSource(Uri.parse(url));
        }
    }

    @Override
    public void onStarted(BetterVideoPlayer player) {

    }

    @Override
    public void onPaused(BetterVideoPlayer player) {

    }

    @Override
    public void onPreparing(BetterVideoPlayer player) {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPrepared(BetterVideoPlayer player) {
        betterVideoPlayer.start();
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onBuffering(int percent) {

    }

    @Override
    public void onError(BetterVideoPlayer player, Exception e) {

    }

    @Override
    public void onCompletion(BetterVideoPlayer player) {
        // Trace: GetVideo sets justStarted, and the first completion only clears it. Each later
        // completion without another GetVideo call creates a GetCompleted and calls GetIt.
        if (justStarted) {
            justStarted = false;
        }else{
            GetCompleted getCompleted = new GetCompleted();
            getCompleted.GetIt();
        }
    }

    @Override
    public void onToggleControls(BetterVideoPlayer player, boolean isShowing) {

    }
}
