/*
 * Lists the videos related to an item, loaded from the "url" argument. onCreate reads the url,
 * onCreateView binds the views and calls Data once, and Data sends a single GET through the Volley
 * queue. Each entry of the response's "Video" array becomes a VideoListModel that is added to the
 * list and shown through a newly built adapter. A parse error or a failed request hides the
 * progress bar, shows con_layer and displays a short message.
 */
package com.ralvovio.lmtmobiletv;

import android.app.ActionBar;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.quarotia.lmtmobiletv.Adapters.RelatedVideoAdapter;
import com.quarotia.lmtmobiletv.Message;
import com.quarotia.lmtmobiletv.Models.VideoListModel;
import com.quarotia.lmtmobiletv.Volley.VolleySingleton;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.recyclerview.animators.adapters.SlideInBottomAnimationAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Tab_Related_videos extends Fragment {
    Button btn_con;
    RequestQueue requestQueue;
    /**
     * Created once per view in onCreateView, and Data appends to it, so entries would add up if
     * Data ran more than once on the same view.
     */
    List<VideoListModel> data;
    RelatedVideoAdapter adapter;
    RecyclerView recyclerView;
    SlideInBottomAnimationAdapter ani;
    RelativeLayout con_layer;
    ProgressBar progressBar;
    Context context;
    ActionBar actionBar;
    String name, url;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // As in the comment tab, the arguments Bundle must exist and carry "url".
        Bundle bundle = this.getArguments();
        url = bundle.getString("url");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_related_videos,container,false);
        context = getActivity();
        // A fresh list each time the view is rebuilt, so returning to this tab does not duplicate
        // rows.
        data = new ArrayList<>();

        recyclerView = (RecyclerView)view.findViewById(R.id.related_rec);
        btn_con = (Button)view.findViewById(R.id.btn_cont);
        con_layer = (RelativeLayout)view.findViewById(R.id.con_layer);
        progressBar = (ProgressBar)view.findViewById(R.id.progress);
        Data(url);


        return view;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }


    public void Data(String url) {
        progressBar.setVisibility(View.VISIBLE);
        requestQueue = VolleySingleton.getsInstance().getRequestQueue();
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(final JSONObject response) {

                try {
                    // Each entry needs the string keys title, puid, id, uid, thumb, video_link and
                    // view. thumb is stored as the image and video_link as the link, and any
                    // missing key jumps to the catch.
                    JSONArray jsonArray = response.getJSONArray("Video");
                    // For an empty array the loop does not run and no adapter is attached, so only
                    // the progress bar changes.
                    if (jsonArray.length() == 0) {
                        progressBar.setVisibility(View.GONE);
                    }

                    progressBar.setVisibility(View.GONE);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        VideoListModel movieModel = new VideoListModel();

                        movieModel.setTitle(jsonObject.getString("title"));
                        movieModel.setPuid(jsonObject.getString("puid"));
                        movieModel.setId(jsonObject.getString("id"));
                        movieModel.setUid(jsonObject.getString("uid"));
                        movieModel.setImage(jsonObject.getString("thumb"));
                        movieModel.setUid(jsonObject.getString("uid"));
                        movieModel.setLink(jsonObject.getString("video_link"));
                        movieModel.setView(jsonObject.getString("view"));
                        data.add(movieModel);
                        // The adapter is rebuilt and attached after every entry, so the final one
                        // holds the full list.
                        adapter = new RelatedVideoAdapter(getActivity(), data);
                        ani = new SlideInBottomAnimationAdapter(adapter);
                        recyclerView.setAdapter(ani);
                    }
                } catch (JSONException ex) {
                    progressBar.setVisibility(View.GONE);
                    con_layer.setVisibility(View.VISIBLE);
                    // The messages tell the two failures apart: "Error communicating" means the
                    // reply could not be parsed, and "Error connecting" below means the request
                    // itself failed.
                    Message.message(getActivity(), "Error communicating");
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                con_layer.setVisibility(View.VISIBLE);
                Message.message(getActivity(), "Error connecting");
            }
        });
        // Its own tag, so the comment fragments' cancelAll("jsoncontact") leaves this load alone.
        jsonObjectRequest.setTag("jsonrelated");
        int timeout = 30000;
        // Same policy as the comment tab: one attempt with a 30 s timeout and no retries.
        RetryPolicy retryPolicy = new DefaultRetryPolicy(timeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonObjectRequest.setRetryPolicy(retryPolicy);
        requestQueue.add(jsonObjectRequest);
        // Set after queueing. Volley calls back on the main thread later, so this is in place
        // before the first adapter.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }
}
