/*
 * Image keeps per-image transfer counters and file names, all starting at zero or empty, and
 * mirrors four image-selection values held in static fields of AlneVo. Those four are copied in
 * when an instance is created and written back only when SyncImages is called, so changes made
 * through the setters stay local until then. Two private helpers support this. One builds a
 * two-level subdirectory path from baseName, and the other fetches a URL over HTTP with the shared
 * cookies and returns the body as one string.
 */
package com.alnevo.android;

import android.net.Uri;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Image
 * Holds image transfer state and the current image selection
 */

public class Image {
  private Integer totalBytes;
  private Integer bytesTransferred;
  private Integer transferRate;
  private Integer status; 
  private String fileName;
  private String destFileName;
  private String action;
  private String uploadid;
  private String destPath;
  private String srcFile;
  private String srcPath;
  private String cwiResponse;
  /**
   * Both these initializers and the no-argument constructor copy from AlneVo, so every new
   * instance starts with whatever selection is current at that moment.
   */
  public Uri outputFileUri = AlneVo.outputFileUri;
  public String baseName = AlneVo.baseName;
  public Uri selectedImageUri = AlneVo.selectedImageUri;
  public String selectedImage = AlneVo.selectedImage;
 
  /**
   * Only the four field initializers run here, so the counters and name fields stay null rather
   * than zero or empty, and the four arguments are not stored.
   */
  public Image(Integer i_status, String i_fileName, String i_destFileName, String i_action) {
 
  }

  // Constructor
  public Image() {
    totalBytes = 0;
    bytesTransferred = 0;
    transferRate = 0;
    status = 0;
    fileName = "";
    destFileName = "";
    action = "";
    uploadid = "";
    destPath = "";
    srcFile = "";
    srcPath = "";
    cwiResponse = "CreateWebImageServlet init: 0ms";
    outputFileUri = AlneVo.outputFileUri;
    baseName = AlneVo.baseName;
    selectedImageUri = AlneVo.selectedImageUri;
    selectedImage = AlneVo.selectedImage;
    
  }
  
  /**
   * Pushes the four selection values back to AlneVo, overwriting the static fields with this
   * instance's copies, including null if a setter cleared one.
   */
  public void SyncImages() {
    AlneVo.outputFileUri = outputFileUri;
    AlneVo.baseName = baseName;
    AlneVo.selectedImageUri = selectedImageUri;
    AlneVo.selectedImage = selectedImage;
  }  
  
  public Integer getBytesTransferred() {
    return bytesTransferred;
  }
  public void setBytesTransferred(Integer bytesTransferred) {
    this.bytesTransferred = bytesTransferred;
  }
  public Integer getTotalBytes() {
    return totalBytes;
  }
  public void setTotalBytes(Integer totalBytes) {
    this.totalBytes = totalBytes;
  }
 
  public Integer getTransferRate() {
    return transferRate;
  }

  public void setTransferRate(Integer transferRate) {
    this.transferRate = transferRate;
  }

  public Integer getStatus() {
    return status;
  }

  public void setStatus(Integer status) {
    this.status = status;
  }

  public String getFileName() {
    return fileName;
  }
  public void setFileName(String fileName) {
    this.fileName = fileName;
  }
  public String getDestFileName() {
    return destFileName;
  }
  public void setDestFileName(String destFileName) {
    this.destFileName = destFileName;
  }

  public String getAction() {
    return action;
  }

  public void setAction(String action) {
    this.action = action;
  }

  public String getUploadid() {
    return uploadid;
  }

  public void setUploadid(String uploadid) {
    this.uploadid = uploadid;
  }

  public String getDestPath() {
    return destPath;
  }
  public void setDestPath(String destPath) {
    this.destPath = destPath;
  }
 
  public String getSrcFile() {
    return srcFile;
  }
  public void setSrcFile(String srcFile) {
    this.srcFile = srcFile;
  }
  public String getSrcPath() {
    return srcPath;
  }
  public void setSrcPath(String srcPath) {
    this.srcPath = srcPath;
  }
  
