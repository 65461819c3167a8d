/*
 * Holds one classified ad's fields and moves them to and from JSON text for exchange with a
 * server. Unset fields hold JSONObject.NULL, or -1 for the integer IDs. fromJSONString overwrites
 * fields from a parsed object, and the setters change single fields. The papers the ad is placed
 * in are kept as a JSONArray of objects with paperID and itemZip, built by setPaper and addPaper
 * or taken whole from parsed input. toJSONString leaves out several unset keys and sends the paper
 * list as text, while toJSONObject writes every key and nests the list as an array.
 */
package com.alnevo.android;

import org.json.JSONArray;
import org.json.JSONObject;

public class MobileAd {
	/**
	 * Object-typed fields hold either JSONObject.NULL or a parsed String, Integer, Double or
	 * Boolean, depending on the key, so getters return them through toString and an unset one
	 * reads as the text "null".
	 */
	private Object 	text = JSONObject.NULL;
	private Object 	type = JSONObject.NULL;  
	/**
	 * -1 marks an unset classification; setCategory and setClassification keep it tied to
	 * categoryID.
	 */
	private Integer 	classificationID = -1;
	private Integer 	custID = -1;
	private Object 	cost = JSONObject.NULL;
	private Object 	business = JSONObject.NULL;
	private Object 	startWeek = JSONObject.NULL;
	private Object 	numberOfWeeks = JSONObject.NULL;
	private Object 	numberOfDays = JSONObject.NULL;
	private Object 	email = JSONObject.NULL;
	private Object 	url = JSONObject.NULL;
	private Object 	videoID = JSONObject.NULL;
	private Object 	highlighted = JSONObject.NULL;
	private Object 	borderType = JSONObject.NULL;
	private Object 	images = JSONObject.NULL;
	private Object 	statusCode = JSONObject.NULL;
	private Object 	enteredBy = JSONObject.NULL;				
	private Object 	transID = JSONObject.NULL;		
	private Object 	datePlaced = JSONObject.NULL;				
	private Object 	timePlaced = JSONObject.NULL;				
	private Object 	expirationDate = JSONObject.NULL;			
	private Object 	wordCount = JSONObject.NULL;					
	private Object 	defaultItemZip = JSONObject.NULL;			
	private Object 	newdefaultItemZip = JSONObject.NULL;		
	/**
	 * The paper entry built most recently; the constructor adds it empty to placedInPapers, so a
	 * new ad's list holds one object with no paperID.
	 */
	private JSONObject jsonPaper = new JSONObject();				
	private Object		paperID = JSONObject.NULL;				
	private Object		itemZip = JSONObject.NULL;				
	private JSONArray	placedInPapers = new JSONArray();				
	private JSONObject  jsonAdProxyUpdate = new JSONObject();

	private Object 	adID = JSONObject.NULL;
	/**
	 * Only set and read through its accessors; neither JSON writer includes it.
	 */
	private Object 	selectedImagePath = JSONObject.NULL;
	private Integer	categoryID = -1;
	

