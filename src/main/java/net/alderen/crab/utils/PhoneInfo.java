/*
 * Reads device identity and OS details. The IMEI comes from the system TelephonyManager through
 * the application context. The rest is read straight from the Build constants, and the
 * manufacturer and model are also logged.
 */
package net.alderen.crab.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

public class PhoneInfo {
    public static String getImei() {
        TelephonyManager telephonyManager = (TelephonyManager) MyApplication.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getDeviceId();
    }

    public static String getManufacture() {
        String manu = Build.MANUFACTURER;
        Clog.d("manufacture " + manu);
        return manu;
    }

    public static String getMobileModel() {
        String model = Build.MODEL;
        Clog.d("model " + model);
        return model;
    }

    public static String getMobileBrand() {
        return Build.BRAND;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static int getSdkVersion() {
        // SDK_INT is the numeric API level, suited to comparisons, while RELEASE is the display
        // version string.
        return Build.VERSION.SDK_INT;
    }

}
