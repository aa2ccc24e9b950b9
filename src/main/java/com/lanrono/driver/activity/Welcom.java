/*
 * Splash screen that prepares local data in the background and, after a fixed two-second delay,
 * routes to the home screen when a user key is saved or to the guide screen otherwise. The saved
 * key is read once in onCreate and captured by the Handler. The worker thread clears compressed
 * upload images, writes cities.db and calls the AppCofig address getters. The delayed message does
 * not wait for that thread.
 */
package com.lanrono.driver.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.lanrono.driver.app.AppCofig;
import com.lanrono.driver.app.UIHelper;
import com.lanrono.driver.customview.SelectPictureDialog;
import com.lanrono.driver.db.SQLiteHelper;
import com.lanrono.driver.util.PreferencesUtils;
import com.example.lanrono_driver.R;

import java.io.File;

import q.mlb.bff;

/**
 * 欢迎界面
 */
public class Welcom extends BaseActivity {
	private Context context;
	private Handler handler;
	private boolean isFrist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		setPageName("Welcom");
		context = this;
		// The empty default means no saved login; that case routes to WelcomePage.
		final String key = PreferencesUtils.getStringPreference(context,
				"mUserKey", "");

		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Intent intent = new Intent();
				finish();
				isFrist = PreferencesUtils.getBooleanPreference(
						getApplicationContext(), "isFirstRun", true);
				// 已保存用户Key则跳转到主界面，否则跳转到引导界面

				if (key != null && !key.equals("")) {
					intent.setClass(context, HomePageOne.class);
				} else {
					intent.setClass(context, WelcomePage.class);
				}
				startActivity(intent);
				finish();
			}
		};

		// 后台线程执行初始化工作
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				try {

					//清理上传压缩后的所有图片
					UIHelper.deletUpImagePath(new File(SelectPictureDialog.FILE_SAVEPATH));
					
                    //初始化城市数据库
					String tabName = "cities.db";
					SQLiteHelper dbHeper = new SQLiteHelper(context, tabName,
							null, 1);
					dbHeper.writeDb("cities.db");
                    dbHeper.close();
					
					//初始化连接地址配置
					AppCofig.getSOCKET();
					AppCofig.getSOCKETCOM();
					AppCofig.getURL_HTTP();
					AppCofig.getUrlHead();
					
				} catch (Exception e) {
					// A failure in any of these steps is only printed; the splash still navigates
					// when the delay ends.
					e.printStackTrace();
				}
			}
		});
		thread.start();
		handler.sendMessageDelayed(Message.obtain(), 2000);
		bff.a(this);
	}

	@Override
	protected void onDestroy() {
		// Dropping the pending delayed message stops a destroyed splash from launching the next
		// screen.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}


	@Override
	public void initContentView() {

	}

	@Override
	public void initView() {


	}

	@Override
	public void initPresenter() {

	}



}
