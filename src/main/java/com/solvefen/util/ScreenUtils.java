package com.solvefen.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;

import java.io.FileOutputStream;
import java.io.IOException;

public final class ScreenUtils {

	/**
	 * Path of the external storage root.
	 */
	public static String getStorageDirectory() {
		return Environment.getExternalStorageDirectory().getPath();
	}

	/**
	 * Draws the view, as laid out, into a new bitmap.
	 */
	public static Bitmap takeScreenshot(View view) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/**
	 * Writes the bitmap as PNG to the path; returns false when it could not be written.
	 */
	public static boolean saveImage(Bitmap bitmap, String path) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(path);
			return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
