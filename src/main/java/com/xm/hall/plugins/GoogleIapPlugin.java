/*
 * Drives Google Play in-app purchases and reports each outcome to ThirdSDKUtils.googlePayResult,
 * together with the ximi order id and the purchase's JSON. The constructor builds the billing
 * client with this object as its purchase listener and connects at once, only logging the setup
 * and disconnect answers. startPay stores the order id before it launches the flow, and
 * onPurchasesUpdated reports with that stored id. checkContinuePurchase reports owned purchases
 * again with the order id read from their JSON, and consumePurchase takes that same JSON back and
 * consumes it by its token.
 */
package com.xm.hall.plugins;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.xm.hall.ThirdSDKUtils;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Google Play purchases; every answer goes to ThirdSDKUtils.googlePayResult. The order id of
 * ximi travels with the purchase as its account id.
 */
public class GoogleIapPlugin implements Plugin, PurchasesUpdatedListener {

    private static final String TAG = "GoogleIapPlugin";

    private final BillingClient billingClient;

    /**
     * Order id of the latest startPay; it starts as "", so an answer that comes before any
     * startPay reports an empty id.
     */
    private String ximiOrderId = "";

    public GoogleIapPlugin() {
        billingClient = BillingClient.newBuilder(Cocos2dxActivity.getContext()).setListener(this).build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int responseCode) {
                Log.i(TAG, "billing setup finished " + responseCode);
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.i(TAG, "billing service disconnected");
            }
        });
    }

    @Override
    public void initFromLua(JSONObject config) {
    }

    public void startPay(String code, String ximiOrderId, int luaCallback) {
        // Stored first because the answer arrives later through onPurchasesUpdated, which has no
        // other way to learn the order id.
        this.ximiOrderId = ximiOrderId;
        BillingFlowParams params = BillingFlowParams.newBuilder()
                .setSku(code)
                .setType(BillingClient.SkuType.INAPP)
                .setAccountId(ximiOrderId)
                .build();
        billingClient.launchBillingFlow((Activity) Cocos2dxActivity.getContext(), params);
    }

    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
        Log.i(TAG, "onPurchasesUpdated responseCode = " + responseCode);
        // Any code other than OK, or OK with a null list, gives one failure with empty JSON; e.g.
        // a cancelled flow (USER_CANCELED, 1) gives googlePayResult(false, orderId, "").
        if (responseCode == BillingClient.BillingResponse.OK && purchases != null) {
            // Each purchase in an OK answer is reported on its own, and all of them carry the same
            // stored order id.
            for (Purchase purchase : purchases) {
                ThirdSDKUtils.googlePayResult(true, ximiOrderId, purchase.getOriginalJson());
            }
        } else {
            ThirdSDKUtils.googlePayResult(false, ximiOrderId, "");
        }
    }

    /**
     * Reports each owned purchase that is not consumed yet.
     */
    public void checkContinuePurchase() {
        // Nothing is consumed here, so the same purchases are reported again on each call until
        // consumePurchase consumes them.
        for (Purchase purchase : billingClient.queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList()) {
            try {
                // optString gives "" when the key is missing, so such a purchase is still
                // reported, with an empty order id; only JSON that fails to parse is skipped.
                String orderId = new JSONObject(purchase.getOriginalJson()).optString("obfuscatedAccountId");
                ThirdSDKUtils.googlePayResult(true, orderId, purchase.getOriginalJson());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void consumePurchase(String purchaseInfo) {
        try {
            // purchaseInfo is a purchase's original JSON as reported above; if it has no
            // purchaseToken key, getString throws and nothing is consumed.
            String purchaseToken = new JSONObject(purchaseInfo).getString("purchaseToken");
            billingClient.consumeAsync(purchaseToken, new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(int responseCode, String purchaseToken) {
                    // The consume answer is only logged; no result goes back to ThirdSDKUtils.
                    Log.i(TAG, "consumePurchase " + purchaseToken + " responseCode = " + responseCode);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
