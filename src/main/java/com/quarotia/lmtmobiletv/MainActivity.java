/*
 * Shows the video categories stored in the local DataSql database as a card list, and starts the
 * SyncData and NotificationService services when the activity is created. On every onResume, Data
 * runs a fresh query and builds a new VideoCatAdapter, so rows the sync wrote while the screen was
 * away appear on return. The options menu opens Partnership1, Networks or FeedbackActivity.
 */
package com.quarotia.lmtmobiletv;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.quarotia.lmtmobiletv.Adapters.VideoCatAdapter;
import com.quarotia.lmtmobiletv.Models.MovieModel;
import com.quarotia.lmtmobiletv.Services.NotificationService;
import com.quarotia.lmtmobiletv.Services.SyncData;
import com.ralvovio.lmtmobiletv.Networks;

import java.util.ArrayList;
import java.util.List;

/**
 * Launcher screen: the cached video categories, reloaded on every resume. It starts the sync and
 * notification services, and its menu opens Partnership, Networks and Feedback.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Assigned in onCreate, which runs before onResume, so Data can rely on it.
     */
    RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        recyclerView = (RecyclerView) findViewById(R.id.video_card);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Both services are started on every onCreate, including when the activity is recreated.
        startService(new Intent(this, SyncData.class));
        startService(new Intent(this, NotificationService.class));
    }

    @Override
    protected void onResume() {
        super.onResume();
        Data();
    }

    /**
     * Columns of getVideoCag: 0 id, 1 uid, 2 title, 3 thumb, 4 link, 5 more, 6 videos.
     */
    public void Data() {
        // The empty argument is passed straight to getVideoCag. The cursor is read to the end and
        // closed before the adapter is set.
        Cursor cursor = new DataSql(this).getVideoCag("");
        List<MovieModel> data = new ArrayList<>();
        while (cursor.moveToNext()) {
            MovieModel movieModel = new MovieModel();
            movieModel.setUid(cursor.getString(1));
            movieModel.setTitle(cursor.getString(2));
            movieModel.setImage(cursor.getString(3));
            // Column 4, the link, is not read here. more goes into sub and videos stays a string
            // count.
            movieModel.setSub(cursor.getString(5));
            movieModel.setVideos(cursor.getString(6));
            data.add(movieModel);
        }
        cursor.close();
        recyclerView.setAdapter(new VideoCatAdapter(this, data));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_main, menu);
        return true;
    }

    /**
     * Returns true for the three items handled here. Any other id goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.partnership) {
            startActivity(new Intent(this, Partnership1.class));
        } else if (id == R.id.networks) {
            startActivity(new Intent(this, Networks.class));
        } else if (id == R.id.feedback) {
            startActivity(new Intent(this, FeedbackActivity.class));
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
