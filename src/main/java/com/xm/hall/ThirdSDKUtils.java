/*
 * Bridges Lua script calls in a Cocos2d-x game to Android features, and every method is static so
 * Lua can reach it through the Java bridge. init must run first, because it stores the activity
 * and registers the plugins that later methods fetch from PluginsManager by class and cast. Login
 * and in-app purchase results return asynchronously: the Lua callback ID waits in a static field
 * until logicCallBack or googlePayResult posts a JSON result to the GL thread, calls that Lua
 * function and releases it. Other members copy files for sharing, run shell chmod and rm, read
 * intent extras and forward analytics and log calls.
 */
package com.xm.hall;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.xm.hall.plugins.FacebookPlugin;
import com.xm.hall.plugins.GoogleIapPlugin;
import com.xm.hall.plugins.PluginsManager;
import com.xm.hall.plugins.impl.DeviceInfoPlugin;
import com.xm.hall.plugins.impl.FirebasePlugin;
import com.xm.hall.plugins.impl.NativePlugin;
import com.xm.hall.plugins.impl.NetSignalStrengthPlugin;
import com.xm.hall.plugins.impl.VibratorPlugin;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第三方SDK对android代码的封装
 * 为lua提供接口
 */
public class ThirdSDKUtils {

    private static String TAG = "ThirdSDKUtils";


    private static final String SEPARATOR = java.io.File.separator;
    /**
     * Set only by init; getIntentExtras, logicCallBack, copyFileFromToAssets, share and
     * googlePayResult all dereference it, so calling them before init fails.
     */
    private static Cocos2dxActivity m_activity;

    //登陆的result callback
    private static int facebookLoginCallback = -999;

    /**
     * The value -999 means no purchase callback is held. googlePay and checkContinuePurchase store
     * one here, and googlePayResult reads it.
     */
    private static int googlePayCallback = -999;

    private static int consumePayCallback = -999;

    /**
     * Starts empty and holds whatever setUrlParams last stored, so Lua can read it back through
     * getUrlParams.
     */
    private static String urlParams = "";

    /**
     * Registers seven plugins. Later lookups cast getPlugin(X.class) to X, so each plugin class
     * used elsewhere in this class has to be added here.
     */
    public static void init(Cocos2dxActivity m_activity) {
        ThirdSDKUtils.m_activity = m_activity;
        PluginsManager.getInstance().addPlugin(new DeviceInfoPlugin());
        PluginsManager.getInstance().addPlugin(new VibratorPlugin());
        PluginsManager.getInstance().addPlugin(new NetSignalStrengthPlugin());
        PluginsManager.getInstance().addPlugin(new NativePlugin());
        PluginsManager.getInstance().addPlugin(new FacebookPlugin());
        PluginsManager.getInstance().addPlugin(new FirebasePlugin());
        PluginsManager.getInstance().addPlugin(new GoogleIapPlugin());
    }

