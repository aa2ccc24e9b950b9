/*
 * Confirm dialog that shows two lines of message text, custom cancel and confirm labels, and an
 * icon chosen by type. The constructor only stores values; views are bound in onCreate. The
 * outcome goes to the caller's Handler as empty messages: 200 on confirm, and 201 on cancel only
 * for type 5.
 */
package com.lanrono.driver.adapter;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrono.driver.app.UIHelper;
import com.example.lanrono_driver.R;

public class CheckPay extends Dialog {

	public String mOrder;
	public Context mContext;
	public RelativeLayout mSure;
	public RelativeLayout mCancel;
	private TextView mMessage,mMessageLine2;
	Handler mhandler;
	LinearLayout lWidthly;
	private String cancel;
	private String sure;
	private String newlinestr;
	int dialogType = 0;
	private TextView cancelmsg;
	private TextView suremsg;

	public CheckPay(Context context, String order,String linestr, int theme,
			Handler handler,String cancel, String sure, int type) {
		// The dialog always uses R.style.dialog; the theme argument is not used.
		super(context, R.style.dialog);
		mContext = context;
		mOrder = order;
		mhandler = handler;
		this.cancel = cancel;
		this.sure = sure;
		this.newlinestr = linestr;
		this.dialogType = type;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cancel_dialog);
		TextView icon = (TextView) findViewById(R.id.dialog_image);
		// Type 1 shows right_ico, types 2 and 5 show warm, and any other type keeps the layout's
		// own background.
		if (dialogType == 1) {
			icon.setBackgroundResource(R.drawable.right_ico);
		} else if (dialogType == 2) {
			icon.setBackgroundResource(R.drawable.warm);
		} else if (dialogType == 5) {
			icon.setBackgroundResource(R.drawable.warm);
		}

		mMessage = (TextView) findViewById(R.id.dialog_message);
		mMessageLine2 = (TextView) findViewById(R.id.dialog_message_line2);
		mMessageLine2.setText(newlinestr);
		mMessage.setText(mOrder);
		mSure = (RelativeLayout) findViewById(R.id.sure_button);
		mCancel = (RelativeLayout) findViewById(R.id.cancel_button);
		cancelmsg = (TextView) findViewById(R.id.dialog_cancel_tv);
		cancelmsg.setText(cancel);
		suremsg = (TextView) findViewById(R.id.dialog_sure_tv);
		suremsg.setText(sure);
		lWidthly = (LinearLayout) findViewById(R.id.loading_width_ly);
		mCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// For type 5, cancel only sends 201 and leaves the dialog open, so the Handler
				// must close it; other types just close it without a message.
				if (dialogType == 5) {
					CheckPay.this.mhandler.sendEmptyMessage(201);
				} else {
					CheckPay.this.cancel();
				}
			}
		});
		mSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends 200 before closing, so the Handler receives the confirm even though the
				// dialog is gone.
				CheckPay.this.mhandler.sendEmptyMessage(200);
				CheckPay.this.cancel();
			}
		});
		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) lWidthly.getLayoutParams();
		// Width is 85% of the value from UIHelper.kuandu, capped at 1200: 1080 gives 918, while
		// 1600 gives 1360 and is cut to 1200.
		int width = (int) (UIHelper.kuandu(mContext) * 0.85);
		if (width > 1200) {
			width = 1200;
		}
		// The layout params object is changed in place.
		linearParams.width = width;
	}
}
