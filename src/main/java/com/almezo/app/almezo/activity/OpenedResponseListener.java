/*
 * On a JSON response, hands it to MainActivity.handleBranchParams first and only then sends the
 * OPENED app event, so the event always follows the link handling.
 */
package com.almezo.app.almezo.activity;

import app.prefs.AppEventType;

import org.json.JSONObject;

final class OpenedResponseListener<T> implements com.android.volley.Response.Listener<JSONObject> {
    OpenedResponseListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResponse(JSONObject response) {
        MainActivity activity = this.activity;
        MainActivity.handleBranchParams(activity, response);
        this.activity.sendEvent(AppEventType.OPENED.getId());
    }

    final MainActivity activity;
}
