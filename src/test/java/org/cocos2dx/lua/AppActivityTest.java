/*
 * Robolectric tests that call ThirdSDKUtils as Lua would, after a real launch of AppActivity, and
 * check the results in Android shadows and in the log. Calls into Lua are logged under the tag
 * callLuaFunctionWithString, so luaResult reads the newest such call and parses its JSON. Each
 * test gets a new activity from launch, whose onCreate runs ThirdSDKUtils.init. With the classes
 * under stubs, purchase flows end unpaid, Facebook login succeeds at once with a random token, and
 * analytics and Crashlytics only write to the log.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.facebook.AccessToken;
import com.xm.hall.ThirdSDKUtils;
import com.xm.hall.plugins.FacebookPlugin;
import com.xm.hall.plugins.GoogleIapPlugin;
import com.xm.hall.plugins.PluginsManager;
import com.xm.hall.plugins.impl.DeviceInfoPlugin;
import com.xm.hall.plugins.impl.FirebasePlugin;
import com.xm.hall.plugins.impl.NativePlugin;
import com.xm.hall.plugins.impl.NetSignalStrengthPlugin;
import com.xm.hall.plugins.impl.VibratorPlugin;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.List;

/**
 * Each job as Lua starts it, after Android has launched AppActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    /**
     * Log tag under which calls into Lua are recorded; tests check the newest entry, check that it
     * is absent, or count the entries.
     */
    private static final String LUA = "callLuaFunctionWithString";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Intent launchIntent;
    private AppActivity activity;

    @Before
    public void launch() {
        // Comes from the package's launcher entry, so the tests start the activity that the
        // manifest names as launcher.
        launchIntent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.xm.hall");
        // setup() runs create, start and resume, so AppActivity.onCreate has called
        // ThirdSDKUtils.init before any test body runs.
        activity = Robolectric.buildActivity(AppActivity.class, launchIntent).setup().get();
    }

    /** The last message logged under the tag, or null; calls to Lua are logged as "functionId value". */
    private static String lastLog(String tag) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
        // null when nothing was logged under the tag; tests use this to show Lua was never called.
        return logs.isEmpty() ? null : logs.get(logs.size() - 1).msg;
    }

    private static JSONObject luaResult(int luaCallback) throws Exception {
        // Splits at the first space only, so the JSON may hold spaces itself; with no Lua call
        // logged, lastLog is null and this throws, failing the test.
        String[] call = lastLog(LUA).split(" ", 2);
        // Checks that the answer went to the callback id the test passed, not just to any Lua
        // function.
        assertEquals(String.valueOf(luaCallback), call[0]);
        return new JSONObject(call[1]);
    }

    @Test
    public void launcherStartsTheEngineActivityWithEveryPlugin() {
        assertEquals(AppActivity.class.getName(), launchIntent.getComponent().getClassName());
        Class<?>[] plugins = {DeviceInfoPlugin.class, VibratorPlugin.class, NetSignalStrengthPlugin.class,
                NativePlugin.class, FacebookPlugin.class, FirebasePlugin.class, GoogleIapPlugin.class};
        for (Class<?> plugin : plugins) {
            // Holds because PluginsManager keys each plugin by its exact runtime class.
            assertEquals(plugin, PluginsManager.getInstance().getPlugin(plugin).getClass());
        }
    }

    @Test
    public void wifiSignalLevelReachesTheLuaCallbackFromTheConfig() {
        // A config that is not JSON comes first; it must neither throw nor stop the later valid
        // config from registering the receiver.
        ThirdSDKUtils.initFromLua("not json");
        ThirdSDKUtils.initFromLua("{\"netSignalStrengthCallback\":7}");
        // -50 is above -55, the top of Android's RSSI scale, so calculateSignalLevel with 5 levels
        // gives 4.
        activity.sendBroadcast(new Intent(WifiManager.RSSI_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NEW_RSSI, -50));
        // Broadcast delivery is queued on the main looper; idling it runs the receiver and the Lua
        // call that runOnGLThread posts.
        shadowOf(Looper.getMainLooper()).idle();
        // Callback id 7 from the config, then level 4.
        assertEquals("7 4", lastLog(LUA));
    }

    @Test
    public void vibrateGivesThePatternOnce() {
        ThirdSDKUtils.vibrate();
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // Pattern 500, 500, 500: wait 500 ms, vibrate 500 ms, then wait 500 ms.
        assertArrayEquals(new long[]{500, 500, 500}, shadowOf(vibrator).getPattern());
        // -1 means the pattern plays once and does not repeat.
        assertEquals(-1, shadowOf(vibrator).getRepeat());
    }

    @Test
    public void clipboardIsTheSystemOne() {
        // Checked before any copy: an empty clipboard must read as "", not null.
        assertEquals("", ThirdSDKUtils.getStrFromClipboard());
        ThirdSDKUtils.copyToClipboard("room 42");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Read straight from the system service, to show the text reached the real clipboard, and
        // then read back through ThirdSDKUtils.
        assertEquals("room 42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("room 42", ThirdSDKUtils.getStrFromClipboard());
    }

    @Test
    public void urlParamsAreKept() {
        ThirdSDKUtils.setUrlParams("room=42");
        assertEquals("room=42", ThirdSDKUtils.getUrlParams());
    }

    @Test
    public void filesAreMadeOpenedAndRemovedByRealProcesses() throws Exception {
        // Two levels deep, so the later checks need mkDir to create the missing parent folder game
        // as well.
        File dir = new File(tmp.getRoot(), "game/res");
        ThirdSDKUtils.mkDir(dir.getPath());
        // Expects the last part of the path: "res" for .../game/res.
        assertEquals("res", ThirdSDKUtils.getFileName(dir.getPath()));
        // The call must return true at once, while the mode itself is polled below.
        assertTrue(ThirdSDKUtils.chmod777(dir.getPath()));
        String mode = "";
        // Polls up to 50 times and sleeps 100 ms after each miss, so the mode may change up to
        // about 5 s after the call returns.
        for (int i = 0; i < 50 && !mode.equals("rwxrwxrwx"); i++, Thread.sleep(100)) {
            mode = PosixFilePermissions.toString(Files.getPosixFilePermissions(dir.toPath()));
        }
        assertEquals("rwxrwxrwx", mode);
        // Clearing the parent must remove game along with res; the check is polled the same way.
        ThirdSDKUtils.clearnDir(dir.getParent());
        for (int i = 0; i < 50 && dir.getParentFile().exists(); i++) {
            Thread.sleep(100);
        }
        assertFalse(dir.getParentFile().exists());
    }

    @Test
    public void eventGoesToAnalytics() {
        ThirdSDKUtils.onEvent("level_up", "5");
        // FirebasePlugin puts the value under "value", and the analytics class in stubs logs the
        // event name and then the Bundle's text.
        assertEquals("level_up Bundle[{value=5}]", lastLog("FirebaseAnalytics"));
    }

    @Test
    public void errorsGoToCrashlyticsAndTheLog() {
        ThirdSDKUtils.throwException("lua crash");
        // The message must reach Crashlytics.log unchanged, which writes it under the Crashlytics
        // tag.
        assertEquals("lua crash", lastLog("Crashlytics"));
        ThirdSDKUtils.logError("bad call");
        assertEquals("bad call", lastLog("LUA_ERROR"));
    }

    @Test
    public void launchExtrasComeAsJson() throws Exception {
        // The launch intent carries no extras, so the first read gives an empty object.
        assertEquals("{}", ThirdSDKUtils.getIntentExtras().toString());
        // A second activity built with an extra runs onCreate again, which makes it the context
        // that Cocos2dxActivity returns and calls ThirdSDKUtils.init with it; the extras then come
        // from this newer intent.
        Robolectric.buildActivity(AppActivity.class, new Intent(launchIntent).putExtra("room", "42")).setup();
        assertEquals("42", ThirdSDKUtils.getIntentExtras().getString("room"));
    }

    @Test
    public void deviceLoginAnswersWithTheDeviceId() throws Exception {
        // Set before login so that getDeviceID reads this value.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        ThirdSDKUtils.login(1, 5);
        JSONObject result = luaResult(5);
        assertTrue(result.getBoolean("success"));
        assertEquals("device-1", result.getString("uniqueFlag"));
        assertEquals("", result.getString("params"));
        // deviceInfo arrives as a string that holds JSON, so it is parsed a second time; its
        // firebaeToken must match the top-level one.
        JSONObject deviceInfo = new JSONObject(result.getString("deviceInfo"));
        assertEquals("device-1", deviceInfo.getString("deviceId"));
        assertEquals(result.getString("firebaeToken"), deviceInfo.getString("firebaeToken"));
        assertEquals(0, result.getJSONObject("extra").length());
        // After the answer, callback 5 must be released; the release is logged under
        // releaseLuaFunction with its id.
        assertEquals("5", lastLog("releaseLuaFunction"));
    }

    @Test
    public void facebookLoginAnswersWithTheAccessTokenAndLogsOut() throws Exception {
        ThirdSDKUtils.login(3, 9);
        JSONObject result = luaResult(9);
        assertTrue(result.getBoolean("success"));
        // Each login makes a new random token, so the expected value is read back from the current
        // access token rather than written here.
        assertEquals(AccessToken.getCurrentAccessToken().getToken(), result.getString("uniqueFlag"));
        ThirdSDKUtils.logout(3);
        // logout(3) must reach LoginManager.logOut, which clears the current token.
        assertNull(AccessToken.getCurrentAccessToken());
    }

    @Test
    public void shareSendsTheImageThroughTheFileProvider() throws Exception {
        File image = tmp.newFile("win.png");
        // Three known bytes, so that the copy can be compared exactly.
        Files.write(image.toPath(), new byte[]{1, 2, 3});
        ThirdSDKUtils.share(new JSONObject().put("text", "I won").put("image", image.getPath()).toString());
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("I won", sent.getStringExtra(Intent.EXTRA_TEXT));
        Uri uri = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        // The image must go out as a content URI of the package's FileProvider authority, not as a
        // file path.
        assertEquals("com.xm.hall.fileprovider", uri.getAuthority());
        File copy = new File(Environment.getExternalStorageDirectory(), "com.xm.hall/win.png");
        // Share must also have copied the image under external storage, into a folder named after
        // the package.
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(copy.toPath()));
    }

    @Test
    public void shareOfAMissingImageStartsNothing() throws Exception {
        ThirdSDKUtils.share(new JSONObject().put("text", "I won").put("image", "/no/such.png").toString());
        // A path with no file behind it must end share without starting any activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void unpaidPurchaseFlowAnswersFailure() throws Exception {
        // Every purchase flow here answers USER_CANCELED, so even a well-formed request fails;
        // Code and OrderID are the keys the request carries.
        ThirdSDKUtils.googlePay("{\"Code\":\"gems_100\",\"OrderID\":\"order-1\"}", 11);
        JSONObject result = luaResult(11);
        assertFalse(result.getBoolean("success"));
        // The failure still carries the order id, which GoogleIapPlugin stored in startPay before
        // launching.
        assertEquals("order-1", result.getJSONObject("params").getString("ximiOrderId"));
    }

    @Test
    public void payWithoutOrderIdCallsNoLua() {
        // Without an OrderID key, googlePay must not reach Lua at all, not even with a failure.
        ThirdSDKUtils.googlePay("{\"Code\":\"gems_100\"}", 12);
        assertNull(lastLog(LUA));
    }

    @Test
    public void ownedPurchaseIsReportedUntilConsumed() throws Exception {
        String json = "{\"purchaseToken\":\"token-1\",\"obfuscatedAccountId\":\"order-2\"}";
        // OWNED is static and shared by every test; this purchase leaves it only through the
        // consume below.
        BillingClient.OWNED.add(new Purchase(json, ""));
        ThirdSDKUtils.checkContinuePurchase(13);
        JSONObject result = luaResult(13);
        assertTrue(result.getBoolean("success"));
        assertEquals("order-2", result.getJSONObject("params").getString("ximiOrderId"));
        // purchaseInfo is the purchase JSON handed back, so the consume finds token-1 and removes
        // it from OWNED.
        ThirdSDKUtils.consumePurchase(result.getJSONObject("params").getString("purchaseInfo"), 14);
        ThirdSDKUtils.checkContinuePurchase(15);
        // Only one Lua call in all, the report to 13: the consume and the second check add none.
        assertEquals(1, ShadowLog.getLogsForTag(LUA).size());
    }

    @Test
    public void channelIdIsTheStringResource() {
        assertEquals(1001, ThirdSDKUtils.getChannelID());
    }

    @Test
    public void noOpsReachNoLua() {
        ThirdSDKUtils.pay("{}", 1);
        ThirdSDKUtils.getPurchases(1);
        ThirdSDKUtils.onAppsPlyerPayEvent(1);
        ThirdSDKUtils.setAppsPlyerAppUserId("user");
        ThirdSDKUtils.appInvite("{}");
        ThirdSDKUtils.getFriends(1);
        ThirdSDKUtils.invitableFriends(1);
        ThirdSDKUtils.quickpay("{}", 1);
        ThirdSDKUtils.request("{}", 1);
        ThirdSDKUtils.story("{}");
        ThirdSDKUtils.sharePhoto("{}");
        ThirdSDKUtils.getRunReason(1);
        // None of these calls may reach Lua, whatever arguments or callback ids they get.
        assertNull(lastLog(LUA));
    }
}