	public MobileAd(){
		placedInPapers.put(jsonPaper);
	}
	/**
	 * A malformed string throws before any field changes, but a value of the wrong type throws
	 * partway, after earlier fields are set. Absent keys keep the current value, except
	 * categoryID, classificationID, custID and expirationDate, which are reset to -1 or
	 * JSONObject.NULL when missing or null.
	 */
	public void fromJSONString(String jsonString) throws Exception {
		JSONObject updateObject = new JSONObject(jsonString);
		// The key read here is adID, while both writers emit it as adId.
		if (updateObject.has("adID")) {	adID  	 = updateObject.getString("adID"); }
		// getString gives the text "null" for a JSON null, so this check skips null values; in
		// that case, or when absent, categoryID goes back to -1.
		if (updateObject.has("categoryID") && !updateObject.getString("categoryID").equals("null")) {	 categoryID  		= updateObject.getInt("categoryID"); } else { categoryID = -1;}		
		if (updateObject.has("text")) { text = updateObject.getString("text"); }
		// Unlike categoryID, a missing or null type leaves the previous value in place.
		if (updateObject.has("type") && !updateObject.getString("type").equals("null")) { type = updateObject.getInt("type"); } 
		if (updateObject.has("classificationID") && !updateObject.getString("classificationID").equals("null")) { classificationID = updateObject.getInt("classificationID"); } else { classificationID = -1;} 
		if (updateObject.has("custID") && !updateObject.getString("custID").equals("null")) { custID = updateObject.getInt("custID"); } else { custID = -1;} 
		if (updateObject.has("cost") && !updateObject.getString("cost").equals("null")) { cost = updateObject.getDouble("cost"); } 
		if (updateObject.has("business") && !updateObject.getString("business").equals("null")) { business = updateObject.getBoolean("business"); } 
		if (updateObject.has("startWeek")&& (!updateObject.getString("startWeek").equals("null"))) { startWeek = updateObject.getString("startWeek"); } 
		if (updateObject.has("numberOfWeeks")&& (!updateObject.getString("numberOfWeeks").equals("null"))) { numberOfWeeks = updateObject.getInt("numberOfWeeks"); } 
		if (updateObject.has("numberOfDays")&& (!updateObject.getString("numberOfDays").equals("null"))) { numberOfDays = updateObject.getInt("numberOfDays"); } 
		if (updateObject.has("email")) { email = updateObject.getString("email"); } 
		if (updateObject.has("url")) { url = updateObject.getString("url"); } 
		if (updateObject.has("videoID")) { videoID = updateObject.getString("videoID"); }
		if (updateObject.has("highlighted") && !updateObject.getString("highlighted").equals("null")) { highlighted = updateObject.getBoolean("highlighted"); }
		if (updateObject.has("borderType")) { borderType = updateObject.getString("borderType"); } 
		if (updateObject.has("images")) { images = updateObject.getString("images"); } 
		if (updateObject.has("statusCode") && !updateObject.getString("statusCode").equals("null")) { statusCode = updateObject.getInt("statusCode"); } 
		if (updateObject.has("enteredBy")) { enteredBy = updateObject.getString("enteredBy"); }	
		if (updateObject.has("transID") && !updateObject.getString("transID").equals("null")) { transID = updateObject.getInt("transID"); }
		if (updateObject.has("datePlaced")) { datePlaced = updateObject.getString("datePlaced"); } 
		if (updateObject.has("timePlaced")) { timePlaced = updateObject.getString("timePlaced"); } 
		// Cleared when absent or null, so toJSONString then leaves expirationDate out.
		if (updateObject.has("expirationDate") && (!updateObject.getString("expirationDate").equals("null"))) { expirationDate = updateObject.getString("expirationDate"); } else {expirationDate = JSONObject.NULL;}			
		if (updateObject.has("wordCount") && (!updateObject.getString("wordCount").equals("null"))) { wordCount = updateObject.getInt("wordCount"); }	 			
		if (updateObject.has("defaultItemZip")) { defaultItemZip = updateObject.getString("defaultItemZip"); }		
		if (updateObject.has("newdefaultItemZip")) { newdefaultItemZip = updateObject.getString("newdefaultItemZip"); }
		if (updateObject.has("placedInPapers")) {
			// The parsed array replaces the list, so jsonPaper no longer refers to an entry in it,
			// and a later addPaper appends to this parsed array.
			placedInPapers = updateObject.getJSONArray("placedInPapers");
		}
		
	}
	
	public void setNumberOfDays(int daystorun) throws Exception {
		numberOfDays = daystorun;
	}
	/**
	 * Returns "null" while unset, otherwise the count as text, e.g. "7".
	 */
	public String getNumberOfDays() throws Exception {
		return numberOfDays.toString();
	}	
	
