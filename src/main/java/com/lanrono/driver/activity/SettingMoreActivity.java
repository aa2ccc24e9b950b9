/*
 * Builds the driver's settings screen. It shows the installed version name and routes a tap on
 * each row to a help, agreement, rules or feedback screen, to a share dialog fetched from the
 * server, to a manual update check, or to logout. onCreate sets mContext before init wires the
 * rows, so every click handler and network callback uses this activity as its context. Logout
 * removes the push alias, closes all activities and the shared socket, clears the saved user key,
 * stops two background services and then opens the welcome page.
 */
package com.lanrono.driver.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrono.driver.app.AppCofig;
import com.lanrono.driver.adapter.CustomDialog;
import com.lanrono.driver.adapter.PopularizeShareWeiXin;
import com.lanrono.driver.app.AppContext;
import com.lanrono.driver.app.AppManager;
import com.lanrono.driver.bean.ReturnMode;
import com.lanrono.driver.connect.DriverConnect;
import com.lanrono.driver.connect.MyData;
import com.lanrono.driver.net.NetManager;
import com.lanrono.driver.server.MessageService;
import com.lanrono.driver.server.PinCheService;
import com.lanrono.driver.util.ParamRequest;
import com.lanrono.driver.util.PreferencesUtils;
import com.example.lanrono_driver.R;
import com.igexin.sdk.PushManager;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import org.json.JSONObject;

/**
 * 设置页面
 * 
 */
