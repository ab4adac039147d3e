/*
 * Shows the signed-in user's profile header above a menu list whose rows are built from three
 * parallel arrays. initData turns those arrays into MeListInfo items. findViews builds the list
 * and header once. onResume and onTabChange then reload the user through UserUtils, update the
 * auth status on row 1 and the red dot on row 5, and attach a fresh MeListAdapter over the same
 * mList. Row clicks are dispatched by ListView position, which is one higher than the mList index
 * because of the header, and most destinations are gated on a registration or attestation check.
 */
package com.app.rrzclient.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.f;

import com.app.rrzclient.MainActivity;
import com.app.rrzclient.R;
import com.app.rrzclient.adapter.MeListAdapter;
import com.app.rrzclient.activity.Activity_About;
import com.app.rrzclient.activity.Activity_Attestation;
import com.app.rrzclient.activity.Activity_Attestation_Company;
import com.app.rrzclient.activity.Activity_Attestation_Lawyer;
import com.app.rrzclient.activity.Activity_Attestation_Personal;
import com.app.rrzclient.activity.Activity_Favourite;
import com.app.rrzclient.activity.Activity_Login;
import com.app.rrzclient.activity.Activity_Me_PublishOrder;
import com.app.rrzclient.activity.Activity_Me_PublishOrder_Finished;
import com.app.rrzclient.activity.Activity_Me_ReceiveOrder;
import com.app.rrzclient.activity.Activity_Order_UnFinish;
import com.app.rrzclient.activity.Activity_Payed;
import com.app.rrzclient.activity.Activity_Setting;
import com.app.rrzclient.activity.MeInfoActivity;
import com.app.rrzclient.base.BaseApplication;
import com.app.rrzclient.base.BaseFragment;
import com.app.rrzclient.bean.MeListInfo;
import com.app.rrzclient.bean.UserBean;
import com.app.rrzclient.pay.activity.Activity_Pay;
import com.app.rrzclient.utils.UserUtils;
import com.app.rrzclient.utils.ImageUtils2;
import com.app.rrzclient.utils.CommonUtils;
import com.analytics.agent.AnalyticsAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment:我的
 */
public class MeFragment extends BaseFragment {
	
	/**头部控件  */
	private TextView nickName, level;
	/**列表 */
	private ListView listView = null;
	/**用来装载数据的集合  */
	private List<MeListInfo> mList = null;
	/**自定义的listview适配器 */
	private MeListAdapter meAdapter;
	/**头像 */
	private ImageView headImg = null; 
	/**标题 */
	private final String[] titles = { "", "实名认证", "追付宝", "", "我的收藏",
			"我的发单", "我的接单", "已完成订单", "未完成发单", "已支付订单", "", "关于人人追", "设置" };
	/**图片资源 */
	private final int[] imgIds = { 0, R.drawable.mine_icon_attestation, R.drawable.mine_icon_pay,0,
			R.drawable.mine_icon_favorite, R.drawable.mine_icon_myorder,R.drawable.mine_icon_running,
			R.drawable.mine_icon_myorder2, R.drawable.mine_icon_unfinish,R.drawable.mine_icon_payed,
			0,R.drawable.mine_icon_about,R.drawable.mine_icon_settings };
	/**内容 */
	private final String[] contents = { "", "", "余额、提现、充值、绑卡", "",
			"我收藏的订单", "进行中", "进行中", "", "", "" , "", "", "" };
	/**id资源 */
	public int[] ids = {R.id.me_listview,R.id.tv_titlebar_title};
	/**
	 * Assigned only when the attestation row is clicked; toAttestation sends this field as the
	 * "user" extra, so it must be set before that call.
	 */
	private UserBean user;
	
	@Override
	public View onCreateView(LayoutInflater inflater,SharedPreferences sp, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.me, null);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Refills the header views, so nickName, level and headImg must already have been created
		// by getHeadView through findViews, or these calls fail on null.
		nickName.setText(UserUtils.loadUser().getNick());
		level.setText(getLevel());
		ImageUtils2.imageLoader.displayImage(UserUtils.loadUser().getFace_uri(), headImg, ImageUtils2.defaultAvatar);
		int appoint_count = ((BaseApplication) getActivity().getApplication()).getAppoint_count();
		if(appoint_count>0){
			// Index 5 is the "我的发单" row; any positive appoint count shows its red dot, and zero or
			// below clears it.
			mList.get(5).setHasNew(true);
		}else{
			mList.get(5).setHasNew(false);
		}
		// Index 1 is the real-name row; an empty auth string skips the update, so the row keeps
		// whatever text it had before rather than being reset.
		if(!"".equals(UserUtils.loadUser().getAuth())){
			mList.get(1).setContent(CommonUtils.getAuthStatusText(UserUtils.loadUser().getAuth()));
		}
		
