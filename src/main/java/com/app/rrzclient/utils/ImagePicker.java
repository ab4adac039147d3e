/*
 * Drives picking a photo for an Activity. showPickDialog offers camera or gallery and launches the
 * chosen one with request code 209 or 210, and the activity must pass its onActivityResult data to
 * handleResult or handleResultUri. With pickType 1, a camera or gallery image is forwarded to the
 * system crop activity (request 211), whose returned bitmap handleResult extracts on the next
 * result. Other pickType values decode the image directly. The camera file name is fixed per
 * instance, so the same ImagePicker that launched the capture must receive its result.
 */
package com.app.rrzclient.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.app.rrzclient.R;
import com.app.rrzclient.activity.CustomWebViewActivity;
import com.app.rrzclient.activity.MeInfoActivity;
import com.app.rrzclient.base.BaseToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImagePicker {
	/**
	 * Only the value 1 triggers cropping; any other value returns the image without a crop step.
	 */
	private int pickType = 1; // 1: crop the picked image
	private Activity activity;
	private Uri photoUri;
	private String fileName = "";

	public ImagePicker(Activity activity, int pickType) {
		// A timestamp-based name set once per instance, so repeated camera shots from one picker
		// overwrite the same file.
		fileName = "/rrz/" + System.currentTimeMillis() + ".jpg";
		this.activity = activity;
		this.pickType = pickType;
	}

	/** show pick dialog: from camera or gallery */
	public void showPickDialog() {
        new ActionSheetDialog(activity).builder()
        .setCancelListener(new ActionSheetDialog.ActionSheetCancelListener() {
            @Override
            public void onCancel() {
                // On cancel, the two known host activity types are told so they can clear their
                // pending upload or file-chooser state. Other activities get no callback.
                if (activity instanceof MeInfoActivity) {
                    ((MeInfoActivity)activity).setIsUploadImg(false);
                }else if (activity instanceof CustomWebViewActivity) {
					((CustomWebViewActivity)activity).onOpenFileCancle();
				}
            }
        })
        .setCancelable(false)
        .setCanceledOnTouchOutside(false)
		.addSheetItems(activity.getResources().getStringArray(R.array.picks_item), 
				new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						switch (which) {
						case 0: // from camera
                                try {
                                    String path = FileUtils2.getAppDirectory();
                                    File photoFile = new File(path,fileName);
                                    // The camera app writes to EXTRA_OUTPUT, so the parent
                                    // directory has to exist before launch.
                                    if(!photoFile.getParentFile().exists()){
                                        photoFile.getParentFile().mkdirs();
                                    }
                                    Uri destination = Uri.fromFile(photoFile);
                                    // Kept for the camera branch of handleResultUri.
                                    photoUri = destination;
                                    Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    openCameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, destination);
                                    // Checks that some app can handle the capture intent before
                                    // starting it; otherwise a toast is shown.
                                    if (AccountRedirect.isIntentAvailable(activity, openCameraIntent)) {
                                        activity.startActivityForResult(openCameraIntent, 209);
                                    } else {
                                        BaseToast.showText(activity, R.string.dont_have_camera_app).show();
                                    }
                                } catch (Exception e) {
                                    // Any failure while preparing the file or the intent shows the
                                    // album error toast.
                                    BaseToast.showText(activity, R.string.cant_insert_album).show();
                                }
							break;

						case 1: // from gallery
							Intent openAlbumIntent = new Intent(Intent.ACTION_PICK);
							openAlbumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
							activity.startActivityForResult(openAlbumIntent, 210);
							break;

						default:
							break;
						}
					}
				}).show();
	}

	/** handle the result data */
	public Bitmap handleResult(int requestCode, int resultCode, Intent data) {
		// Cancellation or failure returns null whatever the request code.
		if (resultCode != Activity.RESULT_OK) {
			return null;
		}

		Bitmap bitmap = null;

		switch (requestCode) {
		case 209: // camera
			// The path is rebuilt at result time, so it matches the capture file only while the
			// storage state is unchanged.
			String filePath = FileUtils2.getAppDirectory() + fileName;
			if (!CommonUtils.isBlank(filePath)) {
				int degree = ImageUtils2.readDegree(filePath);
				Uri fileUri = Uri.fromFile(new File(filePath));
				// In crop mode this call returns null; the bitmap arrives later with the 211
				// result.
				if (pickType == 1) {
					cropImage(fileUri); 
				} else {
					// Rotated by the angle that ImageUtils2.readDegree reads from the captured
					// file.
					bitmap = BitmapUtils.rotateBitmap(filePath, degree);
				}
			} else {
				BaseToast.showText(activity, "图片获取异常").show();
			}
			break;

		case 210: // from gallery，选取相册中的图片
			if (data != null) {
				Uri originalUri = data.getData();// 获取原数据
				if (pickType == 1) {
					cropImage(originalUri); 
				} else {
					// Without crop, the gallery image is decoded and scaled to 480 px wide.
					bitmap = loadScaledBitmap(originalUri);
				}
			}
			break;

		case 211: // cropped image
			if (data != null) {
				// The crop result carries the bitmap in its extras rather than in a file.
				bitmap = extractPhoto(data);
			}
			break;
		}

		return bitmap;
	}

	/** handle the result data return the origin uri */
	public Uri handleResultUri(int requestCode, int resultCode, Intent data) {
		if (resultCode != Activity.RESULT_OK) {
			return null;
		}
		Uri uri = null;
		
		switch (requestCode) {
		case 209: // camera
			if (photoUri != null) {
				// The captured file is resolved to a path and compressed to a new file, and the
				// URI of that compressed file is returned. If compression throws, filePath stays
				// empty and the URI is built from that empty string.
				String selectPath = ImageUtils2.getPathFromUri(photoUri, activity);
				String filePath = "";
				try {
					filePath = BitmapUtils.compressToFile(selectPath);
				} catch (IOException e) {
					e.printStackTrace();
				}
				int degree = 0;
				if (!CommonUtils.isBlank(filePath)) {
					degree = ImageUtils2.readDegree(filePath);
				}
				Matrix matrix = new Matrix();
				if (degree != 0) {
					matrix.preRotate(degree);
				}
				uri = Uri.fromFile(new File(filePath));
			} else {
				BaseToast.showText(activity, "图片获取异常").show();
			}
			break;

		case 210: // from gallery，选取相册中的图片
			if (data != null) {
				uri = data.getData();// 获取原数据
			}
			break;
		}

		return uri;
	}

	/** start crop activity to crop image */
	public void cropImage(Uri originalUri) {
		// Asks for a square 1:1 crop with 100×100 output. Because return-data is true, the bitmap
		// comes back in the "data" extra that extractPhoto reads.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(originalUri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高像素
		intent.putExtra("outputX", 100);
		intent.putExtra("outputY", 100);
		intent.putExtra("return-data", true);
		activity.startActivityForResult(intent, 211);
	}

	private Bitmap extractPhoto(Intent data) {
		File photoFile = new File(activity.getCacheDir(), "headphoto_");
		
		Bitmap photo = null;

		Bundle extras = data.getExtras();
		// With no "data" extra, the method returns null.
		if (extras != null && extras.getParcelable("data") != null) {
			photo = extras.getParcelable("data");
			int desWidth = 100, desHeight = 100;
			// Each side is raised to at least 100. Scaling happens only when a side is below 100;
			// for example, 80×120 becomes 100×120, while 150×120 is kept as is.
			if (photo.getWidth() >= desWidth) {
				desWidth = photo.getWidth();
			}
			if (photo.getHeight() >= desHeight) {
				desHeight = photo.getHeight();
			}
			if (photo.getWidth() < desWidth
					|| photo.getHeight() < desHeight) {
				photo = Bitmap.createScaledBitmap(photo, desWidth, desHeight, false);
			}
			try {
				// Saved as a full-quality JPEG to a fixed cache file, "headphoto_". If the file is
				// missing afterwards, the bitmap is dropped and a toast is shown.
				photo.compress(Bitmap.CompressFormat.JPEG, 100, new FileOutputStream(
						photoFile));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			boolean exists = photoFile.exists();
			if (!exists) {
				BaseToast.showText(activity, "很抱歉，图片处理失败，请重新尝试").show();
				photo = null;
			}
		}
		return photo;
	}

	/** load the scaled selected bitmap */
	public Bitmap loadScaledBitmap(Uri uri) {
		Bitmap bitmap = null;
		try {
			// Any exception, including a null return from decodeSampled failing on getWidth, leads
			// to the toast and a null result.
			Bitmap sampled = decodeSampled(activity, uri, 640);
			int dstwidth = 480;
			// Keeps the aspect ratio at width 480. For example, 960×1280 is sampled by 2 to
			// 480×640, and then height = 480 × 640 / 480 = 640.
			int dstheight = dstwidth * sampled.getHeight() / sampled.getWidth();
			bitmap = Bitmap.createScaledBitmap(sampled, dstwidth, dstheight, false);
			// The intermediate sampled bitmap is released once the scaled copy exists.
			sampled.recycle();
			Canvas canvas = new Canvas(bitmap);
			canvas.save(Canvas.ALL_SAVE_FLAG);
		} catch (Exception e) {
			BaseToast.showText(activity, "很抱歉，图片处理失败，请重新尝试").show();
			bitmap = null;
		}
		return bitmap;
	}

	private static Bitmap decodeSampled(Activity activity, Uri uri, int size)
			throws FileNotFoundException, IOException {
		Bitmap bitmap = null;

		InputStream input = activity.getContentResolver().openInputStream(uri);

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		options.inDither = true;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;

		// The first pass decodes bounds only, so no pixels are allocated.
		BitmapFactory.decodeStream(input, null, options);
		input.close();

		// Returns null when the stream is not a decodable image.
		if ((options.outWidth == -1) || (options.outHeight == -1))
			return null;

		int originalSize = (options.outHeight > options.outWidth) ? options.outHeight
				: options.outWidth;

		// The division is integer division before widening. For example, 1900 / 640 gives 2, not
		// 2.97.
		double ratio = (originalSize > size) ? (originalSize / size) : 1.0;

		options = new BitmapFactory.Options();
		options.inSampleSize = calculateSampleSize(ratio);
		options.inDither = true;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;

		// The stream is reopened because the bounds pass consumed the first one.
		input = activity.getContentResolver().openInputStream(uri);
		bitmap = BitmapFactory.decodeStream(input, null, options);
		input.close();

		return bitmap;
	}

	private static int calculateSampleSize(double ratio) {
		// Floors the ratio and clamps it to at least 1.
		int n = (int) Math.floor(ratio);
		if (n == 0)
			n = 1;
		// Rounds down to a power of two, so 3 gives 2 and 5 gives 4.
		n = Integer.highestOneBit(n);
		return n;
	}
}
