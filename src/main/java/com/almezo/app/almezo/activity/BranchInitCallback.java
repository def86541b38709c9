/*
 * Handles the result of Branch session setup. On success it builds a URL from the link data, opens
 * it in the main activity and records the Firebase push token. In every case it then passes the
 * activity's current intent to MainActivity.handleIntent.
 */
package com.almezo.app.almezo.activity;

import android.content.Intent;
import android.net.Uri;

import app.analytics.EventTracker;

import com.google.firebase.iid.FirebaseInstanceId;

import org.json.JSONObject;

final class BranchInitCallback implements io.branch.referral.Branch.BranchReferralInitListener {
    BranchInitCallback(MainActivity activity, boolean shouldHandleIntent) {
        this.activity = activity;
        this.shouldHandleIntent = shouldHandleIntent;
    }

    @Override
    public final void onInitFinished(JSONObject params, io.branch.referral.BranchError error) {

        if (error == null) {
            String canonical = params.optString("$canonical_url");
            String query = "";
            String url;
            // The referring link's query string is kept so it can be appended to the canonical
            // URL; a link without a query leaves it empty.
            if (!params.isNull("~referring_link")) {
                Uri uri = Uri.parse(params.optString("~referring_link"));
                query = uri.getQuery() == null ? "" : uri.getQuery();
            }

            // For example, canonical "c" with query "b=2" gives "c?b=2". An empty canonical URL
            // opens nothing.
            if (canonical != null && !canonical.isEmpty()) {
                if (canonical.contains("?")) {
                    if (query == null) {
                        throw new NullPointerException();
                    }
                    url = canonical + query;
                } else {
                    url = canonical + '?' + query;
                }

                this.activity.openUrl(url);
            }

            String token = FirebaseInstanceId.getInstance().getToken();
            EventTracker.companion.setPushToken(token);
        }

        // This runs even when Branch reports an error, so intent handling never depends on the
        // link lookup succeeding.
        MainActivity activity = this.activity;
        boolean shouldHandleIntent = this.shouldHandleIntent;
        Intent intent = activity.getIntent();
        MainActivity.handleIntent(activity, shouldHandleIntent, intent);
    }

    final MainActivity activity;
    final boolean shouldHandleIntent;
}
