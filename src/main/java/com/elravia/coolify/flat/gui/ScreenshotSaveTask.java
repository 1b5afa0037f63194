/*
 * Background job that turns the image cache.png in external storage into two PNGs: the whole image
 * goes to fullFile, and its top strip, as tall as the activity's status bar, goes to croppedFile.
 * Both branches of the immersive-mode check run the same steps. The outcome goes to the activity's
 * handler as an UpdateHandler code, so the UI reacts on that handler's thread.
 */
package com.elravia.coolify.flat.gui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import com.solvefen.util.HandlerUtil;
import com.elravia.coolify.flat.AppConfig;
import com.elravia.coolify.flat.util.BitmapUtils;

import java.io.File;

final class ScreenshotSaveTask implements Runnable {

	 final BaseActivity activity;
	 private final File fullFile;
	 private final File croppedFile;

	 ScreenshotSaveTask(final BaseActivity activity, final File fullFile, final File croppedFile) {
	  super();
	  
	  this.activity = activity;
	  this.fullFile = fullFile;
	  this.croppedFile = croppedFile;
	 }

	 // Reports BACKGROUND_SAVED to the activity's handler on success and BACKGROUND_SAVE_FAILED on
	 // failure.
	 @Override
	 public final void run() {
	  try {
	   // Declared outside the branches so the cleanup after them can recycle whichever bitmaps
	   // were created.
	   Bitmap bitmap = null;
	   Bitmap croppedBitmap = null;
	   
	   BitmapFactory.Options options = new BitmapFactory.Options();
	   options.inSampleSize = 2;
	   
	   File file = new File(Environment.getExternalStorageDirectory().getPath(), "cache.png");
	   if(AppConfig.isImmersiveMode) {
		   // A null or recycled decode result counts as failure, and the task returns before
		   // either file is written.
		   bitmap = BitmapUtils.decodeSampledBitmap(file.getPath(), 1);
	       if ( ( bitmap != null )
	   	    && !( bitmap.isRecycled() ) )
	       {
	      	// The full image is written before cropping, so a later crop failure still leaves
	      	// fullFile on disk.
	      	BitmapUtils.saveBitmapAsPng( bitmap, this.fullFile );
	    	  
			// Crops from the top-left corner at full width and status-bar height: a 1080x1920
			// image with a 63 px bar gives a 1080x63 strip, while a bar height of 0 or above the
			// image height makes createBitmap throw, which the catch reports.
			croppedBitmap = Bitmap.createBitmap( bitmap, 0, 0, bitmap.getWidth(), activity.getStatusBarHeight() );
			if ( ( croppedBitmap == null )
				|| croppedBitmap.isRecycled() )
			{
				HandlerUtil.sendMessage( activity.handler, UpdateHandler.BACKGROUND_SAVE_FAILED );
				return;
			}

	    	BitmapUtils.saveBitmapAsPng( croppedBitmap, this.croppedFile );
	       } else {
	    	   HandlerUtil.sendMessage( activity.handler, UpdateHandler.BACKGROUND_SAVE_FAILED );
	      	return;
	       }
	   } else {
		   bitmap = BitmapUtils.decodeSampledBitmap(file.getPath(), 1);
	       if ( ( bitmap != null )
	   	    && !( bitmap.isRecycled() ) )
	       {
	      	BitmapUtils.saveBitmapAsPng( bitmap, this.fullFile );
	    	  
			croppedBitmap = Bitmap.createBitmap( bitmap, 0, 0, bitmap.getWidth(), activity.getStatusBarHeight() );
			if ( ( croppedBitmap == null )
				|| croppedBitmap.isRecycled() )
			{
				HandlerUtil.sendMessage( activity.handler, UpdateHandler.BACKGROUND_SAVE_FAILED );
				return;
			}

	    	BitmapUtils.saveBitmapAsPng( croppedBitmap, this.croppedFile );
	       } else {
	    	   HandlerUtil.sendMessage( activity.handler, UpdateHandler.BACKGROUND_SAVE_FAILED );
	      	return;
	       }
	   }
	   

	   
	    // Bitmaps are recycled only after both files are written, and BACKGROUND_SAVED is sent only
	    // after both saves.
	    if ( ( bitmap != null )
	  		 && !( bitmap.isRecycled() ) )
	  	 {
	  	  bitmap.recycle();
	  	 }
	  	 
	  	 if ( ( croppedBitmap != null )
	  	 	&& !( croppedBitmap.isRecycled() ) )
	  	 {
	  	  croppedBitmap.recycle();
	  	 }

	   
	     HandlerUtil.sendMessage( this.activity.handler, UpdateHandler.BACKGROUND_SAVED );
	  } catch (final Throwable t) {
	   // Any throwable reports BACKGROUND_SAVE_FAILED, including a decode failure or a crop height
	   // larger than the bitmap.
	   Log.e( "T", "t=", t );
	   
	     HandlerUtil.sendMessage( this.activity.handler, UpdateHandler.BACKGROUND_SAVE_FAILED );
	  }
	 }

}
