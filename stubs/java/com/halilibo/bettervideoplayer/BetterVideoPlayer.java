// Stand-in for the BetterVideoPlayer library (not served by Maven Central): a VideoView with the
// members the app calls, reporting its events to a BetterVideoCallback.
package com.halilibo.bettervideoplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.MediaController;
import android.widget.VideoView;

public class BetterVideoPlayer extends VideoView {
    private BetterVideoCallback callback;
    private boolean autoPlay, hideControlsOnPlay;
    /** True until a source is set, and again after reset(): MediaPlayer's Idle state. */
    private boolean idle = true;
    private final MediaController controller;

    public BetterVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        controller = new MediaController(context);
        setMediaController(controller);
        setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (callback != null) {
                    callback.onPrepared(BetterVideoPlayer.this);
                }
                if (autoPlay) {
                    start();
                }
            }
        });
        setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (callback != null) {
                    callback.onCompletion(BetterVideoPlayer.this);
                }
            }
        });
        setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (callback != null) {
                    callback.onError(BetterVideoPlayer.this, new Exception("MediaPlayer error " + what + ", " + extra));
                }
                return true;
            }
        });
    }

    public void setCallback(BetterVideoCallback callback) {
        this.callback = callback;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setHideControlsOnPlay(boolean hideControlsOnPlay) {
        this.hideControlsOnPlay = hideControlsOnPlay;
    }

    /**
     * Loads the stream; onPrepared follows once it can play.
     */
    public void setSource(Uri source) {
        if (callback != null) {
            callback.onPreparing(this);
        }
        idle = false;
        setVideoURI(source);
    }

    /**
     * Where playback starts, in ms: applied now if prepared, else once prepared.
     */
    public void setInitialPosition(int pos) {
        seekTo(pos);
    }

    @Override
    public void start() {
        super.start();
        if (hideControlsOnPlay) {
            controller.hide();
        }
        if (callback != null) {
            callback.onStarted(this);
        }
    }

    @Override
    public void pause() {
        super.pause();
        if (callback != null) {
            callback.onPaused(this);
        }
    }

    /**
     * Pauses and goes back to the start of the stream. As with MediaPlayer, stopping a player
     * that has no source is an error; the error, and the completion that follows an error the
     * player doesn't handle, arrive later on the main thread.
     */
    public void stop() {
        if (!idle) {
            pause();
            seekTo(0);
        } else if (callback != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(BetterVideoPlayer.this, new IllegalStateException("stop() without a source"));
                    callback.onCompletion(BetterVideoPlayer.this);
                }
            });
        }
    }

    /**
     * Releases the stream; a new setSource is needed to play again.
     */
    public void reset() {
        stopPlayback();
        idle = true;
    }
}
