/*
 * A search form screen that fetches a configuration document from AppInfoUrl on a background
 * thread and fills a category spinner and a market (location) spinner from it. Keyword, zip,
 * radius, market and category choices are held in fields. Edits and clicks write them to the
 * default SharedPreferences as they happen, and the submit button copies them into the AlneVo
 * application object before opening SearchResults. The listeners share the fields with onCreate
 * and onResume. Several of them depend on views that onCreate assigns, so they only work once
 * onCreate has run.
 */
package com.alnevo.android;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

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

public class Search extends Activity  {

	EditText zipcode;
	EditText keywords;
	RadioGroup rbg;
	/**
	 * Address fetched by AppInfoRequest; copied from the application object in onCreate before the
	 * fetch thread starts.
	 */
	String AppInfoUrl;
	
	String[] categories;
	String[] newcategories;
	/**
	 * Parallel market arrays: a spinner position indexes all three. They stay null until a
	 * response has been parsed.
	 */
	String[] dmaKey = null;
	String[] dmaValue = null;
	String[] dmaZip = null;
	/**
	 * Parallel category arrays indexed by category spinner position; catValue holds the id that
	 * becomes Catid.
	 */
	String[] catKey = null;
	String[] catValue = null;
	/**
	 * Used first as the total slot count when sizing the category arrays, then reset and reused as
	 * the write index while filling them.
	 */
	int catCount = 0;
	/**
	 * These counters start at zero and drop the first selection callback each spinner fires when
	 * its adapter is set. They become 1 after that and stay 1.
	 */
	int spinnerDMACount = 0;
	int spinnerCatCount = 0;
	private String SearchRadius;
	private String SiteId;
	
	private int Size;
	private int Page;
	private int Archive;
	private int Detailed;
	private String Format;

	private String Keywords = "";
	private String Zipcode = "";
	private String Dmaid = "";
	private String Dmaname = "";
	private String Catid = "";
	
	Integer currentCategoryId;
	Integer currentCategoryPosition;
	String currentCategoryName;
	
	Integer currentRadius;
	String	currentLocation;
	String  currentKeyword;

	RadioButton rb10;
	RadioButton rb25;
	RadioButton rb50;
	RadioButton rb100;
	RadioButton rb250;
	
	String 	  lastUsed;
	int 	  ACTIVITY_REF;
	
