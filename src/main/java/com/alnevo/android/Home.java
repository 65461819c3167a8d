/*
 * Runs the start screen. onCreate builds the shared objects in AlneVo, warns when neither a mobile
 * nor a Wi-Fi link is connected, restores or saves the mobile ad JSON, moves the username and
 * password between the default preferences and SecureCC, resets the EULA flags and wires three
 * buttons. GetNewAd asks AlneVo.AdProxyUrl for a new ad on a background thread through
 * ServiceRequest, and feeds the reply into AlneVo.ma and the preferences. onResume, which runs
 * after onCreate, checks the ad id again and labels the visit button Login or Logout from cfid and
 * cftoken. Logout clears the session values and the ad, then restarts this screen.
 */
package com.alnevo.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.Button;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

public class Home extends Activity {
	public Button buttonSearch,buttonPlace,buttonVisit;
	/**
	 * Set in onCreate; static, so every instance of this screen shares it.
	 */
	private static AlneVo appState;
	/**
	 * The application's default preferences, set in onCreate and used by GetNewAd on its thread,
	 * by the logout handler and by clearAd.
	 */
	private static SharedPreferences settings;
	public static String storedMobileAd,configMobileAd;
	public String lastUsed;
	/**
	 * Passed as the first argument to every SecureCC call in this class.
	 */
	private String ccSaltNPeppa = AlneVo.devKey; 
	private String configUsername,storedUsername,configPassword,storedPassword;
	/**
	 * Static, so a request that is still running is seen by later calls, including calls from a
	 * new instance of the screen.
	 */
	private static Thread newAdThread;
	
    @Override public void onResume() {
       super.onResume();
       
		// Clears the shared search keywords each time this screen comes back into view.
		AlneVo.Keywords = "";
		
		if (AlneVo.ma.equals(null))
		{
			AlneVo.ma = new MobileAd();
			GetNewAd();
		}
		
		// An ad id that holds any letter or has fewer than four characters triggers a new ad
		// request; for example "A12" and "123" both trigger one, while "10452" does not.
		if (AlneVo.ma.getadID().matches(".*[a-zA-Z].*")||AlneVo.ma.getadID().length() < 4)
		{
			GetNewAd();
		}
		
		// The logout label needs both session values set. buttonVisit is assigned at the end of
		// onCreate, which runs before onResume.
		if (AlneVo.cfid != null && AlneVo.cftoken != null)
		{
			buttonVisit.setText(R.string.lbl_logout);
		}
		else {
			buttonVisit.setText(R.string.lbl_login);
		}
    }
    
	@Override
	public void onStop() {
	    // Deletes each entry directly inside the app's cache folder on external storage whenever
	    // the screen stops; File.delete leaves a folder that still has contents.
	    super.onStop();
	    
	    // Remove image cache
	    String path = Environment.getExternalStorageDirectory().toString() 
	    + "/Android/data/com.alnevo.android/cache/";
	    
	    File newpath = new File(path);
	    
	    String[] cacheFiles;
	    cacheFiles=newpath.list();
	    
	    // list returns null when the folder does not exist or cannot be read, and then nothing is
	    // deleted.
	    if (cacheFiles != null)
	    {
		    for(int i=0; i<cacheFiles.length; i++) {
		            File deleteFile=new File(path, cacheFiles[i]);
		            deleteFile.delete();
		    }
	    }
	}
	
    public boolean isNetworkOnline() {
        boolean status=false;
        try{
        	ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	        // Reports online when the mobile network is connected, or else when Wi-Fi is; other
	        // network types count as offline, and an exception returns false.
	        NetworkInfo netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
	        if (netInfo != null && netInfo.getState()==NetworkInfo.State.CONNECTED) {
	            status = true;
	        }
	        else {
	            netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	            if(netInfo!=null && netInfo.getState()==NetworkInfo.State.CONNECTED)
	                status = true;
	        }
        }catch(Exception e){
            e.printStackTrace();
            return false;
        }
        return status;

    }
      
