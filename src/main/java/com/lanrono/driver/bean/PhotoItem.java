/*
 * Record of one image whose id, path and add time are fixed by the constructor; path, time and the
 * select flag can be read back, and select starts false.
 */
package com.lanrono.driver.bean;

/**
 * 手机里的一张图片：媒体库 id、文件路径、加入时间（媒体库的 DATE_ADDED）。
 */
public class PhotoItem {
	private int photoID;
	private String path;
	private long time;
	private boolean select;

	public PhotoItem(int photoID, String path, long time) {
		this.photoID = photoID;
		this.path = path;
		this.time = time;
	}

	public String getPath() {
		return path;
	}

	public long getTime() {
		return time;
	}

	public boolean isSelect() {
		return select;
	}
}
