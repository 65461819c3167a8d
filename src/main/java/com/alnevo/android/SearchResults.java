/*
 * Runs a paged ad search against a remote JSON service and shows the results as a list with a
 * thumbnail per ad. The search settings start from static fields of the application class, and
 * saved shared preferences override some of them. buildSearchParameters turns the settings into a
 * query string, and remoteAdPull fetches and parses it on a background thread. returnAds then
 * fills the adapter on the UI thread. The next and previous buttons change Page, save it and pull
 * again. A tapped row copies its ad into fields that onPause writes to preferences before AdDetail
 * opens.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.adtech.mobilesdk.publisher.configuration.AdtechAdConfiguration;
import com.adtech.mobilesdk.publisher.view.AdtechBannerView;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields below mirror values from the application class and are written back to default shared
 * preferences in onPause.
 */
public class SearchResults extends ListActivity {
	
	/**
	 * Built on the list that remoteAdPull creates, so it keeps that list even after getAds
	 * replaces m_Ads with a new one.
	 */
	private AdsAdapter m_adapter;
	/**
	 * Starts from the application class and is overwritten by the "count" of each parsed response
	 * before UpdateCountInfo shows it.
	 */
	private Integer currentAdCount; 
	private ProgressDialog m_ProgressDialog = null;
	/**
	 * Filled by ProcessAdSearchResponse on the background thread and read by returnAds and
	 * onListItemClick on the UI thread.
	 */
	private ArrayList<Ads> m_Ads = null;
	
	private String currentPrimaryAdId;
	private String currentAdText;
	private String currentAdImages;
	private String currentAdImageFull;
	private String currentAdImageList;
	private String currentAdEmail;
	private String currentAdUrl;
	
	String BaseUrl;
	String BaseImageUrl;

    String PREFS_NAME;
    String PREFS_APP;
	String PREFS_ACC;
	String PrimaryImageUrl;
	int ACTIVITY_REF;	
	String lastUsed;
	private AdtechBannerView adtechview;  
	
	private TextView m_showadcount;
	private TextView m_showadrange;
	private String currentAdRange;
	
	/**
	 * The query part that AdSearchRequest appends to AdSearchUrl; it is rebuilt before each pull.
	 */
	private String searchparameters;
	String[] AdImageThumbCache;
	String AdSearchUrl;
	private String SearchRadius;
	private String Zipcode = "";
	private String Dmaid = "";
	private String Dmaname = "";
	private String Catid = "";
	
