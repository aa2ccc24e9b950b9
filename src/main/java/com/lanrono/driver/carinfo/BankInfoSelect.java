/*
 * Lists banks from the local database for picking. initView loads and sorts them, builds the
 * adapter on that same list and wires up the letter bar. Touching a letter scrolls the list, and
 * tapping a row finishes with the chosen name.
 */
package com.lanrono.driver.carinfo;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.lanrono_driver.R;
import com.lanrono.driver.activity.BaseActivity;
import com.lanrono.driver.adapter.BankNameAdapter;
import com.lanrono.driver.app.AppContext;
import com.lanrono.driver.bean.Banks;

import java.util.Collections;
import java.util.List;

/**
 * 选择开户银行：本地库里的银行按首字母排列，右侧字母条定位。选中后以 RESULT_OK 返回，"bank" 为银行名称。
 */
public class BankInfoSelect extends BaseActivity implements SideBar.OnTouchingLetterChangedListener,
		AdapterView.OnItemClickListener {
	private ListView mListView;
	private BankNameAdapter mAdapter;
	private List<Banks> mBanks;

	@Override
	public void initContentView() {
		setContentView(R.layout.bank_select);
		setTitle("选择银行", null, null);
	}

	@Override
	public void initView() {
		mListView = (ListView) findViewById(R.id.country_lvcountry);
		SideBar sideBar = (SideBar) findViewById(R.id.sidrbar);
		sideBar.setTextView((TextView) findViewById(R.id.dialog));
		sideBar.setOnTouchingLetterChangedListener(this);

		// The list is sorted in place before the adapter is built, so the adapter rows and mBanks
		// share one order and a click position can index mBanks directly.
		mBanks = AppContext.getSqlit(this).getListBank();
		Collections.sort(mBanks, new PinyinComparator2());
		mAdapter = new BankNameAdapter(this, mBanks);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void initPresenter() {

	}

	@Override
	public void onTouchingLetterChanged(String s) {
		// Only the first character of the touched letter is passed on; a result of -1 leaves the
		// list where it is.
		int position = mAdapter.getPositionForSection(s.charAt(0));
		if (position != -1) {
			mListView.setSelection(position);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		intent.putExtra("bank", mBanks.get(position).getName());
		setResult(RESULT_OK, intent);
		finish();
	}
}
