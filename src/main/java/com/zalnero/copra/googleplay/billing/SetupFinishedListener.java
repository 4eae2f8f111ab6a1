/*
 * Callback that startSetup calls directly when no billing service resolves, and otherwise from
 * onServiceConnected.
 */
package com.zalnero.copra.googleplay.billing;

public interface SetupFinishedListener {
    void onSetupFinished(BillingResult result);
}
