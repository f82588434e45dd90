/*
 * Shows video categories as cards from list_video, each with a title, a Glide thumbnail and a
 * label reading either "MORE" or "<n> videos". The sub, uid and imageLink text views carry each
 * category's values for the click handler. A click opens Subcategory when the row's sub text is
 * exactly "yes" and VideoList otherwise. Both screens receive "uid" and the image address as
 * "cover". The branch follows the same sub value that chose the label, so a "MORE" card always
 * leads to Subcategory.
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
import com.quarotia.lmtmobiletv.Models.MovieModel;
import com.quarotia.lmtmobiletv.R;
import com.quarotia.lmtmobiletv.Subcategory;
import com.quarotia.lmtmobiletv.VideoList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

public class VideoCatAdapter extends RecyclerView.Adapter<VideoCatAdapter.ViewHolder> {
    /**
     * Static and shared by all instances; each constructor call sets them back to null and 0.
     */
    private static int lastcheckedpos;
    private static CheckBox lastchecked;
    /**
     * Empty until the constructor keeps the caller's list, so the adapter reports 0 items before
     * then.
     */
    List<MovieModel> data = Collections.emptyList();
    LayoutInflater layoutInflater;
    Context context;
    RequestQueue requestQueue = null;
    ProgressDialog progressDialog;
    AlertDialog alertDialog;
    AlertDialog detilDialog;
    MaterialDialog materialDialog;
    ArrayList<String> array;

    public VideoCatAdapter(Context context, List<MovieModel> data) {
        this.context = context;
        this.data = data;
        layoutInflater = LayoutInflater.from(context);
        lastchecked = null;
        lastcheckedpos = 0;
        array = new ArrayList();
    }


    @Override
    public VideoCatAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // RecyclerView attaches the row itself, so attachToRoot is false while the parent still
        // shapes the layout params.
        View view = layoutInflater.inflate(R.layout.list_video, parent, false);
        VideoCatAdapter.ViewHolder holder = new VideoCatAdapter.ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(VideoCatAdapter.ViewHolder holder, final int position) {

        MovieModel current = data.get(position);
        holder.title.setText(current.getTitle());
        // The image address is kept as text in the row so the click handler can send it as "cover"
        // without going back to data.
        holder.imagelink.setText(current.getImage());
        holder.sub.setText(current.getSub());
        holder.uid.setText(current.getUid());
        // Cleared on every bind, so a recycled row never shows a description left from another
        // item.
        holder.desc.setText("");


        // getVideos must be a decimal integer string; null or non-numeric text makes parseInt
        // throw and the bind fails. This parse runs before the sub check, so even "MORE" rows need
        // a valid count.
        final int cc = Integer.parseInt(current.getVideos());
        // The comparison is case-sensitive and needs getSub to be non-null; "yes" shows MORE
        // whatever the count.
        if (current.getSub().equals("yes")) {
            holder.views.setText("MORE");
        } else if (cc < 2) {
            holder.views.setText(current.getVideos() + " videos");
        } else {
            holder.views.setText(current.getVideos() + " videos");
        }

        // The 1% thumbnail shows first as a small preview, and the slide-in animation runs once
        // the full image is set.
        Glide.with(holder.thumb.getContext())
                .load(current.getImage())
                .thumbnail(0.01f)
                .animate(android.R.anim.slide_in_left)
                .into(holder.thumb);


        // Replaced on every bind, and it reads sub, uid and imageLink only when clicked, so a
        // recycled card uses its current item.
        holder.cardView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Each lookup returns the holder's own view, because findViewById on a view
                // returns that view when its id matches.
                final TextView sub = (TextView) holder.sub.findViewById(R.id.sub);
                final TextView image = (TextView) holder.imagelink.findViewById(R.id.imageLink);
                final TextView uid = (TextView) holder.uid.findViewById(R.id.uid);


                // This uses the same exact "yes" test as the label choice, so a "MORE" card opens
                // Subcategory and every other card opens VideoList.
                if (sub.getText().toString().equals("yes")) {
                    Intent intent = new Intent(context, Subcategory.class);
                    intent.putExtra("uid", uid.getText().toString().trim());
                    intent.putExtra("cover", image.getText().toString().trim());
                    // NEW_TASK is needed because context may not be an Activity, and starting an
                    // activity from a non-Activity context requires it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, VideoList.class);
                    intent.putExtra("uid", uid.getText().toString().trim());
                    intent.putExtra("cover", image.getText().toString().trim());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView sub;
        TextView desc;
        TextView imagelink;
        TextView views;
        ImageButton play;
        CardView cardView;
        ImageView thumb;
        TextView uid;

        /**
         * These ids must exist in list_video, because onBindViewHolder calls setText on each of
         * these fields and a missing id leaves it null.
         */
        public ViewHolder(final View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            desc = (TextView) itemView.findViewById(R.id.description);
            sub = (TextView) itemView.findViewById(R.id.sub);
            views = (TextView) itemView.findViewById(R.id.views);
            thumb = (ImageView) itemView.findViewById(R.id.thumb);
            uid = (TextView) itemView.findViewById(R.id.uid);
            imagelink = (TextView) itemView.findViewById(R.id.imageLink);
            cardView = (CardView) itemView.findViewById(R.id.card_view);

        }
    }

}
