/*
 * Derives a device identifier string by trying several sources in a fixed order and returning the
 * first non-empty one. getDeviceUniqueId is the entry point. It calls
 * getDeviceIdByTelephonyManager first, then the MAC address helpers, then getSerial, then
 * Settings.Secure ANDROID_ID, and returns an empty string when all of them fail. The helpers catch
 * every Throwable and report failure as null or "", so the caller can move on to the next source;
 * readFile serves getMacAddressFromFile. No state is kept between calls, so every call repeats the
 * whole probe.
 */
package com.sysanor.tjwallet.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.Locale;

public class DeviceIdUtil {

    /**
     * 从系统 {@link TelephonyManager} 获取到的IMEI、Meid以及DeviceId
     */
    public static String getDeviceIdByTelephonyManager(Context context) {
        // A missing TelephonyManager yields "", which getDeviceUniqueId treats as failure and
        // moves on to the MAC sources.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if(tm == null) {
            LogUtils.e("获取设备 ID 时，无法获取 TelephonyManager");
            return "";
        }

        String imei = null;//IMEI、Meid 都需要 READ_PHONE_STATE 权限
        String meid = null;

        // 判断是否获取到权限
        if (!PermissionUtil.isHasReadPhoneState(context)) {
            LogUtils.e("获取设备 ID 时，无权限 - 获取手机状态");
            return "";
        }

        try{
        //Build.VERSION.SDK_INT > 26 时通过反射获取，否则直接尝试获取DeviceId
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                Class<?> handler = Class.forName("android.telephony.TelephonyManager");
                Method getImeiMethod = handler.getMethod("getImei", Integer.class);
                imei = (String) getImeiMethod.invoke(tm, getImeiMethod, 0);

                if (!TextUtils.isEmpty(imei)) {
                    LogUtils.i("获取设备 ID 时，通过反射获取 IMei = " + imei);
                    return imei;
                }

                LogUtils.e("获取设备 ID 时，通过反射获取 IMei 失败，尝试获取 Meid");

                Method getMeidMethod = handler.getMethod("getMeid", Integer.class);
                meid = (String) getMeidMethod.invoke(tm, getMeidMethod, 0);

                if (!TextUtils.isEmpty(meid)) {
                    LogUtils.i("获取设备 ID 时，通过反射获取 meid = " + meid);
                    return meid;
                }
            }

            // This log also appears on O and below, where no reflective lookup was attempted.
            LogUtils.e("获取设备 ID 时，通过反射获取 IMei 和 meid 失败，尝试获取 deviceId");

            String deviceId = tm.getDeviceId();
            if (!TextUtils.isEmpty(deviceId)) {
                LogUtils.i("获取设备 ID 时，获取到的 deviceId = " + deviceId);
                return deviceId;
            }

