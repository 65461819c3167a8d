/*
 * Shows a screen with four buttons, each running an HTTP test on its own background thread and
 * reporting progress in a text view and a toast. The first button opens the session URL and passes
 * the response to AlneVo.cm.storeCookies. The other three go through testRequestWithCookieManager,
 * which passes the connection to AlneVo.cm.setCookies, reads a JSON reply, passes the connection
 * to AlneVo.cm.storeCookies again, and sends any adID in the reply to AlneVo.ma.setadID. Button 4
 * builds its queries from AlneVo.ma.getadID(). showToast and showOutput post all UI work to the
 * main thread, because the tests run off it.
 */
package com.alnevo.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class TestHTTP extends Activity {
	private String baseUrl;
	private String loginResponse;
	private String loginMessage;
	private String sessionUrl;
	private String username;
	private String password;
	private String devKey;
	private String jsonUpdateString;
	/**
	 * Rebuilt on every call to testRequestWithCookieManager, so it holds only the body of the
	 * latest reply.
	 */
	private StringBuilder UrlResponse;
	private TextView output1;
	
	private String adproxy;
	private String adproxyQuery;
	private String adproxyAdId;
	private String adproxyAdStatus;
	
	/** Runs the request test bound to the tapped button, on a thread: the main thread may not use the network */
	private	View.OnClickListener defaultClickListener = new View.OnClickListener() {
		// v is final so the thread can read its id; every tap starts a new thread, so quick
		// repeated taps run their requests at the same time.
		public void onClick(final View v) {
			new Thread(null, new Runnable() {
				public void run() {
			// Each case catches and only prints its exceptions, so a failed test leaves the output
			// as far as it got and its thread ends.
			switch (v.getId()) {
			case R.id.btn_test_1 :
				try {
					showToast(((Button)v).getText().toString());
					// sessionUrl is the value copied from AlneVo in onCreate.
					testLoadCookieManager(sessionUrl);
				} catch(Exception e) { e.printStackTrace();	}				
				break;
			case R.id.btn_test_2	:
				try {
					// The query is built by plain concatenation, so username, password and devKey
					// are placed into the URL exactly as they are.
					testRequestWithCookieManager(baseUrl + "?username=" +
						username + "&password=" + password + "&devkey=" + devKey);
				} catch(Exception e) { e.printStackTrace(); }
				break;
			case R.id.btn_test_3:
				try {
					adproxy = "https://www.adsite.example/adsite/servlet/AdProxy";
					jsonUpdateString = "{\"text\":null,\"business\":false,\"type\":8}";
					// adID is left empty in this insert query; any adID in the reply is passed to
					// AlneVo.ma.setadID by testRequestWithCookieManager.
					adproxyQuery = "?action=insert&adID=&railoMode=false&update=" + jsonUpdateString;
					
					testRequestWithCookieManager(adproxy + adproxyQuery);    							
				} catch(Exception e) { e.printStackTrace(); }
				break;
			case R.id.btn_test_4:
				try {
					JSONObject jsonPaper = new JSONObject();
					JSONArray jsonPlacedInPapers = new JSONArray();
					JSONObject jsonUpdate = new JSONObject();
					
					jsonPaper.put("paperID", 1);
					jsonPaper.put("itemZip", JSONObject.NULL);
					jsonPlacedInPapers.put(jsonPaper);

					jsonUpdate.put("text", "");
					jsonUpdate.put("type", 8);
					jsonUpdate.put("classificationID", JSONObject.NULL);
					jsonUpdate.put("cost", 0);
					jsonUpdate.put("business", false);
					jsonUpdate.put("startWeek", JSONObject.NULL);
					jsonUpdate.put("numberOfWeeks", 1);
					jsonUpdate.put("numberOfDays", 7);
					jsonUpdate.put("specialID", JSONObject.NULL);
					jsonUpdate.put("email", "");
					jsonUpdate.put("url", "");
					jsonUpdate.put("videoID", "");
					jsonUpdate.put("highlighted", false);
					jsonUpdate.put("borderType", "None");
					jsonUpdate.put("images", "");
					jsonUpdate.put("statusCode", 100);
					jsonUpdate.put("transID", JSONObject.NULL);
					jsonUpdate.put("datePlaced", "03%2F10%2F14");
					jsonUpdate.put("timePlaced", "09%3A52%3A49%20AM");
					jsonUpdate.put("expirationDate", JSONObject.NULL);
					jsonUpdate.put("pathAdID", "01%2F11%2F");
					jsonUpdate.put("urlAdID", "01%2F11%2F");
					jsonUpdate.put("wordcount", 0);
					// putOpt adds the key only when the value is non-null; here the array always
					// exists, so placedInPapers is always present.
					jsonUpdate.putOpt("placedInPapers", jsonPlacedInPapers);
					
					jsonUpdateString = jsonUpdate.toString();
					
					// JSONObject escapes slashes; the server expects them plain
					jsonUpdateString = jsonUpdateString.replace("\\/", "/");
					
					adproxy = "https://www.adsite.example/adsite/servlet/AdProxy";
					// The adID is whatever AlneVo.ma.getadID() returns when the button is tapped,
					// for example one set from an earlier insert reply.
					adproxyQuery = "?action=write&adID=" + AlneVo.ma.getadID() + 
							"&clientAgent=android&clientIP=127.0.0.1&railoMode=false&update=" + jsonUpdateString;
					
					String staticAdproxyString = "https://www.adsite.example/adsite/servlet/AdProxy?action=write&adID=" + AlneVo.ma.getadID() + 
							"&clientAgent=Mozilla%2F5.0%20(Windows%20NT%206.1%3B%20WOW64%3B%20rv%3A27.0)%20Gecko%2F20100101%20Firefox%2F27.0" + 
							"&clientIP=203.0.113.27&railoMode=false&update=%7B%22text%22%3A%22%22%2C%22type%22%3A-1%2C%22classificationID%22%3Anull%2C" + 
							"%22custID%22%3A-1%2C%22cost%22%3A0%2C%22business%22%3Afalse%2C%22startWeek%22%3Anull%2C%22numberOfWeeks%22%3A1%2C%22numberOfDays%22" + 
							"%3A7%2C%22specialID%22%3Anull%2C%22email%22%3A%22%22%2C%22url%22%3A%22%22%2C%22videoID%22%3A%22%22%2C%22highlighted%22%3Afalse%2C%22" + 
							"borderType%22%3A%22None%22%2C%22images%22%3A%22%22%2C%22statusCode%22%3A100%2C%22transID%22%3Anull%2C%22datePlaced%22%3A%2203%2F10%2F14" + 
							"%22%2C%22timePlaced%22%3A%2209%3A52%3A49%20AM%22%2C%22expirationDate%22%3Anull%2C%22pathAdID%22%3A%2201%2F11%2F%22%2C%22urlAdID%22%3A%" + 
							"2201%2F11%2F%22%2C%22wordCount%22%3A0%2C%22placedInPapers%22%3A%5B%7B%22paperID%22%3A%221%22%2C%22itemZip%22%3Anull%7D%5D%7D";
					
					
					// The fixed request is sent first and the built one second; if both replies
					// carry an adID, the second is the last one passed to AlneVo.ma.setadID.
					testRequestWithCookieManager(staticAdproxyString);					
					testRequestWithCookieManager(adproxy + adproxyQuery);    
					
				} catch(Exception e) { e.printStackTrace(); }
				break;
			default		:				
				break; }
				}
			}, "BackgroundServiceThread").start();
		}
	};
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test_http);
		Button b1 = (Button)findViewById(R.id.btn_test_1);
		Button b2 = (Button)findViewById(R.id.btn_test_2);
		Button b3 = (Button)findViewById(R.id.btn_test_3);
		Button b4 = (Button)findViewById(R.id.btn_test_4);
		
		b1.setOnClickListener(defaultClickListener);
		b2.setOnClickListener(defaultClickListener);
		b3.setOnClickListener(defaultClickListener);
		b4.setOnClickListener(defaultClickListener);

		// Set before any button thread can call showOutput, because taps are handled on the main
		// thread only after onCreate returns.
		output1 = (TextView)findViewById(R.id.output1);
		
		// The URLs, dev key and login are read once here, so later changes to the AlneVo
		// fields are not seen.
		baseUrl = AlneVo.AuthUrl;
		sessionUrl = AlneVo.SessionUrl;
		devKey = AlneVo.devKey;
		username = AlneVo.username;
		password = AlneVo.password;
	}
	
	
	protected void onResume(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test_http);
		
	}

	
	/**
	 * A malformed URL throws from new URL before the try; any failure after that is swallowed, yet
	 * the CFID lines at the end still run, so the report appears even when the fetch failed.
	 */
	public void testLoadCookieManager(String sessionUrl) throws Exception {
		URL url = new URL(sessionUrl);				// get cookies from session site
		HttpURLConnection responseConn;
		try {
			responseConn = (HttpURLConnection) url.openConnection();	// create the HTTP URL Connection to the site
			responseConn.connect();		// connect to the site get the cookies, etc.
			AlneVo.cm.storeCookies(responseConn);
			
			// The first message replaces the view's text (add is false), so each test starts with
			// cleared output.
			showOutput("reading first response cookies\n", false);
			
			responseConn.disconnect();
			showOutput("disconnect\n", true);

		} catch (Exception e) { }
		showOutput("first CFID " + AlneVo.cm.getCookieFromDomain("CFID","adsite.example") + "\n", true);
		showToast("first CFID " + AlneVo.cm.getCookieFromDomain("CFID","adsite.example"));
	}

	
	/**
	 * Sends a GET, the default method of HttpURLConnection, with the headers below, then parses
	 * the whole body as one JSON object and copies selected keys out of it; a malformed URL throws
	 * to the caller, while any other failure is printed and the CFID report at the end still runs.
	 */
	public void testRequestWithCookieManager(String baseUrl) throws Exception {
		URL url = new URL(baseUrl);		
		HttpURLConnection requestConn;
		
		try {
			requestConn = (HttpURLConnection) url.openConnection();
            requestConn.setRequestProperty("Content-Type","application/x-www-form-urlencoded; charset=" +
                "UTF-8");

            requestConn.setRequestProperty("X-Requested-With", "XMLHttpRequest");
            // Both timeouts are in milliseconds: 6 seconds to connect and 10 seconds for each
            // read.
            requestConn.setConnectTimeout(6000);
            requestConn.setReadTimeout(10000);
			
			// This must come before getResponseCode, which opens the connection; request headers
			// cannot be added after that.
			AlneVo.cm.setCookies(requestConn);
			showOutput("writing stored cookies to request\n", false);

	        // Retrieve the response body as an InputStreamReader
			UrlResponse = new StringBuilder();
			// A non-200 status leaves the body empty. Parsing "" then throws, and the outer catch
			// skips the lines after it, but the response's cookies are already stored.
			if (requestConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				BufferedReader input = new BufferedReader(new InputStreamReader(
						requestConn.getInputStream()), 8192);
				String lineIn;
				// Lines are joined without separators, which leaves JSON unchanged because line
				// breaks between tokens carry no meaning.
				while ((lineIn = input.readLine()) != null) {
					UrlResponse.append(lineIn);
				}
				input.close();
			}
			// Runs after the body is read, whatever the status code, so the reply's cookies are
			// passed on even for an error status.
			AlneVo.cm.storeCookies(requestConn);
            JSONObject mAjaxResponseObject = new JSONObject(UrlResponse.toString());
            
            @SuppressWarnings("unchecked")
			Iterator<String> iter = mAjaxResponseObject.keys();
            while (iter.hasNext()) {
            	String ikey = iter.next();
               try {
            	   Object ivalue = mAjaxResponseObject.get(ikey);
            	   if (ikey.equals("adID")) {
            		   AlneVo.ma.setadID(ivalue.toString());
            	   }
               } catch (Exception e) { }
            }
            
            try {
            	// getString throws for a missing key, so if "response" is present but "message" is
            	// absent, loginResponse is updated and loginMessage keeps its previous value.
            	loginResponse = mAjaxResponseObject.getString("response");
            	loginMessage =  mAjaxResponseObject.getString("message");
            } catch (Exception e) { } 
            
            // Kept in a separate try, so a reply lacking the login keys can still set adproxyAdId
            // and adproxyAdStatus.
            try {
            	adproxyAdId = mAjaxResponseObject.getString("adID");
            	adproxyAdStatus =  mAjaxResponseObject.getString("statusCode");
            } catch (Exception e) { } 
            
			showOutput("reading second response cookies\n", true);
			
			requestConn.disconnect();
			showOutput("disconnect\n", true);
		} catch (Exception e) { e.printStackTrace(); }
		
		// Runs after the outer catch, so the CFID lookup is reported even when the request failed.
		showOutput("second CFID " + AlneVo.cm.getCookieFromDomain("CFID","adsite.example") + "\n", true);
		showToast("second CFID " + AlneVo.cm.getCookieFromDomain("CFID", "adsite.example"));
	}
	
	void showToast(final String text) {
		runOnUiThread(new Runnable() { public void run() {
		// One Toast is shared through AlneVo.uToast and created on first use, so each new message
		// replaces the text of the one showing instead of queueing behind it.
		if (AlneVo.uToast == null) 
			AlneVo.uToast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT);
		
		AlneVo.uToast.setText(text);
		AlneVo.uToast.setDuration(Toast.LENGTH_SHORT);
		AlneVo.uToast.show();
		} });
	}	

	/** Shows text in output1 from any thread: added to it, or in its place */
	void showOutput(final String text, final boolean add) {
		runOnUiThread(new Runnable() { public void run() {
			if (add) output1.append(text); else output1.setText(text);
		} });
	}
}
