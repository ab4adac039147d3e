package com.app.rrzclient;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabSpec;
import android.widget.Toast;

import com.app.rrzclient.activity.Activity_Entrust_Publish;
import com.app.rrzclient.activity.Activity_Login;
import com.app.rrzclient.base.BaseActivity;
import com.app.rrzclient.base.BaseApplication;
import com.app.rrzclient.base.BaseFragment;
import com.app.rrzclient.chat.HxSdkHelper;
import com.app.rrzclient.fragment.ChatAllHistoryFragment;
import com.app.rrzclient.fragment.HomeFragment;
import com.app.rrzclient.fragment.MeFragment;
import com.app.rrzclient.fragment.OrderFragment;
import com.app.rrzclient.utils.AccountRedirect;
import com.app.rrzclient.utils.CustomAlertDialog;
import com.app.rrzclient.utils.DensityUtils;
import com.app.rrzclient.utils.UserUtils;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.GroupChangeListener;
import com.easemob.util.EMLog;

public class MainActivity extends BaseActivity implements OnTabChangeListener, EMEventListener {

	private MyFragmentTabHost tabHost;
	private FragmentManager fragmentManager;
	private TabIndicatorView homeTab, msgTab, meTab;
	private TabRedReceiver tabRedReceiver;
	public static boolean conflictFlag = false;
	public static boolean accountRemovedFlag = false;
	private long lastBackPressTime = 0;
	private BaseApplication app = null;
	private PopupWindow sendPopup = null;
	private boolean conflictHandled;
	private boolean sendPopupShowing = false;
	private MyGroupChangeListener groupChangeListener = new MyGroupChangeListener();

	public boolean isAccountRemoved() {
		return accountRemovedFlag;
	}

	@Override
	public void onCreate(SharedPreferences sp, FragmentManager manager,
						 Bundle savedInstanceState) {
		setContentView(R.layout.activity_main);
		fragmentManager = manager;
		// Tabs and the receiver are set up before the early returns below, so onDestroy always has
		// a registered receiver to unregister.
		initTabs();
		registerTabRedReceiver();
		// State saved by onSaveInstanceState sends a recreated instance straight to login. A
		// removed account is also logged out first. Returning skips the listener and flag setup.
		if (savedInstanceState != null
				&& savedInstanceState.getBoolean("account_removed", false)) {
			BaseApplication.getInstance().logout(null);
			finish();
			startActivity(new Intent(this, Activity_Login.class));
			return;
		} else if (savedInstanceState != null
				&& savedInstanceState.getBoolean("isConflict", false)) {
			finish();
			startActivity(new Intent(this, Activity_Login.class));
			return;
		}
		// The conflict dialog appears only when the launching intent carries the conflict extra,
		// at most once per instance.
		if (getIntent().getBooleanExtra("conflict", false)
				&& !conflictHandled) {
			showConflictDialog();
		}
		EMGroupManager.getInstance().addGroupChangeListener(groupChangeListener);
		// This must run after the early returns. app is set only here, and onResume reads it,
		// which holds because an activity that calls finish() in onCreate never reaches onResume.
		readIntentFlags();
	}
	private void readIntentFlags() {
		// These static flags are overwritten from the intent on every normal create, so they
		// always reflect the most recent launch.
		conflictFlag = getIntent().getBooleanExtra("conflict", false);
		accountRemovedFlag = getIntent().getBooleanExtra("account_removed", false);
		app = (BaseApplication) getApplication();
	}

	private void registerTabRedReceiver() {
		IntentFilter inf = new IntentFilter();
		inf.addAction("com.rrzclient.action.tabred");
		tabRedReceiver = new TabRedReceiver();
		registerReceiver(tabRedReceiver, inf);
	}

