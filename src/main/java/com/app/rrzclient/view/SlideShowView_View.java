/*
 * Renders a swipeable carousel with one page and one indicator dot per entry handed to setData,
 * and reports taps on a page to a listener by that page's index. setData stores the list and calls
 * initUI, which builds the page views and dots and installs a fresh adapter and page-change
 * listener on the pager. The adapter fills each page's texts from the matching entry when the
 * pager asks for it. The page-change listener keeps currentItem and the dot highlights in step.
 * onInterceptTouchEvent turns horizontal drags into one-page moves.
 */
package com.app.rrzclient.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.rrzclient.R;
import com.app.rrzclient.bean.HomeListViewInfo;
import com.app.rrzclient.callback.ItemClickListener;
import com.app.rrzclient.utils.DensityUtils;
import com.app.rrzclient.utils.LogUtils;
import com.app.rrzclient.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *  * 轮播图控件.
 *    根据填入的数据生成轮播项和底部圆点，
 *    点击轮播项时通过监听接口回调对应的位置。
 * </pre>
 */
public class SlideShowView_View extends FrameLayout
{
	/** 填入轮播图数据信息 */
	private List<HomeListViewInfo> orderList=null;
	/** 存放轮播图的点击视图 */
	private List<View> orderViewList=null;
	/** 当前项 */
	private int currentItem = 0;
	/** 存放底部点 */
	private List<View> dotViewsList;
	/**
	 * Kept from the constructor because setData calls initUI with it, and initUI needs it to
	 * inflate views.
	 */
	private Context context;
	private ViewPager viewPager;
	/** 处理图片点击监听的接口 */
	private ItemClickListener homeImgClickListener;
	/**
	 * Touch coordinates from ACTION_DOWN, compared against ACTION_UP in onInterceptTouchEvent to
	 * tell a tap from a swipe.
	 */
	private float xLast;
	private float yLast;

	/**
	 * Moves the pager to currentItem on any message it gets. A no-argument Handler is bound to the
	 * looper of the thread that constructs this view.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			viewPager.setCurrentItem(currentItem);
		};
	};

	public void setHomeImgClickListener(ItemClickListener homeImgClickListener) {
		this.homeImgClickListener = homeImgClickListener;
	}

	public SlideShowView_View(Context context) {
		this(context,null);
	}
	
	public SlideShowView_View(Context context, AttributeSet attrs) {
		this(context, attrs,0);

	}

	/**
	 * Only the empty lists are created here. No pages or dots exist until setData is given a
	 * non-empty list.
	 */
	public SlideShowView_View(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		initData();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:{
				xLast = ev.getX();
				yLast = ev.getY();
			}
			break;
			case MotionEvent.ACTION_UP:{
				float upX = ev.getX();
				float upY = ev.getY();
				LogUtils.error("当前坐标:",upX+"");
				LogUtils.error("最初坐标:",xLast+"");
				// A drag of under 5 px sideways falls through to the superclass, so the tap can
				// reach the page's click listener.
				if(Math.abs(upX - xLast) < 5.0){//点击事件

				} else {
					// Example: down at x=100, up at x=90 with under 10 px of vertical drift gives
					// 100-90=10 > 5, so the pager moves one page forward.
					if ((xLast - upX) > 5.0&& Math.abs(upY - yLast) < 10) {//像左滑动触发
						int i = viewPager.getCurrentItem();
						viewPager.setCurrentItem(i+1);
					}

					if ((xLast - upX) < -5.0&& Math.abs(upY - yLast) < 10) {//像右滑动触发
						//如果当前不是第一个, 跳动到上一个
						int i = viewPager.getCurrentItem();
						if(i>0){
							viewPager.setCurrentItem(i-1);
						}
						else{
							viewPager.setCurrentItem(0);//直接跳动到第一个View
						}
					}
					// Reached whenever the sideways move is 5 px or more, even if neither swipe
					// branch fired. The ACTION_UP is then taken from the child page, so a swipe
					// never also counts as a click.
					return true; //拦截事件
				}
				break;
			}
			default:
				break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	/** 初始化数据 */
	private void initData() {
		orderList=new ArrayList<HomeListViewInfo>();
		orderViewList=new ArrayList<View>();
		dotViewsList = new ArrayList<View>();
	}  
  
    /** 初始化Views等Ui */
	private void initUI(Context context) {
		// Nothing is built for a null or empty list, so the previous pages, if any, stay in place.
		if (orderList == null || orderList.size() == 0)
			return;
		// Cleared so that a repeated setData replaces the pages and dots rather than adding to
		// them.
		orderViewList.clear();
		dotViewsList.clear();
		// The layout is inflated once; a later setData fills the same pager with new pages.
		if (viewPager == null) {
			// viewPager stays null until the first build finishes, so the layout is attached to
			// this view only once.
			LayoutInflater.from(context).inflate(R.layout.layout_slideshow, this, true);
		}
		LinearLayout dotLayout = (LinearLayout) findViewById(R.id.dotLayout);
		dotLayout.removeAllViews();

		for(int i=0;i<orderList.size();i++) {
			// 给orderViewList添加轮播项
			View item = LayoutInflater.from(context).inflate(
					R.layout.home_slideview_item, null);
			// The tag stores the item's index in orderList.
			item.setTag(Integer.valueOf(i));
			orderViewList.add(item);
			
			// 给 dotLayout添加点
			ImageView dotView = new ImageView(context);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					DensityUtils.dip2px(context, 5.0F), DensityUtils.dip2px(context, 5.0F));
			// The dot is 5 dp wide and tall, but its margins are raw pixels.
			params.leftMargin = 4;
			params.rightMargin = 4;
			// The first dot starts highlighted, matching the setCurrentItem(0) at the end of this
			// method.
			if (i == 0) {
				dotView.setBackgroundResource(R.drawable.slideshow_focus_order);
			} else {
				dotView.setBackgroundResource(R.drawable.slideshow_normal_order);
			}
			dotLayout.addView(dotView, params);
			dotViewsList.add(dotView);
		}

		viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewPager.setFocusable(true);

		// A new adapter is set on every build, so the pager reads the new orderViewList and
		// orderList.
		viewPager.setAdapter(new MyPagerAdapter());
		viewPager.setOnPageChangeListener(new MyPageChangeListener());
		viewPager.setCurrentItem(0);// 显示第一项
	}
	
