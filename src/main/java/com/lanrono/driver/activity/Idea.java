/*
 * Sends user feedback. submit checks that the text is not empty and then posts it as a
 * "suggestion" with type 1, together with the stored user key and id. A progress dialog created in
 * the observer's onstart is cancelled on either outcome. The screen closes when the server reports
 * success, and otherwise shows the server's message or the error.
 */
package com.lanrono.driver.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lanrono.driver.bean.ReturnMode;
import com.lanrono.driver.connect.DriverConnect;
import com.lanrono.driver.connect.MyData;
import com.lanrono.driver.net.NetManager;
import com.lanrono.driver.util.ParamRequest;
import com.lanrono.driver.util.PreferencesUtils;
import com.lanrono.driver.util.toast;
import com.example.lanrono_driver.R;

import org.json.JSONObject;

/**
 * 意见反馈
 */
public class Idea extends BaseActivity {
	private EditText ideaContent;
	private Button submit;
	/**
	 * A new observer is made for each submit, and its onstart creates a fresh progress dialog each
	 * time.
	 */
	private NetManager.JSONObserver ideaJs;
	private Context context;
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.idea);
		context = this;
		submit = (Button) findViewById(R.id.submit);
		ideaContent = (EditText) findViewById(R.id.idea_content);
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	private void submit() {
		String idea = ideaContent.getText().toString();
		if (idea == null || idea.equals("")) {
			toast.toastShort(context, "建议内容不能为空");
			return;
		}
		ideaJs = new NetManager.JSONObserver() {

			@Override
			public void success(String content) {

			}

			@Override
			public void success(JSONObject object) {
				// The dialog only exists once onstart has run, so it is checked before cancelling.
				if (dialog != null && dialog.isShowing()) {
					dialog.cancel();
				}
				ReturnMode model = MyData.getPerson(object.toString(), ReturnMode.class);
				if (model.getSuccess()) {
					finish();
				} else {
					toast.toastLong(getApplicationContext(), model.getMsg());

				}
			}

			@Override
			public void onstart() {
				dialog = new ProgressDialog(context);
				dialog.show();

			}

			@Override
			public void failure(String error) {
				if (dialog != null && dialog.isShowing()) {
					dialog.cancel();
				}
				toast.toastLong(context, error);
			}
		};
		ParamRequest param = new ParamRequest();
		String data = DriverConnect.getsuggestion(
				PreferencesUtils.getStringPreference(getApplicationContext(), "mUserKey", null),
				PreferencesUtils.getIntPreference(getApplicationContext(), "mUserId", 0), 1, idea);
		param.inithttppost(context, "suggestion", data, ideaJs);
	}

	/**
	 * The layout is set in onCreate, so these hooks stay empty.
	 */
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