	private void initTabs() {
		tabHost = (MyFragmentTabHost) findViewById(android.R.id.tabhost);
		tabHost.setup(this, fragmentManager,
				R.id.main_content);
		tabHost.getTabWidget().setStripEnabled(false);
		tabHost.setOnTabChangedListener(this);

		tabHost.getTabWidget().setDividerDrawable(null);
		TabSpec homeSpec = tabHost.newTabSpec("HOME");
		homeTab = new TabIndicatorView(this);
		homeTab.setTab(R.string.tab_home, R.drawable.tab_img_home, true);
		homeSpec.setIndicator(homeTab);

		TabSpec robSpec = tabHost.newTabSpec("ROB");
		msgTab = new TabIndicatorView(this);
		msgTab.setTab(R.string.tab_rob, R.drawable.tab_img_rob, false);
		robSpec.setIndicator(msgTab);

		TabSpec sendSpec = tabHost.newTabSpec("SEND");
		msgTab = new TabIndicatorView(this);
		msgTab.setTab(R.string.tab_send, R.drawable.tab_img_send, false);
		sendSpec.setIndicator(msgTab);

		TabSpec msgSpec = tabHost.newTabSpec("MSG");
		// msgTab is reassigned last here, so it ends up holding the MSG indicator, and the ROB and
		// SEND indicators are not kept in fields.
		msgTab = new TabIndicatorView(this);
		msgTab.setTab(R.string.tab_msg, R.drawable.tab_img_msg, false);
		msgSpec.setIndicator(msgTab);

		TabSpec meSpec = tabHost.newTabSpec("ME");
		meTab = new TabIndicatorView(this);
		meTab.setTab(R.string.tab_me, R.drawable.tab_img_me, false);
		meSpec.setIndicator(meTab);

		// One Bundle is shared as the arguments of every tab fragment.
		Bundle b = new Bundle();
		b.putString("key", "1");
		tabHost.addTab(homeSpec, HomeFragment.class, b);

		tabHost.addTab(robSpec, OrderFragment.class, b);

		// 发布标签不对应页面，点击时弹出发布菜单
		tabHost.addTab(sendSpec, null, b);
		tabHost.addTab(msgSpec, ChatAllHistoryFragment.class, b);

		tabHost.addTab(meSpec, MeFragment.class, b);

	}

	public void selectTab(String tabId) {
		tabHost.setCurrentTabByTag(tabId);
	}

	@Override
	public void onTabChanged(String tabId) {
		// Tapping SEND toggles the publish menu, then switches back to the tab tag reported by
		// getLastTabTag, so SEND never stays as the selected page.
		if ("SEND".equals(tabId)) {
			// The dismiss listener resets this flag when the popup closes some other way, so the
			// next SEND tap opens it again instead of only closing it.
			sendPopupShowing = !sendPopupShowing;
			if (sendPopupShowing) {
				showSendMenu();
			} else if (sendPopup != null) {
				sendPopup.dismiss();
			}
			selectTab(tabHost.getLastTabTag());
		} else if (fragmentManager.findFragmentByTag(tabId) != null) {
			((BaseFragment) fragmentManager.findFragmentByTag(tabId))
					.onTabChange();
		}
	}

	/**
	 * Positions follow the addTab order: 0 HOME, 3 MSG, 4 ME. Any other position is ignored.
	 */
	public void updateBadge(int pos, int newMsgCount) {
		switch (pos) {
		case 0:
			homeTab.setNewMsgCountBadge(newMsgCount);
			break;
		case 3:
			msgTab.setNewMsgCountBadge(newMsgCount);
			break;
		case 4:
			meTab.setNewMsgCountBadge(newMsgCount);
			break;

		default:
			break;
		}
	}

	public void switchTab(int pos) {
		tabHost.setCurrentTab(pos);
	}

	/**
	 * 消息通知
	 */
	@Override
	public void onEvent(EMNotifierEvent event) {
		switch (event.getEvent()) {
		case EventNewMessage: // 普通消息
		{
			EMMessage message = (EMMessage) event.getData();

			HxSdkHelper.getInstance().getNotifier().onNewMsg(message);
			refreshMessages();
			break;
		}

		case EventOfflineMessage:
			refreshMessages();
			break;
		default:
			break;
		}
	}

