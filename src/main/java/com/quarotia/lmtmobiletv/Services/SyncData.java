/*
 * Runs a background service that checks the network once a minute. When the stored next-sync time
 * has been reached, it refreshes three local tables of video data from the server. A Timer started
 * in onCreate drives mainTeask, which keeps the next-sync time in shared preferences under
 * StationsExp, as Accra-time text one hour ahead. When a sync is due, mainTeask saves the new
 * expiry first, then calls VideoCag, SubCag and VideoList, and each of them sends a GET through
 * Volley. Each response handler empties its DataSql table and then inserts one row per element of
 * the Video array through the matching insert method.
 */
package com.quarotia.lmtmobiletv.Services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.quarotia.lmtmobiletv.DataSql;
import com.quarotia.lmtmobiletv.Models.MovieModel;
import com.quarotia.lmtmobiletv.NetworkUtil;
import com.quarotia.lmtmobiletv.Volley.VolleySingleton;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A started service only; the work begins in onCreate and ends when onDestroy cancels the timer.
 */
public class SyncData extends Service {


    Timer timer;
    SharedPreferences sp;
    DataSql dataSql;
    RequestQueue requestQueue;

    /**
     * Time left until the next sync, split into whole units by mainTeask. Because these are
     * fields, they keep their values between timer runs.
     */
    long elapsedDays, elapsedHours, elapsedMinutes;

    Date endd;
    NetworkUtil networkUtil;


    @Override
    public void onCreate() {
        super.onCreate();
        dataSql = new DataSql(getApplicationContext());
        networkUtil = new NetworkUtil(getApplicationContext());
        requestQueue = Volley.newRequestQueue(getApplicationContext());
        // This preferences file holds StationsExp, the next-sync time shared across ticks and
        // across restarts of the service.
        sp = getApplicationContext().getSharedPreferences("LTMMobile2", Context.MODE_PRIVATE);
        timer = new Timer();
        // The first run is immediate (delay 0), then one every 60000 ms on the Timer's own
        // background thread. The hourly sync is gated by StationsExp, so other ticks only compare
        // times.
        timer.scheduleAtFixedRate(new mainTeask(), 0, 60000);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without this the timer thread would keep firing after the service is gone.
        timer.cancel();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound, so any bind attempt throws.
        throw new UnsupportedOperationException("Not yet implemented");
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Start requests need no handling here because the timer is scheduled in onCreate, which
        // runs once per service instance.
        return super.onStartCommand(intent, flags, startId);
    }


