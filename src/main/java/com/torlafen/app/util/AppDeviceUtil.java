/*
 * Static helpers that read app and device identity through Android services. They return the
 * installed package's version name and code, a channel string taken from an entry name inside the
 * app's own APK, and a device identifier with fallbacks. getDeviceId tries the telephony ID, then
 * the Wi-Fi MAC, then the secure Android ID. getDeviceIDAndMac packs the MAC and that ID into one
 * JSON string. The version getters fall back to "1.0" and 1 when the package lookup throws.
 */
package com.torlafen.app.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONObject;

public class AppDeviceUtil {

    private final static String TAG = AppDeviceUtil.class.getSimpleName();

    /**
     * Throwing here keeps the class usable only through its static methods, even if the private
     * constructor is reached by reflection.
     */
    private AppDeviceUtil() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * 获取版本名
     *
     * @return 当前应用的版本名
     */
    public static String getVersionName(Context cxt) {
        String version = "1.0";
        try {
            PackageManager manager = cxt.getPackageManager();
            PackageInfo info = manager.getPackageInfo(cxt.getPackageName(), 0);
            version = info.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * 获取版本号
     *
     * @return 当前应用的版本号
     */
    public static int getVersionCode(Context cxt) {
        int version = 1;
        try {
            PackageManager manager = cxt.getPackageManager();
            PackageInfo info = manager.getPackageInfo(cxt.getPackageName(), 0);
            version = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * Scans the APK's zip entries and keeps the first name that starts with the channel key, then
     * returns everything after its first underscore; an entry named key + "_abc_1" yields "abc_1".
     * When no entry matches, channel stays empty, the split returns one element, and the result is
     * an empty string; a matching name with no underscore also gives an empty string.
     */
    public static String getChannel(Context context) {
        ApplicationInfo appinfo = context.getApplicationInfo();
        String sourceDir = appinfo.sourceDir;
        String channel = "";
        String key = "META-INF/goodlawyerchannel";
        ZipFile zipfile = null;
        try {
            zipfile = new ZipFile(sourceDir);
            Enumeration<?> entries = zipfile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                String entryName = entry.getName();
                if (entryName.startsWith(key)) {
                    channel = entryName;
                    break;
                }
            }
        } catch (IOException e) {
            DLog.e(TAG, e.getMessage());
            e.printStackTrace();
        } finally {
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    DLog.e(TAG, e.getMessage());
                }
            }
        }

        String[] chan = channel.split("_");
        if (chan.length >= 2) {
            String prefix = chan[0];
            channel = channel.substring(prefix.length() + 1);
        } else {
            channel = "";
        }
        return channel;
    }

    /**
     * 获取设备MAC
     *
     * @param context
     * @return
     */
    public static String getDeviceMac(Context context) {
        WifiManager wifi = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);

        WifiInfo info = wifi.getConnectionInfo();

        return info.getMacAddress();
    }

    /**
     * 获取设备ID
     *
     * @param context
     */
    public static String getDeviceId(Context context) {
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String device_id = tm.getDeviceId();
        // TextUtils.isEmpty treats null and "" alike, so each fallback runs whenever the previous
        // source produced nothing.
        if (TextUtils.isEmpty(device_id)) {
            device_id = getDeviceMac(context);
        }

        if (TextUtils.isEmpty(device_id)) {
            device_id = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        }

        return device_id;

    }

    public static String getDeviceIDAndMac(Context context) {
        String result = null;
        try {
            String mac = getDeviceMac(context);
            String device_id = getDeviceId(context);
            JSONObject json = new JSONObject();
            json.put("mac", mac);
            json.put("device_id", device_id);
            result = json.toString();
        } catch (Exception e) {
            DLog.e(TAG, e.getMessage());
        }

        return result;

    }

}
