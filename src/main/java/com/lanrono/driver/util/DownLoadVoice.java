/*
 * Downloads a file over HTTP into a given directory, skipping the download when a file of that
 * name already exists there. It returns false when external storage is not mounted or the copy
 * fails, and true otherwise.
 */
package com.lanrono.driver.util;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownLoadVoice {

	/**
	 * 从服务器下载音频文件
	 * 
	 * @param downLoadPath
	 *            音频文件的下载地址
	 * @param outPutDir
	 *            输出文件路径
	 * @param outPutfile
	 *            输出文件名
	 * @return 返回false表示下载失败
	 * @throws IOException
	 */
	public boolean downLoad(String downLoadPath, String outPutDir,
			String outPutfile) throws IOException {
		// 判断SD卡是否存在，并且是否具有读写权限
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// 获得存储卡的路径
			String sdpath = outPutDir;
			// 创建输出文件夹
			File path = new File(sdpath);
			if (!path.exists()) {
				path.mkdirs();
			}
			// 创建输出文件
			File file = new File(sdpath + "/" + outPutfile);
			// An existing file is not fetched again and the method still returns true.
			if (!file.exists()) {
				// 下载文件
				URL url = new URL(downLoadPath);
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				// Errors while opening the connection or its input stream are not caught here and
				// reach the caller as IOException.
				conn.connect();
				// 获取输入流对象
				InputStream inputStream = conn.getInputStream();
				if (inputStream == null) {
					return false;
				}
				OutputStream os = null;
				try {
					os = new FileOutputStream(file);
					int len = -1;
					byte buf[] = new byte[4096];
					// Copies in 4096-byte chunks until read returns -1 at end of stream.
					while ((len = inputStream.read(buf)) != -1) {
						os.write(buf, 0, len);
					}
					os.flush();
				} catch (Exception e) {
					// On any copy error the output is closed before the partial file is deleted,
					// so a later call finds no file and downloads again; the finally block still
					// closes the input and disconnects.
					e.printStackTrace();
					try {
						if (os != null) {
							os.close();
							// Setting os to null stops the finally block from closing it a second
							// time.
							os = null;
						}
					} catch (Exception ce) {
						ce.printStackTrace();
					}
					file.delete();
					return false;
				} finally {
					try {
						if (os != null) {
							os.close();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						inputStream.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
					conn.disconnect();
				}
			}
		} else {
			return false;
		}

		return true;
	}
}
