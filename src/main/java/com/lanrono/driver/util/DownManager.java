/*
 * Downloads an APK on a worker thread into pinche/download on external storage and reports
 * progress through UpdateCallback and a progress notification. The worker writes shared fields
 * (progress, size texts, canceled) and posts message codes to updateHandler, which updates the
 * callback and notification on the thread that created this object. When the download finishes,
 * the notification offers a tap-to-install action. The save name is static, so installApk and
 * update look for the file named by the latest downloadPackage call.
 */
package com.lanrono.driver.util;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;

import com.lanrono.driver.app.AppContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;

public class DownManager {

	private static final int UPDATE_CHECKCOMPLETED = 1;
	private static final int UPDATE_DOWNLOADING = 2;
	private static final int UPDATE_DOWNLOAD_ERROR = 3;
	private static final int UPDATE_DOWNLOAD_COMPLETED = 4;
	private static final int UPDATE_DOWNLOAD_CANCELED = 5;

	/**
	 * Static so the worker thread started by downloadPackage reads the URL of the latest call.
	 */
	public static String UPDATE_DOWNURL;
	/**
	 * Replaced on each downloadPackage call by an MD5 hex name plus .apk.
	 */
	public static String UPDATE_SAVENAME = "down.apk";

	private File SDPATH = Environment.getExternalStorageDirectory();
	/**
	 * Folder that every download, install and completion step resolves the APK against.
	 */
	private final String savefolder = SDPATH + "/pinche/download/";

	private String apkFileSize;
	private String tmpFileSize;
	private int progress;
	/**
	 * volatile so the worker loop sees a cancel set from another thread.
	 */
	private volatile Boolean canceled;

	/**
	 * Last percent sent to the callback; the handler drops progress messages whose percent has not
	 * changed.
	 */
	private int progreNumber = 0;
	NotificationCompat.Builder builder;
	/**
	 * Notification id, set from the current time in milliseconds cast to int by downloadPackage.
	 */
	private int mNotif = 1;

	private UpdateCallback callback;
	private Context mContext;

	private NotificationManager mNotificationManager = null;

	/**
	 * Creates pinche and pinche/download when storage is mounted, otherwise only shows a toast.
	 */
	public DownManager(Context context, UpdateCallback updateCallback,
			boolean isFirstRun) {
		super();
		mContext = context;
		callback = updateCallback;
		canceled = false;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if (!sdCardExist) {
			AppContext.Toast(mContext, "未检测到SD卡,下载失败！");
		} else {
			FileUtils.createPath(SDPATH + "/pinche/");
			FileUtils.createPath(savefolder);
		}
	}

	/**
	 * Besides setting the flag, clears all notifications this app has shown.
	 */
	public void setCanceled(Boolean canceled) {
		this.canceled = canceled;
		mNotificationManager.cancelAll();
	}