		// A new adapter is built over the same mList instead of notifying the old one, which
		// redraws the rows with the changed flags and text.
		meAdapter = new MeListAdapter(getActivity(), mList);
		listView.setAdapter(meAdapter);
		AnalyticsAgent.onPageStart("MeFragment"); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		// Paired with onPageStart in onResume under the same page name.
		AnalyticsAgent.onPageEnd("MeFragment");
	}
	
	
	@Override
	public void findViews() {
		initData();
		listView = (ListView) findView(R.id.me_listview);
		// The header is added before setAdapter, which older ListView versions require, and is
		// passed as not selectable; it shifts every row down one, so mList index 1 sits at
		// position 2.
		listView.addHeaderView(getHeadView(), null, false);
		meAdapter = new MeListAdapter(getActivity(), mList);
		listView.setAdapter(meAdapter);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position equals mList index plus one: 2 is 实名认证 (index 1), 6 is 我的发单 (index 5) and 13 is
		// 设置 (index 12). Positions 1, 4 and 11 are the blank separator rows and, like the header
		// at 0, match no case and do nothing.
		switch (position) {
		case 2:
			AnalyticsAgent.onEvent(getActivity(), "renrenzhui_id25");
			if (UserUtils.isRegistered(getActivity())) {
				user = UserUtils.loadUser();
				// Auth "3" and "4" both lead to the type-specific attestation screen; every other
				// auth value opens the general Activity_Attestation.
				if("3".equals(user.getAuth())){
					toAttestation();
				}else if("4".equals(user.getAuth())){
					toAttestation();
				}else{
					startActivity(Activity_Attestation.class);
				}
			}
			break;
		case 3:
			AnalyticsAgent.onEvent(getActivity(), "renrenzhui_id26");
			// Unlike the order rows, this row is gated by UserUtils.checkAttestation rather than
			// isRegistered.
			if (UserUtils.checkAttestation(getActivity())) {
				startActivity(Activity_Pay.class);
			}
			break;
		case 5:
			AnalyticsAgent.onEvent(getActivity(), "renrenzhui_id27");
			if (UserUtils.isRegistered(getActivity())) {
				startActivity(Activity_Favourite.class);
			}
			break;
		case 6:
			AnalyticsAgent.onEvent(getActivity(), "renrenzhui_id28");
			if (UserUtils.isRegistered(getActivity())) {
				startActivity(Activity_Me_PublishOrder.class);
			}
			break;
		case 7:
			AnalyticsAgent.onEvent(getActivity(), "renrenzhui_id29");
			if (UserUtils.isRegistered(getActivity())) {
				startActivity(Activity_Me_ReceiveOrder.class);
			}
			break;
		case 8:
			AnalyticsAgent.onEvent(getActivity(), "renrenzhui_id30");
			if (UserUtils.isRegistered(getActivity())) {
				startActivity(Activity_Me_PublishOrder_Finished.class);
			}
			break;
		case 9:
			// Positions 9 and 10 send no analytics event before their registration check.
			if (UserUtils.isRegistered(getActivity())) {
				startActivity(Activity_Order_UnFinish.class);
			}
			break;
		case 10:
			if (UserUtils.isRegistered(getActivity())) {
				startActivity(Activity_Payed.class);
			}
			break;
		case 12:
			AnalyticsAgent.onEvent(getActivity(), "renrenzhui_id31");
			// About and settings open with no registration check.
			startActivity(Activity_About.class);
			break;
		case 13:
			AnalyticsAgent.onEvent(getActivity(), "renrenzhui_id32");
			startActivity(Activity_Setting.class);
			break;
		}
	}

	/**认证*/
	private void toAttestation(){
		// Type "3" opens the company screen, "2" the personal one and "1" the lawyer one; any
		// other type, including "4", starts nothing. Each receives the user field that onItemClick
		// assigned just before calling here.
		if("3".equals(UserUtils.loadUser().getType())){
			Intent intent = new Intent(getActivity(), Activity_Attestation_Company.class);
			intent.putExtra("user", user);
			startActivity(intent);
		}else if("2".equals(UserUtils.loadUser().getType())){
			Intent intent = new Intent(getActivity(), Activity_Attestation_Personal.class);
			intent.putExtra("user", user);
			startActivity(intent);
		}else if("1".equals(UserUtils.loadUser().getType())){
			Intent intent = new Intent(getActivity(), Activity_Attestation_Lawyer.class);
			intent.putExtra("user", user);
			startActivity(intent);
		}
	}

	/**初始化数据  */
	@Override
	public void initData() {
		mList = new ArrayList<MeListInfo>();
		// titles, contents and imgIds are read with the same index, so all three must keep the same
		// length (13) and order.
		for (int i = 0; i < titles.length; i++) {
			MeListInfo meListInfo = new MeListInfo();
			meListInfo.setTitle(titles[i]);
			meListInfo.setContent(contents[i]);
			meListInfo.setImgId(imgIds[i]);
			mList.add(meListInfo);
		}
		// Same auth text update as in onResume, applied here so the row is correct on first
		// display.
		if(!"".equals(UserUtils.loadUser().getAuth())){
			mList.get(1).setContent(CommonUtils.getAuthStatusText(UserUtils.loadUser().getAuth()));
		}
		//设置我的发单小红点
		int appoint_count = ((BaseApplication) getActivity().getApplication()).getAppoint_count();
		if(appoint_count>0){
			mList.get(5).setHasNew(true);
		}else{
			mList.get(5).setHasNew(false);
		}
	}

	/**listview头部布局 */
	private View getHeadView() {

		// The views below are looked up with the header as root, since it is not yet attached to
		// the fragment's view.
		View headView = LayoutInflater.from(getActivity()).inflate(R.layout.me_head, null);
		headView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AnalyticsAgent.onEvent(getActivity(), "renrenzhui_id24");
				// Type "4" is treated as not logged in: tapping the header opens login, matching
				// the "点击登录" label from getLevel.
				if ("4".equals(UserUtils.loadUser().getType())) {
					startActivity(Activity_Login.class);
				} else {
					startActivity(MeInfoActivity.class);
				}
			}
		});

		headImg = (ImageView) findView(headView, R.id.mine_head_img);
		nickName = (TextView) findView(headView, R.id.mine_head_user);
		level = (TextView) findView(headView, R.id.mine_head_level);
		nickName.setText(UserUtils.loadUser().getNick());
		level.setText(getLevel());
		ImageUtils2.imageLoader
				.displayImage(
						UserUtils.loadUser().getFace_uri(),
						headImg,
						ImageUtils2.defaultAvatar);

		return headView;
	}
	
	private String getLevel(){
		String sLevel = "";
		try {
			if("4".equals(UserUtils.loadUser().getType())){
				sLevel = "点击登录";
			}else{
				// Levels "1" to "3" map to fixed labels; anything else goes through parseInt. So
				// "5" gives 金牌VIP用户 and "0" leaves the label empty. A null or non-numeric level
				// throws, is caught below, and also returns "".
				String strLevel = UserUtils.loadUser().getLevel();
			    if ("1".equals(strLevel)) {
					sLevel = "普通用户";
				} else if ("2".equals(strLevel)) {
					sLevel = "认证用户";
				} else if ("3".equals(strLevel)) {
					sLevel = "VIP用户";
				} else if (Integer.parseInt(strLevel) > 3) {
					sLevel = "金牌VIP用户";
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sLevel;
	}

    @Override
	public void onTabChange() {
		//切换tab的时候刷新一下图片获取红点。
		int appoint_count = ((BaseApplication) getActivity().getApplication()).getAppoint_count();
		if(appoint_count>0){
			mList.get(5).setHasNew(true);
		}else{
			mList.get(5).setHasNew(false);
		}
		
		if(!"".equals(UserUtils.loadUser().getAuth())){
			mList.get(1).setContent(CommonUtils.getAuthStatusText(UserUtils.loadUser().getAuth()));
		}
		
		// Repeats the onResume list refresh but leaves the header views untouched.
		meAdapter = new MeListAdapter(getActivity(), mList);
		listView.setAdapter(meAdapter);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The static conflict flag is checked first, so at most one of the two keys is written.
		// The cast means the host activity must be a MainActivity.
		if (MainActivity.conflictFlag) {
			outState.putBoolean("isConflict", true);
		} else if (((MainActivity) getActivity()).isAccountRemoved()) {
			outState.putBoolean("account_removed", true);
		}
	}
	
	/**ShareSDK一键分享 */
	private void showShare() {
		f.a(getActivity());
		cn.sharesdk.a.b_2 oks = new cn.sharesdk.a.b_2();
		oks.a();
		oks.a("我是分享标题");
		oks.b("http://sharesdk.cn");
		oks.c("我是分享文本");
		oks.d("http://sharesdk.cn");
		oks.e("我是测试评论文本");
		oks.f(getString(R.string.app_name));
		oks.g("http://sharesdk.cn");
		oks.a(getActivity());
	}

}
