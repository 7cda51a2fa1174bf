/*
 * Builds an order string from the product name, amount, order number and pay type, then runs the
 * blocking PayTask.payV2 on a new thread. The result map's resultStatus and memo are read there,
 * and the listener is invoked on the main looper so callers can update UI directly.
 */
package com.daldara.game.sdk.task.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.daldara.game.sdk.task.PayPlatformCallBackListener;

import java.util.Map;

/**
 * 支付宝支付：在后台线程调用 PayTask，结果回到主线程。回调 code 1 = 已支付，其他 = 未支付
 */
public class Alipay {

    private static final String TAG = "Alipay";

    private Activity mActivity;

    public Alipay(Activity activity) {
        mActivity = activity;
    }

    public void doAlipay(String productName, String money, String orderNum, int payType, final PayPlatformCallBackListener listener) {
        // Values are joined as given with no encoding; e.g. orderNum A1, productName Gem, money
        // 6.00, payType 2 give out_trade_no=A1&subject=Gem&total_amount=6.00&pay_type=2.
        final String orderInfo = "out_trade_no=" + orderNum + "&subject=" + productName + "&total_amount=" + money + "&pay_type=" + payType;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // payV2 会阻塞直到支付结束，不能在主线程调用
                Map<String, String> result = new PayTask(mActivity).payV2(orderInfo, true);
                final String resultStatus = result.get("resultStatus");
                final String memo = result.get("memo");
                Log.e(TAG, "支付宝支付结果：" + result);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Only resultStatus 9000 leads to code 1; any other status, including a
                        // missing one, gives code 0 with the status and memo in the message.
                        if ("9000".equals(resultStatus)) {
                            listener.callBack(1, "支付成功");
                        } else {
                            listener.callBack(0, "支付未完成（resultStatus=" + resultStatus + " " + memo + "）");
                        }
                    }
                });
            }
        }).start();
    }
}
