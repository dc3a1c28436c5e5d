// Stand-in for Google Cloud Messaging (Google Play services, not served): no server is reached. It
// reads a message's type off its intent and gives a registration token made from the sender ids.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.io.IOException;

public class GoogleCloudMessaging {
    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context;
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context);
    }

    /**
     * The intent's message_type extra, or "gcm" for a plain message.
     */
    public String getMessageType(Intent intent) {
        String type = intent.getStringExtra("message_type");
        return type != null ? type : "gcm";
    }

    public String register(String... senderIds) throws IOException {
        // Builds the token locally, while GCM's register obtains one from Google's servers.
        return context.getPackageName() + ":" + TextUtils.join(",", senderIds);
    }
}
