/*
 * Bitmap helpers: one writes a bitmap to a PNG file, the other decodes a file at a reduced sample
 * size and retries with a larger sample size when memory runs out.
 */
package com.elravia.coolify.flat.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public final class BitmapUtils {
	public static void saveBitmapAsPng(Bitmap bm, File file){
		if (file == null) {
			Log.d("ImageUtil",  "Error creating media file, check storage permissions: ");
		} else {
		    try {
		        FileOutputStream fos = new FileOutputStream(file);
		        // PNG is lossless, so the quality value 90 has no effect; a null file or a failed
		        // write is only logged.
		        bm.compress(Bitmap.CompressFormat.PNG, 90, fos);
		        fos.close();
		    } catch (FileNotFoundException e) {
		        Log.d("ImageUtil",  "File not found: " + e.getMessage());
		    } catch (IOException e) {
		    	Log.d("ImageUtil",  "Error accessing file: " + e.getMessage());
		    }  
		}
	}


	//Decodes image and scales it to reduce memory consumption
	public static Bitmap decodeSampledBitmap(String pathName,int sampledSize){
	    while(true){
	        Bitmap bitmap;
	        try{
	        	BitmapFactory.Options bfOptions = new BitmapFactory.Options();
	        	bfOptions.inSampleSize = sampledSize;
	            bfOptions.inPreferredConfig = Bitmap.Config.RGB_565;
	            bitmap = BitmapFactory.decodeFile(pathName,bfOptions);
	        }
	        catch(OutOfMemoryError e){
	            // Each OutOfMemoryError raises the sample size by one and decodes again, for
	            // example from 2 to 3; other exceptions return null, and RGB_565 stores two bytes
	            // per pixel.
	            sampledSize++;
	            continue;
	        } catch (Exception ex) {
	        	bitmap = null;
	        }
	        return bitmap;
	    }
	}
}
