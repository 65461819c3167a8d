package com.alnevo.android;

import android.app.Application;
import android.net.Uri;
import android.widget.Toast;

import org.json.JSONObject;

/**
 * AlneVo
 * The application: holds the service addresses and the state that the screens share
 */
public class AlneVo extends Application {
	public static String AdProxyUrl = "https://www.adsite.example/adsite/servlet/AdProxy";
	public static String SessionUrl = "https://www.adsite.example/adsite/session";
	public static String AuthUrl = "https://www.adsite.example/adsite/login";
	public static String SavedAdsUrl = "https://www.adsite.example/adsite/servlet/SavedAds";
	public static String NewAccountUrl = "https://www.adsite.example/adsite/register";
	public static String AdSearchUrl = "http://www.classifieds.example/search/servlet/AdSearchServlet";
	public static String AppInfoUrl = "http://www.papers.example/ads/servlet/AppInfoServlet";
	public static String BaseUrl = "http://www.classifieds.example";
	public static String BaseImageUrl = "/images/ads/";
	public static String ServiceDomain = "adsite.example";
	public static String devKey = "a1c9f3e7b5d24680";
	// The default preferences file, where the secure credentials are kept
	public static String PREFS_NAME = "com.alnevo.android_preferences";
	public static String PREFERENCES_STORE = "com.alnevo.android.crv";

	// Run versions: a newer number here makes CurrentRunVersion move the stored value to secure form
	public static String actionA = "ccUsername";
	public static String actionB = "ccPassword";
	public static String crvSet = "{\"ccUsername\":1,\"ccPassword\":1}";
	public static JSONObject crvJSON;
	public static CurrentRunVersion crv;
	public static int EulaVersion = 1;
	public static int Eula2Version = 1;

	// Search
	public static int Size = 20;
	public static int Page = 0;
	public static int Detailed = 1;
	public static int Archive = 0;
	public static String Format = "JSON";
	public static String SiteId = "1";
	public static String Keywords = "";
	public static String Zipcode = "";
	public static String SearchRadius = "";
	public static String Dmaid = "";
	public static String Dmaname = "";
	public static String Catid = "";
	public static String[] categories;
	public static Integer currentCategoryId;
	public static int currentAdCount = 0;

	// Chosen ad
	public static String currentPrimaryAdId, currentAdText, currentAdImages, currentAdImageFull,
		currentAdImageList, currentAdEmail, currentAdUrl;

	// User and session
	public static String username, password, cfid, cftoken, custid, firstname, lastname, phone,
		address, city, state, zip, sessionstatus, message, response;
	public static boolean rememberLogin = false;
	public static JSONObject jsonUserInfo;
	public static CookieManager cm;

	// Ad being placed and its image
	public static MobileAd ma;
	public static String configMobileAd;
	public static Image ic;
	public static Uri outputFileUri, selectedImageUri;
	public static String baseName, selectedImage, selectedImagePath;

	public static Toast uToast;

	@Override
	public void onCreate() {
		super.onCreate();
		// The one cookie store of every screen, however the app is started
		cm = new CookieManager();
	}
}
