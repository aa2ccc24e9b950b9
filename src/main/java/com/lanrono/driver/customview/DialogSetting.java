/*
 * Settings dialog where a driver picks which orders to receive, an alert style and one row from a
 * fixed table of start/end pairs, and switches order listening on or off. The constructor works
 * out the first row and the sound choice. onCreate wires the views and checks the first buttons
 * while isFrist is true, so no announcement plays. The save button posts only the order type; on a
 * reply, success(JSONObject) stores the sound choice and passes the type and the chosen pair to
 * DriverType. The listening toggle uses updatedriverstate with its own observer.
 */
package com.lanrono.driver.customview;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lanrono.driver.activity.LoadingDialog;
import com.lanrono.driver.app.AppContext;
import com.lanrono.driver.app.UIHelper;
import com.lanrono.driver.bean.ReturnMode;
import com.lanrono.driver.connect.DriverConnect;
import com.lanrono.driver.connect.MyData;
import com.lanrono.driver.connect.SocketOrderList;
import com.lanrono.driver.mode.DriverInitMode;
import com.lanrono.driver.net.NetManager;
import com.lanrono.driver.util.ParamRequest;
import com.lanrono.driver.util.PreferencesUtils;
import com.lanrono.driver.view.DriverInitView;
import com.lanrono.driver.view.DriverType;
import com.example.lanrono_driver.R;

import java.io.IOException;

import org.json.JSONObject;

