/*
 * Serializable record of one picked image and its upload outcome. Setters cover the local path,
 * the remote path and the success flag, while thumbnailPath has only a getter.
 */
package com.app.rrzclient.bean;

import java.io.Serializable;

/**
 * 选中的一张本地图片，以及它上传到 OSS 后的路径
 */
public class ImageItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private String imagePath;
	private String thumbnailPath;
	private String ossPath;
	/**
	 * Defaults to false until a setter marks the upload done.
	 */
	private boolean uploadSuccess;

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getThumbnailPath() {
		return thumbnailPath;
	}


	public String getOssPath() {
		return ossPath;
	}

	public void setOssPath(String ossPath) {
		this.ossPath = ossPath;
	}

	public boolean isUploadSuccess() {
		return uploadSuccess;
	}

	public void setUploadSuccess(boolean uploadSuccess) {
		this.uploadSuccess = uploadSuccess;
	}
}
