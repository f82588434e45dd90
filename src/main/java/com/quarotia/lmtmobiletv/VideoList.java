package com.quarotia.lmtmobiletv;

import android.database.Cursor;

import com.quarotia.lmtmobiletv.Adapters.RelatedVideoAdapter;
import com.quarotia.lmtmobiletv.Models.VideoListModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Subcategory's screen for the videos of the "uid" extra from DataSql. A tap opens VideoPlayer.
 */
public class VideoList extends Subcategory {

    /**
     * Columns of getVideoList: 0 id, 1 uid, 2 puid, 3 title, 4 thumb, 5 link, 6 view, 7 comments,
     * 8 description.
     */
    @Override
    public void Data(String uid) {
        Cursor cursor = new DataSql(this).getVideoList(uid);
        List<VideoListModel> data = new ArrayList<>();
        while (cursor.moveToNext()) {
            VideoListModel movieModel = new VideoListModel();
            movieModel.setId(cursor.getString(0));
            movieModel.setUid(cursor.getString(1));
            movieModel.setPuid(cursor.getString(2));
            movieModel.setTitle(cursor.getString(3));
            movieModel.setImage(cursor.getString(4));
            movieModel.setLink(cursor.getString(5));
            movieModel.setView(cursor.getString(6));
            data.add(movieModel);
        }
        cursor.close();
        recyclerView.setAdapter(new RelatedVideoAdapter(this, data));
    }
}
