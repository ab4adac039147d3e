/*
 * Pager adapter that builds one zoomable image page per URL on demand. It adds each page to the
 * container when it is created and removes it when destroyed. The page view itself is the key
 * object the pager tracks.
 */
package com.app.rrzclient.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.app.rrzclient.view.photoview.PhotoViewAttacher;
import com.app.rrzclient.view.photoview.UrlTouchImageView;

import java.util.List;

/**
 * 大图浏览：每页一张可缩放的网络图片。context 实现了点击或下载完成的监听时，把它交给每一页。
 */
public class PhotoPagerAdapter extends PagerAdapter {
	private Context context;
	private List<String> urls;

	public PhotoPagerAdapter(Context context, List<String> urls) {
		this.context = context;
		this.urls = urls;
	}

	/**
	 * Reads the same list the pages are built from, so a page position maps straight to its URL.
	 */
	public String getUrl(int position) {
		return urls.get(position);
	}

	@Override
	public int getCount() {
		// The urls list must not be null; if it changes later, the pager needs
		// notifyDataSetChanged to see it.
		return urls.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		UrlTouchImageView view = new UrlTouchImageView(context);
		if (context instanceof PhotoViewAttacher.OnViewTapListener) {
			view.setOnViewTapListener((PhotoViewAttacher.OnViewTapListener) context);
		}
		if (context instanceof UrlTouchImageView.DownLoadLinstener) {
			view.setDownLoadLinstener((UrlTouchImageView.DownLoadLinstener) context);
		}
		view.setUrl(urls.get(position));
		// Each page fills the pager in both directions.
		container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself as the key, so an identity check is enough.
		return view == object;
	}
}
