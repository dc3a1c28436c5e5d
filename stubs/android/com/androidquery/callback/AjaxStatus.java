// Stand-in for the AQuery library's AjaxStatus, which every callback is handed; the app reads nothing from it.
package com.androidquery.callback;

/**
 * Holds no code or message, unlike AQuery's AjaxStatus.
 */
public class AjaxStatus {
}
