/*
 * Shows text x as a short Toast in context ctx; Player uses it to show a resume position.
 */
package com.quarotia.lmtmobiletv;

import android.content.Context;
import android.widget.Toast;

public class Message {
    public static void message(Context ctx, String x){
        Toast.makeText(ctx, x, Toast.LENGTH_SHORT).show();
    }
}
