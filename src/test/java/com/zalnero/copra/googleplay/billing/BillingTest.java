/*
 * Robolectric tests of the in-app billing commands against the harness's PlayStore. They cover
 * setup and readiness, an inventory query, a cancelled and a paid purchase, and consumption. Each
 * callback's argument is JSON, which last() parses. setUp() and query() are shared steps that also
 * assert success.
 */
package com.zalnero.copra.googleplay.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.zalnero.copra.NativeWrapper;

import host.NativeGame;
import host.PlayStore;
import host.Start;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    /**
     * Parses the last argument recorded for the named callback under the "cp.GoogleIABv3_" prefix.
     */
    static JSONObject last(String callback) throws Exception {
        return new JSONObject(NativeGame.last("cp.GoogleIABv3_" + callback));
    }

    static Start setUp() throws Exception {
        Start start = Start.launch(null);
        assertEquals("1", start.step("GoogleIABv3_StartSetUp {\"public_key\":\"MIIBIjANBgkq\"}"));
        return start;
    }

    /**
     * Asks for two known skus and one the store does not know, and requires response 0.
     */
    static JSONObject query(Start start) throws Exception {
        start.step("GoogleIABv3_QueryInventory {\"skus\":[\"gem_pack_small\",\"gem_pack_large\",\"no_such_sku\"]}");
        JSONObject result = last("OnQueryInventoryFinished");
        assertEquals(0, result.getInt("response"));
        return result.getJSONObject("inventory");
    }

    @Test
    public void setupMakesBillingReady() throws Exception {
        Start start = Start.launch(null);
        assertEquals("0", start.step("GoogleIABv3_IsReady {}"));
        assertEquals("1", start.step("GoogleIABv3_StartSetUp {\"public_key\":\"MIIBIjANBgkq\"}"));
        assertEquals(0, last("OnSetupFinished").getInt("response"));
        assertEquals("1", start.step("GoogleIABv3_IsReady {}"));
    }

    /**
     * With the store's billing service removed, setup still answers "1" but reports 3 (Billing
     * Unavailable), and billing stays not ready.
     */
    @Test
    public void setupWithoutStoreReportsBillingUnavailable() throws Exception {
        Start start = Start.launch(null);
        shadowOf(start.app.getPackageManager()).removeService(PlayStore.SERVICE);
        assertEquals("1", start.step("GoogleIABv3_StartSetUp {\"public_key\":\"MIIBIjANBgkq\"}"));
        assertEquals(3, last("OnSetupFinished").getInt("response"));
        assertEquals("0", start.step("GoogleIABv3_IsReady {}"));
    }

    /**
     * Only the two known skus get details, and nothing is owned yet.
     */
    @Test
    public void queryInventoryGivesListedSkuDetails() throws Exception {
        JSONObject inventory = query(setUp());
        JSONObject skus = inventory.getJSONObject("skus");
        assertEquals(2, skus.length());
        assertEquals("$0.99", skus.getJSONObject("gem_pack_small").getString("price"));
        assertEquals("Large Gem Pack", skus.getJSONObject("gem_pack_large").getString("title"));
        assertFalse(skus.has("no_such_sku"));
        assertEquals(0, inventory.getJSONObject("purchases").length());
    }

    @Test
    public void purchaseCancelledOnBuyScreenAndOtherResultsLeftUnclaimed() throws Exception {
        Start start = setUp();
        // The buy screen opens at once; a result for another request code arrives before its answer.
        assertEquals("", NativeWrapper.cppCallJava("GoogleIABv3_Purchase", "{\"sku\":\"gem_pack_small\",\"payload\":\"p-1\"}"));
        // No purchase answer exists yet; it comes only with the buy screen's result.
        assertNull(NativeGame.last("cp.GoogleIABv3_OnPurchased"));
        // A result for request code 4242 must be left unclaimed rather than answer the pending
        // purchase.
        start.step("@result 4242 -1");
        // The last started intent must still be the store's buy screen.
        assertEquals(PlayStore.PURCHASE, start.started.get(start.started.size() - 1).getAction());
        // Exactly one OnPurchased call, carrying -1005 (user canceled) with the requested sku and
        // payload echoed.
        int purchased = 0;
        for (String[] call : NativeGame.calls) {
            purchased += call[0].equals("cp.GoogleIABv3_OnPurchased") ? 1 : 0;
        }
        assertEquals(1, purchased);
        JSONObject result = last("OnPurchased");
        assertEquals(-1005, result.getInt("response"));
        assertEquals("gem_pack_small", result.getString("sku"));
        assertEquals("p-1", result.getString("developerPayload"));
    }

    @Test
    public void paidPurchaseIsOwnedUntilConsumed() throws Exception {
        Start start = setUp();
        // With the store set to pay, the purchase succeeds and its original JSON carries the sku
        // and payload.
        PlayStore.setPaid(true);
        start.step("GoogleIABv3_Purchase {\"sku\":\"gem_pack_large\",\"payload\":\"p-2\"}");
        JSONObject result = last("OnPurchased");
        assertEquals(0, result.getInt("response"));
        JSONObject purchase = result.getJSONObject("purchase");
        JSONObject data = new JSONObject(purchase.getString("original_json"));
        assertEquals("gem_pack_large", data.getString("productId"));
        assertEquals("p-2", data.getString("developerPayload"));
        // The item stays owned until consumed; consuming answers "1", reports 0 and empties the
        // owned list.
        assertTrue(query(start).getJSONObject("purchases").has("gem_pack_large"));

        assertEquals("1", start.step("GoogleIABv3_Consume " + new JSONObject().put("purchase", purchase)));
        assertEquals(0, last("OnConsumed").getInt("response"));
        assertEquals(0, query(start).getJSONObject("purchases").length());
        // Without a signature the consume request is refused at once with "0".
        purchase.remove("signature");
        assertEquals("0", start.step("GoogleIABv3_Consume " + new JSONObject().put("purchase", purchase)));
    }
}
