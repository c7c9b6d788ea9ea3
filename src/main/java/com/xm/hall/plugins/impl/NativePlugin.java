/*
 * Copies text to, and reads text from, the system clipboard service of the engine activity.
 */
package com.xm.hall.plugins.impl;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.xm.hall.plugins.Plugin;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONObject;

/**
 * The system clipboard.
 */
public class NativePlugin implements Plugin {

    @Override
    public void initFromLua(JSONObject config) {
    }

    private ClipboardManager getClipboard() {
        return (ClipboardManager) Cocos2dxActivity.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
    }

    public void copyToClipboard(String src) {
        // Replaces the whole primary clip with one plain-text item labelled "text".
        getClipboard().setPrimaryClip(ClipData.newPlainText("text", src));
    }

    /**
     * "" when the clipboard holds no text.
     */
    public String getStrFromClipboard() {
        ClipData clip = getClipboard().getPrimaryClip();
        // Only the first item is read; a missing clip and an item without text both give null here
        // and "" below.
        CharSequence text = clip == null ? null : clip.getItemAt(0).getText();
        return text == null ? "" : text.toString();
    }
}
