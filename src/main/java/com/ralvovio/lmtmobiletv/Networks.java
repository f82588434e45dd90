/*
 * Shows the locally stored video list for one fixed puid in a staggered grid, under a cover image
 * that Glide loads from a URL built from that puid. onCreate wires the views and calls Data once,
 * and the btn_con button calls it again. Data reads rows from DataSql and turns each into a
 * VideoListModel. It shows them through VideoListAdapter2 wrapped in a slide-in animation adapter,
 * then picks three grid columns in landscape and two otherwise. The list, progress and button
 * fields are static, so they point at the views of the most recently created instance.
 */
package com.ralvovio.lmtmobiletv;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.android.volley.RequestQueue;
import com.bumptech.glide.Glide;
import com.quarotia.lmtmobiletv.Adapters.VideoListAdapter2;
import com.quarotia.lmtmobiletv.DataSql;
import com.quarotia.lmtmobiletv.Models.VideoListModel;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.recyclerview.animators.ScaleInLeftAnimator;
import jp.wasabeef.recyclerview.animators.adapters.SlideInBottomAnimationAdapter;

public class Networks extends AppCompatActivity {


    static Button btn_con;
    static RelativeLayout con_layer;
    String puid, cover;
    Context context;
    SlideInBottomAnimationAdapter ani, ani2;
    static RecyclerView recyclerView, recyclerView2;
    static Toolbar toolbar;
    static List<VideoListModel> data;
    static VideoListAdapter2 adapter;
    static ProgressBar progressBar;
    static RequestQueue requestQueue;
    ImageView coverView;
    Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_networks);
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        // Placeholder action: shows a fixed Snackbar whose "Action" button has no listener.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });

        context = this;
        coverView = (ImageView) findViewById(R.id.cover);
        intent = getIntent();
        // Fixed category id; it keys both the cover image URL and the database query in Data.
        puid = "5a09870382811ge5pz0habjqx";
        // The cover URL is the puid followed by a fixed suffix ending in .jpg.
        cover = "http://videos.example/ltmmobile/admin/videocat/art/" + puid + "1510573827.jpg";
        data = new ArrayList<>();
        ImageButton close = (ImageButton) findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button behaves like Back.
                onBackPressed();
            }
        });
        
        recyclerView = (RecyclerView) findViewById(R.id.video_card);
        progressBar = (ProgressBar)findViewById(R.id.progress);
        btn_con = (Button) findViewById(R.id.btn_cont);

        btn_con.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads the grid; Data reads the local database, so this repeats the same puid
                // query.
                Data("http://videos.example/ltmmobile/video_list.php?puid="+puid);
            }
        });

        con_layer = (RelativeLayout) findViewById(R.id.con_layer);
        Glide.with(context).load(cover).into(coverView);

        Data("http://videos.example/ltmmobile/video_list.php?puid="+puid);
        
    }

    /**
     * Fills recyclerView from the DataSql rows for the field puid and then sets the grid layout;
     * onCreate must have assigned context and recyclerView first.
     */
    public void Data(String url){
        DataSql dataSql = new DataSql(context);
        Cursor cursor = dataSql.getVideoList(puid);
        List<VideoListModel> data = new ArrayList<>();

        if (cursor.getCount()<1){ }

        // Column order: 0 id, 1 uid, 2 puid, 3 title, 4 image, 5 link, 6 view, 7 comments, 8
        // description.
        while (cursor.moveToNext()){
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
            // The adapter is rebuilt on each row, so after the loop it covers the full list; with
            // zero rows no adapter is set and the grid keeps any adapter it already had.
            adapter = new VideoListAdapter2(getApplicationContext(), data);
            recyclerView.setItemAnimator(new ScaleInLeftAnimator());
            ani = new SlideInBottomAnimationAdapter(adapter);
            recyclerView.setAdapter(ani);
        }
        // Both the cursor and the database helper are closed once every row has been copied into a
        // model.
        cursor.close();
        dataSql.close();

        // Two columns by default, three when the configuration is landscape.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        int orientation = this.getResources().getConfiguration().orientation;
        if(orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // In landscape
            staggeredGridLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        } else {
            // In portrait
            new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        }
        // Lets the grid move items between columns to close gaps left by cards of differing
        // heights.
        staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed without any action.
            return true;
        }

        // Home goes back like the close button, then still returns the superclass result.
        if(id == android.R.id.home){
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

}
