// The start command (see README): starts the backend stand-in, launches MainActivity under
// Robolectric as the launcher would, lets SyncData's first sync and NotificationService's first
// fetch through, and prints what the first screen lists and the notifications posted.
package stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.quarotia.lmtmobiletv.DataSql;
import com.quarotia.lmtmobiletv.MainActivity;
import com.quarotia.lmtmobiletv.R;
import com.quarotia.lmtmobiletv.Services.NotificationService;
import com.quarotia.lmtmobiletv.Services.SyncData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Backend.start();
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        Intent sync = shadowOf(app).getNextStartedService();
        Intent notifications = shadowOf(app).getNextStartedService();
        Robolectric.buildService(SyncData.class, sync).create().startCommand(0, 1);
        Robolectric.buildService(NotificationService.class, notifications).create().startCommand(0, 1);
        final DataSql dataSql = new DataSql(app);
        Backend.until(() -> dataSql.getVideoCag("").getCount() > 0 && dataSql.getSubCag("").getCount() > 0
                && dataSql.getVideoList("").getCount() > 0 && Backend.hits("notification_view_con.php") > 0);
        main.pause().resume();

        RecyclerView list = main.get().findViewById(R.id.video_card);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        System.out.println("== " + main.get().getString(R.string.app_name) + ": video categories ==");
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.title);
            TextView views = list.getChildAt(i).findViewById(R.id.views);
            System.out.println(title.getText() + "  [" + views.getText() + "]");
        }
        System.out.println("== notifications ==");
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            System.out.println(notification.extras.getCharSequence(Notification.EXTRA_TITLE_BIG) + ": "
                    + notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT));
        }
    }
}
