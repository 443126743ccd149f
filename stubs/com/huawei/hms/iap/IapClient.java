// Stand-in for HMS in-app purchases. There is no billing service here: the store is one in-memory
// state shared by every client. It starts with an empty catalog, no owned purchases and a checkout
// that answers cancelled (unpaid). The static calls below are for the example and the tests; only a
// test's own call may own a record, make the checkout answer paid or make every call fail.
package com.huawei.hms.iap;

import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.entity.OrderStatusCode;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfo;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.api.client.Status;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class IapClient {
    public static class PriceType {
        public static final int IN_APP_NONCONSUMABLE = 1;
    }

    /** Status of createPurchaseIntent for a product that the catalog lacks. */
    private static final int PRODUCT_INVALID = 60003;

    private static final Map<String, ProductInfo> catalog = new LinkedHashMap<String, ProductInfo>();
    private static final List<String> ownedData = new ArrayList<String>();
    private static final List<String> ownedSignatures = new ArrayList<String>();
    private static int checkoutCode = OrderStatusCode.ORDER_STATE_CANCEL;
    private static String checkoutData;
    private static String checkoutSignature;
    private static int failCode;

    public static void addProduct(String productId, String name, String desc, String price) {
        catalog.put(productId, new ProductInfo(productId, name, desc, price));
    }

    public static void addOwnedPurchase(String purchaseData, String signature) {
        ownedData.add(purchaseData);
        ownedSignatures.add(signature);
    }

    public static void setCheckoutPaid(String purchaseData, String signature) {
        checkoutCode = OrderStatusCode.ORDER_STATE_SUCCESS;
        checkoutData = purchaseData;
        checkoutSignature = signature;
    }

    /** Makes every call fail with the given status code; 0 lets them succeed again. */
    public static void failWith(int statusCode) {
        failCode = statusCode;
    }

    public static void reset() {
        catalog.clear();
        ownedData.clear();
        ownedSignatures.clear();
        checkoutCode = OrderStatusCode.ORDER_STATE_CANCEL;
        checkoutData = null;
        checkoutSignature = null;
        failCode = 0;
    }

    public Task<ProductInfoResult> obtainProductInfo(ProductInfoReq req) {
        List<ProductInfo> found = new ArrayList<ProductInfo>();
        for (String productId : req.getProductIds()) {
            if (catalog.containsKey(productId)) {
                found.add(catalog.get(productId));
            }
        }
        return answer(new ProductInfoResult(found), failCode);
    }

    public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
        return answer(new OwnedPurchasesResult(new ArrayList<String>(ownedData),
                new ArrayList<String>(ownedSignatures)), failCode);
    }

    public Task<PurchaseIntentResult> createPurchaseIntent(PurchaseIntentReq req) {
        if (failCode == 0 && !catalog.containsKey(req.getProductId())) {
            return answer(null, PRODUCT_INVALID);
        }
        Intent checkout = new Intent("com.huawei.hms.iap.CHECKOUT")
                .putExtra("returnCode", checkoutCode)
                .putExtra("inAppPurchaseData", checkoutData)
                .putExtra("inAppDataSignature", checkoutSignature);
        return answer(new PurchaseIntentResult(new Status(0, checkout)), failCode);
    }

    public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
        return new PurchaseResultInfo(data.getIntExtra("returnCode", OrderStatusCode.ORDER_STATE_FAILED),
                data.getStringExtra("inAppPurchaseData"), data.getStringExtra("inAppDataSignature"));
    }

    private static <T> Task<T> answer(T result, int statusCode) {
        if (statusCode == 0) {
            return new Task<T>(result, null);
        }
        return new Task<T>(null, new IapApiException(new Status(statusCode, null)));
    }
}