    /**
     * Timer task run each minute. It decides whether a sync is due and, if so, records the next
     * due time and launches the three downloads.
     */
    private class mainTeask extends TimerTask {
        public void run() {

            // A status of none means no connection, so the tick does nothing and the check repeats
            // a minute later.
            if (!new NetworkUtil(getApplicationContext()).getConnectivityStatus().equals("none")) {

                String exp = sp.getString("StationsExp", "");
                // An empty value means no sync time has ever been stored, so a sync is done at
                // once.
                if (exp.equals("")) {
                    //First time executing time

                    SimpleDateFormat format = new SimpleDateFormat("dd-M-yyyy HH:mm:ss");
                    // The current instant is rendered as Accra wall-clock text and parsed back
                    // with SimpleDateFormat in the device zone. Both sides of every later
                    // comparison go through this same conversion, so they stay consistent with
                    // each other.
                    DateTime dt = new DateTime();
                    DateTimeFormatter formatter = DateTimeFormat.forPattern("dd-M-yyyy HH:mm:ss");
                    DateTimeZone zone = DateTimeZone.forID("Africa/Accra");
                    String tt = dt.withZone(zone).toString(formatter);


                    Date d = null;
                    try {
                        d = format.parse(tt);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    Calendar cal = Calendar.getInstance();
                    cal.setTime(d);
                    //Time to add per scan
                    cal.add(Calendar.HOUR, 1);
                    // The next due time is one hour after now, in the same dd-M-yyyy HH:mm:ss text
                    // that later ticks parse back.
                    String newTime = format.format(cal.getTime());

                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("StationsExp", newTime);
                    // Written synchronously before the requests are sent, so the next tick sees
                    // the new expiry even if the downloads fail.
                    editor.commit();
                    //Do On-demand Scan

                    String url = "http://tvapp.example/mobile/video_category2.php";
                    // The three requests are queued one after another without waiting, so they
                    // complete independently and in any order.
                    VideoCag(url);
                    String url2 = "http://tvapp.example/mobile/sub_category2.php";
                    SubCag(url2);
                    String url3 = "http://tvapp.example/mobile/video_list2.php";
                    VideoList(url3);


                } else {
                    // Check whether the next sync time has been reached
                    SimpleDateFormat format = new SimpleDateFormat("dd-M-yyyy HH:mm:ss");

                    DateTime dt = new DateTime();
                    DateTimeFormatter formatter = DateTimeFormat.forPattern("dd-M-yyyy HH:mm:ss");
                    DateTimeZone zone = DateTimeZone.forID("Africa/Accra");
                    String tt = dt.withZone(zone).toString(formatter);


                    String olddate = sp.getString("StationsExp", "");

                    try {
                        Date date1 = format.parse(tt.toString());
                        // date2 is the stored expiry and date1 is now; their difference in
                        // milliseconds stays positive while the sync is not yet due.
                        Date date2 = format.parse(olddate);
                        //milliseconds
                        long different = date2.getTime() - date1.getTime();
                        System.out.println("startDate : " + date1);
                        System.out.println("endDate : " + date2);
                        System.out.println("different : " + different);
                        endd = date2;

                        long secondsInMilli = 1000;
                        long minutesInMilli = secondsInMilli * 60;
                        long hoursInMilli = minutesInMilli * 60;
                        long daysInMilli = hoursInMilli * 24;

                        // Integer division splits the difference into whole days, hours and
                        // minutes; for example 5400000 ms gives 0 days, 1 hour and 30 minutes.
                        elapsedDays = different / daysInMilli;
                        different = different % daysInMilli;
                        elapsedHours = different / hoursInMilli;
                        different = different % hoursInMilli;
                        elapsedMinutes = different / minutesInMilli;
                        different = different % minutesInMilli;
                        long elapsedSeconds = different / secondsInMilli;

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // A sync is due when no whole minute is left. With expiry 10:00:00 and now
                    // 09:59:30 the difference is 30000 ms, all three parts are 0, and the sync
                    // runs. At 09:58:00 the minutes part is 2, so it waits. Past the expiry the
                    // parts turn negative, because division truncates toward zero, so it also
                    // runs.
                    if (elapsedDays + elapsedHours + elapsedMinutes <= 0) {
                        //Do On-demand Scan
                        DateTime dt1 = new DateTime();
                        DateTimeFormatter formatter1 = DateTimeFormat.forPattern("dd-M-yyyy HH:mm:ss");
                        DateTimeZone zone1 = DateTimeZone.forID("Africa/Accra");
                        // The same Accra-time conversion is done again so the new expiry counts
                        // from this moment.
                        String ttt = dt1.withZone(zone1).toString(formatter1);


                        Date d = null;
                        try {
                            d = format.parse(ttt);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        Calendar cal = Calendar.getInstance();
                        cal.setTime(d);
                        //Time to add per scan
                        cal.add(Calendar.HOUR, 1);
                        String newTime = format.format(cal.getTime());

                        SharedPreferences.Editor editor = sp.edit();
                        editor.putString("StationsExp", newTime);
                        // As on the first run, the expiry is saved before the downloads start.
                        editor.commit();


                        String url = "http://tvapp.example/mobile/video_category2.php";
                        VideoCag(url);
                        String url2 = "http://tvapp.example/mobile/sub_category2.php";
                        SubCag(url2);
                        String url3 = "http://tvapp.example/mobile/video_list2.php";
                        VideoList(url3);

                    }
                }
            }
        }
    }


    /**
     * Downloads the video categories and replaces the local category table with them.
     */
    public void VideoCag(String url) {
        // Requests go to the queue from VolleySingleton, replacing in this field the queue created
        // in onCreate.
        requestQueue = VolleySingleton.getsInstance().getRequestQueue();
        JsonObjectRequest jsonObjectRequest1 = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Old rows are deleted before parsing, so after a good response the table
                        // holds only the categories just received.
                        dataSql.DelVideoCat();

                        try {


                            JSONArray jsonArray = response.getJSONArray("Video");

                            // An empty Video array leaves the table empty.
                            if (jsonArray.length() == 0) {

                            } else {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);


                                    // getString throws JSONException if a key is missing; the
                                    // catch below then ends the loop, and rows already inserted
                                    // stay.
                                    String title = jsonObject.getString("title");
                                    String thumb = jsonObject.getString("thumb");
                                    String more = jsonObject.getString("more");
                                    String uid = jsonObject.getString("uid");
                                    String videos = jsonObject.getString("videos");
                                    // Store in the local database

                                    insertVideoCag(uid,title, thumb, more,videos);
                                }


                            }

                        } catch (JSONException e) {

                        }

                    }
                },
                new Response.ErrorListener() {
                    // Failed requests are ignored. Since the table is only cleared in onResponse,
                    // the existing rows stay until the next due sync an hour later.
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }
        );
        // The tag marks this request in the queue, for example for cancelAll; each of the three
        // downloads uses its own tag.
        jsonObjectRequest1.setTag("jsoncontact");
        int socketTimeout = 30000;//30 seconds
        // A 30 second timeout with zero retries, so each request is tried once.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonObjectRequest1.setRetryPolicy(policy);
        requestQueue.add(jsonObjectRequest1);
    }

    /**
     * Packs one category into a map and hands it to DataSql to store.
     */
    public void insertVideoCag(String uid, String title, String thumb, String more, String videos) {
        HashMap<String, String> queryValuesMap = new HashMap<String, String>();
        queryValuesMap.put("uid", uid);
        queryValuesMap.put("title", title);
        queryValuesMap.put("thumb", thumb);
        queryValuesMap.put("more", more);
        queryValuesMap.put("videos", videos);

        dataSql.updatetVideoCag(queryValuesMap);

    }


    /**
     * Downloads the subcategories and replaces the local subcategory table, following the same
     * pattern as VideoCag.
     */
    public void SubCag(String url) {
        requestQueue = VolleySingleton.getsInstance().getRequestQueue();
        JsonObjectRequest jsonObjectRequest2 = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Cleared before parsing, like the category table.
                        dataSql.DelSubViddeoCat();
                        try {


                            JSONArray jsonArray = response.getJSONArray("Video");

                            if (jsonArray.length() == 0) {

                            } else {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);


                                    String title = jsonObject.getString("title");
                                    String thumb = jsonObject.getString("thumb");
                                    String uid = jsonObject.getString("uid");
                                    // The JSON field parent_uid is passed on as puid, the key
                                    // insertSubCag stores it under.
                                    String puid = jsonObject.getString("parent_uid");
                                    String videos = jsonObject.getString("videos");
                                    // Store in the local database

                                    insertSubCag(uid,title, thumb,  puid,videos);
                                }


                            }

                        } catch (JSONException e) {

                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }
        );
        jsonObjectRequest2.setTag("jsoncontact2");
        int socketTimeout = 30000;//30 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonObjectRequest2.setRetryPolicy(policy);
        requestQueue.add(jsonObjectRequest2);
    }

    /**
     * Builds the row map for one subcategory; puid carries the parent_uid value from the response.
     */
    public void insertSubCag(String uid,String title, String thumb, String puid, String videos) {
        HashMap<String, String> queryValuesMap = new HashMap<String, String>();
        queryValuesMap.put("uid", uid);
        queryValuesMap.put("title", title);
        queryValuesMap.put("thumb", thumb);
        queryValuesMap.put("puid", puid);
        queryValuesMap.put("videos", videos);

        dataSql.updatetSubCag(queryValuesMap);

    }


    /**
     * Downloads the video list and replaces the local video table in the same way as VideoCag.
     */
    public void VideoList(String url) {
        requestQueue = VolleySingleton.getsInstance().getRequestQueue();
        JsonObjectRequest jsonObjectRequest3 = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Cleared first, so the table mirrors the latest successful response.
                        dataSql.DelVideoList();

                        try {


                            JSONArray jsonArray = response.getJSONArray("Video");

                            if (jsonArray.length() == 0) {

                            } else {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                                    MovieModel movieModel = new MovieModel();

                                    String title = jsonObject.getString("title");
                                    String thumb = jsonObject.getString("thumb");
                                    String uid = jsonObject.getString("uid");
                                    // Unlike the subcategory response, this one names the parent
                                    // field puid directly.
                                    String puid = jsonObject.getString("puid");
                                    String video_link = jsonObject.getString("video_link");
                                    String view = jsonObject.getString("view");
                                    String comments = jsonObject.getString("comments");
                                    // Store in the local database
                                    insertVideoList(uid,puid,title, thumb,  video_link, view, comments);
                                }


                            }

                        } catch (JSONException e) {

                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }
        );
        jsonObjectRequest3.setTag("jsoncontact3");
        int socketTimeout = 30000;//30 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonObjectRequest3.setRetryPolicy(policy);
        requestQueue.add(jsonObjectRequest3);
    }

    /**
     * Builds the row map for one video; the JSON field video_link is stored under the key
     * videolink.
     */
    public void insertVideoList(String uid,String puid, String title, String thumb, String videolink, String view, String comments) {
        HashMap<String, String> queryValuesMap = new HashMap<String, String>();
        queryValuesMap.put("uid", uid);
        queryValuesMap.put("title", title);
        queryValuesMap.put("puid", puid);
        queryValuesMap.put("videolink", videolink);
        queryValuesMap.put("view", view);
        queryValuesMap.put("thumb", thumb);
        queryValuesMap.put("comments", comments);

        dataSql.updatetVideoList(queryValuesMap);

    }


}
