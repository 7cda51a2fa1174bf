/*
 * Wraps the Play Billing client for one-off in-app purchases through a lazily created shared
 * instance. initGooglePay must run first: it builds the client, which stays null until then, and
 * starts the connection. checkSku then looks up one product and, if found, opens the purchase
 * screen on the stored Activity. Purchase results arrive in purchasesUpdatedListener, which
 * consumes successful purchases and then reports to the optional GoogleBillingListener. An
 * ITEM_ALREADY_OWNED result instead queries owned purchases and consumes them so the product can
 * be bought again.
 */
package com.daldara.game.sdk.util;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;

public class GoogleBillingUtilNew {

    /**
     * Created on the first getInstance call and kept for the process.
     */
    private static GoogleBillingUtilNew googleBillingUtilNew;
    /**
     * Activity passed to launchBillingFlow; replaced on each initGooglePay call.
     */
    private Activity mContext;
    private BillingClient billingClient;
    private String TAG = "GoogleBillingUtilNew";
    private GoogleBillingListener billingListener;

    public static GoogleBillingUtilNew getInstance() {
        if (googleBillingUtilNew == null) {
            googleBillingUtilNew = new GoogleBillingUtilNew();
        }
        return googleBillingUtilNew;
    }

    /**
     * Builds a new client each call, with purchasesUpdatedListener receiving all purchase results;
     * the connection result is only logged.
     */
    public void initGooglePay(Activity context) {
        this.mContext = context;
        billingClient = BillingClient.newBuilder(context).setListener(purchasesUpdatedListener).enablePendingPurchases().build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                int code = billingResult.getResponseCode();
                if (code == BillingClient.BillingResponseCode.OK) {
                    Log.e(TAG, "连接到GooglePay成功");
                } else {
                    String msg = billingResult.getDebugMessage();
                    Log.e(TAG, "连接到GooglePay失败" + "    code = " + code + "    msg = " + msg);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.e(TAG, "连接到GooglePay失败，请重试");
            }
        });
    }

    /**
     * Queries only the single given SKU as an in-app product; the purchase flow starts from the
     * async callback, not from this method.
     */
    public void checkSku(String sku) {

        List<String> skuList = new ArrayList<>();
        skuList.add(sku);

        SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder().setSkusList(skuList).setType(BillingClient.SkuType.INAPP);

        billingClient.querySkuDetailsAsync(builder.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                int responseCode = billingResult.getResponseCode();
                // A non-OK code, a null list or an empty list (for example an unknown SKU) all end
                // here without starting a purchase or calling billingListener.
                if (responseCode != BillingClient.BillingResponseCode.OK || list == null || list.isEmpty()) {
                    String msg = billingResult.getDebugMessage();
                    Log.e(TAG, "查询商品失败" + "    code = " + responseCode + "    msg = " + msg);
                } else {
                    Log.e(TAG, "查询商品成功");
                    SkuDetails skuDetails = list.get(0);
                    buyIt(skuDetails);
                }
            }
        });

    }

    /**
     * The returned code only says whether the purchase screen opened; the purchase outcome arrives
     * later in purchasesUpdatedListener.
     */
    private void buyIt(SkuDetails skuDetails) {
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
        BillingResult result = billingClient.launchBillingFlow(mContext, billingFlowParams);
        int code = result.getResponseCode();
        if (code == BillingClient.BillingResponseCode.OK) {
            Log.e(TAG, "购买商品" + skuDetails.toString());
        } else {
            String msg = result.getDebugMessage();
            Log.e(TAG, "购买商品失败" + "    code = " + code + "    msg = " + msg);
        }
    }

    /**
     * Sorts every purchase result into three cases: OK with a list means success, USER_CANCELED
     * means cancel, and anything else, including OK with a null list, means failure.
     */
    private PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {

            int responseCode = billingResult.getResponseCode();
            String msg = billingResult.getDebugMessage();

            Log.e(TAG, "onPurchasesUpdated：" + "code = " + responseCode + "    msg = " + msg);

            if (list != null) {
                for (Purchase purchase : list) {
                    Log.e(TAG, "onPurchasesUpdated：" + purchase.toString());
                }
            }

            // Consumption starts before the listener is told, and its result is only logged, so
            // onPaySuccess can run before consumption completes.
            if (responseCode == BillingClient.BillingResponseCode.OK && list != null) {
                //支付成功
                consume(list);
                Log.e(TAG, "支付成功");

                if (billingListener != null) {
                    billingListener.onPaySuccess(list);
                }
            } else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
                //支付取消
                Log.e(TAG, "支付取消");

                if (billingListener != null) {
                    billingListener.onPayFailed(responseCode, msg);
                }
            } else {
                // 支付失败

                // 商品已拥有时，查询并消耗已有购买
                if (responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                    // The listener still gets onPayFailed for this case; the owned purchase is
                    // consumed in the background.
                    queryHistory();
                }

                if (billingListener != null) {
                    billingListener.onPayFailed(responseCode, msg);
                }

                Log.e(TAG, "支付失败：" + "code = " + responseCode + "    msg = " + msg);
            }
        }
    };

    /**
     * Returns without doing anything for a null or empty list or before initGooglePay; otherwise
     * it sends one consume request per purchase token, and each result is only logged.
     */
    public void consume(List<Purchase> list) {

        if (list == null || list.isEmpty() || billingClient == null) {
            return;
        }

        for (Purchase purchase : list) {

            ConsumeParams consumeParams = ConsumeParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken())
                    .build();

            billingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(BillingResult billingResult, String s) {
                    Log.e(TAG, "onConsumeResponse    code = " + billingResult.getResponseCode() + " ,  msg = " + billingResult.getDebugMessage() + " , purchaseToken = " + s);
                }
            });
        }
    }

    /**
     * Does nothing if the client has not been built, so the listener is then never called.
     */
    public void queryPurchasesAsync(PurchasesResponseListener listener) {
        if (billingClient == null) return;

        QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.SkuType.INAPP)
                .build();

        billingClient.queryPurchasesAsync(queryPurchasesParams, listener);
    }

    /**
     * Returns this so it can be chained after getInstance.
     */
    public GoogleBillingUtilNew setBillingListener(GoogleBillingListener billingListener) {
        this.billingListener = billingListener;
        return this;
    }

    /**
     * Only reached from purchasesUpdatedListener, which exists only once the client is built;
     * consume ignores a null or empty result.
     */
    private void queryHistory() {

        QueryPurchasesParams params = QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.SkuType.INAPP)
                .build();

        billingClient.queryPurchasesAsync(params, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List list) {
                consume(list);
            }
        });
    }


    public interface GoogleBillingListener {
        void onPaySuccess(List<Purchase> list);

        void onPayFailed(int code, String msg);
    }

}
