/*
 * Loads the URL from the intent's "url" extra into a WebView with JavaScript on, and exposes a
 * JSHandler bound to this screen to the page under the name "JSHandler". The screen extends
 * Activity, not AppBaseActivity, so closeAllActivities does not close it. Home only finishes it.
 */
package com.bridenia.insight.deliveryappanjerka;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;

/**
 * Shows the page of a push message. The page can close this screen through JSHandler.closeActivity.
 */
public class WebActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_activity);

        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setHomeButtonEnabled(true);

        WebView webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new JSHandler(this), "JSHandler");
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