	/** 填充数据进入轮播图 */
	public void setData(List<HomeListViewInfo> orderList){
		// The list is stored before the check, so the adapter's getCount and instantiateItem read
		// whatever was last passed in.
		this.orderList=orderList;
    	if (this.orderList == null || this.orderList.size() <= 0)
    		return;
    	initUI(context);
	}

  
	/** 轮播图引导 */
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		public void onPageScrollStateChanged(int state) {

		}

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		/** 设置当前轮播位置 */
		public void onPageSelected(int pos) {
			// Recorded so that the handler can later return the pager to this page.
			currentItem = pos;
			for (int i = 0; i < dotViewsList.size(); i++) {
				if (i == pos) {
					dotViewsList.get(pos)
							.setBackgroundResource(R.drawable.slideshow_focus_order);
				} else {
					dotViewsList.get(i)
							.setBackgroundResource(R.drawable.slideshow_normal_order);
				}
			}
		}

	}  

	/** 设置Views跳转元素 */
	private class MyPagerAdapter extends PagerAdapter  
    {  
  
        @Override  
        public void destroyItem(View container, int position, Object object)  
        {  
            ((ViewPager) container).removeView((View) object);
        }  
  
        @Override  
        public Object instantiateItem(View container, final int position)
        {  
			// Each page view was built once in initUI and is reused here. The same object is
			// returned, which lets isViewFromObject use identity.
			View view = orderViewList.get(position);
			//阻止子View获取焦点
			((ViewGroup) view).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (homeImgClickListener != null) {
					// The position captured when the page was instantiated is the index passed to
					// orderClick.
					homeImgClickListener.orderClick(position);
				}
			}
		});
			HomeListViewInfo orderViewInfo = orderList.get(position);
			TextView tv_home_orderview_title = (TextView) view.findViewById(R.id.tv_home_orderview_title);
			TextView tv_home_orderview_price = (TextView) view.findViewById(R.id.tv_home_orderview_price);
			TextView tv_home_orderview_status = (TextView) view.findViewById(R.id.tv_home_orderview_status);


			StringBuffer sbuffer=new StringBuffer();
			// Debt type "1" and "2" each map to their own label. Any other value, including null,
			// gets the third label, because "1".equals(null) is false.
			if("1".equals(orderViewInfo.getDebt_type())){
				sbuffer.append("委托追债");
			}else if("2".equals(orderViewInfo.getDebt_type())){
				sbuffer.append("强执悬赏");
			}else{
				sbuffer.append("债权转让");
			}
			sbuffer.append("-");
			sbuffer.append(orderViewInfo.getDebter_name());


			tv_home_orderview_title.setText(sbuffer.toString());
			// The amount is formatted by CommonUtils.formatPrice and shown after a fixed prefix.
			tv_home_orderview_price.setText("债权金额￥"+CommonUtils.formatPrice(orderViewInfo.getDebt_price()));
			tv_home_orderview_status.setText(CommonUtils.getOrderStatusText(orderViewInfo.getStatus()));


            ((ViewPager) container).addView(orderViewList.get(position));  
            return orderViewList.get(position);  
        }  
  
        @Override  
        public int getCount()
        {  
            // One page per entry in the list last passed to setData.
            return orderList.size();
        }  
  
        @Override  
        public boolean isViewFromObject(View view, Object object)  
        {  
            // Works because instantiateItem returns the page view itself as the key object.
            return view == object;  
        }  
  
        @Override  
        public void restoreState(Parcelable state, ClassLoader loader)  
        {  
        }  
  
        @Override  
        public Parcelable saveState()  
        {  
            // No pager state is saved, and restoreState ignores what it gets.
            return null;  
        }  
  
        @Override  
        public void startUpdate(View container)  
        {  
        }  
  
        @Override  
        public void finishUpdate(View container)  
        {  
        }  
  
    } 
}
