/*
 * Checks push handling end to end: a GCM receive broadcast must start GcmIntentService, whose
 * notification carries the message's header and text and opens WebActivity with its url.
 * WebActivity is then checked alone, and startup must register a token with the shop server that
 * matches the static Config.gcmID.
 */
package com.bridenia.insight.deliveryappanjerka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

public class PushTest extends AppTestBase {

    @Test
    public void gcmMessageBecomesNotificationThatOpensItsPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
                .putExtra("header", "Скидка 20%").putExtra("message", "Только сегодня").putExtra("url", "http://127.0.0.1/promo");
        app.sendBroadcast(message);
        // Idling the main looper runs pending work, including delivery of the broadcast to the
        // app's receiver, before the started service is read back.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // Robolectric only records started services, so the service is built and onHandleIntent is
        // called by hand on the test thread.
        Intent serviceIntent = shadowOf(app).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), serviceIntent.getComponent().getClassName());
        Robolectric.buildIntentService(GcmIntentService.class, serviceIntent).create().get().onHandleIntent(serviceIntent);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(GcmIntentService.NOTIFICATION_ID);
        assertEquals("Скидка 20%", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Только сегодня", notification.extras.getString(Notification.EXTRA_TEXT));
        // Big text is read as a CharSequence, since it may not be stored as a String.
        assertEquals("Только сегодня", notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());

        notification.contentIntent.send();
        Intent page = waitForStart(WebActivity.class);
        assertEquals("http://127.0.0.1/promo", page.getStringExtra("url"));
    }

    @Test
    public void webActivityLoadsUrlAndPageCanCloseIt() throws Exception {
        Intent intent = new Intent().putExtra("url", shop.address() + "/images/item-11.png");
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        ShadowWebView webView = shadowOf((WebView) activity.findViewById(R.id.webView));
        assertEquals(shop.address() + "/images/item-11.png", webView.getLastLoadedUrl());
        assertTrue(((WebView) activity.findViewById(R.id.webView)).getSettings().getJavaScriptEnabled());

        ((JSHandler) webView.getJavascriptInterface("JSHandler")).closeActivity();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void startRegistersForPushAndSendsTokenToShop() throws Exception {
        Config.gcmID = null;
        // The shop server lives for the whole run and keeps earlier tokens, so only entries past
        // this count belong to this start.
        int tokensBefore = shop.tokens.size();
        startApp();
        waitUntil(() -> shop.tokens.size() > tokensBefore);
        assertEquals(shop.tokens.get(tokensBefore), Config.gcmID);
        // Holds because the GoogleCloudMessaging class here builds tokens as package name, a
        // colon, then the sender ids joined by commas.
        assertTrue(Config.gcmID.contains(Config.gcmSenderId));
    }
}
