/*
 * Starts a purchase by registering an order with the SDK's pay server and then completing it
 * through one of three routes chosen from the reply. A lazily created singleton keeps the platform
 * SDK set by setPlatformSdk, the last activity and an optional pay web view, while the order and
 * product ids sit in public statics that the billing callback reads later. A reply with productId
 * goes to Google Play Billing via GoogleBillingUtilNew, and each purchase is reported to an
 * order-notify URL. Otherwise status and payMode pick either a web payment page in SDKActivity or
 * platFormSdkPay, which hands SdkManager.payData to IPlatformSdk. Platform results are mapped to
 * codes 221, 222 and 223 on SdkManager's pay listener.
 */
package com.daldara.game.sdk.platform;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.android.billingclient.api.Purchase;
import com.daldara.game.common.TwitterRestClient;
import com.daldara.game.common.code.impl.JsonObjectCoder;
import com.daldara.game.sdk.DaldaRaSdkSetting;
import com.daldara.game.sdk.SdkManager;
import com.daldara.game.sdk.activity.SDKActivity;
import com.daldara.game.sdk.task.NewFetchSdkUrlParams;
import com.daldara.game.sdk.task.SdkAsyncHttpStandardResponseHandler;
import com.daldara.game.sdk.util.GoogleBillingUtilNew;
import com.daldara.game.sdk.util.DaldaRaProgress;
import com.daldara.game.sdk.util.SdkUrl;
import com.daldara.game.sdk.util.Utils;
import com.daldara.game.sdk.view.pay.PayWebView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 平台SDK支付器
 * <ul>
 * 1. 向SDK服务器注册订单，获取订单号 2.调用平台SDK支付，并传给它服务器订单号
 * </ul>
 */
public class PlatformPay {
    /**
     * Created on the first getInstance call; the second null check inside the synchronized block
     * keeps two racing threads from each constructing one.
     */
    private static PlatformPay mInstance;

    private Activity mActivity;

    private IPlatformSdk mPlatformSdk;

    private DaldaRaSdkSetting mBoRanSdkSetting;

    private PayWebView mPayWebView;

    /**
     * The platform's pay way code, or "boRan" when no platform SDK is set; sent with every order
     * request.
     */
    private String mPayWayCode;


    /**
     * Set from each Google order reply just before checkSku and read again when the purchase
     * succeeds, so a newer order overwrites the values the billing callback uses.
     */
    public static String mOrderid;

    public static String mProductId;

    public static PlatformPay getInstance() {
        if (mInstance == null) {
            synchronized (PlatformPay.class) {
                if (mInstance == null) {
                    mInstance = new PlatformPay();
                }
            }
        }
        return mInstance;
    }

    /**
     * Returns this so calls can chain, for example
     * getInstance().setPlatformSdk(sdk).platformPay(activity); without it the pay way falls back
     * to "boRan" and platFormSdkPay starts nothing.
     */
    public PlatformPay setPlatformSdk(IPlatformSdk platformSdk) {
        mPlatformSdk = platformSdk;
        return this;
    }

    /**
     * The settings are read once, when the singleton is first created.
     */
    private PlatformPay() {
        mBoRanSdkSetting = SdkManager.defaultSDK().getBoRanSdkSetting();
    }

    public void platformPay(Activity activity) {
        mActivity = activity;
        initPayChannel(activity);
    }


    private void initPayChannel(final Activity activity) {
        // Billing is initialised on every pay call, before the order request goes out.
        GoogleBillingUtilNew.getInstance().initGooglePay(activity);
        Map<String, String> paramsMap = new HashMap<String, String>();
        if (mPlatformSdk != null) {
            mPayWayCode = mPlatformSdk.getPayWayCode(activity);
        } else {
            mPayWayCode = "boRan";
        }
        paramsMap.put("money", String.valueOf(SdkManager.payData.getMoney()));
        paramsMap.put("serverId", SdkManager.payData.getServerId());
        paramsMap.put("roleId", SdkManager.payData.getRoleId());
        // The sign covers only the entries present at this point (money, serverId, roleId); the
        // fields added after it are not part of the signed data, so new signed fields must be put
        // before this line.
        paramsMap.put("sign", SdkUrl.getSign(paramsMap, "YOUR_SIGN_KEY"));
        paramsMap.put("extInfo", SdkManager.payData.getExtInfo());
        paramsMap.put("roleName", SdkManager.payData.getRoleName());
        paramsMap.put("payWayCode", mPayWayCode);
        paramsMap.put("product", SdkManager.payData.getProductName());

        //////////////以下是Google支付相关
        paramsMap.put("isGooglePay", "1");

        // A device language of "en" adds the query l=en-us; every other language, and a null
        // activity, use the plain path.
        String newPayUrl = "/v2/game/init";
        if (activity != null) {
            String appLanguage = "";
            // API 24 and later read the first entry of getLocales(); older versions fall back to
            // the single deprecated locale field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                appLanguage = activity.getResources().getConfiguration().getLocales().get(0).getLanguage();
            } else {
                appLanguage = activity.getResources().getConfiguration().locale.getLanguage();
            }
            if (appLanguage.equals("en")) {
                newPayUrl = "/v2/game/init?l=en-us";
            } else {
                newPayUrl = "/v2/game/init";
            }
        }

