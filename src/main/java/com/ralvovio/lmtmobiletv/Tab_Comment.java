/*
 * Shows the comment list for one item and posts new comments that arrive as CommentBus events.
 * onCreate reads "url" and "puid" from the arguments, and onCreateView reads name, country and
 * email from preferences before calling Data, which loads the list through the Volley queue. A bus
 * event calls Comment, which POSTs the text with those profile fields and puid, then calls Data
 * again on a "success" reply. Data assigns requestQueue, and onStop and onDestroy use it, so the
 * first load in onCreateView must come before either.
 */
package com.ralvovio.lmtmobiletv;

import android.app.ActionBar;
import android.content.Context;
import android.content.SharedPreferences;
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
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.quarotia.lmtmobiletv.Adapters.CommentAdapter;
import com.quarotia.lmtmobiletv.EventBus.CommentBus;
import com.quarotia.lmtmobiletv.Message;
import com.quarotia.lmtmobiletv.Models.CommentModel;
import com.quarotia.lmtmobiletv.Volley.VolleySingleton;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.recyclerview.animators.adapters.SlideInBottomAnimationAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Tab_Comment extends Fragment{
Button btn_con;
RequestQueue requestQueue;
List<CommentModel> data ;
CommentAdapter adapter;
RecyclerView recyclerView;
SlideInBottomAnimationAdapter ani;
RelativeLayout con_layer;
ProgressBar progressBar;
Context context;
private EventBus bus;
ActionBar actionBar;
SharedPreferences sp;
/**
 * name, country and email come from preferences in onCreateView and go into every POST, while puid
 * and url come from the arguments in onCreate.
 */
String name,country, email,puid,url;

@Override
public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The fragment must be created with an arguments Bundle: if getArguments() returned null, the
    // getString calls here would throw.
    Bundle bundle = this.getArguments();
    url = bundle.getString("url");
    puid = bundle.getString("puid");
}

