/*
 * Shows seat options in a dialog with the entry equal to the current selection highlighted. The
 * tapped position is sent to the caller's Handler as the message's what value, and then the dialog
 * closes. The options are shown through RegisterAdapter with type 23, so no color swatches appear.
 */
package com.lanrono.driver.adapter;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.example.lanrono_driver.R;

import java.util.List;

/**
 * 座位数选择弹出框，选中位置通过 Handler 发送
 */
public class SeatSelectDialog extends Dialog{
	private ListView listView;
	private Context mContext;
	private Handler mHandler;
	private List<String> seatList;
	private String select;
	public SeatSelectDialog(Context context,Handler mHandler,List<String> seatList,String select) {
		super(context, R.style.corner_Dialog);
		mContext=context;
		this.mHandler=mHandler;
		this.seatList=seatList;
		this.select=select;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.ticket_list_dialog);
		listView=(ListView) findViewById(R.id.ticket_list_listview);
		int len=seatList.size();
		int section = -1;
		// The loop does not stop at a match, so with duplicate entries the last match wins; no
		// match leaves -1 and nothing is highlighted. select must be non-null because equals is
		// called on it.
		for (int i = 0; i < len; i++) {
			if (select.equals(seatList.get(i))) {
				section = i;
			}
		}
		RegisterAdapter mRegisterAdapter = new RegisterAdapter(mContext, seatList, section, 23);
		listView.setAdapter(mRegisterAdapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The receiver gets the position as the message's what value and can map it back
				// to an index in seatList.
				mHandler.sendEmptyMessage(position);
				SeatSelectDialog.this.dismiss();
			}
		});
	}
}
