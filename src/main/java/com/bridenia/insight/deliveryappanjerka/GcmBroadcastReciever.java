/*
 * Points an incoming GCM intent at GcmIntentService in this package by setting its component, then
 * starts it with startWakefulService, which holds a wake lock until completeWakefulIntent is
 * called with that intent.
 */
package com.bridenia.insight.deliveryappanjerka;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Receives GCM messages and hands them to GcmIntentService, holding a wake lock until it is done.
 */
public class GcmBroadcastReciever extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ComponentName service = new ComponentName(context.getPackageName(), GcmIntentService.class.getName());
        startWakefulService(context, intent.setComponent(service));
    }
}
