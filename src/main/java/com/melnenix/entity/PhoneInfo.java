/*
 * Collects device facts in one static call, getPhoneInfo, which LoginTask uses to fill its log-in
 * parameters. Each source is read on its own. A missing service, a null value or a
 * SecurityException leaves that field at its "" default, so callers can put every String field
 * straight into a map.
 */
package com.melnenix.entity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * Device facts sent with the log-in. Fields are never null ("" when unknown).
 */
public class PhoneInfo {

    public String mMacAddress = "";
    /** The IMEI where the app may read it, else the ANDROID_ID. */
    public String mIMEI = "";
    /**
     * The API level number, e.g. 29 on Android 10; as an int it has no "" default.
     */
    public int mSysVersion;
    public String mNetWorkCountryIso = "";
    public String mConnectTypeName = "";
    public String mProductName = "";

    public static PhoneInfo getPhoneInfo(Context context) {
        PhoneInfo info = new PhoneInfo();
        info.mSysVersion = Build.VERSION.SDK_INT;
        // String.valueOf turns a null MODEL into the text "null", so the field is never null.
        info.mProductName = String.valueOf(Build.MODEL);
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifi == null ? null : wifi.getConnectionInfo();
            if (wifiInfo != null && wifiInfo.getMacAddress() != null) {
                info.mMacAddress = wifiInfo.getMacAddress();
            }
        } catch (SecurityException e) {
            // no permission: stays ""
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            try {
                String imei = tm.getDeviceId();
                if (imei != null) {
                    info.mIMEI = imei;
                }
            } catch (SecurityException e) {
                // not readable since Android 10
            }
            if (tm.getNetworkCountryIso() != null) {
                info.mNetWorkCountryIso = tm.getNetworkCountryIso();
            }
        }
        // Runs whenever no IMEI was set: no telephony service, a SecurityException or a null IMEI
        // all lead here.
        if (info.mIMEI.isEmpty()) {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            info.mIMEI = androidId == null ? "" : androidId;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, or one without a type name, the field stays "".
        NetworkInfo network = cm == null ? null : cm.getActiveNetworkInfo();
        if (network != null && network.getTypeName() != null) {
            info.mConnectTypeName = network.getTypeName();
        }
        return info;
    }
}
