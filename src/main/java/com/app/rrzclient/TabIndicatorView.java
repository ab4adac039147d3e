/*
 * Builds one bottom-tab cell by inflating tab_indicator into itself and then showing an icon, an
 * optional title and two kinds of unread marker. The constructor attaches a BadgeView to the
 * indicator container and hides it. setTab then picks the icon and title, and setNewMsgCountBadge
 * switches either the numeric badge or a separate small red dot view. The badge and the red dot
 * are driven independently, so showing one never hides the other.
 */
package com.app.rrzclient;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.rrzclient.utils.DensityUtils;
import com.app.rrzclient.view.BadgeView;

public class TabIndicatorView extends RelativeLayout{
    private Context context;
    private LayoutInflater inflater;
    private TextView titleView;
    private ImageView iconView;
    private View indicatorContainer;// 指示器容器
    private BadgeView badge;
    @SuppressLint("NewApi")
	public TabIndicatorView(Context context) {
        super(context);
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        // With a non-null root, inflate attaches the layout's children to this RelativeLayout and
        // returns the root, so v is this view. That is why searching v and searching this find the
        // same children.
        View v = inflater.inflate(R.layout.tab_indicator, this);
        indicatorContainer = v.findViewById(R.id.indicator_container);
        titleView = (TextView) v.findViewById(R.id.title);
        iconView = (ImageView) findViewById(R.id.icon);
        badge = new BadgeView(context, indicatorContainer);
        badge.setTextSize(12);
        badge.setMaxEms(2);
        badge.setSingleLine(true);
        // The horizontal margin is one fifth of the screen width minus dip2px(60), halved. For
        // example, a 1080 px screen with dip2px(60) returning 180 gives (216 - 180) / 2 = 18; the
        // vertical margin is 23.
        badge.setBadgeMargin((DensityUtils.getScreenWidth(context)/5-DensityUtils.dip2px(context, 60))/2, 23);
        // The badge starts hidden and stays hidden until setNewMsgCountBadge receives a positive
        // count.
        badge.hide();
    }
    private BadgeView getBage(){
		return badge;
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * text is a string resource id and is applied only when the icon is not the send icon.
     */
    public void setTab(int text, int imgResource, boolean isShow){
    	
    	//如果是中间的发件按钮，则不显示下面的文字
    	if(imgResource == R.drawable.tab_img_send){
    		titleView.setVisibility(View.GONE);
    		
    		// Copying the icon's current params keeps its other fields. Only the size (45 x 42
    		// dp), the 2 dp top margin and horizontal centring are then overridden for the send
    		// tab.
    		LayoutParams layoutParams = new LayoutParams(iconView.getLayoutParams());
    		layoutParams.width = DensityUtils.dip2px(context, 45);
    		layoutParams.height = DensityUtils.dip2px(context, 42);
    		layoutParams.topMargin = DensityUtils.dip2px(context, 2);
    		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
    		iconView.setLayoutParams(layoutParams);
    		
    		
    	}else{
    		titleView.setVisibility(View.VISIBLE);
    		titleView.setText(text);
    		
		}
    	
    	// The icon is set as a background, not as the image source, so it is scaled to the view's
    	// bounds.
    	iconView.setBackgroundResource(imgResource);
    }
    
    /**
     * Example mappings: 5 shows "5", 150 shows "...", -1 shows the red dot, -2 hides it, and 0 or
     * -3 hide the numeric badge.
     */
    public void setNewMsgCountBadge(int count){
    	
    	
    	//大于0：显示数字（超过99显示...）；-1：显示小红点；-2：取消小红点；其他：隐藏数字
    	if(count > 0){
    		if (count > 99) {
    			getBage().setText("...");
			}else {
				getBage().setText(String.valueOf(count));
			}
    		
    		getBage().show();
    	}else if(count == -1){
    		findViewById(R.id.small_red).setVisibility(View.VISIBLE);
    	}else if(count == -2 ){
    		findViewById(R.id.small_red).setVisibility(View.GONE);
    	}else{
    		// Zero and negative values other than -1 and -2 hide only the numeric badge and leave
    		// the red dot as it was.
    		getBage().hide();
    	}
    	
    }
}
