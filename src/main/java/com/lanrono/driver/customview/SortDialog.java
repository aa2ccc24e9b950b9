/*
 * Shows a sort chooser with three options and a cancel area. Tapping an option reports 0, 1 or 2
 * to the SortSelectListener given at construction, colours that option redbg, greys the other two,
 * and dismisses. The colours stay on the views, so showing the same instance again keeps the last
 * choice highlighted. Tapping the cancel area only dismisses.
 */
package com.lanrono.driver.customview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.lanrono_driver.R;

/**
 * 
 * 搜索排序dialog
 *
 */
public class SortDialog extends Dialog implements View.OnClickListener{

	/**
	 * Called without a null check on every option tap, so the constructor must get a non-null
	 * listener.
	 */
	private SortSelectListener listener;
	private Context mConext;
	private TextView defaultSortTV;
	private TextView oppSexTV;
	private TextView distanceTV;
	
	public SortDialog(Context context, SortSelectListener sortListener) {
		super(context, R.style.mmimagedialog);
		this.mConext = context;
		this.listener = sortListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		View main = View.inflate(mConext, R.layout.sortby, null);

		setContentView(main);
		// sortby_lin is the cancel area; tapping it dismisses without calling the listener.
		LinearLayout cancelLyt = (LinearLayout) main.findViewById(R.id.sortby_lin);
		defaultSortTV = (TextView) main.findViewById(R.id.sortby_defult);
		oppSexTV = (TextView) main.findViewById(R.id.sortby_sex);
		distanceTV = (TextView) main.findViewById(R.id.sortby_distance);
		defaultSortTV.setOnClickListener(this);
		oppSexTV.setOnClickListener(this);
		distanceTV.setOnClickListener(this);
		cancelLyt.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.sortby_lin:
			dismiss();
			break;
		// The default and sex options dismiss before notifying, while the distance option notifies
		// first and dismisses last.
		case R.id.sortby_defult:
			dismiss();
			listener.select(0);
			defaultSortTV.setTextColor(mConext.getResources().getColor(R.color.redbg));
			oppSexTV.setTextColor(mConext.getResources().getColor(R.color.personal_text_gray));
			distanceTV.setTextColor(mConext.getResources().getColor(R.color.personal_text_gray));
			break;
		case R.id.sortby_sex:
			dismiss();
			listener.select(1);
			oppSexTV.setTextColor(mConext.getResources().getColor(R.color.redbg));
			defaultSortTV.setTextColor(mConext.getResources().getColor(R.color.personal_text_gray));
			distanceTV.setTextColor(mConext.getResources().getColor(R.color.personal_text_gray));
			break;
		case R.id.sortby_distance:
			listener.select(2);
			distanceTV.setTextColor(mConext.getResources().getColor(R.color.redbg));
			oppSexTV.setTextColor(mConext.getResources().getColor(R.color.personal_text_gray));
			defaultSortTV.setTextColor(mConext.getResources().getColor(R.color.personal_text_gray));
			dismiss();
			break;
		default:
			break;
		}
	}
	
	/**
	 * The code passed to select matches the tapped option: 0 default, 1 sex, 2 distance.
	 */
	public interface SortSelectListener{
		
		/**
		 * 
		 * @param type 0默认方式，1按性别排序，2按距离排序
		 */
		public void select(int type);
	}
}
