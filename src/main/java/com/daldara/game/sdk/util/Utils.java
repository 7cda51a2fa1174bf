/*
 * Shared SDK helper singleton. It holds device identifiers copied from an IdInfo, lazily caches
 * the phone model, version name and version code, and owns one waiting dialog that showProgress
 * replaces and dissmissProgress clears. The form validators test their rules in a fixed order,
 * toast the message of the first rule that fails and return false. checkNet wraps
 * hasConnectedNetwork and rate-limits its failure toast through a static timestamp. Static helpers
 * turn beans into JSON by reflection, parse integers, derive birthday, age and sex code from ID
 * numbers and bucket ages, while showTesterLog logs only until setPlatformSdk(true) silences it.
 */
package com.daldara.game.sdk.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.daldara.game.common.util.CommonUtils;
import com.daldara.game.sdk.DaldaRaApplication;
import com.daldara.game.sdk.SdkManager;
import com.daldara.game.sdk.deviceid.bean.IdInfo;
import com.daldara.game.sdk.util.emulator.EasyProtectorLib;
import com.daldara.game.sdk.util.emulator.EmulatorCheckCallback;
import com.daldara.game.sdk.widget.WaitingDialog;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class Utils {

    /**
     * The dialog created by showProgress; it is set back to null each time dissmissProgress runs,
     * so at most one is tracked.
     */
    private WaitingDialog waitingDialog;
    
    /**
     * Filled on the first getPhoneModel call and reused after that.
     */
    private String phoneModel;
    
    /**
     * Time in milliseconds of the last network-failure toast. It is static, so the 3-second gap in
     * checkNet is shared by every caller.
     */
    private static long lastShowTime = 0;
    
	private String deviceIMEI;
	
	private String deviceOAID;

	private String deviceADID;
	
	private String currentMAC;

    private String userAgent;

    /**
     * When true, showTesterLog returns at once and logs nothing.
     */
    private boolean isPlatformSdk;

    private Utils() {
    }

    public String getDeviceOAID() {
        return deviceOAID;
    }

    public Utils setDeviceOAID(String deviceOAID) {
        this.deviceOAID = deviceOAID;
        return this;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public Utils setUserAgent(String userAgent) {
        this.userAgent = userAgent;
        return this;
    }

    public String getCurrentMAC() {
        return currentMAC;
    }

    public Utils setCurrentMAC(String currentMAC) {
        this.currentMAC = currentMAC;
        return this;
    }

    public String getDeviceIMEI() {
		return deviceIMEI;
	}

	public Utils setDeviceIMEI(String deviceIMEI) {
		this.deviceIMEI = deviceIMEI;
		return this;
	}

	public String getDeviceADID() {
		return deviceADID;
	}

	public Utils setDeviceADID(String deviceADID) {
		this.deviceADID = deviceADID;
		return this;
	}
	private String testerLogTag = "BoRanBaseGame";

	private static Utils sdkUtils;

	public static Utils getInstance() {
		// The first check skips the lock once the instance exists. The second check inside the
		// lock stops two threads that both saw null from each creating an instance.
		if (null == sdkUtils) {
			synchronized (Utils.class) {
				if (sdkUtils == null) {
					sdkUtils = new Utils();
				}
			}
		}

		return sdkUtils;
	}

    /**
     * 解析指定实体对象bean，封装为JSON String
     */
    public static String bean2json(Object bean) {
        try {
            /* 将bean有属性装成map */
            final Map<String, String> dataMap = new HashMap<>();
            // getDeclaredFields covers only fields declared on the bean's own class, not inherited
            // ones.
            Class<?> cls = bean.getClass();
            Field[] fields = cls.getDeclaredFields();
            for (Field field : fields) {
                boolean access = field.isAccessible();
                try {
                    field.setAccessible(true);
                    Object obj = field.get(bean);
                    // A null field becomes the text "null", which fmtNull keeps because it
                    // replaces only null or empty strings.
                    String value = String.valueOf(obj);
                    value = fmtNull(value, "");
                    dataMap.put(field.getName(), value);
                } catch (Throwable e) {
                }
                // Accessibility is restored even when reading the field failed, because that
                // failure is swallowed above.
                field.setAccessible(access);
            }
            /* map JSON格式 */
            JSONObject jo = new JSONObject(dataMap);
            return jo.toString();
        } catch (Throwable e) {
            // Any failure, such as a null bean, gives an empty string rather than an exception.
            return "";
        }
    }

    /**
     * 格式化空字符串
     */
    public static String fmtNull(String str, String nullValue) {
        // Both null and "" count as empty and give the fallback.
        if (TextUtils.isEmpty(str)) {
            return nullValue;
        }
        return str;
    }

	public void checkApplication(Application application) {
		// A null application fails the instanceof test, so it is logged but not toasted, because
		// toast needs a context.
		if (!(application instanceof DaldaRaApplication)) {
			showTesterLog("init", "初始化接入不規範");
			showTesterLog("init", "應用Application應繼承自SboRanApplication");
			if (application != null) {
				toast(application, "初始化接入不規範");
			}
		}
	}

	public void toast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}

	public boolean isEmpty(String str) {
		return str == null || "".equals(str);
	}

	public static boolean isInteger(String str) {
		// An optional sign followed by any number of digits, so "", "+" and "-" also match.
		Pattern pattern = Pattern.compile("^[-\\+]?[\\d]*$");
		return pattern.matcher(str).matches();
	}

	/**
	 * 仅检测输入的字符串是否为 6 位以上的数字
	 */
	public static boolean isPhone(String str) {
		// The length must be over 6, so a phone needs at least 7 characters, while formatPhone
		// accepts 6.
		return !TextUtils.isEmpty(str) && str.length() > 6 && isInteger(str);
	}

	/**
	 * Description: 检测输入的用户名是否正确
	 *
	 * @param name    用户输入的用户名
	 */
	public boolean formatUser(Context context, String name) {
		if (TextUtils.isEmpty(name)) {
			toast(context, "請輸入用戶名");
			return false;
		} else if (name.contains(" ")) {
			toast(context, "用戶名不能有空格");
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Description: 检测输入的 手机号码 是否正确
	 *
	 * @param phone   用户输入的电话号码
	 */
	public boolean formatPhone(Context context, String phone) {

		if (TextUtils.isEmpty(phone)) {
			toast(context, "請輸入手機號");
			return false;
		} else if (phone.length() < 6 || !isInteger(phone)) {
			toast(context, "請輸入正確手機號");
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Description: 检测 输入的 6 位 验证码
	 *
	 * @param VCode   用户输入的验证码
	 */
	public boolean formatPhoneCode(Context context, String VCode) {
		if (TextUtils.isEmpty(VCode)) {
			toast(context, "請輸入驗證碼");
			return false;
		} else if (VCode.length() != 6) {
			toast(context, "請輸入正確的驗證碼");
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Description: 检测  输入手机登录的 密码  是否正确
	 */

	public boolean formatPhonePassword(Context context, String password) {
		if (TextUtils.isEmpty(password)) {
			toast(context, "請輸入密碼");
			return false;
		} else if (password.length() < 6 || password.length() > 20) {
			toast(context, "密碼長度應為（6-20比特）");
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Description: 检测 重复 手机登录密码  是否正确
	 */
	public boolean formatRePassword(Context context, String pass1, String pass2) {

		if (TextUtils.isEmpty(pass2)) {
			toast(context, "請再次輸入密碼");
			return false;
		} else if (!pass1.equals(pass2)) {
			toast(context, "密碼不一致請重新輸入");
			return false;
		} else {
			return true;
		}
	}

	

	/**
	 * 检测注册帐号是否合法
	 */
	public boolean formatUserName(Context context, String userName) {
		if (TextUtils.isEmpty(userName)) {
			toast(context, "請輸入帳號");
			return false;
		} else if (userName.length() < 6 || userName.length() > 15) {
			toast(context, "帳號長度應為（6-15比特）");
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 检测注册真实姓名是否合法
	 */
	public boolean formatRealName(Context context, String realName) {
		if (TextUtils.isEmpty(realName)) {
			toast(context, "請輸入真實姓名");
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 检测注册身份证号是否合法
	 */
	public boolean formatIdentify(Context context, String identify) {
		if (TextUtils.isEmpty(identify)) {
			toast(context, "請輸入身份證號碼");
			return false;
		} else {
			return true;
		}
	}

	public boolean checkNet(Context context) {
		if (hasConnectedNetwork(context)) {
			return true;
		} else {
			// Example: a failure at 0 ms toasts, one at 2000 ms is silent, and one at 3500 ms
			// toasts again because more than 3000 ms have passed.
			if (System.currentTimeMillis() - lastShowTime > 3000) {
				toast(context, "網絡連接失敗，請檢查您的網絡");
				lastShowTime = System.currentTimeMillis();
			}
			return false;
		}
	}

	/**
	 * 网络判断
	 */
	public boolean hasConnectedNetwork(Context context) {
		// A null context reports no network instead of throwing.
		if (context != null) {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			if (connectivityManager == null) {
				return false;
			}
			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
			// Only an active network that is connected counts, as in getNetworkState.
			return networkInfo != null && networkInfo.isConnected();
		}
		return false;
	}

	public String getDeviceId(Context context) {
		UtilSharedPreferences preferences =  UtilSharedPreferences.getInstance(context);
		
		String deviceId = preferences.getDeviceId();
		
		// The first call takes the id from CommonUtils and stores it in preferences; later calls
		// read the stored value.
		if(TextUtils.isEmpty(deviceId)) {
			deviceId = CommonUtils.getInstance().getDeviceId(context);
			preferences.savaDeviceId(context , deviceId);
		}
		return deviceId;
	}

	public WaitingDialog getWaitingDialog(Context context, String msg) {
		// The dialog is returned unshown and is not stored in waitingDialog, so dissmissProgress
		// cannot reach it.
		WaitingDialog dialog = new WaitingDialog(context);
		dialog.setText(msg);
		return dialog;
	}


	/**
	 * Each call first dismisses the dialog shown before, so only one is ever on screen and
	 * dissmissProgress reaches it.
	 */
	public void showProgress(Context context, String msg) {

		dissmissProgress();
		waitingDialog = new WaitingDialog(context);
		waitingDialog.setText(msg);
		if (!waitingDialog.isShowing()) {
			waitingDialog.show();
		}

	}

	public void dissmissProgress() {
		if (waitingDialog != null && waitingDialog.isShowing()) {
			waitingDialog.dismiss();
		}
		// The field is cleared even when the dialog was already hidden, so the next showProgress
		// starts fresh.
		waitingDialog = null;
	}

	public boolean equalStr(String str1) {
		// Returns true when every character equals the first, so "aaaaaa" is true. The string must
		// be non-empty; formatPass calls this only after its length check.
		char chr = str1.charAt(0);

		for (int i = 0; i < str1.length(); i++) {
			if (chr != str1.charAt(i)) {
				return false;
			}
		}
		return true;
	}

	public boolean formatPass(Context context, String pass) {
		// The order of the checks decides which message the user sees: empty, then space, then
		// length 6–20, then all characters the same.
		boolean result = false;
		if (TextUtils.isEmpty(pass)) {
			toast(context, "請輸入密碼");
		} else if (pass.contains(" ")) {
			toast(context, "密碼不能有空格");
		} else if (pass.length() < 6 || pass.length() > 20) {
			toast(context, "碼要求6-20比特之間");
		} else if (equalStr(pass)) {
			toast(context, "密碼太簡單，請重新設定");
		} else {
			result = true;
		}
		return result;
	}

	public boolean formatPassAgain(Context context, String pass, String pass2) {
		boolean result = false;
		if (TextUtils.isEmpty(pass)) {
			toast(context, "請輸入密碼");
		} else if (pass.contains(" ")) {
			toast(context, "密碼不能有空格");
		} else if (pass.length() < 6 || pass.length() > 20) {
			toast(context, "密碼要求6-20比特之間");
		} else if (!pass2.equals(pass)) {
			toast(context, "兩次輸入不一致");
		} else {
			result = true;
		}
		return result;
	}

	public int getScreenOrientation(Activity activity) {

		if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			return Configuration.ORIENTATION_LANDSCAPE;

		} else if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			return Configuration.ORIENTATION_PORTRAIT;
		}

		// Orientations other than landscape and portrait give 0.
		return 0;
	}

	public String getNetworkState(Context context) {

		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

		// Kept when nothing is connected, or when the connection is neither Wi-Fi nor mobile.
		String name = "UNKNOWN";

		if (activeNetwork != null && activeNetwork.isConnected()) {
			if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
				name = "WIFI";

			} else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {

				switch (activeNetwork.getSubtype()) {
					case TelephonyManager.NETWORK_TYPE_GPRS:
					case TelephonyManager.NETWORK_TYPE_CDMA:
					case TelephonyManager.NETWORK_TYPE_EDGE:
					case TelephonyManager.NETWORK_TYPE_1xRTT:
					case TelephonyManager.NETWORK_TYPE_IDEN:
						name = "2G";
						break;
					case TelephonyManager.NETWORK_TYPE_UMTS:
					case TelephonyManager.NETWORK_TYPE_EHRPD:
					case TelephonyManager.NETWORK_TYPE_EVDO_0:
					case TelephonyManager.NETWORK_TYPE_EVDO_A:
					case TelephonyManager.NETWORK_TYPE_EVDO_B:
					case TelephonyManager.NETWORK_TYPE_HSDPA:
					case TelephonyManager.NETWORK_TYPE_HSPA:
					case TelephonyManager.NETWORK_TYPE_HSUPA:
					case TelephonyManager.NETWORK_TYPE_HSPAP:
						name = "3G";
						break;
					case TelephonyManager.NETWORK_TYPE_LTE:
						name = "4G";
						break;
					default:
						// Subtypes not listed above are judged by name; the three names here map
						// to "3G", and any other name is returned as it is.
						String subtypeName = activeNetwork.getSubtypeName();
						if (subtypeName.equalsIgnoreCase("TD-SCDMA") || subtypeName.equalsIgnoreCase("WCDMA")
								|| subtypeName.equalsIgnoreCase("CDMA2000")) {
							name = "3G";
						} else {
							name = subtypeName;
						}
						break;
				}
			}
		}
		return name;
	}

	public String getPhoneModel() {
		// The brand and model are joined with a space, for example "BrandX ModelY", and built only
		// once.
		if(TextUtils.isEmpty(phoneModel)){
			phoneModel=Build.BRAND+" "+Build.MODEL;
		}
		return phoneModel;
	}

    /**
     * 获取生日、年龄和性别 Map
     * @param idNumber idNumber
     * @return Map
     */
    public static Map<String, String> getBirAgeSex(String idNumber) {
        // Age is the current year minus the birth year, without checking month or day.
        int years;
        String birthday;
        String age;
        String sexCode;
        int year = Calendar.getInstance().get(Calendar.YEAR);
        char[] number = idNumber.toCharArray();
        boolean flag = true;
        if (number.length == 15) {
            for (int x = 0; x < number.length; x++) {
                // A non-digit found before the last checked position returns an empty map at once.
                // The last checked character only sets flag, which the branches below then test.
                if (!flag) return new HashMap<String, String>();
                flag = Character.isDigit(number[x]);
            }
        } else if (number.length == 18) {
            for (int x = 0; x < number.length - 1; x++) {
                if (!flag) return new HashMap<String, String>();
                flag = Character.isDigit(number[x]);
            }
        }
        if (flag && idNumber.length() == 15) {
            // Example: "000000900307123" gives birthday "1990-03-07"; its last three digits, 123,
            // are odd, so the sex code is "M".
            birthday = "19" + idNumber.substring(6, 8) + "-"
                    + idNumber.substring(8, 10) + "-"
                    + idNumber.substring(10, 12);
            sexCode = Integer.parseInt(idNumber.substring(idNumber.length() - 3, idNumber.length())) % 2 == 0 ? "F" : "M";
            years = year - Integer.parseInt("19" + idNumber.substring(6, 8));
        } else if (flag && idNumber.length() == 18) {
            // Example: "000000199003071230" gives "1990-03-07", and characters 14–16, "123", give
            // "M". The 18th character is never checked for digits.
            birthday = idNumber.substring(6, 10) + "-"
                    + idNumber.substring(10, 12) + "-"
                    + idNumber.substring(12, 14);
            sexCode = Integer.parseInt(idNumber.substring(idNumber.length() - 4, idNumber.length() - 1)) % 2 == 0 ? "F" : "M";
            years = year - Integer.parseInt(idNumber.substring(6, 10));
        } else {
            // Other lengths, or a failed last check, give age "0" and empty birthday and sex code
            // instead of an empty map.
            years = 0;
            birthday = "";
            sexCode = "";
        }
        age = String.valueOf(years);
        Map<String, String> birAgeSex = new HashMap<String, String>();
        birAgeSex.put("birthday", birthday);
        birAgeSex.put("age", age);
        birAgeSex.put("sexCode", sexCode);
        return birAgeSex;

    }

    public boolean isRunningInEmulator(Context context) {
        // Any exception from the check leaves the result false.
        boolean isEmulator = false;
        try {
            // 通过框架进行模拟器判断
            isEmulator = EasyProtectorLib.checkIsRunningInEmulator(context,
                    new EmulatorCheckCallback() {

                        @Override
                        public void findEmulator(String emulatorInfo) {
                            Log.d("Emulator", "findEmulator：" + emulatorInfo);
                        }
                    });
            Log.d("Emulator", "框架判斷是否為模擬器：" + isEmulator);
        } catch (Exception e) {
        }
        return isEmulator;
    }

    public void setInformation(IdInfo info) {
        // A null info leaves all five fields as they were; each setter returns this, so the calls
        // chain.
        if (null != info) {
            setCurrentMAC(info.getMACID())
                    .setDeviceADID(info.getADID())
                    .setDeviceIMEI(info.getIMEI())
                    .setDeviceOAID(info.getOAID())
                    .setUserAgent(info.getUAID());
        }
    }

    public static String fmtNull(String str) {
        if (TextUtils.isEmpty(str)) {
            // Unlike fmtNull(str, nullValue), this fallback is "0", which lets fmtInt parse an
            // empty input to 0.
            return "0";
        }
        return str;
    }
    public static int fmtInt(String str) {
        int rs = 0;
        // Example: null becomes "0" and yields 0.
        str = fmtNull(str);
        // Only unsigned digit strings are parsed, so "-5" and "1.2" give 0, as do digit strings
        // beyond int range.
        if (str.matches("\\d+")) {
            try {
                rs = Integer.parseInt(str);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return rs;
    }

    private String versionName = "0";

    private String versionCode = "0";

    public String getVersionCode(Context context) {
        // "0" marks the value as not yet read, so a real version code of 0 is looked up again on
        // each call.
        if (!TextUtils.equals(versionCode, "0")) {
            return versionCode;
        }
        try {
            this.versionCode = String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // On failure "0" is returned and not cached, so the next call tries again.
            return "0";
        }
        return versionCode;
    }

    public String getVersionName(Context context) {
        // Uses the same "0" marker as getVersionCode, and a failed lookup is likewise not cached.
        if (!TextUtils.equals(versionName, "0")) {
            return versionName;
        }
        try {
            this.versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "0";
        }
        return versionName;
    }

    public void traceFunction(String tag) {
        StringBuilder builder = new StringBuilder();
        StackTraceElement[] stes = Thread.currentThread().getStackTrace();
        for (int i = 0; i < stes.length; i++) {
            // The first three stack entries are skipped, and the rest are joined innermost first,
            // for example "A.b():12 < C.d():40 < ".
            if (i >= 3) {
                StackTraceElement ste = stes[i];
                builder.append(ste.getClassName())
                        .append(".")
                        .append(ste.getMethodName())
                        .append("():")
                        .append(ste.getLineNumber())
                        .append(" < ");
            }
        }
        Log.d(SdkManager.DaldaRaSdkTag , tag + ": " + builder.toString());
    }

    public void setPlatformSdk(boolean isPlatformSdk) {
        this.isPlatformSdk = isPlatformSdk;
    }

    public void showTesterLog(String tag , Object object) {
        // When object is null only the tag is logged. Strings are appended as they are, and other
        // objects go through bean2json.
        if (isPlatformSdk) return;
        if (null == object) {
            Log.v(testerLogTag , tag);
            return;
        }
        if (object instanceof String) {
            Log.v(testerLogTag , tag + ":" + object);
        } else {
            Log.v(testerLogTag , tag + ":" + bean2json(object));
        }
    }

    public static String formatAgeMsg(int age) {
        // Age buckets: below 1 gives "0", 1–7 gives "1", 8–15 gives "2", 16–17 gives "3" and 18 or
        // more gives "4"; for example, 12 gives "2".
        if (age < 1) return "0";
        if (age < 8) return "1";
        if (age < 16) return "2";
        if (age < 18) return "3";
        return "4";
    }
}
