// Stand-in for Facebook sign-in (no Facebook service here): a login is answered at once with an
// access token that this stand-in makes; logout forgets it.
package com.facebook.login;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;
import java.util.UUID;

public class LoginManager {

    private static final LoginManager INSTANCE = new LoginManager();

    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        // Ignores the activity and the permissions; the SDK opens a login screen and answers
        // later.
        AccessToken.setCurrentAccessToken(new AccessToken(UUID.randomUUID().toString()));
        callback.onSuccess(new LoginResult(AccessToken.getCurrentAccessToken()));
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
