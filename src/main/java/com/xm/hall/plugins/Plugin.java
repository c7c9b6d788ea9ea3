package com.xm.hall.plugins;

import org.json.JSONObject;

/**
 * A plugin that ThirdSDKUtils reaches through PluginsManager.
 */
public interface Plugin {

    /**
     * Takes the config that Lua sends; plugins that need none ignore it.
     */
    void initFromLua(JSONObject config);
}
