/*
 * Reacts to push-message type codes by showing an alert dialog and by starting the screen matching
 * a code. getInstance hands out one lazily created instance, while start and the static
 * myPushMessages list need no instance. MyPushMessage is the callback shape for push receivers,
 * and ClickListener is run when the dialog is confirmed. show casts its context to Activity, so it
 * must be called with one.
 */
package com.lanrono.driver.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrono.driver.activity.CarPoolingLoading;
import com.lanrono.driver.activity.OrderSuccess;
import com.lanrono.driver.activity.WaitingPay;
import com.lanrono.driver.app.AppContext;
import com.example.lanrono_driver.R;

import java.util.ArrayList;

public class MyPushMessageManager {
	/**
	 * Static list of push receivers, shared across the process.
	 */
	public static ArrayList<MyPushMessage> myPushMessages = new ArrayList<MyPushMessage>();
	static MyPushMessageManager pushReceiver;

	public interface MyPushMessage {
		public void pushMessage(String alert, String carpoolingId, String msgType);

	}

	public interface ClickListener {
		public void ok();

	}

	public static MyPushMessageManager getInstance() {

		// Created on the first call and reused afterwards.
		if (pushReceiver == null) {
			pushReceiver = new MyPushMessageManager();

		}
		return pushReceiver;
	}

	public void show(String type, Context context, String title1,
			String degist, final ClickListener listener) {
		final Dialog notifyDialog = new Dialog(context, R.style.check_Dialog);

		View v = ((Activity) context).getLayoutInflater().inflate(
				R.layout.paysuccessdialog, null);
		TextView title = (TextView) v.findViewById(R.id.title);
		TextView msg = (TextView) v.findViewById(R.id.message);
		ImageView image = (ImageView) v.findViewById(R.id.success_img);

		title.setVisibility(View.GONE);
		msg.setText(degist);
		image.setImageResource(R.drawable.warm);
		msg.setGravity(Gravity.CENTER);
		msg.setTextColor(context.getResources()
				.getColor(R.color.text_black));
		Button confirmBtn = (Button) v.findViewById(R.id.positiveButton);

		notifyDialog.setContentView(v);
		notifyDialog.getWindow().setGravity(Gravity.CENTER);
		// Only type 10001 lets the user dismiss the dialog with back or an outside touch; other
		// types leave only the confirm button.
		if ("10001".equals(type)) {
			notifyDialog.setCancelable(true);
		} else {
			notifyDialog.setCancelable(false);
		}
		notifyDialog.show();
		//设置dialog窗口宽度
        WindowManager windowManager =((Activity) context).getWindowManager();
        Display display = windowManager.getDefaultDisplay(); 
        WindowManager.LayoutParams lp = notifyDialog.getWindow().getAttributes();
        // The width is set after show() to 80% of the display width, e.g. a 1080 px display gives
        // 864 px.
        lp.width = (int)(display.getWidth()*0.8); //设置宽度
        notifyDialog.getWindow().setAttributes(lp);
		confirmBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog closes before the callback runs; with a null listener it only closes.
				notifyDialog.dismiss();
				if (listener != null) {
					listener.ok();
				}
			}

		});

	}

	/**
	 * Maps a type code to a screen: 10001 opens CarPoolingLoading, 10003, 10004 and 10011 open
	 * WaitingPay, and 10014 opens OrderSuccess; unmatched or null codes start nothing.
	 */
	public static void start(Context context, String type) {
		if ("10001".equals(type)) {
			context.startActivity(new Intent(context, CarPoolingLoading.class));
		} else if ("10003".equals(type)) {
			context.startActivity(new Intent(context, WaitingPay.class));

		} else if ("10004".equals(type)) {
			context.startActivity(new Intent(context, WaitingPay.class));

		} else if ("10011".equals(type)) {
			context.startActivity(new Intent(context, WaitingPay.class));

		} else if ("10014".equals(type)) {
			context.startActivity(new Intent(context, OrderSuccess.class));
		} else if ("10015".equals(type)) {
			// For 10015 the target depends on AppContext.isstartroute: 0 opens WaitingPay, any
			// other value opens OrderSuccess.
			if (AppContext.isstartroute == 0) {
				context.startActivity(new Intent(context, WaitingPay.class));
			} else {
				context.startActivity(new Intent(context, OrderSuccess.class));
			}
		}

	}

}
