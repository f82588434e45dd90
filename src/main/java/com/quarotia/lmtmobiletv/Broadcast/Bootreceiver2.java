/*
 * Starts the SyncData service whenever a broadcast reaches this receiver, without checking the
 * intent's action.
 */
package com.quarotia.lmtmobiletv.Broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quarotia.lmtmobiletv.Services.SyncData;

public class Bootreceiver2 extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        context.startService(new Intent(context, SyncData.class));
    }
}