	@Override
    public void onResume() {
        super.onResume(); 
	 	// Keeps the keyboard closed on arrival, even though the form opens with editable text
	 	// boxes.
	 	getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

	 	AlneVo appState = ((AlneVo) getApplicationContext());
	 	SharedPreferences 	settings = PreferenceManager.getDefaultSharedPreferences( appState );
	 	SharedPreferences.Editor editor = settings.edit();
    
	 	Size      = appState.Size;
	 	Page      = appState.Page;
	 	Detailed  = appState.Detailed;
	 	Archive   = appState.Archive;
	 	Format    = appState.Format;

	 	Keywords = appState.Keywords;
	 	SearchRadius = appState.SearchRadius;

	 	// setText fires mEditKeywordsListener, which writes the same text back to preferences.
	 	keywords.setText(this.Keywords);
	 	
	 	setRadiusRadioButton();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	
	 	setContentView(R.layout.search);
	 	
	 	AlneVo appState = ((AlneVo) getApplicationContext());
	 	SharedPreferences 	settings = PreferenceManager.getDefaultSharedPreferences( appState );
	 	SharedPreferences.Editor editor = settings.edit();

	 	// Every field is seeded from the application object, so the form reopens with the previous
	 	// search.
	 	currentCategoryId 	 = appState.currentCategoryId;
	 	AppInfoUrl 			 = appState.AppInfoUrl;
	 	categories			 = appState.categories;
	 	Size      			 = appState.Size;
	 	Page      			 = appState.Page;
	 	Detailed 			 = appState.Detailed;
	 	Archive  			 = appState.Archive;
	 	Format    			 = appState.Format;
	 	SiteId    			 = appState.SiteId;
	 	Keywords  			 = appState.Keywords;
	 	Zipcode   			 = appState.Zipcode;
	 	SearchRadius  		 = appState.SearchRadius;
	 	Dmaid     			 = appState.Dmaid;
	 	Dmaname   			 = appState.Dmaname;
	 	Catid     			 = appState.Catid;
 	
		// A search started from this screen is recorded with page 0, and again on each submit.
		editor.putInt("Page", 0);
		// commit writes synchronously. The page reset is therefore stored before any later edit
		// can write other keys.
		editor.commit();
		
		// The request runs on a thread, as the main thread may not use the network, and the
		// answer fills the spinners on the main thread. Any failure is swallowed and leaves the
		// spinners and the dma and category arrays unset. A response other than HTTP 200 gives an
		// empty string, which the JSON parser rejects. The spinner listeners installed there use
		// zipcode, rbg and rb250, which this method assigns before the answer can arrive.
		new Thread(null, new Runnable() {
			public void run() {
	 	try {
			final String resp = AppInfoRequest();
			runOnUiThread(new Runnable() {
				public void run() {
					try { ProcessAppInfoResponse(resp); } catch (Exception e) { }
				}
			});
		} catch (Exception e) {
			// no data available
		}
			}
		}, "BackgroundServiceThread").start();

		Spinner sp = (Spinner) findViewById(R.id.SelectCategory);
		Spinner sp2 = (Spinner) findViewById(R.id.SelectLocation);
	 	Button buttonSearchSubmit = (Button) findViewById(R.id.SearchSubmit);
		buttonSearchSubmit.setOnClickListener(mbuttonSearchSubmitClickListener);

		keywords = (EditText) findViewById(R.id.EditKeywords);
		keywords.addTextChangedListener(mEditKeywordsListener);

		zipcode = (EditText) findViewById(R.id.EditLocation);
		zipcode.addTextChangedListener(mEditZipcodeListener);

		// setText fires the zipcode watcher, which stores the value under "Zipcode" again.
		if(this.Zipcode !="") zipcode.setText(this.Zipcode);
		
		rbg = (RadioGroup) findViewById(R.id.RadiusGroup);
	 	rb10 = (RadioButton) findViewById(R.id.Radio10);
	 	rb25 = (RadioButton) findViewById(R.id.Radio25);
	 	rb50 = (RadioButton) findViewById(R.id.Radio50);
	 	rb100 = (RadioButton) findViewById(R.id.Radio100);
	 	rb250 = (RadioButton) findViewById(R.id.Radio250);

	 	// Clears any button left checked, so only the saved radius can end up selected.
	 	rbg.clearCheck();
	 	setRadiusRadioButton();
	 	
	 	rb10.setOnClickListener(mbuttonRadiusClickListener);
	 	rb25.setOnClickListener(mbuttonRadiusClickListener);
	 	rb50.setOnClickListener(mbuttonRadiusClickListener);
	 	rb100.setOnClickListener(mbuttonRadiusClickListener);
	 	rb250.setOnClickListener(mbuttonRadiusClickListener);

	 	setRadiusRadioButton();
	}

	/**
	 * Checks the button whose value matches SearchRadius, but only when both radius and zip are
	 * non-empty. Example: radius "25" with zip "12345" checks rb25. A radius of "30" or an empty
	 * zip leaves the group as it is.
	 */
	private void setRadiusRadioButton(){
		AlneVo appState = ((AlneVo) getApplicationContext());
	 	SharedPreferences 	settings = PreferenceManager.getDefaultSharedPreferences( appState );
	 	
	 	if (!this.SearchRadius.equals("") && !this.Zipcode.equals("")) {	    
		 	if(this.SearchRadius.equals("10") ) {
			 	this.rb10.setChecked(true);
			 }	else if (this.SearchRadius.equals("25") ) {
				this.rb25.setChecked(true);
				
			}else if (this.SearchRadius.equals("50") )  { 
				this.rb50.setChecked(true);
				
			}else if (this.SearchRadius.equals("100") ) { 
				this.rb100.setChecked(true);
				
			}else if (this.SearchRadius.equals("250") ) {
				this.rb250.setChecked(true);
				
			}
	 	}
	}
	
