/*
 * Each test starts from a cleared store with no upgrade offered and builds the plug-in as a live
 * activity for the game object "Game". It then calls the plug-in's public methods and compares the
 * messages logged under "Unity" or "UpdateDialog", in order. The stubs keep static state, so setUp
 * must clear it before every test, or records and failure codes from an earlier test would carry
 * over. The pay helper plays Android's part and returns the receipts the callback received.
 */
package com.zendebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hms.iap.IapClient;
import com.huawei.hms.jos.AppUpdateClient;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Drives the plug-in as Unity does and reads what the game would receive from the "Unity" log tag.
 */
@RunWith(RobolectricTestRunner.class)
public class ZendeBex_HuaweiTest {
    /**
     * Purchase data used both as an owned record and as a paid checkout. The tests pair it with a
     * signature that fails the check, so it is never granted.
     */
    private static final String GEM = "{\"productId\":\"gem\",\"purchaseState\":0,\"orderId\":\"o1\"}";

    private ZendeBex_Huawei plugin;

    @Before
    public void setUp() {
        IapClient.reset();
        AppUpdateClient.publishUpgrade(null);
        plugin = Robolectric.buildActivity(ZendeBex_Huawei.class).setup().get();
        plugin.SetCallbackObjectName(new String[] {"Game"});
    }

    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void setCallbackObjectNameKeepsTheNameOnNullOrEmpty() {
        plugin.SetCallbackObjectName(null);
        plugin.SetCallbackObjectName(new String[0]);
        plugin.CheckHasPurchased("gem");
        plugin.SetCallbackObjectName(new String[] {"Shop"});
        plugin.CheckHasPurchased("gem");
        assertEquals(Arrays.asList("Game.CheckHasPurchasedInfo: GoToPayProdcut", "Game.HideProgressDialog: ",
                "Shop.CheckHasPurchasedInfo: GoToPayProdcut", "Shop.HideProgressDialog: "), logs("Unity"));
    }

    @Test
    public void checkUpdateShowsTheDialogOnlyForAnOfferedUpgrade() {
        plugin.CheckUpdate();
        assertEquals(Collections.emptyList(), logs("UpdateDialog"));
        AppUpdateClient.publishUpgrade(new ApkUpgradeInfo("2.0", 2));
        plugin.CheckUpdate();
        assertEquals(Collections.singletonList("version 2.0 (2), force=true"), logs("UpdateDialog"));
    }

    @Test
    public void getProductDetailSendsThePriceOrTheError() {
        IapClient.addProduct("gem", "Gem", "A gem", "0.99 EUR");
        IapClient.addProduct("coin", "Coin", "A coin", "0.49 EUR");
        plugin.GetProudctDetail(new String[] {"gem"});
        // Code 60050 maps to a sign-in message, while another code, such as 60005 below, sends the
        // exception's own message.
        IapClient.failWith(60050);
        plugin.GetProudctDetail(new String[] {"gem"});
        IapClient.failWith(60005);
        plugin.GetProudctDetail(new String[] {"gem"});
        assertEquals(Arrays.asList("Game.SetPrice: 0.99 EUR",
                "Game.GetProudctDetail_Error: Please sign in to the app with a HUAWEI ID",
                "Game.GetProudctDetail_Error: IAP call failed with status 60005"), logs("Unity"));
    }

    @Test
    public void getPurchaseInfoGrantsNothingUnverified() {
        // Three cases in turn: no records, a record whose signature fails, and a failing call.
        // Each one ends with HideProgressDialog.
        plugin.GetPurchaseInfo(new String[] {"gem"});
        IapClient.addOwnedPurchase(GEM, "c2lnbmF0dXJl");
        plugin.GetPurchaseInfo(new String[] {"gem"});
        IapClient.failWith(60050);
        plugin.GetPurchaseInfo(new String[] {"gem"});
        assertEquals(Arrays.asList("Game.NoPurchaseRecord: PurchaseDataList' count2 is 0 Game", "Game.HideProgressDialog: ",
                "Game.NoPurchaseRecord: Purchase signature check failed Game", "Game.HideProgressDialog: ",
                "Game.ShowErrorResult: 60050", "Game.HideProgressDialog: "), logs("Unity"));
    }

    @Test
    public void checkHasPurchasedReportsAFailureByItsCode() {
        IapClient.failWith(60050);
        plugin.CheckHasPurchased("gem");
        assertEquals(Arrays.asList("Game.ShowErrorResultForCheckPurchased: 60050", "Game.HideProgressDialog: "),
                logs("Unity"));
    }

    private List<String> pay(String productId) {
        final List<String> receipts = new ArrayList<String>();
        plugin.PayProduct(productId, new ZendeBex_Huawei.HW_PayCallback() {
            @Override
            public void onPayComplete(String receipt) {
                receipts.add(receipt);
            }
        });
        // Robolectric records the intent that PayProduct asked Android to start instead of
        // starting it, so the test builds the activity from that intent.
        Intent started = shadowOf(plugin).getNextStartedActivity();
        assertEquals(HW_PayProduct_ResultCallback.class.getName(), started.getComponent().getClassName());
        Activity pay = Robolectric.buildActivity(HW_PayProduct_ResultCallback.class, started).setup().get();
        // This is null when createPurchaseIntent failed, because the failure path reports at once
        // without opening a checkout.
        Intent checkout = shadowOf(pay).getNextStartedActivity();
        if (checkout != null) {
            // The checkout intent itself is passed back as the result data, because its extras
            // hold the outcome that the client parses.
            shadowOf(pay).receiveResult(checkout, Activity.RESULT_OK, checkout);
        }
        // Every path, paid or not, must leave the pay activity finishing.
        assertTrue(pay.isFinishing());
        return receipts;
    }

    @Test
    public void payProductGrantsNothingUnpaidOrUnverified() {
        IapClient.addProduct("gem", "Gem", "A gem", "0.99 EUR");
        // Traced: gem is in the catalog and the checkout answers cancelled by default, giving
        // "60000". Once the checkout is paid, the signature check fails, giving "-1". Sword is not
        // in the catalog, so createPurchaseIntent fails with 60003.
        assertEquals(Collections.singletonList("60000"), pay("gem"));
        IapClient.setCheckoutPaid(GEM, "c2lnbmF0dXJl");
        assertEquals(Collections.singletonList("-1"), pay("gem"));
        assertEquals(Collections.singletonList("60003"), pay("sword"));
    }
}
