// Stand-in for the AQuery library's AjaxStatus: the HTTP code of a request, 0 when it got no reply.
package com.androidquery.callback;

public class AjaxStatus {
    private final int code;

    public AjaxStatus(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
