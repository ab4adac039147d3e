/*
 * Shows a swipeable full-screen gallery of image URLs from the launching intent, with a page
 * counter and a save button, starting at the requested index. initFromIntent must run before the
 * adapter is built, because it replaces items with the intent's list and marks every URL as not
 * yet loaded in url2pic. Each page change recomputes the current URL, and the save button is shown
 * only for URLs that downLoadSuccess has flagged as loaded. Saving downloads the current URL into
 * the app directory under a generated name and then registers the file with the gallery. A tap on
 * the image closes the screen.
 */
package com.app.rrzclient.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.app.rrzclient.R;
import com.app.rrzclient.adapter.PhotoPagerAdapter;
import com.app.rrzclient.base.BaseActivity;
import com.app.rrzclient.base.BaseToast;
import com.app.rrzclient.callback.ResultCallback;
import com.app.rrzclient.network.DownloadTask;
import com.app.rrzclient.utils.FileUtils2;
import com.app.rrzclient.utils.BitmapUtils;
import com.app.rrzclient.utils.ImageUtils2;
import com.app.rrzclient.utils.LoadingDialog;
import com.app.rrzclient.view.ViewPagerFixed;
import com.app.rrzclient.view.photoview.PhotoViewAttacher;
import com.app.rrzclient.view.photoview.UrlTouchImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Activity_H5ShowBigPic extends BaseActivity implements
		PhotoViewAttacher.OnViewTapListener, UrlTouchImageView.DownLoadLinstener {

	// 按钮ID
	public int[] ids = {};
	private String currentImageUrl;
	private ViewPagerFixed mViewPager;
	private int pos;
	private TextView num;
	private ImageButton save;
	private List<String> items = new ArrayList<String>();
	/**
	 * Maps each image URL to whether its picture has finished loading; setcurrentPage reads it on
	 * every page change to decide the save button's visibility.
	 */
	private Map<String, Boolean> url2pic = new HashMap<String, Boolean>();
	private PhotoPagerAdapter pagerAdapter;

	@Override
	public void onCreate(SharedPreferences sp, FragmentManager manager,
			Bundle savedInstanceState) {
		setContentView(R.layout.activity_h5_showbigpic);
		init();
		// Must come before the adapter is constructed: it replaces items with the intent's list,
		// so building the adapter first would bind it to the empty initial list.
		initFromIntent();
		pagerAdapter = new PhotoPagerAdapter(this, items);
		mViewPager = (ViewPagerFixed) findViewById(R.id.gallery_viewpager);
		mViewPager.setAdapter(pagerAdapter);
		mViewPager.setCurrentItem(pos);
		// onPageSelected is not triggered by the initial setCurrentItem, so the counter and save
		// button for the starting page are set up by hand here.
		setcurrentPage(pos);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				setcurrentPage(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	private void init() {
		num = (TextView) findView(R.id.images_num);
		save = (ImageButton) findView(R.id.images_save);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_titlebar_left:// 返回
			super.onBackPressed();
			break;
		default:
			break;
		}
	}

	/**
	 * Shows the index 1-based against the total, e.g. index 2 of 5 URLs displays "3/5".
	 */
	private void setcurrentPage(int pos) {
		// 设置当前url
		currentImageUrl = pagerAdapter.getUrl(pos);
		// 更新图片页数
		if (num != null)
			num.setText((pos + 1) + "/" + items.size());
		// 是否可以点击保存
		if (null != url2pic && url2pic.get(currentImageUrl)) {
			save.setVisibility(View.VISIBLE);
		} else {
			save.setVisibility(View.INVISIBLE);
		}
	}

	private void initFromIntent() {
		Intent i = getIntent();
		items = i.getStringArrayListExtra("picurls");
		// With no "pos" extra the gallery opens at the first image.
		pos = i.getIntExtra("pos", 0);
		// 默认全部设为false
		for (String url : items) {
			url2pic.put(url, false);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	public void onSaveToSdClick(View v) {
		if (currentImageUrl != null) {
			// The name is computed once and captured by the callback, so the gallery notification
			// names the same file the download wrote.
			final String name = ImageUtils2.getImageFileName(this);
			LoadingDialog.showLoadingWithMessage(this, "正在保存图片，请稍候...");
			DownloadTask.download(FileUtils2.getAppDirectoryPath() + "iamge/",
					name, currentImageUrl, null, new ResultCallback() {

						@Override
						public void onGetResult(Object result, int status)
								throws Exception {
							// Dismissed before the status check so the dialog closes on failure as
							// well as on success.
							LoadingDialog.dismissLoading();
							// Any code but 200 means the file was not saved.
							if (status != 200) {
								BaseToast.showText(Activity_H5ShowBigPic.this, "下载失败").show();
								return;
							}
							BitmapUtils.notifyGallery(
									Activity_H5ShowBigPic.this,
									FileUtils2.getAppDirectoryPath() + "iamge/"
											+ name);
							BaseToast.showText(Activity_H5ShowBigPic.this,
									"保存成功").show();
						}
					});
		} else {
			// With no current URL nothing is downloaded, and the same failure toast as a failed
			// download is shown.
			BaseToast.showText(this, "下载失败").show();
		}
	}

	@Override
	public void onViewTap(View view, float x, float y) {
		finish();
	}

	@Override
	public void downLoadSuccess(String url) {
		// Marks the URL as loaded for later page changes and shows the button right away,
		// whichever page is currently on screen; the next setcurrentPage re-evaluates it for the
		// page then shown.
		url2pic.put(url, true);
		save.setVisibility(View.VISIBLE);
	}
}
