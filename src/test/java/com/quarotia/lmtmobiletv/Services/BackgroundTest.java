/*
 * Robolectric tests for the two background services, SyncData and NotificationService, and for the
 * boot broadcast that starts the sync. Both services keep their next-fetch time in the
 * "LTMMobile2" preferences as "dd-M-yyyy HH:mm:ss" in the Africa/Accra zone; inMinutes writes that
 * format and minutesUntil reads it back. The services fetch from Timer tasks on their own threads,
 * so each test cancels the timer or destroys the service when it is done. Backend's per-file hit
 * counts show whether a fetch happened at all, and settle gives a fetch that should not happen
 * time to show up before a zero count is asserted.
 */
package com.quarotia.lmtmobiletv.Services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.quarotia.lmtmobiletv.DataSql;
import com.quarotia.lmtmobiletv.MainActivity;
import com.quarotia.lmtmobiletv.Partnership1;
import com.quarotia.lmtmobiletv.VideoList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import stub.Backend;

/** SyncData's hourly sync and NotificationService's notifications. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {
    Application app;
    SharedPreferences sp;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        app = RuntimeEnvironment.getApplication();
        sp = app.getSharedPreferences("LTMMobile2", Context.MODE_PRIVATE);
    }

    /** A time as the services store it, minutes from now. */
    static String inMinutes(int minutes) {
        // A negative count gives a time already past. For example, -5 marks the sync as overdue by
        // five minutes.
        return new DateTime().plusMinutes(minutes).withZone(DateTimeZone.forID("Africa/Accra")).toString("dd-M-yyyy HH:mm:ss");
    }

    /** Whole minutes from now until a time that a service stored. */
    long minutesUntil(String key) {
        DateTime stored = DateTimeFormat.forPattern("dd-M-yyyy HH:mm:ss").withZone(DateTimeZone.forID("Africa/Accra"))
                .parseDateTime(sp.getString(key, ""));
        // Rounding to the nearest minute absorbs the few seconds the test spends. A time stored 59
        // min 58 s ahead still reads as 60.
        return Math.round((stored.getMillis() - System.currentTimeMillis()) / 60000.0);
    }

    /** Gives a service's first timer run the time to fetch, if it fetches. */
    static void settle() throws InterruptedException {
        // A fetch that never happens cannot be waited for with Backend.until, so the test waits a
        // fixed half second and then drains the main looper before checking counts.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A cancelled Timer refuses new tasks. */
    static void assertCancelled(Timer timer) {
        try {
            // Timer.schedule throws IllegalStateException once the timer is cancelled, so a
            // successful schedule here means the service left its timer running.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                }
            }, 0);
            fail("the timer still runs");
        } catch (IllegalStateException cancelled) {
        }
    }

    static List<String> titles(Cursor cursor, int column) {
        List<String> titles = new ArrayList<>();
        // A fresh cursor sits before its first row, so moveToNext visits every row; the cursor
        // must not have been moved before this call.
        while (cursor.moveToNext()) {
            titles.add(cursor.getString(column));
        }
        return titles;
    }

    @Test
    public void syncFetchesOnlyOnlineAndOnceStationsExpHasPassed() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The default active network is saved so it can be restored after the offline run.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // A null active network makes the device look offline to the service.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ServiceController<SyncData> offline = Robolectric.buildService(SyncData.class).create();
        settle();
        offline.destroy();
        // Destroying the service must cancel its timer; zero hits show it never fetched.
        assertCancelled(offline.get().timer);
        assertEquals(0, Backend.hits("video_category2.php"));

        shadowOf(connectivity).setActiveNetworkInfo(online);
        // With StationsExp 30 minutes ahead, an online sync still skips the fetch.
        sp.edit().putString("StationsExp", inMinutes(30)).commit();
        SyncData early = Robolectric.buildService(SyncData.class).create().get();
        settle();
        early.timer.cancel();
        assertEquals(0, Backend.hits("video_category2.php"));

        // One stale row goes into each of the three tables. The later assertions list only seeded
        // titles, which shows the sync replaces the cached rows instead of appending to them.
        HashMap<String, String> stale = new HashMap<>();
        stale.put("uid", "old");
        stale.put("title", "Old category");
        final DataSql dataSql = new DataSql(app);
        dataSql.updatetVideoCag(stale);
        dataSql.updatetSubCag(stale);
        dataSql.updatetVideoList(stale);
        sp.edit().putString("StationsExp", inMinutes(-5)).commit();
        SyncData due = Robolectric.buildService(SyncData.class).create().get();
        // Waits for the video list to be fetched exactly once and for all three tables to reach
        // the asserted row counts.
        Backend.until(() -> Backend.hits("video_list2.php") == 1 && dataSql.getVideoList("").getCount() == 6
                && dataSql.getSubCag("").getCount() == 2 && dataSql.getVideoCag("").getCount() == 3);
        due.timer.cancel();
        // Column 2 of these cursors holds the title; categories come back in the order shown.
        assertEquals(Arrays.asList("Sermons", "Teachings", "Networks"), titles(dataSql.getVideoCag(""), 2));
        assertEquals(Arrays.asList("Midweek Service", "Sunday Service"), titles(dataSql.getSubCag("cat-sermons"), 2));
        // A completed sync pushes StationsExp one hour ahead.
        assertEquals(60, minutesUntil("StationsExp"));
    }

    @Test
    public void bootStartsTheSync() {
        // The BOOT_COMPLETED broadcast reaches the app's receiver, and idling the looper lets it
        // start SyncData.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SyncData.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    Notification find(List<Notification> posted, String title) {
        for (Notification notification : posted) {
            // Notifications are matched by their big-text title extra; a missing title ends the
            // test with an AssertionError.
            if (title.equals(notification.extras.getCharSequence(Notification.EXTRA_TITLE_BIG).toString())) {
                return notification;
            }
        }
        throw new AssertionError("no notification " + title);
    }

    /** The screen a notification's tap opens. */
    Intent destination(Notification notification) {
        // A PendingIntent may wrap one intent or a back stack of them; in both cases the last
        // saved intent is the screen the tap opens.
        List<Intent> intents = shadowOf(notification.contentIntent).getSavedIntents() == null
                ? Arrays.asList(shadowOf(notification.contentIntent).getSavedIntent())
                : Arrays.asList(shadowOf(notification.contentIntent).getSavedIntents());
        return intents.get(intents.size() - 1);
    }

    @Test
    public void notificationsShowOncePerUidUnlessExpiredAndOpenTheirScreen() throws Exception {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationService service = Robolectric.buildService(NotificationService.class).create().startCommand(0, 1).get();
        // Each of the four posted notifications is also reported as viewed to Backend, so both
        // counts reach 4 together.
        Backend.until(() -> Backend.notificationViews.size() == 4 && shadowOf(manager).getAllNotifications().size() == 4);
        service.timer.cancel();
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(MainActivity.class.getName(), destination(find(posted, "Welcome")).getComponent().getClassName());
        assertEquals(Partnership1.class.getName(), destination(find(posted, "Become a partner")).getComponent().getClassName());
        Intent teaching = destination(find(posted, "New teaching"));
        assertEquals(VideoList.class.getName(), teaching.getComponent().getClassName());
        // The teaching notification opens VideoList for its category, with that category's uid and
        // cover image URL as extras.
        assertEquals("cat-teachings", teaching.getStringExtra("uid"));
        assertEquals("http://videos.example/ltmmobile/admin/videocat/art/teachings.jpg", teaching.getStringExtra("cover"));
        assertEquals("5a09870382811ge5pz0habjqx", destination(find(posted, "Networks live")).getStringExtra("uid"));
        // After a fetch the service sets NotificationExp ten minutes ahead.
        assertEquals(10, minutesUntil("NotificationExp"));

        // A second fetch reads the same four notifications, yet nothing new is posted or reported,
        // so a uid already shown is skipped.
        service.GetNotification();
        Backend.until(() -> Backend.hits("j_notification2.php") == 2);
        settle();
        assertEquals(4, shadowOf(manager).getAllNotifications().size());
        assertEquals(4, Backend.hits("notification_view_con.php"));
    }

    @Test
    public void notificationsWaitForNotificationExp() throws Exception {
        // With NotificationExp five minutes ahead, starting the service must not fetch at all.
        sp.edit().putString("NotificationExp", inMinutes(5)).commit();
        ServiceController<NotificationService> service = Robolectric.buildService(NotificationService.class).create().startCommand(0, 1);
        settle();
        service.destroy();
        assertCancelled(service.get().timer);
        assertEquals(0, Backend.hits("j_notification2.php"));
    }
}
