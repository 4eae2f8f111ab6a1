/*
 * Callback that queryInventory calls before returning, even on failure, with whatever was
 * gathered.
 */
package com.zalnero.copra.googleplay.billing;

public interface InventoryQueryListener {
    void onQueryInventoryFinished(BillingResult result, Inventory inventory);
}
