package com.quarotia.lmtmobiletv;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.quarotia.lmtmobiletv.Adapters.VideoCatAdapter;
import com.quarotia.lmtmobiletv.Models.MovieModel;

import java.util.ArrayList;
import java.util.List;

/**
 * A category's screen on the Networks layout: its cover from the "cover" extra, and the
 * sub-categories of the "uid" extra from DataSql. A tap opens VideoList.
 */
public class Subcategory extends AppCompatActivity {
    RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_networks);
        Glide.with(this).load(getIntent().getStringExtra("cover")).into((ImageView) findViewById(R.id.cover));
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.video_card);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        Data(getIntent().getStringExtra("uid"));
    }

    /**
     * Columns of getSubCag: 0 id, 1 uid, 2 title, 3 thumb, 4 puid, 5 videos. A sub-category has
     * no sub-categories of its own, so its rows open VideoList.
     */
    public void Data(String uid) {
        Cursor cursor = new DataSql(this).getSubCag(uid);
        List<MovieModel> data = new ArrayList<>();
        while (cursor.moveToNext()) {
            MovieModel movieModel = new MovieModel();
            movieModel.setUid(cursor.getString(1));
            movieModel.setTitle(cursor.getString(2));
            movieModel.setImage(cursor.getString(3));
            movieModel.setSub("no");
            movieModel.setVideos(cursor.getString(5));
            data.add(movieModel);
        }
        cursor.close();
        recyclerView.setAdapter(new VideoCatAdapter(this, data));
    }
}
