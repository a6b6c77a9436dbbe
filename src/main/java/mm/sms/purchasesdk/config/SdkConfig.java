/*
 * Holds process-wide static state for one purchase flow: app credentials, mode, order and user
 * identifiers, a single lock, and the Android Context used to read device identifiers, package
 * data and screen size. setContext must come before any method that reads the Context (initLayout,
 * getImsi, getImei, getPackageName, getSoFilePath, getAppVersionName), because they dereference it
 * without a check. initLayout resets UiMetrics to base values and then scales them from the
 * display size and orientation. generateTransactionId joins a base-36 time token with base-36
 * forms of the user, SP, order, IMEI and IMSI digits and passes them to IdentifyApp. tryLock and
 * unlock let one flow run at a time, and unlock also clears the per-flow state.
 */
package mm.sms.purchasesdk.config;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Configuration;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import mm.sms.purchasesdk.fingerprint.IdentifyApp;
import mm.sms.purchasesdk.ui.UiMetrics;

public class SdkConfig {
	public static int           screenWidth;
	public static int           screenHeight;
	public static float         density;
	private static Context mContext   = null;
	/**
	 * Set only by tryLock and cleared only by unlock, both synchronized on the class, so at most
	 * one caller holds it.
	 */
	private static  boolean locked     = false;
	/**
	 * Holds the id given to the successful tryLock, and -1 while unlocked.
	 */
	public static int           lockId     = -1;
    public static Boolean testMode  = false;
    private static Boolean enabled   = true;
    private static String appId		= "";
	private static String appKey	= "";
	/**
	 * Defaults to 1, and clearState restores 1.
	 */
	private static int mode			= 1;
	private static String channelCode= "";
	private static String sdkVersion = "1.2.0";
    private static Boolean initialized = false;
    private static String serviceCode = "15985";
    private static int timeoutSeconds = 60;
    private static Boolean testFlag   = false;
    private static String userPhone = null;
    private static String cpId = "";
    private static String orderId = "";
    private static boolean ready = false;
    private static String spId = "3005421073";
    private static boolean networkEnabled = true;
    private static String imsi = "";
    private static String imei = "";
    private static String userId = "";
    private static String extraInfo = "";
    public static boolean useTestEnv = false;
    private static Boolean loggedIn = false;
    /*SDK版本*/
    public static String osVersion = Build.VERSION.SDK;
    /*设备型号*/
    public static String deviceModel=Build.MODEL;
    private static int lastError = -1;
    
    public static String getSdkVersion() {
		return sdkVersion;
	}

	/**
	 * Gives a 14-digit yyyyMMddHHmmss stamp in the default time zone.
	 */
	public static String formatCurrentTime(){
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        String timeStr = format.format(new Date(System.currentTimeMillis()));
        Logger.debug("MMBillingSDk", "str time =  " + timeStr);
		return timeStr;
	}

	public static String getCpId() {
		return cpId;
	}

	public static int getMode() {
		return mode;
	}

	/** 将十进制的long型转换为36进制。  */
	public static String toBase36(long t10)
	{
	    Logger.debug("MMBillingSDk", "t10=  " + t10);
	    Logger.debug("MMBillingSDk", "tt=  " + t10);
	    // Produces digits least significant first by repeated division by 36, for example 100
	    // gives remainder 28 ('S'), then n=2 gives '2', so result is "S2" and zero gives "0".
	    long n = t10 / 36;
	    String result = toBase36Digit(t10 % 36) + "";
	    while (n > 0)
	    {
	        long m = n / 36;
	        result += toBase36Digit(n % 36);
	        n = m;
	    }
	    // The digits were built in reverse order, so reversing "S2" yields the correct "2S".
	    StringBuffer reresult = new StringBuffer(result);
	    reresult.reverse();
	    Logger.debug("MMBillingSDk", "result=  " + result);
	    Logger.debug("MMBillingSDk", "reresult=  " + reresult);
	    Logger.debug("MMBillingSDk", "result.length()=  " + result.length());
	    
	    return reresult.toString();
	}
	   
	public static void setAppCredentials(String aId, String aKey) {
		appId = aId;
		appKey = aKey;
	}

	/**
	 * Returns true and records lId only when the lock is free, while a second call before unlock
	 * returns false and leaves lockId unchanged.
	 */
	public static synchronized boolean tryLock(int lId) {
        if (!locked) {
            locked = true;
            lockId = lId;
            return true;
        }
        return false;
	}

