/*
 * Wraps the store's billing service binder. startSetup binds the service and records in setupDone
 * whether in-app items are supported. After that, queryInventory, launchPurchase and consume call
 * the service directly and report through their listeners. A purchase happens in two steps:
 * launchPurchase saves the request code, listener, sku and payload and opens the buy screen, and
 * the activity result must then be passed to handleActivityResult, which matches it and reports.
 * dispose unbinds the service and clears the shared state.
 */
package com.zalnero.copra.googleplay.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * In-app billing v3 client: talks to the Play Store's billing service for "inapp" items. Listeners
 * are called on the thread that makes the call (setup: the main looper, where the service
 * connection arrives).
 */
public class BillingHelper {
    /**
     * Billing API version sent with every service call; isBillingSupported is asked about this
     * same version.
     */
    static final int API = 3;
    static final String INAPP = "inapp";
    /**
     * Indexed by the service's non-negative response codes, 0 through 8.
     */
    static final String[] RESPONSES = {"OK", "User Canceled", "Service Unavailable", "Billing Unavailable",
            "Item Unavailable", "Developer Error", "Error", "Item Already Owned", "Item Not Owned"};
    /**
     * Client-side codes, indexed by -1000 minus the code: -1000 is "Error", -1001 is "Remote
     * exception", and so on down to -1011, "Invalid purchase data".
     */
    static final String[] CLIENT_ERRORS = {"Error", "Remote exception", "Bad response", "Verification failed",
            "Send intent failed", "User cancelled", "Unknown purchase response", "Missing token",
            "Unknown error", "Subscriptions not available", "Invalid consumption attempt", "Invalid purchase data"};

    /**
     * The application context is kept, so the binding made in startSetup and undone in dispose is
     * not tied to the caller's activity.
     */
    final Context context;
    final String packageName;
    boolean debug;
    /**
     * True only after isBillingSupported answered 0; cleared on disconnect and by dispose.
     */
    boolean setupDone;
    /**
     * Null until the connection arrives and again after a disconnect; queryInventory,
     * launchPurchase and consume use it without a check, so they need a finished setup.
     */
    IInAppBillingService service;
    ServiceConnection connection;

    /**
     * These four fields hold the one pending purchase: launchPurchase fills them and
     * handleActivityResult reads them, so a second launch before the answer replaces the first.
     */
    int requestCode;
    /**
     * A non-null listener is what marks a purchase as pending.
     */
    PurchaseListener purchaseListener;
    String purchaseSku;
    String purchasePayload;

    public BillingHelper(Context context) {
        this.context = context.getApplicationContext();
        this.packageName = context.getPackageName();
    }

    public void setDebugLogging(boolean enable) {
        debug = enable;
    }

    void log(String msg) {
        if (debug) {
            Log.d("BillingHelper", msg);
        }
    }

    /** "code:Name", e.g. "0:OK", "-1005:User cancelled"; "code:Unknown" for other codes. */
    public static String getResponseDesc(int code) {
        if (code >= 0 && code < RESPONSES.length) {
            return code + ":" + RESPONSES[code];
        }
        // The bounds admit -1000 down to -1011, one code per entry; for example -1002 gives index
        // 2, "-1002:Bad response", while 9 or -1012 fall through to "Unknown".
        if (code <= -1000 && code > -1000 - CLIENT_ERRORS.length) {
            return code + ":" + CLIENT_ERRORS[-1000 - code];
        }
        return code + ":Unknown";
    }