  public String getCwiResponse() {
    return cwiResponse;
  }

  public void setCwiResponse(String cwiResponse) {
    this.cwiResponse = cwiResponse;
  }
  public Uri getOutputFileUri() {
    return outputFileUri;
  }

  public void setOutputFileUri(Uri outputFileUri) {
    this.outputFileUri = outputFileUri;
  }

  public String getBaseName() {
    return baseName;
  }

  public void setBaseName(String baseName) {
    this.baseName = baseName;
  }

  public Uri getSelectedImageUri() {
    return selectedImageUri;
  }

  public void setSelectedImageUri(Uri selectedImageUri) {
    this.selectedImageUri = selectedImageUri;
  }

  public String getSelectedImage() {
    return selectedImage;
  }

  public void setSelectedImage(String selectedImage) {
    this.selectedImage = selectedImage;
  }
  
  /**
   * Takes the last two characters of baseName as the first directory and the two before them as
   * the second; for "12345678" this gives "78" then "56", so "/78/56". baseName needs at least
   * four characters, otherwise substring throws StringIndexOutOfBoundsException, and a null
   * baseName throws NullPointerException.
   */
  private String getImagePath(){
    // extract last two sets of two for subdirectory storage
    int split = baseName.length()-2;
    int split_len = baseName.length();
    String sub_dir1 = baseName.substring(split, split_len);       
    split = baseName.length()-4;
    split_len = baseName.length()-2;
    String sub_dir2 = baseName.substring(split, split_len); 
    String image_path = "/" + sub_dir1 + "/" + sub_dir2 ;
    return image_path;
  }
  /**
   * Sends a request with the default GET method of HttpURLConnection and returns the body lines
   * joined together; a non-200 status returns an empty string, and I/O errors propagate to the
   * caller.
   */
  private String ServiceRequest(String sURL,int cTimeout,int rTimeout) throws Exception {
    int connectTimeout = cTimeout;
    int readTimeout = rTimeout;
    // use default timeouts when none are given
    if (connectTimeout <= 0){
      // Non-positive arguments select a 6000 ms connect timeout and a 10000 ms read timeout, in
      // the milliseconds HttpURLConnection expects.
      connectTimeout = 6000;
    }
    if (readTimeout <= 0){
      readTimeout = 10000;
    }

    StringBuilder serviceresponse = new StringBuilder();     
      URL url = new URL(sURL);
      HttpURLConnection requestConn = (HttpURLConnection) url.openConnection();
      requestConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
      requestConn.setRequestProperty("X-Requested-With", "XMLHttpRequest");
      requestConn.setConnectTimeout(connectTimeout);
      requestConn.setReadTimeout(readTimeout);
      // Send the stored cookies with the request.
      AlneVo.cm.setCookies(requestConn);
      // getResponseCode opens the connection and sends the request, so the headers and cookies
      // above must already be set; HttpURLConnection rejects request properties once connected.
      if (requestConn.getResponseCode()==HttpURLConnection.HTTP_OK) {
        BufferedReader input = new BufferedReader(new InputStreamReader(requestConn.getInputStream()),8192);
        String strLine = null;
        // readLine strips line terminators, so a multi-line body comes back as a single line.
        while ((strLine = input.readLine()) != null) {
          serviceresponse.append(strLine);
        }
        input.close(); 
      } 
    return serviceresponse.toString();
  }
  
  /**
   * Sends the stored credentials, session tokens and device key for the given ad ID to
   * AlneVo.AuthUrl with the default timeouts; the response is discarded and any exception is only
   * printed.
   */
  private void SampleCall(String adid) {
    
    try {
      String CaptchaQuery = "?adID=" + adid + "&password=" + AlneVo.password + "&username=" + AlneVo.username + "&CFTOKEN=" + AlneVo.cftoken + "&CFID=" + AlneVo.cfid +"&devkey=" + AlneVo.devKey ;
      ServiceRequest(AlneVo.AuthUrl+CaptchaQuery,0,0);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  

  
}
