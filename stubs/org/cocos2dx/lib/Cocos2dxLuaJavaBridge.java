// Stand-in for the Cocos2d-x Lua bridge: there is no Lua VM here, so each call is written to the
// log under its own tag with the Lua function id and the value.
package org.cocos2dx.lib;

import android.util.Log;

/**
 * Always returns 0 and never runs or frees Lua functions, unlike the native Cocos2d-x bridge.
 */
public class Cocos2dxLuaJavaBridge {

    public static int callLuaFunctionWithString(int luaFunctionId, String value) {
        Log.i("callLuaFunctionWithString", luaFunctionId + " " + value);
        return 0;
    }

    public static int releaseLuaFunction(int luaFunctionId) {
        Log.i("releaseLuaFunction", String.valueOf(luaFunctionId));
        return 0;
    }
}
