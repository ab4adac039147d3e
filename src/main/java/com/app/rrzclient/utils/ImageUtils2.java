package com.app.rrzclient.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import com.app.rrzclient.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Holds the one Universal-Image-Loader instance (BaseApplication initialises it), its display
 * options, and small helpers for local image files.
 */
public class ImageUtils2 {

	public static ImageLoader imageLoader = ImageLoader.getInstance();

	/** 网络图片：加载中、地址为空或失败时显示占位图，内存与磁盘缓存 */
	public static DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.img_placeholder)
			.showImageForEmptyUri(R.drawable.img_placeholder)
			.showImageOnFail(R.drawable.img_placeholder)
			.cacheInMemory(true).cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	/** 头像：没有头像或加载失败时显示默认头像 */
	public static DisplayImageOptions defaultAvatar = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.img_default_avatar)
			.showImageForEmptyUri(R.drawable.img_default_avatar)
			.showImageOnFail(R.drawable.img_default_avatar)
			.cacheInMemory(true).cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	/** 图片网格末尾的“添加图片”格：以空地址加载，显示添加图 */
	public static DisplayImageOptions defaultImage = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.img_add_photo).build();

	/**
	 * A new OSS object key for one uploaded image, e.g. "android/20160301/1456790400123.jpg".
	 */
	public static String createKey(Context context) {
		return "android/" + new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date())
				+ "/" + IdGenerator.nextId() + ".jpg";
	}

	/**
	 * File name for an image saved to the device, e.g. "IMG_20160301_120000.jpg".
	 */
	public static String getImageFileName(Context context) {
		return "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date())
				+ ".jpg";
	}

	/**
	 * A file Uri gives its path; a content Uri gives the file path the media store keeps for it.
	 * Returns null when no path is known.
	 */
	public static String getPathFromUri(Uri uri, Context context) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		Cursor cursor = context.getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
			cursor.close();
		}
		return path;
	}

	/**
	 * The clockwise rotation (0, 90, 180 or 270) that the photo's EXIF orientation asks for. An
	 * unreadable file gives 0.
	 */
	public static int readDegree(String path) {
		try {
			int orientation = new ExifInterface(path).getAttributeInt(
					ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			return 0;
		}
	}

	/**
	 * JPEG bytes of the bitmap at quality 90.
	 */
	public static byte[] toBytes(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}
}
