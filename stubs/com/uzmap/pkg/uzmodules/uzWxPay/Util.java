// Stand-in for the app engine's WeChat pay module's Util: reads that module's WeChat app id from the manifest; not the engine's code.
package com.uzmap.pkg.uzmodules.uzWxPay;

import android.content.Context;
import android.content.pm.PackageManager;

public class Util {

    public static String getAppId(Context context) {
        try {
            return context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString("uzWxPay_appId");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
