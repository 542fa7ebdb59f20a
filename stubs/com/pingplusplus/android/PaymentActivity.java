package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the Ping++ payment service, which takes no payment here. It reads the charge
 * object the app hands it and answers unpaid ("fail") unless a test's own call to setAnswer
 * changes that.
 */
public class PaymentActivity extends Activity {

    public static final String EXTRA_CHARGE = "com.pingplusplus.android.PaymentActivity.CHARGE";

    private static String answer = "fail";
    private static String lastCharge;

    public static void setAnswer(String payResult) {
        answer = payResult;
    }

    public static String getLastCharge() {
        return lastCharge;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lastCharge = getIntent().getStringExtra(EXTRA_CHARGE);
        Intent result = new Intent();
        result.putExtra("pay_result", answer);
        result.putExtra("error_msg", "success".equals(answer) ? "" : "未支付");
        setResult(RESULT_OK, result);
        finish();
    }
}