public class DialogSetting extends Dialog implements View.OnClickListener,
		NetManager.JSONObserver {

	private Context mContext;
	private LinearLayout mDialogSettingLayout;
	private RadioGroup mSettingRg;
	private RadioGroup mSettingVoiceRg;
	/**
	 * Indexed by mStateType - 1 and mSettingSoundType - 1, so values 1, 2 and 3 map to positions
	 * 0, 1 and 2.
	 */
	private RadioButton mSettingState[] = new RadioButton[3];
	private RadioButton mSettingSound[] = new RadioButton[3];
	/**
	 * Five checkboxes that act as one single-choice group; the checked index is kept in mStatetime
	 * and selects a row of mSettingHour.
	 */
	private CheckBox mSettingStateTime[] = new CheckBox[5];
	private Button mSettingSaveBtn;
	private int mStateType = 3;
	private int mSettingSoundType = 1;
	private int mStatetime = 0;
	/**
	 * One start/end pair per checkbox; the constructor matches the incoming startime and endtime
	 * against these rows, and success(JSONObject) passes the chosen row to DriverType.
	 */
	private int mSettingHour[][] = { { 0, 2359 }, { 700, 1900 },
			{ 700, 900 }, { 1901, 659 }, { 1600, 1900 } };
	private int starttime = 0;
	private int endtime = 24;
	private DriverInitMode mDriverInitMode;
	private TextView btnview;
	private DriverInitView mDriverInitView;
	private LoadingDialog mLoadingDialog;
	private DriverType mDriverType;
	private int statue;
	/**
	 * True from the constructor until the end of onCreate's setup, so checking the saved order
	 * type in code does not call voicespaly.
	 */
	private boolean isFrist = false;

	public DialogSetting(DriverInitView mDriverInitView, Context context,
			int messageType, int startime, int endtime, DriverType driverType,
			int statue) {
		super(context, R.style.MyDialog);
		isFrist = true;
		this.mDriverInitView = mDriverInitView;
		this.mContext = context;
		this.statue = statue;
		mLoadingDialog = new LoadingDialog(mContext);
		mLoadingDialog.setText("正在保存设置");
		this.mDriverType = driverType;
		this.mStateType = messageType;
		this.starttime = startime;
		this.endtime = endtime;
		mDriverInitMode = new DriverInitMode(mContext);
		// The stored sound choice, or 1 when nothing was saved; success(JSONObject) writes it back
		// under the same key.
		mSettingSoundType = PreferencesUtils.getIntPreference(mContext,
				"issound", 1);
		// If no row matches both values, mStatetime keeps its default 0 and the first checkbox is
		// shown; the rows are distinct, so at most one can match.
		for (int i = 0; i < 5; i++) {
			if (startime == mSettingHour[i][0]
					&& this.endtime == mSettingHour[i][1]) {
				mStatetime = i;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_setting);
		btnview = (TextView) findViewById(R.id.dialog_btn_view);
		ToggleButton toggleButton = (ToggleButton) findViewById(R.id.dialog_btn);
		mDialogSettingLayout = (LinearLayout) findViewById(R.id.dialog_setting_layout);
		mSettingRg = (RadioGroup) findViewById(R.id.dialog_setting_rg);
		mSettingVoiceRg = (RadioGroup) findViewById(R.id.dialog_setting_voice_rg);
		mSettingState[0] = (RadioButton) findViewById(R.id.dialog_setting_all_rb);
		mSettingState[1] = (RadioButton) findViewById(R.id.dialog_setting_real_rb);
		mSettingState[2] = (RadioButton) findViewById(R.id.dialog_setting_appointment_rb);
		mSettingSound[0] = (RadioButton) findViewById(R.id.dialog_setting_sound_rb);
		mSettingSound[1] = (RadioButton) findViewById(R.id.dialog_setting_shake_rb);
		mSettingSound[2] = (RadioButton) findViewById(R.id.dialog_setting_none_rb);
		mSettingStateTime[0] = (CheckBox) findViewById(R.id.dialog_setting_check_0);
		mSettingStateTime[1] = (CheckBox) findViewById(R.id.dialog_setting_check_1);
		mSettingStateTime[2] = (CheckBox) findViewById(R.id.dialog_setting_check_2);
		mSettingStateTime[3] = (CheckBox) findViewById(R.id.dialog_setting_check_3);
		mSettingStateTime[4] = (CheckBox) findViewById(R.id.dialog_setting_check_4);
		mSettingSaveBtn = (Button) findViewById(R.id.dialog_setting_sure_btn);

		// Status 1 shows listening as on and any other value shows it as off. This runs before the
		// toggle listener is attached, so it sends no request.
		if (statue == 1) {
			btnview.setText("听单已开");
			toggleButton.setChecked(true);
		} else {
			btnview.setText("听单已关");
			toggleButton.setChecked(false);
		}

		LinearLayout.LayoutParams mLayout = (LinearLayout.LayoutParams) mDialogSettingLayout
				.getLayoutParams();
		// The width is 86% of UIHelper.kuandu, capped at dip2px(400), and replaces the layout
		// width only when above 400; e.g. 860 under the cap becomes the width, while 350 leaves
		// the layout's own width.
		float mWidth = (float) (UIHelper.kuandu(mContext) * 0.86);
		if (mWidth > UIHelper.dip2px(mContext, 400)) {
			mWidth = UIHelper.dip2px(mContext, 400);
		}
		if (mWidth > 400) {
			mLayout.width = (int) mWidth;
		}
		mDialogSettingLayout.setLayoutParams(mLayout);
		mSettingRg
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					public void onCheckedChanged(RadioGroup group, int checkedId) {

						switch (checkedId) {
						case R.id.dialog_setting_all_rb:
							mStateType = 1;
							break;
						case R.id.dialog_setting_real_rb:
							mStateType = 2;
							break;
						case R.id.dialog_setting_appointment_rb:
							mStateType = 3;
							break;
						}
						// Skipped while onCreate checks the first button, so only a change made by
						// the user plays the matching announcement.
						if (!isFrist) {
							voicespaly(mStateType);
						}
					}
				});
		// The sound choice is kept only in the field here; it reaches preferences only in
		// success(JSONObject).
		mSettingVoiceRg
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.dialog_setting_sound_rb:
							mSettingSoundType = 1;
							break;
						case R.id.dialog_setting_shake_rb:
							mSettingSoundType = 2;
							break;
						case R.id.dialog_setting_none_rb:
							mSettingSoundType = 3;
							break;
						}
					}
				});
		for (CheckBox radioButton : mSettingStateTime) {
			radioButton.setOnClickListener(this);

		}
		// An mStateType or mSettingSoundType outside 1 to 3 throws an index exception, which is
		// caught and leaves that group unchecked.
		try {
			mSettingState[mStateType - 1].setChecked(true);
			mSettingSound[mSettingSoundType - 1].setChecked(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Clear all first so that exactly one row checkbox ends up checked.
		for (CheckBox radioButton : mSettingStateTime) {
			radioButton.setChecked(false);
		}
		try {
			mSettingStateTime[mStatetime].setChecked(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		mSettingSaveBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only mStateType goes to the server; the sound and row choices are applied
				// locally in success(JSONObject) once the reply arrives.
				ParamRequest param = new ParamRequest();
				String data = DriverConnect.setdriverreceivemessagetype_v3(
						AppContext.getUserKey(), AppContext.getUserid(),
						mStateType);
				param.inithttppost(mContext, "setdriverreceivemessagetype_v4",
						data, DialogSetting.this);
			}
		});
		// From here on, changes in the order-type group play their announcement.
		isFrist = false;

		// Attached after the first setChecked, so opening the dialog posts no state update; each
		// later change sets status to 1 for on or 2 for off and sends it at once.
		toggleButton
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							statue = 1;
							btnview.setText("听单已开");
						} else {
							statue = 2;
							btnview.setText("听单已关");
						}

						updatedriverstate(statue);
					}

				});
	}

	@Override
	public void onClick(View v) {

		for (CheckBox radioButton : mSettingStateTime) {
			radioButton.setChecked(false);
		}
		((CheckBox) v).setChecked(true);
		switch (v.getId()) {
		case R.id.dialog_setting_check_0:
			mStatetime = 0;
			break;
		case R.id.dialog_setting_check_1:
			mStatetime = 1;
			break;
		case R.id.dialog_setting_check_2:
			mStatetime = 2;
			break;
		case R.id.dialog_setting_check_3:
			mStatetime = 3;
			break;
		case R.id.dialog_setting_check_4:
			mStatetime = 4;
			break;
		}
	}

	private void saveSoundCofig(int soundtype) {
		PreferencesUtils.setIntPreference(mContext, "issound", soundtype);
	}

	/**
	 * Plays the announcement for order type 1, 2 or 3 from a raw resource; the completion listener
	 * releases the player after playback.
	 */
	private void voicespaly(int type) {

		MediaPlayer player = null;
		try {
			player = new MediaPlayer();
			if (player != null) {
				player.release();
			}
			switch (type) {
			case 1:
				player = MediaPlayer.create(mContext, R.raw.all);
				break;
			case 2:
				player = MediaPlayer.create(mContext, R.raw.shishi);
				break;
			case 3:
				player = MediaPlayer.create(mContext, R.raw.yuyue);
				break;

			}

			if (player != null) {
				player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						mp.release();
					}
				});
				try {
					player.prepare();
				} catch (IllegalStateException | IOException e) {

				}
			}

			try {
				player.start();

			} catch (IllegalStateException e) {

				e.printStackTrace();
			}

		} catch (IllegalStateException e) {
			e.printStackTrace();
		}

		// 播放铃声
	}

	/**
	 * Runs when the save request replies: it stores the sound choice, closes this dialog, passes
	 * the type and the chosen row to DriverType, then parses the reply. So the local settings are
	 * applied even when the server reports no success, and in that case the server's message is
	 * shown as a toast.
	 */
	@Override
	public void success(JSONObject object) {

		try {
			saveSoundCofig(mSettingSoundType);
			dismiss();
			// e.g. with mStatetime 1 this passes 700 and 1900.
			mDriverType.setSettingCofig(mStateType,
					mSettingHour[mStatetime][0], mSettingHour[mStatetime][1]);
			ReturnMode mReturnMode = MyData.getPerson(object.toString(),
					ReturnMode.class);
			try {
				if (mLoadingDialog != null) {
					if (mLoadingDialog.isShowing()) {
						mLoadingDialog.dismiss();
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			if (!mReturnMode.getSuccess()) {
				AppContext.Toast(mContext, mReturnMode.getMsg());// 返回消息
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Hides the loading dialog and shows the error text; the choices made in the dialog are not
	 * stored.
	 */
	@Override
	public void failure(String error) {
		try {
			if (mLoadingDialog != null) {
				if (mLoadingDialog.isShowing()) {
					mLoadingDialog.dismiss();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		AppContext.Toast(mContext, error);

	}

	@Override
	public void success(String content) {
		try {
			if (mLoadingDialog != null) {
				if (mLoadingDialog.isShowing()) {
					mLoadingDialog.dismiss();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Shows the loading dialog that the success and failure callbacks hide.
	 */
	@Override
	public void onstart() {

		mLoadingDialog.show();
	}

	/**
	 * Posts the new listening status (1 on, 2 off) with its own observer, so it neither shows the
	 * loading dialog nor stores settings; failure replies are ignored.
	 */
	public void updatedriverstate(int userState) {
		final int muserState = userState;
		NetManager.JSONObserver updatedriverstate = new NetManager.JSONObserver() {

			@Override
			public void success(JSONObject object) {
				final ReturnMode Model = MyData.getPerson(
						object.toString(), ReturnMode.class);
				// Only a successful reply restarts the socket order list, updates the state on
				// mDriverInitView, and plays wav 3 when switching off or 6 when switching on.
				if (Model.getSuccess()) {
					SocketOrderList.getmSocketOrderList().start();
					mDriverInitView.setState(muserState, "");
					if (muserState == 2) {
						UIHelper.playWav(AppContext.mConext, 3);
					} else
						UIHelper.playWav(AppContext.mConext, 6);
				}
		
			}

			@Override
			public void onstart() {
			}

			@Override
			public void failure(String error) {
			}

			@Override
			public void success(String content) {
			}

		};
		ParamRequest param = new ParamRequest();
		String data = DriverConnect.getupdatedriverstate(
				AppContext.getUserKey(), AppContext.getUserid(),
				userState);
		param.inithttppost(AppContext.mConext, "updatedriverstate",
				data, updatedriverstate);
	}
}
