/*
 * Starts an HMS checkout for one non-consumable product and reports its outcome to payCallback as
 * a single string. onCreate asks for a purchase intent. A failure reports at once; a success opens
 * the checkout, whose outcome arrives in onActivityResult. Only a successful order whose signature
 * passes CipherUtil.doCheck reports its purchase data, and every other path reports a numeric
 * code. The caller must set payCallback before starting this activity, since complete calls it
 * directly.
 */
package com.zendebex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.OrderStatusCode;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.zendebex.common.CipherUtil;
import com.zendebex.common.Key;

/**
 * Activity that PayProduct starts: buys the product in the "productId" extra through HMS IAP and
 * gives the outcome to payCallback once, then finishes.
 */
public class HW_PayProduct_ResultCallback extends Activity {

    private final String TAG = HW_PayProduct_ResultCallback.class.getSimpleName();

    private static final int REQ_CODE_BUY = 4002;

    /**
     * Static, so every instance reports to whichever callback was assigned last.
     */
    public static ZendeBex_Huawei.HW_PayCallback payCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String productId = getIntent().getStringExtra("productId");
        Log.i(TAG, "PayProduct: " + productId);
        PurchaseIntentReq req = new PurchaseIntentReq();
        req.setPriceType(IapClient.PriceType.IN_APP_NONCONSUMABLE);
        req.setProductId(productId);
        Task<PurchaseIntentResult> task = Iap.getIapClient(this).createPurchaseIntent(req);
        task.addOnSuccessListener(new OnSuccessListener<PurchaseIntentResult>() {
            @Override
            public void onSuccess(PurchaseIntentResult result) {
                // Opens the checkout; its outcome comes back in onActivityResult.
                result.getStatus().startResolutionForResult(HW_PayProduct_ResultCallback.this, REQ_CODE_BUY);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Stays -1 unless the exception is an IapApiException, in which case its status
                // code is reported instead.
                int code = OrderStatusCode.ORDER_STATE_FAILED;
                if (e instanceof IapApiException) {
                    code = ((IapApiException) e).getStatusCode();
                }
                Log.e(TAG, "createPurchaseIntent failed: " + code);
                complete(String.valueOf(code));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PurchaseResultInfo info = Iap.getIapClient(this).parsePurchaseResultInfoFromIntent(data);
        int code = info.getReturnCode();
        if (code == OrderStatusCode.ORDER_STATE_SUCCESS) {
            // A paid order is granted only when its signature verifies against the app key.
            if (CipherUtil.doCheck(info.getInAppPurchaseData(), info.getInAppDataSignature(), Key.getPublicKey())) {
                complete(info.getInAppPurchaseData());
                return;
            }
            Log.e(TAG, "Pay successful, but sign failed");
            // A paid order that fails verification is reported as the failed code, so the caller
            // gets "-1" rather than a receipt.
            code = OrderStatusCode.ORDER_STATE_FAILED;
        }
        Log.i(TAG, "Pay not granted: " + code);
        complete(String.valueOf(code));
    }

    // Hands the receipt, or the code of a purchase that is not granted, to the game.
    private void complete(String result) {
        // The caller can tell a receipt from a code only by its content: purchase JSON versus a
        // decimal string such as "60000".
        payCallback.onPayComplete(result);
        // Closes the activity after reporting; the failure listener and onActivityResult each
        // reach complete once per purchase attempt.
        finish();
    }
}
