package com.app.rrzclient.bean;

/**
 * 本地视频实体类
 */
public class VideoEntity {
	/** 视频名称 */
	public String title;
	/** 视频路径 */
	public String filePath;
	/** 视频大小 */
	public int size;
	/** 视频时长 */
	public int duration;
	/** 视频ID */
	public int ID;

}