	public static Boolean getInitialized() {
		return initialized;
	}

	/** 将十进制的long型转换为36进制的一位字符。  */
	public static String toBase36Digit(long t10)
	{
	    // Maps 0–9 to the digit itself and 10–35 to 'A'–'Z', since 55 + 10 is the code of 'A', for
	    // example 35 gives 90, which is 'Z'.
	    return (t10 < 10)
	            ? t10 + ""
	            :  String.valueOf((char) (55 + t10));
	}

	/**
	 * Returns the stored value so the caller can use it directly.
	 */
	public static String setOrderId(String oId) {
		orderId = oId;
		return orderId;
	}


	public static void setMode(int mode) {
		SdkConfig.mode = mode;
	}

	public static void setTestFlag(Boolean testFlag) {
		SdkConfig.testFlag = testFlag;
	}

	public static void setNetworkEnabled(boolean networkEnabled) {
		SdkConfig.networkEnabled = networkEnabled;
	}

	public static Boolean getEnabled() {
		return enabled;
	}

	/**
	 * Removes ASCII letters and the listed ASCII and full-width punctuation, but any other
	 * character, such as '-', '_' or a space, stays, and generateTransactionId then needs a
	 * non-empty string that Long.parseLong accepts.
	 */
	public static String stripNonDigits(String strValue) {
		return strValue.replaceAll("[a-zA-Z`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]", "");
	}
	
	public static void setLastError(int lastError) {
		SdkConfig.lastError = lastError;
	}

	public static void setInitialized(Boolean initialized) {
		SdkConfig.initialized = initialized;
	}

	public static boolean getNetworkEnabled() {
		return networkEnabled;
	}

	public static void setEnabled(Boolean enabled) {
		SdkConfig.enabled = enabled;
	}

	public static void setUserPhone(String userPhone) {
		// Stores a blank or whitespace-only number as null, so getUserPhone returns null rather
		// than an empty string, and a null argument throws at trim.
		if(userPhone.trim().length()==0){
			SdkConfig.userPhone = null;
		}else{
			SdkConfig.userPhone = userPhone;
		}

	}

	public static int getTimeoutSeconds() {
		return timeoutSeconds;
	}

	public static void setSpId(String spId) {
		SdkConfig.spId = spId;
	}

	public static int getLastError() {
		return lastError;
	}

	public  static void setUserId(String userId) {
		SdkConfig.userId = userId;
	}

	public static void setExtraInfo(String extraInfo) {
		SdkConfig.extraInfo = extraInfo;
	}

	public static Context getContext() {
		return mContext;
	}

