/*
 * Downloads the file attached to a chat message and then opens it. onCreate reads the
 * FileMessageBody from the "msgbody" extra and starts a worker thread that has HttpFileManager
 * fetch the remote URL into the body's local path. Each callback hops back to the UI thread with
 * runOnUiThread. Progress moves the bar; success opens the local file with FileUtils and closes
 * the screen; failure removes the partial file, shows a toast with the error text and closes the
 * screen.
 */
package com.app.rrzclient.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.app.rrzclient.R;
import com.app.rrzclient.base.BaseActivity;
import com.easemob.chat.EMChatConfig;
import com.easemob.chat.FileMessageBody;
import com.easemob.cloud.CloudOperationCallback;
import com.easemob.cloud.HttpFileManager;
import com.easemob.util.FileUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * download and show file
 * 
 */
public class ShowNormalFileActivity extends BaseActivity{
    private ProgressBar progressBar;
    /**
     * Target of the download, shared by the success and error callbacks.
     */
    private File file;
    @Override
	public void onCreate(SharedPreferences sp, FragmentManager fm, Bundle savedInstanceState) {
        setContentView(com.app.rrzclient.R.layout.activity_show_file);

        progressBar = (ProgressBar) findViewById(com.app.rrzclient.R.id.progressBar);
        // The intent must carry this extra; its local URL is both the download target and the file
        // that is opened afterwards.
        final FileMessageBody messageBody = getIntent().getParcelableExtra("msgbody");
        file = new File(messageBody.getLocalUrl());
        final Map<String, String> headers = new HashMap<String, String>();
		// The share-secret header is only sent when the message has a non-empty secret.
		if (!TextUtils.isEmpty(messageBody.getSecret())) {
		    headers.put("share-secret", messageBody.getSecret());
		}
        // The download runs off the main thread, and views are touched only inside runOnUiThread.
        new Thread(new Runnable() {

            @Override
            public void run() {
            	HttpFileManager fileManager = new HttpFileManager(ShowNormalFileActivity.this, EMChatConfig.getInstance().getStorageUrl());
                fileManager.downloadFile(messageBody.getRemoteUrl(), messageBody.getLocalUrl(), headers, new CloudOperationCallback() {

                    @Override
                    public void onSuccess(String resultMsg) {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                FileUtils.openFile(file, ShowNormalFileActivity.this);
                                finish();
                            }
                        });
                        
                    }

                    @Override
                    public void onProgress(final int progress) {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                progressBar.setProgress(progress);
                            }
                        });
                    }

                    @Override
                    public void onError(final String msg) {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                // delete the file  downloaded
                                if (file != null && file.exists() && file.isFile()) {
                                	file.delete();
                                }
                                // The error text from the callback is appended directly to the
                                // localized failure message.
                                Toast.makeText(ShowNormalFileActivity.this, getResources().getString(com.app.rrzclient.R.string.Failed_to_download_file)+msg, Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        });
                    }
                });
            }
        }).start();
       
    }
}