	private int Size;
	private int Page;
	private int Detailed ;		
	private int Archive;
	private String Format;
	private String SiteId;
	private String Keywords;	

	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.searchresults);
        
        // The banner is stopped in onPause and loaded again in onResume.
        adtechview = (AdtechBannerView) findViewById(R.id.myadtechbanner);
        
    	AdtechAdConfiguration adConfig = new AdtechAdConfiguration("AdDetailAdConfig");
    	adConfig.setAlias("tnolandroid-top-1");
    	adConfig.setDomain("a.adtech.de");
    	adConfig.setNetworkId(5133);
    	adConfig.setSubnetworkId(1);
    	adtechview.setAdConfiguration(adConfig);
	   		
		Button buttonFetchAdsNext = (Button) findViewById(R.id.fetchadsnext);
		buttonFetchAdsNext.setOnClickListener(mFetchAdsNextClickListener);
		Button buttonFetchAdsPrev = (Button) findViewById(R.id.fetchadsprev);
		buttonFetchAdsPrev.setOnClickListener(mFetchAdsPrevClickListener);
    	
		// The application context must be an AlneVo here, or the cast throws.
		final AlneVo appState = ((AlneVo)getApplicationContext());
        AdSearchUrl = AlneVo.AdSearchUrl;
    	currentAdCount = AlneVo.currentAdCount;
    	PREFS_NAME = AlneVo.PREFS_NAME;
    	BaseImageUrl = AlneVo.BaseImageUrl;  
    	BaseUrl  = AlneVo.BaseUrl;
    	Size = AlneVo.Size;
    	Page = AlneVo.Page;
    	Detailed  = AlneVo.Detailed;
    	Archive = AlneVo.Archive;
    	Format = AlneVo.Format;
    	SiteId = AlneVo.SiteId;
    	Keywords = AlneVo.Keywords;
		Zipcode = AlneVo.Zipcode;
		SearchRadius = AlneVo.SearchRadius;
		Dmaid = AlneVo.Dmaid;
		Dmaname = AlneVo.Dmaname;
		Catid = AlneVo.Catid;
    	currentPrimaryAdId = AlneVo.currentPrimaryAdId;
    	currentAdText = AlneVo.currentAdText; 
    	currentAdImages  = AlneVo.currentAdImages;
    	currentAdImageFull = AlneVo.currentAdImageFull;
    	currentAdImageList = AlneVo.currentAdImageList;
    	currentAdEmail = AlneVo.currentAdEmail; 
    	currentAdUrl = AlneVo.currentAdUrl;

		final SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(appState);
		SharedPreferences.Editor prefEditor = mPrefs.edit();
    	
		// A saved keyword preference overrides the value taken from the application class, and so
		// does the saved page, which onResume reads again.
		Keywords = mPrefs.getString("Keywords",Keywords);
		Page = mPrefs.getInt("Page",Page);
    	
        // Gives m_Ads a value at once; remoteAdPull replaces it with a new list straight away.
        m_Ads = new ArrayList<Ads>();
        
        // Must run after the preference overrides above so the saved keywords and page are in the
        // query.
        searchparameters = buildSearchParameters();

        // The count views are looked up after this call, which still works: returnAds is posted to
        // the UI thread and cannot run until onCreate has returned.
        remoteAdPull();

        m_showadcount = (TextView) findViewById(R.id.showadcount);
        m_showadrange = (TextView) findViewById(R.id.showadrange);        
        
    }
    
    /**
     * Builds the query from the current fields; a zip search and a DMA search exclude each other.
     * With zip "10001", radius "25", Dmaid "5" and no keywords, the result ends in
     * "&zip=10001&dist=25" and Dmaid is dropped.
     */
    private String buildSearchParameters()
    {
    	String searchparameters = "";
    	
		// Zip and radius are both needed; with only one of them the DMA branch runs instead.
		if ((!Zipcode.equals("")) && (!SearchRadius.equals(""))) {
			searchparameters = "?size=" + Size + "&page=" + Page
			+ "&detailed=" + Detailed
			+ "&format=" + Format + "&siteId=" + SiteId
			+ "&archive=" + Archive + "&zip=" + Zipcode
			+ "&dist=" + SearchRadius;
		} else {
	    	searchparameters = "?size=" + Size + "&page=" + Page
			+ "&detailed=" + Detailed
			+ "&format=" + Format + "&siteId=" + SiteId
			+ "&archive=" + Archive;
	    	
	    	// The DMA id is added only when there is no complete zip and radius pair.
	    	if (!Dmaid.equals("")) {
	    		searchparameters += "&dmaId=" + Dmaid;
	    	}
		}
		
		if (!Keywords.equals("")) {
			// "used cars " becomes "used+cars", and "&", "#", "+" and the like are encoded too.
			String newKeywords = URLEncoder.encode(Keywords.trim());			
			searchparameters += "&keywords=" + newKeywords;
		}
		
		// Category and keywords are added in either branch.
		if (!Catid.equals("")) {
			searchparameters += "&catId=" + Catid;
		}		
		
		return searchparameters;
    }
    
    /**
     * Stops the banner, then saves the search settings and the selected ad so onResume and a later
     * start can read them back. Page is not written here; the next and previous listeners save it.
     */
    @Override
	public void onPause() {
		//pause ads
		adtechview.stop();
		//super
		super.onPause();
		//save settings
		final AlneVo appState = ((AlneVo)getApplicationContext());	
		final SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(appState);
		SharedPreferences.Editor prefEditor = mPrefs.edit();
		prefEditor.putInt("Size",Size);
		prefEditor.putInt("Detailed",Detailed);
		prefEditor.putString("Format",Format);
		prefEditor.putString("Format",Format);
		prefEditor.putInt("Archive",Archive);
		prefEditor.putString("SiteId",SiteId);
		prefEditor.putString("Keywords",Keywords);
		prefEditor.putString("Zipcode",Zipcode);
		prefEditor.putString("SearchRadius",SearchRadius);
		prefEditor.putString("Dmaid",Dmaid);
		prefEditor.putString("Dmaname",Dmaname);
		prefEditor.putString("Catid",Catid);
		prefEditor.putString("currentPrimaryAdId",currentPrimaryAdId);
		prefEditor.putString("currentAdText",currentAdText); 
		prefEditor.putString("currentAdImages",currentAdImages );
		prefEditor.putString("currentAdImageFull",currentAdImageFull);
		prefEditor.putString("currentAdImageList",currentAdImageList);
		prefEditor.putString("currentAdEmail",currentAdEmail); 
		prefEditor.putString("currentAdUrl",currentAdUrl);
		prefEditor.commit();		
		
	}
    
    /**
     * Starts the banner again and reloads the settings that onPause or the page buttons saved.
     */
    @Override
	public void onResume() {
		//start ads again
		adtechview.load();
		//super
		super.onResume();
		//get settings
		final AlneVo appState = ((AlneVo)getApplicationContext());
		final SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(appState);
		// These values only take effect the next time buildSearchParameters runs (next/prev). The
		// pull started in onCreate has already used the earlier values, the same Page among them.
		Size = mPrefs.getInt("Size",Size);
		Page = mPrefs.getInt("Page",Page);
		Detailed = mPrefs.getInt("Detailed",Detailed);
		Format = mPrefs.getString("Format",Format);
		Archive = mPrefs.getInt("Archive",Archive);
		SiteId = mPrefs.getString("SiteId",SiteId);
		Keywords = mPrefs.getString("Keywords",Keywords);
		Zipcode = mPrefs.getString("Zipcode",Zipcode);
		Dmaid = mPrefs.getString("Dmaid",Dmaid);
		Dmaname = mPrefs.getString("Dmaname",Dmaname);
		Catid = mPrefs.getString("Catid",Catid);		
	}
	
	@Override
	public void onDestroy() {
		//destroy and clean up
		super.onDestroy();
		
	}
	
    /**
     * The range assumes every page is full. With Page 2 and Size 25, upper is 75 and lower is 51,
     * giving "51 - 75 Shown"; page 0 with Size 10 gives "1 - 10 Shown".
     */
    private void UpdateCountInfo() {
    	
    	Integer upperlimit = (Page + 1) * Size;
    	Integer lowerlimit = upperlimit - (Size-1);
    	
		currentAdRange = lowerlimit.toString() + " - " + upperlimit.toString() + " Shown";
    	
		// currentAdCount here is the count from the last parsed response, or the application value
		// if parsing failed before reading it.
		m_showadcount.setText(currentAdCount + " Ads Found");
		m_showadrange.setText(currentAdRange); 

    }
	
    /**
     * A new empty list and adapter clear the old rows before each pull.
     */
    private void remoteAdPull() 
    {
    	m_Ads = new ArrayList<Ads>();
        this.m_adapter = new AdsAdapter(this, R.layout.row, m_Ads);
        setListAdapter(this.m_adapter);
        
        // The network work runs off the main thread, because Android does not allow network access
        // on the main thread.
        viewAds = new Runnable(){
            public void run() {               
                    getAds();
            }    
        };
        Thread thread =  new Thread(null, viewAds, "BackgroundAdPullThread");
        thread.start();
        // The dialog is created after the thread starts, but returnAds is posted to this same UI
        // thread, so it cannot dismiss the dialog before this assignment.
        m_ProgressDialog = ProgressDialog.show(SearchResults.this,    
              "Please wait...", "Retrieving ads ...", true);
    }
    
    private Runnable viewAds;
    
    /**
     * Runs on the background thread: requests, parses, and then always hands control back to the
     * UI thread through returnAds.
     */
    private void getAds(){
    	
    	
    	try{
    		// A new list, so ads from the earlier pull are never mixed into this one.
    		m_Ads = new ArrayList<Ads>();
	    	// Any failure, including a non-200 response or bad JSON, is told in a toast. returnAds
	    	// still runs, so the dialog is dismissed and what was loaded is shown.
	    	ProcessAdSearchResponse(AdSearchRequest());
    	}catch(Exception e)
		{
    		// Toasts must be shown from the UI thread, so the message is posted there.
    		runOnUiThread(new Runnable() { public void run() {
    			Toast.makeText(getApplicationContext(), "Could not retrieve ads.", Toast.LENGTH_SHORT).show(); } });
		}    
    	
        // Reached after success and after failure alike, so the progress dialog never stays open.
        runOnUiThread(returnAds);
    }
    
    /**
     * Copies the parsed ads into the adapter, which holds the list created by remoteAdPull, not
     * m_Ads, so adding is what makes them appear.
     */
    private Runnable returnAds = new Runnable() {
        public void run() {
            // An empty or failed pull adds nothing and leaves the list empty.
            if(m_Ads != null && m_Ads.size() > 0){
                m_adapter.notifyDataSetChanged();
                	for(int i=0;i<m_Ads.size();i++)
                	m_adapter.add(m_Ads.get(i));
            }
            // Dismissed in every case, including when no ads were found.
            m_ProgressDialog.dismiss();
            m_adapter.notifyDataSetChanged();
            // Shows the new count and the range for the current Page.
            UpdateCountInfo();  
        }
    };
    
    /**
     * Has no upper bound on Page; a page past the last result simply returns no ads.
     */
    private View.OnClickListener mFetchAdsNextClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			Page+=1;
	        searchparameters = buildSearchParameters();
			final AlneVo appState = ((AlneVo)getApplicationContext());
			final SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(appState);
			SharedPreferences.Editor prefEditor = mPrefs.edit();
			// Saved at once so onResume, which reads Page again, keeps the new page.
			prefEditor.putInt("Page", Page);				
			prefEditor.commit();
			remoteAdPull();
		}		  	
	};    	   
	
    /**
     * Goes back one page but never below page 0; on page 0 it pulls page 0 again.
     */
    private View.OnClickListener mFetchAdsPrevClickListener = new View.OnClickListener() {
		public void onClick(View v) {

			if (Page > 0)
			{
				Page-=1;
			}
			searchparameters = buildSearchParameters();
			final AlneVo appState = ((AlneVo)getApplicationContext());
			final SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(appState);
			SharedPreferences.Editor prefEditor = mPrefs.edit();
			prefEditor.putInt("Page", Page);				
			prefEditor.commit();
			remoteAdPull();
		}		  	
	};
    
    /**
     * Copies the tapped ad into the current-ad fields and opens AdDetail. Any exception, such as a
     * position outside m_Ads, is caught, so nothing opens.
     */
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
    	
    	super.onListItemClick(l, v, position, id);
    	try
    	{
    		// Reads from m_Ads, which holds the same ads in the same order as the adapter's list.
    		currentPrimaryAdId = m_Ads.get(position).getPrimaryAdId();
        	currentAdText = m_Ads.get(position).getAdText(); 
        	currentAdImages = m_Ads.get(position).getAdImage();
        	currentAdImageFull = m_Ads.get(position).getAdImageFull();
        	currentAdImageList = m_Ads.get(position).getAdImageList();
        	currentAdEmail = m_Ads.get(position).getAdEmail(); 
        	currentAdUrl = m_Ads.get(position).getAdUrl();
        	
    		// These fields reach shared preferences when onPause runs as this activity goes to the
    		// background.
    		Intent iAdDetail = new Intent(this,AdDetail.class);
    			this.startActivity(iAdDetail);

    	}
    	catch(Exception e)
    	{
    		
    	}
    }
	
    /**
     * Returns the response body as one string, with its lines joined and no line breaks between
     * them. A non-200 status gives an empty string, which the JSON parser then rejects.
     */
    private String AdSearchRequest() throws MalformedURLException, IOException
    {
    	String newFeed = AdSearchUrl + searchparameters;
    	StringBuilder AdSearchresponse = new StringBuilder();
    	URL url = new URL(newFeed );
    	HttpURLConnection httpconn = (HttpURLConnection)url.openConnection();
    	// Reading the response code sends the request.
    	if(httpconn.getResponseCode() == HttpURLConnection.HTTP_OK)
    	{
    		BufferedReader input = new BufferedReader(new InputStreamReader(httpconn.getInputStream()),8192);
    		String strLine = null;
    		while ((strLine = input.readLine()) != null)
    		{
    			AdSearchresponse.append(strLine);
    		}
    		input.close();
    	}
    	// Runs on both paths, so the connection is released even when the body was not read.
    	httpconn.disconnect();
    	return AdSearchresponse.toString() ;
    }
    
    /**
     * Binds each ad to a row: the id, the text as HTML, and the cached thumbnail.
     */
    private class AdsAdapter extends ArrayAdapter<Ads>
    {

            private ArrayList<Ads> items;

            private AdsAdapter(Context context, int textViewResourceId, ArrayList<Ads> items) {
                    super(context, textViewResourceId, items);
                    this.items = items;
            }
            
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                    // A recycled row is reused, and only its texts and image are set again.
                    View v = convertView;
                    if (v == null) {
                        LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        v = vi.inflate(R.layout.row, null);
                    }
                    // Reads the list given to the constructor, the one that returnAds adds to.
                    Ads o = items.get(position);
                    if (o != null) {
                            TextView tt = (TextView) v.findViewById(R.id.toptext);
                            TextView mt = (TextView) v.findViewById(R.id.middletext);
                            ImageView wv = (ImageView) v.findViewById(R.id.cachedimage);
                            
                            if (tt != null) {                            	
                                  tt.setText(o.getPrimaryAdId());
                            }
                            if (mt != null) {
                            	mt.setText(Html.fromHtml(o.getAdText()));
                            }
                            if (wv != null) {
                            	Drawable d;
                            
                            	// The cached thumbnail is decoded from the file path that
                            	// imageCache wrote; the other branch shows a plain white drawable.
                            	if (o.getAdImage() != "") {
                            		d = Drawable.createFromPath( o.getAdImage() );
                            	} else {
                            		d = getResources().getDrawable(R.drawable.white);
                            	}
                            	wv.setImageDrawable(d);
                             
                            }
                    }
                    return v;
            }
    }
    
    /**
     * Downloads and decodes an image. It returns null on an IOException, or when BitmapFactory
     * cannot decode the stream.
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
    	} catch (IOException e) {
    	
		}
		return bm;    
    }
        
	/**
	 * Saves the image at url as a PNG named image in the app's external cache folder and returns
	 * its full path. It returns an empty string on any failure.
	 */
	private static String imageCache(String url,String image)
	{

		String cacheThisImage = url;
		String cachedImage = "";
		try
		{
			String path = Environment.getExternalStorageDirectory().toString() + "/Android/data/com.alnevo.android/cache/";	
			File newpath = new File(path);
			// Creates the cache folder on first use; when it already exists, nothing changes.
			newpath.mkdirs();
			
			File filethumb = new File(newpath,image);
			// A name that resolves outside the cache folder, for example one holding "../", is
			// refused, and the empty path is returned.
			if (!filethumb.getCanonicalPath().startsWith(newpath.getCanonicalPath() + File.separator)) {
				return cachedImage;
			}
			OutputStream fOutThumbs = new FileOutputStream(filethumb);
			// If the download gave null, calling compress throws a NullPointerException, which the
			// catch below turns into an empty path.
			getImageBitmap(cacheThisImage).compress(Bitmap.CompressFormat.PNG, 100, fOutThumbs);	
			fOutThumbs.flush();
			fOutThumbs.close();    
			// Set only after the file is written, so any failure above leaves the result empty.
			cachedImage = path + image;
		}catch(Exception e)
		{
		}
		return cachedImage;
	}
	
	/**
	 * Parses the search JSON into Ads and adds them to m_Ads. A missing "count" or "ads" throws
	 * before any ad is added, and getAds then shows the failure toast.
	 */
	private void ProcessAdSearchResponse(String resp) throws IllegalStateException,IOException,JSONException, NoSuchAlgorithmException
	{
		 JSONObject mResponseObject = new JSONObject(resp);
		 currentAdCount = mResponseObject.getInt("count");
		 JSONArray arrayAds = mResponseObject.getJSONArray("ads");

			final AlneVo appState = ((AlneVo)getApplicationContext());  
			final SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(appState);
			SharedPreferences.Editor prefEditor = mPrefs.edit();
			// The count is saved at once, before the ads are parsed.
			prefEditor.putInt("currentAdCount", currentAdCount);
			prefEditor.commit();
		
		 
		// An ad that throws is left out, and the others are still parsed.
			for (int i = 0; i <arrayAds.length(); i++)  {
		try {
					
					String primaryAdId = arrayAds.getJSONObject(i).getString("primaryAdId");
					String adText = arrayAds.getJSONObject(i).getString("text");
					String AdEmail = arrayAds.getJSONObject(i).getString("email");
					String AdUrl = arrayAds.getJSONObject(i).getString("url");
					String adImages = arrayAds.getJSONObject(i).getString("images");
					String AdImageList = arrayAds.getJSONObject(i).getString("images");
					String AdImageFull = "";
					String PrimaryImageCached = "";
					// "images" is a comma-separated list; only its first name becomes the
					// thumbnail, and the full string is kept as the image list. An empty string
					// splits to one empty name.
					String[] AdImageListSplit = adImages.split(",");
					
					String FirstImage = AdImageListSplit[0];
				
						// An ad with no first image keeps empty image and full-image values.
						if (!FirstImage.isEmpty()) 
						{
							//append "t" for thumbnail image, remove "t" for full size image
							String[] FirstImageSplit = FirstImage.split("\\."); 
							// "photo1.jpg" gives base "photo1" and extension "jpg". A name with no
							// dot throws here, and the ad is left out.
							String FirstImageBase = FirstImageSplit[0];
							String FirstImageExt = FirstImageSplit[1];
							
							// D1 is the last two characters of primaryAdId and D2 the two before
							// them. For id "123456" that gives "56/34/123456-photo1t.jpg". An id
							// shorter than four characters throws here, which leaves this ad out.
							int D1end = primaryAdId.length();
							int D1start = D1end - 2;
							String D1 = primaryAdId.substring(D1start, D1end);
	
							int D2end = D1start;
							int D2start = D2end - 2;
							String D2 = primaryAdId.substring(D2start, D2end);
							
							// The thumbnail URL adds "t" before the extension; the full-size URL
							// on the next line does not.
							String PrimaryImageUrl = BaseUrl + BaseImageUrl + D1 + "/" + D2 + "/" + primaryAdId + "-" + FirstImageBase + "t." + FirstImageExt;
							
							AdImageFull = BaseUrl + BaseImageUrl + D1 + "/" + D2 + "/" + primaryAdId + "-" + FirstImageBase + "." + FirstImageExt;
							
							// The local file name has no "t", although it stores the thumbnail.
							String PrimaryImageFileName = primaryAdId + "-" + FirstImageBase + "." + FirstImageExt;
									
							// Downloads the thumbnail here on the background thread, once per ad,
							// before it is added to the list.
							PrimaryImageCached = imageCache(PrimaryImageUrl,PrimaryImageFileName);
							
						}
			
					Ads ad = new Ads();
					ad.setPrimaryAdId(primaryAdId);
					ad.setAdText(adText);
					ad.setAdImage(PrimaryImageCached);
					ad.setAdImageFull(AdImageFull);
					ad.setAdEmail(AdEmail);
					ad.setAdUrl(AdUrl);
					ad.setAdImageList(AdImageList);
						
					// The ad is added even when caching failed; its image path is then empty.
					m_Ads.add(ad);
					
		}  catch(Exception e)
		{
			
		}
				}//end for loop
	}
	
	
}
