/*
 * Drives the store commands through the engine's jni path and checks the outcomes in the recorded
 * events. Product data is reported ready only after it has been requested. With paying off, a
 * known product is cancelled and an unknown one fails. With paying on, the purchase completes with
 * a non-empty order id and the ticket it was given. Consuming the same product twice gives exactly
 * one done and one failed event.
 */
package com.velnotro.engine;

import static org.junit.Assert.*;

import com.velnotro.AppTestBase;
import com.velnotro.stubs.PlayBilling;

import org.json.JSONObject;
import org.junit.Test;

public class IABManagerTest extends AppTestBase {
    private static final String GEMS = "com.velnotro.taptap.gems100";

    @Test
    public void productDataComesFromTheStore() throws Exception {
        // Before requestProductData, the product is reported as not ready.
        assertFalse(call("isProductReady").getBoolean("isProductReady"));
        call("requestProductData");
        assertEquals(1, events("IAB_PRODUCT_DATA_READY").size());
        assertTrue(call("isProductReady").getBoolean("isProductReady"));
        assertEquals(GEMS, call("getProductID", "index", 0).getString("productID"));
        assertEquals("NT$30", call("getPriceTag", "productID", GEMS).getString("priceTag"));
    }

    @Test
    public void purchaseIsCancelledUnpaidThenDoneAndConsumedOnce() throws Exception {
        call("purchaseProduct", "productID", GEMS, "iabTicket", "t-1");
        JSONObject cancelled = events("IAB_PURCHASE_CANCELLED").get(0);
        assertEquals("t-1", cancelled.getString("iabTicket"));
        assertTrue(events("IAB_PURCHASE_DONE").isEmpty());
        // An unknown product id fails rather than being cancelled, even while paying is off.
        call("purchaseProduct", "productID", "com.velnotro.taptap.unknown", "iabTicket", "t-0");
        assertEquals("t-0", events("IAB_PURCHASE_FAILED").get(0).getString("iabTicket"));

        PlayBilling.setPaying(true);
        call("purchaseProduct", "productID", GEMS, "iabTicket", "t-2");
        JSONObject done = events("IAB_PURCHASE_DONE").get(0);
        assertEquals(GEMS, done.getString("productID"));
        assertEquals("t-2", done.getString("iabTicket"));
        assertFalse(done.getString("orderID").isEmpty());

        call("consumePurchase", "productID", GEMS);
        assertEquals(GEMS, events("IAB_CONSUME_DONE").get(0).getString("productID"));
        // The second consume of the same product fails because the purchase is already used up, so
        // each count stays at 1.
        call("consumePurchase", "productID", GEMS);
        assertEquals(1, events("IAB_CONSUME_DONE").size());
        assertEquals(1, events("IAB_CONSUME_FAILED").size());
    }
}