            LogUtils.e("获取设备 ID 时，无法通过 TelephonyManager 获取设备信息");
        } catch (Throwable thr) {
            return "";
        }

        return "";
    }

    /**
     * 生成设备唯一码，优先的方法是：IMEI、Meid、Mac地址、Serial、AndroidID
     */
    public static String getDeviceUniqueId(Context context) {
        // Each later source is tried only when the ones before it gave null or an empty string,
        // because TextUtils.isEmpty treats both the same way.
        String uniqueId = getDeviceIdByTelephonyManager(context);

        if (!TextUtils.isEmpty(uniqueId)) {
            return uniqueId;
        }

        // 尝试获取Mac地址
        if (TextUtils.isEmpty(uniqueId)) {
            uniqueId = getMacAddressFromNetworkInterface();
            if (!TextUtils.isEmpty(uniqueId)) {
                LogUtils.i("成功通过 NetworkInterface 获取到Mac地址作为DeviceId");
                return uniqueId;
            }

            // On M (API 23) the MAC address is read from sysfs files instead of WifiManager, and
            // the serial step below is skipped.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
                uniqueId = getMacAddressFromFile();
                if (!TextUtils.isEmpty(uniqueId)) {
                    LogUtils.i("成功通过 File 获取到Mac地址作为DeviceId");
                    return uniqueId;
                }
            } else {
                uniqueId = getMacAddressFromWifiManager(context);
                if (!TextUtils.isEmpty(uniqueId)) {
                    LogUtils.i("成功通过 WifiManager 获取到Mac地址作为DeviceId");
                    return uniqueId;
                }
            }
        }

        // 尝试获取Serial
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.M) {
            uniqueId = getSerial();
            if(!TextUtils.isEmpty(uniqueId)) {
                LogUtils.i("成功通过 Build.SERIAL 获取到 serial = " + uniqueId);
                return uniqueId;
            }
        }

        LogUtils.e("无法通过读取 Mac地址 作为DeviceId，尝试通过 Settings.Secure.getString 获取");

        // 尝试获取 AndroidId
        uniqueId = Settings.Secure.getString(context.getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);

        if(!TextUtils.isEmpty(uniqueId)) {
            LogUtils.i("成功通过 Settings.Secure.getString 获取 androidId = " + uniqueId);
            return uniqueId;
        }

        LogUtils.i("目前设置的方式都无法获取到唯一的 DeviceId");

        return "";
    }

    public static String getMacAddressFromFile() {
        // The paths are read in this order, and the first line of the first readable file is
        // returned as is, with no trimming or case change, unlike the NetworkInterface path.
        String[] strPath = {"/sys/class/net/wlan0/address", "/sys/class/net/eth0/address", "/sys/devices/virtual/net/wlan0/address"};
        String strMacAddr;

        for (String path : strPath) {
            try {
                strMacAddr = readFile(path);
                if (strMacAddr != null) {
                    return strMacAddr;
                }
            } catch (Throwable ignore) {
            }
        }
        return null;
    }

    public static String getMacAddressFromNetworkInterface() {
        String strMacAddr = null;

        try {
            for (Enumeration<NetworkInterface> enumeration = NetworkInterface.getNetworkInterfaces(); enumeration.hasMoreElements(); ) {
                NetworkInterface networkInterface = enumeration.nextElement();
                // 判断当前Mac地址
                if ("wlan0".equals(networkInterface.getName()) || "eth0".equals(networkInterface.getName())) {

                    byte[] addr = networkInterface.getHardwareAddress();
                    if (addr == null || addr.length == 0) {
                        return null;
                    }
                    StringBuilder buf = new StringBuilder();
                    for (byte b : addr) {
                        // The Formatter adds 256 to a negative Byte, so the bytes 0x0A and 0xFF
                        // (-1) become "0A:FF:". The trailing colon is then removed and the text
                        // lowercased, giving "0a:ff".
                        buf.append(String.format("%02X:", b));
                    }
                    if (buf.length() > 0) {
                        buf.deleteCharAt(buf.length() - 1);
                    }
                    strMacAddr = buf.toString();
                    strMacAddr = strMacAddr.toLowerCase(Locale.getDefault());
                    break;
                }
            }
        } catch (Throwable ignore) {
        }
        // Null when neither interface name is found or when enumeration throws.
        return strMacAddr;
    }


    public static String getMacAddressFromWifiManager(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

            // 判断是否拥有权限
            if (PermissionUtil.isHasAccessWifiState(context)) {
                // Reached only when ACCESS_WIFI_STATE is granted. Without that permission, when the
                // platform gives its fixed placeholder MAC, or on any exception, the method logs
                // and returns "".
                WifiInfo wifiInfo = wifi.getConnectionInfo();
                String mac = wifiInfo.getMacAddress();
                // A null MAC also passes this check and is returned as null, which
                // getDeviceUniqueId treats like an empty result.
                if (!"02:00:00:00:00:00".equals(mac)) {
                    return mac;
                }
            }
        } catch (Throwable ignore) {
        }
        LogUtils.e("获取设备 ID 时，无法通过 WifiManager 获取 MacAddress");
        return "";
    }


    public static String getSerial() {
        String serial;
        // Below O the Build.SERIAL field is read; from O on, the static Build.getSerial is called
        // by reflection, so the receiver passed to invoke is ignored, and any failure leaves "".
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            serial = Build.SERIAL;
        } else {
            serial = "";
            try {
                Class<?> c = Class.forName("android.os.Build");
                Method get = c.getMethod("getSerial");
                serial = (String) get.invoke(c);
            } catch (Throwable ignore) {
            }
        }
        return serial;
    }

    /**
     * Only the first line is returned. The result is null for an empty or missing file or on any
     * error, and try-with-resources closes both readers.
     */
    public static String readFile(String strPath) {
        String line = null;
        try (FileReader fr = new FileReader(strPath)) {
            try (BufferedReader localBufferedReader = new BufferedReader(fr, 1024)) {
                line = localBufferedReader.readLine();
            }
        } catch (Throwable ignore) {
        }
        return line;
    }
}
