package com.flutterwave.raveutils;

/**
 * Stand-in for the R class of Flutterwave's rave utils (not the real library): DialogPayment finds the
 * material bottom sheet through it, so its id is material's own.
 */
public final class R {
    public static final class id {
        public static final int design_bottom_sheet = com.google.android.material.R.id.design_bottom_sheet;
    }
}
