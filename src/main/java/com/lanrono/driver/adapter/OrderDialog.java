/*
 * Shows one pushed order in a single shared dialog that cannot be cancelled, and ends it one of
 * two ways. getQuoteDialog or init builds or reuses the static instance, and initcofig fills its
 * six text fields from a PushMode. onClick then either hands the order to SetPrice and records it
 * on the presenter as mClikPushMode, or drops the head of the SocketOrderList queue and sets its
 * state to NONE. The presenter is carried over when the dialog is rebuilt, so a later click still
 * reaches it.
 */
package com.lanrono.driver.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.lanrono_driver.R;
import com.lanrono.driver.activity.SetPrice;
import com.lanrono.driver.bean.PushMode;
import com.lanrono.driver.connect.SocketOrderList;
import com.lanrono.driver.enummode.OrderPlaySate;
import com.lanrono.driver.presenter.HomePageSocketPresenter;

/**
 * 首页的新订单弹框（全局只有一个）：显示推送来的订单，司机选“去报价”进入 SetPrice，
 * 选“忽略”则丢掉这一单，订单队列回到空闲，接着处理下一单。
 */
public class OrderDialog extends Dialog implements View.OnClickListener {
	/**
	 * Every caller shares this one instance. getQuoteDialog and init replace it, and it keeps the
	 * Context it was built with.
	 */
	private static OrderDialog mQuoteDialog;

	/**
	 * Used to check whether the dialog belongs to the current page, and to start SetPrice.
	 */
	private Context mContext;
	private HomePageSocketPresenter mPresenter;
	/**
	 * Set by initcofig and read in onClick, so initcofig must run before the dialog is shown.
	 */
	private PushMode mPushMode;

	private TextView mTypeTV;
	private TextView mTimeTV;
	private TextView mStartTV;
	private TextView mEndTV;
	private TextView mDistanceTV;
	private TextView mPeopleTV;

	private OrderDialog(Context context) {
		super(context, R.style.orderdialog);
		mContext = context;
		setContentView(R.layout.listen_order_dialog);
		// 只能用两个按钮关闭，否则订单状态停在“处理中”
		setCancelable(false);
		mTypeTV = (TextView) findViewById(R.id.order_list_type_tv);
		mTimeTV = (TextView) findViewById(R.id.order_list_time_tv);
		mStartTV = (TextView) findViewById(R.id.order_list_startPlace);
		mEndTV = (TextView) findViewById(R.id.order_list_endPlace);
		mDistanceTV = (TextView) findViewById(R.id.order_list_distance_tv);
		mPeopleTV = (TextView) findViewById(R.id.order_list_peoplecount_tv);
		findViewById(R.id.order_list_setmoney).setOnClickListener(this);
		findViewById(R.id.order_cancel_tv).setOnClickListener(this);
	}

	/**
	 * 取共用的弹框，没有时用 context 建一个。首页（presenter 不为空）换了新的页面实例时重建，
	 * 使弹框挂在当前页面上；presenter 为空（如 MessageService 只查询状态）时原样返回。
	 */
	public static OrderDialog getQuoteDialog(Context context, HomePageSocketPresenter presenter) {
		// Contexts are compared by reference. The same Activity object reuses the dialog; a
		// different one with a presenter gets a fresh dialog.
		if (mQuoteDialog == null || (presenter != null && mQuoteDialog.mContext != context)) {
			mQuoteDialog = new OrderDialog(context);
		}
		// A null presenter never clears one that was set earlier.
		if (presenter != null) {
			mQuoteDialog.mPresenter = presenter;
		}
		return mQuoteDialog;
	}

	/**
	 * 用 context 重新建共用的弹框（原来的显示失败时用），保留原来的 presenter。
	 */
	public static OrderDialog init(Context context) {
		// The presenter is read before the instance is replaced, because a new dialog starts with
		// none.
		HomePageSocketPresenter presenter = mQuoteDialog != null ? mQuoteDialog.mPresenter : null;
		mQuoteDialog = new OrderDialog(context);
		mQuoteDialog.mPresenter = presenter;
		return mQuoteDialog;
	}

	/**
	 * 显示这一单：类型（Type "1" 为实时）、出发时间、起终点（有语音时终点是语音）、全程距离和人数。
	 */
	public void initcofig(Context context, PushMode pushMode) {
		mPushMode = pushMode;
		// Any Type other than exactly "1", null included, is shown as a reservation.
		boolean realtime = "1".equals(pushMode.getType());
		mTypeTV.setText(realtime ? "实时订单" : "预约订单");
		// StartTime and VoiceFile must be non-null, because equals is called on them. A null Type
		// or address is tolerated.
		mTimeTV.setText(pushMode.getStartTime().equals("") ? "马上出发" : "预约 " + pushMode.getStartTime());
		mStartTV.setText(pushMode.getStartAddress());
		mEndTV.setText(pushMode.getVoiceFile().equals("") ? pushMode.getEndAddress() : "语音目的地");
		// Distance and people count are joined into the text as given, with no rounding or unit
		// conversion.
		mDistanceTV.setText("全程约 " + pushMode.getDistance() + " km");
		mPeopleTV.setText(pushMode.getPeopleCount() + " 人");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.order_list_setmoney:
			// 去报价：SetPrice 接管这一单，关闭时它会把订单状态复位
			if (mPresenter != null) {
				// Without a presenter the order still reaches SetPrice through the Intent; only
				// the presenter's record of the clicked order is skipped.
				mPresenter.mClikPushMode = mPushMode;
			}
			dismiss();
			Intent intent = new Intent(mContext, SetPrice.class);
			Bundle bundle = new Bundle();
			// putSerializable accepts the order only because PushMode is Serializable.
			bundle.putSerializable("mode", mPushMode);
			intent.putExtras(bundle);
			mContext.startActivity(intent);
			break;
		case R.id.order_cancel_tv:
			// 忽略：丢掉这一单，回到空闲
			dismiss();
			// The order at the head of the queue is removed first, then the state goes back to
			// NONE so the next order can be taken up.
			SocketOrderList.getmSocketOrderList().removeOrderFrist();
			SocketOrderList.getmSocketOrderList().setOrderState(OrderPlaySate.NONE);
			break;
		}
	}
}
