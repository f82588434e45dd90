/*
 * Binds a list of AFMModel items to rows inflated from a layout resource, one row per list
 * position. getView reuses a recycled row when the list view supplies one and finds its child
 * views through a ViewHolder kept in the row's tag; otherwise it inflates and tags a new row. For
 * each row it starts an asynchronous image load through the shared ImageLoader and shows the row's
 * progress bar until the load ends. It then fills in the title, description and episode text.
 */
package com.quarotia.lmtmobiletv;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.quarotia.lmtmobiletv.Models.AFMModel;

import java.util.List;

public class AFMAdapter extends ArrayAdapter<AFMModel> {
    /**
     * This is the same list handed to the superclass, which sizes the list view from it, so every
     * position passed to getView indexes it directly.
     */
    private List<AFMModel> listModels;
    private LayoutInflater inflater;
    private int resource;

    public AFMAdapter(Context context, int resource,List<AFMModel> listModels) {
        super(context,resource,listModels);
        this.listModels = listModels;
        this.resource = resource;
        this.inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // Passing the parent with attachToRoot false lets the row take the parent's layout
            // params while leaving attachment to the list view.
            convertView = inflater.inflate(resource, parent, false);

            holder.afmIcon = (ImageView) convertView.findViewById(R.id.afmIcon);
            holder.afmTitle = (TextView) convertView.findViewById(R.id.afmTitle);
            holder.afmDescription = (TextView) convertView.findViewById(R.id.afmDescription);
            holder.afmEpisode = (TextView) convertView.findViewById(R.id.afmEpisode);
            // The tag keeps the holder with the row, so a recycled row skips these lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // This bar is looked up on every call instead of being kept in the holder, and the
        // listener below closes over this particular row's bar.
        final ProgressBar progressBar = (ProgressBar) convertView.findViewById(R.id.progress);
        ImageLoader.getInstance().displayImage(listModels.get(position).getImage(), holder.afmIcon, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view,
                                        FailReason failReason) {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view,
                                          Bitmap loadedImage) {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                progressBar.setVisibility(View.GONE);
            }
        });
        holder.afmTitle.setText(listModels.get(position).getTitle());
        holder.afmDescription.setText(listModels.get(position).getDescriptions());
        holder.afmEpisode.setText(listModels.get(position).getEpisode());

        return convertView;
    }

    class ViewHolder {
        private ImageView afmIcon;
        private TextView afmTitle,afmDescription,afmEpisode;

    }
}
