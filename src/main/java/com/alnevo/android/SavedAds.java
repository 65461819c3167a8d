/*
 * Lists the ads a user has saved. A background thread logs in over HTTPS with stored credentials
 * to get the saved ad ids, then fetches those ads as JSON from the ad search servlet. It caches
 * each ad's first thumbnail on external storage and builds Ads objects, which the UI thread copies
 * into the list adapter before updating the count. remoteAdPull starts each load: on create, after
 * a successful login result, or when a request with code 27 returns; without usable credentials
 * LoginControl is started for a result instead. Settings and the selected ad's fields are copied
 * from AlneVo statics on create, written to default shared preferences on pause and partly read
 * back on resume, and selecting a row stores that ad's fields and opens AdDetail.
 */
package com.alnevo.android;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SavedAds extends ListActivity {

	 /**
	  * Set from the extras of a LoginControl result with request code 1; a reload needs this to
	  * equal "success" and userResponse to equal "SUCCESS", ignoring case.
	  */
	 public static String userCFSessionStatus = "";
	 public static String userCustID = "";

	 public static String userResponse = "";

	   String SavedAdsUrl;

	 String SavedAdsStatus;
	 /**
	  * Comma separated saved ad ids built by AdSearchRequest, e.g. ids 101 and 202 give "101,202";
	  * when empty, no ad search request is made.
	  */
	 String SavedAdsUrlParameters;
	 String SavedAdsList;

    public String Keywords;

	 String AdSearchUrl;

	   String[] AdImageThumbCache;

	   public String clearUsername = null;
 	   public String clearPassword = null;

	   public String secureUsername = null;
	   public String securePassword = null;

	   public TextView m_showadcount;
	   /**
	    * Total ad count: starts from AlneVo, is replaced by the "count" field of each ad search
	    * response, and is shown by UpdateCountInfo.
	    */
	   public Integer currentAdCount;

	 String BaseImageUrl; // used to help prepend the image url for ads
	 String BaseUrl; // used to help prepend the image url for ads

	 String PrimaryImageUrl; // used to help prepend the image url for ads

	 String PREFS_NAME; // used for the sharedpreferences object

     public String SearchRadius;

  	 public String Zipcode = "";
	 public String Dmaid = "";
 	 public String Dmaname = "";
	 public String Catid = "";
	 public String searchparameters;

  	 public String currentAdText;
 	 public String currentAdImages;
	 public String currentAdImageFull;
 	 public String currentAdEmail;
	 public String currentAdUrl;
  	 public String currentAdImageList;

	 /**
	  * Range text such as "1 - 10 Shown", computed by UpdateCountInfo but not put on screen in
	  * this class.
	  */
	 public String currentAdRange;

	 public int Size;
	 public int Page;
	 public int Detailed;
	 public int Archive;
	 public String Format;
	 public String SiteId;

	 String lastUsed;

	 public String currentPrimaryAdId;

     int ACTIVITY_REF = 27; // request code that reloads the ads on return

	 private AdsAdapter m_adapter;
	 private Runnable viewAds;
	 private ProgressDialog m_ProgressDialog = null; 
	 /**
	  * Filled by the background thread; returnAds copies it into the adapter's own list, and
	  * onListItemClick reads this list by position, which matches because both keep the same
	  * order.
	  */
	 private ArrayList<Ads> m_Ads = null;
	 /**
	  * Posted to the UI thread at the end of getAds after both success and failure, so the dialog
	  * is dismissed either way. remoteAdPull runs on the UI thread and shows the dialog before
	  * returning, so this runnable cannot run before m_ProgressDialog is assigned.
	  */
	 private Runnable returnAds = new Runnable() {
			@Override
			public void run() {
				// With no ads nothing is added, but the dialog, list and count are still updated.
				if(m_Ads != null && m_Ads.size() > 0) {
					m_adapter.notifyDataSetChanged();
					for( int i = 0; i < m_Ads.size(); i++)
						m_adapter.add(m_Ads.get(i));
				}
				m_ProgressDialog.dismiss();
				m_adapter.notifyDataSetChanged();
				UpdateCountInfo();
			}
	};

    /**
     * Shows a message using the shared toast object.
     */
    void showToast(String msg) {

    	// The toast is created once with the application context; later calls only change its
    	// text, so repeated messages reuse one toast.
    	if(AlneVo.uToast == null) {

    		AlneVo.uToast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
    	}

    	AlneVo.uToast.setText(msg);
    	AlneVo.uToast.setDuration(Toast.LENGTH_SHORT);
    	AlneVo.uToast.show();
    }

	@Override 
    protected void onActivityResult(int requestCode,
        int resultCode, Intent dataIntent) {
        super.onActivityResult(requestCode, resultCode, dataIntent);
        // Any return with request code 27 reloads, whatever the result code.
        if (requestCode == ACTIVITY_REF)
        {
        	remoteAdPull();
        }
        switch (requestCode) {
           case 1:
                    // Request code 1 is the LoginControl started from AdSearchRequest; a reload
                    // happens only on RESULT_OK with both status extras reporting success.
                    if (resultCode == RESULT_OK && dataIntent != null)
                     {
                     userCFSessionStatus = dataIntent.getStringExtra("userCFSessionStatus").trim();
                     userResponse = dataIntent.getStringExtra("userResponse").trim();

                     if (userCFSessionStatus.equalsIgnoreCase("success") && userResponse.equalsIgnoreCase("SUCCESS"))
                      {
                     	 remoteAdPull();
                      }
                   }
                 break;

        } // end switch
    } //end onActivityResult

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.savedads);

        // The application object holds the defaults; each field below is copied from its static
        // values.
        AlneVo appState = ((AlneVo)getApplicationContext());

        this.AdSearchUrl = AlneVo.AdSearchUrl;  
        this.SavedAdsUrl = AlneVo.SavedAdsUrl;  

        this.currentAdCount = AlneVo.currentAdCount; 

        this.PREFS_NAME = AlneVo.PREFS_NAME;

		this.BaseImageUrl = AlneVo.BaseImageUrl; // used to help prepend the image url for ads and the base URL
		this.BaseUrl = AlneVo.BaseUrl; // used to help prepend the image url for ads and the base URL

		this.Size = AlneVo.Size; 
	    this.Page = AlneVo.Page;
 	    this.Detailed = AlneVo.Detailed;
	    this.Archive = AlneVo.Archive;
	    this.Format = AlneVo.Format;
		this.SiteId = AlneVo.SiteId;
		this.Keywords = AlneVo.Keywords;

	    this.Zipcode = AlneVo.Zipcode;
	    this.SearchRadius = AlneVo.SearchRadius;
	    this.Dmaid = AlneVo.Dmaid;
	    this.Dmaname = AlneVo.Dmaname;
	    this.Catid = AlneVo.Catid;

	    this.currentPrimaryAdId = AlneVo.currentPrimaryAdId;

	    this.currentAdText = AlneVo.currentAdText;
	    this.currentAdImages = AlneVo.currentAdImages;
	    this.currentAdImageFull = AlneVo.currentAdImageFull;
	    this.currentAdImageList = AlneVo.currentAdImageList;
	    this.currentAdEmail = AlneVo.currentAdEmail;
	    this.currentAdUrl = AlneVo.currentAdUrl;

	    // A stored Keywords value overrides the AlneVo default; the other stored settings are read
	    // in onResume.
	    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(appState);

	     Keywords = settings.getString("Keywords", Keywords);

	    // setup the array for the ad list
		m_Ads = new ArrayList<Ads>();
		// m_showadcount is looked up after the load starts; this works because returnAds is posted
		// to the UI thread and runs only after onCreate returns.
		remoteAdPull();

		m_showadcount = (TextView) findViewById(R.id.showadcount);

	}

    @Override
    public void onPause() {
    	super.onPause();

 		AlneVo appState = ((AlneVo)getApplicationContext());

        // write back to the shared preferences
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(appState);
        SharedPreferences.Editor editor = settings.edit();

        // onPause also runs when a row click starts AdDetail, so the current* fields set in
        // onListItemClick reach preferences then.
        editor.putInt("Size", Size);

        editor.putInt("Detailed", Detailed);
        editor.putString("Format", Format);

        editor.putString("Format", Format);
        editor.putInt("Archive", Archive);
        editor.putString("SiteId", SiteId);
        editor.putString("Keywords", Keywords);

        editor.putString("Zipcode", Zipcode);
        editor.putString("SearchRadius", SearchRadius);
        editor.putString("Dmaid", Dmaid);
        editor.putString("Dmaname", Dmaname);
        editor.putString("Catid", Catid);

        editor.putString("currentPrimaryAdId", currentPrimaryAdId);

        editor.putString("currentAdText", currentAdText);
        editor.putString("currentAdImages", currentAdImages);
        editor.putString("currentAdImageFull", currentAdImageFull);
        editor.putString("currentAdImageList", currentAdImageList);

        editor.putString("currentAdEmail", currentAdEmail);
        editor.putString("currentAdUrl", currentAdUrl);

        // commit these values
        editor.commit();

    }

	@Override
	public void onResume() {
		super.onResume();

		AlneVo appState = ((AlneVo)getApplicationContext());

        // Each getter uses the field's current value as default, so a key never written leaves the
        // value copied from AlneVo in onCreate.
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(appState);

		// get any stored values, keeping the current ones as defaults
		Size = settings.getInt("Size", Size);
        Page = settings.getInt("Page", Page);
 	    Detailed = settings.getInt("Detailed", Detailed);
		Format = settings.getString("Format", Format);
 	    Archive = settings.getInt("Archive", Archive);
		SiteId = settings.getString("SiteId", SiteId);
		Keywords = settings.getString("Keywords", Keywords);

	    Zipcode = settings.getString("Zipcode", Zipcode);
	    Dmaid = settings.getString("Dmaid", Dmaid);
	    Dmaname = settings.getString("Dmaname", Dmaname);
	    Catid = settings.getString("Catid", Catid);

	}

	/**
	 * Formats and updates the TextView that says how many ads were loaded
	 */
	public void UpdateCountInfo() {

		// Page is zero based: Page 0 with Size 10 gives 1 - 10; Page 2 with Size 25 gives upper 75
		// and lower 75 - 24 = 51.
		Integer upperlimit = (Page + 1) * Size;
		Integer lowerlimit =  upperlimit - (Size - 1);

		currentAdRange = lowerlimit.toString() + " - " + upperlimit.toString() + " Shown";

		  // Only the total is shown; a null currentAdCount would read "null Ads Found".
		  m_showadcount.setText(currentAdCount + " Ads Found");

	}