        // Hidden again in onFinish, which runs after both success and failure.
        DaldaRaProgress.getInstance(activity).showProgress("加载中");
        TwitterRestClient.post(SdkUrl.getNewPayUrl(newPayUrl), new NewFetchSdkUrlParams(activity).fetchParams(paramsMap),
                new SdkAsyncHttpStandardResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Map<String, String> headers, byte[] bodyByte) {
                        // Any status other than 200 reports 222 with the status code inside the
                        // message.
                        if (statusCode == 200) {
                            Map<String, Object> payDataMap = (Map<String, Object>) new JsonObjectCoder().decode(new String(bodyByte), null);
                            /// google支付
                            if (null != payDataMap.get("productId")) {
                                mProductId = payDataMap.get("productId").toString();
                                mOrderid = payDataMap.get("orderNum").toString();
                                // The listener is set before checkSku so the purchase result of
                                // this order reaches it.
                                GoogleBillingUtilNew.getInstance().setBillingListener(new GoogleBillingUtilNew.GoogleBillingListener() {
                                    @Override
                                    public void onPaySuccess(List<Purchase> list) {
                                        // The purchase tokens in the list are posted to the
                                        // order-notify URL with mProductId as trade_no and
                                        // mOrderid as allData; the replies to these posts are
                                        // ignored.
                                        for (Purchase purchase : list) {
                                            for (int i = 0; i < list.size(); i++) {
                                                Map<String, String> paramsMap = new HashMap<String, String>();
                                                paramsMap.put("purchaseToken", list.get(i).getPurchaseToken());
                                                paramsMap.put("trade_no", mProductId);
                                                paramsMap.put("allData", mOrderid);
                                                TwitterRestClient.post(SdkUrl.getNewPayUrl("/v2/center/orderNotify?pay_agent_method=21"), new NewFetchSdkUrlParams(activity).fetchParams(paramsMap),
                                                        new SdkAsyncHttpStandardResponseHandler() {
                                                            @Override
                                                            public void onSuccess(int statusCode, Map<String, String> headers, byte[] body) {

                                                            }

                                                            @Override
                                                            public void onFailure(int statusCode, Map<String, String> headers, byte[] body, Throwable error) {

                                                            }
                                                        });
                                            }
                                            Log.e("谷歌支付", String.valueOf(purchase.getOrderId()));
                                        }
                                    }

                                    // On the Google route a failure is only logged; the game's pay
                                    // listener receives nothing from it.
                                    @Override
                                    public void onPayFailed(int code, String msg) {
                                        Log.e("谷歌支付", code + msg);
                                    }
                                }).checkSku(mProductId);
                            } else {
                                // Status 1 continues the order; any other status only shows the
                                // server's msg, and no pay listener callback is made.
                                int status = Integer.parseInt(payDataMap.get("status").toString());
                                if (status == 1) {
                                    int payMode = Integer.parseInt(payDataMap.get("payMode").toString());
                                    // payMode 1, or that exact platform name, opens the SDK web
                                    // payment page with the server's payUrl; any other mode pays
                                    // through the platform SDK with the nested orderInfo.
                                    if (payMode == 1 || SdkManager.defaultSDK().getPlatformName().equals("yxchannelmain")) {
                                        // SDK网页下单
                                        String payUrl = payDataMap.get("payUrl").toString();
                                        boRanPay(activity, payUrl);
                                    } else {
                                        // orderInfo must hold orderNum and orderMoney; the
                                        // platform SDK call is posted to the UI thread and passes
                                        // no web view, so results use the plain code mapping.
                                        final Map<String, Object> orderInfo = (Map<String, Object>) payDataMap.get("orderInfo");
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                //下单并支付
                                                platFormSdkPay(activity, orderInfo.get("orderNum").toString(), orderInfo.get("orderMoney").toString(), null);
                                            }
                                        });

                                    }
                                } else {
                                    String msg = payDataMap.get("msg").toString();
                                    Utils.getInstance().toast(mActivity, msg);
                                }
                            }

                        } else {
                            SdkManager.defaultSDK().getOnPayListener().callBack(222, "支付失败 pay mode 3（statusCode=" + statusCode + "）");
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Map<String, String> headers, byte[] body, Throwable error) {
                        // A network failure reports 222 with the status code and the error text,
                        // or an empty string when there is no error.
                        SdkManager.defaultSDK().getOnPayListener().callBack(222,
                                "支付失败 pay mode 1（statusCode=" + statusCode + "_error=" + (error != null ? error.toString() : "") + "）");
                    }

                    @Override
                    public void onFinish() {
                        DaldaRaProgress.getInstance(activity).dissmissProgress();
                    }
                });
    }

    /**
     * Copies every payData field plus the server's payUrl into extras and opens SDKActivity at
     * position 2.
     */
    private void boRanPay(Activity activity, String payUrl) {
        Intent intent = new Intent(activity, SDKActivity.class);
        intent.putExtra("KEY_POSITION", 2);
        intent.putExtra("KEY_MONEY", SdkManager.payData.getMoney());
        intent.putExtra("KEY_PRDUCTNAME", SdkManager.payData.getProductName());
        intent.putExtra("KEY_EXTINFO", SdkManager.payData.getExtInfo());
        intent.putExtra("KEY_SERVERID", SdkManager.payData.getServerId());
        intent.putExtra("KEY_ROLEID", SdkManager.payData.getRoleId());
        intent.putExtra("KEY_ROLENAME", SdkManager.payData.getRoleName());
        intent.putExtra("KEY_PAY_URL", payUrl);
        SDKActivity.start(activity, intent);
    }

    /**
     * 记录订单号与金额后，执行接入方的平台支付SDK
     *
     * @param activity
     * @param orderNum
     * @param money
     * @param payWebView
     */
    public void platFormSdkPay(final Activity activity, final String orderNum, String money, PayWebView payWebView) {
        // Records orderNum and money into the shared payData before it goes to the platform SDK;
        // money is parsed with Float.valueOf, so a non-numeric string throws
        // NumberFormatException, and a non-null payWebView changes how results are reported.
        mPayWebView = payWebView;
        mActivity = activity;
        SdkManager.payData.setBoRanOrderNum(orderNum);

        SdkManager.payData.setMoney(Float.valueOf(money));
        if (mPlatformSdk != null) {
            mPlatformSdk.payPlatformSdk(activity, SdkManager.payData, mBoRanSdkSetting, mPlatformCallBackListener);
        }
    }

    /**
     * 处理平台SDK支付的回调结果通知
     */
    private PlatformCallBackListener mPlatformCallBackListener = new PlatformCallBackListener() {
        @Override
        public void callBack(int code, final String msg, boolean isShowProgress) {
            // With a web view set, only codes 6 and 9 are reported, both as 223 with the
            // platform's msg, and both close the view; any other code is dropped and the view
            // stays open.
            if (mPayWebView != null) {
                switch (code) {
                    case 6:
                        SdkManager.defaultSDK().getOnPayListener().callBack(223, msg);
                        mPayWebView.close();
                        break;
                    case 9:
                        SdkManager.defaultSDK().getOnPayListener().callBack(223, msg);
                        mPayWebView.close();
                        break;
                }
                return;
            }
            // Without a web view, 6 reports 223 with the platform's msg, 7 reports 221 as
            // cancelled, 9 reports 223 as done and awaiting the result, and every other code
            // reports 222.
            switch (code) {
                case 6:
                    SdkManager.defaultSDK().getOnPayListener().callBack(223, msg);
                    break;
                case 7:
                    SdkManager.defaultSDK().getOnPayListener().callBack(221, "支付已取消");
                    break;
                case 9:
                    SdkManager.defaultSDK().getOnPayListener().callBack(223, "支付完成，等待结果");
                    break;
                default:
                    SdkManager.defaultSDK().getOnPayListener().callBack(222, "支付失败");
                    break;
            }
        }
    };

}
