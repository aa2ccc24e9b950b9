/*
 * Progress dialog that shows a line of text from the loading layout and closes on the back key.
 * getMloading keeps one shared instance, building a new one when none is cached or the cached
 * dialog belongs to another Context. onStop clears the shared reference only when it still points
 * at the stopping dialog.
 */
package com.lanrono.driver.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.lanrono_driver.R;

/**
 * 提示框加载
 */
public class LoadingDialog extends ProgressDialog {
	public static LoadingDialog mloading;
	public TextView content;
	private String text;
	private Context context;
	LinearLayout lWidthly;

	public static LoadingDialog getMloading(Context mContent) {
		if (mloading == null || mloading.context != mContent) {
			 mloading=new LoadingDialog(mContent);
		}
	
		return mloading;
	}
	public LoadingDialog(Context context) {
		super(context);
		this.context = context;

	}

	public LoadingDialog(Context context, String text) {
		super(context);
		this.context = context;
		this.text = text;
	}

	/**
	 * Stores the text for onCreate, which reads it once; the shown text changes only when this is
	 * called before the dialog's view is built.
	 */
	public void setText(String text) {
		this.text = text;
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (mloading == this) {
			mloading = null;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading);
		lWidthly=(LinearLayout) findViewById(R.id.loading_width_ly);
		content = (TextView) findViewById(R.id.toas_text);
		// Concatenating with an empty string turns an unset text into the word "null" rather than
		// throwing.
		content.setText("" + text);
			LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams) lWidthly.getLayoutParams(); 
	
			lWidthly.setLayoutParams(linearParams); 
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			dismiss();

			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

}
