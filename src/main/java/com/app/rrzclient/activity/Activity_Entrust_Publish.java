/*
 * Collects a debt case from the user and either publishes it to the server or saves it as a local
 * draft. The case covers a category, amounts, a due date, a litigation state, up to three debtors
 * and a set of photos. init reads debt_type and from from the Intent to choose which sections
 * show, and whether to load a draft through DebtDao (from 1) or fetch the case from the server
 * (from 2, action id 1). Submitting runs nullJudge, then upLoadPictrue and upLoad2AL, which hand
 * local photos to OssUploader. The upload callbacks write remote paths into tempBitmap and call
 * sendData, which posts the form as action id 0; onSuccess handles the reply. tempBitmap and
 * debtorBeans are shared by both adapters, the result handlers and the save and load paths.
 */
package com.app.rrzclient.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.app.rrzclient.R;
import com.app.rrzclient.adapter.BaseListAdapter;
import com.app.rrzclient.adapter.ViewHolder;
import com.app.rrzclient.api.ApiUrls;
import com.app.rrzclient.base.BaseActivity;
import com.app.rrzclient.base.BaseToast;
import com.app.rrzclient.bean.AddressBean;
import com.app.rrzclient.bean.CaseBean;
import com.app.rrzclient.bean.DebtorBean;
import com.app.rrzclient.bean.ImageItem;
import com.app.rrzclient.bean.PayResult;
import com.app.rrzclient.bean.ResponseInfo;
import com.app.rrzclient.db.DebtDao;
import com.app.rrzclient.network.RequestManager.RequestListener;
import com.app.rrzclient.network.ErrorMessages;
import com.app.rrzclient.network.OssUploader;
import com.app.rrzclient.callback.UploadListener;
import com.app.rrzclient.utils.AccountRedirect;
import com.app.rrzclient.utils.ActionSheetDialog;
import com.app.rrzclient.utils.CommonUtils;
import com.app.rrzclient.utils.Constants;
import com.app.rrzclient.utils.CustomAlertDialog;
import com.app.rrzclient.utils.Digest;
import com.app.rrzclient.utils.FileUtils2;
import com.app.rrzclient.utils.IdGenerator;
import com.app.rrzclient.utils.ImageUtils2;
import com.app.rrzclient.utils.InputValidator;
import com.app.rrzclient.utils.LoadingDialog;
import com.app.rrzclient.utils.LogUtils;
import com.app.rrzclient.utils.UserUtils;
import com.app.rrzclient.view.MyGridView;

import java.io.File;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements UploadListener for the photo upload callbacks and RequestListener for server replies;
 * the onClick and onItemClick overrides below are what the views registered with this reach.
 */