	/**
	 * On each change, copies the location box into Zipcode and commits it under "Zipcode". The
	 * application object only gets the zip on submit.
	 */
	private TextWatcher mEditZipcodeListener = new TextWatcher() {
		public void afterTextChanged(Editable s) {
			AlneVo appState = ((AlneVo) getApplicationContext());
		 	SharedPreferences 	settings = PreferenceManager.getDefaultSharedPreferences( appState );
		 	SharedPreferences.Editor editor = settings.edit();
			Search.this.Zipcode = zipcode.getText().toString();
			editor.putString("Zipcode", Search.this.Zipcode);
			editor.commit();
		}
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
	};

	/**
	 * On each change, copies the keyword box into Keywords and commits it under "Keywords". Submit
	 * does not write this key again.
	 */
	private TextWatcher mEditKeywordsListener = new TextWatcher() {
		public void afterTextChanged(Editable s) {
			AlneVo appState = ((AlneVo) getApplicationContext());
		 	SharedPreferences 	settings = PreferenceManager.getDefaultSharedPreferences( appState );
		 	SharedPreferences.Editor editor = settings.edit();			
			Search.this.Keywords = keywords.getText().toString();
			editor.putString("Keywords", Search.this.Keywords);
		 	editor.commit();	 	
		}
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
	};
	
	/**
	 * A RadioGroup allows one checked button, so only one branch below runs. The stored radius is
	 * that button's visible label text, written to preferences, the application object and the
	 * field.
	 */
	private View.OnClickListener mbuttonRadiusClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			AlneVo appState = ((AlneVo) getApplicationContext());
		 	SharedPreferences 	settings = PreferenceManager.getDefaultSharedPreferences( appState );
		 	SharedPreferences.Editor editor = settings.edit();
			
