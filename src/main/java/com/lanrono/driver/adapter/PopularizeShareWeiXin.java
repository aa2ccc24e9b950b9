/*
 * Shows a dialog with two WeChat share targets, a chat session or the timeline, that send a web
 * page link with a title, a description and the app icon as its thumbnail. The URL, title and
 * description are static, so each constructor call overwrites them for every instance.
 * getShareWeixin builds new dialogs from whatever values were last set. One instance is cached
 * statically, keyed by context, and onCreate points the cache at itself. The click handlers and
 * the back key dismiss through that static reference. The constructor registers the app id with
 * the WeChat API before any share can be sent.
 */
package com.lanrono.driver.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.example.lanrono_driver.R;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

public class PopularizeShareWeiXin extends Dialog {
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
	private Context mContext;
	/**
	 * Static, like title and degist, so these values are shared by all instances and read at share
	 * time.
	 */
	private static String url;
	private LinearLayout friendLyt;
	private LinearLayout friendCircleLyt;
	private static String title;
	private static String degist;
	private View mView;
	private IWXAPI api;
	public static PopularizeShareWeiXin dialog = null;

	/**
	 * Returns the cached instance when it was created for the same context; otherwise creates a new one.
	 * Before any constructor has run, the share fields are still null.
	 */
	public static PopularizeShareWeiXin getShareWeixin(Context context) {

		// Contexts are compared by identity; a different Activity gets a new dialog built from the
		// static values left by the previous construction.
		if (dialog == null || dialog.mContext != context) {
			dialog = new PopularizeShareWeiXin(context, url, R.style.mmdialog,
					title, degist);
		}

		return dialog;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast requires mContext to be an Activity.
		WindowManager wm = ((Activity) mContext).getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		mView = ((LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.weixin_share, null);
		// Ten percent of the screen width is added as padding on each side; for example, a 1080 px
		// wide display gives 108 px left and right.
		mView.setPadding((int) (width * 0.1), 0, (int) (width * 0.1), 0);
		setContentView(mView);
		friendCircleLyt = (LinearLayout) mView.findViewById(R.id.friend_circle);
		friendLyt = (LinearLayout) mView.findViewById(R.id.weixin);
		friendCircleLyt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareToWeixin(true);
				// Dismisses through the static reference, which onCreate has set to this instance.
				dialog.dismiss();
			}
		});
		friendLyt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareToWeixin(false);
				dialog.dismiss();
			}
		});
		// Keeps the static cache pointing at the dialog actually shown, even when it was
		// constructed directly rather than through getShareWeixin.
		dialog = this;
	}

	public PopularizeShareWeiXin(Context context, String urlString, int theme,
			String titleString, String degistString) {
		super(context, theme);
		api = WXAPIFactory.createWXAPI(context, APP_ID, false);
		api.registerApp(APP_ID);
		mContext = context;
		url = urlString;
		title = titleString;
		degist = degistString;
	}

	private void shareToWeixin(boolean type) {
		WXWebpageObject webpage = new WXWebpageObject();
		// The static fields are read here, so constructing another instance before tapping changes
		// what this dialog shares.
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = degist;

		Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.icon);
		msg.thumbData = bmpToByteArray(bitmap, false);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		// true selects the timeline and false a single chat session.
		req.scene = type ? SendMessageToWX.Req.WXSceneTimeline
				: SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
	}

	private String buildTransaction(final String type) {
		// The id is the given type followed by the current millisecond count, for example
		// "webpage" plus that count; a null type gives the count alone.
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	public static byte[] bmpToByteArray(final Bitmap bmp,
			final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument 4 does not affect the bytes produced.
		bmp.compress(Bitmap.CompressFormat.PNG, 4, output);
		// The bitmap is recycled only on request; shareToWeixin passes false.
		if (needRecycle) {
			bmp.recycle();
		}
		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.out.println(result.length);
		return result;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only a back-key press is consumed, closing the dialog; every other key goes to the
		// default handling.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			dialog.dismiss();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
