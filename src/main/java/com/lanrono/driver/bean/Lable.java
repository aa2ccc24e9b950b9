/*
 * Pairs a label's data with its screen state: the selected flag and the TextView that shows it, so
 * a screen can update the view from the label.
 */
package com.lanrono.driver.bean;

import android.widget.TextView;

/**
 * 印象/评价标签：文字、计数或星级，以及界面上的选中状态和对应的 TextView。
 */
public class Lable {
	private String content;
	private int start;
	private boolean isselect;
	/**
	 * The object holds a View, so it should not outlive the screen that owns that view.
	 */
	private TextView textView;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public boolean isselect() {
		return isselect;
	}

	public void setIsselect(boolean isselect) {
		this.isselect = isselect;
	}

	public TextView getTextView() {
		return textView;
	}

	public void setTextView(TextView textView) {
		this.textView = textView;
	}
}
