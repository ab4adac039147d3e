/*
 * Builds a debt reward listing from a form, uploads its evidence photos, and posts the whole case
 * as one JSON request. init and findViewById wire up the views and adapters. Input reaches the
 * shared fields tempBitmap, debtorBeans and the debt_* strings through click handlers and
 * onActivityResult. Submitting runs upLoadPictrue, which validates with nullJudge and may first
 * ask for a pay password; upLoad2AL then uploads only the images without a stored path, and
 * onUploadSuccess writes the returned paths back before sendData posts the payload. Server replies
 * arrive in onSuccess or onError, and the back key goes through saveDialog, which can store the
 * form through DebtDao.
 */
package com.app.rrzclient.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

import com.android.volley.VolleyError;
import com.app.rrzclient.R;
import com.app.rrzclient.adapter.DebtorAdapter;
import com.app.rrzclient.api.ApiUrls;
import com.app.rrzclient.base.BaseActivity;
import com.app.rrzclient.base.BaseToast;
import com.app.rrzclient.bean.CaseBean;
import com.app.rrzclient.bean.DebtorBean;
import com.app.rrzclient.bean.ImageItem;
import com.app.rrzclient.bean.ResponseInfo;
import com.app.rrzclient.network.RequestManager.RequestListener;
import com.app.rrzclient.db.DebtDao;
import com.app.rrzclient.network.ErrorMessages;
import com.app.rrzclient.callback.UploadListener;
import com.app.rrzclient.network.OssUploader;
import com.app.rrzclient.pay.activity.Activity_Paypwd;
import com.app.rrzclient.utils.AccountRedirect;
import com.app.rrzclient.utils.CustomAlertDialog;
import com.app.rrzclient.utils.ActionSheetDialog;
import com.app.rrzclient.utils.CommonUtils;
import com.app.rrzclient.utils.Constants;
import com.app.rrzclient.utils.Digest;
import com.app.rrzclient.utils.IdGenerator;
import com.app.rrzclient.utils.ImageUtils2;
import com.app.rrzclient.utils.InputValidator;
import com.app.rrzclient.utils.LoadingDialog;
import com.app.rrzclient.utils.UserUtils;
import com.app.rrzclient.view.MyGridView;

