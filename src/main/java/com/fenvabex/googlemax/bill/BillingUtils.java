/*
 * Holds the callback that reports a purchase-verify answer as JSON, or the failure.
 */
package com.fenvabex.googlemax.bill;

public class BillingUtils {
    public interface ValidatorCallback {
        void onFailure(Throwable e);

        void onSuccess(String json);
    }
}