    /**
     * If the JSON is malformed, the exception is printed and swallowed, so
     * PluginsManager.initFromLua never runs and the plugins stay unconfigured without any error
     * reaching Lua.
     */
    public static void initFromLua(String value) {
        try {
            JSONObject jsconfig = new JSONObject(value);
            PluginsManager.getInstance().initFromLua(jsconfig);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 震动
     */
    public static void vibrate() {
        // 第一个{}里面是代表手机 静止-等待-震动-等待-震动状态时间 单位毫秒
        // 第二个数字 是重复次数 从第三个值（下标为2）开始 假如repeat=1 则从第二个元素开星重复 0：所有元素一直重复 -1：没有重复 效果：执行一次就停止
        ((VibratorPlugin) PluginsManager.getInstance().getPlugin(VibratorPlugin.class)).vibrate(new long[]{500, 500, 500}, -1);
    }


    public static void copyToClipboard(String src) {
        ((NativePlugin) PluginsManager.getInstance().getPlugin(NativePlugin.class)).copyToClipboard(src);
    }

    public static String getStrFromClipboard() {
        return ((NativePlugin) PluginsManager.getInstance().getPlugin(NativePlugin.class)).getStrFromClipboard();
    }

    public static String getUrlParams() {
        return urlParams;
    }

    public static void setUrlParams(String urlParams) {
        ThirdSDKUtils.urlParams = urlParams;
    }



    /**
     * The command string is built only for the log line. Returns true as soon as the process
     * starts, without waiting for chmod or reading its exit status.
     */
    public static boolean chmod777(String filePath) {
        try {
            String command = "chmod -R 777 " + filePath;
            Log.i("chmod777", "command = " + command);
            Runtime runtime = Runtime.getRuntime();
            // pass the path as a single argument so it is not split or parsed as options
            runtime.exec(new String[]{"chmod", "-R", "777", "--", filePath});
            return true;
        } catch (Exception e) {
            Log.i("chmod777", "chmod fail!!!!");
            e.printStackTrace();
            return false;
        }
    }

    /**
     * rm starts once chmod has ended; neither exit status is checked. Only a failure to start a
     * process, or an interrupt while waiting, reaches the catch.
     */
    public static void clearnDir(String path) {
        Runtime runtime = Runtime.getRuntime();
        try {
            // perms rwx
            runtime.exec(new String[]{"chmod", "-R", "777", "--", path}).waitFor();
            // remove dir
            runtime.exec(new String[]{"rm", "-r", "--", path});
        } catch (IOException | InterruptedException e) {

            e.printStackTrace();
        }
    }

    public static void onEvent(String key, String value) {
        ((FirebasePlugin) PluginsManager.getInstance().getPlugin(FirebasePlugin.class)).onEvent(key, value);
    }


    /**
     * Only writes the value to the debug log; the key is ignored. onEventTimeEnd behaves the same
     * way.
     */
    public static void onEventTime(String key, String value) {
        Log.d("ThirdSDKUtils onEvent", value);
    }


    public static void onEventTimeEnd(String key, String value) {
        Log.d("ThirdSDKUtils onEvent", value);
    }

    /**
     * Despite the name, nothing is thrown; the string is only added to the Crashlytics log.
     */
    public static void throwException(String str) {
        Crashlytics.log(str);
    }

    public static void logError(String str) {
        Log.e("LUA_ERROR", str);
    }

    /**
     * A missing or empty bundle yields an empty object. Each extra is put under its own key, and a
     * JSONException on one key stops the loop and returns the keys already added.
     */
    public static JSONObject getIntentExtras() {
        JSONObject extraParam = new JSONObject();
        try {
            Bundle bundle = m_activity.getIntent().getExtras();
            if (bundle != null && !bundle.isEmpty()) {
                for (String key : bundle.keySet()) {
                    extraParam.put(key, bundle.get(key));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, extraParam.toString());
        return extraParam;
    }


    /**
     * Builds the common login payload. "params" is an empty string, "deviceInfo" holds the device
     * JSON serialized as a string rather than a nested object, and "extra" holds the intent extras
     * as a nested object. The Firebase token is added to both the device info and the top level,
     * and only when it is non-null. It also sets the Crashlytics user identifier to the device ID
     * as a side effect.
     */
    public static JSONObject createLoginResult() {
        JSONObject jsonResult = new JSONObject();
        try {
            jsonResult.put("params", "");
            DeviceInfoPlugin deviceInfoPlugin = ((DeviceInfoPlugin) PluginsManager.getInstance().getPlugin(DeviceInfoPlugin.class));
            JSONObject jsonDevice = deviceInfoPlugin.getDeviceInfoByJson();
            FirebasePlugin firebasePlugin = ((FirebasePlugin) PluginsManager.getInstance().getPlugin(FirebasePlugin.class));
            if (firebasePlugin.getFirebaseToken() != null) {
                jsonDevice.put("firebaeToken", firebasePlugin.getFirebaseToken());
                jsonResult.put("firebaeToken", firebasePlugin.getFirebaseToken());
            }
            jsonResult.put("deviceInfo", jsonDevice.toString());
            Crashlytics.setUserIdentifier(deviceInfoPlugin.getDeviceID());
            jsonResult.put("extra", ThirdSDKUtils.getIntentExtras());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonResult;
    }


    /**
     * Type 3 only stores the callback and starts the FacebookPlugin login, and its result arrives
     * later through logicCallBack. Any other type answers at once on the calling thread.
     */
    public static void login(int loginType, int luaCallback) {
        //根据不同的渠道传入code 获取授权码
        if (loginType == 3) {
            Log.i("FacebookPlugin", "face book login");
            facebookLoginCallback = luaCallback;
            ((FacebookPlugin) PluginsManager.getInstance().getPlugin(FacebookPlugin.class)).login();
        } else {
            // Here the result is synchronous: success is always true, uniqueFlag is the device ID,
            // and the callback is released right after the call, so Lua must not reuse that ID.
            JSONObject jResult = createLoginResult();
            try {
                jResult.put("success", true);
                jResult.put("uniqueFlag", ((DeviceInfoPlugin) PluginsManager.getInstance().getPlugin(DeviceInfoPlugin.class)).getDeviceID());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            //调用回调函数
            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallback, jResult.toString());
            //释放回调函数
            Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallback);
        }
    }

    /**
     * Does nothing until login type 3 has stored a callback. In the result, the access token takes
     * the place of the device ID as uniqueFlag.
     */
    public static void logicCallBack(boolean success, String accessToken) {
        if (facebookLoginCallback == -999) {
            return;
        }
        // Posting to the GL thread makes the Lua function run on the thread that drives the Lua
        // engine, not on whichever thread delivered the login result.
        m_activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                JSONObject jResult = createLoginResult();
                try {
                    jResult.put("success", success);
                    jResult.put("uniqueFlag", accessToken);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                //调用回调函数
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(facebookLoginCallback, jResult.toString());
                //释放回调函数
                Cocos2dxLuaJavaBridge.releaseLuaFunction(facebookLoginCallback);
            }
        });
    }

    /**
     * 拷贝assets下图片到SD卡用于分享
     *
     * @param srcFilePath assets的图片路径
     * @param destDir     目的路径
     * @param fileName    目的图片名字
     */
    public static void copyFileFromToAssets(String srcFilePath, String destDir, String fileName) {
        // An absolute path is read from the filesystem. Otherwise everything up to and including
        // the first "/" is removed and the rest is opened from assets. For example,
        // "res/img/a.png" opens asset "img/a.png", while "a.png" has indexOf -1, so substring(0)
        // keeps the whole name.
        try {
            InputStream is;
            if (srcFilePath.startsWith("/")) {
                is = new FileInputStream(srcFilePath);
            } else {
                String absFileName = srcFilePath.substring(srcFilePath.indexOf("/") + 1);
                is = m_activity.getAssets().open(absFileName);
            }

            mkDir(destDir);

            File outFile = new File(destDir, fileName);
            // The try-with-resources closes both the input stream opened above and the output
            // file, even when the copy fails partway.
            try (is; FileOutputStream fos = new FileOutputStream(outFile)) {
                byte[] buff = new byte[1024];
                int len = 0;
                while ((len = is.read(buff)) != -1) {
                    fos.write(buff, 0, len);
                }
                fos.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建文件夹
     *
     * @param path 文件夹路径
     */
    public static void mkDir(String path) {
        File _path = new File(path);
        if (!_path.exists()) {
            _path.mkdirs();
        }
    }

    /**
     * Returns the text after the last "/". For example, "res/img/a.png" gives "a.png", a name with
     * no slash is returned unchanged, and "dir/" gives "".
     */
    public static String getFileName(String str) {
        int index = str.lastIndexOf("/");
        if (index < 0) {
            return str;
        }
        return str.substring(index + 1);
    }


    /**
     * 将指定资源文件图片拷贝到SD文件夹下，用于分享
     */
    public static void share(final String params) {

        // Runs on the UI thread because it starts an activity. A missing "text" or "image" key
        // throws JSONException, which is caught below, so nothing is shared.
        m_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject(params);
                    //字符串
                    String text = jsonObject.getString("text");
                    //图片路径
                    String image = jsonObject.getString("image");

                    String fileName = getFileName(image);

                    //需要写入SD卡路径
                    String writePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + AppActivity.getContext().getPackageName() + "/";
                    //如果不存在会自动创建目录
                    copyFileFromToAssets(image, writePath, fileName);
                    //如果SD卡存在图片
                    File file = new File(writePath, fileName);
                    if (file.exists()) {

                        Uri uri;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            //表明是7.0以上的版本
                            uri = FileProvider.getUriForFile(m_activity, AppActivity.getContext().getPackageName() + ".fileprovider", file);
                        } else {
                            uri = Uri.fromFile(file);
                        }

                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_SEND);
                        intent.putExtra(Intent.EXTRA_STREAM, uri); // uri就是一个本地文件
                        intent.putExtra(Intent.EXTRA_TEXT, text);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//添加读的权限
                        intent.setType("image/jpeg");
                        // 跳转界面
                        m_activity.startActivity(intent);//分享路径

                    } else {
                        Log.e("ThirdSDKUtils", "share image not exist");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }


    /**
     * Only type 3 has a logout path; other types do nothing.
     */
    public static void logout(int loginType) {
        if (loginType == 3) {
            ((FacebookPlugin) PluginsManager.getInstance().getPlugin(FacebookPlugin.class)).logout();
        }
    }

    /**
     * Only logs its arguments; no payment starts and the Lua callback is never called or released.
     */
    public static void pay(String payInfo, int luaCallback) {
        Log.i("GoogleIapPlugin", "params = " + payInfo + "  luaCallbackFunction = " + luaCallback);

    }

    /**
     * Expects JSON with string fields "Code" and "OrderID". If either is missing, it returns
     * before storing the callback, so Lua gets no result for that request.
     */
    public static void googlePay(String payInfo, int luaCallbackFunction) {
        Log.i("GoogleIapPlugin", "params = " + payInfo + "  luaCallbackFunction = " + luaCallbackFunction);
        GoogleIapPlugin googleiap = ((GoogleIapPlugin) PluginsManager.getInstance().getPlugin(GoogleIapPlugin.class));
        String code;
        String ximiOrderId;
        try {
            JSONObject json = new JSONObject(payInfo);
            code = json.getString("Code");
            ximiOrderId = json.getString("OrderID");
        }catch (Exception e){
            Log.i("GoogleIapPlugin", "get item code from json param failed");
            e.printStackTrace();
            return;
        }
        googlePayCallback = luaCallbackFunction;
        googleiap.startPay(code, ximiOrderId, luaCallbackFunction);
    }

    /**
     * Does nothing unless googlePay or checkContinuePurchase has stored a callback. The Lua
     * function receives {"success": ..., "params": {"ximiOrderId": ..., "purchaseInfo": ...}} on
     * the GL thread and is then released.
     */
    public static void googlePayResult(boolean success, final String ximiOrderId, final String purchaseInfo) {
        if (googlePayCallback == -999) {
            Log.i("GoogleIapPlugin", "googlePayCallback is not set");
            return;
        }
        Log.i("GoogleIapPlugin", "googlePayCallback start");
        m_activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                JSONObject jResult = new JSONObject();
                try {
                    jResult.put("success", success);
                    JSONObject params = new JSONObject();
                    params.put("ximiOrderId", ximiOrderId);
                    params.put("purchaseInfo", purchaseInfo);
                    jResult.put("params", params);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.i("GoogleIapPlugin", "googlePayCallback start3333 " + jResult.toString());
                //调用回调函数
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(googlePayCallback, jResult.toString());
                //释放回调函数
                Cocos2dxLuaJavaBridge.releaseLuaFunction(googlePayCallback);
            }
        });
    }

    /**
     * The Lua callback ID is only logged. It is not stored or called, so Lua gets no reply from
     * this method itself.
     */
    public static void consumePurchase(String purchaseInfo, int luaCallbackFunction) {
        Log.i("GoogleIapPlugin", "consumePurchase start" + luaCallbackFunction);
        GoogleIapPlugin googleiap = ((GoogleIapPlugin) PluginsManager.getInstance().getPlugin(GoogleIapPlugin.class));
        googleiap.consumePurchase(purchaseInfo);
    }

    /**
     * Stores the callback in the same field googlePay uses, so a later googlePayResult answers
     * whichever of the two calls ran last.
     */
    public static void checkContinuePurchase(int luaCallbackFunction){
        googlePayCallback = luaCallbackFunction;
        GoogleIapPlugin googleiap = ((GoogleIapPlugin) PluginsManager.getInstance().getPlugin(GoogleIapPlugin.class));
        googleiap.checkContinuePurchase();
    }
    /**
     * Only writes a log line; the callback is neither used nor released.
     */
    public static void getPurchases(int luaCallbackFunction) {
        Log.i("GoogleIapPlugin", "googlePayCallback is not set");
    }


    /**
     * 获取当前包名对应的channelid
     *
     * @return
     */
    public static int getChannelID() {
        // Resolves the resource ID by the name "channel_id" through PackageNameChange, then parses
        // its text. A value that is not an integer throws NumberFormatException to the caller.
        String channelID = AppActivity.getContext().getResources().getString(PackageNameChange.getString("channel_id"));
        return Integer.parseInt(channelID);
    }

    public static void onAppsPlyerPayEvent(int luaCallBackFuncID) {

    }

    public static void setAppsPlyerAppUserId(String userId) {

    }

    public static void appInvite(String luaCallBackParams) {
    }

    public static void getFriends(int luaCallBackFuncID) {
    }

    public static void invitableFriends(int luaCallBackFuncID) {
    }


    public static void quickpay(String param, int luaCallBackFuncID) {
    }


    public static void request(String params, int luaCallBackFuncID) {

    }

    public static void story(String params) {
    }

    public static void sharePhoto(String params) {

    }

    public static void getRunReason(int luaCallBackFuncID) {

    }

}
