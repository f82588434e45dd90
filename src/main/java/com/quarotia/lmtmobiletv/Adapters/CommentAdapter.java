/*
 * Binds a list of CommentModel entries to RecyclerView rows inflated from list_comment. Each row
 * shows the name, the comment text, the country and how long ago the comment was made.
 * onCreateViewHolder inflates a row, and the ViewHolder looks up its text views once.
 * onBindViewHolder then fills those views from the data list for a given position. The age comes
 * from timeStringToMilis, which parses the stored date string into epoch milliseconds, and
 * PrettyTime turns that into a phrase relative to now.
 */
package com.quarotia.lmtmobiletv.Adapters;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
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
import com.quarotia.lmtmobiletv.Models.CommentModel;
import com.quarotia.lmtmobiletv.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

import org.ocpsoft.prettytime.PrettyTime;

public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.ViewHolder> {
    /**
     * These are static, so every adapter instance shares them, and each constructor call resets
     * them to null and 0.
     */
    private static int lastcheckedpos;
    private static CheckBox lastchecked;
    /**
     * Starts empty so getItemCount returns 0 until the constructor stores the caller's list. That
     * list is kept by reference, so later changes to it are seen on the next bind.
     */
    List<CommentModel> data = Collections.emptyList();
    LayoutInflater layoutInflater;
    Context context;
    RequestQueue requestQueue = null;
    ProgressDialog progressDialog;
    AlertDialog alertDialog;
    AlertDialog detilDialog;
    MaterialDialog materialDialog;
    ArrayList<String> array;

    public CommentAdapter(Context context, List<CommentModel> data) {
        this.context = context;
        this.data = data;
        layoutInflater = LayoutInflater.from(context);
        lastchecked = null;
        lastcheckedpos = 0;
        array = new ArrayList();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false resolves the row's layout params but leaves
        // attaching the row to the RecyclerView.
        View view = layoutInflater.inflate(R.layout.list_comment, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(CommentAdapter.ViewHolder holder, int position) {

        // Position is used as a direct index, so it must lie in 0..data.size()-1, which
        // RecyclerView keeps by asking getItemCount.
        CommentModel current = data.get(position);
        holder.name.setText(current.getName());
        holder.comment.setText(current.getComment());
        holder.country.setText(current.getCountry());
        final long now = System.currentTimeMillis();
        final long min = now - (3 * 1000);//Seconds
        final long fifteenmins = now - (5 * 60 * 1000);//five minutes
        final long onehour = now - (60 * 60 * 1000);//60min

        timeStringToMilis("2014-01-02 00:00:00");//test
        // A date that fails to parse, including a null one, yields 0, so the row shows the age of
        // the epoch start instead of crashing the bind.
        long TimeAgo = timeStringToMilis(current.getDate());

        // Without a reference date, PrettyTime measures against the current time when format is
        // called; a timestamp taken two hours earlier reads like "2 hours ago".
        PrettyTime prettyTime = new PrettyTime();//then use human readable format
        holder.date.setText(prettyTime.format(new Date(TimeAgo)));

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" in the device's default time zone and returns milliseconds
     * since the epoch. Any exception, whether from a wrong format or null input, is printed and 0
     * is returned.
     */
    public static long timeStringToMilis(String stringDateTime) {
        long milis = 0;

        try {
            SimpleDateFormat sd;
            sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = sd.parse(stringDateTime);
            milis = date.getTime();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return milis;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView comment;
        TextView date;
        TextView country;
        TextView puid;
        TextView email;
        ImageButton play;
        CardView cardView;
        ImageView image;
        TextView uid;


        /**
         * Views are looked up once per holder so that each bind only sets text, and any id missing
         * from list_comment leaves its field null.
         */
        public ViewHolder(final View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.iMtitle);
            comment = (TextView) itemView.findViewById(R.id.iMdesc);
            country = (TextView) itemView.findViewById(R.id.iMcountry);
            date = (TextView) itemView.findViewById(R.id.date);
            email = (TextView) itemView.findViewById(R.id.email);
            puid = (TextView) itemView.findViewById(R.id.puid);
            image = (ImageView) itemView.findViewById(R.id.iMimg);
            cardView = (CardView) itemView.findViewById(R.id.card_view);


        }
    }
}
