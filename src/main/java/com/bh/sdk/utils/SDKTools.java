/*
 * Static helpers shared by the SDK: logging under one tag, reading manifest meta-data, device and
 * network facts, version comparison, boolean preferences and MD5. Meta-data reads never return
 * null: a missing bundle or package gives an empty Bundle, and a missing key gives "".
 */
package com.bh.sdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import java.math.BigInteger;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.Collections;

/**
 * 联运SDK用到的设备、配置、偏好与日志工具
 */
public class SDKTools {

	/**
	 * The same string is the logcat tag and the name of the preferences file.
	 */
	private static final String TAG = "LTUnionSDK";

	public static void logd(String msg) {
		Log.d(TAG, msg);
	}

	public static void loge(String msg) {
		Log.e(TAG, msg);
	}

	public static Bundle getMetaData(Context context) {
		try {
			Bundle bundle = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			// metaData is null when the manifest has none, so an empty Bundle is returned instead.
			return bundle == null ? new Bundle() : bundle;
		} catch (PackageManager.NameNotFoundException e) {
			return new Bundle();
		}
	}

	/**
	 * aapt把数字样式的值存为数字，这里统一按字符串读
	 */
	public static String getMetaValue(Context context, String name) {
		// A value written in the manifest as 12345 comes back as an Integer and is returned as
		// "12345".
		Object value = getMetaData(context).get(name);
		return value == null ? "" : value.toString();
	}

	public static String GetCPSID(Context context) {
		return getMetaValue(context, "CPSID");
	}

	public static String GetIMEI(Context context) {
		// Returns ANDROID_ID, which may be null on a device that has none set.
		return Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}

	public static String GetTime(Context context) {
		// Milliseconds since the epoch as text; the context is not used.
		return System.currentTimeMillis() + "";
	}

	public static String getMacAddress(Context context) {
		WifiManager wifi = (WifiManager) context.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		return wifi.getConnectionInfo().getMacAddress();
	}

	public static String GetVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected();
	}

	public static String getNetType(Context context) {
		NetworkInfo info = activeNetwork(context);
		// Returns "NONE" when there is no active network, otherwise the type name from
		// NetworkInfo.
		return info == null ? "NONE" : info.getTypeName();
	}

	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return manager.getActiveNetworkInfo();
	}

	/**
	 * @return 服务器版本比本地新时为true
	 */
	public static boolean CompareVersion(String local, String server) {
		// Splits on dots and compares part by part as integers, padding the shorter version with
		// 0. "1.2.10" against "1.10" returns true at the second part (2 < 10). "1.0" against "1"
		// is equal and returns false, as does any equal pair.
		String[] l = local.split("\\.");
		String[] s = server.split("\\.");
		for (int i = 0; i < Math.max(l.length, s.length); i++) {
			int a = i < l.length ? versionPart(l[i]) : 0;
			int b = i < s.length ? versionPart(s[i]) : 0;
			if (a != b) {
				return b > a;
			}
		}
		return false;
	}

	private static int versionPart(String part) {
		// Non-digits are dropped before parsing, so "3b" counts as 3 and "beta" as 0. A run of
		// digits beyond int range throws NumberFormatException.
		String digits = part.replaceAll("\\D", "");
		return digits.isEmpty() ? 0 : Integer.parseInt(digits);
	}

	/**
	 * Reads a boolean from the private preferences file named TAG, returning false when the key is
	 * unset.
	 */
	public static boolean getSharedPreferences(Context context, String key) {
		return context.getSharedPreferences(TAG, Context.MODE_PRIVATE)
				.getBoolean(key, false);
	}

	public static void putSharedPreferences(Context context, String key,
			boolean value) {
		// apply updates memory at once and writes to disk in the background, so
		// getSharedPreferences sees the value immediately.
		context.getSharedPreferences(TAG, Context.MODE_PRIVATE).edit()
				.putBoolean(key, value).apply();
	}

	/**
	 * UTF-8文本的MD5，小写十六进制
	 */
	public static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			// %032x restores the leading zeros that BigInteger drops, so the result is always 32
			// characters.
			return String.format("%032x", new BigInteger(1, digest));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static String getDeviceType() {
		return Build.MODEL;
	}

	public static String getDeviceRelease() {
		return Build.VERSION.RELEASE;
	}

	public static String GetIp(Context context) {
		try {
			for (NetworkInterface face : Collections.list(NetworkInterface
					.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(face.getInetAddresses())) {
					// Returns the first non-loopback IPv4 address found across all interfaces, in
					// enumeration order; IPv6 addresses are skipped.
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			loge("GetIp " + e);
		}
		// Reached when no interface has such an address, or when the lookup throws, in which case
		// the error is logged first.
		return "";
	}
}