public class SettingMoreActivity extends BaseActivity implements View.OnClickListener {
	/** 使用说明 */
	private RelativeLayout shuoming;
	private RelativeLayout aboutUs;
	private RelativeLayout idea;
	private RelativeLayout userAgreement;
	private RelativeLayout versionCheck;
	private RelativeLayout chengfa;
	private RelativeLayout mShare;
	private Button exit;
	private TextView versionPs;
	/**
	 * Set to this activity in onCreate before init runs; the dialogs, toasts and intents below all
	 * rely on it.
	 */
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more);
		setPageName("More");
		mContext = this;
		init();
	}

	private void init() {
		shuoming = (RelativeLayout) findViewById(R.id.shuoming);
		aboutUs = (RelativeLayout) findViewById(R.id.about_us);
		idea = (RelativeLayout) findViewById(R.id.idea);
		userAgreement = (RelativeLayout) findViewById(R.id.user_agreement);
		versionCheck = (RelativeLayout) findViewById(R.id.version_check);
		chengfa = (RelativeLayout) findViewById(R.id.chengfa);
		mShare = (RelativeLayout) findViewById(R.id.user_share);
		exit = (Button) findViewById(R.id.exit);
		versionPs = (TextView) findViewById(R.id.version_ps);

		// If the package lookup fails, the version label keeps its layout text and the error is
		// only printed.
		try {
			PackageManager packageManager = this.getPackageManager();
			String version;
			version = packageManager.getPackageInfo(this.getPackageName(), 0).versionName;
			versionPs.setText("版本" + version);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// Every row shares this activity as its listener, so onClick must dispatch on the view id.
		exit.setOnClickListener(this);
		mShare.setOnClickListener(this);
		aboutUs.setOnClickListener(this);
		idea.setOnClickListener(this);
		shuoming.setOnClickListener(this);
		userAgreement.setOnClickListener(this);
		chengfa.setOnClickListener(this);
		versionCheck.setOnClickListener(this);
		findViewById(R.id.assurance).setOnClickListener(this);
		findViewById(R.id.more_rule).setOnClickListener(this);
		findViewById(R.id.more_pinche).setOnClickListener(this);
	}

	/**
	 * Left empty; this screen builds its views from onCreate through init.
	 */
	public void initContentView() {
	}

	public void initView() {
	}

	public void initPresenter() {

	}

	@Override
	public void onClick(View v) {
		// Every branch, including share, update check and exit, is followed by the slide-right
		// transition at the end of this method.
		switch (v.getId()) {
		case R.id.user_agreement:// 用户协议
			Intent useragree = new Intent();
			useragree.setClass(getApplicationContext(), UserAgreement.class);
			startActivity(useragree);
			break;
		case R.id.chengfa:
			Intent chengfa = new Intent();
			chengfa.setClass(getApplicationContext(), ChengFa.class);
			startActivity(chengfa);
			break;
		case R.id.assurance:
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), Assurance.class);
			startActivity(intent);
			break;
		case R.id.shuoming:
			// The usage page opens in the shared web view, at the configured HTTP base address
			// plus a fixed template path.
			Intent intents = new Intent(mContext, BaseWebViewActivity.class);
			intents.putExtra("url", AppCofig.getURL_HTTP() + "/app/page/template/superride.aspx?app=1");
			startActivity(intents);
			break;
		case R.id.about_us:// 关于我们
			Intent aboutUs = new Intent();
			aboutUs.setClass(mContext, AboutActivity.class);
			startActivity(aboutUs);
			break;
		case R.id.idea:// 反馈意见
			Intent subIdea = new Intent();
			subIdea.setClass(getApplicationContext(), Idea.class);
			startActivity(subIdea);
			break;
		case R.id.more_rule:// 规则说明
			startActivity(new Intent(mContext, DriverInfoRuleItem.class));
			break;
		case R.id.more_pinche:// 拼车说明（地址由服务器给出）
			startActivity(new Intent(mContext, CarWebView.class));
			break;
		case R.id.user_share:// 推荐给好友
			share();
			break;
		case R.id.version_check:
			// The progress dialog is closed by the listener below for any status, before that
			// status is handled.
			showDialog(mContext, "正在检查更新...");
			// The listener is registered before forceUpdate so this check's result reaches it.
			// Status 0 opens the update dialog with the response, and 1 to 3 each show a toast.
			// Any other value only closes the progress dialog.
			UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
				@Override
				public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
					cancelDialog();
					switch (updateStatus) {
					case 0:
						UmengUpdateAgent.showUpdateDialog(mContext, updateInfo);
						break;
					case 1:
						AppContext.Toast(mContext, "你当前安装的是最新版本");
						break;
					case 2:
						AppContext.Toast(mContext, "没有更新");
						break;
					case 3:
						AppContext.Toast(mContext, "请求超时");
						break;
					}
				}
			});
			UmengUpdateAgent.forceUpdate(mContext);
			// Delta updates are turned off after the forced check has been started.
			UmengUpdateAgent.setDeltaUpdate(false);
			break;
		case R.id.exit:// 退出
			exit();
			break;
		}
		
		// 实现切换动画
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	/** 向服务器取推广的分享内容，再打开微信分享框 */
	private void share() {
		// Credentials come from preferences: a null key and user id 0 are passed when nothing is
		// stored, with 1 as the last argument.
		String data = DriverConnect.getShare(PreferencesUtils.getStringPreference(getApplicationContext(), "mUserKey", null),
				PreferencesUtils.getIntPreference(getApplicationContext(), "mUserId", 0), 1);
		new ParamRequest().inithttppost(mContext, "getshare", data, new NetManager.JSONObserver() {
			@Override
			public void success(JSONObject object) {
				// The success flag and message come from the parsed ReturnMode, while the share
				// fields come from the raw Data object. The dialog opens only when the flag is
				// true and Data is present; otherwise the server message is shown as a toast.
				ReturnMode mode = MyData.getPerson(object.toString(), ReturnMode.class);
				JSONObject share = object.optJSONObject("Data");
				if (mode.getSuccess() && share != null) {
					new PopularizeShareWeiXin(mContext, share.optString("URL"), R.style.mmdialog,
							share.optString("Title"), share.optString("Description")).show();
				} else {
					AppContext.Toast(mContext, mode.getMsg());
				}
			}

			@Override
			public void onstart() {
			}

			@Override
			public void success(String content) {
			}

			// A network failure shows the error text; onstart and the string success callback do
			// nothing.
			@Override
			public void failure(String error) {
				AppContext.Toast(mContext, error);
			}
		});
	}

	/**
	 * Asks for confirmation first; the cancel button only dismisses the dialog.
	 */
	private void exit() {
		CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
		builder.setMessage("确定要退出？");
		builder.setTitle("提醒！");
		builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				// The cleanup steps run in order. If one of them throws, the later ones are
				// skipped, but the welcome page still opens because it is started outside the try.
				try {
					dialog.cancel();
					// The alias is the stored user id as text, e.g. id 42 unbinds alias "42". It
					// is read before the user key is cleared further down.
					PushManager.getInstance().unBindAlias(mContext,
							PreferencesUtils.getIntPreference(getApplicationContext(), "mUserId", 0) + "", true);
					AppManager.getAppManager().finishAllActivity();
					// The shared socket is closed and set to null so later code sees no open
					// connection.
					if (AppContext.mySocket != null) {
						AppContext.mySocket.close();
						AppContext.mySocket = null;
					}
					// The saved user key is overwritten with an empty string.
					PreferencesUtils.setStringPreferences(mContext, "mUserKey", "");
					stopService(new Intent(mContext, PinCheService.class));
					stopService(new Intent(mContext, MessageService.class));
				} catch (Exception e) {
					e.printStackTrace();
				}
				Intent exitIntent = new Intent(mContext, WelcomePage.class);
				startActivity(exitIntent);

			}
		});
		builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.create().show();
	}
}
