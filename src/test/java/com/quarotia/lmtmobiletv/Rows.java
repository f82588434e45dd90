package com.quarotia.lmtmobiletv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.quarotia.lmtmobiletv.Services.SyncData;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

import stub.Backend;

/** Test helpers: a synced cache, and a list's rows as a user sees them. */
public final class Rows {
    private Rows() {
    }

    /** Runs SyncData's first sync against the stand-in and waits until the three tables are filled. */
    public static void sync(Context context) throws Exception {
        Robolectric.buildService(SyncData.class).create();
        final DataSql dataSql = new DataSql(context);
        Backend.until(() -> dataSql.getVideoCag("").getCount() > 0 && dataSql.getSubCag("").getCount() > 0
                && dataSql.getVideoList("").getCount() > 0);
    }

    /** Lays the list out and returns its rows. */
    public static List<View> of(RecyclerView list) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /** Lets a second of the screen's frames pass, drawing each, as a device does for animations. */
    public static void frames(Activity activity) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            activity.getWindow().getDecorView().draw(canvas);
        }
    }

    /** The text of each row's view with this id. */
    public static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (View row : of(list)) {
            texts.add(((TextView) row.findViewById(id)).getText().toString());
        }
        return texts;
    }
}
