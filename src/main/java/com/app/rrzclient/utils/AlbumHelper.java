/*
 * Queries the media store once for each image's file path and album name, sorted by modification
 * date with the newest first, and builds one ImageBucket per album name. init(context) must run
 * before loading, because the query goes through that context's content resolver. The singleton
 * keeps the resulting list, so every caller of getInstance() shares it.
 */
package com.app.rrzclient.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.app.rrzclient.bean.ImageBucket;
import com.app.rrzclient.bean.ImageItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the device's images from the media store, grouped by album (bucket), newest first.
 */
public class AlbumHelper {

	private static AlbumHelper instance;
	private Context context;
	private List<ImageBucket> buckets;

	private AlbumHelper() {
	}

	/**
	 * Synchronized so that two threads making the first call still get one instance.
	 */
	public static synchronized AlbumHelper getInstance() {
		if (instance == null) {
			instance = new AlbumHelper();
		}
		return instance;
	}

	public void init(Context context) {
		this.context = context;
	}

	/**
	 * The list read first is kept and returned again unless refresh is true.
	 */
	public List<ImageBucket> loadImageBuckets(boolean refresh) {
		if (buckets != null && !refresh) {
			return buckets;
		}
		// Insertion order keeps albums in the order of their newest image, and images within an
		// album stay newest first.
		Map<String, ImageBucket> byName = new LinkedHashMap<String, ImageBucket>();
		String[] columns = { MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
		Cursor cursor = context.getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
				MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String path = cursor.getString(0);
				// Rows with no file path create no bucket and add nothing to any count.
				if (path == null) {
					continue;
				}
				String name = cursor.getString(1);
				// A null album name is a valid key here, so all images without a name share one
				// bucket.
				ImageBucket bucket = byName.get(name);
				if (bucket == null) {
					bucket = new ImageBucket();
					bucket.bucketName = name;
					bucket.imageList = new ArrayList<ImageItem>();
					byName.put(name, bucket);
				}
				ImageItem item = new ImageItem();
				item.setImagePath(path);
				bucket.imageList.add(item);
				bucket.count++;
			}
			cursor.close();
		}
		// When the query returns no cursor, an empty list is stored and returned the same way.
		buckets = new ArrayList<ImageBucket>(byName.values());
		return buckets;
	}
}
