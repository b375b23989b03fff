/*
 * Stand-in for Flutterwave's RaveUiManager (com.flutterwave.raveandroid): not the real library;
 * the registry does not serve it, and no payment service can be reached here. The builder keeps
 * the payment's values; initialize() opens RavePayActivity for result (request code 4199, as the
 * real library), which never takes a payment and always answers that nothing was paid.
 */
package com.flutterwave.raveandroid;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Each setter stores its value in one Bundle under its own key, such as amount, email or txRef,
 * and a later call replaces an earlier one. initialize() copies that Bundle into the intent's
 * extras, from which RavePayActivity reads txRef, amount and currency for its reply.
 */
public class RaveUiManager {

    static final int RAVE_REQUEST_CODE = 4199;

    private final Activity activity;
    private final Bundle values = new Bundle();

    public RaveUiManager(Activity activity) {
        this.activity = activity;
    }

    public RaveUiManager setAmount(double amount) {
        values.putDouble("amount", amount);
        return this;
    }

    public RaveUiManager setEmail(String email) {
        return put("email", email);
    }

    public RaveUiManager setCountry(String country) {
        return put("country", country);
    }

    public RaveUiManager setCurrency(String currency) {
        return put("currency", currency);
    }

    public RaveUiManager setfName(String fName) {
        return put("fName", fName);
    }

    public RaveUiManager setlName(String lName) {
        return put("lName", lName);
    }

    public RaveUiManager setNarration(String narration) {
        return put("narration", narration);
    }

    public RaveUiManager setPublicKey(String publicKey) {
        return put("publicKey", publicKey);
    }

    public RaveUiManager setEncryptionKey(String encryptionKey) {
        return put("encryptionKey", encryptionKey);
    }

    public RaveUiManager setTxRef(String txRef) {
        return put("txRef", txRef);
    }

    public RaveUiManager acceptAccountPayments(boolean accept) {
        return flag("acceptAccountPayments", accept);
    }

    public RaveUiManager acceptCardPayments(boolean accept) {
        return flag("acceptCardPayments", accept);
    }

    public RaveUiManager acceptMpesaPayments(boolean accept) {
        return flag("acceptMpesaPayments", accept);
    }

    public RaveUiManager acceptUgMobileMoneyPayments(boolean accept) {
        return flag("acceptUgMobileMoneyPayments", accept);
    }

    public RaveUiManager acceptUssdPayments(boolean accept) {
        return flag("acceptUssdPayments", accept);
    }

    public RaveUiManager onStagingEnv(boolean staging) {
        return flag("staging", staging);
    }

    public RaveUiManager shouldDisplayFee(boolean displayFee) {
        return flag("displayFee", displayFee);
    }

    public RaveUiManager showStagingLabel(boolean showLabel) {
        return flag("showStagingLabel", showLabel);
    }

    public void initialize() {
        activity.startActivityForResult(new Intent(activity, RavePayActivity.class).putExtras(values), RAVE_REQUEST_CODE);
    }

    private RaveUiManager put(String key, String value) {
        values.putString(key, value);
        return this;
    }

    private RaveUiManager flag(String key, boolean value) {
        values.putBoolean(key, value);
        return this;
    }
}