    /** Binds the store's billing service and reports whether it supports in-app items. */
    public void startSetup(final SetupFinishedListener listener) {
        // The intent names the store's package explicitly, so only its billing service can resolve
        // and bind.
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        // With no matching service the listener hears 3 (Billing Unavailable) at once and nothing
        // is bound, so connection stays null.
        if (context.getPackageManager().queryIntentServices(intent, 0).isEmpty()) {
            listener.onSetupFinished(new BillingResult(3, "Billing service unavailable on device."));
            return;
        }
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                log("Billing service connected: " + name);
                service = IInAppBillingService.Stub.asInterface(binder);
                BillingResult result;
                try {
                    // A non-zero answer still reaches the listener, with setupDone left false.
                    int response = service.isBillingSupported(API, packageName, INAPP);
                    setupDone = response == 0;
                    result = new BillingResult(response, setupDone ? "Setup successful." : "Error checking for billing v3 support.");
                } catch (RemoteException e) {
                    // setupDone is not changed here, and the listener still hears the failure as
                    // -1001.
                    result = new BillingResult(-1001, "RemoteException while setting up in-app billing.");
                }
                listener.onSetupFinished(result);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                log("Billing service disconnected.");
                // Only the state is cleared; connection is kept so dispose can still unbind it.
                service = null;
                setupDone = false;
            }
        };
        // The listener is called later, from onServiceConnected, not from this call.
        context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    public boolean isSetupDone() {
        return setupDone;
    }

    /**
     * Lists the owned items (following continuation tokens), then, if asked, the details of those
     * and of moreSkus.
     */
    public void queryInventory(boolean querySkuDetails, List<String> moreSkus, InventoryQueryListener listener) {
        // Runs on the calling thread and waits on each service call; the listener is called before
        // this returns, with a possibly partial inventory on failure.
        Inventory inventory = new Inventory();
        BillingResult result;
        try {
            int response = 0;
            String token = null;
            // The first page is asked with a null token; each page's continuation token asks for
            // the next, and a missing token ends the loop.
            do {
                Bundle owned = service.getPurchases(API, packageName, INAPP, token);
                response = owned.getInt("RESPONSE_CODE");
                // A failing page stops paging and leaves response non-zero, which also skips the
                // sku details below.
                if (response != 0) {
                    break;
                }
                ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                // The data and signature lists are parallel, index for index; a product id seen
                // twice keeps its later entry.
                for (int i = 0; i < data.size(); ++i) {
                    PurchaseInfo purchase = new PurchaseInfo(INAPP, data.get(i), signatures.get(i));
                    inventory.purchases.put(purchase.getProductId(), purchase);
                }
                token = owned.getString("INAPP_CONTINUATION_TOKEN");
            } while (token != null);

            // Owned ids come first, then any moreSkus not already listed: owned [a] with moreSkus
            // [b, a] gives [a, b].
            ArrayList<String> skus = new ArrayList<String>(inventory.purchases.keySet());
            if (moreSkus != null) {
                for (String sku : moreSkus) {
                    if (!skus.contains(sku)) {
                        skus.add(sku);
                    }
                }
            }
            // With querySkuDetails false or no skus at all, no details are fetched and the result
            // stays OK with inventory.skus empty.
            if (response == 0 && querySkuDetails && !skus.isEmpty()) {
                Bundle query = new Bundle();
                query.putStringArrayList("ITEM_ID_LIST", skus);
                Bundle details = service.getSkuDetails(API, packageName, INAPP, query);
                response = details.getInt("RESPONSE_CODE");
                if (response == 0) {
                    // Only skus the store returns details for get an entry, so unknown skus are
                    // simply absent.
                    for (String json : details.getStringArrayList("DETAILS_LIST")) {
                        SkuDetails d = new SkuDetails(INAPP, json);
                        inventory.skus.put(d.getProductId(), d);
                    }
                }
            }
            result = new BillingResult(response, response == 0 ? "Inventory refresh successful." : "Error refreshing inventory.");
        } catch (RemoteException e) {
            result = new BillingResult(-1001, "Remote exception while refreshing inventory.");
        } catch (JSONException e) {
            result = new BillingResult(-1002, "Error parsing JSON response while refreshing inventory.");
        }
        log("Inventory: " + result);
        listener.onQueryInventoryFinished(result, inventory);
    }

    /** Opens the store's buy screen for sku; its answer comes back through handleActivityResult. */
    public void launchPurchase(Activity act, String sku, int requestCode, PurchaseListener listener,
            String developerPayload) {
        BillingResult failure;
        try {
            Bundle buy = service.getBuyIntent(API, packageName, sku, INAPP, developerPayload);
            int response = buy.getInt("RESPONSE_CODE");
            if (response != 0) {
                failure = new BillingResult(response, "Unable to buy item.");
            } else {
                PendingIntent pending = buy.getParcelable("BUY_INTENT");
                // Saved before the buy screen starts, because handleActivityResult needs them to
                // match the result and report it.
                this.requestCode = requestCode;
                purchaseListener = listener;
                purchaseSku = sku;
                purchasePayload = developerPayload;
                act.startIntentSenderForResult(pending.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
                return;
            }
        } catch (IntentSender.SendIntentException e) {
            // Clearing the listener makes handleActivityResult ignore this request code, since the
            // failure is reported below instead.
            purchaseListener = null;
            failure = new BillingResult(-1004, "Failed to send intent.");
        } catch (RemoteException e) {
            failure = new BillingResult(-1001, "Remote exception while starting purchase flow.");
        }
        // Each failure is reported synchronously through the given listener, with null purchase
        // info and the sku and payload asked for; success is reported later.
        listener.onPurchaseFinished(failure, null, sku, developerPayload);
    }

    /** Claims the result of the buy screen this helper opened; any other result is left alone. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning false tells the caller the result is not this helper's: the request code must
        // match and a purchase must be pending.
        if (requestCode != this.requestCode || purchaseListener == null) {
            return false;
        }
        PurchaseListener listener = purchaseListener;
        // Cleared before the callback, so each purchase is answered once and a repeated result for
        // the same code returns false.
        purchaseListener = null;
        // Missing data reads as response 0 with no purchase data, which under RESULT_OK ends in
        // -1008.
        int response = data == null ? 0 : data.getIntExtra("RESPONSE_CODE", 0);
        String purchaseData = data == null ? null : data.getStringExtra("INAPP_PURCHASE_DATA");
        PurchaseInfo info = null;
        BillingResult result;
        // The checks run in order: a cancel gives -1005 whatever the response code, then any
        // result code other than OK, then the service's code, then missing data.
        if (resultCode == Activity.RESULT_CANCELED) {
            result = new BillingResult(-1005, "User canceled.");
        } else if (resultCode != Activity.RESULT_OK) {
            result = new BillingResult(-1006, "Unknown purchase response.");
        } else if (response != 0) {
            result = new BillingResult(response, "Problem purchasing item.");
        } else if (purchaseData == null) {
            result = new BillingResult(-1008, "IAB returned null purchase data.");
        } else {
            try {
                info = new PurchaseInfo(INAPP, purchaseData, data.getStringExtra("INAPP_DATA_SIGNATURE"));
                result = new BillingResult(0, "Success");
            } catch (JSONException e) {
                result = new BillingResult(-1002, "Failed to parse purchase data.");
            }
        }
        log("Purchase of " + purchaseSku + ": " + result);
        listener.onPurchaseFinished(result, info, purchaseSku, purchasePayload);
        return true;
    }

    public void consume(PurchaseInfo purchase, ConsumeListener listener) {
        String token = purchase.getToken();
        BillingResult result;
        // A null or empty token gives -1007 without calling the service.
        if (token == null || token.length() == 0) {
            result = new BillingResult(-1007, "PurchaseInfo is missing token for sku: " + purchase.getProductId());
        } else {
            try {
                // The service's code is reported as given, so a non-zero answer reaches the
                // listener as a failed result.
                int response = service.consumePurchase(API, packageName, token);
                result = new BillingResult(response, response == 0 ? "Successful consume of sku " + purchase.getProductId()
                        : "Error consuming sku " + purchase.getProductId());
            } catch (RemoteException e) {
                result = new BillingResult(-1001, "Remote exception while consuming.");
            }
        }
        listener.onConsumeFinished(purchase, result);
    }

    /** Unbinds the service; the helper is unusable afterwards. */
    public void dispose() {
        // A connection exists only if setup got as far as binding; nulling it keeps a second
        // dispose from unbinding twice.
        if (connection != null) {
            context.unbindService(connection);
            connection = null;
        }
        service = null;
        setupDone = false;
        // Dropping the listener means a later buy-screen result is not claimed by
        // handleActivityResult.
        purchaseListener = null;
    }
}
