/*
 * Lets the user type a query, sends it to a fixed servlet and shows a text summary of the JSON
 * that comes back. Pressing the button runs PapersRequest and then ProcessResponse on a background
 * thread. ProcessResponse reads the states, categories and dmas arrays, lists the states and the
 * categories with their subcategories, and posts the text to the display view on the main thread.
 * The dmas array is only counted.
 */
package com.alnevo.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.NoSuchAlgorithmException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaperPull extends Activity {
	/**
	 * Base address of the servlet; the query text is appended after a question mark.
	 */
	static String url = "http://www.papers.example/ads/servlet/AppInfoServlet";
	Button bt1;
	EditText ed1;
	TextView tv1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paperlist);
        
        
		// These ids must exist in the paperlist layout, or findViewById returns null and setting
		// the listener throws.
		ed1 = (EditText) findViewById(R.id.editText);
		bt1 = (Button) findViewById(R.id.submit);	
		tv1 = (TextView) findViewById(R.id.display);
		
		bt1.setOnClickListener( new View.OnClickListener() {
			
				// The lookup runs on a thread, as the main thread may not use the network. Any
				// failure, including an empty or non-JSON response, is swallowed and leaves the
				// display unchanged.
				public void onClick(View v) {
					if(ed1.getText().toString() !=null) {
						// The text is appended verbatim, with no URL encoding, so it forms the
						// whole query string.
						final String query = ed1.getText().toString();
						new Thread(null, new Runnable() {
							public void run() {
						try {
							ProcessResponse(PapersRequest(query));
					} catch (Exception e) {}
							}
						}, "BackgroundServiceThread").start();
				}
			}
		});
		
	}

	// Fetches the servlet response for the given query string; empty unless the server answers 200.
	public String PapersRequest(String searchString) throws MalformedURLException, IOException
	{
		
		// This reads the static url field; the local URL named url declared below hides it only
		// from that point on.
		String newFeed = url + "?" + searchString;
		String oneLine;
		StringBuilder response = new StringBuilder();
		BufferedReader input; 
		URL url = new URL(newFeed);
		HttpURLConnection httpconn = (HttpURLConnection) url.openConnection();

		// Any other status returns "", which does not parse as JSON in ProcessResponse.
		if (httpconn.getResponseCode() == HttpURLConnection.HTTP_OK)       
		{ 
			input = new BufferedReader(new InputStreamReader(httpconn.getInputStream()),8192); 
			// readLine drops line breaks, so the lines are joined without them; the JSON still
			// parses, since breaks between tokens carry no meaning.
			while ((oneLine = input.readLine()) != null) 
			{ 
				response.append(oneLine); 
			} 
			input.close();
		}
		httpconn.disconnect();
		return response.toString();
	}
	
	public void ProcessResponse(String resp) throws IllegalStateException, IOException, JSONException, NoSuchAlgorithmException
	{			
		StringBuilder sb = new StringBuilder();		
		JSONObject 	mResponseObject;
		JSONArray	arrayStates;
		JSONArray	arrayCategories;
		JSONArray 	arrayDmas;

	
		mResponseObject = new JSONObject(resp);
		// Each of the three keys must hold an array, or getJSONArray throws and nothing is shown.
		arrayStates = mResponseObject.getJSONArray("states");
		arrayCategories = mResponseObject.getJSONArray("categories");
		arrayDmas = mResponseObject.getJSONArray("dmas");
		
		
		sb.append(arrayStates.length() + " states returned." + "\n" );
		sb.append(arrayCategories.length() + " categories returned." + "\n" );
		sb.append(arrayDmas.length() + " dmas returned." + "\n" );

		String country = "";
		String state = "";
		String statename = "";			
		for (int i=0; i < arrayStates.length();i++)			
		{
			// Every state entry needs country, state and name strings; a missing one throws and
			// ends the whole summary.
			country = arrayStates.getJSONObject(i).getString("country");				
			state = arrayStates.getJSONObject(i).getString("state");				
			statename = arrayStates.getJSONObject(i).getString("name");				
			sb.append("----------"+"country:"+country+"----------"+"\nstate:"+state+"\nstatename:"+statename+"\n\n" );
		}  
		
		String catid = "";
		String catname = "";
		String subcats = "";
		for (int i=0; i < arrayCategories.length();i++)	
		{
			catid = arrayCategories.getJSONObject(i).getString("catId");
			catname = arrayCategories.getJSONObject(i).getString("name");	
			// getString returns the array's JSON text, which is parsed again below. A missing or
			// null subCategories gives none.
			subcats = arrayCategories.getJSONObject(i).isNull("subCategories") ? null : arrayCategories.getJSONObject(i).getString("subCategories");
			sb.append("----------"+"catid:"+catid+"----------"+"\ncatname:"+catname+"\n\n" );
			if (subcats != null){
				// Each subcategory needs catId and name, like its parent category.
				JSONArray arraySubCategories = new JSONArray(subcats);
				for(int ii=0; ii < arraySubCategories.length(); ii++){
					String subcatid = arraySubCategories.getJSONObject(ii).getString("catId");
					String subcatname = arraySubCategories.getJSONObject(ii).getString("name");	
					sb.append("-------"+"subcatid:"+subcatid+"-------"+"\nsubcatname:"+subcatname+"\n\n" );
				}
				
			}
		}  
		
		
		

		// The view is updated once, on the main thread, after every entry is built, so a failure
		// partway through the lists shows nothing.
		final String text = sb.toString();
		runOnUiThread(new Runnable() {
			public void run() { tv1.setText(text); }
		});
		

	}	

	
}
