/*
 * Lets a driver type an invitation code and activate it with the server, then opens whichever
 * screen the reply's state calls for. The OK button is enabled only while the field has text.
 * Clicking it shows a progress dialog and posts activationinvitation with the saved user key and
 * id plus the code. The reply's Data.state picks the next screen, and state 10 sends a second
 * post, getdriverenterpriseauditing, whose EnterpriseState picks an audit screen. After a
 * successful reply the activity finishes; after an unsuccessful one it toasts the server's message
 * and stays open.
 */
package com.lanrono.driver.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.lanrono.driver.bean.ReturnMode;
import com.lanrono.driver.connect.DriverConnect;
import com.lanrono.driver.connect.MyData;
import com.lanrono.driver.net.NetManager;
import com.lanrono.driver.util.ParamRequest;
import com.lanrono.driver.util.PreferencesUtils;
import com.lanrono.driver.util.toast;
import com.example.lanrono_driver.R;

import org.json.JSONException;
import org.json.JSONObject;

public class InvitationCode extends BaseActivity implements View.OnClickListener {
	/**
	 * Set by the text watcher below: disabled with a gray background while the field is empty, and
	 * enabled with the red drawable otherwise.
	 */
	private Button ok;
	private EditText edit;

	@Override
	public void initContentView() {
		setContentView(R.layout.invitationcode);
	}

