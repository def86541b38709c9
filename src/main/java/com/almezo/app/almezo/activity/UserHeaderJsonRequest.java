package com.almezo.app.almezo.activity;

import com.almezo.app.almezo.application.BrightApplication;

import app.constants.RequestKeys;
import app.base.util.common.security.Crypto;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class UserHeaderJsonRequest extends d.a.a.a.k {
    UserHeaderJsonRequest(MainActivity activity, JSONObject body, int method, String url, JSONObject jsonRequest, d.a.a.r.b_2 listener, d.a.a.r.a_2 errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
        this.activity = activity;
        this.body = body;
    }

    @Override
    public Map<String, String> n() {
        Map<String, String> params = new HashMap<>();
        String userId = BrightApplication.companion.getComponent().getSession().getUserId();

        try {
            String encUserId = Crypto.encrypt("!!" + userId + "!!");
            params.put(RequestKeys.INSTANCE.getUserIdHeader(), encUserId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return params;
    }

    final MainActivity activity;
    final JSONObject body;
}
