package com.zendebex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hms.iap.IapClient;
import com.huawei.hms.jos.AppUpdateClient;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: does Unity's part and no more. It launches the plug-in and calls its public methods as
 * a game script does; each message that the game would receive is printed under the tag "Unity".
 * Run it with: mvn -B -q test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    @Test
    public void run() {
        // Sends every log line to stdout, which is how the game's messages and the update dialog
        // become visible.
        ShadowLog.stream = System.out;
        // The store and the upgrade are static stub state, so they are set before the plug-in's
        // first call reads them.
        IapClient.addProduct("gem", "Gem", "A shiny gem", "0.99 EUR");
        AppUpdateClient.publishUpgrade(new ApkUpgradeInfo("1.1", 2));

        // setup() takes the activity through create, start and resume, as launching the game
        // would.
        ZendeBex_Huawei plugin = Robolectric.buildActivity(ZendeBex_Huawei.class).setup().get();
        plugin.SetCallbackObjectName(new String[] {"GameManager"});
        plugin.CheckUpdate();
        plugin.GetProudctDetail(new String[] {"gem"});
        plugin.CheckHasPurchased("gem");
        plugin.GetPurchaseInfo(new String[] {"gem"});
        plugin.PayProduct("gem", new ZendeBex_Huawei.HW_PayCallback() {
            @Override
            public void onPayComplete(String receipt) {
                System.out.println("PayProduct receipt: " + receipt);
            }
        });

        // What Android does for PayProduct: start the activity it asked for, then hand the
        // checkout's result back to it.
        Intent started = shadowOf(plugin).getNextStartedActivity();
        Activity pay = Robolectric.buildActivity(HW_PayProduct_ResultCallback.class, started).setup().get();
        Intent checkout = shadowOf(pay).getNextStartedActivity();
        // When createPurchaseIntent failed, no checkout was started and the pay activity has
        // already reported its code.
        if (checkout != null) {
            // The checkout intent carries its outcome in its extras, so it is passed back as its
            // own result data.
            shadowOf(pay).receiveResult(checkout, Activity.RESULT_OK, checkout);
        }
    }
}
