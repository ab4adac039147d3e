/*
 * Decodes the picture of a chat image message off the main thread, then on the main thread shows
 * it, caches it and makes the view open a full-size viewer when clicked. The seven execute
 * arguments are unpacked into fields in the background step, and the click listener and retry path
 * read those fields later.
 */
package com.app.rrzclient.image;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import com.app.rrzclient.activity.ShowBigImage;
import com.app.rrzclient.utils.ChatUtils;
import com.app.rrzclient.utils.BitmapCache;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.util.ImageUtils;

import java.io.File;

public class LoadImageTask extends AsyncTask<Object, Void, Bitmap> {
	EMMessage.ChatType chatType;
	Activity activity;

	private ImageView imageView = null;
	String thumbPath = null;
	String localPath = null;
	String remotePath = null;
	EMMessage message = null;

	@Override
	protected Bitmap doInBackground(Object... args) {
		return loadBitmap(args);
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		showBitmap(bitmap);
	}

	/**
	 * Arguments must come in this order: local path, thumbnail path, remote path, chat type,
	 * ImageView, Activity, message. A wrong type throws ClassCastException on the background
	 * thread.
	 */
	protected Bitmap loadBitmap(Object... args) {
		localPath = (String) args[0];
		thumbPath = (String) args[1];
		remotePath = (String) args[2];
		chatType = (EMMessage.ChatType) args[3];
		imageView = (ImageView) args[4];
		activity = (Activity) args[5];
		message = (EMMessage) args[6];

		// The local file wins. Without it, only a sent message falls back to the thumbnail, so a
		// received message with no local file yields null.
		File file = new File(localPath);
		return file.exists() ? ImageUtils.decodeScaleImage(localPath, 160, 160) : message.direct == EMMessage.Direct.SEND ? ImageUtils
				.decodeScaleImage(thumbPath, 160, 160) : null;
	}

	protected void showBitmap(Bitmap image) {
		if (image != null) {
			imageView.setImageBitmap(image);
			BitmapCache.getInstance().putBitmap(localPath, image);

			imageView.setClickable(true);
			imageView.setTag(localPath);
			imageView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (localPath != null) {
						Intent intent = new Intent(activity, ShowBigImage.class);
						File file = new File(localPath);
						// Existence is checked again at click time, so a file saved after loading
						// is opened by URI rather than by remote path.
						if (file.exists()) {
							Uri uri = Uri.fromFile(file);
							intent.putExtra("uri", uri);
						} else {
							intent.putExtra("remotepath", remotePath);
						}

						message.getChatType();
						EMMessage.ChatType type = EMMessage.ChatType.Chat;

						if (message != null && message.direct == EMMessage.Direct.RECEIVE && !message.isAcked) {
							// The flag is set before the ack call, so an ack that throws is not
							// tried again on the next click.
							message.isAcked = true;
							try {
								EMChatManager.getInstance().ackMessageRead(message.getFrom(), message.getMsgId());
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						activity.startActivity(intent);
					}
				}
			});
		} else {
			// For a null bitmap, only a message in FAIL status is fetched again, on a new thread,
			// and only when the network is available.
			if (message.status == EMMessage.Status.FAIL) {
				if (ChatUtils.isNetworkAvailable(activity)) {
					new Thread(new Runnable() {
						@Override
						public void run() {
							EMChatManager.getInstance().asyncFetchMessage(message);
						}
					}).start();
				}
			}
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
}
