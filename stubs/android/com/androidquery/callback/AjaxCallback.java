// Stand-in for the AQuery library's AjaxCallback: callers override callback(); the plain one does nothing.
package com.androidquery.callback;

public class AjaxCallback<T> {

    public void callback(String url, T object, AjaxStatus status) {
    }
}