public class Activity_Entrust_Publish extends BaseActivity implements
		UploadListener, RequestListener {
	// 跳转请求参数
	private static final int TAKE_PICTURE = 0x0001;
	/**
	 * Together with TAKE_PICTURE these are the request codes given to startActivityForResult;
	 * onActivityResult switches on them, so they must stay distinct from one another.
	 */
	private static final int SELECT_PHOTO = 0x0100;
	private static final int ADD_DEBTOR = 0x0101;
	private static final int GALLERY = 0x0011;
	private ActionSheetDialog actionSheetDialog;
	/**
	 * Backs the debtor ListView with debtorBeans; deleteDebtor and onActivityResult hand it the
	 * list again after each change.
	 */
	private Adapter_Debtor adapter_Debtor;
	private TextView tv_titleBar_left, tv_debt_category, tv_debt_reward,
			tv_debt_submit, tv_debt_appoint, tv_debt_add, tv_debt_VIP,
			tv_debt_action_title,
			tv_debt_action_help, tv_debt_count_title, tv_debt_count_help,
			tv_debt_appoint_title, tv_debt_appoint_help, tv_debt_reward_title,
			tv_debt_reward_radio_title;
	private TextView tv_debt_agree;
	private EditText et_debt_principal, et_debt_derivative, et_debt_court,
			et_debt_number, et_debt_reward, et_debt_desc, et_debt_other;
	private MyGridView gv_select;
	/**
	 * Photo grid over tempBitmap, with an extra add tile after the last photo until the maximum
	 * count is reached.
	 */
	private GridAdapter adapter;
	/**
	 * 0 starts a new case, 1 loads a draft from DebtDao, 2 fetches an existing case from the
	 * server; it also decides what the back key does and whether sendData includes debt_id.
	 */
	private int from;
	/**
	 * Category labels from R.array.debt_category; label index plus one is the category code for
	 * the first eight entries, and getCategory maps codes back to labels.
	 */
	private String[] categorys;
	private LinearLayout ll_debt_bond, ll_debt_court, ll_debt_agreement;
	private CheckBox cb_debt_agree, cb_debt_1, cb_debt_2, cb_debt_3;
	private com.zensavia.datepicker.DatePickerDialog datePicker;
	public static String account;
	public static String PARTNER = "";
	public static String SELLER = "";
	public static String RSA_PRIVATE = "";
	public static final String RSA_PUBLIC = "";
	private static final int SDK_PAY_FLAG = 1;
	/**
	 * This class never changes it, so every publish and draft carries "2".
	 */
	private String debtee_anonymous_flg = "2";
	private TextView tv_titleBar_title;

	private String debt_category, debt_appoint, debt_court, debt_number,
			debt_principal, debt_describe, debt_reward_ratio, debt_litigation,
			debt_derivative;
	private EditText et_debt_transfer;
	private String payPwd = "";
	private String debt_category_other;
	/**
	 * Set by the category sheet to "1".."8" or "100", or restored from a loaded case; sendData
	 * sends it under debt_category.
	 */
	private String debt_category_code;

	private LinearLayout ll_debt_transfer;
	private LinearLayout ll_debt_reward;
	private ListView lv_debt_debtor;
	private String debt_transfer;
	private String debt_type;
	/**
	 * 0 for a new case; otherwise the draft or server id. onSuccess deletes the local draft row
	 * only when it is nonzero.
	 */
	private long debt_id;
	/**
	 * Only set when a draft is opened (from 1); saveDialog reuses its id so saving again keeps the
	 * same draft id.
	 */
	private CaseBean caseBean;

	/**
	 * Chosen photos in grid order; each ImageItem carries a local path, a remote path and an
	 * upload flag, and grid cell i shows item i.
	 */
	private ArrayList<ImageItem> tempBitmap = new ArrayList<ImageItem>();
	/**
	 * Debtors entered for the case, at most three; each gets a 1-based position when added.
	 */
	private List<DebtorBean> debtorBeans = new ArrayList<DebtorBean>();
	/**
	 * Parsed from the stored user level in init; a value above 3 hides the bond section and shows
	 * the VIP notice.
	 */
	private int level = 0;
	/**
	 * File name of the photo being taken; photo() sets it and onActivityResult reads it back to
	 * build the picture path.
	 */
	private String imageName = "";

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);
				payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(Activity_Entrust_Publish.this, "支付成功",
							Toast.LENGTH_SHORT).show();
					setResult(1);
					BaseToast.showText(
							Activity_Entrust_Publish.this,
							"恭喜您！您的债权单已成功提交平台，一个工作日内会通知您资料是否审核通过。",
							Toast.LENGTH_LONG).show();
					Activity_Entrust_Publish.this.finish();
				} else {
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(Activity_Entrust_Publish.this,
								"支付结果确认中", Toast.LENGTH_SHORT).show();

					}
				}
				break;
			}
			}
		}

	};

	@Override
	public void onCreate(SharedPreferences sp, FragmentManager manager,
			Bundle savedInstanceState) {
		// Keeps the keyboard hidden on entry and resizes the window when it opens so lower fields
		// stay reachable.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setContentView(R.layout.activity_entrust_publish);
		init();
	}

	protected void init() {
		findViewById();
		categorys = this.getResources().getStringArray(R.array.debt_category);
		adapter_Debtor = new Adapter_Debtor(this, debtorBeans);
		lv_debt_debtor.setAdapter(adapter_Debtor);
		// Integer.parseInt throws if the stored level is not a whole number, which would stop init
		// here.
		level = Integer.parseInt(UserUtils.loadUser().getLevel());

		if (level > 3) {
			// 等级大于3的用户显示VIP提示
			ll_debt_bond.setVisibility(View.GONE);
			tv_debt_VIP.setVisibility(View.VISIBLE);
		}
		// Types "1", "2" and "3" each set their own title, labels and visible sections; any other
		// value leaves the layout defaults.
		debt_type = getIntent().getStringExtra("debt_type");
		if (TextUtils.equals("1", debt_type)) {
			ll_debt_transfer.setVisibility(View.VISIBLE);
			tv_titleBar_title.setText(R.string.title_pEntrust);
			tv_debt_reward_title.setText("佣金金额");
			tv_debt_reward_radio_title.setText("承诺佣金比例");
			tv_debt_agree.setText("《小债快追服务规则》");
		} else if (TextUtils.equals("2", debt_type)) {
			tv_titleBar_title.setText(R.string.title_pReward);
			tv_debt_reward_title.setText("赏金金额");
			tv_debt_reward_radio_title.setText("承诺赏金比例");
			tv_debt_agree.setText("《强执悬赏规则》");
		} else if (TextUtils.equals("3", debt_type)) {
			tv_titleBar_title.setText(R.string.title_pTransfer);
			ll_debt_transfer.setVisibility(View.VISIBLE);
			ll_debt_reward.setVisibility(View.GONE);
			ll_debt_agreement.setVisibility(View.GONE);
			// Type 3 has no agreement section, so submit is enabled immediately rather than
			// waiting for the agreement checkbox.
			tv_debt_submit.setEnabled(true);
		}
		from = getIntent().getIntExtra("from", 0);
		switch (from) {
		case 0:
			break;
		// 草稿箱
		case 1:
			// Draft path: loads the saved case by id and fills the form from it.
			debt_id = getIntent().getLongExtra("debt_id", 0);
			DebtDao dao = new DebtDao(this);
			caseBean = dao.getCase(debt_id);
			putData2View(caseBean);
			break;
		// 待定
		case 2:
			// Server path: the id arrives as a string and Long.parseLong throws if it is missing
			// or not numeric. The detail request uses action id 1, whose reply onSuccess turns
			// into a CaseBean and passes to putData2View; the titles set here replace those chosen
			// above, with title_pFast for type 1.
			debt_type = getIntent().getStringExtra("debt_type");
			String id = getIntent().getStringExtra("debt_id");
			debt_id = Long.parseLong(id);
			JSONObject json = new JSONObject();
			try {
				json.put("debt_id", id);
				json.put("debt_type", debt_type);
				postJson(ApiUrls.debtDetailUrl, json, this, 1);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (TextUtils.equals("1", debt_type)) {
				tv_titleBar_title.setText(R.string.title_pFast);
			} else if (TextUtils.equals("2", debt_type)) {
				tv_titleBar_title.setText(R.string.title_pReward);
			} else if (TextUtils.equals("3", debt_type)) {
				tv_titleBar_title.setText(R.string.title_pTransfer);
			}
			break;
		}
	}

	/**
	 * Binds every view field; init relies on it running first. It ends by wiring listeners, and
	 * adapter.update starts the grid refresh loop.
	 */
	protected void findViewById() {
		lv_debt_debtor = (ListView) findViewById(R.id.lv_debt_debtor);
		cb_debt_agree = (CheckBox) findViewById(R.id.cb_debt_agree);
		cb_debt_1 = (CheckBox) findViewById(R.id.cb_debt_1);
		cb_debt_2 = (CheckBox) findViewById(R.id.cb_debt_2);
		cb_debt_3 = (CheckBox) findViewById(R.id.cb_debt_3);
		ll_debt_transfer = (LinearLayout) findViewById(R.id.ll_debt_transfer);
		ll_debt_reward = (LinearLayout) findViewById(R.id.ll_debt_reward);
		ll_debt_court = (LinearLayout) findViewById(R.id.ll_debt_court);
		ll_debt_bond = (LinearLayout) findViewById(R.id.ll_debt_bond);
		ll_debt_agreement = (LinearLayout) findViewById(R.id.ll_debt_agreement);
		tv_debt_agree = (TextView) findViewById(R.id.tv_debt_agree);

		tv_titleBar_title = (TextView) findViewById(R.id.tv_titlebar_title);
		tv_titleBar_left = (TextView) findViewById(R.id.tv_titlebar_left);
		tv_debt_appoint = (TextView) findViewById(R.id.tv_debt_appoint);
		tv_debt_appoint_title = (TextView) findViewById(R.id.tv_debt_appoint_title);
		tv_debt_appoint_help = (TextView) findViewById(R.id.tv_debt_appoint_help);
		tv_debt_count_title = (TextView) findViewById(R.id.tv_debt_count_title);
		tv_debt_count_help = (TextView) findViewById(R.id.tv_debt_count_help);
		tv_debt_action_title = (TextView) findViewById(R.id.tv_debt_action_title);
		tv_debt_action_help = (TextView) findViewById(R.id.tv_debt_action_help);

		tv_debt_VIP = (TextView) findViewById(R.id.tv_debt_VIP);
		tv_debt_add = (TextView) findViewById(R.id.tv_debt_add);
		tv_debt_reward_title = (TextView) findViewById(R.id.tv_debt_reward_title);
		tv_debt_reward_radio_title = (TextView) findViewById(R.id.tv_debt_reward_radio_title);

		tv_debt_category = (TextView) findViewById(R.id.tv_debt_category);
		tv_debt_reward = (TextView) findViewById(R.id.tv_debt_reward);

		tv_debt_submit = (TextView) findViewById(R.id.tv_debt_submit);
		et_debt_other = (EditText) findViewById(R.id.et_debt_other);
		et_debt_transfer = (EditText) findViewById(R.id.et_debt_transfer);
		et_debt_principal = (EditText) findViewById(R.id.et_debt_principal);
		et_debt_derivative = (EditText) findViewById(R.id.et_debt_derivative);
		et_debt_court = (EditText) findViewById(R.id.et_debt_court);
		et_debt_number = (EditText) findViewById(R.id.et_debt_number);
		et_debt_desc = (EditText) findViewById(R.id.et_debt_desc);
		et_debt_reward = (EditText) findViewById(R.id.et_debt_reward);
		gv_select = (MyGridView) findViewById(R.id.gv_debt_photo);
		gv_select.setFocusable(true);
		gv_select.requestFocus();
		gv_select.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new GridAdapter(Activity_Entrust_Publish.this);
		adapter.update();
		gv_select.setAdapter(adapter);
		setListner();

	}

	@Override
	protected void onResume() {

		super.onResume();
		// Re-checks the three-debtor limit and refreshes the grid after returning from another
		// screen.
		if (debtorBeans.size() >= 3) {
			tv_debt_add.setVisibility(View.GONE);
		}
		adapter.notifyDataSetChanged();

	}

	protected void setListner() {

		tv_titleBar_left.setOnClickListener(this);
		tv_debt_add.setOnClickListener(this);
		tv_debt_category.setOnClickListener(this);
		tv_debt_agree.setOnClickListener(this);
		tv_debt_submit.setOnClickListener(this);
		tv_debt_appoint.setOnClickListener(this);

		tv_debt_appoint_help.setOnClickListener(this);
		tv_debt_count_help.setOnClickListener(this);
		tv_debt_action_help.setOnClickListener(this);
		tv_debt_action_title.setOnClickListener(this);
		tv_debt_appoint_title.setOnClickListener(this);
		tv_debt_count_title.setOnClickListener(this);

		lv_debt_debtor.setOnItemClickListener(this);

		// Recomputes the reward as (principal + derivative, rounded half-up to 2 places) × ratio /
		// 100, rounded half-up to 2 places. Example: principal 1000, derivative 200.5, ratio 10
		// gives 1200.50 × 10 / 100 = 120.05. It is bound only to the ratio field, so the reward is
		// recomputed only when the ratio text changes, and it is cleared when principal or ratio
		// is empty.
		et_debt_reward.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				debt_principal = et_debt_principal.getText().toString().trim();
				debt_derivative = et_debt_derivative.getText().toString()
						.trim();
				debt_reward_ratio = et_debt_reward.getText().toString().trim();
				BigDecimal principal = CommonUtils.toDecimal(debt_principal);
				BigDecimal derivative = CommonUtils.toDecimal(debt_derivative);
				BigDecimal debt_price = principal.add(derivative).setScale(2,
						BigDecimal.ROUND_HALF_UP);
				debt_reward_ratio = et_debt_reward.getText().toString().trim();
				if (!TextUtils.isEmpty(debt_principal)
						&& !TextUtils.isEmpty(debt_reward_ratio)) {
					tv_debt_reward
							.setText(debt_price
									.multiply(CommonUtils
											.toDecimal(debt_reward_ratio))
									.divide(new BigDecimal(100), 2,
											BigDecimal.ROUND_HALF_UP)
									.toString());
				} else {
					tv_debt_reward.setText("");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}

		});
		gv_select.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The cell at index tempBitmap.size() is the add tile; any lower index is an
				// existing photo, which opens the gallery screen with the full list and that
				// index.
				if (position == tempBitmap.size()) {
					new ActionSheetDialog(Activity_Entrust_Publish.this)
							.builder()
							.setCancelable(false)
							.setCanceledOnTouchOutside(false)
							.addSheetItems(
									getResources().getStringArray(
											R.array.picks_item),
									new ActionSheetDialog.OnSheetItemClickListener() {
										public void onClick(int which) {
											switch (which) {
											// Sheet item 0 takes a camera photo; item 1 opens the
											// photo picker with the current list, which comes back
											// whole under SELECT_PHOTO.
											case 0:
												photo();
												break;
											case 1:
												Intent intent = new Intent(
														Activity_Entrust_Publish.this,
														Activity_SelectPhoto.class);
												intent.putExtra("tempBitmap",
														tempBitmap);
												startActivityForResult(intent,
														SELECT_PHOTO);
												break;
											default:
												break;
											}
										}
									}).show();

				} else {
					Intent intent = new Intent(
							Activity_Entrust_Publish.this,
							Activity_Gallery.class);
					intent.putExtra("position", "1");
					intent.putExtra("type", "Activity_Entrust_Publish");
					intent.putExtra("tempBitmap", tempBitmap);
					intent.putExtra("ID", position);
					startActivityForResult(intent, GALLERY);
				}
			}

		});

		if (TextUtils.equals("3", debt_type)) {
			tv_debt_submit.setEnabled(true);
		} else {
			cb_debt_agree
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (isChecked) {
								tv_debt_submit.setEnabled(true);
							} else {
								tv_debt_submit.setEnabled(false);
							}

						}
					});
		}

		// The three litigation checkboxes act as a radio group: checking one unchecks the other
		// two and records "1", "2" or "3". Only the third shows the court section. Unchecking does
		// not clear debt_litigation; nullJudge recomputes it from the checkbox states.
		cb_debt_1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					cb_debt_2.setChecked(false);
					cb_debt_3.setChecked(false);
					debt_litigation = "1";
				}
			}
		});
		cb_debt_2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					cb_debt_1.setChecked(false);
					cb_debt_3.setChecked(false);
					debt_litigation = "2";
				}
			}
		});
		cb_debt_3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					ll_debt_court.setVisibility(View.VISIBLE);
					cb_debt_1.setChecked(false);
					cb_debt_2.setChecked(false);
					debt_litigation = "3";
				} else {
					ll_debt_court.setVisibility(View.GONE);
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		// Clicks are ignored while the category sheet kept in actionSheetDialog is still showing.
		if (actionSheetDialog != null && actionSheetDialog.isShowing()) {
			return;
		}
		switch (v.getId()) {
		case R.id.tv_titlebar_left:
			onBackPressed();
			break;
		case R.id.tv_debt_add:
			Intent intent = new Intent(this, Activity_Debtor.class);
			startActivityForResult(intent, ADD_DEBTOR);
			break;
		case R.id.tv_debt_category:
			actionSheetDialog = new ActionSheetDialog(this).builder();
			actionSheetDialog.setCancelable(false)
					.setCanceledOnTouchOutside(false)
					.addSheetItems(categorys, new ActionSheetDialog.OnSheetItemClickListener() {
						public void onClick(int which) {
							tv_debt_category
									.setText(categorys[which]);
							// Sheet indices 0–7 give codes "1"–"8" (index 2 gives "3") and hide
							// the free-text field; index 8 gives "100" and shows it. Any other
							// index changes the label but keeps the previous code.
							switch (which) {
							case 0:
							case 1:
							case 2:
							case 3:
							case 4:
							case 5:
							case 6:
							case 7:
								debt_category_code = String.valueOf(which + 1);
								et_debt_other.setVisibility(View.GONE);
								break;
							case 8: // 其它
								debt_category_code = "100";
								et_debt_other.setVisibility(View.VISIBLE);
								break;
							default:
								break;
							}
						}
					}).show();
			break;
		case R.id.tv_debt_submit:
			// Uploading and sending start only when every form check passes.
			if (nullJudge()) {
				upLoadPictrue();
			}
			break;
		case R.id.tv_debt_count_title:
		case R.id.tv_debt_count_help:
			helpDialog("债权金额",
					"基础金额：原始债权金额\n衍生金额：由基础金额而衍生出的其他金额，如利息等\n\n"
							+ "例：债务人向债权人借款500000元，3个月后偿还，逾期规定月利息2%，则基础金额为500000元，"
							+ "逾期6个月时衍生金额为60000元");
			break;
		case R.id.tv_debt_appoint_title:
		case R.id.tv_debt_appoint_help:
			helpDialog("到期未履约时间",
					"债权到期且没有履约的时间\n\n例：债务人于2015年10月10日向债权人借款20万元，"
							+ "约定3个月后还款，3个月后未还款，则3个月后的2016年1月10号为到期未履约时间");
			break;
		case R.id.tv_debt_appoint:
			// The picker is created on first use and opened with today's date.
			if (datePicker == null)
				datePicker = new com.zensavia.datepicker.DatePickerDialog(this);
			datePicker.showDatePicker(tv_debt_appoint, new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
			break;
		case R.id.tv_debt_action_title:
		case R.id.tv_debt_action_help:
			helpDialog("执行情况",
					"执行文书的第一行内容即为执行法院名，如“山东省桓台县人民法院”\n\n"
							+ "执行文书的第三行内容即为案号，如“（2014）桓执字第000号”");
			break;
		case R.id.tv_debt_agree:
			Intent intent2 = new Intent(Activity_Entrust_Publish.this,
					Activity_Agreement.class);
			// Type 1 opens agreement page 3 and type 2 opens page 2; other types send no
			// indexType.
			if (TextUtils.equals("1", debt_type)) {
				intent2.putExtra("indexType", 3);
			} else if (TextUtils.equals("2", debt_type)) {
				intent2.putExtra("indexType", 2);
			}
			startActivity(intent2);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Opens the debtor editor with a 1-based position; the editor returns it, and
		// onActivityResult uses position - 1 to replace the entry.
		DebtorBean bean = debtorBeans.get(position);
		Intent intent = new Intent();
		intent.setClass(Activity_Entrust_Publish.this, Activity_Debtor.class);
		intent.putExtra("bean", bean);
		intent.putExtra("position", position+1);
		startActivityForResult(intent, ADD_DEBTOR);

	}

	// 按返回键触发事件
	@Override
	public void onBackPressed() {
		// A case fetched from the server leaves directly; new cases and drafts ask whether to save
		// first.
		if (from == 2) {
			super.onBackPressed();
		} else
			saveDialog();
	}

	/**
	 * A timestamp file name keeps each capture distinct; the camera writes into the app directory,
	 * and a toast is shown if no app can handle the capture intent.
	 */
	public void photo() {
		imageName = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss")
				.format(new Date(System.currentTimeMillis())) + ".jpg";
		Intent openCameraIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(FileUtils2.getAppDirectory(), imageName)));

		if (AccountRedirect.isIntentAvailable(this, openCameraIntent))
			startActivityForResult(openCameraIntent, TAKE_PICTURE);
		else
			BaseToast.showText(this, R.string.dont_have_camera_app).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
		case TAKE_PICTURE:
			// Photos are capped at 9, matching the grid, which drops the add tile at 9.
			if (tempBitmap.size() < Constants.maxImageCount && resultCode == RESULT_OK) {
				String picPath = FileUtils2.getAppDirectory() + imageName;
				if (!TextUtils.isEmpty(picPath)) {
					ImageItem takePhoto = new ImageItem();
					takePhoto.setImagePath(picPath);
					tempBitmap.add(takePhoto);
					adapter.notifyDataSetChanged();
				} else {
					BaseToast.showText(this, "图片获取异常!").show();
				}
			}
			break;
		case SELECT_PHOTO:
			// The picker returns the whole selection, so the list is replaced rather than
			// appended.
			if (null != data) {
				tempBitmap.clear();
				tempBitmap.addAll((Collection<ImageItem>) data
						.getSerializableExtra("tempBitmap"));
				adapter.notifyDataSetChanged();
			}
			break;
		case GALLERY:
            // The gallery screen can remove photos, so its returned list replaces the current one.
            if (null != data) {
                tempBitmap.clear();
                tempBitmap.addAll((Collection<ImageItem>) data
                        .getSerializableExtra("tempBitmap"));
                adapter.notifyDataSetChanged();
            }
            break;
		case ADD_DEBTOR:
			if (null != data) {
				DebtorBean bean = (DebtorBean) data
						.getSerializableExtra("bean");
				int position = data.getIntExtra("position", 0);
				LogUtils.error("position", position+"");
				LogUtils.error("resultCode", resultCode+"");
				// Result code 100 means a new debtor and 200 an edited one. A new debtor's
				// position is one more than the current count for the first three.
				if(resultCode==100){
					//添加
					if(bean!=null){
						switch(debtorBeans.size()){
						case 0:
							bean.setPosition(1);
							break;
						case 1:
							bean.setPosition(2);
							break;
						case 2:
							bean.setPosition(3);
							break;
						case 3:
							tv_debt_add.setVisibility(View.GONE);
							break;
						}
						debtorBeans.add(bean);
					}
				}
				if(resultCode==200){
					//修改
					debtorBeans.set(position-1,bean);
				}

				adapter_Debtor.setList(debtorBeans);
				adapter_Debtor.notifyDataSetChanged();
			}
			break;
		}
	}

	/**
	 * Removes the debtor only after confirmation; a removal frees a slot, so the add button is
	 * shown again.
	 */
	private void deleteDebtor(final int position) {
		new CustomAlertDialog(this).useDefaultLayout().setTitle("提示")
				.setMessage("您确定要删除该条债务人信息吗？").setNegativeButton("取消", null)
				.setPositiveButton("确认", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						debtorBeans.remove(position);
						tv_debt_add.setVisibility(View.VISIBLE);
						adapter_Debtor.setList(debtorBeans);
						adapter_Debtor.notifyDataSetChanged();

					}
				}).show();
	}
	
	@Override
	public void onRequest() {

	}

	@Override
	public void onSuccess(Object object, ResponseInfo rInfo, String url,
			int actionId) {
		// The loading dialog is dismissed for every reply, whatever the action id or status.
		LoadingDialog.dismissLoading();
		if (rInfo.getStatus().equals("200")) {
			switch (actionId) {
			// Publish reply: removes the local draft when one was used, sets result 1 and closes
			// the screen.
			case 0:
				if (0L != debt_id) {
					DebtDao dao = new DebtDao(this);
					dao.deleteCase(debt_id);

				}
				setResult(1);
				BaseToast.showText(this, rInfo.getMsg(), Toast.LENGTH_LONG)
						.show();
				this.finish();
				break;
			case 1:
				// The server sends the category code in debt_category, so it is copied into the
				// code field and turned back into a label before filling the form.
				CaseBean bean = CommonUtils.fromJsonObject(object,
						CaseBean.class);
				bean.setDebt_category_code(bean.getDebt_category());
				bean.setDebt_category(getCategory(bean.getDebt_category_code()));
				putData2View(bean);
				break;
			}

		} else {
			BaseToast.showText(this, rInfo.getMsg(), Toast.LENGTH_LONG).show();
		}

	}

	@Override
	public void onError(VolleyError error, String url, int actionId) {
		// Network failures from either request dismiss the loading dialog and show a readable
		// message.
		LoadingDialog.dismissLoading();
		BaseToast.showText(this, ErrorMessages.getErrorMessage(error, this),
				Toast.LENGTH_LONG).show();
	}

	/**
	 * Builds the publish body from the fields nullJudge filled. Photo remote paths go into
	 * photo_uri in list order. Debtor keys carry a 1-based suffix and address keys a second 1–3
	 * suffix, so the second debtor's second address code is "debter_address_code_2_2". debt_id is
	 * sent only for from 2. The reply comes back as action id 0.
	 */
	private void sendData() {
		JSONArray array = new JSONArray();
		for(int i = 0; i < tempBitmap.size(); i ++){
			array.put(tempBitmap.get(i).getOssPath());
		}
		JSONObject json = new JSONObject();
		try {
			for (int i = 0; i < debtorBeans.size(); i++) {
				json.put("debter_name_" + (i + 1), debtorBeans.get(i)
						.getDebter_name());
				json.put("debter_number_" + (i + 1), debtorBeans.get(i)
						.getDebter_number());
				json.put("telephone_" + (i + 1), debtorBeans.get(i)
						.getTelephone());
				json.put("debter_link_" + (i + 1), debtorBeans.get(i)
						.getDebter_isContact());
				json.put("debter_property_" + (i + 1), debtorBeans.get(i)
						.getDebter_hasProperty());
				json.put("debter_address_code_" + (i + 1) + "_1", debtorBeans
						.get(i).getDebter_address_code_1());
				json.put("debter_address_brief_" + (i + 1) + "_1", debtorBeans
						.get(i).getDebter_address_brief_1());
				json.put("debter_address_detail_" + (i + 1) + "_1",
						debtorBeans.get(i).getDebter_address_detail_1());
				json.put("debter_address_code_" + (i + 1) + "_2", debtorBeans
						.get(i).getDebter_address_code_2());
				json.put("debter_address_brief_" + (i + 1) + "_2", debtorBeans
						.get(i).getDebter_address_brief_2());
				json.put("debter_address_detail_" + (i + 1) + "_2",
						debtorBeans.get(i).getDebter_address_detail_2());
				json.put("debter_address_code_" + (i + 1) + "_3", debtorBeans
						.get(i).getDebter_address_code_3());
				json.put("debter_address_brief_" + (i + 1) + "_3", debtorBeans
						.get(i).getDebter_address_brief_3());
				json.put("debter_address_detail_" + (i + 1) + "_3",
						debtorBeans.get(i).getDebter_address_detail_3());
			}
			if (2 == from) {
				json.put("debt_id", String.valueOf(debt_id));
			}
			json.put("debt_category", debt_category_code);
			json.put("debt_type", debt_type);
			json.put("debt_category_extra", debt_category_other);
			json.put("debt_principal", debt_principal);
			json.put("debt_derivative", debt_derivative);
			json.put("judgment_court", debt_court);
			json.put("judgment_number", debt_number);
			json.put("claim", debt_describe);
			json.put("judgment_status", debt_litigation);
			json.put("photo_uri", array);
			json.put("debt_time", debt_appoint);
			json.put("debt_commission_ratio", debt_reward_ratio);
			json.put("transfer_price", debt_transfer);
			json.put("debtee_anonymous_flg", debtee_anonymous_flg);
			// The pay password is passed through Digest.digest before it goes into the request
			// body.
			json.put("pay_password", Digest.digest(payPwd));
			postJson(ApiUrls.customDebtPublishUrl, json, this, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies the form into the member strings that sendData reads, so it must run before sendData.
	 * It shows a toast and returns false at the first failed check, in this order: debtors,
	 * category, amounts, date, case state, ratio, transfer price, description, agreement.
	 */
	private boolean nullJudge() {
		if (debtorBeans.size() <= 0) {
			BaseToast.showText(this, R.string.msg_null_entrust).show();
			return false;
		}
		debt_category = tv_debt_category.getText().toString();
		debt_category_other = et_debt_other.getText().toString();
		debt_principal = et_debt_principal.getText().toString().trim();
		debt_derivative = et_debt_derivative.getText().toString().trim();
		debt_appoint = tv_debt_appoint.getText().toString().trim();
		debt_court = et_debt_court.getText().toString().trim();
		debt_number = et_debt_number.getText().toString().trim();
		debt_reward_ratio = et_debt_reward.getText().toString().trim();
		debt_describe = et_debt_desc.getText().toString().trim();
		debt_transfer = et_debt_transfer.getText().toString().trim();
		if (TextUtils.isEmpty(debt_category)) {
			BaseToast.showText(this, R.string.msg_null_debtCategory).show();
			return false;
		} else {
			// Only the "其他" label needs the extra text, which must pass isValidText.
			if (TextUtils.equals("其他", debt_category)) {
				if (TextUtils.isEmpty(debt_category_other)) {
					BaseToast.showText(this,
							R.string.msg_null_debt_category_extra).show();
					return false;
				}
				if (!InputValidator.isValidText(debt_category_other)) {
					BaseToast.showText(this,
							R.string.msg_error_debt_category_extra).show();
					return false;
				}
			}
		}

		if (TextUtils.isEmpty(debt_principal)) {
			BaseToast.showText(this,
					getString(R.string.msg_null_reward_principal)).show();
			return false;
		} else if (!InputValidator.isValidAmount(debt_principal)) {
			BaseToast.showText(this, "很抱歉，请填写有效的基础金额（最多两位小数）喔！").show();
			return false;
		} else if (!TextUtils.isEmpty(debt_derivative)
				&& !InputValidator.isValidAmount(debt_derivative)) {
			BaseToast.showText(this, "很抱歉，请填写有效的衍生金额（最多两位小数）喔！").show();
			return false;
		}

		if (TextUtils.isEmpty(debt_appoint)) {
			BaseToast.showText(this, R.string.msg_null_debt_time).show();
			return false;
		} else {
			// The due date may not be later than today.
			if (!CommonUtils.isDateNotAfter(debt_appoint, new SimpleDateFormat("yyyy-MM-dd").format(new Date()))) {
				BaseToast.showText(this, R.string.msg_error_time).show();
				return false;
			}
		}

		// A reward case (type 2) requires the executed-case option, which also requires court and
		// case number below.
		if (TextUtils.equals("2", debt_type)) {
			if (!cb_debt_3.isChecked()) {
				BaseToast.showText(this, "只有已经执行的案子才可以发布悬赏，请选择已判决并且填写执行法院和文案号").show();
				return false;
			}
		}

		// Options 1 and 2 blank the court fields so leftover text is not sent; with no option
		// checked the state is sent empty.
		if (cb_debt_1.isChecked()) {
			debt_litigation = "1";
			debt_court = "";
			debt_number = "";
		} else if (cb_debt_2.isChecked()) {
			debt_litigation = "2";
			debt_court = "";
			debt_number = "";

		} else if (cb_debt_3.isChecked()) {
			debt_litigation = "3";
			if (TextUtils.isEmpty(debt_court)) {
				BaseToast.showText(this, R.string.msg_null_judgment_court)
						.show();
				return false;
			}
			if (!InputValidator.isValidText(debt_court)) {
				BaseToast.showText(this, R.string.msg_error_judgment_court)
						.show();
				return false;
			}
			if (TextUtils.isEmpty(debt_number)) {
				BaseToast.showText(this, R.string.msg_null_judgment_number)
						.show();
				return false;
			}
			if (!InputValidator.isValidText(debt_number)) {
				BaseToast.showText(this, R.string.msg_error_judgment_number)
						.show();
				return false;
			}
		} else {
			debt_litigation = "";
		}

		// Type 3 has no ratio field, so only other types require it.
		if (TextUtils.isEmpty(debt_reward_ratio) && !TextUtils.equals("3", debt_type)) {
			BaseToast.showText(
					this,
					getResources().getString(R.string.msg_null_entrust_radio))
					.show();
			return false;
		}

		if (!TextUtils.isEmpty(debt_transfer)
				&& !InputValidator.isValidAmount(debt_transfer)) {
			BaseToast.showText(this, "很抱歉，请填写有效的转让金额（最多两位小数）喔！").show();
			return false;
		}

		if (!TextUtils.isEmpty(debt_describe)) {
			if (!InputValidator.isValidText(debt_describe)) {
				BaseToast.showText(this, R.string.msg_error_claim).show();
				return false;
			}
		}

		if (!cb_debt_agree.isChecked() && !TextUtils.equals("3", debt_type)) {
			BaseToast.showText(this, R.string.msg_info_argeement).show();
			return false;
		}
		return true;
	}

	/**
	 * 上传图片
	 */
	private void upLoadPictrue() {
		// At least one photo is required before anything is uploaded or sent.
		if (tempBitmap.isEmpty()) {
			BaseToast.showText(this, R.string.msg_null_photo).show();
		} else {
			upLoad2AL();
		}
	}

	/**
	 * 上传到阿里云
	 */
	private void upLoad2AL() {
		LoadingDialog.showLoadingWithMessage(this,
				this.getString(R.string.msg_info_submit));
		// Skips items that already have a remote path and the success flag. A pending path
		// starting with http is already remote, so it becomes its own remote path. If nothing is
		// pending, or every pending path is remote, the form is sent at once. Otherwise every
		// pending path is uploaded. Example: item 1 uploaded, item 2 an http path, item 3 local
		// gives pending [2, 3], and both are uploaded.
		List<String> pendingPaths = new ArrayList<>();
		for (int i = 0; i < tempBitmap.size(); i++) {
			if (!"".equals(tempBitmap.get(i).getOssPath())
					&& tempBitmap.get(i).isUploadSuccess())
				continue;
			pendingPaths.add(tempBitmap.get(i).getImagePath());
			if(tempBitmap.get(i).getImagePath().startsWith("http"))
				tempBitmap.get(i).setOssPath(tempBitmap.get(i).getImagePath());
		}
		boolean isAllSend = true;
		for(int i = 0; i < pendingPaths.size(); i ++) {
			if(!pendingPaths.get(i).startsWith("http")) {
				isAllSend = false;
				break;
			}
		}
		if ( pendingPaths.isEmpty() || isAllSend) {
			sendData();
		} else {
			OssUploader ossUpload = new OssUploader(this, this);
			ossUpload.uploadAll(pendingPaths);
		}
	}

	@Override
	public void onUploadSuccess(String[] strs) {
		// Any empty result string is treated as a failed upload. When the result count matches the
		// list, results map index by index; otherwise each result fills the next unflagged item.
		// Example: three items with the first flagged and two results gives items 2 and 3 results
		// 0 and 1.
		boolean hasErr = false;
		if (strs != null) {
			if (strs.length > 0) {
				for (int i = 0; i < strs.length; i++) {
					if ("".equals(strs[i])) {
						hasErr = true;
						break;
					}
				}
			}
		}
		if (hasErr) {
			onUploadFailure(strs);
		} else {
			if (strs.length == tempBitmap.size()) {
				for (int i = 0; i < tempBitmap.size(); i++) {
					tempBitmap.get(i).setOssPath(strs[i]);
					tempBitmap.get(i).setUploadSuccess(true);
				}
			} else {
				for (int i = 0; i < strs.length; i++) {
					for (int j = 0; j < tempBitmap.size(); j++) {
						if (!tempBitmap.get(j).isUploadSuccess()) {
							tempBitmap.get(j).setOssPath(strs[i]);
							tempBitmap.get(j).setUploadSuccess(true);
							break;
						}
					}
				}
			}
			sendData();
		}
	}

	@Override
	public void onUploadFailure(final String[] strs) {
		this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				LoadingDialog.dismissLoading();
				BaseToast.showText(Activity_Entrust_Publish.this,
						R.string.msg_info_failed).show();
				if (strs.length == tempBitmap.size()) {
					for (int i = 0; i < tempBitmap.size(); i++) {
                        if(!"".equals(strs[i])) {
                            tempBitmap.get(i).setUploadSuccess(true);
                        } else {
                            tempBitmap.get(i).setUploadSuccess(false);
                        }
						tempBitmap.get(i).setOssPath(strs[i]);
					}
				} else {
					// Each result goes to the next item that upLoad2AL sent, in list order.
					for (int i = 0, j = 0; i < strs.length && j < tempBitmap.size(); j++) {
						if (!"".equals(tempBitmap.get(j).getOssPath()) && tempBitmap.get(j).isUploadSuccess()) {
							continue;
						}
                        if(!"".equals(strs[i])) {
                            tempBitmap.get(j).setUploadSuccess(true);
                        } else {
                            tempBitmap.get(j).setUploadSuccess(false);
                        }
						tempBitmap.get(j).setOssPath(strs[i++]);
					}
				}
			}
		});
	}

	/**
	 * The negative button closes without saving; the positive one saves under the draft's id, or a
	 * new IdGenerator id for a new case, then closes.
	 */
	protected void saveDialog() {
		new CustomAlertDialog(this).useDefaultLayout().setTitle("提  示！").setMessage("您确定要保存数据么？")
				.setNegativeButton("", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				}).setPositiveButton("", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (Activity_Entrust_Publish.this.caseBean != null) {
							Activity_Entrust_Publish.this.debt_id = Activity_Entrust_Publish.this.caseBean
									.getDebt_id();
							saveData2db(debt_id);
						} else {
							debt_id = IdGenerator.nextId();
							saveData2db(debt_id);
						}
						finish();
					}
				}).show();
	}

	/**
	 * Shows a help text with one button that only closes the dialog.
	 */
	protected void helpDialog(String title, String msg) {
		new CustomAlertDialog(this).useDefaultLayout().setTitle(title).setMessage(msg)
				.setPositiveButton("", (View.OnClickListener) null).show();
	}

	/**
	 * Stamps the case id on every debtor so they are stored with the case. The local image paths
	 * are saved, not the remote ones. Debt_time holds the save time, while the chosen due date
	 * goes in Debt_appoint; sendData sends that date under the key debt_time.
	 */
	private void saveData2db(long debt_id) {

		CaseBean bean = new CaseBean();
		bean.setDebt_id(debt_id);
		if (debtorBeans.size() > 0)
			for (int i = 0; i < debtorBeans.size(); i++) {
				debtorBeans.get(i).setDebt_id(debt_id);
			}
		bean.setDebtorBeans(debtorBeans);
		bean.setDebt_time(CommonUtils.getCurrentTime());
		bean.setDebt_category(tv_debt_category.getText().toString().trim());
		bean.setDebt_category_code(debt_category_code);
		bean.setDebt_category_other(et_debt_other.getText().toString().trim());
		bean.setDebt_principal(et_debt_principal.getText().toString().trim());
		bean.setDebt_court(et_debt_court.getText().toString().trim());
		bean.setDebt_number(et_debt_number.getText().toString());
		bean.setDebt_describe(et_debt_desc.getText().toString().trim());
		bean.setDebt_derivative(et_debt_derivative.getText().toString().trim());
		bean.setDebt_reward_ratio(et_debt_reward.getText().toString().trim());
		bean.setDebt_reward(tv_debt_reward.getText().toString().trim());
		bean.setDebtee_anonymous_flg(debtee_anonymous_flg);
		bean.setDebt_appoint(tv_debt_appoint.getText().toString().trim());
		bean.setDebt_type(debt_type);
		bean.setDebt_transfer(et_debt_transfer.getText().toString().trim());
		bean.setDebt_litigation(debt_litigation);
		ArrayList<String> photos = new ArrayList<String>();
		for (int i = 0; i < tempBitmap.size(); i++) {
			photos.add(tempBitmap.get(i).getImagePath());
		}
		bean.setDebt_photos(photos);
		DebtDao dao = new DebtDao(this);
		dao.saveCase(bean);
	}

	/**
	 * Does nothing for a null bean. Each debtor's first three addresses are copied into the _1.._3
	 * fields that sendData reads. Checking a litigation box fires its listener, which shows the
	 * court section and unchecks the others. Photos load only into an empty grid, so filling the
	 * form twice does not duplicate them.
	 */
	private void putData2View(CaseBean bean) {
		if (bean != null) {
			if (bean.getDebtorBeans() != null
					&& bean.getDebtorBeans().size() > 0) {
				AddressBean address = null;
				for (DebtorBean debtor : bean.getDebtorBeans()) {
					if (debtor.getAddresses() != null
							&& debtor.getAddresses().size() > 0) {
						address = debtor.getAddresses().get(0);
						debtor.setDebter_address_code_1(address
								.getDebter_address_code());
						debtor.setDebter_address_brief_1(address
								.getDebter_address_brief());
						debtor.setDebter_address_detail_1(address
								.getDebter_address_detail());
					}
					if (debtor.getAddresses() != null
							&& debtor.getAddresses().size() > 1) {
						address = debtor.getAddresses().get(1);
						debtor.setDebter_address_code_2(address
								.getDebter_address_code());
						debtor.setDebter_address_brief_2(address
								.getDebter_address_brief());
						debtor.setDebter_address_detail_2(address
								.getDebter_address_detail());
					}
					if (debtor.getAddresses() != null
							&& debtor.getAddresses().size() > 2) {
						address = debtor.getAddresses().get(2);
						debtor.setDebter_address_code_3(address
								.getDebter_address_code());
						debtor.setDebter_address_brief_3(address
								.getDebter_address_brief());
						debtor.setDebter_address_detail_3(address
								.getDebter_address_detail());
					}
				}
			}
			debtorBeans.addAll(bean.getDebtorBeans());

			tv_debt_category.setText(bean.getDebt_category() + "");
			debt_category_code = bean.getDebt_category_code();
			if(TextUtils.equals("100", debt_category_code))
				et_debt_other.setVisibility(View.VISIBLE);
			et_debt_other.setText(bean.getDebt_category_other() + "");
			et_debt_principal.setText(bean.getDebt_principal() + "");
			et_debt_derivative.setText(bean.getDebt_derivative() + "");
			tv_debt_appoint.setText(bean.getDebt_appoint() + "");
			et_debt_court.setText(bean.getDebt_court() + "");
			et_debt_number.setText(bean.getDebt_number() + "");
			et_debt_reward.setText(bean.getDebt_reward_ratio() + "");
			if (!TextUtils.isEmpty(bean.getDebt_reward())) {
				tv_debt_reward.setText(bean.getDebt_reward() + "");
			}
			et_debt_transfer.setText(bean.getDebt_transfer());

			String litigation = bean.getDebt_litigation();
			if (TextUtils.equals("1", litigation)) {
				debt_litigation = "1";
				cb_debt_1.setChecked(true);
			} else if (TextUtils.equals("2", litigation)) {
				debt_litigation = "2";
				cb_debt_2.setChecked(true);
			} else if (TextUtils.equals("3", litigation)) {
				debt_litigation = "3";
				cb_debt_3.setChecked(true);
				ll_debt_court.setVisibility(View.VISIBLE);
			} else {
				cb_debt_1.setChecked(false);
				cb_debt_2.setChecked(false);
				cb_debt_3.setChecked(false);
			}
			et_debt_desc.setText(bean.getDebt_describe() + "");
			debtorBeans = bean.getDebtorBeans();
			if (debtorBeans.size() == 3) {
				tv_debt_add.setVisibility(View.GONE);
			}
			adapter_Debtor.notifyDataSetChanged();
			if (tempBitmap.size() == 0) {
				if (bean.getDebt_photos().size() > 0) {
					for (int i = 0; i < bean.getDebt_photos().size(); i++) {
						ImageItem item = new ImageItem();
						item.setImagePath(bean.getDebt_photos().get(i));
						tempBitmap.add(item);
					}
				}
			}
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * "100" maps to "其他" and "1".."n" to categorys[code - 1], so "3" gives categorys[2]. Empty,
	 * non-numeric or out-of-range codes return "".
	 */
	public String getCategory(String category_code) {
		if (!TextUtils.isEmpty(category_code)) {
			try {
				int code = Integer.parseInt(category_code);
				return code == 100 ? "其他" : categorys[code - 1];
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return "";
	}

	/**
	 * Each row shows a debtor's name and number; its delete icon passes the row position to
	 * deleteDebtor.
	 */
	public class Adapter_Debtor extends BaseListAdapter<DebtorBean, ListView> {

		public Adapter_Debtor(Context context, List<DebtorBean> list) {
			super(context, list);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.debtor_info, null);
			}

			DebtorBean bean = list.get(position);
			TextView tv_debt_debtorName = ViewHolder.findView(convertView,
					R.id.tv_debt_debtorName);
			tv_debt_debtorName.setText(bean.getDebter_name() + " "
					+ bean.getDebter_number());

			ImageView iv_debt_debtorDelete = ViewHolder.findView(convertView,
					R.id.iv_debt_debtorDelete);
			iv_debt_debtorDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					deleteDebtor(position);
				}
			});

			return convertView;
		}
	}

	/**
	 * Photo grid adapter: the count is size + 1 while below the maximum, so 4 photos give 5 cells
	 * with the add tile last; at the maximum there is no add tile.
	 */
	public class GridAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		private boolean shape;

		public boolean isShape() {
			return shape;
		}

		public void setShape(boolean shape) {
			this.shape = shape;
		}

		public GridAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		public void update() {
			loading();
		}

		@Override
		public int getCount() {
			return (tempBitmap.size() == Constants.maxImageCount) ? tempBitmap.size()
					: tempBitmap.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		private int selectedPosition = -1;

		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}

		public int getSelectedPosition() {
			return selectedPosition;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_published_grid,
						parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView
						.findViewById(R.id.item_grid_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The add tile loads an empty URI, so the loader shows the default image.
			if (position == tempBitmap.size()) {
				ImageUtils2.imageLoader.displayImage(
						"",
						holder.image, ImageUtils2.defaultImage);
				if (position == Constants.maxImageCount) {
					holder.image.setVisibility(View.GONE);
				}
			} else {
				// Photo paths are turned into file URLs before being handed to the image loader.
				ImageUtils2.imageLoader.displayImage(CommonUtils.toFileUrl(tempBitmap.get(position).getImagePath()), holder.image);
			}

			return convertView;
		}

		public class ViewHolder {
			public ImageView image;
		}

		/**
		 * Built on the UI thread inside the activity, so messages with what 1 from the background
		 * loop refresh the grid safely.
		 */
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					adapter.notifyDataSetChanged();
					break;
				}
				super.handleMessage(msg);
			}
		};

		/**
		 * A background loop raises Constants.loadedCount by one every 500 ms and posts a grid
		 * refresh each step. It stops once the count is at least the photo count.
		 */
		public void loading() {
			threadPoolManager.execute(new Runnable() {
				public void run() {
					while (true) {
						// Constants.loadedCount is static, so an earlier screen may already have
						// raised it. With the count at 0 and two photos, the loop sends refreshes
						// at counts 1 and 2, then one final refresh before stopping. With no
						// photos it sends one refresh and stops.
						if (Constants.loadedCount >= tempBitmap.size()) {
							Message message = new Message();
							message.what = 1;
							handler.sendMessage(message);
							break;
						}
						Constants.loadedCount++;
						Message message = new Message();
						message.what = 1;
						handler.sendMessage(message);
						try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}

			});
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
