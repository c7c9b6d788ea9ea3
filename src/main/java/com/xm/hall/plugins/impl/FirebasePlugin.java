/*
 * Logs analytics events to Firebase, each with its value under one fixed parameter, and reads the
 * Firebase instance token.
 */
package com.xm.hall.plugins.impl;

import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.xm.hall.plugins.Plugin;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONObject;

/**
 * Firebase analytics events and the messaging token.
 */
public class FirebasePlugin implements Plugin {

    private static final String TAG = "FirebasePlugin";

    @Override
    public void initFromLua(JSONObject config) {
    }

    public void onEvent(String key, String value) {
        Log.d(TAG, "onEvent " + key + " = " + value);
        Bundle params = new Bundle();
        // Every event carries one string parameter named value; e.g. onEvent("level_up", "5") logs
        // event level_up with value=5.
        params.putString("value", value);
        FirebaseAnalytics.getInstance(Cocos2dxActivity.getContext()).logEvent(key, params);
    }

    /**
     * null while Firebase has no token.
     */
    public String getFirebaseToken() {
        return FirebaseInstanceId.getInstance().getToken();
    }
}
