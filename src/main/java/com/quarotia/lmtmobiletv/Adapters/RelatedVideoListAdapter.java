/*
 * Lists videos in rows from list_video_list2, each with a title, view count, comment count,
 * description and a Glide thumbnail, plus link, puid and uid text. onBindViewHolder copies a
 * VideoListModel into the row's views and installs a card click listener. On a click, the listener
 * reads uid, puid, link and title back from those text views and hands them to GetClick.GetIt. It
 * also prepares a Player intent holding the same values plus "view". Whatever the row shows at
 * click time is therefore what gets passed on.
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
import com.ralvovio.lmtmobiletv.GetClick;
import com.ralvovio.lmtmobiletv.Player;
import com.quarotia.lmtmobiletv.Models.VideoListModel;
import com.quarotia.lmtmobiletv.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

public class RelatedVideoListAdapter extends RecyclerView.Adapter<RelatedVideoListAdapter.ViewHolder> {
    /**
     * Static, so one value is shared across all instances and reset to null and 0 whenever any of
     * these adapters is constructed.
     */
    private static int lastcheckedpos;
    private static CheckBox lastchecked;
    /**
     * Stays empty until the constructor stores the caller's list by reference, giving a count of 0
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

    public RelatedVideoListAdapter(Context context, List<VideoListModel> data) {
        this.context = context;
        this.data = data;
        layoutInflater = LayoutInflater.from(context);
        lastchecked = null;
        lastcheckedpos = 0;
        array = new ArrayList();
    }

    @Override
    public RelatedVideoListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching to the parent, because RecyclerView adds and recycles the
        // row.
        View view = layoutInflater.inflate(R.layout.list_video_list2, parent, false);
        RelatedVideoListAdapter.ViewHolder holder = new RelatedVideoListAdapter.ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RelatedVideoListAdapter.ViewHolder holder, final int position) {

        // RecyclerView keeps position below getItemCount, so this direct index stays in range for
        // an unchanged list.
        VideoListModel current = data.get(position);

        holder.title.setText(current.getTitle());
        holder.link.setText(current.getLink());
        holder.title.setText(current.getTitle());
        holder.puid.setText(current.getPuid());
        holder.uid.setText(current.getUid());
        holder.view.setText(current.getView());
        holder.comments.setText(current.getComments());
        holder.description.setText(current.getDescription());

        // thumbnail(0.01f) first shows a copy at 1% of the full size while the full image loads,
        // and the slide_in_left animation plays when the loaded image is set.
        Glide.with(holder.thumb.getContext())
                .load(current.getImage())
                .thumbnail(0.01f)
                .animate(android.R.anim.slide_in_left)
                .into(holder.thumb);

        // Set again on every bind so a recycled row's card acts on its current item, because the
        // listener reads the views only when clicked.
        holder.cardView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // These lookups return the holder's own views, because findViewById on a view
                // returns that view when its id matches.
                final TextView link = (TextView) holder.link.findViewById(R.id.vlink);
                final TextView puid = (TextView) holder.puid.findViewById(R.id.puid);
                final TextView uid = (TextView) holder.uid.findViewById(R.id.uid);
                // This row layout gives the title the id title and the view count the id views,
                // unlike the iMtitle and view ids in list_related_videos.
                final TextView title = (TextView) holder.title.findViewById(R.id.title);
                final TextView view = (TextView) holder.view.findViewById(R.id.views);
                Intent intent = new Intent(context, Player.class);
                intent.putExtra("uid", uid.getText().toString().trim());
                intent.putExtra("puid", puid.getText().toString().trim());
                intent.putExtra("link", link.getText().toString().trim());
                intent.putExtra("title", title.getText().toString().trim());
                intent.putExtra("view", view.getText().toString().trim());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The intent is not started; the click is handed to GetClick instead
                GetClick gc = new GetClick();
                // GetIt receives the raw text, while the intent extras above were trimmed, so
                // surrounding whitespace reaches GetIt unchanged.
                gc.GetIt(uid.getText().toString(), puid.getText().toString(), link.getText().toString(), title.getText().toString());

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
        TextView description;
        TextView comments;

        /**
         * Every id looked up here must exist in list_video_list2, since a missing one leaves the
         * field null and the bind that uses it throws.
         */
        public ViewHolder(final View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            id = (TextView) itemView.findViewById(R.id.id);
            uid = (TextView) itemView.findViewById(R.id.uid);
            thumb = (ImageView) itemView.findViewById(R.id.thumb);
            puid = (TextView) itemView.findViewById(R.id.puid);
            imagelink = (TextView) itemView.findViewById(R.id.imageLink);
            link = (TextView) itemView.findViewById(R.id.vlink);
            view = (TextView) itemView.findViewById(R.id.views);
            description = (TextView) itemView.findViewById(R.id.description);
            comments = (TextView) itemView.findViewById(R.id.comments);
            cardView = (CardView) itemView.findViewById(R.id.card_view);

        }
    }

}
