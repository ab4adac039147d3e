/*
 * Lets the user record an execution log entry for a debt record: a date, a process step picked
 * from a list, a written summary, and photos taken with the camera or picked in other screens. All
 * photos live in the shared tempBitmap list, which the grid, the selection activities and the
 * upload code read and change. Submitting checks the inputs first. It then uploads any photos not
 * yet stored remotely and posts one JSON request that carries the remote paths. The upload
 * callbacks write the remote paths back into the same list items, so a later submit only sends
 * photos that still failed.
 */
package com.app.rrzclient.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.app.rrzclient.R;
import com.app.rrzclient.api.ApiUrls;
import com.app.rrzclient.base.BaseActivity;
import com.app.rrzclient.base.BaseToast;
import com.app.rrzclient.bean.ImageItem;
import com.app.rrzclient.bean.ResponseInfo;
import com.app.rrzclient.callback.UploadListener;
import com.app.rrzclient.network.ErrorMessages;
import com.app.rrzclient.network.OssUploader;
import com.app.rrzclient.network.RequestManager;
import com.app.rrzclient.utils.ActionSheetDialog;
import com.app.rrzclient.utils.AccountRedirect;
import com.app.rrzclient.utils.CommonUtils;
import com.app.rrzclient.utils.Constants;
import com.app.rrzclient.utils.FileUtils2;
import com.app.rrzclient.utils.ImageUtils2;
import com.app.rrzclient.utils.InputValidator;
import com.app.rrzclient.utils.LoadingDialog;
import com.app.rrzclient.view.MyGridView;
import com.zensavia.datepicker.DatePickerDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Log_Action extends BaseActivity implements UploadListener,RequestManager.RequestListener {
	
	public int[] ids = new int[] { R.id.tv_titlebar_left, R.id.bt_action_submit,R.id.tv_action_date,R.id.tv_action_process };
	private EditText et_action_summary;
	private TextView tv_action_date;
	private TextView tv_action_process;
	private MyGridView gv_action_photo;
	private GridAdapter adapter;
	/**
	 * process holds the 1-based index of the chosen log_process entry as a string, and stays null
	 * until one is chosen. debt_id and record_id come from the launching intent.
	 */
	private String log_date,log_summary,process,debt_id,record_id;
	private static final int TAKE_PICTURE = 0x000001;
	private static final int GALLERY = 17;
	public static final int REQUEST_CODE_SELECT_VIDEO = 23;
	public static final int REQUEST_CODE_SELECT_FILE = 24;
	private String[] categorys;
	private ActionSheetDialog actionSheetDialog;
	private DatePickerDialog datePicker;
	/**
	 * Selected photos in display order. The grid, the gallery and selection screens, and the
	 * upload callbacks all share this list and pair entries by index.
	 */
	private ArrayList<ImageItem> tempBitmap = new ArrayList<ImageItem>();
	private static final int SELECT_PHOTO = 0x100;
	/**
	 * Camera file name from the latest photo() call, read back in onActivityResult to rebuild the
	 * saved path.
	 */
	private String imageName = "";
	@Override
	public void onCreate(SharedPreferences sp, FragmentManager fm,
			Bundle savedInstanceState) {
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.activity_log_action);
		init();
	}

	
	private void init(){
		((TextView)findView(R.id.tv_titlebar_title)).setText("执行日志");
		et_action_summary = (EditText) findView(R.id.et_action_summary);
		tv_action_date = (TextView) findView(R.id.tv_action_date);
		tv_action_process = (TextView) findView(R.id.tv_action_process);
		gv_action_photo = (MyGridView) findView(R.id.gv_action_photo);
		debt_id = getIntent().getStringExtra("debt_id");
		record_id = getIntent().getStringExtra("record_id");
		adapter = new GridAdapter(this);
		adapter.update();
		gv_action_photo.setAdapter(adapter);
		setListner();
	}
	private void setListner(){
		gv_action_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The cell at index tempBitmap.size() is the trailing "add" cell, for example
				// index 3 when three photos are held. Any lower index is an existing photo.
				if (position == tempBitmap.size()) {
					new ActionSheetDialog(Activity_Log_Action.this)
							.builder()
							.setCancelable(false)
							.setCanceledOnTouchOutside(false)
							.addSheetItems(getResources().getStringArray(R.array.picks_item),
									new ActionSheetDialog.OnSheetItemClickListener() {
										@Override
										public void onClick(int which) {
											switch (which) {
												case 0:
													photo();
													break;
												case 1:
													Intent intent = new Intent(Activity_Log_Action.this,Activity_SelectPhoto.class);
													// The whole current list is passed in, and the
													// result replaces it in onActivityResult.
													intent.putExtra("tempBitmap", tempBitmap);
													startActivityForResult(intent, SELECT_PHOTO);
													
													break;
												default:
													break;
											}
										}
									}).show();
				} else {
						Intent intent = new Intent(Activity_Log_Action.this,Activity_Gallery.class);
						intent.putExtra("position", "1");
						intent.putExtra("type", "Activity_Log_Action");
						intent.putExtra("tempBitmap", tempBitmap);
						// The tapped index tells the gallery which photo to open first.
						intent.putExtra("ID", position);
						startActivityForResult(intent, GALLERY);
				}
			}
		});
	}
	/**
	 * 拍照
	 */
	public void photo() {
		// Each shot gets a second-resolution timestamp name, so two shots within the same second
		// share one name.
		imageName = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss")
				.format(new Date(System.currentTimeMillis())) + ".jpg";
		Intent openCameraIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		// 将拍照的图片保存到制定的位置
		Uri file = Uri.fromFile(new File(FileUtils2.getAppDirectory(),
				imageName));
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, file);
		// Starts the camera only when some app can handle the capture intent. Otherwise a toast is
		// shown and no request is started.
		if(AccountRedirect.isIntentAvailable(this, openCameraIntent)){
			startActivityForResult(openCameraIntent, TAKE_PICTURE);
		}else{
			BaseToast.showText(this, R.string.dont_have_camera_app).show();
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case TAKE_PICTURE:
				// A photo is added only when the list is below Constants.maxImageCount and the
				// camera returned RESULT_OK. A cancelled shot leaves the list unchanged.
				if (tempBitmap.size() < Constants.maxImageCount && resultCode == Activity.RESULT_OK) {
					String picPath = FileUtils2.getAppDirectory() + imageName;
					if (!TextUtils.isEmpty(picPath)) {
						ImageItem imageItem = new ImageItem();
						imageItem.setImagePath(picPath);
						tempBitmap.add(imageItem);
						adapter.notifyDataSetChanged();
					} else {
						BaseToast.showText(Activity_Log_Action.this, "图片获取异常!").show();
					}
				}
				break;
			case GALLERY:
				if (data!=null) {
					// The gallery result carries the full edited list, so the local list is
					// cleared and refilled, not appended to.
					tempBitmap.clear();
					tempBitmap.addAll((ArrayList<ImageItem>) data.getSerializableExtra("tempBitmap"));
					adapter.notifyDataSetChanged();
				}
				break;
			case SELECT_PHOTO:
				if (data != null) {
					// As with the gallery, the picker returns the complete selection, which
					// replaces the current one.
					tempBitmap.clear();
					tempBitmap.addAll((ArrayList<ImageItem>) data.getSerializableExtra("tempBitmap"));
					adapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
		}
	}
		@Override
		public void onClick(View v) {
			super.onClick(v);
			switch (v.getId()) {
				case R.id.tv_titlebar_left:
					super.onBackPressed();
					break;
				case R.id.tv_action_date:
					if (datePicker==null) {
						datePicker = new DatePickerDialog(this);
					}
					// Today's date, formatted yyyy-MM-dd, is passed as the picker's starting
					// value, and the picked date is shown in tv_action_date.
					datePicker.showDatePicker(tv_action_date,new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
					break;
				case R.id.tv_action_process:
					getProcess();
					break;
				case R.id.bt_action_submit:
					// Checks run in order, and the first failure shows a toast and stops: date
					// present, date not after today (both as yyyy-MM-dd), process chosen, summary
					// non-blank, then summary accepted by InputValidator.
					log_date = tv_action_date.getText().toString();
					log_summary = et_action_summary.getText().toString().trim();
					if (CommonUtils.isBlank(log_date)) {
						BaseToast.showText(this, "很抱歉,您还未选择日期喔！").show();
						return;
					}
					if (!CommonUtils.isDateNotAfter(log_date, new SimpleDateFormat("yyyy-MM-dd").format(new Date()))) {
						BaseToast.showText(this, "很抱歉，日期不能大于今天喔!").show();
						return;
					}
					if (CommonUtils.isBlank(process)) {
						BaseToast.showText(this, "很抱歉,您还未选择执行日志喔！").show();
						return;
					}
					if (CommonUtils.isBlank(log_summary)) {
						BaseToast.showText(this, "很抱歉,您还未填写执行纪要喔！").show();
						return;
					}
					if(!InputValidator.isValidText(log_summary)){
						BaseToast.showText(this, getString(R.string.msg_error_receive_name)).show();
						return;
					}
					// The loading dialog stays up through the upload and the request. It is
					// dismissed in onSuccess, onError or onUploadFailure.
					LoadingDialog.showLoadingWithMessage(this, "");
					upLoad2AL();
					break;
			}
		}
		@Override
		public void onRequest() {}

		@Override
		public void onSuccess(Object object, ResponseInfo rInfo, String url, int actionId) {
			LoadingDialog.dismissLoading();
			BaseToast.showText(this, rInfo.getMsg(), Toast.LENGTH_LONG).show();
			// Any status other than "200" keeps the screen open after the server message is shown.
			if (rInfo.getStatus().equals("200")) {
				finish();
			}
		}

		@Override
		public void onError(VolleyError error, String url, int actionId) {
			LoadingDialog.dismissLoading();
			BaseToast.showText(this, ErrorMessages.getErrorMessage(error, this), Toast.LENGTH_LONG).show();
		}
		
		public void getProcess(){
			// Returns early while the sheet is already showing, so repeated taps don't stack
			// dialogs.
			if (actionSheetDialog!=null && actionSheetDialog.isShowing()) {
				return;
			}
			categorys = getResources().getStringArray(R.array.log_process);
			actionSheetDialog = new ActionSheetDialog(this);
			actionSheetDialog
			.builder()
			.setCancelable(false)
			.setCanceledOnTouchOutside(false)
			.addSheetItems(categorys,
					new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							switch (which) {
								case 0:
								case 1:
								case 2:
								case 3:
								case 4:
								case 5:
									// Stores a 1-based index: picking the third entry (which = 2)
									// sets process to "3". Only the first six entries are handled.
									process = String.valueOf(which + 1);
									tv_action_process.setText(categorys[which]);
									break;
								default:
									break;
							}
						}
					}).show();
		}
		
		
		 /**
		  * Shows one cell per photo plus an "add" cell until the list holds maxImageCount photos.
		  */
		 public class GridAdapter extends BaseAdapter {
				private int selectedPosition = -1;
				private boolean shape;

				public boolean isShape() {
					return shape;
				}

				public void setShape(boolean shape) {
					this.shape = shape;
				}

				private LayoutInflater inflater;

				public GridAdapter(Context context) {
					inflater = LayoutInflater.from(context);
				}
				public void update() {
					loading();
				}
				/**
				 * Message 1, posted by loading(), makes the activity's adapter redraw on the
				 * thread that created this handler.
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

				@Override
				public int getCount() {
					// With maxImageCount photos there is no add cell. Otherwise the count is size
					// + 1, for example 4 cells for 3 photos.
					return (tempBitmap.size() == Constants.maxImageCount) ? Constants.maxImageCount : (tempBitmap.size() + 1);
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
					if (convertView == null) {
						convertView = inflater.inflate(R.layout.item_published_grid,parent, false);
						holder = new ViewHolder();
						holder.image = (ImageView) convertView
								.findViewById(R.id.item_grid_image);
						convertView.setTag(holder);
					} else {
						holder = (ViewHolder) convertView.getTag();
					}
					// The extra cell shows the default image, and other cells load their photo
					// from a local file URL.
					if (position == tempBitmap.size()) {
						ImageUtils2.imageLoader.displayImage("",holder.image, ImageUtils2.defaultImage);
						if (position == Constants.maxImageCount) {
							holder.image.setVisibility(View.GONE);
						}
					} else {
						ImageUtils2.imageLoader.displayImage(CommonUtils.toFileUrl(tempBitmap.get(position).getImagePath()),	holder.image);
					}
					return convertView;
				}

				public class ViewHolder {
					public ImageView image;
				}

				/**
				 * 在线程池中逐步刷新图片列表
				 */
				public void loading() {
					// Background loop that raises the shared Constants.loadedCount by one every
					// 500 ms until it is at least tempBitmap.size(). Each step posts message 1 so the
					// adapter refreshes on the thread that created the handler.
					threadPoolManager.execute(new Runnable() {
						@Override
						public void run() {
							while (true) {
								if (Constants.loadedCount >= tempBitmap.size()) {
									Message message = new Message();
									message.what = 1;
									handler.sendMessage(message);
									break;
								} else {
									Constants.loadedCount += 1;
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
		 /**
		  * Each photo's remote path goes into attachment_url in list order. Entry type "5" marks
		  * this as an execution log.
		  */
		 private void sendData(){
			JSONArray imgArr = new JSONArray();
			 for (int i = 0; i < tempBitmap.size(); i++) {
				 imgArr.put(tempBitmap.get(i).getOssPath());
			}
			 JSONObject jsonObject = new JSONObject();
			 try {
				jsonObject.put("debt_id", debt_id);
				jsonObject.put("debt_record_id", record_id);
				jsonObject.put("receive_date", log_date);
				jsonObject.put("process", process);
				jsonObject.put("content", log_summary);
				jsonObject.put("attachment_url", imgArr);
				jsonObject.put("type", "5");
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Action id 0. The reply arrives in onSuccess or onError.
			postJson(ApiUrls.addDeclarePaymentUrl, jsonObject, this, 0);
		 }
		private void upLoad2AL(){
			List<String> listBitmaps = new ArrayList<String>();
			for (int i = 0; i < tempBitmap.size(); i++) {
				// A photo is uploaded again if it has no remote path or is not marked successful,
				// so photos already uploaded by an earlier attempt are skipped.
				if(TextUtils.isEmpty(tempBitmap.get(i).getOssPath()) || tempBitmap.get(i).isUploadSuccess() != true )
				listBitmaps.add(tempBitmap.get(i).getImagePath());
			}
			// With no photos left to upload (including no photos at all), the data is posted right
			// away.
			if (listBitmaps.isEmpty()) {
				sendData();
				return;
			}
			OssUploader ossUpload = new OssUploader(this, this);
			ossUpload.uploadAll(listBitmaps);
		}
		@Override
		public void onUploadSuccess(String[] ossImgUrls) {
			// When every photo was uploaded in this round, the URLs map to the list by index.
			// Otherwise each URL fills the next photo not yet marked successful. For example, with
			// three photos where only the first was already uploaded and two URLs came back, the
			// URLs go to photos two and three.
			if (ossImgUrls.length == tempBitmap.size()) {
				for (int i = 0; i < tempBitmap.size(); i++) {
					tempBitmap.get(i).setOssPath(ossImgUrls[i]);
					tempBitmap.get(i).setUploadSuccess(true);
				}
			}else {
				for (int i = 0; i < ossImgUrls.length; i++) {
					for (int j = 0; j < tempBitmap.size(); j++) {
						if (tempBitmap.get(j).isUploadSuccess() != true) {
							tempBitmap.get(j).setOssPath(ossImgUrls[i]);
							tempBitmap.get(j).setUploadSuccess(true);
							break;
						}
					}
				}
			}
			// Unlike onUploadFailure, this path calls sendData without switching to the UI thread.
			sendData();
		}
		@Override
		public void onUploadFailure(final String[] ossPaths) {
			// UI work runs on the main thread because this callback may arrive on another thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					LoadingDialog.dismissLoading();
					BaseToast.showText(Activity_Log_Action.this,"图片上传失败了！").show();
					if(ossPaths.length == tempBitmap.size()){
						for (int i=0; i<tempBitmap.size(); i++) {
							// An empty string marks a photo whose upload failed. Any other value
							// is stored as its remote path and marks the photo successful, so the
							// next submit skips it.
							if (!"".equals(ossPaths[i])) {
								tempBitmap.get(i).setUploadSuccess(true);
							}else {
								tempBitmap.get(i).setUploadSuccess(false);
							}
							tempBitmap.get(i).setOssPath(ossPaths[i]);
						}
					}else{
						// Each entry goes to the next item that upLoad2AL sent, in list order.
						for (int i = 0, j = 0; i < ossPaths.length && j < tempBitmap.size(); j++) {
							// Photos skipped by upLoad2AL have a remote path and are marked
							// successful, so they take no entry from ossPaths.
							if (!TextUtils.isEmpty(tempBitmap.get(j).getOssPath()) && tempBitmap.get(j).isUploadSuccess()) {
								continue;
							}
							if (!"".equals(ossPaths[i])) {
								tempBitmap.get(j).setUploadSuccess(true);
							}else {
								tempBitmap.get(j).setUploadSuccess(false);
							}
							tempBitmap.get(j).setOssPath(ossPaths[i++]);
						}
					}
				}
			});
		}
}
