package com.galvonor.ai.journey.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * 设备信息，作为请求头DeviceInfo发送
 */
public class DeviceInfoUtil {

    /**
     * e.g. "android/14;Google Pixel 7;app/1.0". Header values must be ASCII, so any other
     * character is replaced by '?'.
     */
    public static String getInfo(Context context) {
        String appVersion = "unknown";
        try {
            appVersion = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // 取不到版本号时使用unknown
        }
        String info = "android/" + Build.VERSION.RELEASE + ";" + Build.MANUFACTURER + " "
                + Build.MODEL + ";app/" + appVersion;
        return info.replaceAll("[^\\x20-\\x7E]", "?");
    }
}