		 	// Only a trimmed zip of exactly five characters is accepted. Example: " 12345 "
		 	// passes, while "1234" or "" goes to the else branch.
		 	if (Zipcode.trim().length() == 5) {
					   if(rb10.isChecked()) { 
						   editor.putString("SearchRadius", rb10.getText().toString());
						   appState.SearchRadius = rb10.getText().toString();
						   SearchRadius = rb10.getText().toString();				   
						   editor.commit();
					   }
					   if(rb25.isChecked()) {
						   editor.putString("SearchRadius", rb25.getText().toString());
						   appState.SearchRadius = rb25.getText().toString();
						   SearchRadius = rb25.getText().toString();						   
						   editor.commit();	   
					   }
					   if(rb50.isChecked()) {
						   editor.putString("SearchRadius", rb50.getText().toString());
						   appState.SearchRadius = rb50.getText().toString();
						   SearchRadius = rb50.getText().toString();						   
				           editor.commit();	   
					   }
					   if(rb100.isChecked()) {
						   editor.putString("SearchRadius", rb100.getText().toString());
						   appState.SearchRadius = rb100.getText().toString();					   
						   SearchRadius = rb100.getText().toString();						   
						   editor.commit();	   
					   }
					   if(rb250.isChecked()) {
						   editor.putString("SearchRadius", rb250.getText().toString());
						   appState.SearchRadius = rb250.getText().toString();					   
						   SearchRadius = rb250.getText().toString();						   
						   editor.commit();	   
					   }
		 	} 
		 	else {
		 		if(Dmaname.trim() == "National") {
		 			Toast.makeText(getApplicationContext(), "No Distance or Zipcode needed for National searches." ,Toast.LENGTH_LONG).show();
		 		} else {
		 			Toast.makeText(getApplicationContext(), "Invalid Zipcode.", Toast.LENGTH_SHORT).show();
		 		}
		 		// Unchecks every button after a rejected click, so no radius appears chosen
		 		// without a usable zip.
		 		rbg.clearCheck();
		 		 
		 	}
		 	
        }
    };
    
	/**
	 * Copies every form field into the application object and preferences, then opens
	 * SearchResults. That screen is expected to read the values from there.
	 */
	private View.OnClickListener mbuttonSearchSubmitClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			AlneVo appState = ((AlneVo) getApplicationContext());
		 	SharedPreferences 	settings = PreferenceManager.getDefaultSharedPreferences( appState );
		 	SharedPreferences.Editor editor = settings.edit();
	 
		 	appState.Size = Size;
		 	appState.Page = Page;
		 	appState.Detailed = Detailed;
		 	appState.Archive = Archive;
		 	appState.Format  = Format;
		 	appState.SiteId  = SiteId;
		 	appState.Zipcode = Zipcode;
		 	appState.SearchRadius = SearchRadius;
		 	appState.Keywords = Keywords;
		 	appState.Dmaid = Dmaid ;
		 	appState.Catid = Catid;
		 	appState.Dmaname = Dmaname;
		  
		 	editor.putInt("Size", Size);
		 	editor.putInt("Detailed", Detailed);
		 	editor.putString("Format", Format);
		 	editor.putString("Format", Format);
		 	editor.putInt("Archive", Archive);
		 	editor.putString("SiteId", SiteId);
		 	editor.putString("Zipcode", Zipcode);
			editor.putString("Dmaid", Dmaid);
			editor.putString("Dmaname", Dmaname);
		 	editor.putString("Catid", Catid);
		 	editor.putString("SearchRadius", SearchRadius);
		 	// Page was set from the application object and is written here as it stands. It
		 	// overwrites the 0 committed in onCreate.
		 	editor.putInt("Page", Page);
		 	editor.commit();
		 				   
		 	Intent i = new Intent(Search.this, SearchResults.class);
		 	startActivity(i);
        }
    };

	/**
	 * Performs a blocking HTTP GET, so it must run off the main thread, as onCreate does. Lines
	 * are joined with no separator, which JSON parsing tolerates. Any status other than 200
	 * returns an empty string.
	 */
	private String AppInfoRequest() throws MalformedURLException, IOException {

		String newFeed = AppInfoUrl;
		StringBuilder appinforesponse = new StringBuilder();

		URL url = new URL(newFeed);
		HttpURLConnection httpconn = (HttpURLConnection) url.openConnection();
		if (httpconn.getResponseCode() == HttpURLConnection.HTTP_OK) {
			BufferedReader input = new BufferedReader(new InputStreamReader(httpconn.getInputStream()), 8192);
			String strLine = null;

			// Read through the HTTP Response.
			while ((strLine = input.readLine()) != null) {
				appinforesponse.append(strLine);
			}
			input.close();
		}
		return appinforesponse.toString();
	}
	
	/**
	 * Touches views, so it must run on the main thread. Each getJSONArray throws if "states",
	 * "categories" or "dmas" is absent, and that aborts the whole fill before any spinner changes.
	 */
	private void ProcessAppInfoResponse( String resp ) throws IllegalStateException, IOException,
			JSONException, NoSuchAlgorithmException {

		// Get the response
		JSONObject mResponseObject = new JSONObject(resp); 
		// Get States
		JSONArray arrayStates      = mResponseObject.getJSONArray("states");
		// Get Categories
		JSONArray arrayCategories  = mResponseObject.getJSONArray("categories");
		// Get Locations
		JSONArray arrayDmas        = mResponseObject.getJSONArray("dmas");
	
		Spinner spCategory = (Spinner) findViewById(R.id.SelectCategory);
		Spinner spLocation = (Spinner) findViewById(R.id.SelectLocation);
		ArrayAdapter<String> adapterCategory = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
		adapterCategory.setDropDownViewResource(R.layout.list_item);
		ArrayAdapter<String> adapterLocation = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
		adapterLocation.setDropDownViewResource(R.layout.list_item);
	
		// Traverse through States, not used.
		for (int i = 0; i < arrayStates.length(); i++) {
			JSONObject object = arrayStates.getJSONObject(i);
			String country = object.getString("country");
			String state = object.getString("state");
			String name = object.getString("name");
		}

		// Traverse through Categories - Get number of Indexes
		// and check for sub-categories and add them into the number of
		// indexes. 
		try {
			// The first pass sizes the arrays. Slot 0 is reserved for "All Categories", and
			// categories entry 0 is skipped. Example: three entries, where entry 1 has two
			// subcategories and entry 2 has none, give 1 + 1 + 2 + 1 = 5 slots.
			catCount = 1;
			for (int i = 1; i < arrayCategories.length(); i++) {
				JSONObject object = arrayCategories.getJSONObject(i);
				String catid = object.getString("catId");
				String catname = object.getString("name");
				// subCategories is read as text and parsed back into an array below. A JSON null
				// means no children.
				String subcats = object.isNull("subCategories") ? null : object.getString("subCategories");
				catCount++;

				if (subcats != null) {
					JSONArray arraySubCategories = new JSONArray(subcats);
					for (int j = 0; j < arraySubCategories.length(); j++) {
						object = arraySubCategories.getJSONObject(j);
						String subcatid = object.getString("catId");
						String subcatname = object.getString("name");
						catCount++;
					}
				}
			}
		} catch (Exception e) {
			// no categories
		}
		// Sized by the counting pass, so the second pass writes indices 0 to catCount - 1 in the
		// same order.
		catKey = new String[catCount];
		catValue = new String[catCount];

		// Add the All Categories category to the Category adapter.
		adapterCategory.add("All Categories");
		spCategory.setAdapter(adapterCategory);
		catKey[0] = "All";
		catValue[0] = "";

		// Traverse through categories, adds them to the Spinner Category.
		catCount = 1;
		for (int i = 1; i < arrayCategories.length(); i++) {
			JSONObject object = arrayCategories.getJSONObject(i);
			String catid = object.getString("catId");
			String catname = object.getString("name");
			String subcats = object.isNull("subCategories") ? null : object.getString("subCategories");
			adapterCategory.add(catname);
			catKey[catCount] = catname;
			catValue[catCount] = catid;
			catCount++;

			// if subcategories are available, we need to traverse through them
			// and add them into the Spinner Category;
			if (subcats != null) {
				JSONArray arraySubCategories = new JSONArray(subcats);
				for (int j = 0; j < arraySubCategories.length(); j++) {
					object = arraySubCategories.getJSONObject(j);
					String subcatid = object.getString("catId");
					String subcatname = object.getString("name");
					// Only the display text is indented to show nesting. catKey keeps the bare
					// name.
					adapterCategory.add("        " + subcatname);
					catKey[catCount] = subcatname;
					catValue[catCount] = subcatid;
					catCount++;
				}
			}			
			spCategory.setAdapter(adapterCategory);
		}

		// Sets Catid from the slot at the chosen row. Row 0 gives an empty id, standing for all
		// categories.
		spCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The choice is also ignored until the market spinner has dropped its own first
				// callback, which makes spinnerDMACount 1.
				if (spinnerCatCount == 0) {
					spinnerCatCount = 1; // This is because when the spObjects
					// get initially set, it calls this method
					// and skews our data.
				} else if (spinnerDMACount > 0) {  
					try {
						Catid = catValue[position];
					} catch (Exception e) {
						// no category selected
					}
				}
			}
			
			public void onNothingSelected(AdapterView<?> parent) {
				// do nothing
			}
		});

		// Slot 0 is "National Search" with an empty zip, and dmas entry 0 is skipped. Example: 5
		// dmas give arrays of 5, and slots 1 to 4 come from dmas entries 1 to 4.
		int fixDmasLength = arrayDmas.length();
		// All three arrays share one length, and slot i matches adapter row i.
		dmaKey = new String[fixDmasLength];
		dmaValue = new String[fixDmasLength];
		dmaZip = new String[fixDmasLength];
		// The adapter is set before the rows are added. Its first selection callback, row 0, is
		// the one the location listener drops.
		adapterLocation.add("National Search");
		spLocation.setAdapter(adapterLocation);
		dmaKey[0] = "National";
		dmaValue[0] = "";
		dmaZip[0] = "";

		for (int i = 1; i < fixDmasLength; i++) {
			JSONObject object = arrayDmas.getJSONObject(i);
			String zipcode = object.getString("zipCode");
			String cityname = object.getString("name");
			String dmastate = object.getString("state");
			String dmaid = object.getString("dmaId");

			adapterLocation.add(cityname + ", " + dmastate);
			spLocation.setAdapter(adapterLocation);
			dmaKey[i] = cityname;
			dmaValue[i] = dmaid;
			dmaZip[i] = zipcode;
		}

		spLocation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Choosing a market writes its zip into the location box, so the zipcode watcher
				// persists it too. It also stores the Dmaname that the radius listener checks. A
				// market with a zip clicks the 250 button, which stores that radius.
				if (spinnerDMACount == 0) {
					// Drops the automatic first selection, so loading the list does not overwrite
					// a saved zip with the empty National zip.
					spinnerDMACount = 1;
				} else if (spinnerDMACount > 0) {
					zipcode.setText(dmaZip[position]);
					// Zipcode is set before the click below, because the radius listener checks
					// its length.
					Zipcode = dmaZip[position];
					Dmaid = dmaValue[position];
					Dmaname = dmaKey[position];
					// The National row has an empty zip, so no radius stays selected for it.
					if (dmaZip[position].equals("")) {
						rbg.clearCheck();
					} else {
						// performClick checks rb250 and runs mbuttonRadiusClickListener. A market
						// zip that is not five characters is rejected there with a toast.
						rb250.performClick();
					}
				}
			}
			public void onNothingSelected(AdapterView<?> parent) {
				// do nothing
			}
		});
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu, menu);
		return true;
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
    AlneVo appState = ((AlneVo) getApplicationContext());
	SharedPreferences 	settings = PreferenceManager.getDefaultSharedPreferences( appState );
	SharedPreferences.Editor editor = settings.edit();
	
    switch (item.getItemId()) { // checks which item the user selected from
                                // the menu
         case R.id.icon_home:   
        	 lastUsed = "Home";
        	 editor.putString("lastUsed", lastUsed);
        	 editor.commit();
        	 
        	 Intent iHome = new Intent(this, Home.class);
        	 // Started for a result using ACTIVITY_REF as the request code. No result handler
        	 // appears in this class.
        	 startActivityForResult(iHome, ACTIVITY_REF);
             break;
         case R.id.icon_search:
        	 lastUsed = "Search";
        	 editor.putString("lastUsed", lastUsed);
        	 editor.commit();
        	
             break;
         case R.id.icon_save:
        	 lastUsed = "SaveAds";
        	 editor.putString("lastUsed", lastUsed);
        	 editor.commit();
        	 
        	 Intent iSavedAds = new Intent(this, SavedAds.class);
        	 startActivity(iSavedAds);
             break;
         case R.id.icon_settings:
        	 lastUsed = "Settings";
        	 editor.putString("lastUsed", lastUsed);
        	 editor.commit();
        	 
        	 Intent iSettings = new Intent(this, Settings.class);
        	 startActivity(iSettings);
        	 
             break;
             
    }
    return true;
    }

}
