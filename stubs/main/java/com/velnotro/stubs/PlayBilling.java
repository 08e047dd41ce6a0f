/*
 * Stand-in for Google Play billing (a billing service, not rebuilt). It sells the products of its own
 * catalogue, answers on the main thread, and every purchase ends unpaid unless a test's own call to
 * setPaying(true) makes the store pay. Only what IABManager calls is here.
 */
package com.velnotro.stubs;

import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class PlayBilling {
    public static final int OK = 0, USER_CANCELED = 1, ITEM_UNAVAILABLE = 4, ITEM_NOT_OWNED = 8;

    public interface ProductsListener { void onProducts(int code, Map<String, String> priceTags); }
    public interface PurchaseListener { void onPurchase(int code, String orderId, String purchaseToken); }
    public interface ConsumeListener { void onConsume(int code); }

    private static final Map<String, String> catalogue = new LinkedHashMap<String, String>();
    static {
        // The catalogue is fixed, so only these IDs are ever found. In Play billing, the products
        // are those configured for the app on Google Play.
        catalogue.put("com.velnotro.taptap.gems100", "NT$30");
        catalogue.put("com.velnotro.taptap.gems550", "NT$150");
        catalogue.put("com.velnotro.taptap.starterpack", "NT$90");
    }
    private static final Set<String> ownedTokens = new HashSet<String>();
    private static boolean paying = false;

    private static void onMain(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    public static void setPaying(boolean pays) {
        paying = pays;
    }

    public static void queryProducts(List<String> productIds, final ProductsListener listener) {
        final Map<String, String> found = new LinkedHashMap<String, String>();
        for (String id : productIds) {
            if (catalogue.containsKey(id)) {
                found.put(id, catalogue.get(id));
            }
        }
        onMain(() -> listener.onProducts(OK, found));
    }

    public static void purchase(String productId, String payload, final PurchaseListener listener) {
        if (!catalogue.containsKey(productId)) {
            onMain(() -> listener.onPurchase(ITEM_UNAVAILABLE, null, null));
        } else if (!paying) {
            // Without setPaying(true), this stub answers USER_CANCELED and shows no purchase
            // screen. Play billing shows a dialog in which the player pays or cancels.
            onMain(() -> listener.onPurchase(USER_CANCELED, null, null));
        } else {
            final String token = UUID.randomUUID().toString();
            synchronized (ownedTokens) { ownedTokens.add(token); }
            final String orderId = "GPA." + Math.abs(token.hashCode());
            onMain(() -> listener.onPurchase(OK, orderId, token));
        }
    }

    public static void consume(String purchaseToken, final ConsumeListener listener) {
        final boolean owned;
        synchronized (ownedTokens) { owned = ownedTokens.remove(purchaseToken); }
        onMain(() -> listener.onConsume(owned ? OK : ITEM_NOT_OWNED));
    }
}
