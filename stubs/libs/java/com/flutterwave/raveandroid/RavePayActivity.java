/*
 * Stand-in for Flutterwave's RavePayActivity (com.flutterwave.raveandroid): not the real library.
 * No payment service can be reached here, so it takes no payment: it finishes at once with
 * RESULT_CANCELLED and a "response" extra (JSON) saying the payment was not made, naming the
 * transaction reference it was given. It never answers RESULT_SUCCESS. Needs a manifest entry.
 */
package com.flutterwave.raveandroid;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class RavePayActivity extends Activity {

    /** Result codes of the real library. */
    public static final int RESULT_SUCCESS = 111;
    public static final int RESULT_ERROR = 222;
    public static final int RESULT_CANCELLED = 333;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JSONObject response = new JSONObject();
        try {
            response.put("status", "cancelled");
            response.put("message", "Payment service not available: nothing was paid");
            response.put("txRef", getIntent().getStringExtra("txRef"));
            response.put("amount", getIntent().getDoubleExtra("amount", 0));
            response.put("currency", getIntent().getStringExtra("currency"));
        } catch (JSONException e) {
            // a JSONObject takes these values
        }
        setResult(RESULT_CANCELLED, new Intent().putExtra("response", response.toString()));
        finish();
    }
}
