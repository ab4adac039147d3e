/*
 * Shows a fixed about screen with the about title in the title bar. onCreate sets the layout, then
 * init finds the title-bar views, sets the title text and registers this activity as the click
 * listener, so a tap on the left title-bar button finishes the activity.
 */
package com.app.rrzclient.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.app.rrzclient.R;
import com.app.rrzclient.base.BaseActivity;

public class Activity_About extends BaseActivity{

	//声明控件对象
	private TextView tv_left,tv_title;
	@Override
	public void onCreate(SharedPreferences sp, FragmentManager fm,Bundle savedInstanceState) {
		setContentView(R.layout.activity_about);
		init();
		
	}
	private void init(){
		findViewById();
	}
	private void findViewById(){
		tv_left=(TextView)findViewById(R.id.tv_titlebar_left);
		tv_title=(TextView)findViewById(R.id.tv_titlebar_title);
		tv_title.setText(getString(R.string.title_about));
		setListner();
	}
	private void setListner(){
		tv_left.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_titlebar_left://返回
			finish();
			break;
		}
	}
}
