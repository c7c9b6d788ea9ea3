/*
 * The app's engine activity, which hands itself to ThirdSDKUtils.init once Cocos2dxActivity's own
 * onCreate has run.
 */
package org.cocos2dx.lua;

import android.os.Bundle;

import com.xm.hall.ThirdSDKUtils;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThirdSDKUtils.init(this);
    }
}
