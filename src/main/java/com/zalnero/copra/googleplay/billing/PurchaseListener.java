package com.zalnero.copra.googleplay.billing;

public interface PurchaseListener {
    /** info is null unless the purchase went through; sku and developerPayload are those asked. */
    void onPurchaseFinished(BillingResult result, PurchaseInfo info, String sku, String developerPayload);
}
