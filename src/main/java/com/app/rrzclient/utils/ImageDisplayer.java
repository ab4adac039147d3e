package com.app.rrzclient.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

/**
 * Loads small bitmaps of local images off the main thread, keeps them in BitmapCache by path, and
 * hands each one to the callback on the main thread together with the source path.
 */
public class ImageDisplayer {

	/** Longest side, in pixels, of a grid thumbnail. */
	private static final int THUMB_SIDE = 256;

	private Handler handler = new Handler(Looper.getMainLooper());

	public interface ImageLoadCallback {
		void onImageLoaded(ImageView imageView, Bitmap bitmap, Object... args);
	}

	/**
	 * Uses the thumbnail file when there is one, else samples the source image down. The
	 * callback's first argument is sourcePath.
	 */
	public void display(final ImageView imageView, final String thumbPath,
			final String sourcePath, final ImageLoadCallback callback) {
		final String path = TextUtils.isEmpty(thumbPath) ? sourcePath : thumbPath;
		if (TextUtils.isEmpty(path)) {
			return;
		}
		Bitmap cached = BitmapCache.getInstance().getBitmap(path);
		if (cached != null) {
			callback.onImageLoaded(imageView, cached, sourcePath);
			return;
		}
		BackgroundExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = decodeSampled(path);
				if (bitmap != null) {
					BitmapCache.getInstance().putBitmap(path, bitmap);
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.onImageLoaded(imageView, bitmap, sourcePath);
					}
				});
			}
		});
	}

	private static Bitmap decodeSampled(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = 1;
		while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > THUMB_SIDE) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}
}
