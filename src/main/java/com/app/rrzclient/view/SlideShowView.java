/*
 * Shows image URLs as ViewPager pages with a matching row of dots, loading each picture through
 * ImageUtils2's shared loader. setImageUrls rebuilds the pages, dots and adapter in one loop, so
 * page i, dot i and click position i line up. One Runnable, playNext, moves one page ahead and
 * re-posts itself. Every re-start first removes pending copies, and detaching removes them too, so
 * at most one copy waits in the queue. Any page selection, by swipe or timer, recolours the dots.
 */
package com.app.rrzclient.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.rrzclient.R;
import com.app.rrzclient.callback.ItemClickListener;
import com.app.rrzclient.utils.ImageUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页图片轮播：每个图片地址一页，底部圆点标出当前页，每隔几秒自动翻到下一页（最后一页之后回到第一页）。
 * 点击图片时回调 ItemClickListener.imgClick(位置)。
 */
public class SlideShowView extends FrameLayout {
	/** 自动翻页间隔 */
	private static final long PLAY_INTERVAL = 4000;

	private List<ImageView> imageViews = new ArrayList<ImageView>();
	private List<View> dotViews = new ArrayList<View>();
	private ViewPager viewPager;
	private LinearLayout dotLayout;
	private ItemClickListener homeImgClickListener;

	private Runnable playNext = new Runnable() {
		@Override
		public void run() {
			// With zero or one image the chain stops and is not re-posted until setImageUrls or
			// the view is attached again.
			if (imageViews.size() > 1) {
				// The modulo wraps around: with 3 images, page 2 goes to (2 + 1) % 3 = 0.
				viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % imageViews.size());
				postDelayed(this, PLAY_INTERVAL);
			}
		}
	};

	public SlideShowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.layout_slideshow, this, true);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		dotLayout = (LinearLayout) findViewById(R.id.dotLayout);
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Only the dot at the selected position gets the focus drawable; all others are
				// reset.
				for (int i = 0; i < dotViews.size(); i++) {
					dotViews.get(i).setBackgroundResource(
							i == position ? R.drawable.slideshow_focus_order : R.drawable.slideshow_normal_order);
				}
			}
		});
	}

	public void setHomeImgClickListener(ItemClickListener homeImgClickListener) {
		this.homeImgClickListener = homeImgClickListener;
	}

	/** 换成这组图片，从第一张开始轮播 */
	public void setImageUrls(String[] imageUrls) {
		// Stops the old timer before the lists it reads are cleared.
		removeCallbacks(playNext);
		imageViews.clear();
		dotViews.clear();
		dotLayout.removeAllViews();
		// Dots are 5dp squares with 5dp margins on each side, so each dot takes 15dp of the row.
		int dotSize = (int) (5 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < imageUrls.length; i++) {
			// A final copy of i for the click listener, so each picture reports its own position.
			final int position = i;
			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (homeImgClickListener != null) {
						homeImgClickListener.imgClick(position);
					}
				}
			});
			// Loading runs through the shared loader, so a page can show before its picture
			// arrives.
			ImageUtils2.imageLoader.displayImage(imageUrls[i], imageView, ImageUtils2.displayOptions);
			imageViews.add(imageView);

			ImageView dotView = new ImageView(getContext());
			dotView.setBackgroundResource(i == 0 ? R.drawable.slideshow_focus_order : R.drawable.slideshow_normal_order);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotSize, dotSize);
			params.leftMargin = dotSize;
			params.rightMargin = dotSize;
			dotLayout.addView(dotView, params);
			dotViews.add(dotView);
		}
		// A new adapter makes the pager drop its old pages and read the new lists.
		viewPager.setAdapter(new ImagePagerAdapter());
		viewPager.setCurrentItem(0);
		postDelayed(playNext, PLAY_INTERVAL);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Clears any copy already posted by setImageUrls before attach, so only one chain runs.
		removeCallbacks(playNext);
		postDelayed(playNext, PLAY_INTERVAL);
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(playNext);
		super.onDetachedFromWindow();
	}

	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each page hands out the same ImageView kept in imageViews. destroyItem takes it out
			// of the container so it can be added again when the page comes back. isViewFromObject
			// relies on this identity.
			View view = imageViews.get(position);
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