	/**
	 * Looks up this app's own PackageInfo, and if the lookup throws, the trace is printed and
	 * packageInfo stays null before it is dereferenced.
	 */
	public static String getPackageName() {
		PackageInfo packageInfo = null;
		try {
			packageInfo = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return packageInfo.packageName;
	} 
	
	public static void setChannelCode(String pChannelCode) {
		channelCode = pChannelCode;
	}

	public static void setCpId(String cpId) {
		SdkConfig.cpId = cpId;
	}

	public static String getUserPhone() {
		return userPhone;
	}

	public static String getAppId() {
		return appId;
	}

	public static String getAppKey() {
		return appKey;
	}

    /**
     * Resets the per-flow fields, drops the Context and marks initialized as true, and restores
     * UiMetrics base values through reset, while credentials, cpId, userId, test flags and the
     * lock stay as they were.
     */
    public static void clearState() {
        mContext    = null;
        channelCode = "";
        mode        = 1;
        orderId     = "";
        initialized = true;
        loggedIn    = false;
        reset();
    }

	public static String getOrderId() {
		return orderId;
	}

	public static void initLayout(){
		// Margins and text sizes are scaled in place below, so they must start from base values or
		// repeated calls would compound the scaling.
		reset();

		UiMetrics.init();

		DisplayMetrics dm = new DisplayMetrics();

		WindowManager windowManager = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		// load this device screen info
		display.getMetrics(dm);
		density = dm.density;
	
		SdkConfig.screenHeight	= dm.heightPixels;
		SdkConfig.screenWidth	= dm.widthPixels;
		UiMetrics.layoutWidth= SdkConfig.screenWidth;
		// On low-density screens the left margin starts at 5 instead of 10, before it is scaled.
		if (density < 1.0) {
			UiMetrics.marginLeft = 5;
		}
	
		if(mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// Landscape scales against a 480-px height, for example 800x480 gives scaleFactor 1,
			// titleHeight 39*480/100=187 and buttonHeight 31*480/100=148.
			UiMetrics.scaleFactor	= (float)SdkConfig.screenHeight/480;
			UiMetrics.titleRatio	= 39;
			UiMetrics.titleHeight	= (int)(UiMetrics.titleRatio*SdkConfig.screenHeight/100.0F);


			UiMetrics.buttonRatio	= 31;
			UiMetrics.buttonHeight	= (int)(UiMetrics.buttonRatio*SdkConfig.screenHeight/100.0F);

			// unit is the width as a percentage of 800 px, for example 1280 gives 160, so
			// marginTop 10 becomes 10*160/100=16.
			UiMetrics.unit = SdkConfig.screenWidth*100/800;
			UiMetrics.marginTop = UiMetrics.marginTop * UiMetrics.unit / 100;
			UiMetrics.marginBottom = UiMetrics.marginBottom * UiMetrics.unit / 100;
			UiMetrics.marginLeft   = UiMetrics.marginLeft * UiMetrics.unit / 100;
			UiMetrics.marginRight  = UiMetrics.marginRight  * UiMetrics.unit / 100;

			UiMetrics.landscape = true;
			// Text sizes are rescaled only when density is exactly 1.0, and the medium size
			// follows unit, for example 15*160/100=24.
			if (density == 1.0) {
				UiMetrics.textSizeXLarge *= UiMetrics.scaleFactor;
				UiMetrics.textSizeMedium *= UiMetrics.unit;
				UiMetrics.textSizeMedium /= 100;
				UiMetrics.textSizeSmall  *= UiMetrics.scaleFactor;
			}
		} else {
			// Portrait scales against an 800-px height, for example 480x800 gives scaleFactor 1,
			// titleHeight 336, buttonHeight 280 and unit 100.
			UiMetrics.scaleFactor	 = (float)SdkConfig.screenHeight/800;
			UiMetrics.titleRatio	 = 42;
			UiMetrics.titleHeight	 = (int)(UiMetrics.titleRatio*SdkConfig.screenHeight/100.0F);


			UiMetrics.buttonRatio	 = 35;
			UiMetrics.buttonHeight	 = (int)(UiMetrics.buttonRatio*SdkConfig.screenHeight/100.0F);


			UiMetrics.unit = SdkConfig.screenHeight*100/800;
			UiMetrics.marginTop = UiMetrics.marginTop * UiMetrics.unit / 100;
			UiMetrics.marginBottom = UiMetrics.marginBottom * UiMetrics.unit / 100;
			UiMetrics.marginLeft   = UiMetrics.marginLeft * UiMetrics.unit / 100;
			UiMetrics.marginRight  = UiMetrics.marginRight  * UiMetrics.unit / 100;
			if (density == 1.0) {
				UiMetrics.textSizeXLarge *= UiMetrics.scaleFactor;
				UiMetrics.textSizeMedium *= UiMetrics.unit;
				UiMetrics.textSizeMedium /= 100;
				UiMetrics.textSizeSmall  *= UiMetrics.scaleFactor;
			}


			UiMetrics.landscape = false;
		}
	}

	public static String getSpId() {
		return spId;
	}
	
	public static String getImsi() {
		TelephonyManager mTelephonyMgr;
        // Reads the subscriber id on every call and caches it in imsi, putting a fixed fallback in
        // place of a null or empty value.
        mTelephonyMgr = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
        imsi = mTelephonyMgr.getSubscriberId();
        if (imsi == null || imsi.equals("")) {
        	imsi = "10086";
        }
        Logger.log(0, "MMBillingSDk", "Imsi-->" + imsi);
		return imsi;
	}
	
	public static String getImei() {
		TelephonyManager mTelephonyMgr;
        mTelephonyMgr = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
        imei = mTelephonyMgr.getDeviceId();
        // Logs the raw value before the fallback is applied, so the log can show null.
        Logger.log(0, "MMBillingSDk", "mImei-->" + imei);
        if (imei == null || imei.equals("")) {
        	imei = "10086";
        }
		return imei;
	}

	public static String getUserId() {
		// The test flag overwrites the stored userId itself, so the fixed value remains after the
		// flag is cleared.
		if (getTestFlag()) {
			userId = "99999999";
		}
		return userId;
	}

	/**
	 * Chooses between two fixed ids by useTestEnv.
	 */
	public static String getEnvAppId(){
		if(useTestEnv){
			return "1252013612878427";
		}else{
			return "1065842410";
		}
	}

	/**
	 * Gives the base values that initLayout scales, and titleRatio 1 is replaced there by 39 or
	 * 42.
	 */
	private static void reset() {
		UiMetrics.marginTop    = 10;
		UiMetrics.marginBottom = 10;
		UiMetrics.marginLeft   = 10;
		UiMetrics.marginRight  = 20;
		UiMetrics.titleRatio   = 1;

		UiMetrics.scaleFactor      = 1;
		UiMetrics.textSizeLarge    = 16;
		UiMetrics.textSizeMedium   = 15;
		UiMetrics.textSizeSmall    = 16;
		UiMetrics.textSizeXLarge   = 18;
	}

	public static String getChannelCode() {
		return channelCode;
	}

	public static String getServiceCode() {
		return serviceCode;
	}

	// ATTENTION: You must call this method to release the sdk lock. Otherwise, no lock can be achieved in the future.
	public static synchronized void unlock() {
		// clearState also nulls the Context, so setContext must run again before the next flow.
		locked = false;
		lockId = -1;
		clearState();
	}

	public static DisplayMetrics getDisplayMetrics2() {
		return getContext().getResources().getDisplayMetrics();
	}

	public static Boolean getTestFlag() {
		return testFlag;
	}
	public static void setContext(Context mContext) {
		SdkConfig.mContext = mContext;
	}

	public static String getNoticeText() {
		return "尊敬的用户，欢迎使用中国移动手机话费支付，您的支付请求将通过短信加密方式发送给中国移动支付系统。支付成功后，您可登陆mm.10086.cn或拨打10086查询购买记录。 ";
	}
	/**
	 * Builds <dataDir>/Files/mobile.so and creates the Files directory if it is missing, ignoring
	 * the mkdir result.
	 */
	public static String getSoFilePath() {
		PackageManager manager = mContext.getPackageManager();
		String dataDir = null;
	    try
	    {
	        dataDir = manager.getApplicationInfo(mContext.getPackageName(), 0).dataDir;
	    }
	    catch (NameNotFoundException e)
	    {
	        e.printStackTrace();
	    }
	    String soFilePath = dataDir+"/Files";
	    File f = new File(soFilePath);
	    if (!f.exists()) {
	    	f.mkdir();
	    }
	    return soFilePath + "/mobile.so";
	}
	
	public static String getChannel() {
		return "SMS";
	}
	
	public static String getImplementationVersion() {
		return "";
	}


	/**
	 * Returns the seconds since a fixed reference instant, parsed in the default time zone, in
	 * base 36, for example 100 seconds gives "2S".
	 */
	public static String getTimeToken() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date dateSet = new Date();
		try {
			// If parsing fails, dateSet stays at the current time, so the token comes out near
			// "0".
			dateSet = format.parse("2011-01-01 0:0:0");
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Date dateNow = new Date();
		long dif = dateNow.getTime() - dateSet.getTime();
		return toBase36(dif/1000);
	}
	
	public static String getAppVersionName() {
		PackageInfo packageInfo = null;
		try {
			packageInfo = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		// Like getPackageName, a failed lookup leaves packageInfo null here.
		return packageInfo.versionName;
	}
	
	public static String generateTransactionId() {
		// getUserId runs first so that test mode can substitute its fixed id.
		String userId = getUserId();
		setCpId(getTimeToken());  // Cp ID is the current time token
		// Each id is stripped, parsed as a long and re-encoded in base 36, so userId and orderId
		// must hold numeric strings (their cleared value "" makes parseLong throw), values must
		// fit in a long, and the Context must be set for getImei and getImsi.
		return IdentifyApp.generateTransactionID(getCpId(), toBase36(Long.parseLong(stripNonDigits(userId))), toBase36(Long.parseLong(stripNonDigits(getSpId()))), toBase36(Long.parseLong(stripNonDigits(getOrderId()))), toBase36(Long.parseLong(stripNonDigits(getImei()))), toBase36(Long.parseLong(stripNonDigits(getImsi()))), getAppKey());
	}
}
