/*
 * Wraps a billing store for the engine. requestProductData looks up the product IDs listed in the
 * app resources, purchaseProduct buys one product and keeps its purchase token, and
 * consumePurchase spends that token. Each store call starts on the UI thread, and its result comes
 * back as a named platform event queued through DirectorJNI, always carrying the store's code. The
 * product IDs and price tags are read under the productIDs lock, and productReady becomes true
 * after the first successful query.
 */
package com.velnotro.engine;

import android.app.Activity;

import com.velnotro.stubs.PlayBilling;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * In-app purchases through Google Play billing; every result goes to the engine as an event.
 */
public class IABManager {
    private final PlatformContextBase platformCtx;
    private final Activity activity;

    private final List<String> productIDs = new ArrayList<String>();
    /**
     * Guarded by the productIDs lock. It is added to but never cleared, so entries from earlier
     * successful queries stay.
     */
    private final Map<String, String> priceTags = new HashMap<String, String>();
    /**
     * Maps a product ID to the token of its latest successful purchase. A second purchase of the
     * same product replaces the earlier token.
     */
    private final Map<String, String> purchaseTokens = new HashMap<String, String>();
    private volatile boolean productReady = false;

    public IABManager(PlatformContextBase platformCtx, Activity activity) {
        this.platformCtx = platformCtx;
        this.activity = activity;
    }

    private void sendEvent(String eventName, HashMap<String, Object> data) {
        DirectorJNI.enqueuePlatformEventMap(platformCtx, activity, eventName, data);
    }

    public void requestProductData() {
        // Needs a string-array resource named iab_product_ids. When it is missing, getIdentifier
        // returns 0 and getStringArray then throws.
        int arrayId = activity.getResources().getIdentifier("iab_product_ids", "array", activity.getPackageName());
        final List<String> wanted = Arrays.asList(activity.getResources().getStringArray(arrayId));
        activity.runOnUiThread(() -> PlayBilling.queryProducts(wanted, (code, tags) -> {
            HashMap<String, Object> data = new HashMap<String, Object>();
            data.put("code", code);
            if (code == PlayBilling.OK) {
                synchronized (productIDs) {
                    productIDs.clear();
                    productIDs.addAll(tags.keySet());
                    priceTags.putAll(tags);
                }
                // Set only after the lists are filled and never reset, so a reader that sees true
                // can index productIDs.
                productReady = true;
                sendEvent("IAB_PRODUCT_DATA_READY", data);
            } else {
                sendEvent("IAB_PRODUCT_DATA_FAILED", data);
            }
        }));
    }

    public boolean isProductReady() {
        return productReady;
    }

    /**
     * The index follows the key order of the map the store returned. An index outside 0 to size
     * minus one throws.
     */
    public String getProductID(int index) {
        synchronized (productIDs) {
            return productIDs.get(index);
        }
    }

    public String getPriceTag(String productID) {
        synchronized (productIDs) {
            return priceTags.get(productID);
        }
    }

    public void purchaseProduct(final String productID, final String iabTicket) {
        activity.runOnUiThread(() -> PlayBilling.purchase(productID, iabTicket, (code, orderID, purchaseToken) -> {
            HashMap<String, Object> data = new HashMap<String, Object>();
            data.put("productID", productID);
            data.put("iabTicket", iabTicket);
            data.put("code", code);
            if (code == PlayBilling.OK) {
                purchaseTokens.put(productID, purchaseToken);
                data.put("orderID", orderID);
                sendEvent("IAB_PURCHASE_DONE", data);
            } else if (code == PlayBilling.USER_CANCELED) {
                sendEvent("IAB_PURCHASE_CANCELLED", data);
            } else {
                sendEvent("IAB_PURCHASE_FAILED", data);
            }
        }));
    }

    public void consumePurchase(final String productID) {
        // When no token is stored for the product, null is passed to the store. The token is
        // removed only on success, so a failed consume can be retried.
        activity.runOnUiThread(() -> PlayBilling.consume(purchaseTokens.get(productID), code -> {
            HashMap<String, Object> data = new HashMap<String, Object>();
            data.put("productID", productID);
            data.put("code", code);
            if (code == PlayBilling.OK) {
                purchaseTokens.remove(productID);
                sendEvent("IAB_CONSUME_DONE", data);
            } else {
                sendEvent("IAB_CONSUME_FAILED", data);
            }
        }));
    }
}
