// Stand-in for the Play Store app on the device: its in-app billing v3 service (bound for the billing
// intent), the products of products.json beside this file, the purchases it made for each app until
// they are consumed, and its buy screen, which answers at once (unpaid unless a test said paid).
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.fakes.RoboIntentSender;
import org.robolectric.shadows.ShadowActivity;

public class PlayStore extends IInAppBillingService.Stub {
    static final String TAG = "PlayStore";
    static final String BIND = "com.android.vending.billing.InAppBillingService.BIND";
    public static final String PURCHASE = "com.android.vending.billing.PURCHASE";
    public static final ComponentName SERVICE = new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService");

    /** Purchase data by token, kept until consumed. */
    static final Map<String, JSONObject> kept = new LinkedHashMap<String, JSONObject>();
    static boolean paid;
    static int orders;
    static Object answered;
    static Application app;

    final Map<String, JSONObject> products = new LinkedHashMap<String, JSONObject>();

    PlayStore() throws Exception {
        try (InputStream in = PlayStore.class.getResourceAsStream("products.json")) {
            JSONArray list = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            for (int i = 0; i < list.length(); ++i) {
                products.put(list.getJSONObject(i).getString("productId"), list.getJSONObject(i));
            }
        }
    }

    /** Puts the store on the device: the billing intent resolves to it and binds to it. */
    public static void install(Application application) throws Exception {
        app = application;
        kept.clear();
        paid = false;
        orders = 0;
        answered = null;
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(SERVICE);
        shadowOf(app.getPackageManager()).addIntentFilterForService(SERVICE, new IntentFilter(BIND));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(BIND).setPackage("com.android.vending"), SERVICE, new PlayStore());
    }

    /** Whether the buy screen answers paid (true) or cancelled (false, the default). */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    /** Answers the buy screen that activity opened for result, if any not yet answered. */
    public static boolean answer(Activity activity) throws Exception {
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentSenderRequest request = shadow.getLastIntentSenderRequest();
        if (request == null || request == answered || !(request.intentSender instanceof RoboIntentSender)) {
            return false;
        }
        Intent buy = shadowOf(((RoboIntentSender) request.intentSender).getPendingIntent()).getSavedIntent();
        if (!PURCHASE.equals(buy.getAction())) {
            return false;
        }
        answered = request;
        String sku = buy.getStringExtra("sku");
        Intent data = new Intent();
        if (!paid) {
            Log.i(TAG, "buy " + sku + ": cancelled");
            data.putExtra("RESPONSE_CODE", 1);
            shadow.callOnActivityResult(request.requestCode, Activity.RESULT_CANCELED, data);
            return true;
        }
        ++orders;
        String token = "token." + orders + "." + sku;
        JSONObject purchase = new JSONObject()
                .put("packageName", buy.getStringExtra("package"))
                .put("productId", sku)
                .put("orderId", "GPA.0000-" + orders)
                .put("purchaseToken", token)
                .put("purchaseTime", System.currentTimeMillis())
                .put("purchaseState", 0)
                .put("developerPayload", buy.getStringExtra("payload"));
        kept.put(token, purchase);
        Log.i(TAG, "buy " + sku + ": paid " + purchase);
        data.putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", purchase.toString())
                .putExtra("INAPP_DATA_SIGNATURE", sign(purchase.toString()));
        shadow.callOnActivityResult(request.requestCode, Activity.RESULT_OK, data);
        return true;
    }

    /** The store's signature of purchase data: base64 of its HMAC-SHA256 under the store's key. */
    static String sign(String data) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        // Purchase data is signed here with an HMAC under a fixed key, unlike Google Play, which
        // signs it with RSA so that an app can verify it with its public key.
        mac.init(new SecretKeySpec("play-store-stand-in".getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        return Base64.getEncoder().encodeToString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
    }

    static Bundle response(int code) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", code);
        return bundle;
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        Log.i(TAG, "isBillingSupported " + apiVersion + " " + packageName + " " + type);
        // Only inapp is supported, so any other type, subs included, gets 3 (billing unavailable).
        // Google Play supports subscriptions as well.
        return "inapp".equals(type) ? 0 : 3;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> skus = skusBundle.getStringArrayList("ITEM_ID_LIST");
        Log.i(TAG, "getSkuDetails " + packageName + " " + type + " " + skus);
        if (skus == null) {
            return response(5);
        }
        ArrayList<String> details = new ArrayList<String>();
        for (String sku : skus) {
            JSONObject product = products.get(sku);
            if (product != null && product.optString("type").equals(type)) {
                details.add(product.toString());
            }
        }
        Bundle bundle = response(0);
        bundle.putStringArrayList("DETAILS_LIST", details);
        return bundle;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Log.i(TAG, "getBuyIntent " + packageName + " " + sku + " " + type + " " + developerPayload);
        if (!products.containsKey(sku)) {
            return response(4);
        }
        for (JSONObject purchase : kept.values()) {
            if (sku.equals(purchase.optString("productId")) && packageName.equals(purchase.optString("packageName"))) {
                return response(7);
            }
        }
        Intent intent = new Intent(PURCHASE).setPackage("com.android.vending").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("sku", sku).putExtra("type", type).putExtra("payload", developerPayload)
                .putExtra("package", packageName);
        Bundle bundle = response(0);
        bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(app, orders, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        return bundle;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        // The continuation token is ignored, and every kept purchase comes back in one bundle with
        // no INAPP_CONTINUATION_TOKEN. Google Play can page a long list across several calls.
        Log.i(TAG, "getPurchases " + packageName + " " + type);
        ArrayList<String> skus = new ArrayList<String>(), data = new ArrayList<String>(), signatures = new ArrayList<String>();
        try {
            for (JSONObject purchase : kept.values()) {
                if ("inapp".equals(type) && packageName.equals(purchase.optString("packageName"))) {
                    skus.add(purchase.optString("productId"));
                    data.add(purchase.toString());
                    signatures.add(sign(purchase.toString()));
                }
            }
        } catch (Exception e) {
            return response(6);
        }
        Bundle bundle = response(0);
        bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return bundle;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        Log.i(TAG, "consumePurchase " + packageName + " " + purchaseToken);
        return kept.remove(purchaseToken) != null ? 0 : 8;
    }
}