/**
 * Replaces the list and adapter with empty ones first, so a reload clears the rows shown while the
 * background load runs under an indeterminate progress dialog.
 */
public void remoteAdPull() {
	// uses thread because if it took real long, passing it to an overloaded UI thread will make user think it locked up
	// when in fact it needed longer to complete
		m_Ads = new ArrayList<Ads>();
		this.m_adapter = new AdsAdapter(this, R.layout.row, m_Ads);        
		this.setListAdapter(this.m_adapter);

		// convenient way of making a temp thread
		viewAds = new Runnable(){
	        public void run() {
	            getAds();
	        }
	      };

	    Thread thread =  new Thread(null, viewAds, "BackgroundAdPullThread");
	    thread.start();
	    m_ProgressDialog = ProgressDialog.show(SavedAds.this, "Please wait...", "Retrieving ads ...", true);

}

    private void getAds(){
        try{
            // A fresh list is filled here; the adapter still holds the one made in remoteAdPull,
            // and returnAds copies the ads across.
            m_Ads = new ArrayList<Ads>();

            // without a login or saved ads there is nothing to list
            String resp = AdSearchRequest();
            // An empty body means no credentials or no saved ids, so nothing is parsed and
            // returnAds shows an empty list.
            if (resp.length() > 0)
            	ProcessAdSearchResponse(resp);
        } catch (Exception e) {
            // Any failure ends here, including a login reply that is not valid JSON; the toast is
            // posted to the UI thread because this runs on the background thread.
            runOnUiThread(new Runnable() { public void run() { showToast("Could not retrieve ads."); } });
        }
        runOnUiThread(returnAds);
    }

    private class AdsAdapter extends ArrayAdapter<Ads> {

            private ArrayList<Ads> items;

            /**
             * items is the same list handed to ArrayAdapter, so getView reads the rows that add()
             * appends.
             */
            public AdsAdapter(Context context, int textViewResourceId, ArrayList<Ads> items) {
                    super(context, textViewResourceId, items);
                    this.items = items;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                    View v = convertView;
                    // Rows are recycled; R.layout.row is inflated only when no old view is
                    // offered.
                    if (v == null) {
                        LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        v = vi.inflate(R.layout.row, null);
                    }
                    Ads o = items.get(position);
                    if (o != null) {
                            TextView tt = (TextView) v.findViewById(R.id.toptext);
                            TextView mt = (TextView) v.findViewById(R.id.middletext);

                            ImageView wv = (ImageView) v.findViewById(R.id.cachedimage);

                            if (tt != null) {
                                  tt.setText(o.getPrimaryAdId());                            }
                            if (mt != null) {
                                  mt.setText(Html.fromHtml(o.getAdText()));
                            }
                            // An ad with a cached thumbnail path loads it from that file; an empty
                            // path, used when there is no image or caching failed, shows the white
                            // drawable.
                            if (wv != null) {
                           	    if (o.getAdImage() != "") {
                                    Drawable d = Drawable.createFromPath(o.getAdImage());
                                    wv.setImageDrawable(d);
                           	    } else {
                           		    Drawable d = SavedAds.this.getResources().getDrawable(R.drawable.white);
                                    wv.setImageDrawable(d);

                           	    }
                            }
                    }
                    return v;
            }
    }

