package com.app.rrzclient.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaScannerConnection;

import com.app.rrzclient.base.BaseApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

	/** Longest side, in pixels, of a decoded photo. */
	private static final int MAX_SIDE = 1280;

	/**
	 * Decodes the image at path, turns it upright by its EXIF rotation, scales it down to at most
	 * MAX_SIDE and writes it as a JPEG (quality 80) into the app cache. Returns the new file's
	 * path.
	 */
	public static String compressToFile(String path) throws IOException {
		Bitmap bitmap = rotateBitmap(path, ImageUtils2.readDegree(path));
		if (bitmap == null) {
			throw new IOException("cannot decode image: " + path);
		}
		File dir = new File(BaseApplication.getInstance().getCacheDir(), "compress");
		dir.mkdirs();
		File file = new File(dir, IdGenerator.nextId() + ".jpg");
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		} finally {
			out.close();
			bitmap.recycle();
		}
		return file.getPath();
	}

	/**
	 * Decodes the image at path, sampled down by powers of two until its longest side is at most
	 * MAX_SIDE, and rotates it clockwise by degree. Returns null when the file is not an image.
	 */
	public static Bitmap rotateBitmap(String path, int degree) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int side = Math.max(options.outWidth, options.outHeight);
		options.inSampleSize = 1;
		while (side / options.inSampleSize > MAX_SIDE) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null || degree == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
				matrix, true);
		if (rotated != bitmap) {
			bitmap.recycle();
		}
		return rotated;
	}

	/**
	 * Asks the media scanner to add the saved file, so the gallery shows it.
	 */
	public static void notifyGallery(Context context, String path) {
		MediaScannerConnection.scanFile(context, new String[] { path }, null, null);
	}
}
