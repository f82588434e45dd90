/*
 * Reuses RelatedVideoListAdapter's row binding and only changes what a tap on a card does: it
 * starts the Player activity for that row's video. The extras are read back from the bound row's
 * text views and trimmed, so they carry whatever the superclass wrote into those views.
 */
package com.quarotia.lmtmobiletv.Adapters;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.quarotia.lmtmobiletv.Models.VideoListModel;
import com.ralvovio.lmtmobiletv.Player;

import java.util.List;

/**
 * RelatedVideoListAdapter's rows for Networks, where a tap starts Player with the row's video
 * instead of switching a running one.
 */
public class VideoListAdapter2 extends RelatedVideoListAdapter {

    public VideoListAdapter2(Context context, List<VideoListModel> data) {
        super(context, data);
    }

    @Override
    public void onBindViewHolder(final RelatedVideoListAdapter.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Set after super.onBindViewHolder, so this listener replaces any listener the superclass
        // put on the card. A recycled holder gets a new listener on every bind.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, Player.class);
                intent.putExtra("uid", holder.uid.getText().toString().trim());
                intent.putExtra("puid", holder.puid.getText().toString().trim());
                intent.putExtra("link", holder.link.getText().toString().trim());
                intent.putExtra("title", holder.title.getText().toString().trim());
                intent.putExtra("view", holder.view.getText().toString().trim());
                // The context is whatever the adapter was built with and may not be an Activity.
                // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
    }
}