	/**
	 * 刷新ui
	 */
	private void refreshMessages() {
		// Badge and list updates are posted so they run on the UI thread whatever thread delivers
		// the event.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				updateUnreadBadge();
				// The history list is refreshed only when the last tab's fragment is the chat
				// history fragment.
				if (fragmentManager.findFragmentByTag(tabHost.getLastTabTag()) != null
						&& fragmentManager.findFragmentByTag(tabHost.getLastTabTag()) instanceof ChatAllHistoryFragment) {
					((ChatAllHistoryFragment) fragmentManager
							.findFragmentByTag(tabHost.getLastTabTag()))
							.refresh();
				}
			}
		});

	}


    /**
     * 刷新未读消息数
     */
    public void updateUnreadBadge() {
        int count = getUnreadMsgCount();
        if (count > 0) {
            updateBadge(3, count);
        } else {
            updateBadge(3, 0);
        }
    }

    /**
     * 获取未读消息数
     */
    public int getUnreadMsgCount(){
        return EMChatManager.getInstance().getUnreadMsgsCount();
    }

	@Override
	protected void onResume() {
		super.onResume();
		// While a conflict or removal is flagged, the unread badge and the SDK resume notice are
		// skipped.
		if (!conflictFlag && !accountRemovedFlag) {
			updateUnreadBadge();
			EMChatManager.getInstance().activityResumed();
		}
		HxSdkHelper sdkHelper = HxSdkHelper.getInstance();
		sdkHelper.addActivity(this);

		// This registration is paired with the unregister in onStop.
		EMChatManager.getInstance().registerEventListener(this,
				new EMNotifierEvent.Event[] { EMNotifierEvent.Event.EventNewMessage });

		int appoint_count = app.getAppoint_count();

		updateBadge(2, appoint_count);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(tabRedReceiver);
		EMGroupManager.getInstance().removeGroupChangeListener(groupChangeListener);
	}

	@Override
	protected void onStop() {
		EMChatManager.getInstance().unregisterEventListener(this);
		HxSdkHelper sdkHelper = HxSdkHelper.getInstance();
		sdkHelper.removeActivity(this);
		super.onStop();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// These flags are read back in onCreate to decide whether to route to login.
		outState.putBoolean("isConflict", conflictFlag);
		outState.putBoolean("account_removed", accountRemovedFlag);
		super.onSaveInstanceState(outState);
	}

	/**
	 * 连按两次退出
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// The first press, or any press more than 2000 ms after the previous one, only shows a
			// hint and restarts the window. A second press inside the window exits.
			if (System.currentTimeMillis() - lastBackPressTime > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
				lastBackPressTime = System.currentTimeMillis();
			} else {
				if(getApplication() instanceof BaseApplication) {
					((BaseApplication)getApplication()).exit();
				}
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void showSendMenu() {
		if (sendPopup == null) {
			createSendMenu();
		}

		// A colour with zero alpha is fully transparent. Setting a background is what lets the
		// popup close on outside touch and the back key on older platform versions.
		ColorDrawable colorDrawable = new ColorDrawable(0x000000);
		sendPopup.setBackgroundDrawable(colorDrawable);
		sendPopup.setFocusable(true);
		sendPopup.setOutsideTouchable(false);
		sendPopup.setAnimationStyle(R.style.ActionSheetDialogAnimation);
		sendPopup.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				sendPopupShowing = false;
			}
		});
		sendPopup.update();
		sendPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}

	private void createSendMenu() {
		View view = LayoutInflater.from(MainActivity.this).inflate(
				R.layout.view_actionsend, null);
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();

		view.findViewById(R.id.tv_home_zhui).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						com.e.a.b_2.a(MainActivity.this,
								"renrenzhui_id14");
						// Publishing needs a logged-in user who also passes checkAttestation. The
						// menu closes whatever the outcome.
						if (UserUtils
								.isRegistered(MainActivity.this)) {
							if (UserUtils.checkAttestation(MainActivity.this)) {
								Intent intent = new Intent();
								// This item publishes with debt_type "1", and the other item uses
								// "2".
								intent.putExtra("debt_type", "1");
								intent.setClass(MainActivity.this,
										Activity_Entrust_Publish.class);
								startActivity(intent);
							}
						}
						sendPopup.dismiss();
					}
				});
		view.findViewById(R.id.tv_home_shang).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						com.e.a.b_2.a(MainActivity.this,
								"renrenzhui_id15");
						if (UserUtils
								.isRegistered(MainActivity.this)) {
							if (UserUtils.checkAttestation(MainActivity.this)) {
								Intent intent = new Intent();
								intent.putExtra("debt_type", "2");
								intent.setClass(MainActivity.this,
										Activity_Entrust_Publish.class);
								startActivity(intent);

							}
						}
						sendPopup.dismiss();
					}
				});

		view.findViewById(R.id.iv_home_tab_bottom).setOnTouchListener(
				new OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// Dismiss first so that one touch on the bar below the menu both closes it
						// and switches tab.
						if (sendPopup != null) {
							sendPopup.dismiss();
						}
						// The popup's bottom strip is split into five equal columns matching the
						// five tabs. With a width of 1080 each column is 216, so x=300 selects tab
						// 1 and x=500 lands in the middle column, which is left alone.
						long perWidth = DensityUtils.getScreenWidth(MainActivity.this) / 5;
						if (event.getX() <= perWidth) {
							switchTab(0);
						} else if (event.getX() > perWidth
								&& event.getX() <= 2 * perWidth) {
							switchTab(1);
						} else if (event.getX() > 2 * perWidth
								&& event.getX() <= 3 * perWidth) {
							// 中间为发布标签，不切换
							;
						} else if (event.getX() > 3 * perWidth
								&& event.getX() <= 4 * perWidth) {
							switchTab(3);
						} else {
							switchTab(4);
						}
						// Returning false leaves the touch unconsumed.
						return false;
					}
				});

		view.findViewById(R.id.v_sendorder).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						sendPopup.dismiss();
					}
				});
		// The popup spans the full width and the full display height.
		sendPopup = new PopupWindow(view, LayoutParams.MATCH_PARENT, display.getHeight());
	}

	private class TabRedReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The tag extra carries the badge count, or -2 when absent. A missing pos defaults to
			// 0, the HOME tab.
			int badgeCount = intent.getIntExtra("tag", -2);

			int pos = intent.getIntExtra("pos", 0);
			updateBadge(pos, badgeCount);
		}

	}

	/**
	 * 显示帐号在别处登录dialog
	 */
	private void showConflictDialog() {
		// This is marked before logging out so the dialog is tied to a single handling.
		conflictHandled = true;
		BaseApplication.getInstance().logout(null);
		String st = getResources().getString(R.string.Logoff_notification);
		if (!isFinishing()) {
			try {
				CustomAlertDialog actionAlertDialog = new CustomAlertDialog(this).useDefaultLayout();
				actionAlertDialog.setTitle(st)
						.setMessage(getResources().getString(R.string.connect_conflict))
						.setCancelable(false)
						.setPositiveButton(
								"确认", new OnClickListener(){
									@Override
									public void onClick(View v) {
										AccountRedirect.redirect(MainActivity.this);
									}
								}
								).show();
				// The flag is set only once the dialog has shown. If building or showing it
				// throws, the error is logged and the flag stays unchanged.
				conflictFlag = true;
			} catch (Exception e) {
				EMLog.e("MainActivity", "---------color conflictBuilder error" + e.getMessage());
			}

		}

	}

	/**
	 * 监听群组消息
	 */
	private class MyGroupChangeListener implements GroupChangeListener {

		@Override
		public void onInvitationReceived(String groupId, String groupName, String inviter, String reason) {
			boolean hasGroup = false;
			for (EMGroup group : EMGroupManager.getInstance().getAllGroups()) {
				if (group.getGroupId().equals(groupId)) {
					hasGroup = true;
					break; 
				}
			}
		}

		@Override
		public void onInvitationAccpted(String groupId, String inviter, String reason) {

		}

		@Override
		public void onInvitationDeclined(String groupId, String invitee, String reason) {

		}

		@Override
		public void onUserRemoved(String groupId, String groupName) {
			// 被移出群组后刷新消息列表
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						// refreshMessages posts to the UI thread itself. Any exception raised here
						// is logged instead of propagating.
						refreshMessages();
					} catch (Exception e) {
						EMLog.e("MainActivity", "refresh exception " + e.getMessage());
					}
				}
			});
		}

		@Override
		public void onGroupDestroy(String groupId, String groupName) {
			// 群被解散

		}

		@Override
		public void onApplicationReceived(String groupId, String groupName, String applyer, String reason) {

		}

		@Override
		public void onApplicationAccept(String groupId, String groupName, String accepter) {

		}

		@Override
		public void onApplicationDeclined(String groupId, String groupName, String decliner, String reason) {
			// 申请加群，被拒绝

		}

	}

}
