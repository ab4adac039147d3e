/*
 * Puts a full-size PhotoView and a centred ProgressBar on a black background and drives both from
 * one image-loader request. setUrl starts the load through ImageUtils2's shared loader. The
 * spinner shows when loading starts and hides on failure, cancellation or completion. Only
 * completion reaches the DownLoadLinstener, and it gets the url given to setUrl rather than the
 * loader's imageUri.
 */
package com.app.rrzclient.view.photoview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.app.rrzclient.utils.ImageUtils2;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * A zoomable picture loaded from a URL: a PhotoView with a progress circle in the middle while the
 * picture downloads. When it has arrived, DownLoadLinstener.downLoadSuccess(url) is called.
 */
public class UrlTouchImageView extends RelativeLayout {
	private PhotoView imageView;
	private ProgressBar progressBar;
	private DownLoadLinstener downLoadLinstener;

	public UrlTouchImageView(Context context) {
		super(context);
		setBackgroundColor(Color.BLACK);
		imageView = new PhotoView(context);
		addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		progressBar = new ProgressBar(context);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Keeps the spinner in the middle of the picture area, drawn above the PhotoView because
		// it is added later.
		params.addRule(CENTER_IN_PARENT);
		// Hidden until a load actually starts.
		progressBar.setVisibility(View.GONE);
		addView(progressBar, params);
	}

	public void setDownLoadLinstener(DownLoadLinstener downLoadLinstener) {
		this.downLoadLinstener = downLoadLinstener;
	}

	public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener) {
		imageView.setOnViewTapListener(listener);
	}

	public void setUrl(final String url) {
		// A new call starts a new request for the same PhotoView; the listener gets only the url
		// of the request that completed.
		ImageUtils2.imageLoader.displayImage(url, imageView, ImageUtils2.displayOptions,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						progressBar.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						progressBar.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						progressBar.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						progressBar.setVisibility(View.GONE);
						if (downLoadLinstener != null) {
							// A missing listener is skipped; failures and cancellations never
							// reach it.
							downLoadLinstener.downLoadSuccess(url);
						}
					}
				});
	}

	/**
	 * The picture at url has been downloaded.
	 */
	public interface DownLoadLinstener {
		void downLoadSuccess(String url);
	}
}
