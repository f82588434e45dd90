/*
 * Handles the five call events that PhonecallReceiver reports: incoming and outgoing call start
 * and end, and missed calls. Each handler opens the private "SWAD" preferences and reads the
 * "ringplay" flag, which defaults to true when it has never been stored.
 */
package com.quarotia.lmtmobiletv.Broadcast;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;

public class CallReceiver extends PhonecallReceiver {

    @Override
    protected void onIncomingCallStarted(Context ctx, String number, Date start) {

        // For a given name, getSharedPreferences returns the same cached instance within the
        // process, so reopening it for each event does not reload the file.
        SharedPreferences sp = ctx.getSharedPreferences("SWAD",Context.MODE_PRIVATE);
        sp.getBoolean("ringplay", true);
    }

    @Override
    protected void onOutgoingCallStarted(Context ctx, String number, Date start) {
        SharedPreferences sp = ctx.getSharedPreferences("SWAD",Context.MODE_PRIVATE);
        sp.getBoolean("ringplay", true);

    }

    @Override
    protected void onIncomingCallEnded(Context ctx, String number, Date start, Date end) {
        SharedPreferences sp = ctx.getSharedPreferences("SWAD",Context.MODE_PRIVATE);
        sp.getBoolean("ringplay", true);
    }

    @Override
    protected void onOutgoingCallEnded(Context ctx, String number, Date start, Date end) {
        SharedPreferences sp = ctx.getSharedPreferences("SWAD",Context.MODE_PRIVATE);
        sp.getBoolean("ringplay", true);

    }

    @Override
    protected void onMissedCall(Context ctx, String number, Date start) {
        SharedPreferences sp = ctx.getSharedPreferences("SWAD",Context.MODE_PRIVATE);
        sp.getBoolean("ringplay", true);

    }

}
