// Stand-in for an HMS in-app product as the catalog lists it.
package com.huawei.hms.iap.entity;

/**
 * Only four fields; HMS also gives currency and micros price.
 */
public class ProductInfo {
    private final String productId;
    private final String productName;
    private final String productDesc;
    private final String price;

    public ProductInfo(String productId, String productName, String productDesc, String price) {
        this.productId = productId;
        this.productName = productName;
        this.productDesc = productDesc;
        this.price = price;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public String getPrice() {
        return price;
    }
}
