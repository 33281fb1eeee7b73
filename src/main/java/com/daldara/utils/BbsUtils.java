/*
 * Collects device, time and network helpers: device identifiers, current time values, a
 * device-info JSON payload and a blocking image download. getImei stores whatever identifier it
 * settles on in the BBS_DEVICE_ID preferences, so later calls return that stored value without
 * asking the system again. The time and random-string helpers are instance methods reached through
 * getInstance(), while the rest are static.
 */
package com.daldara.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.core.content.ContextCompat;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONObject;

public class BbsUtils {

    /**
     * Created on the first getInstance() call; the private constructor makes that the only way to
     * get an instance.
     */
    public static BbsUtils bbsUtils;

    public static HttpURLConnection conn = null;

    private BbsUtils() {
    }

    /**
     * 获取singleton实例
     * @return
     */
    public static BbsUtils getInstance() {
        if (bbsUtils == null) {
            bbsUtils = new BbsUtils();
        }
        return bbsUtils;
    }


    /**
     * 获取随机字符串
     * @return
     */
    public String getRamdonNumber() {
        // Returns a random UUID in its 36-character form with hyphens.
        return UUID.randomUUID().toString();
    }

    /**
     * 获取时间戳
     * @return
     */
    public long getTimeStramp() {
        // Seconds since the epoch: integer division drops the milliseconds, so 1700000000123 ms
        // becomes 1700000000.
        return Long.valueOf(System.currentTimeMillis() / 1000);
    }

    /**
     * 获取当前小时
     * @return
     */
    public int getHour() {
        Calendar cal = Calendar.getInstance();
        // HOUR_OF_DAY is 0 to 23 in the default time zone.
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        return hour;
    }

    /**
     * 获取当前时间
     * @return
     */
    public String getCurrentTime() {
        // Formats only the date, with no time of day, in the default time zone; the literal
        // characters in the pattern sit after the year, month and day fields.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault());
        String time = sdf.format(Long.valueOf(System.currentTimeMillis()));
        return time;
    }

    /**
     * android id
     * @param context
     * @return
     */
    public static String getAndroidId(Context context) {
        String ANDROID_ID;
        // This raw ANDROID_ID is what getDeviceInfoJson sends as imei; it does not read the value
        // cached by getImei.
        ANDROID_ID = Settings.System.getString(context.getContentResolver(), Settings.System.ANDROID_ID);
        return ANDROID_ID;
    }

    /**
     * Returns the cached device_id if one is stored. Otherwise, without READ_PHONE_STATE it stores
     * ANDROID_ID. With that permission it tries TelephonyManager.getDeviceId, falling back to
     * ANDROID_ID and then to a random session id. The chosen value is written with commit(), a
     * synchronous write, before it is returned.
     */
    public static String getImei(Context context) {
        String imeiString = "0";
        SharedPreferences preferences = context.getSharedPreferences("BBS_DEVICE_ID",0);
        imeiString = preferences.getString("device_id","0");
        // The default "0" doubles as the marker for nothing stored yet, so a missing key and a
        // stored "0" both start detection.
        if( imeiString.equals("0")){
            String height = "";
            int ret = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
            if (ret != PackageManager.PERMISSION_GRANTED) {
                height = Settings.System.getString(context.getContentResolver(), Settings.System.ANDROID_ID);
                preferences.edit().putString("device_id", height).commit();
                imeiString = height;
            }else {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                String deviceId = null;

                try{
                    deviceId = tm.getDeviceId();
                } catch (SecurityException e) {
                    Log.d("kxd", "jh SecurityException " + e.toString());
                } catch (Exception e) {
                    Log.d("kxd", "Exception " + e.toString());
                }


                // null, empty and the literal text "null" all count as no id, so a device
                // reporting "null" falls through to ANDROID_ID.
                if (!((deviceId == null) || (deviceId.equals("")) || (deviceId.equals("null")))) {
                    height = deviceId;
                } else {
                    height = Settings.System.getString(context.getContentResolver(), Settings.System.ANDROID_ID);
                    if ((height == null) || (height.equals("")) || (height.equals("null"))) {
                        // Last resort when neither the telephony id nor ANDROID_ID gives a usable
                        // value.
                        height = nextSessionId();
                    }

                }
                preferences.edit().putString("device_id", height).commit();
                imeiString = height;
            }
        }

        Log.d("kxd","imeiString = " + imeiString);

        return imeiString;
    }

    /**
     * 130 random bits written in base 32 give at most 26 characters (5 bits per digit, 130 / 5 =
     * 26), and fewer when the leading bits are zero.
     */
    public static String nextSessionId() {
        SecureRandom random = new SecureRandom();
        return new BigInteger(130, random).toString(32);
    }

    /**
     * @return 设备名字
     */
    public static String getDeviceName() {
        return android.os.Build.DEVICE;
    }

    /**
     * @return 设备序列号
     */
    public static String getDeviceUserName() {
        return android.os.Build.SERIAL;
    }

    /**
     * @return 获取系统版本
     */
    public static String getSystemVersion() {
        return android.os.Build.VERSION.RELEASE;
    }
    /**
     * @return 获取手机型号
     */
    public static String getSystemModel() {
        return android.os.Build.MODEL;
    }

    /**
     * Builds the device payload with a fixed platform of "2" and an empty idfa; version_bag is the
     * app's versionCode as text. Any exception is swallowed and the object filled so far is
     * returned: if the package lookup throws, only platform and version are present.
     */
    public static JSONObject getDeviceInfoJson(Activity mActivity) {
        JSONObject jsonObject = null;
        try {

            jsonObject = new JSONObject();
            jsonObject.putOpt("platform", "2");
            jsonObject.putOpt("version", getSystemVersion());
            PackageInfo packageInfo = mActivity.getPackageManager().getPackageInfo(
                    mActivity.getPackageName(), 0);
            jsonObject.putOpt("version_bag", "" + packageInfo.versionCode);
            jsonObject.putOpt("idfa", "");
            jsonObject.putOpt("imei", getAndroidId(mActivity));
            jsonObject.putOpt("device_info", getSystemModel());

            Log.d("activation","getDeviceInfoJson jsonObject = " + jsonObject);
        } catch (Exception e) {
        }

        return jsonObject;
    }

    /**
     * 读取图片网址转Bitmap
     */
    static public Bitmap getBitmap(String downloadIconUrl) {
        URL imageUrl = null;
        Bitmap bitmap = null;
        InputStream is = null;
        HttpURLConnection conn = null;
        try {
            imageUrl = new URL(downloadIconUrl);
            Log.i("imsdk", "downloadIconUrl===" + imageUrl);
            conn = (HttpURLConnection) imageUrl.openConnection();
            conn.setRequestMethod("GET");
            conn.connect();
            // Only status 200 is decoded and any other status gives null; decodeStream itself also
            // returns null when the data is not an image.
            if (conn.getResponseCode() == 200) {
                is = conn.getInputStream();
                Log.i("imsdk", "downloadIconUrl is===" + is);
                bitmap = BitmapFactory.decodeStream(is);
            } else {
                bitmap = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
            Log.i("imsdk", "读取错误!网址可能不是图片或网址错误!");
            return null;
        } finally {
            // The stream is non-null only when the 200 branch ran, so that is the only case with a
            // stream to close.
            if (conn != null && is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }
}
