/*
 * A comment panel with a list and an input box for the item identified by the static uid.
 * onCreateView binds views, reads profile fields from preferences, wires the send button to
 * Comment after an empty-text check, and loads the list with Data, passing uid in the query
 * string. Comment POSTs the text, and on a "success" reply reloads the list and clears the box
 * through Reset. Views and values live in static fields, so every instance shares them and the
 * latest onCreateView's views are the ones later callbacks touch.
 */
package com.ralvovio.lmtmobiletv;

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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.github.pedrovgs.DraggableView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.quarotia.lmtmobiletv.Adapters.CommentAdapter;
import com.quarotia.lmtmobiletv.Message;
import com.quarotia.lmtmobiletv.Models.CommentModel;
import com.quarotia.lmtmobiletv.Volley.VolleySingleton;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import jp.wasabeef.recyclerview.animators.adapters.SlideInBottomAnimationAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class comment_frag extends Fragment {

    Timer timer = new Timer();
   /**
    * These are static, so each new view overwrites the references the previous instance used. send
    * and cProgress are public and reachable from other classes.
    */
   static Button btn_con;
    static RequestQueue requestQueue;
    static DraggableView draggableView;
    static CommentAdapter adapter;
    static RecyclerView recyclerView;
    static SlideInBottomAnimationAdapter ani;
    static RelativeLayout con_layer,commentBox;
    static ProgressBar progressBar;
    static Context context;
    static EditText data;
    public static ImageButton send;
    static SharedPreferences sp;
    static String name,country, email,phone,puid,url,uid;
    public static ProgressBar cProgress;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.comment_frag,container,false);
        context = getActivity();

        recyclerView = (RecyclerView) view.findViewById(R.id.comment_rec);
        data = (EditText)view.findViewById(R.id.data);
        send = (ImageButton)view.findViewById(R.id.send);
        // Missing keys become empty strings.
        sp =  getActivity().getSharedPreferences("LTMMobile2",Context.MODE_PRIVATE);
        name = sp.getString("name","");
        country = sp.getString("country","");
        email = sp.getString("email","");
        progressBar = (ProgressBar)view. findViewById(R.id.progress);
        btn_con = (Button) view.findViewById(R.id.btn_cont);
        con_layer = (RelativeLayout)view.findViewById(R.id.con_layer);

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an exactly empty box is rejected, so text made only of spaces is still
                // sent.
                if (data.getText().toString().equals("")) {
                    Message.message(getActivity(),"Please enter your comment");
                }else{
                    // The static uid passes into Comment, where it becomes the puid the server
                    // receives.
                    Comment(data.getText().toString(),uid);
                }
            }
        });

        // The list is keyed by puid, filled from uid as it stands when the URL string is built.
        Data("http://tv-portal.example/mobile/j_comment.php?puid=" + uid);

        btn_con.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                con_layer.setVisibility(View.GONE);
                Data("http://tv-portal.example/mobile/j_comment.php?puid=" +uid);
            }
        });

        return view;
    }

    public void Comment(String data, String uid){
        RequestParams params = new RequestParams();
        params.put("name",name);
        params.put("country",country);
        params.put("comment",data);
        params.put("email",email);
        // Unlike the comment tab, puid here is the uid argument, not a value read from the
        // arguments Bundle.
        params.put("puid",uid);


        AsyncHttpClient client = new AsyncHttpClient();
        client.post(getActivity(),"https://tv-portal.example/mobile/comment_con.php",params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                String result = new String(responseBody);

                if(result.equals("success")) {

                    // Inside the handler, uid is Comment's parameter, not the static field, so the
                    // reload uses the id the comment was posted under.
                    Data("http://tv-portal.example/mobile/j_comment.php?puid=" +uid);
                    // The box is cleared only after the server confirms, so a failed post leaves
                    // the text in place for another try.
                    Reset();
                }
                else {
                    Message.message(getActivity(),"Error , Try again later");
                    progressBar.setVisibility(View.GONE);
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Message.message(getActivity(),"Error connecting");
                progressBar.setVisibility(View.GONE);
            }
        });
    }



    public void Data(String url) {
        progressBar.setVisibility(View.VISIBLE);
        // A new local list per call, so each load replaces the shown rows.
        List<CommentModel> data = new ArrayList<>();
        requestQueue = VolleySingleton.getsInstance().getRequestQueue();
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(final JSONObject response) {

                // An empty adapter is attached before parsing, so old rows disappear even when the
                // reply is empty or fails to parse. For example, 5 shown comments followed by a
                // reply of [] leave an empty list.
                adapter = new CommentAdapter(context, data);
                ani = new SlideInBottomAnimationAdapter(adapter);
                recyclerView.setAdapter(ani);

                try {
                    JSONArray jsonArray = response.getJSONArray("Comment");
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
                        // This panel also requires a "country" key in each entry, and its absence
                        // sends the whole load to the catch.
                        movieModel.setCountry(jsonObject.getString("country"));
                        data.add(movieModel);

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
        // The tag matches the comment tab's, so cancelAll("jsoncontact") from either fragment
        // cancels this request too.
        jsonObjectRequest.setTag("jsoncontact");
        int timeout = 30000;
        RetryPolicy retryPolicy = new DefaultRetryPolicy(timeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonObjectRequest.setRetryPolicy(retryPolicy);
        requestQueue.add(jsonObjectRequest);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    public void Reset(){
        // Works through the static EditText, so it clears the box of the most recently created
        // view.
        data.setText("");
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
         // Cancelling the Timer ends its background thread. The cancelAll stops pending list loads
         // from calling back into a destroyed fragment's views.
         requestQueue.cancelAll("jsoncontact");
         timer.cancel();

    }

}
