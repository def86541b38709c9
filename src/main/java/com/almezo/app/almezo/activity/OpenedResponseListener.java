package com.almezo.app.almezo.activity;

import app.prefs.AppEventType;

import org.json.JSONObject;

final class OpenedResponseListener<T> implements d.a.a.r.b_2<JSONObject> {
    OpenedResponseListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void a(JSONObject response) {
        MainActivity activity = this.activity;
        MainActivity.handleBranchParams(activity, response);
        this.activity.trackEvent(AppEventType.OPENED.getId());
    }

    final MainActivity activity;
}
