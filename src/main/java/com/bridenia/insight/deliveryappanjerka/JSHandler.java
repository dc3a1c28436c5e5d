/*
 * Object handed to WebView JavaScript whose one callable method finishes the hosting Activity and
 * returns a fixed string.
 */
package com.bridenia.insight.deliveryappanjerka;

import android.app.Activity;
import android.webkit.JavascriptInterface;

class JSHandler {
	private Activity context;
	JSHandler(Activity c) {
		context = c;
	}

	@SuppressWarnings("unused")
	@JavascriptInterface
	public String closeActivity() {
		context.finish();
		return "JSHandler";
	}
}