	@Override
	public void initView() {
		ok = (Button) findViewById(R.id.invitationcode_ok);
		edit = (EditText) findViewById(R.id.invitationcode_edit);
		RelativeLayout back = (RelativeLayout) findViewById(R.id.invitationcode_back);

		back.setOnClickListener(this);
		ok.setOnClickListener(this);
		// Runs on every edit, so deleting the last character of "A1" disables the button again at
		// once.
		edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.toString() == null || "".equals(s.toString())) {
					ok.setEnabled(false);
					ok.setBackgroundResource(R.color.gray);
				} else {
					ok.setEnabled(true);
					ok.setBackgroundResource(R.drawable.red_button);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	public void initPresenter() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.invitationcode_back:
			finish();
			break;

		case R.id.invitationcode_ok:
			// 激活邀请码
			showDialog(mContext, "正在激活...");
			ParamRequest param = new ParamRequest();
			// The body combines the stored mUserKey (null when never saved) and mUserId (0 when
			// never saved) with the code exactly as typed, without trimming.
			String data = DriverConnect.Activeuser(PreferencesUtils
					.getStringPreference(mContext, "mUserKey", null),
					PreferencesUtils.getIntPreference(getApplicationContext(), "mUserId",0),
					edit.getText().toString()
					);
			param.inithttppost(mContext,"activationinvitation", data, new NetManager.JSONObserver() {
						
						@Override
						public void success(String content) {
							
						}

						@Override
						public void success(JSONObject object) {
		                    // Closed first so the dialog goes away whichever branch follows,
		                    // including the unsuccessful one that returns early.
		                    cancelDialog();

		                    ReturnMode Model = MyData
		                            .getPerson(object.toString(), ReturnMode.class);
		                    // Only a reply whose success flag is set is routed. Otherwise the
		                    // server's message is shown below and the screen stays open for
		                    // another try.
		                    if (Model.getSuccess()) {
		                        try {
		                            JSONObject jobj = object.getJSONObject("Data");
		                            String states = jobj.getString("state");
		                            // state arrives as a string and is converted here. A
		                            // non-numeric value throws NumberFormatException, which the
		                            // JSONException handler below does not catch.
		                            int statue = Integer.parseInt(states);
		                            // State to screen: 1 and any unlisted value open
		                            // CarPoolingLoading; 2 and 8 open WaitingPay; 3 opens
		                            // OrderSuccess; 4 to 7 show a toast and open
		                            // UserCenterWorkLineActivity with bs 2; 9 opens
		                            // UserAuthentication with bs 1; 10 runs a further server
		                            // check; 11 opens a fresh InvitationCode; 12 opens
		                            // RegisterCarInfo.
		                            if (statue == 1) {
		                                Intent intent2 = new Intent(mContext, CarPoolingLoading.class);
		                                startActivity(intent2);
		                            } else if (statue == 2) {
		                                startActivity(new Intent(mContext,
		                                        WaitingPay.class));
		                            } else if (statue == 3) {
		                                startActivity(new Intent(mContext,
		                                        OrderSuccess.class));
		                            } else if (statue == 4) {
		                                // States 4 to 7 differ only in the toast text: work-bound
		                                // route not added, home-bound route not added, work-bound
		                                // route locked, home-bound route locked. Each then opens
		                                // the same route screen with bs 2.
		                                toast.toastLong(mContext,"上班路线未添加");

		                                Intent intent2 = new Intent(mContext, UserCenterWorkLineActivity.class);
		                                intent2.putExtra("bs", 2);
		                                startActivity(intent2);
		                            } else if (statue == 5) {
		                                toast.toastLong(mContext,"下班路线未添加");

		                                Intent intent2 = new Intent(mContext, UserCenterWorkLineActivity.class);
		                                intent2.putExtra("bs", 2);
		                                startActivity(intent2);
		                            } else if (statue == 6) {
		                                toast.toastLong(mContext,"上班路线锁定");
		                                Intent intent2 = new Intent(mContext, UserCenterWorkLineActivity.class);
		                                intent2.putExtra("bs", 2);
		                                startActivity(intent2);
		                            } else if (statue == 7) {
		                                toast.toastLong(mContext,"下班路线锁定");
		                                Intent intent2 = new Intent(mContext, UserCenterWorkLineActivity.class);
		                                intent2.putExtra("bs", 2);
		                                startActivity(intent2);
		                            } else if (statue == 8) {
		                                startActivity(new Intent(mContext,
		                                        WaitingPay.class));
		                            } else if (statue == 9) {
		                                Intent intent2 = new Intent(mContext,
		                                        UserAuthentication.class);
		                                intent2.putExtra("bs", 1);
		                                startActivity(intent2);
		                            } else if (statue == 10) {

		                                // State 10 asks the server for the driver's enterprise
		                                // audit record, with a body built by
		                                // DriverConnect.getroute from the same stored key and id.
		                                ParamRequest param = new ParamRequest();
		                                String data = DriverConnect.getroute(
		                                        PreferencesUtils.getStringPreference(
		                                                getApplicationContext(), "mUserKey", null),
		                                        PreferencesUtils.getIntPreference(
		                                                getApplicationContext(), "mUserId", 0));
		                                param.inithttppost(mContext,
		                                        "getdriverenterpriseauditing", data,
		                                        new NetManager.JSONObserver() {
		                                            @Override
		                                            public void success(String content) {

		                                            }

		                                            @Override
		                                            public void success(JSONObject object) {
		                                                // There is no dialog handling here, because the
		                                                // outer callback closed the progress dialog before
		                                                // this request was sent.
		                                                ReturnMode Model = MyData
		                                                        .getPerson(object.toString(),
		                                                                ReturnMode.class);
		                                                boolean booleanValue = Model.getSuccess();
		                                                try {
		                                                    if (booleanValue) {
		                                                        // Every field is read with a throwing getter, so a
		                                                        // reply missing any one of them lands in the catch
		                                                        // below and opens no screen.
		                                                        JSONObject optJSONObject = object
		                                                                .getJSONObject("Data");
		                                                        int state1 = optJSONObject
		                                                                .getInt("EnterpriseState");
		                                                        String Remarks = optJSONObject
		                                                                .getString("Remarks");
		                                                        String name = optJSONObject
		                                                                .getString("EnterpriseName");
		                                                        String email = optJSONObject
		                                                                .getString("EnterpriseEmail");
		                                                        String image = optJSONObject
		                                                                .getString("EnterpriseImg");
		                                                        int id = optJSONObject.getInt("ID");
		                                                        // 按企业审核状态跳转
		                                                        if ("".equals(name)) {
		                                                            Intent intents = new Intent(
		                                                                    mContext,
		                                                                    WaitingAudit1.class);
		                                                            intents.putExtra("bs", 5);
		                                                            startActivity(intents);
		                                                        } else if (state1 == 1) {
		                                                            Intent intents = new Intent(
		                                                                    mContext,
		                                                                    WaitingAudit.class);
		                                                            intents.putExtra("id", id);
		                                                            intents.putExtra("email", email);
		                                                            intents.putExtra("name", name);
		                                                            intents.putExtra("image", image);
		                                                            startActivity(intents);
		                                                        } else if (state1 == 2) {
		                                                            Intent intents = new Intent(mContext, WaitingAudit1.class);
		                                                            intents.putExtra("bs", 1);
		                                                            intents.putExtra("id", id);
		                                                            intents.putExtra("email", email);
		                                                            intents.putExtra("name", name);
		                                                            intents.putExtra("image", image);
		                                                            startActivity(intents);
		                                                        } else if (state1 == 3) {
		                                                            Intent intent1 = new Intent(mContext, WaitingAudit1.class);
		                                                            intent1.putExtra("bs", 1);
		                                                            intent1.putExtra("id", id);
		                                                            intent1.putExtra("email", email);
		                                                            intent1.putExtra("name", name);
		                                                            intent1.putExtra("reason", Remarks);
		                                                            intent1.putExtra("image", image);
		                                                            startActivity(intent1);
		                                                        } else if (state1 == 4) {
		                                                            Intent intent2 = new Intent(mContext, CarPoolingLoading.class);
		                                                            startActivity(intent2);
		                                                        } else if (state1 == 5) {
		                                                            Intent intents = new Intent(mContext,
		                                                                    WaitingAudit1.class);
		                                                            intents.putExtra("bs", 2);
		                                                            intents.putExtra("id", id);
		                                                            intents.putExtra("email", email);
		                                                            intents.putExtra("name", name);
		                                                            intents.putExtra("image", image);
		                                                            intents.putExtra("reason", Remarks);
		                                                            startActivity(intents);
		                                                        } else {
		                                                            Intent intent2 = new Intent(mContext, CarPoolingLoading.class);
		                                                            startActivity(intent2);
		                                                        }


		                                                    }


		                                                } catch (JSONException e) {
		                                                    e.printStackTrace();
		                                                }
		                                            }

		                                            // A failed audit request opens nothing and shows
		                                            // nothing, and neither does a reply whose success
		                                            // flag is clear.
		                                            @Override
		                                            public void failure(String error) {

		                                            }

		                                            @Override
		                                            public void onstart() {

		                                            }
		                                        });


		                            } else if (statue == 11) {
		                                // Opens a new instance of this same screen; the current
		                                // one still finishes at the end of this callback.
		                                Intent intent2 = new Intent(mContext, InvitationCode.class);
		                                startActivity(intent2);
		                            } else if (statue == 12) {
		                                Intent intent2 = new Intent(mContext, RegisterCarInfo.class);
		                                startActivity(intent2);
		                            } else {
		                                Intent intent2 = new Intent(mContext, CarPoolingLoading.class);
		                                startActivity(intent2);
		                            }
		                        } catch (JSONException e) {
		                            e.printStackTrace();
		                        }
		                    } else {
		                        toast.toastLong(mContext, Model.getMsg());
		                        // Returning skips the finish below, so the typed code stays on
		                        // screen for correction.
		                        return;
		                    }
		                    // Reached after any successful reply, even one whose Data failed to
		                    // parse. In state 10 it runs right after the audit request is sent,
		                    // before that reply arrives.
		                    finish();
		                }
						
						@Override
						public void onstart() {
							
						}
						
						@Override
						public void failure(String error) {
							// A network failure only closes the dialog; the screen stays open with
							// no message.
							cancelDialog();		
						}
					});
			break;

		default:
			break;
		}
		
	}
}
