/*
 * Contract for analytics logging: designed events with an optional integer value, payments with
 * product, price, order name and type, and resource changes with a numeric type, item and amount.
 */
package com.velnotro.game;

public interface IGALogManager {
    void logGADesignedEvent(String event);

    void logGADesignedEvent(String event, int value);

    void logGAPayment(String productID, int productPrice, String orderName, String productType);

    void logGAResource(int type, String itemID, int amount, String itemClass, String itemType);
}
