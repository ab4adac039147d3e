/*
 * Shows one chat image full screen in a zoomable PhotoView, added at index 0 so the progress bar
 * is drawn over it. A local uri extra is loaded at once. Otherwise the remote path is downloaded
 * on a new thread into the cache directory and then loaded. Both download results are posted to
 * the UI thread; a failure shows a toast and closes the screen.
 */
package com.app.rrzclient.activity;

import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.app.rrzclient.R;
import com.app.rrzclient.base.BaseActivity;
import com.app.rrzclient.base.BaseApplication;
import com.app.rrzclient.image.PhotoLoadTask;
import com.app.rrzclient.view.photoview.PhotoView;
import com.easemob.chat.EMChatConfig;
import com.easemob.cloud.CloudOperationCallback;
import com.easemob.cloud.HttpFileManager;

import java.io.File;

/**
 * 查看聊天图片大图：本地图片（uri）直接显示，否则先下载（remotepath）
 */
public class ShowBigImage extends BaseActivity {

	private PhotoView photoView;
	private ProgressBar pb_big_image;

	@Override
	public void onCreate(SharedPreferences sp, FragmentManager manager, Bundle savedInstanceState) {
		setContentView(R.layout.activity_show_big_image);
		pb_big_image = (ProgressBar) findView(R.id.pb_big_image);
		photoView = new PhotoView(this);
		((FrameLayout) findView(R.id.fl_big_image)).addView(photoView, 0);
		// 点击图片关闭
		photoView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The "uri" extra takes priority; remotepath is read only when it is absent.
		Uri uri = getIntent().getParcelableExtra("uri");
		if (uri != null) {
			showImage(uri.getPath());
		} else {
			download(getIntent().getStringExtra("remotepath"));
		}
	}

	private void showImage(String path) {
		new PhotoLoadTask(this, path, photoView, pb_big_image, BaseApplication.screenW, BaseApplication.screenH).execute();
	}

	private void download(final String remotePath) {
		// The file name comes from the remote path's hashCode, so one path always maps to the same
		// cache file; a path whose hash is -12 gives chat_-12.jpg. The file is downloaded again on
		// each visit.
		final String localPath = new File(getCacheDir(), "chat_" + remotePath.hashCode() + ".jpg").getPath();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs off the UI thread, which is why each callback posts back with runOnUiThread
				// before touching views or finishing.
				new HttpFileManager(ShowBigImage.this, EMChatConfig.getInstance().getStorageUrl()).downloadFile(remotePath,
						localPath, null, new CloudOperationCallback() {
							@Override
							public void onSuccess(String result) {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										showImage(localPath);
									}
								});
							}

							@Override
							public void onError(String message) {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(ShowBigImage.this, R.string.msg_info_readimg_failed, Toast.LENGTH_SHORT).show();
										// With nothing to show, the screen closes after the toast.
										finish();
									}
								});
							}

							@Override
							public void onProgress(int progress) {
							}
						});
			}
		}).start();
	}
}
