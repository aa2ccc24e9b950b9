/*
 * Groups the images of one folder under a name, a count kept as text, a cover path and a cover id,
 * and collects the items themselves in bitList.
 */
package com.lanrono.driver.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册：媒体库里同一文件夹下的图片。count 以文本保存，path 是作封面的图片路径。
 */
public class PhotoAlbum {
	private String name;
	private int bitmap;
	private String count;
	private String path;
	/**
	 * Created empty along with the album and handed out by reference, so callers fill it through
	 * getBitList; there is no setter to replace it.
	 */
	private List<PhotoItem> bitList = new ArrayList<PhotoItem>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** 封面图片在媒体库中的 id */
	public void setBitmap(int bitmap) {
		this.bitmap = bitmap;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public List<PhotoItem> getBitList() {
		return bitList;
	}
}
