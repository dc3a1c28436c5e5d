/*
 * Lets the app's screens close together. A screen calls registerBaseActivityReceiver in onCreate
 * and unRegisterBaseActivityReceiver in onDestroy, and closeAllActivities then finishes every
 * screen still registered. The two calls must be paired, because unregisterReceiver throws
 * IllegalArgumentException for a receiver that was never registered.
 */
package com.bridenia.insight.deliveryappanjerka;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Base of the app's screens. A screen that registers the receiver is finished by closeAllActivities.
 */
public class AppBaseActivity extends Activity {

    public static final String FINISH_ACTIVITY_ACTION = "com.bridenia.insight.deliveryappanjerka.FINISH_ACTIVITY";

    private BroadcastReceiver baseActivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    protected void registerBaseActivityReceiver() {
        registerReceiver(baseActivityReceiver, new IntentFilter(FINISH_ACTIVITY_ACTION));
    }

    protected void unRegisterBaseActivityReceiver() {
        unregisterReceiver(baseActivityReceiver);
    }

    protected void closeAllActivities() {
        // setPackage limits delivery to receivers in this app, so only this app's screens react to
        // the finish action.
        sendBroadcast(new Intent(FINISH_ACTIVITY_ACTION).setPackage(getPackageName()));
    }
}
