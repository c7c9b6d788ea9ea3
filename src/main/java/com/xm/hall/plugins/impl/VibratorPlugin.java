/*
 * Plays a vibration pattern through the engine activity's vibrator service.
 */
package com.xm.hall.plugins.impl;

import android.content.Context;
import android.os.Vibrator;

import com.xm.hall.plugins.Plugin;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONObject;

public class VibratorPlugin implements Plugin {

    @Override
    public void initFromLua(JSONObject config) {
    }

    public void vibrate(long[] pattern, int repeat) {
        Vibrator vibrator = (Vibrator) Cocos2dxActivity.getContext().getSystemService(Context.VIBRATOR_SERVICE);
        // repeat is the index in pattern to loop from, or -1 to play once; pattern starts with a
        // delay before the first vibration.
        vibrator.vibrate(pattern, repeat);
    }
}
