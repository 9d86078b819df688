/*
 * Static helpers that read device and app facts: the Android ID, a hashed device id, the SIM or
 * locale country code, the app version name and drawable resource ids. The public advertisingId
 * field is shared state, filled in by AdIdFetcher and empty until that lookup succeeds.
 * getDrawableId and getCountryCode accept a null context and fall back to the context held by
 * AdCache's singleton.
 */
package app.ads;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import app.ads.core.AdCache;

import com.mirizo.probemaster.base.ProbeApplication;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class DeviceInfo {

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        // One fixed ID value is treated the same as a missing ID, so both return an empty string
        // and never null.
        if ("9774d56d682e549c".equals(androidId)) {
            return "";
        } else {
            return androidId == null ? "" : androidId;
        }

    }
    public static int getDrawableId(Context context, String drawableName) {
        if (context == null) {
            // The fallback context is cast to ProbeApplication, so AdCache's context must be that
            // application object or the cast throws.
            context = (ProbeApplication) AdCache.getInstance().context;
        }
        ApplicationInfo appInfo = context.getApplicationInfo();

        // The name is lowercased before lookup, so "Logo" and "logo" resolve alike; an unknown
        // name yields 0.
        return context.getResources()
                .getIdentifier(drawableName.toLowerCase(), "drawable", appInfo.packageName);
    }
    @SuppressLint("HardwareIds")
    public static String getHashedDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        StringBuilder mBuild = new StringBuilder();

        // A null Android ID is appended as the text "null", so the input string still has a value.
        mBuild.append(androidId).append(Build.SERIAL).append(Build.TIME);


        String message = mBuild.toString();

        byte[] digest;
        try {
            digest = MessageDigest.getInstance("MD5").digest(message.getBytes());

            final StringBuilder digestString = new StringBuilder();

            for (final byte b : digest) {
                // Masking with 0xff turns a negative byte into 0–255, and a single hex digit gets
                // a leading zero, e.g. byte 0x0A gives "0a", so the 16-byte MD5 always becomes 32
                // hex chars.
                final String hex = Integer.toHexString(b & 0xff);
                if (hex.length() < 2) {
                    digestString.append(0);
                }
                digestString.append(hex);
            }
        // Keeps the middle 16 of the 32 hex chars, i.e. chars 8 to 23.
        return digestString.toString().substring(8, 24);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Reached only if MD5 is unavailable, in which case the unhashed concatenated string is
        // returned.
        return message;

    }

    public static String advertisingId = "";

    public static String getCountryCode(Context context){
        if (context == null) {
            context = (ProbeApplication) AdCache.getInstance().context;
        }
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        String countryCode;
        // A non-empty SIM country is returned as the telephony service reports it; only the locale
        // fallback is upper-cased.
        if (manager != null && !TextUtils.isEmpty(manager.getSimCountryIso())) {
            countryCode = manager.getSimCountryIso();
        }else {

            Locale myLocale = context.getResources().getConfiguration().locale;

            countryCode =  myLocale.getCountry().toUpperCase();
        }

        return countryCode;
    }

    public static String getVersionName(Context context) {
        // Stays "1.0" if the package lookup throws.
        String versionName = "1.0";
        try {
            versionName = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionName;
    }
}
