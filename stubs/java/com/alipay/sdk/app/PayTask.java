// Stand-in for Alipay's pay call (the payment service is not reached here). payV2 answers unpaid
// ("6001", the user cancelled) unless a test called payNextOrder(); then the next call pays ("9000").
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static boolean payNext;

    public PayTask(Activity activity) {
    }

    /**
     * Test hook, for tests only (main code never calls it): the next payV2 call pays.
     */
    public static synchronized void payNextOrder() {
        payNext = true;
    }

    private static synchronized boolean takePayNext() {
        boolean pay = payNext;
        payNext = false;
        return pay;
    }

    /**
     * Blocking, like the real call: run it off the main thread.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        if (takePayNext()) {
            result.put("resultStatus", "9000");
            result.put("memo", "");
        } else {
            result.put("resultStatus", "6001");
            result.put("memo", "用户中途取消");
        }
        result.put("result", orderInfo);
        return result;
    }
}
