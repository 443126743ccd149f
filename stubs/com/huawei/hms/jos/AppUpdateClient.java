// Stand-in for the HMS update check. There is no app store here: it offers the upgrade that
// publishUpgrade was given (none at first), and the update dialog is a log line under the tag
// "UpdateDialog" that tells what the dialog would show.
package com.huawei.hms.jos;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

public class AppUpdateClient {
    private static final int HAS_UPGRADE_INFO = 7;
    private static final int NO_UPGRADE_INFO = 3;

    private static ApkUpgradeInfo offered;

    /** Offers the given upgrade to every later check; null offers none. */
    public static void publishUpgrade(ApkUpgradeInfo upgrade) {
        offered = upgrade;
    }

    public void checkAppUpdate(Context context, CheckUpdateCallBack callBack) {
        Intent intent = new Intent().putExtra("status", offered != null ? HAS_UPGRADE_INFO : NO_UPGRADE_INFO);
        if (offered != null) {
            intent.putExtra("updatesdk_update_info", offered);
        }
        callBack.onUpdateInfo(intent);
    }

    public void showUpdateDialog(Context context, ApkUpgradeInfo info, boolean isForce) {
        Log.i("UpdateDialog", "version " + info.getVersion() + " (" + info.getVersionCode() + "), force=" + isForce);
    }
}
