package com.almezo.app.almezo.Fcm;

import com.almezo.app.almezo.application.BrightApplication;

import d.a.a.a.k;
import d.a.a.r;

import java.util.Map;

import org.json.JSONObject;

public final class HeaderJsonRequest extends k {
    final JSONObject payload;

    HeaderJsonRequest(JSONObject payload, int method, String url, JSONObject jsonRequest, r.b_2 listener, r.a_2 errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
        this.payload = payload;
    }

    @Override
    public Map<String, String> n() {
        Map headers = BrightApplication.companion.getComponent().getHeaders();
        return headers;
    }
}
