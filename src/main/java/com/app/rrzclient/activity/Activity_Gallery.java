/*
 * Shows the images passed in the "tempBitmap" extra as full-screen pages the user can swipe,
 * starting at the "ID" index, and lets the user delete the current one. paths holds a file URL for
 * each ImageItem at the same index, and MyPageAdapter reads that same list object. A deletion
 * therefore removes the entry from both lists and then refreshes the adapter's cached size. Going
 * back through onBackPressed returns the tempBitmap list, with any deletions applied, as the
 * result with code 0.
 */
package com.app.rrzclient.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.rrzclient.R;
import com.app.rrzclient.base.BaseActivity;
import com.app.rrzclient.bean.ImageItem;
import com.app.rrzclient.utils.Constants;
import com.app.rrzclient.utils.CommonUtils;
import com.app.rrzclient.utils.ImageUtils2;
import com.app.rrzclient.view.ViewPagerFixed;
import com.app.rrzclient.view.photoview.PhotoView;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 用户查看图片放大的页面
 */
public class Activity_Gallery extends BaseActivity {
	private ViewPagerFixed pager;
	private MyPageAdapter adapter;
	private TextView tv_preview_back;
	private TextView tv_preview_position;
	private TextView tv_preview_right;
	private Intent intent;
	/**
	 * Index of the page last reported by onPageSelected; a deletion removes the image at this
	 * index.
	 */
	private int location = 0;
	private int id;
	private String type;
	RelativeLayout photo_relativeLayout;
	/**
	 * File URLs built from tempBitmap, index for index; MyPageAdapter holds this same list object.
	 */
	private ArrayList<String> paths = new ArrayList<String>();
	public List<Bitmap> bmp = new ArrayList<Bitmap>();
	private ArrayList<ImageItem> tempBitmap = new ArrayList<ImageItem>();

	@Override
	public void onCreate(SharedPreferences sp, FragmentManager fManager,
			Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_gallery);
		intent = getIntent();
		type = intent.getStringExtra("type");
		// The extra must be present, because ArrayList.addAll throws on a null collection.
		tempBitmap.addAll((ArrayList<ImageItem>) intent.getSerializableExtra("tempBitmap"));
		init();
	}

	private void init() {
		tv_preview_back = (TextView) findViewById(R.id.tv_preview_back);
		tv_preview_right = (TextView) findViewById(R.id.tv_preview_right);
		tv_preview_position = (TextView) findViewById(R.id.tv_preview_position);
		tv_preview_right.setOnClickListener(this);
		tv_preview_back.setOnClickListener(this);
		pager = (ViewPagerFixed) findViewById(R.id.gallery01);
		pager.setOnPageChangeListener(pageChangeListener);
		//初始化显示图片
		for (int i = 0; i < tempBitmap.size(); i++) {
			paths.add(CommonUtils.toFileUrl(tempBitmap.get(i).getImagePath()));
		}

		adapter = new MyPageAdapter(paths);
		pager.setAdapter(adapter);
		pager.setPageMargin(getResources().getDimensionPixelOffset(
				R.dimen.ui_10_dip));
		
		// Falls back to page 0 when "ID" is absent. The counter is one-based, so ID 2 of 5 images
		// reads 3/5.
		id = intent.getIntExtra("ID", 0);
		pager.setCurrentItem(id);
		tv_preview_position.setText((id+1) + "/" + tempBitmap.size());

	}

	//viewPager的监听事件
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			location = position;
			tv_preview_position.setText((location+1) + "/" + tempBitmap.size());
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};

	//当点击返回按钮时将更新的图片页面显示到之前已添加的数据中
	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		// setResult runs before super.onBackPressed, so the result is attached before the activity
		// finishes.
		intent.putExtra("tempBitmap", tempBitmap);
		setResult(0, intent);
		super.onBackPressed();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes through onBackPressed, so the updated list is set as the result.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			onBackPressed();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_preview_back:
				onBackPressed();
				break;
			case R.id.tv_preview_right:
				// Deleting the only image empties the list, zeroes the callers' photo-grid counter,
				// and leaves the screen.
				if(paths.size() == 1){
					tempBitmap.clear();

					Constants.loadedCount = 0;

					onBackPressed();
					return;
				}
				// Otherwise one image is removed at the current page and the grid counter drops
				// by one.
				tempBitmap.remove(location);
				Constants.loadedCount--;

				// Views are cleared and the adapter is pointed at paths again. setImageUrls is
				// needed to recount because getCount returns a cached size; for example, deleting
				// one of 4 images leaves 3 pages.
				pager.removeAllViews();
				paths.remove(location);
				adapter.setImageUrls(paths);
				adapter.notifyDataSetChanged();
				tv_preview_position.setText((pager.getCurrentItem() + 1) + "/" + tempBitmap.size());
				break;
		}
	}

	//viewPager适配器类
	class MyPageAdapter extends PagerAdapter {
		private int size;
		private ArrayList<String> imageUrls;

		/**
		 * Recomputes the cached size; a null list counts as 0 pages.
		 */
		public void setImageUrls(ArrayList<String> imageUrls) {
			this.imageUrls = imageUrls;
			size = imageUrls == null ? 0 : imageUrls.size();
		}

		public MyPageAdapter(ArrayList<String> imageUrls) {
			this.imageUrls = imageUrls;
			size = imageUrls == null ? 0 : imageUrls.size();
		}

		@Override
		public int getCount() {
			return size;
		}

		@Override
		public int getItemPosition(Object object) {
			// Returning POSITION_NONE makes every page count as removed on notifyDataSetChanged.
			// Pages are then built again, so indices that shifted after a deletion show the right
			// image.
			return POSITION_NONE;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPagerFixed) container).removeView((View) object);

		}

		@Override
		public void finishUpdate(View container) {
		}

		/**
		 * Each page is a new PhotoView inserted at child index 0 and given the URL at this
		 * position through the shared image loader. Any exception there is caught and the view is
		 * still returned.
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			// 图片缩放的方式
			PhotoView iv = new PhotoView(Activity_Gallery.this);

			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			iv.setBackgroundColor(Color.BLACK);
			try {
				((ViewPagerFixed) container).addView(iv, 0);
				ImageUtils2.imageLoader.displayImage(imageUrls.get(position), iv, ImageUtils2.displayOptions);
			} catch (Exception e) {
			}
			return iv;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

}
