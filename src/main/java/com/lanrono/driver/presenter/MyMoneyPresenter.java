/*
 * Loads the driver's wallet figures and wallet records from the server through ParamRequest posts
 * and pushes them into a MyMoneyView. The balance request uses its own observer, `money`, while
 * the record and voucher requests use this presenter as observer. The shared `type` field, set
 * just before each post, tells this presenter's success handler how to read the reply. A
 * successful voucher reply (type 2) starts a fresh balance request, so the balance shown follows
 * each voucher fetch.
 */
package com.lanrono.driver.presenter;

import com.lanrono.driver.Entity.Account;
import com.lanrono.driver.Entity.Record;
import com.lanrono.driver.app.AppContext;
import com.lanrono.driver.bean.ReturnMode;
import com.lanrono.driver.connect.DriverConnect;
import com.lanrono.driver.connect.MyData;
import com.lanrono.driver.net.NetManager;
import com.lanrono.driver.util.ParamRequest;
import com.lanrono.driver.util.SepFloat;
import com.lanrono.driver.view.MyMoneyView;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyMoneyPresenter implements NetManager.JSONObserver {
	private int type;
	private MyMoneyView moneyView;
	private List<Record> list = new ArrayList<Record>();

	public MyMoneyPresenter(MyMoneyView moneyView) {
		this.moneyView = moneyView;
	}

	public void getMoney() {
		// Type 0 matches no case in the switch below, so a reply reaching this presenter after
		// getMoney is ignored; the balance reply itself goes to the money observer.
		type = 0;
		ParamRequest param = new ParamRequest();
		String data = DriverConnect.getaccount(AppContext.getUserKey(),
				 AppContext.getUserid());
		param.inithttppost(AppContext.mConext, "account", data, money);
	}

	/**
	 * Observer used only by getMoney, so balance replies never pass through the type switch; it
	 * hides the progress dialog on every outcome.
	 */
	NetManager.JSONObserver money = new NetManager.JSONObserver() {
		@Override
		public void onstart() {
			moneyView.showDialog(true, "请稍后");
		}

		@Override
		public void success(String content) {
			moneyView.showDialog(false, "请稍后");
		}

		@Override
		public void failure(String error) {
			moneyView.showDialog(false, "请稍后");
		}

		@Override
		public void success(JSONObject object) {
			synchronized (this) {
			moneyView.showDialog(false, "请稍后");
			ReturnMode model = MyData
					.getPerson(object.toString(), ReturnMode.class);
			if (model.getSuccess()) {
				// Reads data with fastjson into an Account, stores the available balance in
				// AppContext.Availablemoney, then shows each amount as its truncated integer plus
				// "." with the decimals from SepFloat beside it; for 12.5, (int) gives "12.".
				Account account = JSON.parseObject(model.getData().toString()
						.trim(), Account.class);
				AppContext.Availablemoney = account.getAvailable();
				moneyView.setAvailable((int) account.getAvailable() + ".");
				moneyView.setAvailableMin(SepFloat.getDecimal(account
						.getAvailable()));
				moneyView.setMessageMoney((int) account.getMessageMoney() + ".");
				moneyView.setMessageMin(SepFloat.getDecimal(account
						.getMessageMoney()));
				moneyView.setgetAvailable(account.getAvailable());
			} else {
				moneyView.showToast(model.getMsg());
			}
			}
		}
	};

	@Override
	public void success(JSONObject object) {
		synchronized (this) {
		moneyView.showDialog(false, "请稍后");
		ReturnMode model = MyData.getPerson(object.toString(),
				ReturnMode.class);
		if (model.getSuccess()) {
			// Type holds whatever the most recently started request wrote, so the branch reflects
			// that call rather than the request this reply answers.
			switch (type) {
			case 1:
				moneyView.showDialog(false, "");
				List<Record> list = MyData.getPersons(model.getData()
						.toString().trim(), Record.class);
				moneyView.notifyAdapter(list);
				break;
			case 2:
				// After vouchers load, getMoney sets type back to 0 and refreshes the balance
				// through the money observer.
				getMoney();
				break;

			default:
				break;
			}
		} else {
			moneyView.showToast(model.getMsg());
		}
		}
	}

	@Override
	public void failure(String error) {
		moneyView.showDialog(false, "请稍后");
	}

	@Override
	public void success(String content) {
		moneyView.showDialog(false, "请稍后");
	}

	@Override
	public void onstart() {
		moneyView.showDialog(false, "请稍后");
	}

	/**
	 * 获取钱包流水
	 * 
	 * @param page
	 */
	public synchronized void getRecordsData(int page) {
		// Set before posting so the reply is parsed as a list of Record and handed to the view's
		// adapter.
		type = 1;
		ParamRequest param = new ParamRequest();
		String data = DriverConnect.getrecord(AppContext.getUserKey(),
				AppContext.getUserid(), page);
		param.inithttppost(AppContext.mConext, "record", data, this);
	}

	/** 获取兑换券 */
	public void initgetvoucher() {
		type = 2;
		ParamRequest param = new ParamRequest();
		// The voucher query always asks with 1 as its numeric argument.
		String data = DriverConnect.getvoucher(AppContext.getUserKey(), 1);
		param.inithttppost(AppContext.mConext, "getvoucher", data, this);
	}
}
