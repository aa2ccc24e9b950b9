/*
 * Dialog built through its nested Builder, whose setters only store text and listeners. create
 * inflates dialog_normal_layout in the dialog style and fills in the title and message. Each
 * button whose text was set calls its listener with the dialog and BUTTON_POSITIVE or
 * BUTTON_NEGATIVE. The dialog is cached in the builder, so setters called after the first create
 * do not change it.
 */
package com.lanrono.driver.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.lanrono_driver.R;

/**
 * 应用统一样式的提示框（标题、内容、左右两个按钮），用 Builder 构建。
 */
public class CustomDialog extends Dialog {

	/**
	 * theme is a style resource; Builder.create always passes R.style.dialog.
	 */
	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;
		private String title;
		private String message;
		private String positiveButtonText;
		private String negativeButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;
		private CustomDialog dialog;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		/**
		 * 右边的按钮。
		 */
		public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		/**
		 * 左边的按钮。
		 */
		public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		/**
		 * 第一次调用时建出对话框，之后返回同一个，
		 * 所以页面销毁时 builder.create().cancel() 关掉的就是已显示的那个。
		 * 没设置的按钮不显示。
		 */
		public CustomDialog create() {
			if (dialog != null) {
				return dialog;
			}
			dialog = new CustomDialog(context, R.style.dialog);
			// Inflated with a null parent, so layout parameters on the layout's root are not
			// applied and the dialog window decides the size.
			View layout = LayoutInflater.from(context).inflate(R.layout.dialog_normal_layout, null);
			((TextView) layout.findViewById(R.id.title)).setText(title);
			((TextView) layout.findViewById(R.id.message)).setText(message);

			Button positiveButton = (Button) layout.findViewById(R.id.positiveButton);
			if (positiveButtonText != null) {
				positiveButton.setText(positiveButtonText);
				// A click does not close the dialog by itself; the listener receives the dialog
				// and decides whether to dismiss it.
				positiveButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
					}
				});
			} else {
				positiveButton.setVisibility(View.GONE);
			}

			Button negativeButton = (Button) layout.findViewById(R.id.negativeButton);
			if (negativeButtonText != null) {
				negativeButton.setText(negativeButtonText);
				negativeButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
					}
				});
			} else {
				negativeButton.setVisibility(View.GONE);
			}

			// Content is set only after both buttons are wired, so the returned dialog is complete
			// before any show call.
			dialog.setContentView(layout);
			return dialog;
		}
	}
}
