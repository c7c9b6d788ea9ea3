/*
 * Reads the device's ANDROID_ID through the engine activity's content resolver and puts it into
 * one JSON object together with the Build model, manufacturer and OS release.
 */
package com.xm.hall.plugins.impl;

import android.os.Build;
import android.provider.Settings;

import com.xm.hall.plugins.Plugin;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device's id and description.
 */
public class DeviceInfoPlugin implements Plugin {

    @Override
    public void initFromLua(JSONObject config) {
    }

    public String getDeviceID() {
        return Settings.Secure.getString(Cocos2dxActivity.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public JSONObject getDeviceInfoByJson() throws JSONException {
        JSONObject deviceInfo = new JSONObject();
        // The id is read again on each call, so a changed ANDROID_ID shows at once.
        deviceInfo.put("deviceId", getDeviceID());
        deviceInfo.put("model", Build.MODEL);
        deviceInfo.put("manufacturer", Build.MANUFACTURER);
        deviceInfo.put("osVersion", Build.VERSION.RELEASE);
        return deviceInfo;
    }
}
