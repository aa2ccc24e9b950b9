/*
 * Makes a directory chain, and takes the last path segment of a path or URL, giving its name and
 * its lower-case extension.
 */
package com.lanrono.driver.util;

import java.io.File;

/**
 * 文件和路径工具。
 */
public class FileUtils {

	/** 目录不存在时逐级创建 */
	public static void createPath(String path) {
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

	/** 路径或 URL 最后一个 '/' 之后的文件名（去掉 ? 之后的参数） */
	public static String getFileName(String path) {
		if (path == null) {
			return "";
		}
		String name = path;
		int query = name.indexOf('?');
		if (query >= 0) {
			name = name.substring(0, query);
		}
		// With no '/' present, lastIndexOf gives -1, so the whole string is kept. For example,
		// "a/b.JPG?x=1" gives "b.JPG", and getFileFormat then gives "jpg".
		return name.substring(name.lastIndexOf('/') + 1);
	}

	/** 文件名的后缀（小写，不带点），没有后缀时返回 "" */
	public static String getFileFormat(String path) {
		String name = getFileName(path);
		int point = name.lastIndexOf('.');
		if (point < 0) {
			return "";
		}
		return name.substring(point + 1).toLowerCase();
	}
}