@Override
public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.tab_comment,container,false);
    context = getActivity();
    bus = EventBus.getDefault();
    recyclerView = (RecyclerView)view.findViewById(R.id.comment_rec);
    btn_con = (Button)view.findViewById(R.id.btn_cont);
    con_layer = (RelativeLayout)view.findViewById(R.id.con_layer);
    progressBar = (ProgressBar)view.findViewById(R.id.progress);
    data = new ArrayList<>();
     sp = getActivity().getSharedPreferences("LTMMobile2", Context.MODE_APPEND);
     // An absent profile key reads as "", and that empty string is what Comment sends for the
     // field.
     name = sp.getString("name","");
    country = sp.getString("country","");
    email = sp.getString("email","");

    // The first load starts as soon as the view exists, so the progress bar shows while the tab
    // opens.
    Data(url);

    btn_con.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The retry panel is hidden before reloading, and Data's error paths show it again if
            // this attempt also fails.
            con_layer.setVisibility(View.GONE);
            Data(url);
        }
    });



    return view;
}
    /**
     * Posts each comment uid at most once. The uid is used as a key in the "LTMMobile2UID"
     * preferences: the first event for "abc" finds "", stores "1" and posts, and a later event for
     * "abc" reads "1" and is dropped. The marker lives in SharedPreferences, so it survives
     * restarts.
     */
    @Subscribe
    public void onCommentBus(CommentBus event){
        SharedPreferences sp = getActivity().getSharedPreferences("LTMMobile2UID",Context.MODE_PRIVATE);
        if(sp.getString(event.getUid(),"").equals("")) {

            SharedPreferences.Editor editor = sp.edit();
            editor.putString(event.getUid(), "1");
            // commit() writes synchronously, and the marker is kept even if the POST below fails,
            // so that uid is not posted again by this method.
            editor.commit();
            Comment(event.getData(), event.getUid());
            progressBar.setVisibility(View.VISIBLE);

        }
    }

    /**
     * The uid parameter is not sent. The server's puid comes from the arguments, so every comment
     * is attached to this tab's item.
     */
    public void Comment(String data, String uid){
        RequestParams params = new RequestParams();
        params.put("name",name);
        params.put("country",country);
        params.put("comment",data);
        params.put("email",email);
        params.put("puid",puid);


        AsyncHttpClient client = new AsyncHttpClient();
        client.post(getActivity(),"https://tv-portal.example/mobile/comment_con.php",params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                // The body must equal "success" exactly, so any other text, even padded with
                // whitespace, takes the error branch. On success the progress bar stays up until
                // Data's reload hides it.
                String result = new String(responseBody);
                if(result.equals("success")) {
                    Data(url);
                }
                else {
                    Message.message(getActivity(),"Error , Try again later");
                    progressBar.setVisibility(View.GONE);
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // AsyncHttpClient reports both transport errors and non-2xx statuses here.
                Message.message(getActivity(),"Error connecting");
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering with the default bus is what lets onCommentBus receive CommentBus events posted
        // anywhere in the app, while this tab is on screen.
        bus.register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregistering here pairs with the register in onStart, so no event reaches a stopped
        // tab. cancelAll removes every pending request tagged "jsoncontact" on this queue,
        // including any queued by another fragment that uses the tag.
        bus.unregister(this);
        requestQueue.cancelAll("jsoncontact");
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        requestQueue.cancelAll("jsoncontact");

    }


    /**
     * Each call builds a new local list, so a reload replaces rows instead of appending. For
     * example, 3 comments plus one new post reload as 4 rows, not 7.
     */
    public void Data(String url) {
        progressBar.setVisibility(View.VISIBLE);
        List<CommentModel> data = new ArrayList<>();
        requestQueue = VolleySingleton.getsInstance().getRequestQueue();
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(final JSONObject response) {

                try {
                    // A missing "Comment" key throws into the catch and shows the retry panel.
                    // Each entry needs all six string keys, and a missing one stops the loop at
                    // that entry, leaving the earlier rows attached.
                    JSONArray jsonArray = response.getJSONArray("Comment");
                    // When the array is empty the loop never runs and no adapter is set, so the
                    // list keeps whatever adapter a previous load attached.
                    if (jsonArray.length() == 0) {
                        progressBar.setVisibility(View.GONE);
                    }

                    progressBar.setVisibility(View.GONE);
                    for (int i = 0; i < jsonArray.length(); i++) {
                             JSONObject jsonObject = jsonArray.getJSONObject(i);
                        CommentModel movieModel = new CommentModel();

                        movieModel.setName(jsonObject.getString("name"));
                        movieModel.setComment(jsonObject.getString("comment"));
                        movieModel.setDate(jsonObject.getString("date"));
                        movieModel.setUid(jsonObject.getString("uid"));
                        movieModel.setPuid(jsonObject.getString("puid"));
                        movieModel.setEmail(jsonObject.getString("email"));
                        data.add(movieModel);

                        // A new adapter is attached after every entry. The one from the last
                        // iteration holds the whole list, so that is what remains shown.
                        adapter = new CommentAdapter(context, data);
                        ani = new SlideInBottomAnimationAdapter(adapter);
                        recyclerView.setAdapter(ani);

                    }
                } catch (JSONException ex) {
                    progressBar.setVisibility(View.GONE);
                    con_layer.setVisibility(View.VISIBLE);
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                con_layer.setVisibility(View.VISIBLE);
            }
        });
        jsonObjectRequest.setTag("jsoncontact");
        int timeout = 30000;
        // 30000 ms timeout, 0 retries: one attempt that gives up after 30 s.
        RetryPolicy retryPolicy = new DefaultRetryPolicy(timeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonObjectRequest.setRetryPolicy(retryPolicy);
        requestQueue.add(jsonObjectRequest);
        // Volley delivers the response later on the main thread, so this layout manager is in
        // place before any adapter arrives.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }
}
