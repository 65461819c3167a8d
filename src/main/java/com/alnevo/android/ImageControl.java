/*
 * ImageControl is an activity that lets the user take or pick one image for the current ad and
 * hands the result back to its caller. onCreate takes the ad ID as baseName. When the ad has no
 * images yet, it opens a chooser offering camera apps and the gallery, with the camera told to
 * write to a file named after the ad. onActivityResult tells the two sources apart and records the
 * URI and file path. SyncImages then copies them into AlneVo's static fields and AlneVo.ic before
 * the activity finishes with the values as extras.
 */
package com.alnevo.android;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * ImageControl
 * Lets the user pick an ad image from the camera or the gallery
 */
public class ImageControl extends Activity {
  /**
   * These start as copies of AlneVo's static selection when the activity object is created and are
   * written back by SyncImages.
   */
  public Uri outputFileUri = AlneVo.outputFileUri;
  public String baseName = AlneVo.baseName;
  public Uri selectedImageUri = AlneVo.selectedImageUri;
  public String selectedImage = AlneVo.selectedImage;
  public String selectedImagePath = AlneVo.selectedImagePath;
  
  
   @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent Data) { 
    // A cancelled chooser or camera finishes the activity with RESULT_CANCELED and an empty
    // intent.
    if (resultCode == RESULT_CANCELED) {
      Intent returnIntent = new Intent();
      setResult(RESULT_CANCELED,returnIntent);
      finish();
    }
    if (resultCode == RESULT_OK) {  
      if (requestCode == 3) {
      final boolean isCamera;    
      // A camera given EXTRA_OUTPUT may return no data intent, so a null intent counts as a camera
      // shot; a gallery reply carries a content URI and usually no action.
      if(Data == null) {
          isCamera = true;
      }
      else {
          final String action = Data.getAction();
          if(action == null) {
              isCamera = false;
          }
          else {
              isCamera = action.equals(MediaStore.ACTION_IMAGE_CAPTURE);
          }
      }
      if (isCamera) { 
        try {
          // The photo was written to the file URI prepared in openImageIntent, so that URI is the
          // selection and getPath gives its file path directly.
          selectedImageUri = outputFileUri; 
          selectedImage = selectedImageUri.toString();
          selectedImagePath =  selectedImageUri.getPath();
          AlneVo.selectedImagePath = selectedImagePath;
          SyncImages();
          Intent returnIntent = new Intent();
          returnIntent.putExtra("isCamera",isCamera);
          returnIntent.putExtra("selectedImage",selectedImage);
          returnIntent.putExtra("selectedImagePath",selectedImagePath);
          setResult(RESULT_OK,returnIntent);
          finish();
        } catch (Exception e) {
          e.printStackTrace();
        }

      } else {
        //Selected from gallery
        selectedImageUri = Data.getData();
        // The gallery returns a content URI, whose file path has to be looked up through
        // MediaStore by getRealPathFromURI.
        selectedImage = selectedImageUri.toString();
        selectedImagePath = getRealPathFromURI(selectedImageUri);
        AlneVo.selectedImagePath = selectedImagePath;
        SyncImages();   
        Intent returnIntent = new Intent();
        returnIntent.putExtra("isCamera",isCamera);
        returnIntent.putExtra("selectedImage",selectedImage);
        returnIntent.putExtra("selectedImagePath",selectedImagePath);
        setResult(RESULT_OK,returnIntent);
        finish();
      }}
      Intent returnIntent = new Intent();
      setResult(RESULT_OK,returnIntent);
      finish();
    }
  }
   
  /**
   * Queries the content resolver for the single DATA column of the URI and reads it from the first
   * row. A null cursor causes a NullPointerException and an empty cursor makes getString throw,
   * and both reach the caller.
   */
  public String getRealPathFromURI(Uri contentUri) {
    // can post image 
    String [] proj={MediaStore.Images.Media.DATA};
    Cursor cursor = getContentResolver().query( contentUri, proj, null, null,null);
    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
    cursor.moveToFirst();
    String path = cursor.getString(column_index);
    cursor.close();
    return path;
  }
   
  /** Called when the activity is first created. */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);    

    setContentView(R.layout.image_control);
    
    try {
      // Both branches take the ad ID from AlneVo.ma, so baseName follows the current ad whether or
      // not one was already set.
      if (baseName == null) {
        if (!AlneVo.ma.getadID().equals(null)) {
          baseName = AlneVo.ma.getadID();
        }
      } else {
        if (!AlneVo.ma.getadID().equals(null)) {
          baseName = AlneVo.ma.getadID();
        }          
      }
      // The chooser opens only when the ad's image list is the empty string; otherwise the
      // activity just shows its layout. Exceptions such as a null AlneVo.ma are printed and the
      // activity stays open.
      if (AlneVo.ma.getImages().equals("")) {
        openImageIntent();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  // file name format adID-imageNumber.jpg
  public String getImageFilename() {
    // Builds the name of the ad's first image, so ad ID "4521" gives "4521-1.jpg"; a null baseName
    // yields "null-1.jpg" through string concatenation.
    String fileName = baseName;
    fileName = fileName + "-1.jpg";
    return fileName ;
  }
  
  /**
   * AlneVo.ic is updated in a separate block, so a failure there, such as a null AlneVo.ic, is
   * caught after the static fields are already set.
   */
  public void SyncImages() {
    try {
      AlneVo.outputFileUri = outputFileUri;
      AlneVo.baseName = baseName;
      AlneVo.selectedImageUri = selectedImageUri;
      AlneVo.selectedImage = selectedImage;
      AlneVo.selectedImagePath = selectedImagePath;
    } catch (Exception e) {
      e.printStackTrace();
    }
    try {
      AlneVo.ic.setOutputFileUri(outputFileUri);
      AlneVo.ic.setBaseName(baseName);
      AlneVo.ic.setSelectedImage(selectedImage);
      AlneVo.ic.setSelectedImageUri(selectedImageUri);
      
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  
  
  private void openImageIntent() {
    // The camera output goes into the shared public Pictures directory; mkdirs creates it if it is
    // absent, and its result is not checked.
    File newImage = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
    newImage.mkdirs();
    String fname = getImageFilename();
    File sdImageMainDirectory = new File(newImage, fname);
    outputFileUri = Uri.fromFile(sdImageMainDirectory);
    
    // Camera.
    final List<Intent> cameraIntents = new ArrayList<Intent>();
    final Intent captureIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);   
    final PackageManager packageManager = getPackageManager();
    final List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
    // Each camera app gets its own explicit intent carrying EXTRA_OUTPUT, so whichever one the
    // user picks writes to the same outputFileUri.
    for(ResolveInfo res : listCam) {
        final String packageName = res.activityInfo.packageName;
        final Intent intent = new Intent(captureIntent);
        intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
        intent.setPackage(packageName);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);  
        cameraIntents.add(intent);
    }

    // Filesystem.
    final Intent galleryIntent = new Intent();
    galleryIntent.setType("image/*");
    galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
  
    // Chooser of filesystem options.
    final Intent chooserIntent = Intent.createChooser(galleryIntent, "Select Source");
  
    // Add the camera options.
    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[]{}));
    // Request code 3 is the value onActivityResult checks before handling the image.
    startActivityForResult(chooserIntent, 3);
  
  }
  
  /**
   * Reuses one Toast stored in AlneVo.uToast, creating it with the application context on first
   * use, and replaces its text on each call.
   */
  void showToast(String msg){
    if(AlneVo.uToast== null){
      AlneVo.uToast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
    }

    AlneVo.uToast.setText(msg);
    AlneVo.uToast.setDuration(Toast.LENGTH_SHORT);
    AlneVo.uToast.show();
    }


  }
