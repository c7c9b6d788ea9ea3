/*
 * A single shared registry that maps each plugin's runtime class to one instance, in the order the
 * plugins were added, so initFromLua hands the same config to every plugin in that order.
 */
package com.xm.hall.plugins;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds one plugin for each plugin class.
 */
public class PluginsManager {

    private static final PluginsManager instance = new PluginsManager();

    private final Map<Class<?>, Plugin> plugins = new LinkedHashMap<>();

    public static PluginsManager getInstance() {
        return instance;
    }

    public void addPlugin(Plugin plugin) {
        // A second plugin of the same class replaces the first but keeps the first one's place in
        // the order.
        plugins.put(plugin.getClass(), plugin);
    }

    /**
     * Gives null for a class that was never added; the match is on the exact class, not a
     * supertype.
     */
    public Plugin getPlugin(Class<?> pluginClass) {
        return plugins.get(pluginClass);
    }

    public void initFromLua(JSONObject config) {
        for (Plugin plugin : plugins.values()) {
            plugin.initFromLua(config);
        }
    }
}
