/*
 * Becomes the process-wide default handler for uncaught exceptions once init runs. It logs each
 * crash with thread, package and device details, then forwards the crash to the handler that was
 * in place before.
 */
package com.lanrono.driver.app;

import android.content.Context;
import android.os.Build;
import android.util.Log;

/**
 * 未捕获异常处理：把异常和设备信息写进日志，再交给系统默认的处理器（应用照常结束）。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static final String TAG = "CrashHandler";
	private static CrashHandler instance;

	private Context mContext;
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private CrashHandler() {
	}

	public static synchronized CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	public void init(Context context) {
		mContext = context;
		// The earlier handler is saved before being replaced, so the usual crash handling still
		// follows. init must run before any crash, because uncaughtException reads mContext.
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e(TAG, "uncaught exception in thread " + thread.getName() + ", app "
				+ mContext.getPackageName() + ", device " + Build.MANUFACTURER
				+ " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE, ex);
		// When there was no earlier handler, the crash is only logged.
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
