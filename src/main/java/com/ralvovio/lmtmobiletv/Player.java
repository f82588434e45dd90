/*
 * Plays one video in a DraggablePanel, with a player fragment on top and a comment fragment below,
 * plus a list of related videos from the local database. onCreate reads link, puid, uid, title and
 * view from the launching intent, builds the panel and fills the list. Most state is static, so
 * GetClick, GetCompleted and the static Data reach the panel, toolbar and list that the last
 * onCreate set, and that onCreate must run before them. Resp switches to another video in place.
 * The max item hands the current position to FullscreenActivity, and onResume seeks to a returned
 * "time".
 */
package com.ralvovio.lmtmobiletv;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.android.volley.RequestQueue;
import com.github.pedrovgs.DraggableListener;
import com.github.pedrovgs.DraggablePanel;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.quarotia.lmtmobiletv.Adapters.RelatedVideoListAdapter;
import com.quarotia.lmtmobiletv.DataSql;
import com.quarotia.lmtmobiletv.FullscreenActivity;
import com.quarotia.lmtmobiletv.Message;
import com.quarotia.lmtmobiletv.Models.VideoListModel;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.recyclerview.animators.ScaleInLeftAnimator;
import jp.wasabeef.recyclerview.animators.adapters.SlideInBottomAnimationAdapter;

public class Player extends AppCompatActivity {

    static String link, puid, uid, title, view;
    Intent intent;

    player_frag player_frag_2;
    comment_frag comment_frag_2;

    static RecyclerView recyclerView;
    static Context context;
    static Toolbar toolbar;

    static ProgressBar progressBar;
    static Button btn_con;
    static RelativeLayout con_layer;
    /**
     * Uid of the video last loaded; GetClick compares a tapped uid with it to decide whether to
     * reload.
     */
    static String StoredUID;
    static Boolean minimiize = false;

    static RequestQueue requestQueue;
    static RelatedVideoListAdapter adapter;
    static SlideInBottomAnimationAdapter ani;

    static DraggablePanel draggablePanel;

    public static MediaPlayer mp;

    static ProgressDialog progressDialog;

