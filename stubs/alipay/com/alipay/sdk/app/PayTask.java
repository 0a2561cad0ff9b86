// Stand-in for the Alipay SDK's PayTask, compiled with the app in place of the SDK: the real one
// contacts Alipay's servers, which no run here may do. It takes no payment and answers unpaid;
// only a test's own call to answerPaidOnce makes the next payment answer paid.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static volatile boolean paidOnce = false;

    public PayTask(Activity activity) {
    }

    /** For tests only: the next payV2 answers "9000" (paid). */
    public static void answerPaidOnce() {
        paidOnce = true;
    }

    /** Returns the result map the SDK would: resultStatus, result and memo. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        if (paidOnce) {
            paidOnce = false;
            result.put("resultStatus", "9000");
            result.put("memo", "");
        } else {
            result.put("resultStatus", "4000");
            result.put("memo", "支付未完成：本机无法使用支付宝付款");
        }
        result.put("result", "");
        return result;
    }
}