	@Override
    public void onCreate(Bundle savedInstanceState) {
		
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        
        // The cast needs AlneVo to be the application class named in the manifest.
        appState = (AlneVo) getApplicationContext();
        settings = PreferenceManager.getDefaultSharedPreferences(appState);
        
        // The cookie manager, ad and image objects in AlneVo are built only when missing, so a new
        // instance of this screen keeps the existing ones.
        if (AlneVo.cm == null) {
        	AlneVo.cm = new CookieManager();
        }
        
        if (AlneVo.ma == null)
        {
			AlneVo.ma = new MobileAd();
        }
        
		// The dialog cannot be cancelled and closes the screen on OK; the rest of onCreate still
		// runs while it shows.
		if (!isNetworkOnline()) {
        	AlertDialog.Builder builder = new AlertDialog.Builder(this);
        	builder.setMessage("Please connect to the Internet and restart application.")
        	.setCancelable(false)
        	.setPositiveButton("OK", new DialogInterface.OnClickListener() {
        		public void onClick(DialogInterface dialog, int id) {
        			Home.this.finish();
        		}
        	});
        	
        	AlertDialog alert = builder.create();
        	alert.show();
        }
		
		// Same ad id test as in onResume; GetNewAd skips the request when one started earlier is
		// still running.
		if (AlneVo.ma.getadID().matches(".*[a-zA-Z].*")||AlneVo.ma.getadID().length() < 4)
		{
			GetNewAd();
		}
		
		if (AlneVo.ic == null)
        {
			AlneVo.ic = new Image();
        }
		
		// configMobileAd is the ad JSON held in AlneVo, and storedMobileAd is the copy in
		// preferences, which is null when none was saved.
		configMobileAd = AlneVo.configMobileAd;
		storedMobileAd = settings.getString("storedMobileAd", null);	// From storage

		if (configMobileAd != null || storedMobileAd != null)
		{
			// Only the stored copy exists, so it is parsed into AlneVo.ma; a parse failure is
			// printed and the screen goes on.
			if (configMobileAd == null && storedMobileAd != null)
			{
				// MobileAd is from storage
				try {
					configMobileAd = storedMobileAd;
					AlneVo.ma.fromJSONString(storedMobileAd);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			else if (configMobileAd != null && storedMobileAd != null)
			{
				// MobileAd was received from server and should be stored
				storedMobileAd = configMobileAd;
				// When only the in-memory ad exists, neither branch runs and nothing is saved
				// here; GetNewAd saves its own replies.
				settings.edit().putString("storedMobileAd",configMobileAd).commit();
			}
		}
		
		
		// Get the username, if defined
		configUsername = AlneVo.username;
		configPassword = AlneVo.password;
		
		// Get the storedUsername
		storedUsername = settings.getString("Username", "");
		// getString falls back to "" when a key is absent, so both plain copies are non-null after
		// these reads.
		storedPassword = settings.getString("Password", "");
		
		// USERNAME
		if (configUsername == null && storedUsername == null)
		{
			configUsername = "";
			storedUsername = "";
		}
		else if (configUsername == null && storedUsername != null)
		{
			// A non-empty plain username means one was saved, so the working username is read back
			// through SecureCC.
			if (!storedUsername.equals(""))
			{
				configUsername = SecureCC.secureGet(ccSaltNPeppa, "Username", Home.this);
				AlneVo.username = configUsername;
			}
			else
			{
				configUsername = "";
				storedUsername = "";
			}
		}
		else if (configUsername != null && storedUsername != null)
		{
			// A username already held in AlneVo is written through SecureCC.
			SecureCC.secureSet(ccSaltNPeppa, "Username", configUsername, Home.this);	
	    }
		
		// PASSWORD
		if (configPassword == null && storedPassword == null)
		{
			configPassword = "";
			storedPassword = "";
			
		}
		else if (configPassword == null && storedPassword != null)
		{
			// Unlike the username branch, this one reads the password through SecureCC even when
			// the plain copy is empty.
			configPassword = SecureCC.secureGet(ccSaltNPeppa, "Password", Home.this);
			AlneVo.password = configPassword;

		}
		else if (configPassword != null && storedPassword != null)
		{
			SecureCC.secureSet(ccSaltNPeppa, "Password", configPassword, Home.this);
		}
		
		try {
			// The run version JSON is parsed before CurrentRunVersion is built. Any exception here
			// is caught and dropped, which leaves AlneVo.crv as it was.
			AlneVo.crvJSON = new JSONObject(AlneVo.crvSet);	
			AlneVo.crv = new CurrentRunVersion ();
		}
		catch (Exception e) {
			
		}
		
		// A plain username containing an @ sign is copied, together with its password, into
		// SecureCC. In both branches the working username and password end up as what secureGet
		// returns.
		if (storedUsername.contains("@"))
		{
			// Migrate data from prefs to secure storage
			SecureCC.secureSet(ccSaltNPeppa, "Username", storedUsername, Home.this); 
			SecureCC.secureSet(ccSaltNPeppa, "Password", storedPassword, Home.this);
			
			// Read username and password back from secure storage for working
			configUsername = SecureCC.secureGet(ccSaltNPeppa, "Username", Home.this); 
			configPassword = SecureCC.secureGet(ccSaltNPeppa, "Password", Home.this); 
			
			AlneVo.username = configUsername;
			AlneVo.password = configPassword;
		}
		else {

			configUsername = SecureCC.secureGet(ccSaltNPeppa, "Username", Home.this); 
			configPassword = SecureCC.secureGet(ccSaltNPeppa, "Password", Home.this);
			
			AlneVo.username = configUsername;
			AlneVo.password = configPassword;
		}
		
		try {
			// checkEula runs first, so any flags it clears are already committed when Eula.show
			// and Eula2.show run.
			checkEula();
			Eula.show(this);
			Eula2.show(this);
		}
        catch (Exception e)
        {
        	e.printStackTrace();
        }
        
     // Watch for button clicks.
        buttonSearch = (Button)findViewById(R.id.search);
        buttonSearch.setOnClickListener(mSearchClickListener);
        
        buttonPlace = (Button)findViewById(R.id.place);
        buttonPlace.setOnClickListener(mPlaceClickListener);
        
        buttonVisit = (Button)findViewById(R.id.usercontrol);
        buttonVisit.setOnClickListener(mVisitClickListener);
        
    }
 
    public void checkEula() {
    	
	    int newEulaVersion = AlneVo.EulaVersion;
	    int newEula2Version = AlneVo.Eula2Version;
	    String PREFERENCE_EULA_ACCEPTED = "eula.accepted";
	    String PREFERENCE_EULA_ACCEPTED_VERSION = "eula.accepted.version";
	    String PREFERENCES_EULA = "eula";
	    String PREFERENCE_EULA2_ACCEPTED = "eula2.accepted";
	    String PREFERENCE_EULA2_ACCEPTED_VERSION = "eula2.accepted.version";
	    
	    try {
	        
	        SharedPreferences preferences = getSharedPreferences(PREFERENCES_EULA, MODE_PRIVATE);
	        
	        int currentEulaVersion = preferences.getInt(PREFERENCE_EULA_ACCEPTED_VERSION, 0);
	        int currentEula2Version = preferences.getInt(PREFERENCE_EULA2_ACCEPTED_VERSION, 0);
	        
	        // Each stored accepted version defaults to 0. When it differs from the version in
	        // AlneVo, for example a stored 2 against a current 3, the matching accepted flag is
	        // set to false. The stored version numbers are not changed here.
	        if (currentEulaVersion != newEulaVersion) {
	            SharedPreferences.Editor editor = preferences.edit();
	            editor.putBoolean(PREFERENCE_EULA_ACCEPTED, false);
	            editor.commit();
	        }
	        
	        if (currentEula2Version != newEula2Version) {
	            SharedPreferences.Editor editor = preferences.edit();
	            editor.putBoolean(PREFERENCE_EULA2_ACCEPTED, false);
	            editor.commit();
	        }
	    }
	    catch (Exception e) {
	        
	    }
	}
    
    private void GetNewAd(){
		// The AdProxy is asked on a thread, as the main thread may not use the network. onResume
		// follows onCreate before the answer is in, so a request already under way is not repeated.
		if (newAdThread != null && newAdThread.isAlive())
			return;
		newAdThread = new Thread(null, new Runnable() {
			public void run() {
		try {
			// The query asks the proxy to insert a new ad: adID is empty, and update carries this
			// JSON in URL-encoded form.
			String jsonNewAd = "{\"text\":null," +
					"\"business\":false," +
					"\"type\":8," +
					"\"enteredBy\":\"android app\"}";
			String adproxyQuery = "?action=insert"+
				"&adID="+
				"&railoMode=false"+
				"&update="+URLEncoder.encode(jsonNewAd);
			String MobileAdResponse =
				ServiceRequest(AlneVo.AdProxyUrl + adproxyQuery,0,0);
			// A reply other than 200 reaches here as an empty string.
			configMobileAd = MobileAdResponse;
			storedMobileAd = MobileAdResponse;
			
			if (!configMobileAd.equals(null))	
				AlneVo.configMobileAd = configMobileAd;
			else
				Log.d("AMCLASS","GetNewAd  :  configMobileAd = null");
				
			if (!storedMobileAd.equals(null))
				settings.edit().putString("storedMobileAd",storedMobileAd).commit();
			else
				Log.d("AMCLASS","GetNewAd  :  storedMobileAd = null");
				
			// The reply is parsed into the shared AlneVo.ma, and its ad id becomes
			// AlneVo.baseName; all of this runs on the background thread.
			AlneVo.ma.fromJSONString(MobileAdResponse);
			AlneVo.baseName = AlneVo.ma.getadID();
		}
		catch (Exception e)
        {
        	e.printStackTrace();
        }
			}
		}, "BackgroundServiceThread");
		newAdThread.start();
    }
    
	private String ServiceRequest(String sURL, int cTimeout, int rTimeout)
		throws Exception
	{
		HttpURLConnection requestConn;
		// Sends a GET to sURL with form and XMLHttpRequest headers and the cookies from AlneVo.cm,
		// then returns the body.
		int connectTimeout = 6000;
		int readTimeout = 10000;
		BufferedReader input;
		StringBuilder serviceresponse = new StringBuilder();
		String strLine;
	
		// Timeout for making initial connection defaults to 6 seconds
		if (cTimeout > 0)
			connectTimeout = cTimeout;
		// Timeout for waiting after a successful connection for either a response or new data defaults to 10 seconds
		if (rTimeout > 0)
			readTimeout = rTimeout;
	
		URL url = new URL(sURL);
		requestConn = (HttpURLConnection) url.openConnection();
		requestConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		requestConn.setRequestProperty("X-Requested-With", "XMLHttpRequest");
		requestConn.setConnectTimeout(connectTimeout);
		requestConn.setReadTimeout(readTimeout);
		
		// Cookies must be set before getResponseCode, which opens the connection and sends the
		// request.
		AlneVo.cm.setCookies(requestConn);
		
		// Any other status shows the failure alert on the UI thread, since this method runs on a
		// background thread, and an empty string is returned.
		if (requestConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
			// Read response if HTTP_OK (200)
			input = new BufferedReader(new InputStreamReader(requestConn.getInputStream()),8192);
			// readLine drops line endings, so a body with the lines a and b comes back as "ab".
			while((strLine=input.readLine()) != null)
				serviceresponse.append(strLine);
			input.close();
		} else
			runOnUiThread(new Runnable() { public void run() { connectionFailureAlert(); } });
		requestConn.disconnect();
		return serviceresponse.toString(); 
	}
	
	public void connectionFailureAlert() {
		// Shows a notice that cannot be cancelled; its OK button only closes it.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Could not reach servers. Check Internet connection.")
		.setCancelable(false)
		.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
			}
		});
		AlertDialog alert = builder.create();
		alert.show();

	}
	
	void showToast(String text)
	{
		// One Toast is kept in AlneVo and reused; later calls change its text and duration and
		// show it again.
		if (AlneVo.uToast == null) {
			AlneVo.uToast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT);
		}
		AlneVo.uToast.setText(text);
		AlneVo.uToast.setDuration(Toast.LENGTH_SHORT);
		AlneVo.uToast.show();
	}

	public void connectionResponseAlert(String message, final String action) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message)
		.setCancelable(false)
		.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// Only an action of HOME, in any letter case, closes the screen when OK is tapped.
				if (action.equalsIgnoreCase("HOME"))
				{
					finish();
				}
			}
		});
		AlertDialog alert = builder.create();
		alert.show();

	}
    
    private OnLongClickListener mSearchLongClickListener = new OnLongClickListener()
    {
      public boolean onLongClick(View v) {
        return true;
      }
    };
    
    private OnClickListener mSearchClickListener = new OnClickListener() {
        public void onClick(View v) {
        	Intent i = new Intent(Home.this, Search.class);
        	startActivity(i);
        }
    };
    
    private OnClickListener mPlaceClickListener = new OnClickListener() {
        public void onClick(View v) {
        	Intent i = new Intent(Home.this, PlaceAdS1.class);
         	startActivity(i);
        }
    };
         
    private OnClickListener mVisitClickListener = new OnClickListener() {
        /**
         * Opens the login screen, or logs out and clears the stored user session and ad.
         */
        public void onClick(View v) {
        	// The label is compared with the literals Login and Logout, so the lbl_login and
        	// lbl_logout strings must read exactly that; any other text does nothing.
        	if (((Button) v).getText().toString().equals("Login"))
        	{
        		Intent i = new Intent(Home.this, LoginControl.class);
        		// Request code 1 marks the login result for onActivityResult.
        		startActivityForResult(i,1);
        	}
        	else if (((Button) v).getText().toString().equals("Logout"))
        	{
        		configUsername = "";
        		configPassword = "";
        		
        		storedUsername = "";
        		storedPassword = "";
		
		 		AlneVo.username = "";
		 		// Each cleared value is committed to the default preferences one key at a time;
		 		// putString with null removes the key.
		 		settings.edit().putString("Username",AlneVo.username).commit();
		 		AlneVo.password = "";
		 		settings.edit().putString("Password",AlneVo.password).commit();
		 	
		 		AlneVo.cfid = null;
		 		settings.edit().putString("cfid",AlneVo.cfid).commit();
		 		AlneVo.cftoken = null;
		 		settings.edit().putString("cftoken",AlneVo.cftoken).commit();
		 		AlneVo.custid = null;
		 		settings.edit().putString("custid",AlneVo.custid).commit();
		 		AlneVo.firstname = null;
		 		settings.edit().putString("firstname",AlneVo.firstname).commit();
		 		AlneVo.lastname = null;
		 		settings.edit().putString("lastname",AlneVo.lastname).commit();
		 		AlneVo.phone = null;
		 		settings.edit().putString("phone",AlneVo.phone).commit();
		 		AlneVo.address = null;
		 		settings.edit().putString("address",AlneVo.address).commit();
		 		AlneVo.city = null;
		 		settings.edit().putString("city",AlneVo.city).commit();
		 		AlneVo.state = null;
		 		settings.edit().putString("state",AlneVo.state).commit();
		 		AlneVo.zip = null;
		 		settings.edit().putString("zip",AlneVo.zip).commit();
		 		AlneVo.sessionstatus = null;
		 		settings.edit().putString("sessionstatus",AlneVo.sessionstatus).commit();
		 		AlneVo.message = null;
		 		settings.edit().putString("message",AlneVo.message).commit();
		 		AlneVo.response = null;
		 		settings.edit().putString("response",AlneVo.response).commit();
		 		AlneVo.jsonUserInfo = null;
		 		settings.edit().putString("jsonUserInfo",null).commit();
      		
			// clearAd resets the saved ad fields and starts a request for a new ad.
			clearAd();
		
			// Restarting with the same intent rebuilds the screen, and since cfid and cftoken are
			// now null, onResume shows the login label.
			Intent i = getIntent();
	 		finish();         		
	 		startActivity(i);
        }
		}
	};
	
	@Override protected void onActivityResult(int requestCode, int resultCode,  
            Intent data) { 
		
		// Only RESULT_OK with request code 1 is examined; the login extras are trimmed and
		// compared, but no branch acts on them.
		switch(resultCode) { 
		case (RESULT_OK) : 
			switch(requestCode) {
				case 1:
					if(data != null) {
						String userCFSessionStatus = data.getStringExtra("userCFSessionStatus").trim();
						String userResponse = data.getStringExtra("userResponse").trim();
						
						if (userCFSessionStatus.equalsIgnoreCase("success")) {
							// Success
							
							if (userResponse.equalsIgnoreCase("SUCCESS")) {
								// User has logged in - default action will happen
							}
						}
					}
					return;
				default:
					return;
			} 
		default:
			break;
		} 
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.menu, menu);
	    return true;
	} 
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// Each choice records its name under lastUsed in the default preferences before opening
		// its screen. Home only records its name, and true is returned for every item.
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(appState);
	    // Handle item selection
	    switch (item.getItemId()) {
	    case R.id.icon_home:
	    	
	    	lastUsed = "Home";
	     	settings.edit().putString("lastUsed",lastUsed).commit();
	    	
	    	break;
	    	
	    case R.id.icon_search:
	    	
	     	lastUsed = "Search";
	     	settings.edit().putString("lastUsed",lastUsed).commit();
	    	
	    	Intent iSearch = new Intent(this, Search.class);
	    	startActivity(iSearch);
	    	break;
	    	
	    case R.id.icon_save:
	    	
	    	lastUsed = "SaveAds";
	    	settings.edit().putString("lastUsed",lastUsed).commit();
	    	
	    	Intent iSavedAds = new Intent(this, SavedAds.class);
	    	startActivity(iSavedAds);
	    	
	    	break;
	    	
	    case R.id.icon_settings:
	    	
	    	lastUsed = "Settings";
	    	settings.edit().putString("lastUsed",lastUsed).commit();
	    	
	    	Intent iSettings = new Intent(this, Settings.class);
	    	startActivity(iSettings);
	    	break;
	        
	    default:
	    	
	    	break;
	    }
	    return true;
	}
	
	private void clearAd(){
		// Clear stored mobile ad
		
		storedMobileAd = "";
		configMobileAd = "";
		
		// The saved ad form fields go back to their starting values: updateDTR to 6, the other
		// numbers to 0 and the texts to empty.
		int
		updatePaper = 0,
		updateClass = 0,
		updateStart = 0,
		updateDTR = 6;
		String 
		updateNewItemZip = "",
		updateText = "",
		updateImage = "";
		
		settings.edit().putString("configMobileAd", configMobileAd).commit();
		settings.edit().putString("storedMobileAd", storedMobileAd).commit();
		settings.edit().putInt("updatePaper", updatePaper).commit();
		settings.edit().putInt("updateClass", updateClass).commit();
		settings.edit().putInt("updateStart", updateStart).commit();
		settings.edit().putInt("updateDTR", updateDTR).commit();
		settings.edit().putString("updateText", updateText).commit();
		settings.edit().putString("updateNewItemZip", updateNewItemZip).commit();
		settings.edit().putString("updateImage", updateImage).commit();
		
		// A fresh MobileAd replaces the shared one, and GetNewAd then fills it once the proxy
		// replies.
		AlneVo.ma = new MobileAd();
		
		GetNewAd();

	}

}
