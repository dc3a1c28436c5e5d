// Stand-in for the AQuery library (android-query), which is not served in a form that has post() and
// runs on SDK 35. Only the members the app calls: a GET (ajax) and a POST of a JSON body (post). The
// request runs on a background thread; the reply is parsed into a JSONObject and the callback runs on
// the main thread, with null as the object when the request or the parse failed.
package com.androidquery;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class AQuery {

    /**
     * The context is dropped here, while AQuery keeps it for its requests.
     */
    public AQuery(Context context) {
    }

    public <K> void ajax(String url, Class<K> type, AjaxCallback<K> callback) {
        request(url, null, type, callback);
    }

    public <K> void post(String url, JSONObject params, Class<K> type, AjaxCallback<K> callback) {
        request(url, params.toString(), type, callback);
    }

    private <K> void request(final String url, final String body, final Class<K> type, final AjaxCallback<K> callback) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());

        new Thread(new Runnable() {
            @Override
            public void run() {
                K result = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    if (body != null) {
                        connection.setRequestMethod("POST");
                        connection.setDoOutput(true);
                        connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                        OutputStream out = connection.getOutputStream();
                        out.write(body.getBytes(StandardCharsets.UTF_8));
                        out.close();
                    }
                    // Only JSONObject replies are built; any other type fails this cast and the
                    // callback gets null, whereas AQuery also delivers String and byte[] replies.
                    result = type.cast(new JSONObject(read(connection.getInputStream())));
                } catch (Exception e) {
                    result = null;
                }

                final K object = result;
                final AjaxStatus status = new AjaxStatus();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.callback(url, object, status);
                    }
                });
            }
        }).start();
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }
}
