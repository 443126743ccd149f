// Stand-in for HMS purchase data: the fields that the plug-in reads from the purchase's JSON.
package com.huawei.hms.iap.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps five fields; the HMS class parses many more, such as the purchase token.
 */
public class InAppPurchaseData {
    private final String productId;
    private final int purchaseState;
    private final String orderID;
    private final String payOrderId;
    private final long purchaseTime;

    public InAppPurchaseData(String json) throws JSONException {
        JSONObject data = new JSONObject(json);
        productId = data.optString("productId");
        purchaseState = data.optInt("purchaseState", -1);
        orderID = data.optString("orderId");
        payOrderId = data.optString("payOrderId");
        purchaseTime = data.optLong("purchaseTime");
    }

    public String getProductId() {
        return productId;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public String getOrderID() {
        return orderID;
    }

    public String getPayOrderId() {
        return payOrderId;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }
}
