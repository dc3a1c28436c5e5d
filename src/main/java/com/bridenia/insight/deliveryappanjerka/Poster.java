/*
 * Posts a string to a URL as a JSON body through AQuery, using one lazily created shared instance.
 * setContext must be called before the first post, because the AQuery is created from the stored
 * context on that first call and reused afterwards. One overload takes a caller's callback; the
 * other sends a bare AjaxCallback and leaves the response unhandled.
 */
package com.bridenia.insight.deliveryappanjerka;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class Poster
{
    private Context context;
    private AQuery aq;
    private ProgressBar progressBar;

    private static Poster instance;

    Poster() {}

    public static Poster getInstance()
    {
        if (instance == null)
            instance = new Poster();

        return instance;
    }

    public void post(String data, String url, AjaxCallback<JSONObject> callback) throws JSONException
    {
        // The AQuery is built once, so a later setContext call does not change the context it
        // uses.
        if (aq == null)
            aq = new AQuery(this.context);

        // For example, data "abc" is sent as {"data":"abc"}.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("data", data);
        aq.post(url, jsonObject, JSONObject.class, callback);
    }

    public void post(String data, String url) throws JSONException
    {
        if (aq == null)
            aq = new AQuery(this.context);

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("data", data);
        aq.post(url, jsonObject, JSONObject.class, new AjaxCallback<JSONObject>());
    }

    public void setContext(Context ctx)
    {
        this.context = ctx;
    }

    public void setProgressBar(View view)
    {
        this.progressBar = (ProgressBar)view;
    }
}