	public void setStartWeek(String startweek) throws Exception {
		startWeek = startweek;
	}
	public String getStartWeek() throws Exception {
		return startWeek.toString();
	}
	public void setDefaultItemZip(String defaultItemZip) throws Exception {
		this.defaultItemZip = defaultItemZip;
	}
	public void setNewDefaultItemZip(String newdefaultItemZip) throws Exception {
		this.newdefaultItemZip = newdefaultItemZip;
	}
	public String getNewDefaultItemZip() throws Exception {
		return newdefaultItemZip.toString();
	}

	/**
	 * parseInt runs first, so text like "abc" throws NumberFormatException before categoryID is
	 * touched; clearing categoryID stops toJSONString from sending it.
	 */
	public void setClassification(String classificationID) throws Exception {
		this.classificationID = Integer.parseInt(classificationID);
		this.categoryID = -1;
	}
	public Integer getClassification() {
		return this.classificationID;
	}
	/**
	 * Sets both IDs to one value: setCategory(12) makes both 12, and a later
	 * setClassification("3") gives classificationID 3 and categoryID -1.
	 */
	public void setCategory(Integer categoryID) throws Exception {
		this.categoryID = categoryID;
		this.classificationID = this.categoryID ;
	}	
	public Integer getCategory() {
		return categoryID;
	}
	/**
	 * Returns the first entry's paperID as text, or "" when the list is empty or that entry has
	 * none. On a new ad the first entry is the empty one from the constructor, so after
	 * addPaper("5", null) this still returns "", while setPaper("5", null) makes it "5".
	 */
	public String getPaper() throws Exception {
		String FirstPaperID = "";
		if (this.placedInPapers.length() > 0) {
			JSONObject FirstPaper = this.placedInPapers.getJSONObject(0);
			if (FirstPaper.has("paperID")) {
				FirstPaperID = FirstPaper.getString("paperID");
			}
		}
		return FirstPaperID;
	}
	
	public String getPlacedInPaper() throws Exception {
		return this.placedInPapers.toString();
	}
	
	/**
	 * Replaces the whole list with one entry. A null itemzip is stored as JSON null so the key is
	 * still present, and a paperid that does not parse throws before the list is replaced.
	 */
	public void setPaper(String paperid, String itemzip) throws Exception {
		this.jsonPaper = new JSONObject();
		this.jsonPaper.put("paperID", Integer.parseInt(paperid));
		if (itemzip == null) {
			this.jsonPaper.put("itemZip", JSONObject.NULL);
		} else {
			this.jsonPaper.put("itemZip", itemzip);
		}
		this.placedInPapers = new JSONArray();
		this.placedInPapers.put(this.jsonPaper);
	}	
	
	/**
	 * Appends to the current list, keeping earlier entries, including the empty constructor entry.
	 */
	public void addPaper(String paperid, String itemzip) throws Exception {
		this.jsonPaper = new JSONObject();
		this.jsonPaper.put("paperID", Integer.parseInt(paperid));
		if (itemzip == null) {
			this.jsonPaper.put("itemZip", JSONObject.NULL);
		} else {
			this.jsonPaper.put("itemZip", itemzip);
		}
		this.placedInPapers.put(this.jsonPaper);
	}	
	
