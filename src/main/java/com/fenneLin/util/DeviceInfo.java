/*
 * Reads device identifiers from Android services and settings, and checks the model name and the
 * SIM carrier. getImei picks a value that passes isValidId, stores it in Config under "local_imei"
 * and returns the stored value afterwards; getImeiNumber turns that value into a number. The
 * Android ID, MAC address and subscriber ID are kept in static fields after the first non-null
 * read, while the carrier is read on each call.
 */
package com.fenneLin.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.fenneLin.application.MyApplication;
import com.fenneLin.config.Config;

import com.fenneLin.util.StringUtils;

/**
 * 设备信息类,根据各种途径读取设备信息,若设备信息已经读取过一次,则缓存起来
 */
public final class DeviceInfo {
	
	/**
	 * 获取设备Imei
	 */
	public static String getImei() { 	
		// Falls back in order: stored value, telephony device ID, ANDROID_ID, then the current
		// time in milliseconds zero-padded to 15 digits (1234567890123 becomes "001234567890123");
		// whichever is chosen is stored for later calls.
		String imei = Config.GetString("local_imei", "");
		if(!isValidId(imei)) {
			TelephonyManager tm = (TelephonyManager) MyApplication.getInstance()
					.getSystemService(Context.TELEPHONY_SERVICE);
			imei = tm.getDeviceId();
			if(!isValidId(imei)) {
				imei = Settings.Secure.getString(MyApplication.getInstance().getContentResolver(),Settings.Secure.ANDROID_ID);
				if(!isValidId(imei)) {
					imei = String.format("%015d", System.currentTimeMillis());
				}
			}
			Config.PutString("local_imei", imei);
		}
		return imei;
	}
	// 至少13位且不能全部是同一个字符
	private static boolean isValidId(String id) {
		// The length test uses the trimmed text and the same-character loop the untrimmed text;
		// e.g. "0000000000000" fails and "0000000000001" passes.
		if(StringUtils.isEmpty(id)||id.trim().length()<13)return false;
		char c=id.charAt(0);
		int i=1;
		for(;i<id.length()&&c==id.charAt(i);++i);
		if(i==id.length())return false;
		return true;
	}
	
	/**
	 * Each character becomes its char code mod 10, e.g. '0' (48) gives 8 and '5' (53) gives 3;
	 * parseLong drops leading zeros and throws NumberFormatException if the digit string exceeds
	 * the long range.
	 */
	public static long getImeiNumber() { 	
		String imei = getImei();
		StringBuilder builder=new StringBuilder();
		for (int i = 0; i < imei.length(); i++) {
			builder.append(imei.charAt(i)%10);
		}
		return Long.parseLong(builder.toString());
	}

	private static String androidIdCache = null;

	public static String getAndroidId() {
		String androidId;
		if (androidIdCache != null) {
			androidId = androidIdCache;
		} else {
			androidId = Settings.Secure.getString(MyApplication.getInstance()
					.getContentResolver(), Settings.Secure.ANDROID_ID);
			androidIdCache = androidId;
		}

		return androidId;
	}

	private static String macAddressCache = null;

	// 需要 <uses-permission android:name="android.permission.ACCESS_WIFI_STATE"
	// />
	public static String getMacAddress() {
		String macAddr;
		if (macAddressCache != null) {
			macAddr = macAddressCache;
		} else {
			WifiManager wifi = (WifiManager) MyApplication.getInstance()
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			if (info != null)
				macAddressCache = info.getMacAddress();
			macAddr = macAddressCache;
		}
		return macAddr;
	}

	private static String subscriberIdCache = null;

	// 需要 <uses-permission android:name="android.permission.READ_PHONE_STATE"
	// />
	public static String getSubscriberId2() {
		String subscriber;
		if (subscriberIdCache != null) {
			subscriber = subscriberIdCache;
		} else {
			TelephonyManager tm = (TelephonyManager) MyApplication
					.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
			subscriber = tm.getSubscriberId();
			subscriberIdCache = subscriber;
		}
		return subscriber;
	}

	/**
	 * 是否是魅族机型
	 */
	public static boolean isMeizuModel() {
		// True for a model of three or more characters that starts with 'M' followed by a digit,
		// e.g. "M351"; "MX4" is false.
		return (Build.MODEL.length() > 2 && Build.MODEL.charAt(0) == 'M'&&(
				Build.MODEL.charAt(1)>='0'&&Build.MODEL.charAt(1)<='9'));
	}

	/**
	 * -1：SIM卡不存在， 0：运营商未知， 1：中国移动，2：中国联通，3：中国电信
	 */
	public static int getSimCarrier() {
		int carrier = 0;
		TelephonyManager tm = (TelephonyManager) MyApplication.getInstance()
				.getSystemService(Context.TELEPHONY_SERVICE);

		// Only a ready or unknown SIM state is inspected, so any other state returns 0; -1 comes
		// only from an empty subscriber ID, and unlisted prefixes also leave 0.
		if (tm.getSimState() == TelephonyManager.SIM_STATE_READY
				|| tm.getSimState() == TelephonyManager.SIM_STATE_UNKNOWN) {
			String CIMI = tm.getSubscriberId();
			if (StringUtils.isEmpty(CIMI)) {
				carrier = -1;
			} else {
				if (CIMI.startsWith("46000") || CIMI.startsWith("46002")
						|| CIMI.startsWith("46007")) {
					carrier = 1;
				} else if (CIMI.startsWith("46001")) {
					carrier = 2;
				} else if (CIMI.startsWith("46003")) {
					carrier = 3;
				}
			}
		}
		return carrier;
	}

}
