/*
 * Volley JSON request that sends the stored API access key, wrapped between "!!" markers and
 * encrypted by Crypto, as the authorization header.
 */
package com.almezo.app.almezo.activity;

import com.almezo.app.almezo.application.BrightApplication;

import app.constants.RequestKeys;
import app.base.util.common.security.Crypto;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class UserHeaderJsonRequest extends com.android.volley.toolbox.JsonObjectRequest {
    UserHeaderJsonRequest(MainActivity activity, JSONObject body, int method, String url, JSONObject jsonRequest, com.android.volley.Response.Listener listener, com.android.volley.Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
        this.activity = activity;
        this.body = body;
    }

    @Override
    public Map<String, String> getHeaders() {
        // A fresh map is built on every call and holds only the authorization header.
        Map<String, String> params = new HashMap<>();
        String userId = BrightApplication.Companion.getInstance().getSharedPreference().getApiAccessKey();

        try {
            String encUserId = Crypto.encrypt("!!" + userId + "!!");
            params.put(RequestKeys.Companion.getAuthorizationHeader(), encUserId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return params;
    }

    final MainActivity activity;
    final JSONObject body;
}
