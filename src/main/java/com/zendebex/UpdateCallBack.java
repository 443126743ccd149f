/*
 * Receives the result of an app update check. When the result carries upgrade details, it asks the
 * update client to show its update dialog over the activity given at construction. The store and
 * install callbacks do nothing.
 */
package com.zendebex;

import android.content.Intent;
import android.util.Log;

import com.huawei.hms.jos.AppUpdateClient;
import com.huawei.hms.jos.JosApps;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

import java.io.Serializable;

public class UpdateCallBack implements CheckUpdateCallBack {
    /**
     * Serves both as the context for the update client and as the host of the update dialog.
     */
    private ZendeBex_Huawei apiActivity;
    public UpdateCallBack(ZendeBex_Huawei apiActivity) {
        this.apiActivity = apiActivity;
    }
    
    @Override
    public void onUpdateInfo(Intent intent) {
        if (intent != null) {
            // Missing extras fall back to 0, so a status or return code of 0 can also mean the
            // extra was absent.
            int status = intent.getIntExtra("status", 0);
            // 获取应用更新检测功能的返回码。
            int rtnCode = intent.getIntExtra("failcause", 0);
            // 获取应用更新检测功能的返回信息。
            String rtnMessage = intent.getStringExtra("failreason");
            // 获取应用更新检测功能返回的ApkUpgradeInfo实例。
            Serializable info = intent.getSerializableExtra("updatesdk_update_info");
            // Only an ApkUpgradeInfo payload leads to the dialog. Any other or absent payload only
            // logs the codes below.
            if (info instanceof ApkUpgradeInfo) {
                ApkUpgradeInfo upgradeInfo = (ApkUpgradeInfo) info;
                Log.d("Update", "There is a new update");
                AppUpdateClient appUpdateClient = JosApps.getAppUpdateClient(this.apiActivity);
                appUpdateClient.showUpdateDialog(this.apiActivity, upgradeInfo, true);
                
                Log.d("Update", "checkUpdatePop success");
            }
            Log.d("Update", "onUpdateInfo status: " + status + ", rtnCode: " + rtnCode
                    + ", rtnMessage: " + rtnMessage);
        }
    }
    /**
     * Left empty, so market install results and store errors are ignored without any log.
     */
    public void onMarketInstallInfo(Intent intent) {
    }
    
    public void onMarketStoreError(int responseCode) {
    }
    
    public void onUpdateStoreError(int responseCode) {
    }
}