	/**
	 * Keys such as text, startWeek, email, url and the dates are always written, with
	 * JSONObject.NULL appearing as null; the others are left out when unset. Any exception is
	 * printed and leaves the result as "".
	 */
	public String toJSONString() {
		String returnString = "";
		JSONObject returnObject = new JSONObject();
		try {
			returnObject.put("text", this.text);
			if (this.type != JSONObject.NULL) {returnObject.put("type", this.type); }
			// classificationID and custID are Integers, which never equal JSONObject.NULL, so both
			// keys are always present, as -1 when unset.
			if (this.classificationID != JSONObject.NULL) {returnObject.put("classificationID", this.classificationID); }
			if (this.custID != JSONObject.NULL) {returnObject.put("custID", this.custID); }
			if (this.cost != JSONObject.NULL) {returnObject.put("cost", this.cost); }
			if (this.business != JSONObject.NULL) {returnObject.put("business", this.business); }
			returnObject.put("startWeek", this.startWeek);
			if (this.numberOfWeeks != JSONObject.NULL) {returnObject.put("numberOfWeeks", this.numberOfWeeks); }
			if (this.numberOfDays != JSONObject.NULL) {returnObject.put("numberOfDays", this.numberOfDays); }
			returnObject.put("email", this.email);
			returnObject.put("url", this.url);
			returnObject.put("videoID", this.videoID);
			if (this.highlighted != JSONObject.NULL) {returnObject.put("highlighted", this.highlighted); }
			returnObject.put("borderType", this.borderType);
			returnObject.put("images", this.images);
			if (this.statusCode != JSONObject.NULL) {returnObject.put("statusCode", this.statusCode); }
			returnObject.put("enteredBy", this.enteredBy);			
			if (this.transID != JSONObject.NULL) {returnObject.put("transID", this.transID); }	
			returnObject.put("datePlaced", this.datePlaced);				
			returnObject.put("timePlaced", this.timePlaced);				
			if (this.expirationDate != JSONObject.NULL) { returnObject.put("expirationDate", this.expirationDate); }		
			if (this.wordCount != JSONObject.NULL) {returnObject.put("wordCount", this.wordCount); }
			returnObject.put("adId", this.adID);
			if (this.categoryID != -1) {returnObject.put("categoryID", this.categoryID);  }
			// Written as a string holding the array's JSON text, not as a nested array.
			returnObject.put("placedInPapers", placedInPapers.toString());
			returnString = returnObject.toString();
			// undo JSON's escaping of slashes
			returnString = returnString.replace("\\/", "/");
		} catch (Exception e) {e.printStackTrace();}			
		return returnString;
	}	
	/**
	 * Unlike toJSONString, this writes every key, with unset ones as JSON null or -1. Any
	 * exception makes it return null.
	 */
	public JSONObject toJSONObject(String jsonString) {
		JSONObject returnObject = new JSONObject();
		try {
			returnObject.put("text", this.text);
			returnObject.put("type", this.type);
			returnObject.put("classificationID", this.classificationID);
			returnObject.put("custID", this.custID);
			returnObject.put("cost", this.cost);
			returnObject.put("business", this.business);
			returnObject.put("startWeek", this.startWeek);
			returnObject.put("numberOfWeeks", this.numberOfWeeks);
			returnObject.put("numberOfDays", this.numberOfDays);
			returnObject.put("email", this.email);
			returnObject.put("url", this.url);
			returnObject.put("videoID", this.videoID);
			returnObject.put("highlighted", this.highlighted);
			returnObject.put("borderType", this.borderType);
			returnObject.put("images", this.images);
			returnObject.put("statusCode", this.statusCode);
			returnObject.put("enteredBy", this.enteredBy);			
			returnObject.put("transID", this.transID);	
			returnObject.put("datePlaced", this.datePlaced);				
			returnObject.put("timePlaced", this.timePlaced);				
			returnObject.put("expirationDate", this.expirationDate);		
			returnObject.put("wordCount", this.wordCount);
			returnObject.put("adId", this.adID);
			returnObject.put("categoryID", this.categoryID);
			// The array itself is nested here, unlike the string form toJSONString sends.
			returnObject.put("placedInPapers", this.placedInPapers);
		} catch (Exception e) {returnObject = null;}			
		return returnObject;
	}	
	
	public void setCustId(Integer text) { custID = text;	}
	public String getCustId() { return custID.toString(); }	
	public void setText(String text) { this.text = text;	}
	public String getText() { return text.toString(); }	
	public void setSelectedImagePath(String path) { selectedImagePath = path; }
	public String getSelectedImagePath() { return selectedImagePath.toString(); }	
	public void setadID(String adID) { this.adID = adID; }
	public String getadID() { return adID.toString(); }	
	public String getImages() { return images.toString(); }
	public void setImages(String imageName) { images = imageName; }

	
	
}
