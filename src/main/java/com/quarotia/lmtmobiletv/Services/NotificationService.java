/*
 * Polls a remote JSON endpoint for messages and turns each new one into a system notification with
 * sound and vibration. Once started, the service runs a timer task every minute. When the device
 * is online, that task fetches only as a ten-minute expiry stored under "NotificationExp" in the
 * "LTMMobile2" preferences runs out. Fetched items are deduplicated by marking their uid in the
 * same preferences, shown through Notify and reported back through Views. The endd and elapsed
 * fields are scratch state written by both the timer check and the response handler.
 */
package com.quarotia.lmtmobiletv.Services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.quarotia.lmtmobiletv.DataSql;
import com.quarotia.lmtmobiletv.MainActivity;
import com.quarotia.lmtmobiletv.NetworkUtil;
import com.quarotia.lmtmobiletv.Partnership1;
import com.quarotia.lmtmobiletv.R;
import com.quarotia.lmtmobiletv.VideoList;
import com.quarotia.lmtmobiletv.Volley.VolleySingleton;

import cz.msebera.android.httpclient.Header;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationService extends Service {
    Timer timer;

    SharedPreferences sp;

    RequestQueue requestQueue;
    Notification notification;
    Ringtone r;
    Vibrator mVibrator;

    AsyncHttpClient client;
    /**
     * Holds the result of the most recent time-difference computation. A failed parse leaves the
     * previous values in place, and the next comparison reads them.
     */
    Date endd;
    long elapsedDays;
    long elapsedHours;
    long elapsedMinutes;

    Uri notification1;

    DataSql dataSql;



    public NotificationService() {
        timer = new Timer();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The application context is only usable once the service is attached, so the preferences
        // and database helper are set up here and not in the constructor.
        sp = getApplicationContext().getSharedPreferences("LTMMobile2",MODE_PRIVATE);
        dataSql = new DataSql(getApplicationContext());
        timer = new Timer();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The first run is immediate and later runs are 60 000 ms apart. Each run is a cheap
        // expiry check, and the network is used only when that check allows it.
        timer.scheduleAtFixedRate(new mainTeask(),0,1000*60);
        return super.onStartCommand(intent, flags, startId);
    }

    public void GetNotification() {
        String jsonurl = "http://loveworldtelevisionministry.org/ltmmobile/j_notification2.php";
        requestQueue = VolleySingleton.getsInstance().getRequestQueue();
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, jsonurl, null, new Response.Listener<JSONObject>() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // The response must hold a "Notification" array, and every element needs each
                    // key read below. getString throws JSONException on a missing key, which ends
                    // processing of the rest of the batch with nothing logged.
                    JSONArray jsonArray = response.getJSONArray("Notification");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        String uid = jsonObject.getString("uid");
                        String title = jsonObject.getString("title");
                        String message = jsonObject.getString("message");

                        String duration = jsonObject.getString("duration");
                        String destination = jsonObject.getString("destination");
                        String uuid = jsonObject.getString("uuid");
                        String cover = jsonObject.getString("cover");

                        String date = jsonObject.getString("date");

                        Class des;

                        // Destination picks the activity opened on tap: "Main" and "Partnership"
                        // map to their screens, and any other value, including an empty string,
                        // falls back to VideoList.
                        if (destination.equals("Main")) {
                            des = MainActivity.class;
                        } else if (destination.equals("Partnership")) {
                            des = Partnership1.class;
                        } else {
                            des = VideoList.class;
                        }

                        String fn = sp.getString("firstnot","");

                        if (fn.equals("")) {
                        }

                        // The notification uid doubles as a preference key, so an empty lookup
                        // means the item has never been handled.
                        String suid = sp.getString(uid, "");

                        // Each notification is shown only once per uid
                        if (suid.equals("")) {
                            // The marker is committed before any expiry check, so an item that is
                            // too close to its end or fails to parse is never shown on a later
                            // fetch either.
                            SharedPreferences.Editor editor = sp.edit();
                            editor.putString(uid, "set");
                            editor.commit();

                            // A duration of "0" means no expiry. Any other value is read as an end
                            // timestamp in the "dd-M-yyyy HH:mm:ss" format.
                            if (duration.equals("0")) {

                                Notify(uid, title, message, des, uuid, cover);
                                Views(uid);
                            } else {
                                String du = duration;
                                // The current time is formatted as Accra wall-clock text and
                                // parsed back in the device's default zone, the same way the end
                                // timestamp is parsed, so the difference compares the two
                                // wall-clock readings directly.
                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-M-yyyy HH:mm:ss");
                                DateTime dateTime = new DateTime();

                                DateTimeFormatter formatter = DateTimeFormat.forPattern("dd-M-yyyy HH:mm:ss");
                                DateTimeZone zone = DateTimeZone.forID("Africa/Accra");
                                String ak = dateTime.withZone(zone).toString(formatter);

                                try {
                                    Date startd = simpleDateFormat.parse(ak.toString());
                                    Date endd = simpleDateFormat.parse(du);

                                    long difference = endd.getTime() - startd.getTime();


                                    System.out.println("startDate : " + startd);
                                    System.out.println("endDate : " + endd);
                                    System.out.println("different : " + difference);

                                    NotificationService.this.endd = endd;

                                    long daysInMilli = 1000 * 60 * 60 * 24;
                                    long hoursInMilli = 1000 * 60 * 60;
                                    long minutesInMilli = 1000 * 60;
                                    long secondsInMilli = 1000;

                                    // Integer division truncates toward zero, so a past end time
                                    // yields zero or negative parts. For example, 9 000 000 ms
                                    // gives 0 days, 2 hours and 30 minutes, while -7 200 000 ms
                                    // gives -2 hours.
                                    elapsedDays = difference / daysInMilli;
                                    difference = difference % daysInMilli;

                                    elapsedHours = difference / hoursInMilli;
                                    difference = difference % hoursInMilli;

                                    elapsedMinutes = difference / minutesInMilli;
                                    difference = difference % minutesInMilli;

                                    long elapsedSeconds = difference / secondsInMilli;

                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }


                                // Only notify while the expiry time is still in the future
                                if (elapsedDays + elapsedHours + elapsedMinutes >= 1) {
                                    // At least one whole minute must remain. An end time 50 000 ms
                                    // away splits into 0+0+0 and is skipped.
                                    Notify(uid, title, message, des, uuid, cover);
                                    Views(uid);
                                }
                            }
                        }

                    }


                } catch (JSONException e) {
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });


        // The tag lets onDestroy cancel this request while it is still pending.
        jsonObjectRequest.setTag("jsoncontact");
        int socketTimeout = 30000;
        // A 30 s timeout with zero retries. A failed fetch is ignored by the empty error listener
        // and waits for the next expiry cycle, because the expiry was already moved forward before
        // this call.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonObjectRequest.setRetryPolicy(policy);
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Builds and posts one notification whose tap opens des with a MainActivity back stack, then
     * plays the default notification sound and vibrates for 500 ms. The passed title becomes the
     * ticker and big-text title, while the collapsed title stays fixed.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void Notify(String uid, String title, String message, Class des, String uuid, String cover) {

        Calendar now = Calendar.getInstance();
        // The current milliseconds, truncated to int, serve as both the notification id and the
        // PendingIntent request code. Notifications posted at different milliseconds therefore
        // neither replace each other nor share a PendingIntent with stale extras.
        int uniqueId = (int) now.getTimeInMillis();

        // The launcher icon is decoded and scaled to 128x128 for use as the large icon.
        Bitmap icon = BitmapFactory.decodeResource(NotificationService.this.getResources(), R.mipmap.ic_launcher);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext())
                .setAutoCancel(true)
                .setContentTitle("LoveWorld Television Ministry")
                .setTicker(title)
                .setContentText(message)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setAutoCancel(true)
                .setPriority(Notification.PRIORITY_MAX)
                .setLargeIcon(Bitmap.createScaledBitmap(icon, 128, 128, false));

        NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
        bigText.bigText(message);
        bigText.setBigContentTitle(title);
        mBuilder.setStyle(bigText);

        mBuilder.setPriority(Notification.PRIORITY_MAX);

        Intent resultIntent;

        resultIntent = new Intent(getApplicationContext(), des);

        // The extra key is "uid", but it carries the uuid value, which is what the destination
        // activity receives.
        resultIntent.putExtra("uid", uuid);
        resultIntent.putExtra("cover", cover);


        // The stack builder object will contain an artificial back stack for the
        // started Activity.
        // This ensures that navigating backward from the Activity leads out of
        // your app to the Home screen.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(getApplicationContext());

        Intent intent1 = new Intent(getApplicationContext(), MainActivity.class);


        // The stack becomes MainActivity's declared parents, then a MainActivity, then des with
        // its own parent stack, so Back from des lands on MainActivity.
        stackBuilder.addParentStack(MainActivity.class);

        stackBuilder.addNextIntent(intent1);
        stackBuilder.addNextIntentWithParentStack(resultIntent);


        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(
                        uniqueId,
                        PendingIntent.FLAG_UPDATE_CURRENT
                );
        mBuilder.setContentIntent(resultPendingIntent);

        NotificationManager mNotificationManager =

                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        mNotificationManager.notify(uniqueId, mBuilder.build());

        notification1 = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        r = RingtoneManager.getRingtone(getApplicationContext(), notification1);
        r.play();
        mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        mVibrator.vibrate(500);


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        timer.cancel();
        // requestQueue stays null until the first fetch, hence the check. Cancelling by tag drops
        // any fetch still queued, so its handler does not post notifications after the service is
        // gone.
        if (requestQueue != null) {
            requestQueue.cancelAll("jsoncontact");
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes the service start-only, so clients cannot bind to it.
        return null;
    }

    /**
     * Reports a displayed notification with a GET that carries its uid in the query string. Both
     * outcomes are ignored, so a failed report is never retried.
     */
    public void Views(String uid) {
        String uurl = "http://loveworldtelevisionministry.org/ltmmobile/notification_view_con.php?uid=" + uid;
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(uurl, null, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });

    }

    private class mainTeask extends TimerTask {

        @Override
        public void run() {
            // When NetworkUtil reports "none", the run does nothing and leaves the expiry
            // untouched, so the next online run resumes the same check.
            NetworkUtil networkUtil = new NetworkUtil(getApplicationContext());
            String network = networkUtil.getConnectivityStatus();
            if (network.equals("none")) {

            } else {

                String exp = sp.getString("NotificationExp", "");

                // An empty expiry means no fetch has happened yet, so this branch stores now plus
                // ten minutes and fetches at once.
                if (exp.equals("")) {
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-M-yyyy HH:mm:ss");
                    DateTime dateTime = new DateTime();

                    DateTimeFormatter formatter = DateTimeFormat.forPattern("dd-M-yyyy HH:mm:ss");
                    DateTimeZone zone = DateTimeZone.forID("Africa/Accra");
                    String ak = dateTime.withZone(zone).toString(formatter);

                    Date d = null;
                    try {
                        d = simpleDateFormat.parse(ak);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(d);
                    // The expiry text uses the same pattern and Accra-derived wall clock as the
                    // comparison below. For example, a current time of 10:05:00 stores 10:15:00.
                    cal.add(Calendar.MINUTE, 10);
                    String newTime = simpleDateFormat.format(cal.getTime());

                    SharedPreferences.Editor ed = sp.edit();
                    ed.putString("NotificationExp", newTime);
                    ed.commit();

                    GetNotification();


                } else {

                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-M-yyyy HH:mm:ss");
                    DateTime dateTime = new DateTime();

                    DateTimeFormatter formatter = DateTimeFormat.forPattern("dd-M-yyyy HH:mm:ss");
                    DateTimeZone zone = DateTimeZone.forID("Africa/Accra");
                    String ak = dateTime.withZone(zone).toString(formatter);


                    String olddate = sp.getString("NotificationExp", "");

                    try {
                        // Both values are parsed by the same default-zone formatter, so only their
                        // wall-clock difference matters.
                        Date startd = simpleDateFormat.parse(ak.toString());
                        Date endd = simpleDateFormat.parse(olddate);

                        long difference = endd.getTime() - startd.getTime();


                        System.out.println("startDate : " + startd);
                        System.out.println("endDate : " + endd);
                        System.out.println("different : " + difference);

                        NotificationService.this.endd = endd;

                        long daysInMilli = 1000 * 60 * 60 * 24;
                        long hoursInMilli = 1000 * 60 * 60;
                        long minutesInMilli = 1000 * 60;
                        long secondsInMilli = 1000;

                        elapsedDays = difference / daysInMilli;
                        difference = difference % daysInMilli;

                        elapsedHours = difference / hoursInMilli;
                        difference = difference % hoursInMilli;

                        elapsedMinutes = difference / minutesInMilli;
                        difference = difference % minutesInMilli;

                        long elapsedSeconds = difference / secondsInMilli;

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }


                    // Fetch again once the stored expiry time has passed
                    if (elapsedDays + elapsedHours + elapsedMinutes > 0) {

                    } else {
                        // This fires once less than one whole minute remains, not only after
                        // expiry. With an expiry of 10:15:00, a check at 10:13:30 sees 90 000 ms,
                        // or 1 minute, and waits, while one at 10:14:30 sees 30 000 ms, or 0, and
                        // fetches. The new expiry is taken from the current time, so with the
                        // one-minute timer fetches land roughly nine minutes apart.
                        DateTime dateTime2 = new DateTime();

                        DateTimeFormatter formatter2 = DateTimeFormat.forPattern("dd-M-yyyy HH:mm:ss");
                        DateTimeZone zone2 = DateTimeZone.forID("Africa/Accra");
                        String ak2 = dateTime2.withZone(zone2).toString(formatter2);

                        Date d = null;
                        try {
                            d = simpleDateFormat.parse(ak2);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(d);
                        cal.add(Calendar.MINUTE, 10);
                        String newTime = simpleDateFormat.format(cal.getTime());

                        SharedPreferences.Editor ed = sp.edit();
                        ed.putString("NotificationExp", newTime);
                        ed.commit();

                        GetNotification();

                    }

                }
            }
        }
    }
}
