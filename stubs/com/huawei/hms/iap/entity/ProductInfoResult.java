// Stand-in for the HMS answer with product details.
package com.huawei.hms.iap.entity;

import java.util.List;

public class ProductInfoResult {
    private final List<ProductInfo> productInfoList;

    public ProductInfoResult(List<ProductInfo> productInfoList) {
        this.productInfoList = productInfoList;
    }

    public List<ProductInfo> getProductInfoList() {
        return productInfoList;
    }

    /**
     * Always success here, unlike the HMS result.
     */
    public int getReturnCode() {
        return OrderStatusCode.ORDER_STATE_SUCCESS;
    }
}
