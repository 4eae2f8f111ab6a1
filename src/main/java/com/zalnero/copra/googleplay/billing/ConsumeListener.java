/*
 * Callback that consume calls synchronously with the purchase it was given and the outcome.
 */
package com.zalnero.copra.googleplay.billing;

public interface ConsumeListener {
    void onConsumeFinished(PurchaseInfo purchase, BillingResult result);
}