@Override
protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // Copies the clicked ad's fields into the current* fields, then opens AdDetail; any
        // exception, such as a position past the end of m_Ads, is ignored and nothing opens.
        try{
           // Get the item that was clicked
           currentPrimaryAdId = m_Ads.get(position).getPrimaryAdId();

           currentAdText = m_Ads.get(position).getAdText();
           currentAdImages = m_Ads.get(position).getAdImage();
           currentAdImageFull = m_Ads.get(position).getAdImageFull();
           currentAdImageList = m_Ads.get(position).getAdImageList();

           currentAdEmail = m_Ads.get(position).getAdEmail();
           currentAdUrl = m_Ads.get(position).getAdUrl();

           Intent iAdDetail = new Intent(this, AdDetail.class);
           startActivity(iAdDetail);

        }catch(Exception e){
                /* failed */
        }      
}

    /**
     * Returns the ad search JSON for the saved ads, or "" when no ids were obtained, including
     * when LoginControl was started instead; failures during login or id parsing are rethrown as
     * IOException.
     */
    public String AdSearchRequest() throws MalformedURLException, IOException  {    

		AlneVo appState = ((AlneVo)getApplicationContext());
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(appState);

        // stored credentials and their clear values
        secureUsername = settings.getString("Username", "");
        securePassword = settings.getString("Password", "");
        // The values from SecureCC.secureGet are the ones used to log in; the raw preference
        // strings read above are only kept in the secure* fields.
        clearUsername = SecureCC.secureGet(AlneVo.devKey, "Username", this);
        clearPassword = SecureCC.secureGet(AlneVo.devKey, "Password", this);

	   String  newFeed = "";
       String SavedAdsresponse = "";
       SavedAdsUrlParameters = "";
       StringBuilder AdSearchresponseSB = new StringBuilder();

   	   String Username = clearUsername;
	   String Password = clearPassword;

	   try {

			// A null or empty username or password skips the request and opens LoginControl with
			// request code 1, which onActivityResult handles.
			if ( Username != null && Password != null ) {

				if ( !Username.equals("") && !Password.equals("") ) {
					// the login goes in the form body, not in the URL
					newFeed = "email=" + URLEncoder.encode(Username, "UTF-8")
							+ "&password=" + URLEncoder.encode(Password, "UTF-8");

					       URL        SavedAdsurl = null;
					       HttpsURLConnection httpsconn = null;
					       BufferedReader  dataInput = null;
					       String strLine = "";

					         SavedAdsurl = new URL (AlneVo.SavedAdsUrl);
					         httpsconn = (HttpsURLConnection) SavedAdsurl.openConnection();
					         // setDoOutput makes the write send the form as a POST body, and the
					         // request completes when getResponseCode is called.
					         httpsconn.setDoOutput(true);
					         httpsconn.getOutputStream().write(newFeed.getBytes("UTF-8"));

					         // On any status other than 200 the body stays empty, so the
					         // JSONObject parse below throws and is wrapped as an IOException.
					         if ( httpsconn.getResponseCode() == HttpURLConnection.HTTP_OK ) {
					         dataInput = new BufferedReader(
					         new InputStreamReader( httpsconn.getInputStream() ), 8192 );
					         while ((strLine = dataInput.readLine()) != null) {
					        	 SavedAdsresponse += strLine;
					         }
					         dataInput.close ();
					         }
					         httpsconn.disconnect();

					    	   JSONObject mSavedAdsObject = new JSONObject(SavedAdsresponse);	         	    

								SavedAdsStatus = mSavedAdsObject.getString("success");

								// the status is read, but the saved ads are listed either way

								JSONArray SavedAdsList = mSavedAdsObject.getJSONArray("savedAds");	         	    

								// join the saved ad ids into a comma separated list
								SavedAdsUrlParameters = "";
								// Every id but the last gets a trailing comma; an empty savedAds
								// array leaves the string empty, so no ad search follows.
								for (int i=0; i < SavedAdsList.length() ; i++){

									String thisAd = SavedAdsList.get(i).toString();

									if (i == (SavedAdsList.length()-1) ) {
										SavedAdsUrlParameters += thisAd;
									} else {
										SavedAdsUrlParameters += thisAd + ",";

									}

									}

							} else {

								  Intent iLogin = new Intent(this, LoginControl.class);
				    	            startActivityForResult(iLogin, 1);

							}
		} else {

	        Intent iLogin = new Intent(this, LoginControl.class);
    	            startActivityForResult(iLogin, 1);

	        }
		} catch (Exception e) {
			throw new IOException(e);
		}

		// The ids go in the query string of a plain GET; unlike the login, a non-200 status here
		// throws with the code in the message.
		if (SavedAdsUrlParameters.length() != 0 ) {
			newFeed = "http://www.classifieds.example/search/servlet/AdSearchServlet?detailed=1&format=JSON&adId=" + SavedAdsUrlParameters;

		       URL        AdSearchurl = null;
		       HttpURLConnection httpconn = null;
		       BufferedReader  dataInput = null;
		       String strLine = "";

		         AdSearchurl = new URL (newFeed);
		         httpconn = (HttpURLConnection) AdSearchurl.openConnection();

		         if ( httpconn.getResponseCode() == HttpURLConnection.HTTP_OK ) {
		         dataInput = new BufferedReader(
		         new InputStreamReader( httpconn.getInputStream() ), 8192 );
		         while ((strLine = dataInput.readLine()) != null) {
		        	 AdSearchresponseSB.append(strLine);
		         }
		         dataInput.close ();

		         } else {
		        	 throw new IOException("HTTP " + httpconn.getResponseCode());
		         }
		         httpconn.disconnect();

		   	}
		// Lines are joined without separators; the result is empty when no ids were found.
		return AdSearchresponseSB.toString();
	}

	    /**
	     * Returns null when the connection throws an IOException or the stream cannot be decoded
	     * as an image.
	     */
	    private static Bitmap getImageBitmap(String url) {
	        Bitmap bm = null;

	    try {
            URL aURL = new URL(url);
            URLConnection conn = aURL.openConnection();
            conn.connect();
            InputStream is = conn.getInputStream();
            BufferedInputStream bis = new BufferedInputStream(is);
            bm = BitmapFactory.decodeStream(bis);
            bis.close();
            is.close();

	    } catch (IOException e) {}

	    return bm;

	    }

	    /**
	     * Downloads the image at the url into the external cache directory and
	     * returns the cached file path, or "" if that failed.
	     */
	    private static String imageCache(String url,String FileName) {

	  		String cacheThisImage = url;

	  		String cachedImage = "";

			String path = "";

			try {
            // Files go to a fixed directory under external storage, which mkdirs creates if
            // absent.
            path = Environment.getExternalStorageDirectory().toString() + "/Android/data/com.alnevo.android/cache/";
       	    OutputStream fOutThumbs = null; 
  	File newpath = new File(path);
  	newpath.mkdirs();

  File filethumb = new File(newpath, FileName );
  // The file's canonical path must lie inside the cache directory; a name that resolves elsewhere,
  // for example one containing ../, returns "" and nothing is written.
  if (!filethumb.getCanonicalPath().startsWith(newpath.getCanonicalPath() + File.separator)) {
	  return cachedImage;
  }
  fOutThumbs = new FileOutputStream(filethumb);

  // A null bitmap from a failed download makes compress throw, and the catch turns that into a ""
  // result.
  Bitmap bmp = getImageBitmap(cacheThisImage); 

  // Stored as PNG whatever extension FileName has; PNG ignores the quality value.
  bmp.compress(Bitmap.CompressFormat.PNG, 100, fOutThumbs);
  fOutThumbs.flush();
  fOutThumbs.close();

  cachedImage = path + FileName;

			} catch (Exception e) { }

  return cachedImage;

	}

		 	   public void ProcessAdSearchResponse(String resp) throws IllegalStateException, IOException, JSONException, NoSuchAlgorithmException {

					       // Expects an object with an integer count and an ads array; a missing
					       // field throws, and getAds drops the whole response.
					       JSONObject mResponseObject = new JSONObject(resp);

						      // save the currentAdCount
							currentAdCount = mResponseObject.getInt("count");

				   		   JSONArray arrayAds = mResponseObject.getJSONArray("ads");

								AlneVo appState = ((AlneVo)getApplicationContext());

						         SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(appState);

						        SharedPreferences.Editor editor = settings.edit();

					    // The count is committed before the ads are parsed, so it is stored even
					    // when some ads are skipped.
					    editor.putInt("currentAdCount", currentAdCount);
						      editor.commit();         							      

			   		      // iterate over the ads of the response; an ad with an error is left out
				   		      for (int i=0; i < arrayAds.length(); i++) {
				 		   try
				 		   {

								         // An ad missing a field, with an id under four
								         // characters, or whose first image name has no dot throws
								         // and is skipped by the catch below.
								         String primaryAdId = arrayAds.getJSONObject(i).getString("primaryAdId");
								         String AdText = arrayAds.getJSONObject(i).getString("text");

								         String AdEmail = arrayAds.getJSONObject(i).getString("email");
								         String AdUrl = arrayAds.getJSONObject(i).getString("url");

								         String AdImages = arrayAds.getJSONObject(i).getString("images");
								         // Both read the same field: AdImages yields the first
								         // image, and AdImageList keeps the full comma list for
								         // the ad.
								         String AdImageList = arrayAds.getJSONObject(i).getString("images");

					   		    	  // Only the first image name is used; an empty images field
					   		    	  // yields "" and the ad gets no image.
					   		    	  String FirstImage = AdImages.split(",")[0];

					   		    	  String AdImageUrl;
					   		    	  String cachedPrimaryImageName;

					   		    	  if (!FirstImage.equals("")) {

					          		String[] FirstImageSplit = FirstImage.split("\\.");
					          String FirstImageBase = FirstImageSplit[0];
					          // Only the text between the first and second dot is the extension,
					          // e.g. "a.b.jpg" gives base "a" and extension "b".
					          String FirstImageExt = FirstImageSplit[1];

					          // the last two pairs of digits of the ad id name the image directories
					          int D1end = primaryAdId.length();
					          int D1start = D1end - 2;
					          // For id "123456", D1 is "56" and D2 is "34".
					          String D1 = primaryAdId.substring(D1start, D1end);
					          int D2end = D1start;
					          int D2start = D2end - 2;
					          String D2 = primaryAdId.substring(D2start, D2end);

					   		    	 // With id "123456" and image "photo.jpg" the thumbnail path
					   		    	 // ends in 56/34/123456-photot.jpg and the full image in
					   		    	 // 56/34/123456-photo.jpg, both after BaseUrl and
					   		    	 // BaseImageUrl.
					   		    	 String PrimaryImageUrl = BaseUrl + BaseImageUrl + D1 + "/" + D2 + "/" + primaryAdId + "-" + FirstImageBase + "t." + FirstImageExt;

					   		    	// this is the full size image
						   		     AdImageUrl = BaseUrl + BaseImageUrl + D1 + "/" + D2 + "/" + primaryAdId + "-" + FirstImageBase + "." + FirstImageExt;

					          // cache the remote thumbnail under a generated filename
					          String ImageFileName = primaryAdId + "-" + FirstImageBase + "." + FirstImageExt;

					          // The cache file name drops the t suffix, e.g. 123456-photo.jpg; a
					          // failed download leaves the ad with an empty image path.
					          cachedPrimaryImageName = imageCache(PrimaryImageUrl, ImageFileName);

								   		    	  } else {
								   		    		  AdImageUrl = "";
								   		    		  cachedPrimaryImageName = "";
								   		    	  }

								            Ads ad = new Ads();

								            // fill in values, use internal setter functions
								            ad.setPrimaryAdId(primaryAdId);
								            ad.setAdText(AdText);
								            // The list shows adImage from the cached file, while
								            // adImageFull keeps the remote full size URL.
								            ad.setAdImage(cachedPrimaryImageName);
								            ad.setAdImageFull(AdImageUrl);

								            ad.setAdEmail(AdEmail);
								            ad.setAdUrl(AdUrl);

								            ad.setAdImageList(AdImageList);

								     // add to list of ads
								            m_Ads.add(ad);

				 		   } catch (Exception e) { 
						     }  
				   		    } // end for

	}

}
