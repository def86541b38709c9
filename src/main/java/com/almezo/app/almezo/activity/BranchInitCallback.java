package com.almezo.app.almezo.activity;

import android.content.Intent;
import android.net.Uri;

import app.analytics.EventTracker;

import com.google.firebase.iid.FirebaseInstanceId;

import org.json.JSONObject;

final class BranchInitCallback implements io.branch.referral.d_2.e_2 {
    BranchInitCallback(MainActivity activity, boolean shouldHandleIntent) {
        this.activity = activity;
        this.shouldHandleIntent = shouldHandleIntent;
    }

    @Override
    public final void a(JSONObject params, io.branch.referral.f_2 error) {

        if (error == null) {
            String canonical = params.optString("$canonical_url");
            String query = "";
            String url;
            if (!params.isNull("~referring_link")) {
                Uri uri = Uri.parse(params.optString("~referring_link"));
                query = uri.getQuery();
            }

            if (canonical != null && !g.c.b.d_2.a((Object)canonical, (Object)"")) {
                if (g.g.f_2.a((CharSequence)canonical, (CharSequence)"?", false, 2, (Object)null)) {
                    if (query == null) {
                        throw new NullPointerException();
                    }
                    url = canonical + query;
                } else {
                    url = canonical + '?' + query;
                }

                this.activity.openUrl(url);
            }

            FirebaseInstanceId firebaseInstanceId = FirebaseInstanceId.b();

            String token = firebaseInstanceId.c();
            EventTracker.companion.setPushToken(token);
        }

        MainActivity activity = this.activity;
        boolean shouldHandleIntent = this.shouldHandleIntent;
        Intent intent = activity.getIntent();
        MainActivity.handleIntent(activity, shouldHandleIntent, intent);
    }

    final MainActivity activity;
    final boolean shouldHandleIntent;
}
