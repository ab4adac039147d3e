/*
 * The constructor styles the badge and then calls attach(), which puts a FrameLayout into the
 * target's old slot and places both the target and the badge inside it. The margins are kept in
 * fields so that applyMargin() can rebuild the badge's layout params whenever setBadgeMargin
 * changes them.
 */
package com.app.rrzclient.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 角标：红底白字的小 TextView，贴在目标 View 的右上角。
 * 构造时把目标 View 换成一个 FrameLayout（沿用目标原来的位置和布局参数），目标和角标都放进去。
 * 初始隐藏，show()/hide() 切换显示。
 */
public class BadgeView extends TextView {
	private static final int BADGE_COLOR = Color.parseColor("#FFE5462F");

	private int horizontalMargin;
	private int verticalMargin;

	public BadgeView(Context context, View target) {
		super(context);
		float density = getResources().getDisplayMetrics().density;
		GradientDrawable background = new GradientDrawable();
		background.setColor(BADGE_COLOR);
		background.setCornerRadius(8 * density);
		setBackgroundDrawable(background);
		setTextColor(Color.WHITE);
		setTypeface(Typeface.DEFAULT_BOLD);
		setGravity(Gravity.CENTER);
		// Padding and the default margins are 5 dp cut down to whole pixels, e.g. 7 px at density
		// 1.5. The 8 dp corner radius at that density is 12 px.
		int padding = (int) (5 * density);
		setPadding(padding, 0, padding, 0);
		horizontalMargin = padding;
		verticalMargin = padding;
		setVisibility(View.GONE);
		attach(target);
	}

	private void attach(View target) {
		// The target must already sit in a parent ViewGroup, or this cast and the calls below
		// fail.
		ViewGroup parent = (ViewGroup) target.getParent();
		FrameLayout container = new FrameLayout(getContext());
		int index = parent.indexOfChild(target);
		// The target's params and index are read before it is removed, so the container takes over
		// exactly its position and size.
		ViewGroup.LayoutParams params = target.getLayoutParams();
		parent.removeView(target);
		parent.addView(container, index, params);
		container.addView(target);
		// Added after the target, so the badge is drawn on top of it.
		container.addView(this);
		applyMargin();
	}

	/** 角标距目标右边和上边的距离（像素） */
	public void setBadgeMargin(int horizontal, int vertical) {
		horizontalMargin = horizontal;
		verticalMargin = vertical;
		applyMargin();
	}

	private void applyMargin() {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT);
		params.rightMargin = horizontalMargin;
		params.topMargin = verticalMargin;
		setLayoutParams(params);
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}
}
