/*
 * Names a group of ImageItem entries; count starts at 0 and is not tied to imageList's size.
 */
package com.app.rrzclient.bean;

import java.util.List;

public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;
}
