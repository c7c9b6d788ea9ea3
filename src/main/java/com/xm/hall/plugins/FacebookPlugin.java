/*
 * Runs Facebook login and passes the outcome to ThirdSDKUtils.logicCallBack: true with the access
 * token text on success, or false with an empty string on cancel or error. login first registers
 * its callback on the shared LoginManager and then starts the login from the engine activity, so
 * the callback is in place before any answer comes. logout only clears the login state that
 * LoginManager holds.
 */
package com.xm.hall.plugins;

import android.app.Activity;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.xm.hall.ThirdSDKUtils;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONObject;

import java.util.Collections;

/**
 * Facebook login; every answer goes to ThirdSDKUtils.logicCallBack.
 */
public class FacebookPlugin implements Plugin {

    private static final String TAG = "FacebookPlugin";

    /**
     * Created once for each plugin and passed with every registration.
     */
    private final CallbackManager callbackManager = CallbackManager.Factory.create();

    @Override
    public void initFromLua(JSONObject config) {
    }

    public void login() {
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                ThirdSDKUtils.logicCallBack(true, loginResult.getAccessToken().getToken());
            }

            @Override
            public void onCancel() {
                Log.i(TAG, "login cancel");
                ThirdSDKUtils.logicCallBack(false, "");
            }

            @Override
            public void onError(FacebookException error) {
                error.printStackTrace();
                ThirdSDKUtils.logicCallBack(false, "");
            }
        });
        // Only the public_profile read permission is asked for; the cast needs the current context
        // to be an Activity.
        LoginManager.getInstance().logInWithReadPermissions((Activity) Cocos2dxActivity.getContext(), Collections.singletonList("public_profile"));
    }

    public void logout() {
        LoginManager.getInstance().logOut();
    }
}