	public void installApk() {
		File apkfile = new File(savefolder, UPDATE_SAVENAME);
		if (apkfile.exists()) {
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
					"application/vnd.android.package-archive");
			mContext.startActivity(i);
		}
	}

	/**
	 * Same steps as installApk.
	 */
	public void update() {
		File apkfile = new File(savefolder, UPDATE_SAVENAME);
		if (apkfile.exists()) {
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
					"application/vnd.android.package-archive");
			mContext.startActivity(i);
		}
	}

	public void downloadPackage(String url) {
		// Taken before notificationInit so the first notification posts under this id.
		mNotif = (int) System.currentTimeMillis();
		UPDATE_DOWNURL = url;
		// The name is the MD5 hex of the URL's file name joined with a formatted date, so each
		// call writes a different file.
		UPDATE_SAVENAME = ParamRequest.encryption(FileUtils.getFileName(url)
				+ TimeUtils.getFormateDateAll()) + ".apk";
		System.out.println(url);
		notificationInit();
		AppContext.Toast(mContext, "任务正在后台下载中");
		new Thread() {
			public void run() {
				InputStream is = null;
				FileOutputStream fos = null;
				try {
					URL url = new URL(UPDATE_DOWNURL);
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.connect();
					// Content length in bytes, used below as the denominator for the percent.
					int length = conn.getContentLength();
					is = conn.getInputStream();

					File ApkFile = new File(savefolder, UPDATE_SAVENAME);
					if (ApkFile.exists()) {
						ApkFile.delete();
					}
					fos = new FileOutputStream(ApkFile);
					int count = 0;
					byte buf[] = new byte[512];
					DecimalFormat df = new DecimalFormat("0.00");
					// Size text in megabytes with two decimals, for example 5,242,880 bytes gives
					// 5.00MB.
					apkFileSize = df.format(length / 1024f / 1024f) + "MB";
					notificationInit();
					do {
						int numread = is.read(buf);
						count += numread;
						tmpFileSize = df.format(count / 1024f / 1024f) + "MB";
						// Percent of bytes so far, for example 1,048,576 of 4,194,304 gives 25.
						progress = (int) (((float) count / length) * 100);
						// A message goes out after every 512-byte read; the handler keeps only
						// those whose percent changed.
						updateHandler.sendMessage(updateHandler
								.obtainMessage(UPDATE_DOWNLOADING));
						if (numread <= 0) {
							updateHandler
									.sendEmptyMessage(UPDATE_DOWNLOAD_COMPLETED);
							break;
						}
						fos.write(buf, 0, numread);
					} while (!canceled);
					if (canceled)
						updateHandler
								.sendEmptyMessage(UPDATE_DOWNLOAD_CANCELED);
					fos.close();
					is.close();
				} catch (MalformedURLException e) {
					e.printStackTrace();
					updateHandler.sendMessage(updateHandler.obtainMessage(
							UPDATE_DOWNLOAD_ERROR, e.getMessage()));
				} catch (IOException e) {
					e.printStackTrace();
					updateHandler.sendMessage(updateHandler.obtainMessage(
							UPDATE_DOWNLOAD_ERROR, e.getMessage()));
				} finally {
					try {
						if (fos != null)
							fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					try {
						if (is != null)
							is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}

	/**
	 * The handler invokes downloadProgressChanged and downloadError on its own thread.
	 */
	public interface UpdateCallback {
		/**
		 * 当软件下载进度改变时触发
		 * 
		 * @param progress
		 */

		void downloadProgressChanged(int progress, String current, String total);

		/**
		 * 当下载错误时触发
		 */
		void downloadError();
		
		/**
		 * 当下载取消时触发
		 * 
		 */
		void downCanceled();
	}

	/**
	 * Only sets the flag; unlike setCanceled it leaves notifications in place.
	 */
	public void cancelDownload() {
		canceled = true;
	}

	/**
	 * Built with the no-argument constructor, so it binds to the looper of the thread that
	 * constructs DownManager, and messages from the worker run there.
	 */
	Handler updateHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_DOWNLOADING: {
				// Forwards a percent only when it differs from the last one sent.
				if (progreNumber != progress) {
					progreNumber = progress;
					callback.downloadProgressChanged(progress, tmpFileSize,
							apkFileSize);
					notificationInit();
				} else {
					break;
				}
				// The notification bar is refreshed on even percents only, for example 24 and 26
				// but not 25.
				if (progress % 2 == 0) {
					builder.setProgress(100, progress, false);
					builder.setContentText("下载进度：" + progress + "%");
					mNotificationManager.notify(mNotif, builder.build());
				}
			}
				break;
			// Reports the error and turns the notification into a warning with no progress bar.
			case UPDATE_DOWNLOAD_ERROR: {
				callback.downloadError();
				builder.setProgress(0, 0, false);
				try {
					builder.setSmallIcon(android.R.drawable.stat_sys_warning);
				} catch (Exception e) {
					e.printStackTrace();
				}
				builder.setContentTitle("下载失败");
				mNotificationManager.notify(mNotif, builder.build());
			}
				break;

			case UPDATE_DOWNLOAD_COMPLETED: {
				// Runs 100 ms later on this handler, reports 100 %, and if the file exists titles
				// the notification with the archive's label and attaches a PendingIntent that
				// opens the installer.
				this.postDelayed(new Runnable() {

					@Override
					public void run() {
						callback.downloadProgressChanged(100, tmpFileSize,
								apkFileSize);
						builder.setProgress(0, 0, false);
						File apkfile = new File(savefolder, UPDATE_SAVENAME);
						if (apkfile.exists()) {
							PackageManager pm = mContext.getPackageManager();
							PackageInfo info = pm.getPackageArchiveInfo(
									apkfile.toString(),
									PackageManager.GET_ACTIVITIES);
							// Title used when the archive's package info cannot be read.
							String packageName = "下载完成";
							if (info != null) {
								packageName = info.applicationInfo.loadLabel(pm).toString();
							}
							try {
								builder.setSmallIcon(android.R.drawable.stat_sys_download_done);
							} catch (Exception e) {
								e.printStackTrace();
							}
							Intent i = new Intent(Intent.ACTION_VIEW);
							i.setDataAndType(
									Uri.parse("file://" + apkfile.toString()),
									"application/vnd.android.package-archive");
							PendingIntent pi = PendingIntent.getActivity(
									mContext, 0, i,
									PendingIntent.FLAG_UPDATE_CURRENT);
							builder.setContentIntent(pi);
							builder.setContentTitle(packageName);
							builder.setContentText("任务完成,点击安装");
							mNotificationManager
									.notify(mNotif, builder.build());
						}
					}
				}, 100);
			}
				break;
			}
		}

	};

	/**
	 * Only the first call creates the manager and builder and posts the initial notification;
	 * later calls from downloadPackage, the worker and the handler return at once.
	 */
	private void notificationInit() {
		if (mNotificationManager == null) {
			mNotificationManager = (NotificationManager) mContext
					.getSystemService(Context.NOTIFICATION_SERVICE);
			builder = new NotificationCompat.Builder(mContext);
			try {
				builder.setSmallIcon(android.R.drawable.stat_sys_download);
			} catch (Exception e) {
				e.printStackTrace();
			}
			builder.setContentTitle("正在下载");
			builder.setProgress(100, 0, false);
			mNotificationManager.notify(mNotif, builder.build());
		}
	}

}