    static Boolean isPLAYING = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);

        intent = getIntent();
        link = intent.getStringExtra("link");
        puid = intent.getStringExtra("puid");
        uid = intent.getStringExtra("uid");
        title = intent.getStringExtra("title");
        view = intent.getStringExtra("view");

        // Seeds StoredUID so that tapping the open video does not reload it unless the panel was
        // closed.
        StoredUID = uid;
        // Requests the views URL for this uid in the background while the UI is built.
        Views(uid);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // context must be set before Data below, which builds DataSql and adapters from it.
        context = this;

        recyclerView = (RecyclerView) findViewById(R.id.comment_rec);
        btn_con = (Button) findViewById(R.id.btn_cont);
        con_layer = (RelativeLayout) findViewById(R.id.con_layer);
        progressBar = (ProgressBar) findViewById(R.id.progress);

        draggablePanel = (DraggablePanel) findViewById(R.id.draggable_panel);

        // The fragment manager and both fragments have to be in place before initializeView builds
        // the panel.
        draggablePanel.setFragmentManager(getSupportFragmentManager());
        draggablePanel.setTopFragment(new player_frag());
        draggablePanel.setBottomFragment(new comment_frag());

        draggablePanel.setTopViewHeight(400);

        draggablePanel.setClickToMaximizeEnabled(true);
        draggablePanel.setClickToMinimizeEnabled(true);

        draggablePanel.setDraggableListener(new DraggableListener() {
            @Override
            public void onMaximized() {
            }

            @Override
            public void onMinimized() {

            }

            // Closing the panel to either side stops player_frag_2's video if it exists and is
            // playing.
            @Override
            public void onClosedToLeft() {
                if (player_frag_2.betterVideoPlayer != null) {
                    if (player_frag_2.betterVideoPlayer.isPlaying()) {
                        player_frag_2.betterVideoPlayer.stop();
                    }
                }
            }

            @Override
            public void onClosedToRight() {
                if (player_frag_2.betterVideoPlayer != null) {
                    if (player_frag_2.betterVideoPlayer.isPlaying()) {
                        player_frag_2.betterVideoPlayer.stop();
                    }
                }
            }

        });

        draggablePanel.initializeView();

        comment_frag_2 = new comment_frag();
        player_frag_2 = new player_frag();

        // player_frag_2 is the instance that onPause, onResume and the max item use, and it gets
        // the opening link.
        player_frag_2.url1 = link;

        comment_frag_2.uid = uid;
        comment_frag_2.puid = puid;
        comment_frag_2.url = link;

        Data(puid);

        Handler handler1 = new Handler();
        handler1.postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 100);

    }

    /**
     * Switches video without a new activity: hands newlink to GetVideo of a fresh player fragment,
     * loads comments, retitles the toolbar, requests views and reloads the related list.
     */
    public void Resp(String newlink, String newuid, String newpuid, String newtitle) {
        comment_frag comment_frag_2 = new comment_frag();
        player_frag player_frag_2 = new player_frag();

        player_frag_2.url1 = newlink;

        comment_frag_2.uid = newuid;
        comment_frag_2.puid = newpuid;
        comment_frag_2.url = newlink;

        player_frag_2.GetVideo(newlink);
        // link is static, so the max menu item now hands the new video to FullscreenActivity.
        link = newlink;

        // Comments are requested with the new uid as the query value.
        comment_frag_2.Data("http://videos.example/ltmmobile/j_comment.php?puid=" + newuid);

        toolbar.setTitle(newtitle);
        Views(newuid);
        Data(newpuid);

    }

    /**
     * Lists the videos whose puid is url. Static, so it can be called without an instance. Still
     * needs context and recyclerView from onCreate, or it fails on null.
     */
    public static void Data(String url) {
        DataSql dataSql = new DataSql(context);
        // url is matched as a puid by the local query, not fetched as a web address.
        Cursor cursor = dataSql.getVideoList(url);
        List<VideoListModel> data = new ArrayList<>();

        if (cursor.getCount() < 1) {
        }

        // Columns: 0 id, 1 uid, 2 puid, 3 title, 4 image, 5 link, 6 view, 7 comments, 8
        // description.
        while (cursor.moveToNext()) {
            VideoListModel movieModel = new VideoListModel();
            movieModel.setTitle(cursor.getString(3));
            movieModel.setPuid(cursor.getString(2));
            movieModel.setId(cursor.getString(0));
            movieModel.setUid(cursor.getString(1));
            movieModel.setImage(cursor.getString(4));
            movieModel.setLink(cursor.getString(5));
            movieModel.setView(cursor.getString(6));
            movieModel.setComments(cursor.getString(7));
            movieModel.setDescription(cursor.getString(8));

            data.add(movieModel);
            // The adapter is rebuilt for each row, so after the loop it spans the whole list; with
            // no rows no adapter is set here.
            adapter = new RelatedVideoListAdapter(context, data);
            recyclerView.setItemAnimator(new ScaleInLeftAnimator());
            ani = new SlideInBottomAnimationAdapter(adapter);
            recyclerView.setAdapter(ani);
        }
        cursor.close();

        // A vertical LinearLayoutManager is set on every call, even when no rows were found.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

    }

    /**
     * Sends a GET for uid without waiting; both callbacks are empty, so the response and any
     * failure are ignored.
     */
    public void Views(String uid) {
        String jsoUrl = "http://videos.example/ltmmobile/views_con.php?uid=" + uid;
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(jsoUrl, null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_player, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        // Up first minimizes a maximized panel and leaves the screen only when the panel is not
        // maximized.
        if (id == android.R.id.home) {
            if (draggablePanel.isMaximized()) {
                draggablePanel.minimize();
            } else {
                onBackPressed();
            }
        } else if (id == R.id.max) {

            // player_frag_2's current position goes to FullscreenActivity as "time", together with
            // the current link.
            int mTime = player_frag_2.betterVideoPlayer.getCurrentPosition();

            Intent i = new Intent(context, FullscreenActivity.class);
            // Brings an existing FullscreenActivity to the front instead of stacking a new one.
            i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            i.putExtra("link", link);
            i.putExtra("time", mTime);
            startActivity(i);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (draggablePanel.isMaximized()) {
            draggablePanel.minimize();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses player_frag_2 and marks it paused whenever the screen leaves the foreground,
        // including the move to fullscreen.
        player_frag_2.betterVideoPlayer.pause();
        player_frag_2.isPaused = true;

    }

    /**
     * Keeps the intent that brought this screen back to the front, such as Fullscreen's return
     * with "time", for onResume to read.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        final Intent i = getIntent();
        // Only an intent that carries "time" resumes playback; for example, time 42000 sets the
        // initial position to 42000, starts playback and toasts "42000".
        if (i.hasExtra("time")){
            player_frag_2.isPaused = false;
            int mTime = i.getIntExtra("time", 0);
            player_frag_2.betterVideoPlayer.setInitialPosition(mTime);
            player_frag_2.betterVideoPlayer.start();
            Message.message(context, String.valueOf(mTime));
        }
    }

}
