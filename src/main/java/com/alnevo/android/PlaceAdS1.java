/*
 * Runs the place-an-ad form. onCreate fetches the markets and categories from AppInfoUrl, fills
 * the four spinners, and restores the last positions and texts from the default preferences.
 * onPause writes them back. An image picked in ImageControl comes back through onActivityResult
 * into the shared AlneVo.ma. Submit copies the form into AlneVo.ma, sends it as JSON in a "write"
 * call to the AdProxy, and reloads AlneVo.ma from the answer. Both requests go through
 * ServiceRequest, which sends the shared cookies.
 */
package com.alnevo.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * PlaceAdS1
 * The place-an-ad form: market, classification, start, days to run, zip, text and image.
 * Submit writes the ad through the AdProxy.
 */
public class PlaceAdS1 extends Activity {
	/**
	 * The default preferences, which hold the form's draft under the "update…" keys between
	 * visits.
	 */
	private SharedPreferences settings;
	private Spinner spLocation, spClassification, spStartDate, spDaysToRun;
	private EditText editItemZip, editAdText;
	private ImageView imagePreview;
	/**
	 * Flattened in spinner order, so a classification spinner position is also an index into this
	 * list.
	 */
	private ArrayList<Classification> classifications = new ArrayList<Classification>();
	/**
	 * Matched by position with the R.array.dtrKeys labels of the days-to-run spinner.
	 */
	private int[] dtrValues;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.place_ad_s1);

		AlneVo appState = ((AlneVo) getApplicationContext());
		settings = PreferenceManager.getDefaultSharedPreferences(appState);

		spLocation = (Spinner) findViewById(R.id.SelectLocation);
		spClassification = (Spinner) findViewById(R.id.SelectClassification);
		spStartDate = (Spinner) findViewById(R.id.SelectStartDate);
		spDaysToRun = (Spinner) findViewById(R.id.SelectDaysToRun);
		editItemZip = (EditText) findViewById(R.id.EditItemZipcode);
		editAdText = (EditText) findViewById(R.id.EditAdText);
		imagePreview = (ImageView) findViewById(R.id.ImagePreview);

		ArrayAdapter<Dma> adapterLocation = new ArrayAdapter<Dma>(this, android.R.layout.simple_spinner_item);
		ArrayAdapter<String> adapterClassification = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
		try {
			// The first category and the first dma are the "All" and "National" roots
			JSONObject mResponseObject = new JSONObject(ServiceRequest(AlneVo.AppInfoUrl));
			JSONArray arrayDmas = mResponseObject.getJSONArray("dmas");
			// Starts at 1 so that the root entry is never offered as a market.
			for (int i = 1; i < arrayDmas.length(); i++) {
				JSONObject object = arrayDmas.getJSONObject(i);
				adapterLocation.add(new Dma(object.getString("dmaId"), object.getString("name"),
					object.getString("state"), object.getString("zipCode")));
			}
			JSONArray arrayCategories = mResponseObject.getJSONArray("categories");
			for (int i = 1; i < arrayCategories.length(); i++) {
				JSONObject object = arrayCategories.getJSONObject(i);
				// Each category is followed by its subcategories. Category A with subcategories A1
				// and A2, then category B, give positions 0 A, 1 A1, 2 A2, 3 B. A missing
				// "fhaWarn" counts as false.
				classifications.add(new Classification(object.getString("catId"), object.getString("name"), object.optBoolean("fhaWarn", false)));
				JSONArray arraySubCategories = object.getJSONArray("subCategories");
				for (int j = 0; j < arraySubCategories.length(); j++) {
					object = arraySubCategories.getJSONObject(j);
					classifications.add(new Classification(object.getString("catId"), object.getString("name"), object.optBoolean("fhaWarn", false)));
				}
			}
		} catch (Exception e) {
			// Entries parsed before the failure stay in the adapter and the list, so the form can
			// open partly filled.
			connectionFailureAlert();
		}
		for (Classification classification : classifications) {
			adapterClassification.add(classification.getName());
		}

		// Start dates: the first days of the next four weeks
		ArrayAdapter<String> adapterStartDate = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
		Calendar week = Calendar.getInstance();
		// Moves back to the first day of the current week in the default locale. Each of the four
		// steps then adds seven days, so if this week began on day d the choices are d+7, d+14,
		// d+21 and d+28.
		week.set(Calendar.DAY_OF_WEEK, week.getFirstDayOfWeek());
		for (int i = 0; i < 4; i++) {
			week.add(Calendar.DATE, 7);
			adapterStartDate.add(new SimpleDateFormat("MM/dd/yy").format(week.getTime()));
		}

		ArrayAdapter<CharSequence> adapterDaysToRun = ArrayAdapter.createFromResource(this, R.array.dtrKeys, android.R.layout.simple_spinner_item);
		dtrValues = getResources().getIntArray(R.array.dtrValues);

		setAdapter(spLocation, adapterLocation, "updatePaper", 0);
		setAdapter(spClassification, adapterClassification, "updateClass", 0);
		setAdapter(spStartDate, adapterStartDate, "updateStart", 0);
		// With nothing stored, days-to-run opens at position 6; the other spinners open at 0.
		setAdapter(spDaysToRun, adapterDaysToRun, "updateDTR", 6);

		editItemZip.setText(settings.getString("updateNewItemZip", ""));
		editAdText.setText(settings.getString("updateText", ""));
		String updateImage = settings.getString("updateImage", "");
		// The path saved after a pick is decoded again on each visit. If decodeFile cannot read
		// it, it returns null and the preview is left blank.
		if (!updateImage.equals("")) {
			imagePreview.setImageBitmap(BitmapFactory.decodeFile(updateImage));
		}

		spClassification.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes the flat classifications list, so this works only while it
				// matches the adapter's order.
				if (classifications.get(position).getFhaWarn()) {
					new AlertDialog.Builder(PlaceAdS1.this).setMessage(R.string.fhawarning)
						.setPositiveButton("OK", null).show();
				}
			}
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		((Button) findViewById(R.id.ClearAdText)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				editAdText.setText("");
			}
		});
		((Button) findViewById(R.id.ImageControl)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivityForResult(new Intent(PlaceAdS1.this, ImageControl.class), 1);
			}
		});
		((Button) findViewById(R.id.PlaceAdSubmit)).setOnClickListener(mPlaceAdSubmitClickListener);
	}

	// Restores the stored position of the form's spinner
	private void setAdapter(Spinner spinner, ArrayAdapter<?> adapter, String key, int defaultPosition) {
		adapter.setDropDownViewResource(R.layout.list_item);
		spinner.setAdapter(adapter);
		int position = settings.getInt(key, defaultPosition);
		// A stored position past the end, for example when fewer markets came back, is ignored and
		// the spinner keeps its first item.
		if (position < adapter.getCount()) {
			spinner.setSelection(position);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// The preview image is not written here, because onActivityResult stores it when a pick
		// comes back.
		settings.edit()
			.putInt("updatePaper", spLocation.getSelectedItemPosition())
			.putInt("updateClass", spClassification.getSelectedItemPosition())
			.putInt("updateStart", spStartDate.getSelectedItemPosition())
			.putInt("updateDTR", spDaysToRun.getSelectedItemPosition())
			.putString("updateNewItemZip", editItemZip.getText().toString())
			.putString("updateText", editAdText.getText().toString())
			.commit();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// ImageControl syncs the picked image into AlneVo; its result intent carries no extras
		if (requestCode == 1 && resultCode == RESULT_OK && AlneVo.selectedImagePath != null) {
			imagePreview.setImageBitmap(BitmapFactory.decodeFile(AlneVo.selectedImagePath));
			// AlneVo.ma must already be set; the ad is given the picked file under the fixed image
			// name "1.jpg".
			AlneVo.ma.setSelectedImagePath(AlneVo.selectedImagePath);
			AlneVo.ma.setImages("1.jpg");
			settings.edit().putString("updateImage", AlneVo.selectedImagePath).commit();
		}
	}

	private View.OnClickListener mPlaceAdSubmitClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			String text = editAdText.getText().toString().trim();
			// Blank or whitespace-only text stops the submit before any request is sent.
			if (text.equals("")) {
				showToast("Please enter the text of your ad.");
				return;
			}
			try {
				String itemZip = editItemZip.getText().toString().trim();
				// When no market was loaded this is null, and the resulting exception lands in the
				// catch below, which shows the connection alert.
				Dma dma = (Dma) spLocation.getSelectedItem();
				// A blank item zip is sent as null, while setNewDefaultItemZip below still gets
				// the empty string.
				AlneVo.ma.setPaper(dma.getDmaid(), itemZip.equals("") ? null : itemZip);
				AlneVo.ma.setClassification(classifications.get(spClassification.getSelectedItemPosition()).getId());
				AlneVo.ma.setStartWeek(spStartDate.getSelectedItem().toString());
				AlneVo.ma.setNumberOfDays(dtrValues[spDaysToRun.getSelectedItemPosition()]);
				AlneVo.ma.setText(text);
				AlneVo.ma.setNewDefaultItemZip(itemZip);

				// The whole ad goes as URL-encoded UTF-8 JSON in the query string, under the ad id
				// that AlneVo.ma held before the write.
				String MobileAdResponse = ServiceRequest(AlneVo.AdProxyUrl + "?action=write&adID=" + AlneVo.ma.getadID()
					+ "&railoMode=false&update=" + URLEncoder.encode(AlneVo.ma.toJSONString(), "UTF-8"));
				// The answer replaces the ad's fields and is also kept raw, in memory and under
				// "storedMobileAd".
				AlneVo.ma.fromJSONString(MobileAdResponse);
				AlneVo.configMobileAd = MobileAdResponse;
				settings.edit().putString("storedMobileAd", MobileAdResponse).commit();
				showToast("Your ad " + AlneVo.ma.getadID() + " has been placed.");
			} catch (Exception e) {
				e.printStackTrace();
				connectionFailureAlert();
			}
		}
	};

	/**
	 * Sends the request with the stored cookies; anything but HTTP 200 throws.
	 */
	private String ServiceRequest(String sURL) throws Exception {
		// Waits up to 6 s to connect and 10 s for each read before failing with an exception.
		HttpURLConnection requestConn = (HttpURLConnection) new URL(sURL).openConnection();
		requestConn.setConnectTimeout(6000);
		requestConn.setReadTimeout(10000);
		// Sends the cookies held in the shared AlneVo.cm; cookies in the response are not stored
		// here.
		AlneVo.cm.setCookies(requestConn);
		// Reading the response code is what sends the request.
		if (requestConn.getResponseCode() != HttpURLConnection.HTTP_OK)
			throw new Exception("HTTP " + requestConn.getResponseCode());
		StringBuilder serviceresponse = new StringBuilder();
		BufferedReader input = new BufferedReader(new InputStreamReader(requestConn.getInputStream()), 8192);
		String strLine;
		// readLine drops line breaks, so a multi-line answer comes back joined into one line.
		while ((strLine = input.readLine()) != null)
			serviceresponse.append(strLine);
		input.close();
		return serviceresponse.toString();
	}

	/**
	 * The dialog cannot be cancelled; its OK button only closes it and leaves the form as it was.
	 */
	public void connectionFailureAlert() {
		new AlertDialog.Builder(this).setMessage("Could not reach servers. Check Internet connection.")
			.setCancelable(false).setPositiveButton("OK", null).show();
	}

	void showToast(String text) {
		// One Toast, kept in AlneVo and made with the application context, is reused by every
		// call, which changes its text and shows it again.
		if (AlneVo.uToast == null) {
			AlneVo.uToast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT);
		}
		AlneVo.uToast.setText(text);
		AlneVo.uToast.setDuration(Toast.LENGTH_SHORT);
		AlneVo.uToast.show();
	}
}
