/*
 * Returns a per-install id. The first call in a process reads the file, creating it with a random
 * UUID if it is absent, and caches the text in sID for later calls.
 */
package com.lanrono.driver.app;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

/**
 * 本次安装的设备标识：第一次调用时生成一个 UUID，存在应用 files 目录的 INSTALLATION 文件里，
 * 之后一直读这个文件，卸载重装前不变。
 */
public class Installation {
	private static final String INSTALLATION = "INSTALLATION";
	private static String sID = null;

	public static synchronized String getDeviceId(Context context) {
		// The method is synchronized around this null check, so two threads cannot both create the
		// file.
		if (sID == null) {
			File installation = new File(context.getFilesDir(), INSTALLATION);
			try {
				if (!installation.exists()) {
					writeInstallationFile(installation);
				}
				// The file is read even right after it is written, so the returned id is always
				// what the file holds.
				sID = readInstallationFile(installation);
			} catch (IOException e) {
				// An I/O failure is rethrown unchecked; sID stays null, so the next call tries
				// again.
				throw new RuntimeException(e);
			}
		}
		return sID;
	}

	private static String readInstallationFile(File installation)
			throws IOException {
		RandomAccessFile f = new RandomAccessFile(installation, "r");
		try {
			// The whole file is read; a UUID string written by this class is 36 bytes.
			byte[] bytes = new byte[(int) f.length()];
			f.readFully(bytes);
			return new String(bytes, "UTF-8");
		} finally {
			f.close();
		}
	}

	private static void writeInstallationFile(File installation)
			throws IOException {
		FileOutputStream out = new FileOutputStream(installation);
		try {
			out.write(UUID.randomUUID().toString().getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}
}