import com.zensavia.datepicker.DatePickerDialog;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Activity_Reward_Publish extends BaseActivity implements
		UploadListener, RequestListener {
	/**
	 * Request codes for startActivityForResult, matched in onActivityResult. All four values are
	 * distinct, and any new code must stay distinct from them.
	 */
	private static final int SELECT_PHOTO = 0x100;
	private static final int ADD_DEBTOR = 0x101;
	private static final int GALLERY = 0x11;
	private static final int TAKE_PICTURE = 0x01;
	private ListView lv_debt_debtor;
	private CheckBox cb_debt_agree, cb_debt_1, cb_debt_2, cb_debt_3;
	private GridAdapter adapter;
	private LinearLayout ll_debt_court, ll_debt_bond;
	private TextView tv_debt_agree, tv_titleBar_title, tv_titleBar_left,
			tv_debt_bond_help, tv_debt_appoint, tv_debt_appoint_help,
			tv_debt_count_help, tv_debt_VIP, tv_debt_add, tv_debt_category,
			tv_debt_reward, tv_debt_cash, tv_debt_submit;
	private EditText et_debt_other, et_debt_principal, et_debt_derivative,
			et_debt_court, et_debt_number, et_debt_desc, et_debt_reward,
			et_debt_bond;
	private MyGridView gv_select;
	public static String account;
	private DatePickerDialog datePicker;
	private DebtorAdapter adapter_Debtor;
	/**
	 * Form values that nullJudge and the reward watcher copy out of the views and that sendData
	 * reads. debt_bond starts as "0", so it has a value even before validation runs.
	 */
	private String debt_category, debt_category_other, debt_litigation,
			debt_category_code, debt_principal, debt_derivative, debt_court,
			debt_number, debt_describe, debt_reward, debt_appoint,
			debt_reward_ratio, debt_bond = "0", debt_cash, debt_cash_code;
	/**
	 * Reward amount last computed by the reward-ratio watcher.
	 */
	private BigDecimal money;
	private Uri imageUri;
	/**
	 * Stays empty unless the confirm button in dialogPay accepts a non-empty password; sendData
	 * sends it only in digested form.
	 */
	private String payPwd = "";
	private CaseBean caseBean;
	/**
	 * Read from the "from" intent extra; 0 when the extra is missing. Only the value 1 loads a
	 * CaseBean from the "bean" extra.
	 */
	private int from;
	private String[] days, categorys;
	/**
	 * Chosen images in display order. GridAdapter, the upload callbacks and sendData all read it,
	 * and it is passed whole to the photo-select and gallery screens, which return a replacement
	 * list.
	 */
	private ArrayList<ImageItem> tempBitmap = new ArrayList<ImageItem>();
	/**
	 * Debtors added through Activity_Debtor, in the order they were added; sendData numbers them
	 * by this order.
	 */
	private List<DebtorBean> debtorBeans = new ArrayList<DebtorBean>();

	@Override
	public void onCreate(SharedPreferences sp, FragmentManager manager,
			Bundle savedInstanceState) {
		// Keeps the keyboard hidden when the screen opens and resizes the layout so fields stay
		// visible above it once it appears.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setContentView(R.layout.activity_reward_publish);
		// Must run after setContentView, because findViewById looks views up in that layout.
		init();
	}

	protected void init() {
		findViewById();
		// The days array labels the reward-period sheet and categorys labels the category sheet;
		// their indices map to the codes set in onClick.
		days = getResources().getStringArray(R.array.days);
		categorys = getResources().getStringArray(R.array.debt_category);
		adapter_Debtor = new DebtorAdapter(this, debtorBeans);
		lv_debt_debtor.setAdapter(adapter_Debtor);
		from = getIntent().getIntExtra("from", 0);
		// Case 1 has no break, so it falls into default, whose break only leaves the switch.
		switch (from) {
		case 1:
			caseBean = (CaseBean) getIntent().getSerializableExtra("bean");
		default:
			break;
		}
	}

	protected void findViewById() {
		lv_debt_debtor = (ListView) findViewById(R.id.lv_debt_debtor);
		cb_debt_agree = (CheckBox) findViewById(R.id.cb_debt_agree);
		cb_debt_1 = (CheckBox) findViewById(R.id.cb_debt_1);
		cb_debt_2 = (CheckBox) findViewById(R.id.cb_debt_2);
		cb_debt_3 = (CheckBox) findViewById(R.id.cb_debt_3);
		ll_debt_court = (LinearLayout) findViewById(R.id.ll_debt_court);
		ll_debt_bond = (LinearLayout) findViewById(R.id.ll_debt_bond);
		tv_debt_agree = (TextView) findViewById(R.id.tv_debt_agree);
		tv_titleBar_title = (TextView) findViewById(R.id.tv_titlebar_title);
		tv_titleBar_left = (TextView) findViewById(R.id.tv_titlebar_left);
		tv_debt_bond_help = (TextView) findViewById(R.id.tv_debt_bond_help);
		tv_debt_appoint = (TextView) findViewById(R.id.tv_debt_appoint);
		tv_debt_appoint_help = (TextView) findViewById(R.id.tv_debt_appoint_help);
		tv_debt_count_help = (TextView) findViewById(R.id.tv_debt_count_help);
		tv_debt_VIP = (TextView) findViewById(R.id.tv_debt_VIP);
		tv_debt_add = (TextView) findViewById(R.id.tv_debt_add);
		tv_debt_category = (TextView) findViewById(R.id.tv_debt_category);
		tv_debt_reward = (TextView) findViewById(R.id.tv_debt_reward);
		tv_debt_cash = (TextView) findViewById(R.id.tv_debt_cash);
		tv_debt_submit = (TextView) findViewById(R.id.tv_debt_submit);
		et_debt_other = (EditText) findViewById(R.id.et_debt_other);
		et_debt_principal = (EditText) findViewById(R.id.et_debt_principal);
		et_debt_derivative = (EditText) findViewById(R.id.et_debt_derivative);
		et_debt_court = (EditText) findViewById(R.id.et_debt_court);
		et_debt_number = (EditText) findViewById(R.id.et_debt_number);
		et_debt_desc = (EditText) findViewById(R.id.et_debt_desc);
		et_debt_reward = (EditText) findViewById(R.id.et_debt_reward);
		et_debt_bond = (EditText) findViewById(R.id.et_debt_bond);
		gv_select = (MyGridView) findViewById(R.id.gv_debt_photo);
		// A fully transparent selector (color 0) removes the press highlight from the photo grid
		// cells.
		gv_select.setFocusable(true);
		gv_select.requestFocus();
		gv_select.setSelector(new ColorDrawable(0));
		adapter = new GridAdapter(this);
		// Starts the background loop in GridAdapter.loading, which refreshes the grid through its
		// handler.
		adapter.update();
		gv_select.setAdapter(adapter);
		setListner();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redraws the grid on return to this screen so it shows the current tempBitmap.
		adapter.notifyDataSetChanged();
	}

	protected void setListner() {
		tv_titleBar_title.setText(R.string.title_pEntrust);
		tv_titleBar_left.setOnClickListener(this);
		tv_debt_add.setOnClickListener(this);
		tv_debt_category.setOnClickListener(this);
		tv_debt_cash.setOnClickListener(this);
		tv_debt_agree.setOnClickListener(this);
		tv_debt_submit.setOnClickListener(this);
		tv_debt_appoint.setOnClickListener(this);
		tv_debt_appoint_help.setOnClickListener(this);
		tv_debt_count_help.setOnClickListener(this);
		tv_debt_bond_help.setOnClickListener(this);
		// The reward is recomputed only when the ratio field changes. Principal and derivative are
		// read fresh each time, but editing them alone does not refresh the shown reward.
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
				// Total is principal plus derivative at 2 decimals. Example: 1000 and 200.5 give
				// 1200.50; a ratio of 10 gives 12005.000, and dividing by 100 with HALF_UP at
				// scale 2 gives 120.05.
				BigDecimal debt_price = principal.add(derivative).setScale(2,
						BigDecimal.ROUND_HALF_UP);// 获取总额
				debt_reward_ratio = et_debt_reward.getText().toString().trim();
				// Reward is computed only when both principal and ratio text are non-empty;
				// otherwise money keeps its earlier value.
				if (!TextUtils.isEmpty(debt_principal)
						&& !TextUtils.isEmpty(debt_reward_ratio)) {
					money = debt_price
							.multiply(CommonUtils.toDecimal(debt_reward_ratio))
							.divide(new BigDecimal(100), 2,
									BigDecimal.ROUND_HALF_UP);// 获取佣金
				}

				if (!TextUtils.isEmpty(debt_principal)
						&& !TextUtils.isEmpty(debt_reward_ratio)) {
					// Same formula as money, shown in the reward label; clearing principal or
					// ratio blanks the label.
					tv_debt_reward
							.setText(String.valueOf(debt_price
									.multiply(
											CommonUtils
													.toDecimal(debt_reward_ratio))
									.divide(new BigDecimal(100), 2,
											BigDecimal.ROUND_HALF_UP)
									.toString()) + "");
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
				// Position equal to the image count is the add cell that GridAdapter appends while
				// below the limit. Sheet item 0 opens the camera and item 1 opens the multi-select
				// screen with the current list.
				if (position == tempBitmap.size()) {
					new ActionSheetDialog(Activity_Reward_Publish.this).builder().setCancelable(false).setCanceledOnTouchOutside(false)
							.addSheetItems(getResources().getStringArray(R.array.picks_item), new ActionSheetDialog.OnSheetItemClickListener() {

								@Override
								public void onClick(int which) {
									switch (which) {
									case 0:
										photo();
										break;
									case 1:
										Intent intent = new Intent(
												Activity_Reward_Publish.this,
												Activity_SelectPhoto.class);
										intent.putExtra("tempBitmap", tempBitmap);
										startActivityForResult(intent,
												SELECT_PHOTO);
										break;
									default:
										break;
									}
								}
							}).show();
				} else {// 预览图片
					// Any other position opens the gallery preview at that index, passing the
					// whole list, which may come back edited under GALLERY.
					Intent intent = new Intent(Activity_Reward_Publish.this,
							Activity_Gallery.class);
					intent.putExtra("position", "1");
					intent.putExtra("type", "Activity_Reward_Publish");
					intent.putExtra("tempBitmap", tempBitmap);
					intent.putExtra("ID", position);// 当前第几张图片
					startActivityForResult(intent, GALLERY);
				}
			}
		});
		cb_debt_agree
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Submit is clickable only while the agreement box is checked.
						if (isChecked) {
							tv_debt_submit.setEnabled(true);
						} else {
							tv_debt_submit.setEnabled(false);
						}
					}
				});
		cb_debt_1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// The three litigation boxes act as a single choice: checking one clears the other
				// two. Unchecking leaves all three clear, which nullJudge records as "".
				if (isChecked) {
					cb_debt_2.setChecked(false);
					cb_debt_3.setChecked(false);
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
				}
			}
		});
		cb_debt_3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Only the third box shows the court section. When box 1 or 2 clears it, this
				// listener fires with false and hides the section again.
				if (isChecked) {
					ll_debt_court.setVisibility(View.VISIBLE);
					cb_debt_1.setChecked(false);
					cb_debt_2.setChecked(false);
				} else {
					ll_debt_court.setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_titlebar_left:
			onBackPressed();
			break;
		// Result returns under ADD_DEBTOR, where onActivityResult appends one debtor.
		case R.id.tv_debt_add:// 添加债务人
			Intent intent = new Intent(Activity_Reward_Publish.this,
					Activity_Debtor.class);
			startActivityForResult(intent, ADD_DEBTOR);
			break;
		case R.id.tv_debt_category:// 债务类别
			new ActionSheetDialog(Activity_Reward_Publish.this).builder().setCancelable(false).setCanceledOnTouchOutside(false)
					.addSheetItems(categorys, new ActionSheetDialog.OnSheetItemClickListener() {

						@Override
						public void onClick(int which) {
							// The label is set before the switch. Indices 0 to 7 map to codes "1"
							// to "8", and index 8 maps to "100" and shows the extra text field.
							// Any other index leaves the code and field unchanged.
							tv_debt_category.setText(categorys[which]);
							switch (which) {
							case 0:
								debt_category_code = "1";
								et_debt_other.setVisibility(View.GONE);
								break;
							case 1:
								debt_category_code = "2";
								et_debt_other.setVisibility(View.GONE);
								break;
							case 2:
								debt_category_code = "3";
								et_debt_other.setVisibility(View.GONE);
								break;
							case 3:
								debt_category_code = "4";
								et_debt_other.setVisibility(View.GONE);
								break;
							case 4:
								debt_category_code = "5";
								et_debt_other.setVisibility(View.GONE);
								break;
							case 5:
								debt_category_code = "6";
								et_debt_other.setVisibility(View.GONE);
								break;
							case 6:
								debt_category_code = "7";
								et_debt_other.setVisibility(View.GONE);
								break;
							case 7:
								debt_category_code = "8";
								et_debt_other.setVisibility(View.GONE);
								break;
							case 8:// 其他
								debt_category_code = "100";
								et_debt_other.setVisibility(View.VISIBLE);
								break;
							default:
								break;
							}
						}
					}).show();
			break;

		case R.id.tv_debt_submit:// 委托
			upLoadPictrue();
			break;
		case R.id.tv_debt_count_help:// 债权金额提示
			helpDialog("债权金额", "这是债权金额的文本提示");
			break;
		case R.id.tv_debt_appoint_help:// 到期未履约时间提示
			helpDialog("到期未履约时间", "这是期未履约时间的文本提示");
			break;
		case R.id.tv_debt_appoint:// 到期未履约时间
			// Created once and reused; each opening starts at today's date as yyyy-MM-dd and
			// writes the pick into tv_debt_appoint.
			if (datePicker == null) {
				datePicker = new DatePickerDialog(
						Activity_Reward_Publish.this);
			}
			datePicker.showDatePicker(tv_debt_appoint,
					new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
			break;
		case R.id.tv_debt_agree:// 委托协议
			Intent agreementIntent = new Intent(this, Activity_Agreement.class);
			// indexType 3 selects which agreement text Activity_Agreement shows.
			agreementIntent.putExtra("indexType", 3);
			this.startActivity(agreementIntent);
			break;
		case R.id.tv_debt_bond_help:// 履约保证金提示
			helpDialog("履约保证金", "这是履约保证金的文本提示");
			break;
		case R.id.tv_debt_cash:// 悬赏期限
			new ActionSheetDialog(Activity_Reward_Publish.this).builder().setCancelable(false).setCanceledOnTouchOutside(false)
					.addSheetItems(days, new ActionSheetDialog.OnSheetItemClickListener() {

						@Override
						public void onClick(int which) {
							tv_debt_cash.setText(days[which]);
							// Sheet index 0, 1 and 2 map to "5", "15" and "30"; every other index
							// maps to "-1".
							if (which == 0) {
								debt_cash_code = "5";
							} else if (which == 1) {
								debt_cash_code = "15";
							} else if (which == 2) {
								debt_cash_code = "30";
							} else {
								debt_cash_code = "-1";
							}
						}
					}).show();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Back never finishes directly; saveDialog decides whether to save before finishing.
		saveDialog();
	}

	// 打开系统相机
	public void photo() {
		try {
			// Inserts an empty MediaStore row to get a URI the camera app writes the full image
			// into. A null URI or any exception shows the same toast, and no camera is started.
			imageUri = getContentResolver().insert(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new ContentValues());
			if (imageUri != null) {
				Intent openCameraIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
				// Checks that some app handles ACTION_IMAGE_CAPTURE before starting it.
				if (AccountRedirect.isIntentAvailable(
						Activity_Reward_Publish.this, openCameraIntent)) {
					startActivityForResult(openCameraIntent, TAKE_PICTURE);
				} else {
					BaseToast.showText(Activity_Reward_Publish.this,
							R.string.dont_have_camera_app).show();
				}
			} else {
				BaseToast.showText(Activity_Reward_Publish.this,
						R.string.cant_insert_album).show();
			}
		} catch (Exception e) {
			BaseToast.showText(Activity_Reward_Publish.this,
					R.string.cant_insert_album)
					.show();
		}
	}

	// 拍照、选图及添加债务人后的回调
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case TAKE_PICTURE:
			// A photo is kept only below Constants.maxImageCount and on RESULT_OK. The path is
			// resolved from the imageUri that photo() stored, so photo() must have run first.
			if (tempBitmap.size() < Constants.maxImageCount && resultCode == RESULT_OK) {
				if (imageUri == null) {
					BaseToast.showText(Activity_Reward_Publish.this, "图片获取异常!")
							.show();
					return;
				}
				String picPath = ImageUtils2.getPathFromUri(imageUri,
						Activity_Reward_Publish.this);
				if (!TextUtils.isEmpty(picPath)) {
					ImageItem takePhoto = new ImageItem();
					takePhoto.setImagePath(picPath);
					tempBitmap.add(takePhoto);
					adapter.notifyDataSetChanged();
				} else {
					BaseToast.showText(Activity_Reward_Publish.this, "图片获取异常!")
							.show();
				}
			}
			break;
		case GALLERY:// 大图缩放返回
			// The gallery returns the whole list, possibly with items removed. Clearing first
			// avoids duplicates; a null result keeps the current list.
			if (data != null) {
				tempBitmap.clear();
				tempBitmap.addAll((ArrayList<ImageItem>) data
						.getSerializableExtra("tempBitmap"));
				adapter.notifyDataSetChanged();
			}
			break;
		case SELECT_PHOTO:// 相册选取图片
			// Same replace-all handling as GALLERY, for the list returned by the multi-select
			// screen.
			if (data != null) {
				tempBitmap.clear();
				tempBitmap.addAll((ArrayList<ImageItem>) data
						.getSerializableExtra("tempBitmap"));
				adapter.notifyDataSetChanged();
			}
			break;

		case ADD_DEBTOR:// 添加债务人信息
			// A null result or a missing "bean" extra adds nothing.
			if (data != null) {
				DebtorBean bean = (DebtorBean) data
						.getSerializableExtra("bean");
				if (bean != null) {
					debtorBeans.add(bean);
					adapter_Debtor.notifyDataSetChanged();
				}
			}
			break;
		default:
			break;

		}
	}

	@Override
	public void onRequest() {
	}

	@Override
	public void onSuccess(Object object, ResponseInfo rInfo, String url,
			int actionId) {
		// The loading dialog is dismissed and the server message is shown for every reply. Only
		// status "200" sets result 1 and closes the screen; other statuses keep the form open for
		// another try.
		LoadingDialog.dismissLoading();
		BaseToast.showText(Activity_Reward_Publish.this, rInfo.getMsg()).show();
		if (rInfo.getStatus().equals("200")) {
			setResult(1);
			finish();
		}
	}

	@Override
	public void onError(VolleyError error, String url, int actionId) {
		// Closes the loading dialog opened in upLoad2AL and shows a readable message built from
		// the Volley error.
		LoadingDialog.dismissLoading();
		BaseToast.showText(
				Activity_Reward_Publish.this,
				ErrorMessages.getErrorMessage(error, Activity_Reward_Publish.this),
				1).show();
	}

	/**
	 * Shows one cell per image in tempBitmap, plus a trailing add cell while the count is below
	 * the limit.
	 */
	public class GridAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		/**
		 * selectedPosition and shape are only stored and returned; getView reads neither.
		 */
		private int selectedPosition = -1;
		private boolean shape;

		public GridAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		public boolean isShape() {
			return shape;
		}

		public void setShape(boolean shape) {
			this.shape = shape;
		}

		public void update() {
			loading();
		}

		@Override
		public int getCount() {
			// Example with a limit of 6: four images give 5 cells, the fifth being the add cell;
			// six images give 6 cells and no add cell.
			return ((tempBitmap.size() == Constants.maxImageCount) ? Constants.maxImageCount : (tempBitmap.size() + 1));
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}

		public int getSelectedPosition() {
			return selectedPosition;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Reuses recycled rows through the ViewHolder tag, so each row is inflated only once.
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.item_published_grid, parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView
						.findViewById(R.id.item_grid_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The cell just past the last image is the add cell. It is loaded with an empty URI
			// and ImageUtils2.defaultImage.
			if (position == tempBitmap.size()) {
				ImageUtils2.imageLoader.displayImage("", holder.image,
						ImageUtils2.defaultImage);
				if (position == Constants.maxImageCount) {
					holder.image.setVisibility(View.GONE);
				}
			} else {
				// Existing images load from their local path, turned into a file URL by
				// CommonUtils.toFileUrl.
				ImageUtils2.imageLoader.displayImage(
						CommonUtils.toFileUrl(tempBitmap.get(position)
								.getImagePath()), holder.image);
			}
			return convertView;
		}

		public class ViewHolder {
			public ImageView image;
		}

		/**
		 * Created through the no-argument Handler constructor on the thread that builds the
		 * adapter, here during onCreate. Message 1 refreshes the outer adapter field, which is
		 * already assigned when update() starts the loop.
		 */
		Handler handler = new Handler() {
			@Override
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
		 * Each step raises the shared Constants.loadedCount and posts a refresh, 500 ms apart,
		 * until the count is at least the image count.
		 */
		public void loading() {
			// Runs on threadPoolManager so the 500 ms sleeps stay off the main thread.
			threadPoolManager.execute(new Runnable() {
				@Override
				public void run() {
					while (true) {
						// Constants.loadedCount is static and shared beyond this screen. Example:
						// count 0 with 3 images raises it to 1, 2 and 3 with a refresh and a sleep
						// each, then sends a fourth refresh and exits after about 1.5 s. If the
						// count already covers the images, one refresh is sent at once.
						if (Constants.loadedCount >= tempBitmap.size()) {
							Message message = new Message();
							message.what = 1;
							handler.sendMessage(message);
							break;
						} else {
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
				}
			});
		}
	}

	private void sendData() {
		JSONArray array = new JSONArray();
		// Photo paths go in tempBitmap order; they are the paths onUploadSuccess stored.
		for (int i = 0; i < tempBitmap.size(); i++) {
			array.put(tempBitmap.get(i).getOssPath());
		}
		JSONObject json = new JSONObject();
		try {
			for (int i = 0; i < debtorBeans.size(); i++) {
				// The first debtor's keys have no suffix, and debtor n from the second on adds
				// "_n". The three address slots then add "_1" to "_3". Example: the second
				// debtor's first address code uses the key "debter_address_code_2_1".
				json.put("debter_name"
						+ (i > 0 ? ("_" + (i + 1)) : ""), debtorBeans.get(i)
						.getDebter_name());
				json.put("debter_number"
						+ (i > 0 ? ("_" + (i + 1)) : ""), debtorBeans.get(i)
						.getDebter_number());
				json.put("corporation_name"
						+ (i > 0 ? ("_" + (i + 1)) : ""),
						debtorBeans.get(i).getCorporation_name());
				json.put("corporation_number"
						+ (i > 0 ? ("_" + (i + 1)) : ""),
						debtorBeans.get(i).getCorporation_number());
				json.put("telephone"
						+ (i > 0 ? ("_" + (i + 1)) : ""), debtorBeans.get(i)
						.getTelephone());
				json.put("debter_address_code"
						+ (i > 0 ? ("_" + (i + 1)) : "") + "_1", debtorBeans
						.get(i).getDebter_address_code_1());
				json.put("debter_address_brief"
						+ (i > 0 ? ("_" + (i + 1)) : "") + "_1", debtorBeans
						.get(i).getDebter_address_brief_1());
				json.put("debter_address_detail"
						+ (i > 0 ? ("_" + (i + 1)) : "") + "_1", debtorBeans
						.get(i).getDebter_address_detail_1());
				json.put("debter_address_code"
						+ (i > 0 ? ("_" + (i + 1)) : "") + "_2", debtorBeans
						.get(i).getDebter_address_code_2());
				json.put("debter_address_brief"
						+ (i > 0 ? ("_" + (i + 1)) : "") + "_2", debtorBeans
						.get(i).getDebter_address_brief_2());
				json.put("debter_address_detail"
						+ (i > 0 ? ("_" + (i + 1)) : "") + "_2", debtorBeans
						.get(i).getDebter_address_detail_2());
				json.put("debter_address_code"
						+ (i > 0 ? ("_" + (i + 1)) : "") + "_3", debtorBeans
						.get(i).getDebter_address_code_3());
				json.put("debter_address_brief"
						+ (i > 0 ? ("_" + (i + 1)) : "") + "_3", debtorBeans
						.get(i).getDebter_address_brief_3());
				json.put("debter_address_detail"
						+ (i > 0 ? ("_" + (i + 1)) : "") + "_3", debtorBeans
						.get(i).getDebter_address_detail_3());
			}
			// Type "2" is also what saveData2db stores for this form.
			json.put("debt_type", "2");
			json.put("debt_category", debt_category_code);
			json.put("debt_category_extra", debt_category_other);
			json.put("debt_litigation", debt_litigation);
			json.put("debt_principal", debt_principal);
			json.put("debt_derivative", debt_derivative);
			json.put("judgment_court", debt_court);
			json.put("judgment_number", debt_number);
			json.put("claim", debt_describe);
			json.put("photo_uri", array);// 凭证
			json.put("appoint_time", debt_appoint);// 到期未履约时间
			json.put("debt_reward_ratio", debt_reward_ratio);// 悬赏比例
			json.put("debt_bond", debt_bond);// 履约保证金
			json.put("fulfil_term", debt_cash_code);// 悬赏期限
			// The password is sent only in the form Digest.digest returns.
			json.put("pay_password", Digest.digest(payPwd));
			// Action id 0 with this activity as listener routes the reply to onSuccess or onError.
			postJson(
					ApiUrls.customDebtRewardPublishUrl,
					json, Activity_Reward_Publish.this, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 提交时判断
	private boolean nullJudge() {
		// With no debtors, the toast shows and the method ends at the final return false. Every
		// other path returns from inside the else.
		if (debtorBeans.size() <= 0) {
			BaseToast.showText(Activity_Reward_Publish.this,
					R.string.msg_null_entrust).show();
		} else {
			// All form values are copied into the debt_* fields before any check, so sendData sees
			// what was validated.
			debt_category = tv_debt_category.getText().toString();
			debt_category_other = et_debt_other.getText().toString();
			debt_principal = et_debt_principal.getText().toString().trim();
			debt_derivative = et_debt_derivative.getText().toString().trim();
			debt_appoint = tv_debt_appoint.getText().toString().trim();
			debt_court = et_debt_court.getText().toString().trim();
			debt_number = et_debt_number.getText().toString().trim();
			debt_reward_ratio = et_debt_reward.getText().toString().trim();
			debt_bond = et_debt_bond.getText().toString().trim();
			debt_cash = tv_debt_cash.getText().toString().trim();
			debt_describe = et_debt_desc.getText().toString().trim();
			if (TextUtils.isEmpty(debt_category)) {
				BaseToast.showText(Activity_Reward_Publish.this,
						R.string.msg_null_debtCategory).show();
				return false;
			} else if ("其他".equals(debt_category)) {
				if (TextUtils.isEmpty(debt_category_other)) {
					BaseToast.showText(Activity_Reward_Publish.this,
							R.string.msg_null_debt_category_extra).show();
					return false;
				} else if (!InputValidator.isValidText(debt_category_other)) {
					BaseToast.showText(
							Activity_Reward_Publish.this,
							R.string.msg_error_debt_category_extra).show();
					return false;
				}
			}
			if (TextUtils.isEmpty(debt_principal)) {
				BaseToast.showText(Activity_Reward_Publish.this,
						getString(R.string.msg_null_reward_principal)).show();
				return false;
			} else if (TextUtils.isEmpty(debt_appoint)) {// 到期未履约时间
				BaseToast.showText(Activity_Reward_Publish.this,
						R.string.msg_null_debt_time).show();
				return false;
			} else if (!CommonUtils
					.isDateNotAfter(debt_appoint,
							(new SimpleDateFormat("yyyy-MM-dd"))
									.format(new Date()))) {
				BaseToast.showText(Activity_Reward_Publish.this,
						R.string.msg_error_time).show();
				return false;
			} else {
				// Records which litigation box is checked. Only "3" requires a court and a
				// judgment number that pass InputValidator.isValidText.
				if (cb_debt_1.isChecked()) {
					debt_litigation = "1";
				} else if (cb_debt_2.isChecked()) {
					debt_litigation = "2";
				} else if (cb_debt_3.isChecked()) {
					debt_litigation = "3";
					if (TextUtils.isEmpty(debt_court)) {
						BaseToast.showText(Activity_Reward_Publish.this,
								R.string.msg_null_judgment_court).show();
						return false;
					} else if (!InputValidator.isValidText(debt_court)) {
						BaseToast.showText(Activity_Reward_Publish.this,
								R.string.msg_error_judgment_court).show();
						return false;
					} else if (TextUtils.isEmpty(debt_number)) {
						BaseToast.showText(Activity_Reward_Publish.this,
								R.string.msg_null_judgment_number).show();
						return false;
					} else if (!InputValidator.isValidText(debt_number)) {
						BaseToast.showText(Activity_Reward_Publish.this,
								R.string.msg_error_judgment_number).show();
						return false;
					}
				} else {
					debt_litigation = "";
				}
				if (TextUtils.isEmpty(debt_reward_ratio)) {
					BaseToast.showText(
							Activity_Reward_Publish.this,
							getResources().getString(R.string.msg_null_reward_radio))
							.show();
					return false;
				} else if (TextUtils.isEmpty(debt_bond)) {
					debt_bond = "0";
				}
				if (TextUtils.isEmpty(debt_cash)) {
					BaseToast.showText(
							Activity_Reward_Publish.this,
							getResources().getString(R.string.msg_null_reward_time))
							.show();
					return false;
				} else if (!TextUtils.isEmpty(debt_describe)
						&& !InputValidator.isValidText(debt_describe)) {
					BaseToast.showText(Activity_Reward_Publish.this,
							R.string.msg_error_claim).show();
					return false;
				} else if (!cb_debt_agree.isChecked()) {
					BaseToast.showText(Activity_Reward_Publish.this,
							R.string.msg_info_argeement).show();
					return false;
				} else {
					return true;
				}
			}
		}
		return false;
	}

	// 弹窗支付
	private void dialogPay() {
		// A pay status that is neither "1" nor empty opens the password dialog. Any other status
		// prompts the user to set a pay password in Activity_Paypwd, and no upload starts.
		if (!TextUtils.equals("1", UserUtils.loadUser().getPay_status())
				&& !TextUtils.isEmpty(UserUtils.loadUser().getPay_status())) {
			CustomAlertDialog actionAlertDialog = new CustomAlertDialog(
					Activity_Reward_Publish.this).usePasswordLayout();
			actionAlertDialog
					.setTitle("支付密码")
					.setNegativeButton("取消", null)
					.setPositiveButton("确认", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// An empty password only shows a toast; payPwd is set, and the upload
							// started, only for non-empty input.
							if (TextUtils.isEmpty(actionAlertDialog.getPassword())) {
								BaseToast
										.showText(Activity_Reward_Publish.this,
												R.string.msg_null_pay_passwrod)
										.show();
							} else {
								payPwd = actionAlertDialog.getPassword();
								upLoad2AL();
							}
						}
					}).show();
		} else {// 支付密码未设置
			new CustomAlertDialog(Activity_Reward_Publish.this).useDefaultLayout().setTitle("提示")
					.setMessage(getString(R.string.msg_info_set_password)).setNegativeButton("取消", null)
					.setPositiveButton("确认", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							startActivity(Activity_Paypwd.class);
						}
					}).show();
		}

	}

	/**
	 * 提交前校验输入及图片
	 */
	private void upLoadPictrue() {
		if (nullJudge()) {
			// At least one photo is required once validation passes.
			if (tempBitmap.isEmpty()) {
				BaseToast.showText(Activity_Reward_Publish.this,
						R.string.msg_null_photo).show();
			} else if (TextUtils.equals("0",
					et_debt_bond.getText().toString().trim())
					|| TextUtils.equals("",
							et_debt_bond.getText().toString().trim())) {
				upLoad2AL();
			} else {
				dialogPay();
			}
		}
	}

	private void upLoad2AL() {
		// This loading dialog stays up until onSuccess, onError or onUploadFailure dismisses it.
		LoadingDialog.showLoadingWithMessage(Activity_Reward_Publish.this,
				getString(R.string.msg_info_submit));
		List<String> listBitmaps = new ArrayList<String>();
		for (int i = 0; i < tempBitmap.size(); i++) {
			// An image is resent when its stored path is empty or it is not marked uploaded. After
			// a partial failure, a retry sends only the missing images.
			if ("".equals(tempBitmap.get(i).getOssPath())
					|| !tempBitmap.get(i).isUploadSuccess()) {
				listBitmaps.add(tempBitmap.get(i).getImagePath());
			}
		}
		// When every image already has a path, for example on a retry after a rejected request,
		// the payload is posted at once.
		if (listBitmaps.isEmpty()) {
			sendData();
		} else {
			OssUploader ossUpload = new OssUploader(
					Activity_Reward_Publish.this, this);
			ossUpload.uploadAll(listBitmaps);
		}
	}

	@Override
	public void onUploadSuccess(String[] ossPaths) {
		// When the uploader returns one path per image, paths are assigned by position. Otherwise
		// each returned path fills the next image not yet marked uploaded, in list order. That
		// order matches how upLoad2AL built the upload list. Example: A is already uploaded and B
		// and C are pending, so two paths come back; B takes ossPaths[0] and C takes ossPaths[1].
		if (ossPaths.length == tempBitmap.size()) {
			for (int i = 0; i < tempBitmap.size(); i++) {
				tempBitmap.get(i).setOssPath(ossPaths[i]);
				tempBitmap.get(i).setUploadSuccess(true);
			}
		} else {
			// 依次填入尚未上传成功的图片
			for (int i = 0; i < ossPaths.length; i++) {
				for (int j = 0; j < tempBitmap.size(); j++) {
					if (!tempBitmap.get(j).isUploadSuccess()) {
						tempBitmap.get(j).setOssPath(ossPaths[i]);
						tempBitmap.get(j).setUploadSuccess(true);
						break;
					}
				}
			}
		}
		// Runs after the paths are stored, so the photo_uri array in sendData holds the uploaded
		// paths.
		sendData();
	}

	@Override
	public void onUploadFailure(final String[] ossPaths) {
		// The dialog, toast and path updates are posted to the main thread through runOnUiThread.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				LoadingDialog.dismissLoading();
				BaseToast.showText(Activity_Reward_Publish.this,
						R.string.msg_info_failed).show();
				// When there is one entry per image, an empty entry marks that image as not
				// uploaded and a non-empty one as uploaded. The entry is stored either way, so
				// upLoad2AL resends only the empty ones.
				if (ossPaths.length == tempBitmap.size()) {
					for (int i = 0; i < tempBitmap.size(); i++) {
						if (!"".equals(ossPaths[i])) {
							tempBitmap.get(i).setUploadSuccess(true);
						} else {
							tempBitmap.get(i).setUploadSuccess(false);
						}
						tempBitmap.get(i).setOssPath(ossPaths[i]);
					}
				} else {
					// Each entry goes to the next image that upLoad2AL sent, in list order.
					for (int i = 0, j = 0; i < ossPaths.length && j < tempBitmap.size(); j++) {
						// Images that already have a path and are marked uploaded were not in the
						// sent list and are skipped. Example: A is done and B and C were sent,
						// with entries "x" and "". B stores "x" and is marked uploaded; C stores
						// "" and is resent on the next submit.
						if (!"".equals(tempBitmap.get(j).getOssPath()) && tempBitmap.get(j).isUploadSuccess()) {
							continue;
						}
						if (!"".equals(ossPaths[i])) {
							tempBitmap.get(j).setUploadSuccess(true);
						} else {
							tempBitmap.get(j).setUploadSuccess(false);
						}
						tempBitmap.get(j).setOssPath(ossPaths[i++]);
					}
				}
			}
		});

	}

	protected void saveDialog() {
		// The negative button closes the screen without saving. The positive button stores the
		// form under a new IdGenerator id, then closes.
		new CustomAlertDialog(this).useDefaultLayout().setTitle("提  示！").setMessage("您确定要保存数据么？").setNegativeButton("", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Activity_Reward_Publish.this.finish();
			}
		}).setPositiveButton("", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				long id = IdGenerator.nextId();
				saveData2db(id);
				Activity_Reward_Publish.this.finish();

			}
		}).show();
	}

	protected void helpDialog(String title, String msg) {
		// A single positive button with no listener, so the dialog only shows the text.
		new CustomAlertDialog(this).useDefaultLayout().setTitle(title).setMessage(msg)
				.setPositiveButton("", null).show();
	}

	private void saveData2db(long id) {
		// The values come straight from the views, not from the debt_* fields, so a form that
		// never passed nullJudge can still be stored.
		CaseBean bean = new CaseBean();
		bean.setDebtorBeans(debtorBeans);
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
		bean.setDebt_bond(et_debt_bond.getText().toString().trim());
		bean.setDebt_cash(tv_debt_cash.getText().toString());
		bean.setDebt_cash_code(debt_cash_code);
		bean.setDebt_appoint(tv_debt_appoint.getText().toString().trim());
		bean.setDebt_type("2");
		bean.setDebt_time(CommonUtils.getCurrentTime());
		bean.setDebt_id(id);
		// Each debtor takes the case's id, which links it to this case in DebtDao.
		for (DebtorBean debtor : debtorBeans) {
			debtor.setDebt_id(id);
		}
		new DebtDao(this).saveCase(bean);
	}

	private void putData2View() {
		DebtDao debtService = new DebtDao(this);
		// Expects listCases to return at least one case and restores the first one.
		List<CaseBean> list = debtService.listCases();
		CaseBean bean = list.get(0);
		if (bean != null) {
			debtorBeans.addAll(bean.getDebtorBeans());
			tv_debt_category.setText(bean.getDebt_category() + "");
			debt_category_code = bean.getDebt_category_code();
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
			String entrust_bond = bean.getDebt_bond();
			// An empty stored bond is shown as "0", as nullJudge would treat it.
			if (TextUtils.equals("", entrust_bond)) {
				et_debt_bond.setText("0");
			} else {
				et_debt_bond.setText(bean.getDebt_bond() + "");
			}
			debt_cash_code = bean.getDebt_cash_code();
			tv_debt_cash.setText(bean.getDebt_cash() + "");
			String litigation = bean.getDebt_litigation();
			// Checking a box here fires its listener, which clears the other boxes and, for "3",
			// shows the court section.
			if (TextUtils.equals("1", litigation)) {
				cb_debt_1.setChecked(true);
			} else if (TextUtils.equals("2", litigation)) {
				cb_debt_2.setChecked(true);
			} else if (TextUtils.equals("3", litigation)) {
				cb_debt_3.setChecked(true);
			} else {
				cb_debt_1.setChecked(false);
				cb_debt_2.setChecked(false);
				cb_debt_3.setChecked(false);
			}
			et_debt_desc.setText(bean.getDebt_describe() + "");
			// debtorBeans is replaced by the stored case's debtor list before both adapters are
			// refreshed.
			debtorBeans = bean.getDebtorBeans();
			adapter_Debtor.notifyDataSetChanged();
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
