/*
 * Plain holder for the strings of one ad. Each getter returns what its setter was given, with no
 * checks.
 */
package com.alnevo.android;

/**
 * Ads
 * One ad of a search answer, as the result lists show it
 */
public class Ads {
	/**
	 * Every field starts as null until its setter is called; the setters keep whatever reference
	 * they receive.
	 */
	private String primaryAdId, adText, adImage, adImageFull, adEmail, adUrl, adImageList;

	public String getPrimaryAdId() { return primaryAdId; }
	public void setPrimaryAdId(String primaryAdId) { this.primaryAdId = primaryAdId; }
	public String getAdText() { return adText; }
	public void setAdText(String adText) { this.adText = adText; }
	public String getAdImage() { return adImage; }
	public void setAdImage(String adImage) { this.adImage = adImage; }
	public String getAdImageFull() { return adImageFull; }
	public void setAdImageFull(String adImageFull) { this.adImageFull = adImageFull; }
	public String getAdEmail() { return adEmail; }
	public void setAdEmail(String adEmail) { this.adEmail = adEmail; }
	public String getAdUrl() { return adUrl; }
	public void setAdUrl(String adUrl) { this.adUrl = adUrl; }
	public String getAdImageList() { return adImageList; }
	public void setAdImageList(String adImageList) { this.adImageList = adImageList; }
}
