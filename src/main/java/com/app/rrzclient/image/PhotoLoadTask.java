/*
 * Decodes one image file at the given width and height in the background and puts it into a
 * PhotoView, caching the bitmap under its path. The progress bar shows during loading only when
 * readPictureDegree returns non-zero. A failed decode shows a built-in drawable instead.
 */
package com.app.rrzclient.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import com.app.rrzclient.R;
import com.app.rrzclient.utils.BitmapCache;
import com.app.rrzclient.view.photoview.PhotoView;
import com.easemob.util.ImageUtils;

public class PhotoLoadTask extends AsyncTask<Void, Void, Bitmap> {
	private Context context;
	private String path;
	private PhotoView photoView;
	private ProgressBar progressBar;
	private int width;
	private int height;

	@Override
	protected Bitmap doInBackground(Void... params) {
		return decodeImage(params);
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		showResult(result);
	}

	public PhotoLoadTask(Context context, String path, PhotoView photoView, ProgressBar progressBar, int width, int height) {
		this.context = context;
		this.path = path;
		this.photoView = photoView;
		this.progressBar = progressBar;
		this.width = width;
		this.height = height;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		int degree = ImageUtils.readPictureDegree(path);
		if (degree != 0) {
			progressBar.setVisibility(View.VISIBLE);
			photoView.setVisibility(View.INVISIBLE);
		} else {
			progressBar.setVisibility(View.INVISIBLE);
			photoView.setVisibility(View.VISIBLE);
		}
	}

	protected Bitmap decodeImage(Void... params) {
		return ImageUtils.decodeScaleImage(path, width, height);
	}

	/**
	 * Both views are reset here whatever onPreExecute chose, so the bar is hidden after every run.
	 */
	protected void showResult(Bitmap result) {
		super.onPostExecute(result);
		progressBar.setVisibility(View.INVISIBLE);
		photoView.setVisibility(View.VISIBLE);
		if (result != null) {
			BitmapCache.getInstance().putBitmap(path, result);
		} else {
			// Only a decoded bitmap goes into the cache; this fallback does not.
			result = BitmapFactory.decodeResource(context.getResources(), R.drawable.signin_local_gallry);
		}
		photoView.setImageBitmap(result);
	}
}
