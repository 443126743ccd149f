/*
 * Bridges a Unity game to in-app purchase and app update services. Unity calls the public methods,
 * which start asynchronous tasks, and results go back through UnitySendMessage to the game object
 * named in callbackObject. SetCallbackObjectName should therefore run before any query, or
 * messages target an empty name. GetProudctDetail reports prices, PayProduct hands off to a
 * separate activity through a static callback field, and GetPurchaseInfo and CheckHasPurchased
 * both list owned non-consumables. Those two match the requested product, verify its signature
 * with a public key, and report success, an error or a prompt to buy.
 */
package com.zendebex;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfo;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.huawei.hms.jos.AppUpdateClient;
import com.huawei.hms.jos.JosApps;
import com.huawei.hms.support.api.client.Status;
import com.zendebex.common.CipherUtil;
import com.zendebex.common.Key;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class ZendeBex_Huawei extends UnityPlayerActivity {
    
    /**
     * The tag is the simple class name, so every showLog line appears under ZendeBex_Huawei.
     */
    private final String TAG = ZendeBex_Huawei.class.getSimpleName();

    /**
     * Target GameObject of every UnitySendMessage call in this class. It stays empty until
     * SetCallbackObjectName assigns it, and is read when each listener fires, not when the request
     * starts.
     */
    public String callbackObject = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    // 统一日志输出方法
    void showLog(String msg) {
        Log.i(TAG, msg);
    }

    // 设置Unity回调对象的核心方法
    public void SetCallbackObjectName(String[] objectName) {
        // Unity passes arguments as a string array, so only the first element is used and any
        // extras are ignored. A null or empty array keeps the previous name.
        if (objectName != null && objectName.length > 0) {
            String obj = objectName[0];
            showLog("callbackObject (from array) = " + obj);
            callbackObject = obj;
        } else {
            showLog("SetCallbackObjectName called with null or empty array.");
        }
    }

    // 应用更新检测
    public void CheckUpdate() {
        // Uses UnityPlayer.currentActivity as context and dialog host for the check.
        // UpdateCallBack receives this instance and uses it for the dialog it may show.
        AppUpdateClient client = JosApps.getAppUpdateClient(UnityPlayer.currentActivity);
        client.checkAppUpdate(UnityPlayer.currentActivity, new UpdateCallBack(this));
    }

    // 获取商品详情
    public void GetProudctDetail(String[] productIds) { // productIds 参数即为插件传入的商品ID
        // 初始化商品id的list
        String productId_str = "";

        // Only the first id is queried. With a null or empty array, the request still goes out
        // with a single empty-string id.
        if (productIds != null && productIds.length > 0) {
            productId_str = productIds[0];
        }
        List<String> productIdList = new ArrayList<String>();
        // 商品ID
        productIdList.add(productId_str);

        // 构造ProductInfoReq的对象，参数传入商品的priceType与productId，并调用obtainProductInfo接口发起查询请求
        ProductInfoReq req = new ProductInfoReq();
        // 设置商品类型，与AG平台该商品配置的商品类型保持一致
        // priceType: 0: consumable; 1: non-consumable; 2: auto-renewing subscription
        req.setPriceType(IapClient.PriceType.IN_APP_NONCONSUMABLE);
        req.setProductIds(productIdList);

        // 从AG侧获取您配置的商品信息。
        Task<ProductInfoResult> task = Iap.getIapClient(UnityPlayer.currentActivity).obtainProductInfo(req);
        // Both listeners run later on task completion, so this method returns before any price or
        // error reaches Unity.
        task.addOnSuccessListener(new OnSuccessListener<ProductInfoResult>() {
            @Override
            public void onSuccess(ProductInfoResult result) {
                // 处理从应用AG侧成功获取到的result对象。
                List<ProductInfo> productList = result.getProductInfoList();

                // Each returned product sends its price string to the Unity method SetPrice, one
                // message per product. With products [A, B], SetPrice is called twice, A's price
                // first. An empty list sends nothing back to Unity.
                if (result != null && !productList.isEmpty()) {
                    for (ProductInfo product : productList) {
                        showLog("getProductDetails: ProductId=" + product.getProductId() + "\n Title=" + product.getProductName() + "\n Desc=" + product.getProductDesc() + "\n Price=" + product.getPrice() + "\n");
                        UnityPlayer.UnitySendMessage(callbackObject, "SetPrice", product.getPrice());
                    }
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // 处理获取异常。
                Log.e(TAG, e.getMessage());
                // API exceptions are reported by status code. The sign-in code gets a readable
                // prompt, and any other API code forwards the exception message. Either way,
                // Unity's GetProudctDetail_Error receives one string.
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    int rtnCode = apiException.getStatusCode();
                    // 60050: the user is not signed in with a HUAWEI ID.
                    if (rtnCode == 60050) {
                        UnityPlayer.UnitySendMessage(callbackObject, "GetProudctDetail_Error", "Please sign in to the app with a HUAWEI ID");
                    } else {
                        UnityPlayer.UnitySendMessage(callbackObject, "GetProudctDetail_Error", e.getMessage());
                    }
                } else {
                    // Other external errors.
                    UnityPlayer.UnitySendMessage(callbackObject, "GetProudctDetail_Error", String.valueOf(task.getResult().getReturnCode()));
                    
                }
            }
        });
    }

    // 支付流程
    public void PayProduct(String productId, HW_PayCallback payback)
    {       
        // The payment itself runs in HW_PayProduct_ResultCallback, started as its own activity,
        // with the product id passed as an intent extra.
        Intent intent=new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setClass(UnityPlayer.currentActivity, HW_PayProduct_ResultCallback.class);
        intent.putExtra("productId", productId);
        // The callback goes into a static field before startActivity so the new activity can reach
        // it. A second PayProduct call replaces the callback stored by the first.
        HW_PayProduct_ResultCallback.payCallback = payback;
        UnityPlayer.currentActivity.startActivity(intent);
    }

    // 查询账户下是否有已购买商品信息
    public void GetPurchaseInfo(String[] pId) {
        // Unlike GetProudctDetail, a missing id is only logged. The owned-purchase query still
        // runs with an empty id, so no purchase with a non-empty product id can match.
        String productId = "";
        if(pId != null && pId.length > 0) {
            productId = pId[0];
            showLog("GetPurchaseInfo: " + productId);
        }
        else
        {
            showLog("GetPurchaseInfo: productIds is null or empty.");
        }
        // 构造OwnedPurchasesReq对象，获取非消耗型商品的持有信息。
        OwnedPurchasesReq ownedPurchasesReq = new OwnedPurchasesReq();
        // 设置商品类型，与AG平台该商品配置的商品类型保持一致
        // priceType: 0: consumable; 1: non-consumable; 2: auto-renewing subscription
        ownedPurchasesReq.setPriceType(IapClient.PriceType.IN_APP_NONCONSUMABLE);
        // Fetches every owned non-consumable, not only the requested one. The product match
        // happens inside the success listener.
        Task<OwnedPurchasesResult> task = Iap.getIapClient(UnityPlayer.currentActivity).obtainOwnedPurchases(ownedPurchasesReq);
        // A final copy is needed because productId is reassigned above, and the anonymous listener
        // can only capture effectively final locals.
        final String finalProductId = productId;
        task.addOnSuccessListener(new OnSuccessListener<OwnedPurchasesResult>() {
            @Override
            public void onSuccess(OwnedPurchasesResult result) {
                // 检查结果。
                if (result != null && result.getInAppPurchaseDataList() != null) {
                    // Purchase data and signatures are read at the same index, so the code relies
                    // on the two lists being parallel.
                    for (int i = 0; i < result.getInAppPurchaseDataList().size(); i++) {
                        String inAppPurchaseData = result.getInAppPurchaseDataList().get(i);
                        String inAppSignature = result.getInAppSignature().get(i);
                        try {
                            InAppPurchaseData purchaseInfo = new InAppPurchaseData(inAppPurchaseData);
                            // 0: 成功
                            int purchaseState = purchaseInfo.getPurchaseState();
                            String productId = purchaseInfo.getProductId();
                            // 用公钥验签
                            if(productId.equals(finalProductId))
                            {
                                // Verifies the raw JSON string as received, not the parsed object,
                                // against its signature using the key from Key.getPublicKey.
                                boolean isSuccessSign = CipherUtil.doCheck(inAppPurchaseData, inAppSignature, Key.getPublicKey());
                                if(isSuccessSign)
                                {
                                    String orderID = purchaseInfo.getOrderID();
                                    String transactionId = purchaseInfo.getPayOrderId();
                                    Long purchaseTime = purchaseInfo.getPurchaseTime();
                                    showLog("getPurchaseInfo: purchaseTime=" + purchaseTime + "\n\t productId="
                                            + productId + "\n\t purchaseState=" + purchaseState + "\n\t 交易订单号="
                                            + transactionId + "\n\t 商户订单ID=" + orderID);
                                    // Every branch for a matching product ends with break. The
                                    // first matching purchase therefore decides the outcome,
                                    // whether its signature passed or not.
                                    if(purchaseState == 0)
                                    {
                                        // Pay Success!
                                        UnityPlayer.UnitySendMessage(callbackObject, "GetPayProductResult", "ORDER_STATE_SUCCESS:" + finalProductId);
                                        break;
                                    }
                                    else
                                    {
                                        // Show Not Pay UI.
                                        showLog("Not Pay purchaseState:" + purchaseState);
                                        // The numeric purchase state is sent as text so Unity can
                                        // show why the purchase isn't granted.
                                        UnityPlayer.UnitySendMessage(callbackObject, "ShowErrorResult", String.valueOf(purchaseState));
                                        break;
                                    }
                                }
                                else
                                {
                                    // Sign failed, the purchase is not granted.
                                    showLog(" Pay successful, but sign failed");
                                    // A bad signature goes to the same NoPurchaseRecord method as
                                    // a missing purchase; only the message text differs.
                                    UnityPlayer.UnitySendMessage(callbackObject, "NoPurchaseRecord", "Purchase signature check failed " + callbackObject);
                                    break;
                                }
                            }
                            else
                            {
                                // Not Pay!!
                                UnityPlayer.UnitySendMessage(callbackObject, "NoPurchaseRecord", " PurchaseDataList' count1 is 0 " + callbackObject);
                            }
                        } catch (JSONException e) {
                            // An unparseable entry is only logged here, sends nothing to Unity,
                            // and the loop moves on to the next purchase.
                            showLog(" JSONException:" + e.toString());
                        }
                    }
                    
                    // Runs after the loop and fires only for an empty list. A non-empty list
                    // without a match has already sent one NoPurchaseRecord per entry.
                    if(result.getInAppPurchaseDataList().size() == 0)
                    {
                        // Not Pay!!
                        // There is no purchase records of this app, inform developers.
                        UnityPlayer.UnitySendMessage(callbackObject, "NoPurchaseRecord","PurchaseDataList' count2 is 0 " + callbackObject);
                    }
                }
                else
                {
                    showLog(" Pay Result is null");
                    UnityPlayer.UnitySendMessage(callbackObject, "NoPurchaseRecord","Pay Result is null");
                }
                // Sent on every success path, after any result message, so Unity can close its
                // progress dialog last.
                UnityPlayer.UnitySendMessage(callbackObject, "HideProgressDialog", "");
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // 处理获取异常。
                if (e instanceof IapApiException) {
                    // Only API exceptions produce a ShowErrorResult message. Any other exception
                    // type only hides the progress dialog below.
                    IapApiException returnCode = (IapApiException) e;
                    Status status = returnCode.getStatus();
                    int statusCode = returnCode.getStatusCode();
                    showLog("GetPurchaseInfo_onFailure: " + statusCode);
                    // Error ProgressBar;
                    UnityPlayer.UnitySendMessage(callbackObject, "ShowErrorResult", String.valueOf(statusCode));
                }
                UnityPlayer.UnitySendMessage(callbackObject, "HideProgressDialog", "");
            }
        });
    }

    /**
     * Sends the fixed text GoToPayProdcut to the Unity method CheckHasPurchasedInfo.
     * CheckHasPurchased routes its not-purchased outcomes here.
     */
    private void GoToPayProdcut() {
        // Not Pay!!
        UnityPlayer.UnitySendMessage(callbackObject, "CheckHasPurchasedInfo", "GoToPayProdcut");
    }

    // 查询账户下是否有已购买商品信息
    public void CheckHasPurchased(String productId) {
        // Takes a single id instead of an array. It does the same owned-purchase scan as
        // GetPurchaseInfo, but turns each negative case into a GoToPayProdcut message: another
        // product, unpaid state, bad signature, unparseable data, or an empty or null result.
        showLog("CheckHasPurchased: " + productId);
        // 构造OwnedPurchasesReq对象，获取非消耗型商品的持有信息。
        OwnedPurchasesReq ownedPurchasesReq = new OwnedPurchasesReq();
        // 设置商品类型，与AG平台该商品配置的商品类型保持一致
        // priceType: 0: consumable; 1: non-consumable; 2: auto-renewing subscription
        ownedPurchasesReq.setPriceType(IapClient.PriceType.IN_APP_NONCONSUMABLE);
        Task<OwnedPurchasesResult> task = Iap.getIapClient(UnityPlayer.currentActivity).obtainOwnedPurchases(ownedPurchasesReq);
        // Kept final so the anonymous success listener can capture it, matching GetPurchaseInfo.
        final String finalProductId = productId;
        task.addOnSuccessListener(new OnSuccessListener<OwnedPurchasesResult>() {
            @Override
            public void onSuccess(OwnedPurchasesResult result) {
                // 检查结果。
                if (result != null && result.getInAppPurchaseDataList() != null) {
                    // Entries for other products each trigger GoToPayProdcut without breaking.
                    // With owned [A, B] and B requested, Unity gets GoToPayProdcut for A before
                    // B's outcome.
                    for (int i = 0; i < result.getInAppPurchaseDataList().size(); i++) {
                        String inAppPurchaseData = result.getInAppPurchaseDataList().get(i);
                        String inAppSignature = result.getInAppSignature().get(i);
                        try {
                            InAppPurchaseData purchaseInfo = new InAppPurchaseData(inAppPurchaseData);
                            // 0: 成功
                            int purchaseState = purchaseInfo.getPurchaseState();
                            String productId = purchaseInfo.getProductId();
                            // 用公钥验签
                            if(productId.equals(finalProductId))
                            {
                                boolean isSuccessSign = CipherUtil.doCheck(inAppPurchaseData, inAppSignature, Key.getPublicKey());
                                if(isSuccessSign)
                                {
                                    String orderID = purchaseInfo.getOrderID();
                                    String transactionId = purchaseInfo.getPayOrderId();
                                    Long purchaseTime = purchaseInfo.getPurchaseTime();
                                    showLog("checkPurchase! == getPurchaseInfo: purchaseTime=" + purchaseTime + "\n\t productId="
                                            + productId + "\n\t purchaseState=" + purchaseState + "\n\t 交易订单号="
                                            + transactionId + "\n\t 商户订单ID=" + orderID);
                                    if(purchaseState == 0)
                                    {
                                        // Pay Success!
                                        UnityPlayer.UnitySendMessage(callbackObject, "GetPayProductResult", "ORDER_STATE_SUCCESS:" + finalProductId);
                                        break;
                                    }
                                    else
                                    {
                                        // Show Not Pay UI.
                                        showLog("Not Pay purchaseState:" + purchaseState);
                                        // Paid state not reached: the game is sent to the purchase
                                        // flow instead of getting an error code, as
                                        // GetPurchaseInfo would send.
                                        GoToPayProdcut();
                                        break;
                                    }
                                }
                                else
                                {
                                    // Pay successful, but sign failed, do other things.
                                    showLog(" Pay successful,sign failed");
                                    GoToPayProdcut();
                                    break;
                                }
                            }
                            else
                            {
                                // Not Pay!!
                                GoToPayProdcut();
                            }
                        } catch (JSONException e) {
                            showLog(" JSONException:" + e.toString());
                            // Unlike GetPurchaseInfo, a parse error here also sends
                            // GoToPayProdcut, and the loop then continues with the next entry.
                            GoToPayProdcut();
                        }
                    }
                    
                    if(result.getInAppPurchaseDataList().size() == 0)
                    {
                        // Not Pay!!
                        // There is no purchase records of this app, inform developers.
                        GoToPayProdcut();
                    }
                }
                else
                {
                    showLog(" Pay Result is null");
                    GoToPayProdcut();
                }
                // Sent on all success paths, so it always follows any GetPayProductResult or
                // GoToPayProdcut messages.
                UnityPlayer.UnitySendMessage(callbackObject, "HideProgressDialog", "");
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // 处理获取异常。
                if (e instanceof IapApiException) {
                    IapApiException returnCode = (IapApiException) e;
                    Status status = returnCode.getStatus();
                    int statusCode = returnCode.getStatusCode();
                    showLog("GetPurchaseInfo_onFailure: " + statusCode);
                    // API errors go to a separate Unity method, ShowErrorResultForCheckPurchased,
                    // while any other exception is treated like a missing purchase.
                    UnityPlayer.UnitySendMessage(callbackObject, "ShowErrorResultForCheckPurchased", String.valueOf(statusCode));
                }
                else
                {
                    GoToPayProdcut();
                }
                UnityPlayer.UnitySendMessage(callbackObject, "HideProgressDialog", "");
            }
        });
    }

    /**
     * Implemented by the caller of PayProduct and stored in
     * HW_PayProduct_ResultCallback.payCallback. It receives the receipt as a string.
     */
    public interface HW_PayCallback {
        void onPayComplete(String receipt);
    }
}
