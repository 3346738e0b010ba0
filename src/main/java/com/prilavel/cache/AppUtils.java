/*
 * Collects helpers used across the app: text and font measuring, digit localization, asset and
 * bitmap loading, network and package checks, and intents for installing, sharing, rating and
 * downloads. All methods except init and getDeviceId2 are static, and those that read
 * AppState.fontTitle, fontText, dpi, keepScreenOn or subjectStarts depend on
 * AppInitializer.loadSettings having set them. The only instance state is the device id cached by
 * getDeviceId2. The name and version lookups swallow package manager failures and return fixed
 * fallback values.
 */
package com.prilavel.cache;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Paint.FontMetricsInt;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings.Secure;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.prilavel.activity.ManageDownloadActivity;
import com.prilavel.kimia.R;
import com.prilavel.network.NewsDownloader;
import com.prilavel.network.NoConnectionDialog;

import java.io.File;
import java.io.InputStream;

public final class AppUtils
{
	private String deviceId				=	"";
	
	/**
	 * Assumes rootView contains a TextView with id titlePage; if it does not, findViewById returns
	 * null and the next line throws.
	 */
	public static void setTitle(View rootView, String title)
	{
        TextView titleTextView	=	(TextView) rootView.findViewById(R.id.titlePage);
        titleTextView.setTypeface(AppState.fontTitle);
        
        titleTextView.setText(title);
	}
	
	/**
	 * The view must be a TextView or a subclass, otherwise the cast throws ClassCastException.
	 */
	public static void applyFont(View view)
	{
		((TextView)view).setTypeface(AppState.fontText, Typeface.NORMAL);
	}
	
	public AppUtils()
	{
	}
	
	public final void init(Context context)
	{
		if(isNetworkConnected(context))
		{
			NewsDownloader newsDown	=	new NewsDownloader();
			String deviceId		=	this.getDeviceId2(context);
			int versionCode		=	AppUtils.getVersionCode(context);
			String versionCodeStr=	new StringBuilder(String.valueOf(versionCode)).toString();
			String deviceInfo	=	getDeviceInfo();
			String serial		=	getSerial();
		}
	}
	
