/*
 * Shows the ad that the result list stored in the default preferences: its text (rendered as
 * HTML), e-mail and URL, plus one button for each image name in its comma-separated image list.
 * Only ten buttons exist; unused ones are hidden. Tapping a button builds that image's full URL
 * from the ad id, stores it as "currentAdImageFull" and opens ImageDetail.
 */
package com.alnevo.android;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * AdDetail
 * Shows the ad chosen in a list, with one button for each of its images
 */
public class AdDetail extends Activity {
	/**
	 * The button slots, in the same order as the names in the image list; a list entry past the
	 * tenth gets no button.
	 */
	private static final int[] AdImageButtons = { R.id.AdImage0Button, R.id.AdImage1Button,
		R.id.AdImage2Button, R.id.AdImage3Button, R.id.AdImage4Button, R.id.AdImage5Button,
		R.id.AdImage6Button, R.id.AdImage7Button, R.id.AdImage8Button, R.id.AdImage9Button };

	public String currentPrimaryAdId;
	public String currentAdText;
	public String currentAdEmail;
	public String currentAdUrl;
	public String currentAdImageList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addetail);

		AlneVo appState = ((AlneVo)getApplicationContext());
		final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(appState);

		// The list saved the chosen ad in its onPause
		currentPrimaryAdId = settings.getString("currentPrimaryAdId", "");
		currentAdText = settings.getString("currentAdText", "");
		currentAdEmail = settings.getString("currentAdEmail", "");
		currentAdUrl = settings.getString("currentAdUrl", "");
		currentAdImageList = settings.getString("currentAdImageList", "");

		((TextView) findViewById(R.id.AdText)).setText(Html.fromHtml(currentAdText));
		((TextView) findViewById(R.id.AdEmail)).setText(currentAdEmail);
		((TextView) findViewById(R.id.AdUrl)).setText(currentAdUrl);

		// An empty list splits into one empty string, so every button ends up hidden. Names are
		// trimmed: "a.jpg, b.jpg" fills slots 0 and 1 with "a.jpg" and "b.jpg".
		String[] AdImages = currentAdImageList.split(",");
		for (int i = 0; i < AdImageButtons.length; i++) {
			Button buttonImage = (Button) findViewById(AdImageButtons[i]);
			// A blank entry, as in "a.jpg,,b.jpg", hides its own slot and the later names keep
			// their positions.
			if (i < AdImages.length && !AdImages[i].trim().equals("")) {
				final String AdImage = AdImages[i].trim();
				buttonImage.setText(AdImage);
				buttonImage.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// The URL is committed before the next screen starts, so it is already
						// stored when ImageDetail opens.
						settings.edit().putString("currentAdImageFull", getAdImageFull(AdImage)).commit();
						startActivity(new Intent(AdDetail.this, ImageDetail.class));
					}
				});
			} else {
				buttonImage.setVisibility(View.GONE);
			}
		}
	}

	// D1 is the last two digits of the ad id and D2 the two before, as SearchResults builds it
	private String getAdImageFull(String AdImage) {
		// Needs an id of at least four characters, or substring throws. Example: id "104512" gives
		// D1start 4, D1 "12", D2 "45", and for image "a.jpg" the result BaseUrl +
		// "/images/ads/12/45/104512-a.jpg".
		int D1start = currentPrimaryAdId.length() - 2;
		String D1 = currentPrimaryAdId.substring(D1start);
		String D2 = currentPrimaryAdId.substring(D1start - 2, D1start);
		return AlneVo.BaseUrl + AlneVo.BaseImageUrl + D1 + "/" + D2 + "/" + currentPrimaryAdId + "-" + AdImage;
	}
}
