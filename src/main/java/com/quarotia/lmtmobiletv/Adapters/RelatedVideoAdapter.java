/*
 * Shows related videos as cards inflated from list_related_videos, each with a title, link, puid,
 * uid, view count and a thumbnail loaded by Glide. onBindViewHolder copies a VideoListModel's
 * fields into the row's text views and attaches a click listener to the card. On a click, the
 * listener reads those values back from the text views. It then opens VideoPlayer with them as the
 * "uid", "puid", "link", "title" and "view" extras. The text views are therefore the state the
 * click uses, so a bind must fill them before a click can pass the right item.
 */
package com.quarotia.lmtmobiletv.Adapters;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.bumptech.glide.Glide;
import com.ralvovio.lmtmobiletv.VideoPlayer;
import com.quarotia.lmtmobiletv.Models.VideoListModel;
import com.quarotia.lmtmobiletv.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

public class RelatedVideoAdapter extends RecyclerView.Adapter<RelatedVideoAdapter.ViewHolder> {
    /**
     * Static, so shared by every instance; each constructor call resets them to null and 0.
     */
    private static int lastcheckedpos;
    private static CheckBox lastchecked;
    /**
     * Empty until the constructor replaces it with the caller's list, so getItemCount returns 0
     * before then.
     */
    List<VideoListModel> data = Collections.emptyList();
    LayoutInflater layoutInflater;
    Context context;
    RequestQueue requestQueue = null;
    ProgressDialog progressDialog;
    AlertDialog alertDialog;
    AlertDialog detilDialog;
    MaterialDialog materialDialog;
    ArrayList<String> array;

    public RelatedVideoAdapter(Context context, List<VideoListModel> data) {
        this.context = context;
        this.data = data;
        layoutInflater = LayoutInflater.from(context);
        lastchecked = null;
        lastcheckedpos = 0;
        array = new ArrayList();
    }

    @Override
    public RelatedVideoAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent supplies layout params for the row, and attachToRoot is false because
        // RecyclerView adds the row itself.
        View view = layoutInflater.inflate(R.layout.list_related_videos, parent, false);
        RelatedVideoAdapter.ViewHolder holder = new RelatedVideoAdapter.ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RelatedVideoAdapter.ViewHolder holder, final int position) {

        // Position indexes data directly and stays within 0..data.size()-1 because RecyclerView
        // bounds it with getItemCount.
        VideoListModel current = data.get(position);
        holder.title.setText(current.getTitle());
        holder.link.setText(current.getLink());
        holder.title.setText(current.getTitle());
        holder.puid.setText(current.getPuid());
        holder.view.setText(current.getView());
        holder.uid.setText(current.getUid());

        // Glide ties the load to the thumbnail's context. Loading into an ImageView replaces any
        // earlier request on that view, so a recycled card does not end up with the previous
        // item's image.
        Glide.with(holder.thumb.getContext())
                .load(current.getImage())
                .into(holder.thumb);

        // A fresh listener is set on every bind, replacing the one left by the row's previous
        // item. It reads the values from the views at click time, not from current.
        holder.cardView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // A view's own findViewById returns the view itself when its id matches, so each
                // lookup here gives back the holder's field (holder.link has id vlink, and so on).
                final TextView link = (TextView) holder.link.findViewById(R.id.vlink);
                final TextView puid = (TextView) holder.puid.findViewById(R.id.puid);
                final TextView uid = (TextView) holder.uid.findViewById(R.id.uid);
                final TextView title = (TextView) holder.title.findViewById(R.id.iMtitle);
                final TextView view = (TextView) holder.view.findViewById(R.id.view);
                // Each value is trimmed of leading and trailing whitespace before it becomes an
                // extra, so the player receives the bound text without padding.
                Intent intent = new Intent(context, VideoPlayer.class);
                intent.putExtra("uid", uid.getText().toString().trim());
                intent.putExtra("puid", puid.getText().toString().trim());
                intent.putExtra("link", link.getText().toString().trim());
                intent.putExtra("title", title.getText().toString().trim());
                intent.putExtra("view", view.getText().toString().trim());
                // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed when context is not an
                // Activity, such as an application context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);

            }
        });

    }


    @Override
    public int getItemCount() {
        return data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView id;
        TextView puid;
        TextView link;
        TextView imagelink;
        TextView view;
        ImageButton play;
        CardView cardView;
        ImageView thumb;
        TextView uid;


        /**
         * The ids used here (iMtitle, iMimg, vlink, view) must match list_related_videos, because
         * the click handler looks them up again by the same ids.
         */
        public ViewHolder(final View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.iMtitle);
            id = (TextView) itemView.findViewById(R.id.id);
            uid = (TextView) itemView.findViewById(R.id.uid);
            thumb = (ImageView) itemView.findViewById(R.id.iMimg);
            puid = (TextView) itemView.findViewById(R.id.puid);
            imagelink = (TextView) itemView.findViewById(R.id.imageLink);
            link = (TextView) itemView.findViewById(R.id.vlink);
            cardView = (CardView) itemView.findViewById(R.id.card_view);
            view = (TextView) itemView.findViewById(R.id.view);

        }
    }

}
