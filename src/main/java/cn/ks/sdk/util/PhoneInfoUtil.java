/*
 * Static helpers that read device, SIM, network, display, locale and manifest meta-data, and turn
 * them into short strings or ints for callers. Most methods catch exceptions and fall back to a
 * fixed value such as "", "0", "1" or "5" rather than throwing. getUname, getMobile and
 * getDeviceCode build hashed identifiers by joining results of getPhoneType, getMacAddress,
 * getImeiCode or getDisplay and passing them to EncoderUtil.encodeByMD5. The only state kept is
 * one boolean in a private SharedPreferences file, written by setNoticeState and read by
 * getNoticeState.
 */
package cn.ks.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Locale;

/**
 * 手机信息工具类
 */
public class PhoneInfoUtil {
	/**
	 * 获取运营商
	 * 
	 * @return
	 */
	public static String getOper(Context mContext) {
		// Returns the SIM operator code as the system gives it; an empty code or any exception
		// gives "4".
		try {
			TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
			String sim = telephonyManager.getSimOperator();
			if (sim.length() > 0) {
				return sim;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "4";
	}

	/** 获取运营商 */
	public static String getOperate(Context mContext) {
		try {
			TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
			String sim = telephonyManager.getSimOperator();
			if (sim.length() > 0) {
				// Two codes map to "CM", one to "CU" and one to "CT"; any other non-empty code, an
				// empty code or an exception all end in "OTHER".
				if (sim.equals("46000") || sim.equals("46002")) {
					return "CM";
				}
				else if (sim.equals("46001"))
					return "CU";
				else if (sim.equals("46003"))
					return "CT";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "OTHER";
	}

	/** 返回手机电话号码 */
	public static String getPhone(Context mContext) {
		String phoneNumber = "";
		try {
			TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
			phoneNumber = telephonyManager.getLine1Number();
			// getLine1Number can return null, so it is turned into "" and callers get a string
			// either way.
			if (phoneNumber == null) {
				phoneNumber = "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return phoneNumber;
	}

	/** 返回用户名 MD5(型号+MAC+imie) */
	public static String getUname(Context mContext) {
		String uName = "";
		try {
			// 型号
			String phoneType = PhoneInfoUtil.getPhoneType();
			// MAC
			String mac = PhoneInfoUtil.getMacAddress(mContext);
			// imie
			String imie = PhoneInfoUtil.getImeiCode(mContext);
			// 型号+MAC+imie
			uName = phoneType + mac + imie;
			// A null piece joins in as the text "null", so the hash is still computed; only an
			// exception gives "".
			uName = EncoderUtil.encodeByMD5(uName);
		} catch (Exception e) {
			e.printStackTrace();
			uName = "";
		}
		return uName;
	}

	/** 获取当前手机型号 */
	public static String getPhoneType() {
		String phoneModel = "";
		try {
			phoneModel = android.os.Build.MODEL;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return phoneModel;
	}

	/** 获取当前手机的sdk */
	public static String getVersionSDK() {
		String mVersionSDK = "";
		try {
			// This is the API level in string form.
			mVersionSDK = android.os.Build.VERSION.SDK;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mVersionSDK;
	}

	/** 获取手机版本 */
	public static String getPhoneSystem() {
		String mVersionRelease = "";
		try {
			mVersionRelease = android.os.Build.VERSION.RELEASE;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mVersionRelease;
	}

	/** 判断sim卡是否准备好 */
	public static String getSimStatus(Context mContext) {
		try {
			TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
			// Callers get "1" for ready and "2" for anything else, including failure.
			if (TelephonyManager.SIM_STATE_READY == telephonyManager.getSimState())
				return "1";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "2";
	}

	/** 判断是否有SD卡 */
	public static String getIsSdCard() {

		String status = Environment.getExternalStorageState();
		// The mapping is "0" when external storage is mounted and "1" for every other state.
		if (status.equals(Environment.MEDIA_MOUNTED))
			return "0";
		else
			return "1";

	}

	/** 获取mac地址 */
	public static String getMacAddress(Context mContext) {
		String macAddress = "";
		try {
			WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			// Whatever getMacAddress returns, null included, is passed on; "" is returned only if
			// an exception is thrown.
			macAddress = wifiInfo.getMacAddress();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return macAddress;
	}

	/** 获取手机唯一标识IMEI */
	public static String getImeiCode(Context mContext) {
		String imeiString = "";
		try {
			TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
			// The device id, possibly null, is returned as-is and also printed to standard output.
			imeiString = telephonyManager.getDeviceId();
			System.out.println(imeiString);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return imeiString;
	}

	/** 获取地理位置 */
	public static String getLocation(Context mContext) {
		// "0,0" stands for no location and is also returned if LocationUtil throws, since the
		// catch leaves this value in place.
		String location = "0,0";
		try {
			Location lastLocation = LocationUtil.getLocations(mContext);
			if (lastLocation != null) {
				double latitude = lastLocation.getLatitude();
				double longitude = lastLocation.getLongitude();
				// For example, latitude 31.2 and longitude 121.5 give "31.2,121.5".
				location = latitude + "," + longitude;
			} else {
				location = "0,0";
			}
		} catch (Exception e) {
		}
		return location;
	}

	/** 获取设备号 */
	public static String getMobile(Context mContext) {
		// 设备号 手机mac地址加imie
		String mobile = "";
		try {
			mobile = getMacAddress(mContext);
			String imei = getImeiCode(mContext);
			// MAC then IMEI, with no model, so this hash differs from getUname for the same
			// device.
			mobile += imei;
			mobile = EncoderUtil.encodeByMD5(mobile);
		} catch (Exception e) {
			e.printStackTrace();
			mobile = "";
		}
		return mobile;
	}

	/** 获取网络状态，未联网返回5 */
	public static String getNet(Context ctx) {
		try {
			ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm != null) {
				final NetworkInfo info = cm.getActiveNetworkInfo();
				// Any exception on the way, including one from a missing active network, is caught
				// and ends in "5".
				if (info.isConnected()) {
					// mobile
					if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
						// The mobile branch gives "3" for CONNECTED or CONNECTING and "4" for any
						// other state.
						return ((info.getState() == NetworkInfo.State.CONNECTED || info.getState() == NetworkInfo.State.CONNECTING) ? "3"
								: "4");
					}
					else {
						NetworkInfo networkInfo = cm.getActiveNetworkInfo();
						int type = networkInfo.getType();
						// For non-mobile networks only the listed type values give "1"; every
						// other type, Wi-Fi (TYPE_WIFI is 1) among them, gives "2".
						return ((type == 5 || type == 6 || type == 12 || type == 8 || type == 3) ? "1" : "2");
					}
				}
			}
			// Reached when there is no connectivity service or the active network is not
			// connected.
			return "5";

		} catch (Exception e) {
			e.printStackTrace();
		}
		return "5";
	}

	/** 判断网络是否可用 */
	public static boolean checkNetworkState(Context context) {
		boolean flag = false;
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A wifi-only device has no mobile network info, so its state stays null.
		NetworkInfo mobileInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo.State mobile = mobileInfo == null ? null : mobileInfo.getState();
		NetworkInfo.State wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
		// Mobile is checked before Wi-Fi; CONNECTED or CONNECTING on either is enough for true.
		if (mobile == NetworkInfo.State.CONNECTED || mobile == NetworkInfo.State.CONNECTING)
			flag = true;
		else if (wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING)
			flag = true;
		return flag;
	}

	/** 屏幕分辨率（宽*高） */
	public static String getDisplay(Context mContext) {

		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		int width = outMetrics.widthPixels;
		int heigth = outMetrics.heightPixels;
		// For example, a 1080 by 1920 pixel display gives "1080*1920".
		return width + "*" + heigth;
	}

	/** 实际宽度 */
	public static int getDisplayWidth(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		return screenWidth;
	}

	/** 实际高度 */
	public static int getDisplayHeigth(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenHeigth = dm.heightPixels;
		return screenHeigth;
	}

	public static String GetHostIp(Context mContext) {
		WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
		String ipString = "";
		// With Wi-Fi enabled the Wi-Fi IP is used; otherwise the network interfaces are scanned.
		if (wifiManager.isWifiEnabled()) {
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			int ipAddress = wifiInfo.getIpAddress();
			ipString = intToIp(ipAddress);
		} else {
			ipString = getLocalIpAddress();
		}
		return ipString;

	}

	public static String getVersionName(Context mContext) { 
		String versionCode = "1";
		PackageManager manager = mContext.getPackageManager();
		try {
			PackageInfo info = manager.getPackageInfo(mContext.getPackageName(), 0);
			// Returns the package versionCode as a string, falling back to "1" if the package is
			// not found.
			versionCode = info.versionCode + "";
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	private static String intToIp(int i) {

		return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "." + (i >> 24 & 0xFF);
	}

	private static String getLocalIpAddress() {
		try {
			Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
			while (en.hasMoreElements()) {
				NetworkInterface nif = en.nextElement();
				Enumeration<InetAddress> inet = nif.getInetAddresses();
				while (inet.hasMoreElements()) {
					InetAddress ip = inet.nextElement();
					// The first non-loopback IPv4 address in interface order wins; none, or a
					// SocketException, gives "".
					if (!ip.isLoopbackAddress() && ip instanceof Inet4Address) {
						return ip.getHostAddress();
					}
				}
			}
		} catch (SocketException ex) {

		}
		return "";
	}

	public static int getGameID(Context app) {
		PackageManager pm = app.getPackageManager();
		int game_id = 1;
		try {
			// Reads "game_id" from application meta-data; it stays 1 when the key or the whole
			// meta-data bundle is missing.
			ApplicationInfo info = pm.getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = info.metaData;

			if (bundle != null) {
				if (bundle.containsKey("game_id")) {
					game_id = bundle.getInt("game_id");
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return game_id;
	}
	
	public static int getGameSbID(Context app) {
        PackageManager pm = app.getPackageManager();
        int game_sub_id = 1;
        try {
            // Same pattern as getGameID, with key "game_sub_id" and default 1.
            ApplicationInfo info = pm.getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = info.metaData;

            if (bundle != null) {
                if (bundle.containsKey("game_sub_id")) {

                	game_sub_id = bundle.getInt("game_sub_id");
                }
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return game_sub_id;
    }

	//获取SDK厂商ID
	public static int getGamePlatformID(Context app) {
		PackageManager pm = app.getPackageManager();
		int platform_id = 1;
		try {
			// Same pattern, with key "QIANXI_Platform_Id" and default 1.
			ApplicationInfo info = pm.getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = info.metaData;

			if (bundle != null) {
				if (bundle.containsKey("QIANXI_Platform_Id")) {
					platform_id = bundle.getInt("QIANXI_Platform_Id");
				}
			}

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return platform_id;
	}


	//获取渠道ID
	public static int getGameChannelID(Context app) {
		PackageManager pm = app.getPackageManager();
		int channel_id = 1;
		try {
			// Reads "QIANXI_ChanleId" as an int only; getQIANXI_ChanleId reads the same key but
			// also accepts a string value.
			ApplicationInfo info = pm.getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = info.metaData;

			if (bundle != null) {
				if (bundle.containsKey("QIANXI_ChanleId")) {
					channel_id = bundle.getInt("QIANXI_ChanleId");
				}
			}

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return channel_id;
	}


	/**
	 * 获得唯一标识
	 */
	public static String getDeviceCode(Context mContext) {
		String code = "";

		String imeiString = getImeiCode(mContext);

		// The IMEI, model and display size are joined, e.g. imei + model + "1080*1920", and the
		// join is hashed.
		code = imeiString + getPhoneType() + PhoneInfoUtil.getDisplay(mContext);
		code = EncoderUtil.encodeByMD5(code);

		return code;
	}

	/**
	 * 获取游戏添加的SDK渠道ID
	 */
	public static int getplatformChanleId(Context mContext) {
		int id = 0;
		if(mContext == null){
			Log.e("123","ctx == null");
		}
		PackageManager pm = mContext.getPackageManager();
		try {
			// There is no containsKey check, so getInt's default makes a missing key give 0, as a
			// missing bundle does.
			ApplicationInfo info = pm.getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = info.metaData;
			// A missing key, or no meta-data at all, gives 0.
			if (bundle != null) {
				id = bundle.getInt("QIANXI_Platform_ChanleId");
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return id;
	}

	//获取渠道ID（数字或字符串形式）
	public	static String getQIANXI_ChanleId(Context app){
		PackageManager pm = app.getPackageManager();
			String QIANXI_ChanleId = "0";
			int QX_channel_Id = 0;
			String QX_channel_Id_STR = "";
		try {

			ApplicationInfo info = pm.getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = info.metaData;
			if(bundle==null){
				QIANXI_ChanleId = "0";

			}else if (bundle.containsKey("QIANXI_ChanleId")){
				//1、如果是数字
				try{
				// An int value such as 7 gives "7"; getInt yields 0 when the stored value is not
				// an int, which makes the next check fall through to the string read.
				QX_channel_Id = bundle.getInt("QIANXI_ChanleId");
					QX_channel_Id_STR = QX_channel_Id+"";
				}catch(Exception  e) {
					//2、xml为字符串，代码读取为数字
				}
				// This check also catches a real int 0; getString then returns null for it, and
				// the next check turns that into "0".
				if(TextUtils.isEmpty(QX_channel_Id_STR) || QX_channel_Id_STR.equals("0")){
					QX_channel_Id_STR = bundle.getString("QIANXI_ChanleId");
				}
				// Reached, for example, when the string value is empty or the value is neither a
				// usable int nor a string.
				if(TextUtils.isEmpty(QX_channel_Id_STR)){
					QX_channel_Id_STR = "0";
				}
				QIANXI_ChanleId = QX_channel_Id_STR;

			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			QIANXI_ChanleId = "0";
		}
		return QIANXI_ChanleId;
	}


	/**
	 * 获取手机环境语言、国家，用来区分防沉迷提示语显示语种
	 * @return 语言国家环境
	 */
	public static String getLanguageEnv() {
		Locale l = Locale.getDefault();
		String language = l.getLanguage();
		// The country is lowercased so that the "cn", "tw", "br" and "pt" comparisons match.
		String country = l.getCountry().toLowerCase();
		if ("zh".equals(language)) {
			// For example, zh_CN gives "zh-CN", zh_TW gives "zh-TW", and zh_HK stays "zh".
			if ("cn".equals(country)) {
				language = "zh-CN";
			} else if ("tw".equals(country)) {
				language = "zh-TW";
			}
		} else if ("pt".equals(language)) {
			if ("br".equals(country)) {
				language = "pt-BR";
			} else if ("pt".equals(country)) {
				language = "pt-PT";
			}
		}
		// Any other locale returns the bare language code, e.g. "en" for en_US.
		return language;
	}
	
	/**
	 * The file name and key are shared by getNoticeState and setNoticeState and must stay the same
	 * in both.
	 */
	private static final String QIANXI_NOTICE_STATE = "qianxi_notice_state";
	private static final String NOTICE_STATE = "notice_state";
	/**
	 * 获取notice面板提示状态
	 * @param mContext
	 * @return 是否提示游戏面板
	 */
	public static boolean getNoticeState(Context mContext) {
		boolean isShowNotice = true;
		SharedPreferences preferences = mContext.getSharedPreferences(QIANXI_NOTICE_STATE, Context.MODE_PRIVATE);
		// It defaults to true, so the notice shows until setNoticeState stores false.
		isShowNotice = preferences.getBoolean(NOTICE_STATE, true);
		return isShowNotice;
	}
	/**
	 * 设置notice面板提示状态
	 * @param isShowNotice 是否提示游戏面板
	 */
	public static void setNoticeState(Context mContext, boolean isShowNotice) {
		SharedPreferences sp = mContext.getSharedPreferences(QIANXI_NOTICE_STATE, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putBoolean(NOTICE_STATE, isShowNotice);
		// commit writes synchronously, so a getNoticeState call made afterwards sees the new
		// value.
		edit.commit();
	}
}
