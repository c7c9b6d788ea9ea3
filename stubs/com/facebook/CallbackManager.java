// Stand-in for the Facebook SDK's callback manager: logins are answered at once, so no activity
// result is routed through it.
package com.facebook;

/**
 * No onActivityResult, unlike the SDK.
 */
public interface CallbackManager {

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
            };
        }
    }
}