	/**
	 * read file from assets; the first byte is a key that is subtracted
	 * from that many of the following bytes
	 * 
	 * @param fileName name of file in assets
	 * @return an array of bytes if read correctly
	 */
	private static byte[] readAssetBytes(Context context, String fileName)
	{
		byte[] outData	=	null;
		byte[] key		=	new byte[1];
		InputStream in	=	null;
		
		try
		{
			in	=	context.getAssets().open(fileName);
			if(in != null)
			{
				// available() is taken as the whole remaining size, minus the single key byte read
				// next.
				byte[] data	=	new byte[in.available() - 1];
				in.read(key);
				in.read(data, 0, data.length);
				in.close();
				
				// key[0] is a signed byte, so a negative key skips the loop, and a key larger than
				// data.length throws inside the try, making the method return null.
				for(int i = 0; i < key[0]; i++)
				{
					data[i]	-=	key[0];
				}
				outData	=	data;
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			
			try
			{
				in.close();
			} 
			catch (Exception ex1)
			{
				ex1.printStackTrace();
			}
		}
		
		return outData;
	}
	
	/**
	 * read the named asset as a Bitmap
	 * 
	 * @param context context of callerActivity
	 * @param name name of asset
	 * @return a Bitmap from named asset
	 */
	public static Bitmap loadBitmapAsset(Context context, String name)
	{
		// A null array from readAssetBytes makes bmpBytes.length throw; that is caught and null is
		// returned, as it also is when the bytes do not decode to an image.
		Bitmap bmp	=	null;
		try
		{
			byte[] bmpBytes	=	readAssetBytes(context, name);
			bmp				=	BitmapFactory.decodeByteArray(bmpBytes, 0, bmpBytes.length);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		
		return bmp;
	}
	
	public static int toUnsigned(short value)
	{
		// Maps a signed 16-bit value to 0..65535 by adding 65536 to negatives, e.g. -1 becomes
		// 65535 and -32768 becomes 32768; non-negative values pass through unchanged.
		int outValue	=	value;
		
		if(outValue < 0)
			outValue	=	outValue + Math.abs(Short.MIN_VALUE)*2;
		
		return outValue;
	}
	
	public static int[] getImageSize(Context context, int resId)
	{
		int[] result				=	new int[2];
		BitmapFactory.Options opt	=	new BitmapFactory.Options();
		// The returned width and height are scaled for the density stored by loadSettings, not the
		// resource's own density folder.
		opt.inTargetDensity			=	AppState.dpi;
		
		Bitmap bitmapFix			=	BitmapFactory.decodeResource(context.getResources(), resId, opt);
		result[0]					=	bitmapFix.getWidth();
		result[1]					=	bitmapFix.getHeight();
		
		return result;
	}
	
	public static int getTextHeight(Paint paint)
	{
		// top is negative and bottom positive, so this equals bottom minus top: top -20 and bottom
		// 5 give 25.
		FontMetricsInt fm	=	paint.getFontMetricsInt();
		
		return Math.abs(fm.top - fm.bottom);
	}
	
	public static int getHalfTextHeight(Paint paint)
	{					
		// The cast truncates the float height before the integer division: descent 5.5 and ascent
		// -20.3 give 25.8, then 25, then 12.
		return (int) (paint.getFontMetrics().descent - paint.getFontMetrics().ascent) / 2;
	}
	
	public static String toPersianDigits(String in)
	{
		char[] charSet		=	in.toCharArray();
		String outString	=	"";
		
		for(Character dig : charSet)
		{
			// 1776 is the code of the Extended Arabic-Indic digit zero
			String str	=	(dig >= '0' && dig < ':') ? Character.valueOf((char) (dig + 1776 - '0')).toString() : dig.toString();
			outString	+=	str;
		}
		return outString;
	}
	
	public static void setKeepScreenOn(Window window)
	{
		if(AppState.keepScreenOn)
			window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		else
			window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	
	/**
	 * localization digits from 0 to 9 to other language(like Persian)
	 */
	public static String localizeDigits(String in, Context context)
	{
		// Each digit's numeric value indexes this array, so it needs entries 0 through 9;
		// Character.isDigit also accepts non-ASCII digits, which parseInt maps to the same 0 to 9
		// values.
		String[] numbers	=	context.getResources().getStringArray(R.array.persianDigits);
		
		StringBuilder out	=	new StringBuilder();
		for (char ch : in.toCharArray())
		{
			if(Character.isDigit(ch))
			{
				out.append(numbers[Integer.parseInt(""+ch)]);
			}
			else
			{
				out.append(ch);
			}
		}

		return out.toString();
	}
	
	public static String getAppName(Context context)
	{
		PackageManager packageManager	=	context.getPackageManager();
		// Returned unchanged if the label lookup throws.
		String appName					=	"mth_app";
		
		try
		{
			appName	=	packageManager.getApplicationLabel(packageManager.getApplicationInfo(context.getPackageName(), 0)).toString();
		}
		catch (Exception e)
		{}
		
		return appName;
	}
	
	public static boolean isNetworkConnected(Context context)
	{
		boolean opp					=	false;
		ConnectivityManager connMgr	=	(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		NetworkInfo mobileNetwork	=	connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiNetwork		=	connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		
		// Wi-Fi is checked first, then mobile; only these two types count, and only the CONNECTED
		// state, so a network still connecting returns false.
		if(wifiNetwork != null && wifiNetwork.getState() == State.CONNECTED)
			opp	=	true;
		else
			if(mobileNetwork != null && mobileNetwork.getState() == State.CONNECTED)
				opp	=	true;
		
		return opp;
	}
	
	/**
	 * start install apk application
	 * 
	 * @param filePath path of file intended to install
	 */
	public static void installApk(Context context, String filePath)
	{
		Intent intent	=	new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
		// NEW_TASK lets this start from a non-Activity context.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	public static String getVersionName(Context context)
	{
		String versionName	=	"2.0";
		
		try
		{
			versionName	=	context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		}
		catch (Exception ex)
		{}
		
		return versionName;
	}
	
	public static int getVersionCode(Context context)
	{
		int versionCode	=	1;
		
		try
		{
			versionCode	=	context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		}
		catch (Exception ex)
		{}
		
		return versionCode;
	}
	
	public String getDeviceId2(Context context)
	{
		// deviceId caches the last result, and the lookups run again on each call whose cached
		// value is not all digits. The chain tries the telephony id, then the Android id, then the
		// Wi-Fi MAC, stopping at the first that is all digits, or returning the MAC result if none
		// is.
		if(isNotNumeric(deviceId))
		{
			TelephonyManager manager	=	(TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			deviceId	=	manager.getDeviceId();
			
			if(isNotNumeric(deviceId))
				deviceId	=	getAndroidId(context);
			
			if(isNotNumeric(deviceId))
				deviceId	=	getMacAddress2(context);
		}
		
		return deviceId;
	}
	
	private static boolean isNotNumeric(String str)
	{
		boolean temp	=	false;
		
		// Null, empty and the text "null" in any letter case count as not numeric; otherwise one
		// non-digit is enough, so "12a4" is not numeric and "1234" is.
		if(str == null || str.length() == 0 || str.equalsIgnoreCase("null"))
			temp	=	true;
		else
		{
			boolean allDigits	=	true;
			for(int i = 0; i < str.length(); i++)
			{
				if(!Character.isDigit(str.codePointAt(i)))
				{
					allDigits	=	false;
					break;
				}
			}
			temp	=	!allDigits;
		}
		
		return temp;
	}
	
	public static String getAndroidId(Context context)
	{
		String androidId	=	Secure.getString(context.getContentResolver(), Secure.ANDROID_ID);
		System.out.println(" ------------ androidid ----------------- : " + androidId);
		
		return androidId;
	}
	
	public static String getMacAddress2(Context context)
	{
		WifiManager wifiManager	= (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wInfo			= wifiManager.getConnectionInfo();
		
		return wInfo.getMacAddress();
	}
	
	public static String getDeviceInfo()
	{
		// Fields are joined with "##", giving brand##model##Android Version release.
		String deviceInfo	=	Build.BRAND + "##" + Build.MODEL;
		deviceInfo			+=	"##Android Version " + android.os.Build.VERSION.RELEASE;
		
		return deviceInfo;
	}
	
	/**
	 * @param v view to render with a software layer
	 */
	@SuppressLint("NewApi")
	public static void useSoftwareLayer(View v)
	{
		// setLayerType exists from Honeycomb on; older versions are left unchanged.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			v.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}
	
	/**
	 * @param context application context for get pm
	 * @param packageName package name to check
	 * @return true if package with packageName is installed on device otherwise false
	 */
	public static boolean isPackageInstalled(Context context, String packageName)
	{
		PackageManager pm	=	context.getPackageManager();
		boolean installed	=	false;
		
		try
		{
			// Only NameNotFoundException means not installed; any other exception propagates to
			// the caller.
			pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			installed		=	true;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			installed	=	false;
		}
		
		return installed;
	}
	
	/**
	 * @return true when app start correctly otherwise false
	 */
	public static boolean launchPackage(Context context, String packageName)
	{
		PackageManager pm	=	context.getPackageManager();
		boolean success		=	false;
		
		try
		{
			context.startActivity(pm.getLaunchIntentForPackage(packageName));
			success	=	true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			success	=	false;
		}
		
		return success;
	}
	
	public static int getPackageVersionCode(Context context, String package_name)
	{
		// Returns 1 when package_name is not installed or cannot be read, the same value a real
		// versionCode of 1 would give.
		int versionCode	=	1;
		
		try
		{
			versionCode	=	context.getPackageManager().getPackageInfo(package_name, 0).versionCode;
		}
		catch (Exception ex)
		{}
	
		return versionCode;
	}
	
	/**
	 * 
	 * @param context for getApp Context
	 * @return boolean value that true if bazaar is installed
	 */
	public static boolean isBazaarInstalled(Context context)
	{
		final String cafeBazaarIntent	=	"com.farsitel.bazaar";
		return isPackageInstalled(context, cafeBazaarIntent);
	}
	
	/**
	 * this method check bazaar existence and open its self page on bazaar
	 * for rating and open the market page for rating,if bazaar 
	 * is not installed
	 */
	public static void rateApp(Context context)
	{
		final String cafeBazaarIntent	=	"com.farsitel.bazaar";
		boolean isIntentBazaar			=	isPackageInstalled(context, cafeBazaarIntent);
		
		if(isIntentBazaar)
		{
			Intent bazaarIntent	=	new Intent(Intent.ACTION_VIEW, Uri.parse("bazaar://details?id=" + context.getPackageName()));
			bazaarIntent.setAction(Intent.ACTION_EDIT);
			context.startActivity(bazaarIntent);
		}
		else
		{
			Uri uri		=	Uri.parse("market://details?id=" + context.getPackageName());
			context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
		}
	}
	
	public static void shareText(Context context, String text)
	{
		Intent sendIntent	=	new Intent(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		sendIntent.putExtra(Intent.EXTRA_TEXT, text);
		sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(sendIntent);
	}
	
	public static void showDialog(Context context) 
	{
		NoConnectionDialog nc	=	new NoConnectionDialog ();
		nc.init(context, 2);
		nc.show();
	}
	
	//split string includes numbers separated by "~~" to int array
	public static int[] parseIntList(String inStr)
	{
		// For example "3~~7~~12" gives {3, 7, 12}; an empty string splits into one empty token and
		// parseInt throws NumberFormatException, as it does for any non-number token.
		String[] tempStrArray	=	inStr.split("~~"); 
		int[] outArray			=	new int[tempStrArray.length];
		
		for(int i = 0; i < outArray.length; i++)
		{
			outArray[i]	=	Integer.parseInt(tempStrArray[i]);
		}
		
		return outArray;
	}
	
	public static String getAppFolder(Context context)
	{
		// Unlike AppState.appFolderName, any '/' in the label is kept here.
		return "mth_app" + File.separator + getAppName(context);
	}
	
	@SuppressLint("NewApi")
	public static String getSerial()
	{
		// Below API 9 Build.SERIAL is not read and "~#" is returned.
		String serial	=	"~#";
		
		if(Build.VERSION.SDK_INT >= 9)
		{
			serial	=	android.os.Build.SERIAL;
		}
		
		return serial;
	}
	
	/**
	 * @return external Storage Directory absolute path if has external storage otherwise null
	 */
	public static String getExternalStoragePath()
	{
		String externalStoragePath	=	null;
		
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			File externalStorage	=	Environment.getExternalStorageDirectory();
			externalStoragePath		=	externalStorage.getAbsolutePath();
		}
		
		return externalStoragePath;
	}
	
	//return name of fehrestPosition
	public static String getFehrestName(Context context, int fehrestPosition)
	{
		String[] list	=	context.getResources().getStringArray(R.array.fehrestNames);
		
		// subjectStarts[1] and [2] are the first positions of the second and third sections and
		// must be ascending. Positions in the first section are appended unchanged; later ones are
		// renumbered from 1, e.g. with subjectStarts[1] = 10, position 12 gives list[1] + 3.
		if(fehrestPosition < AppState.subjectStarts[1])
			return list[0] + fehrestPosition;
		
		if(fehrestPosition < AppState.subjectStarts[2])
			return list[1] + (fehrestPosition - AppState.subjectStarts[1] + 1);
		
		return list[2] + (fehrestPosition - AppState.subjectStarts[2] + 1);
	}
	
	public static Intent createDownloadIntent(Context context, int type, int id)
	{
		// ManageDownloadActivity receives the extras "call" (always true), "idContent" and
		// "dl_type".
		Intent intent	=	new Intent(context, ManageDownloadActivity.class);
		intent.putExtra("call", true);
		intent.putExtra("idContent", id);
		intent.putExtra("dl_type", type);
		
		return intent;
	}
}
