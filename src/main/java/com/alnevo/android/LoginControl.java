/*
 * Drives the login screen, which starts a server session, signs the user in and hands the result
 * back to the screen that launched it. When the session values are missing, onCreate starts
 * startSession on a background thread, and it stores the CFID and CFTOKEN values in the app-wide
 * AlneVo fields and in preferences. The login button calls checkUser, then callService, which
 * starts a thread that runs userLogin, and that method posts the form. setUserInfo parses the
 * reply and posts a UI runnable that either finishes with RESULT_OK or shows an alert. Field edits
 * are copied into clearUsername and clearPassword and saved through SecureCC, and onStop saves the
 * remember flag and clears the stored name and password when it is unchecked.
 */
package com.alnevo.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginControl extends Activity {

	/**
	 * The application object, cast to AlneVo, which serves as the context for the default shared
	 * preferences.
	 */
	AlneVo appState = null;
	SharedPreferences settings;
	
	public Button buttonLogin;
	public Button buttonNew;
	
	public EditText editUsername;
	public EditText editPassword;
	public CheckBox checkRemember;
	
	public String message;
	public String custid;
	public String lastname;
	public String firstname;
	public String phone;
	public String address;
	public String city;
	public String state;
	public String zip;
	public String cfid;
	public String cftoken;
	public String sessionstatus;
	/**
	 * A Boolean so that null can mean not yet loaded; onCreate fills it from AlneVo and then from
	 * the saved preference.
	 */
	public Boolean rememberLogin = null;
	public String response;
	
	private JSONObject jsonUserInfo;
	private URL url;
	private Runnable runnableCallService;
	private Thread threadCallService;
	private StringBuilder UrlResponse;
	/**
	 * Shared between the UI thread and the service thread: callService sets it to "",
	 * checkUserRunnable sets it to null, and userLogin sets it to the raw reply body.
	 */
	private String callServiceResponse;

	private String baseUrl; //AlneVo.SessionUrl
	private String authUrl; //AlneVo.AuthUrl
	
	String  userResponse,
			userMessage,
			userCFSessionStatus,
			userCustID,
			userStatusCode,
			userCity,
			userState,
			userZIP,
			userLastName,
			userFirstName,
			userPhone,
			userAddressFirstLine;
	
	String lastUsed;
	int ACTIVITY_REF;
	
	private ProgressDialog m_ProgressDialog;
	private String responseUserInfo = "";
	private String devKey;
	
	public String clearUsername = null;
	public String clearPassword = null;
	
	public String secureUsername = null;
	public String securePassword = null;
	
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.usercontrol);    
        
        baseUrl = AlneVo.SessionUrl ;
        authUrl = AlneVo.AuthUrl ;
        
        
        appState =  ((AlneVo)getApplicationContext());
		settings = PreferenceManager.getDefaultSharedPreferences(appState);
		
		clearUsername = AlneVo.username;
		clearPassword = AlneVo.password;
		
		this.custid = AlneVo.custid;
		this.lastname = AlneVo.lastname;
		this.firstname = AlneVo.firstname;
		this.phone = AlneVo.phone;
		this.address = AlneVo.address;
		this.city = AlneVo.city;
		this.state = AlneVo.state;
		this.zip = AlneVo.zip;
		this.sessionstatus = AlneVo.sessionstatus;
		this.message = AlneVo.message;
		this.response = AlneVo.response;
		this.cfid = AlneVo.cfid;
		this.cftoken = AlneVo.cftoken;
		
		// On a fresh instance the field is null, so the app-wide value is taken here; it then
		// becomes the default for the saved preference read further down.
		if(rememberLogin == null){
			rememberLogin = AlneVo.rememberLogin;
		}
		
		
		// The session is started on a thread, as the main thread may not use the network
		if(this.cfid==null || this.cftoken ==null)
			new Thread(null, new Runnable() {
				public void run() { startSession(); }
			}, "BackgroundServiceThread").start();
			
		
		buttonLogin = (Button) findViewById(R.id.btn_login);
		buttonLogin.setOnClickListener(defaultClickListener);
		
		buttonNew = (Button) findViewById(R.id.btn_newaccount);
		buttonNew.setOnClickListener(defaultClickListener);
		
		
		editUsername = (EditText) findViewById(R.id.edit_username);
		editPassword = (EditText) findViewById(R.id.edit_password);
		
		checkRemember = (CheckBox) findViewById(R.id.chk_remember);
		checkRemember.setOnClickListener(defaultClickListener);
		
		editUsername.addTextChangedListener(new UCTextWatcher(editUsername, this));
		editPassword.addTextChangedListener(new UCTextWatcher(editPassword, this));
		
		secureUsername = settings.getString("Username", null);
		securePassword = settings.getString("Password",  null);
		
		//Get the last settings from either from application or saved state
		clearUsername 	= SecureCC.secureGet(AlneVo.devKey, "Username", this);
		clearPassword 	= SecureCC.secureGet(AlneVo.devKey, "Password", this);

		// A saved preference wins; the value taken from AlneVo is used only when no preference has
		// been written yet.
		rememberLogin	= settings.getBoolean("RememberLogin", rememberLogin);
		
		cfid			= settings.getString("cfid", cfid);
		cftoken			= settings.getString("cftoken", cftoken);

		if(clearUsername == null)
			clearUsername = "";
		
		// The fallback order is the SecureCC value, then any text already in the field, then
		// AlneVo.username; for example, with nothing saved and an empty field, AlneVo.username is
		// used.
		clearUsername = (clearUsername.length() == 0 ? editUsername.getText().toString() : clearUsername);
		clearUsername = (clearUsername.length() == 0 ? AlneVo.username : clearUsername);
		
		if(clearPassword == null)
			clearPassword = "";
		
		clearPassword = (clearPassword.length() == 0 ? editPassword.getText().toString() : clearPassword);
		clearPassword = (clearPassword.length() == 0 ? AlneVo.password : clearPassword);
		
		// The text watchers are already attached, so each setText fires afterTextChanged, which
		// writes the value back through SecureCC.secureSet.
		editUsername.setText(clearUsername);
		editPassword.setText(clearPassword);
		
		// setChecked does not fire the click listener, so the preference is not written again
		// here.
		checkRemember.setChecked(rememberLogin);
    } 
    
    /**
     * Runs on a background thread. It opens a connection to baseUrl with a 3 second connect
     * timeout and a 6 second read timeout and passes it to AlneVo.cm. It then copies the CFID and
     * CFTOKEN values for AlneVo.ServiceDomain into AlneVo, into this activity and into
     * preferences.
     */
    public Boolean startSession(){
    	devKey = AlneVo.devKey;
    	
    	try {
			url = new URL(baseUrl);

			HttpURLConnection requestConn = (HttpURLConnection) url.openConnection();

			requestConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			requestConn.setRequestProperty("X-Requested-With", "XMLHttpRequest");
			requestConn.setConnectTimeout(3000);
			requestConn.setReadTimeout(6000);

			AlneVo.cm.storeCookies(requestConn);

			AlneVo.cfid = AlneVo.cm.getCookieFromDomain("CFID", AlneVo.ServiceDomain);
			AlneVo.cftoken = AlneVo.cm.getCookieFromDomain("CFTOKEN", AlneVo.ServiceDomain);		
			
			this.cfid = AlneVo.cm.getCookieFromDomain("CFID", AlneVo.ServiceDomain);
			this.cftoken = AlneVo.cm.getCookieFromDomain("CFTOKEN", AlneVo.ServiceDomain);
			
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("cfid", AlneVo.cfid);
			editor.putString("cftoken", AlneVo.cftoken);
			// commit writes to preferences before it returns, and checkUser reads these keys back
			// before it builds the login form.
			editor.commit();
			
			
		} catch (Exception e) {
			// Dialogs have to be shown on the UI thread, so the alert is posted there instead of
			// being shown directly.
			runOnUiThread(returnConnectionFailureAlert);
			e.printStackTrace();
		}
    	
    	// Returns true only when both values are non-null and non-empty; for example, a cfid of
    	// "abc" with an empty cftoken gives false.
    	return (AlneVo.cfid == null || AlneVo.cftoken == null ? false : (!AlneVo.cfid.equals("") && !AlneVo.cftoken.equals("") ? true : false));        
    }
    
    /**
     * One listener is shared by the login button, the new-account button and the remember
     * checkbox, and it tells them apart by view id.
     */
    private View.OnClickListener defaultClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()){
				case R.id.btn_login:
					//Check user name against server
					try {
						
						// The request runs on a thread started by callService, and the screen
						// reacts to the reply in setUserInfo, not through this return value.
						responseUserInfo = checkUser(clearUsername, clearPassword);
						
						// An empty string is skipped, so no JSON parse is attempted on it.
						if(!responseUserInfo.equals("")){
							jsonUserInfo = new JSONObject(responseUserInfo);
							
							AlneVo.jsonUserInfo = jsonUserInfo;
							
							settings.edit().putString("jsonUserInfo", responseUserInfo).commit();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
					
				case R.id.chk_remember:
					CheckBox chkRemember = (CheckBox) v;
					// The preference is written on every toggle, and onStop writes it again from
					// the checkbox state.
					rememberLogin = chkRemember.isChecked();
					SharedPreferences.Editor editor = settings.edit();
					editor.putBoolean("RememberLogin", rememberLogin);
					editor.commit();
					break;
					
				case R.id.btn_newaccount:
					// Opens AlneVo.NewAccountUrl in whatever activity handles ACTION_VIEW for that
					// address.
					Intent NewAccountUrl = new Intent(Intent.ACTION_VIEW, Uri.parse(AlneVo.NewAccountUrl));
					startActivity(NewAccountUrl);
					break;
					
				default:
					break;
			}
		}
    	
    };
    
    /**
     * Reloads appState and settings, saves the checkbox state and, when it is unchecked, clears
     * the Username and Password preferences along with the fields holding them. Passing null to
     * putString removes the key.
     */
    @Override
    public void onStop()
    {
    	super.onStop();
    	appState =  ((AlneVo)getApplicationContext());
    	settings = PreferenceManager.getDefaultSharedPreferences(appState);
    	
		rememberLogin = checkRemember.isChecked();
		settings.edit().putBoolean("RememberLogin", rememberLogin).commit();
		// Updated so that the next onCreate starts from the user's latest choice.
		AlneVo.rememberLogin = rememberLogin;
    	
    	if(!rememberLogin){
    		settings.edit().putString("Username", null).commit();
    		settings.edit().putString("Password", null).commit();
    		
    		clearUsername = null;
    		secureUsername = null;
    		
    		clearPassword = null;
    		securePassword = null;
    	}
    }
    
    public void onResume()
    {
    	super.onResume();
    	if(AlneVo.rememberLogin){
    		
    	}
    }
    
    /**
     * Shows a non-cancelable alert with an OK button that just closes it. It must run on the UI
     * thread, and background code reaches it through returnConnectionFailureAlert.
     */
    public void connectionFailureAlert(){
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Could not reach servers. Check Internet connection.").setCancelable(false)
		.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
    }
    
    public void connectionResponseAlert(String message){
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message).setCancelable(false)
		.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
    }

    private Runnable returnConnectionFailureAlert = new Runnable() {
		
		@Override
		public void run() {
			connectionFailureAlert();
			
		}
	};
	
	/**
	 * Dismisses the progress dialog that checkUser opens before the service thread starts.
	 */
	private Runnable returnLogin = new Runnable() {
		@Override
		public void run() {
			m_ProgressDialog.dismiss();
		}
	};
	
	/**
	 * Sends requestParameters as a POST body, because setDoOutput switches the method to POST,
	 * along with cookies set through AlneVo.cm. It reads a 200 reply line by line, parses it as
	 * JSON and passes it to setUserInfo. Any failure inside the try, including a non-200 code,
	 * shows the connection alert and returns null.
	 */
	public String userLogin(String baseUrl, String requestParameters) throws Exception {
		
		// This is built outside the try, so a malformed address is thrown to the caller, which is
		// checkUserRunnable.
		URL url = new URL(baseUrl);
		callServiceResponse = null;

		// make request to the given Url...
		try{
			HttpURLConnection requestConn = (HttpURLConnection) url.openConnection();
			requestConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			AlneVo.cm.setCookies(requestConn);
			// The login and session values go in the form body, not in the URL
			requestConn.setDoOutput(true);
			requestConn.getOutputStream().write(requestParameters.getBytes("UTF-8"));
			String lineIn;
			UrlResponse = new StringBuilder();
			
			if(requestConn.getResponseCode() == HttpURLConnection.HTTP_OK)
			{
				BufferedReader input = new BufferedReader(new InputStreamReader(requestConn.getInputStream()), 8192); // 8K Buffer
				
				while ((lineIn = input.readLine()) != null) {
					// readLine drops line terminators, so the body is joined into one line before
					// it is parsed.
					UrlResponse.append(lineIn);
				}
				input.close();
			}
			else
			{
				throw new IOException("HTTP " + requestConn.getResponseCode());
			}
			requestConn.disconnect();
			
			jsonUserInfo = new JSONObject(UrlResponse.toString());
			
			if(jsonUserInfo.has("response")) {
				userResponse = (String) jsonUserInfo.get("response");
			}
			
			if(jsonUserInfo.has("message")) {
				
			}
			
			// getString throws JSONException when any of the twelve keys is missing, so a reply
			// without one of them ends in the connection failure alert and a null result.
			setUserInfo(UrlResponse.toString());
			
			callServiceResponse = UrlResponse.toString();
		}
		catch (Exception e) {
			runOnUiThread(returnConnectionFailureAlert);
			e.printStackTrace();
		}
		
		return callServiceResponse;
	}
	
	/**
	 * Runs on the UI thread from the click handler. It opens an indeterminate progress dialog and
	 * reloads cfid and cftoken from preferences, where startSession may have saved newer values,
	 * then builds the form body. Each value except devkey is URL-encoded; for example, the
	 * username "a b" is sent as "a+b".
	 */
	private String checkUser(String username, String password) {
		m_ProgressDialog = ProgressDialog.show(LoginControl.this, "Please wait...", "Checking user ...", true);
		
		cfid = settings.getString("cfid", cfid);
		cftoken = settings.getString("cftoken", cftoken);
		devKey = AlneVo.devKey;
		
        String Url = authUrl;
        String requestParameters = "username="+encodeParam(username)+"&password="+encodeParam(password)+"&CFID="+encodeParam(cfid)+"&CFTOKEN="+encodeParam(cftoken)+"&devkey="+devKey;
        return callService(Url, requestParameters);
	}
	
	// URL-encodes a form value; null is sent as the text "null"
	private static String encodeParam(String value) {
		try {
			// UTF-8 is a charset every Java platform must support, so the catch branch exists only
			// because the exception is checked.
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return String.valueOf(value);
		}
	}
    
    /**
     * Resets the shared response field and starts a new BackgroundServiceThread on each call, then
     * returns the field's current value without waiting for the thread.
     */
    private String callService(final String Url, final String requestParameters) {
		callServiceResponse = "";
		runnableCallService = new Runnable() {
			@Override
			public void run() {
				checkUserRunnable(Url, requestParameters);
			}
		};
		
		threadCallService = new Thread(null, runnableCallService, "BackgroundServiceThread");
		threadCallService.start();
		
		return callServiceResponse;
	}
    
    /**
     * Runs on the service thread and posts returnLogin whether or not userLogin succeeded. Both
     * runnables are posted from this thread, so the result runnable from setUserInfo is queued
     * ahead of the dismissal.
     */
    private String checkUserRunnable(String Url, String requestParameters) {
        
        callServiceResponse = null;
        
        try {
        	callServiceResponse = userLogin(Url, requestParameters);
		} catch (Exception e) {
			e.printStackTrace();
		}
        
        runOnUiThread(returnLogin);
        return callServiceResponse;
    }
    
    /**
     * Copies twelve required keys into the user* fields, then posts the decision to the UI thread.
     * SUCCESS saves the JSON app-wide and in preferences, sets RESULT_OK with two extras and
     * finishes. FAIL shows the invalid-account alert, and any other value shows the connection
     * failure alert.
     */
    private void setUserInfo(String JSONString) throws JSONException {
    	
    	jsonUserInfo = new JSONObject(JSONString);
    	
    	userResponse = jsonUserInfo.getString("response");
    	userMessage = jsonUserInfo.getString("message"); 
    	userCFSessionStatus = jsonUserInfo.getString("cfSessionStatus");
    	userCustID = jsonUserInfo.getString("custid");
    	userStatusCode = jsonUserInfo.getString("statuscode");
    	userCity = jsonUserInfo.getString("city");
    	userState = jsonUserInfo.getString("state");
    	userZIP = jsonUserInfo.getString("zip");
    	userLastName = jsonUserInfo.getString("lastname");
    	userFirstName = jsonUserInfo.getString("firstname");
    	userPhone = jsonUserInfo.getString("phone");
    	userAddressFirstLine = jsonUserInfo.getString("address1");
    	
    	runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				
				// The match ignores case, so a reply of "success" also finishes the activity.
				if(userResponse.equalsIgnoreCase("SUCCESS")){
					
					AlneVo.jsonUserInfo = jsonUserInfo;
					
					settings.edit().putString("jsonUserInfo", jsonUserInfo.toString()).commit();
					
					Intent returnIntent = new Intent();
					returnIntent.putExtra("userResponse", "SUCCESS");
					returnIntent.putExtra("userCFSessionStatus", "success");
					setResult(RESULT_OK, returnIntent);
					LoginControl.this.finish();
					
				}
				else if(userResponse.equalsIgnoreCase("FAIL")){
					// Only in this sub-case is the failed reply also stored app-wide and in
					// preferences; both FAIL branches show the same message.
					if(userCFSessionStatus.equalsIgnoreCase("fail")){
						//Could not find user
						
						AlneVo.jsonUserInfo = jsonUserInfo;
						
						settings.edit().putString("jsonUserInfo", jsonUserInfo.toString()).commit();
						
						connectionResponseAlert("Invalid account or password entered.\nPlease try again.");
					}
					else {
						//USERID BAD - Present user alert
						connectionResponseAlert("Invalid account or password entered.\nPlease try again.");
					}
				}
				else {
					//FAILED CONNECTION
					connectionFailureAlert();
				}
			}
		});
    	
    }
      

	//Shows a toast
	void showToast(String text) {
	    // One Toast is kept in AlneVo.uToast and built with the application context. Later calls
	    // change its text and show it again instead of creating new toasts.
	    if (AlneVo.uToast == null) {
	    	AlneVo.uToast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT);
	    }
	    AlneVo.uToast.setText(text);
	    AlneVo.uToast.setDuration(Toast.LENGTH_SHORT);
	    AlneVo.uToast.show();  
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.menu, menu);
	    return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item){

		SharedPreferences.Editor editor = settings.edit();
	 
		// Each item saves its screen name under lastUsed before it starts that screen. Home and
		// Search start with startActivityForResult using ACTIVITY_REF, which holds its default of
		// 0, and every item, matched or not, returns true.
		switch (item.getItemId()) {
			case (R.id.icon_home):
				lastUsed = "Home";
				editor.putString("lastUsed", lastUsed);
				editor.commit();
				
				Intent iHome = new Intent(this, Home.class);
				startActivityForResult(iHome, ACTIVITY_REF);
				break;
			case (R.id.icon_search):
				lastUsed = "Search";
				editor.putString("lastUsed", lastUsed);
				editor.commit();
				
				Intent iSearch = new Intent(this, Search.class);
				startActivityForResult(iSearch, ACTIVITY_REF);
				break;
			case (R.id.icon_save):
				lastUsed = "SaveAds";
				editor.putString("lastUsed", lastUsed);
				editor.commit();
				
				Intent iSavedAds = new Intent(this, SavedAds.class);
				startActivity(iSavedAds);
				break;
			case (R.id.icon_settings):
				lastUsed = "Settings";
				editor.putString("lastUsed", lastUsed);
				editor.commit();
				
				Intent iSettings = new Intent(this, Settings.class);
				startActivity(iSettings);
				break;
		}
		return true;
	}
	
	/**
	 * Copies each edit into clearUsername or clearPassword and saves it through SecureCC, so the
	 * login button sends the latest typed values.
	 */
	private class UCTextWatcher implements TextWatcher {
		
		private EditText mEditText;
		private Activity ucActivity;
		
		public UCTextWatcher(EditText editText, Activity currentActivity) {
			this.mEditText = editText;
			this.ucActivity = currentActivity;
		}

		@Override
		public void afterTextChanged(Editable s) {
			// The field is chosen by reference equality with the activity's two EditText fields,
			// so a watcher attached to any other view does nothing.
			if(mEditText == editUsername){
				clearUsername = editUsername.getText().toString();
				SecureCC.secureSet(AlneVo.devKey, "Username", clearUsername, this.ucActivity);
			}
			else if(mEditText == editPassword){
				clearPassword = editPassword.getText().toString();
				SecureCC.secureSet(AlneVo.devKey, "Password", clearPassword, this.ucActivity);
			}
			
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}

	}
}
