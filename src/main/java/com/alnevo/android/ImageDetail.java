/*
 * Shows the full-size image of the current ad in a WebView, taking its URL from the default shared
 * preferences key "currentAdImageFull".
 */
package com.alnevo.android;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.webkit.WebView;

/**
 * ImageDetail
 * Handles image detail
 */

public class ImageDetail extends Activity {
  String PREFS_NAME;
  public String currentAdImageFull;
  public String currentAdImageList;
  int ACTIVITY_REF ;
  String lastUsed;
  
 @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.imagedetail);

    // The cast requires the application class to be AlneVo; otherwise a ClassCastException ends
    // onCreate.
    AlneVo appState = ((AlneVo)getApplicationContext()); 
    
    PREFS_NAME = AlneVo.PREFS_NAME;
    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(appState);
    
    // Fall back to the current values when the keys are not stored
    currentAdImageFull = settings.getString("currentAdImageFull", currentAdImageFull);
    currentAdImageList = settings.getString("currentAdImageList", currentAdImageList);

    WebView AdImageDetail = (WebView) findViewById(R.id.AdImageWebView);    
    AdImageDetail.loadUrl(currentAdImageFull); 
  }

}
