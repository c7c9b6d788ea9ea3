/*
 * Turns a resource name into a string resource id at run time, through the activity context that
 * Cocos2dxActivity holds.
 */
package com.xm.hall;

import android.content.Context;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Finds resources by name in the running package, so the lookups work whatever the package name.
 */
public class PackageNameChange {

    public static int getString(String name) {
        Context context = Cocos2dxActivity.getContext();
        // getIdentifier gives 0 for a name with no string resource.
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }
}
