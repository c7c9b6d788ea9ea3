/*
 * Watches broadcasts of Wi-Fi RSSI changes and passes each new level to a Lua function whose id
 * comes in the Lua config. initFromLua registers a receiver on the engine activity only when the
 * config has that key. Each broadcast is turned into a level from 0 to 4, which is handed to Lua
 * as text on the engine's GL thread.
 */
package com.xm.hall.plugins.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.xm.hall.plugins.Plugin;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;

/**
 * Reports the Wi-Fi signal level (0-4) to the Lua callback "netSignalStrengthCallback" each time
 * the signal changes. The callback is kept, never released.
 */
public class NetSignalStrengthPlugin implements Plugin {

    private static final String TAG = "NetSignalStrengthPlugin";

    @Override
    public void initFromLua(JSONObject config) {
        // Without the key nothing is registered, so a config meant only for other plugins leaves
        // this one idle.
        if (!config.has("netSignalStrengthCallback")) {
            return;
        }
        final int luaCallback = config.optInt("netSignalStrengthCallback");
        final Cocos2dxActivity activity = (Cocos2dxActivity) Cocos2dxActivity.getContext();
        // Each call whose config has the key registers one more receiver, and each of them calls
        // Lua on every broadcast.
        activity.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A broadcast without the RSSI extra falls back to -200, below any real reading,
                // which gives level 0; -50 gives 4.
                final int level = WifiManager.calculateSignalLevel(intent.getIntExtra(WifiManager.EXTRA_NEW_RSSI, -200), 5);
                Log.d(TAG, "wifi level = " + level);
                // The broadcast arrives off the GL thread, so the Lua call is posted to the GL
                // thread.
                activity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallback, String.valueOf(level));
                    }
                });
            }
        }, new IntentFilter(WifiManager.RSSI_CHANGED_ACTION));
    }
}
