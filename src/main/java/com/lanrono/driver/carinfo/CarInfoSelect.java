/*
 * Two-level picker on one ListView, where mBrand switches between the brand list and one brand's
 * model list; each switch rebuilds mRows and a fresh adapter. Tapping a brand opens its models, or
 * finishes at once if it has none. Tapping a model finishes with the brand and model joined. Both
 * back paths step from the models back to the brands before leaving.
 */
package com.lanrono.driver.carinfo;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.lanrono_driver.R;
import com.lanrono.driver.activity.BaseActivity;
import com.lanrono.driver.adapter.BankNameAdapter;
import com.lanrono.driver.app.AppContext;
import com.lanrono.driver.bean.Banks;
import com.lanrono.driver.bean.MyCarModel;
import com.lanrono.driver.db.SQLiteHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 选择车型：先选品牌（按拼音首字母排列，右侧字母条定位），再选该品牌的车型。
 * 以 RESULT_OK 返回，"name" 为 "品牌 车型"；品牌下没有车型时只返回品牌。
 */
public class CarInfoSelect extends BaseActivity implements SideBar.OnTouchingLetterChangedListener,
		AdapterView.OnItemClickListener {
	private ListView mListView;
	private BankNameAdapter mAdapter;
	/** 当前列出的行：品牌或车型，FirstBig 为首字母 */
	private List<Banks> mRows;
	/** 已选的品牌，null 表示正在选品牌 */
	private String mBrand;
	/**
	 * Opened once in initView and reused for both brand and model queries.
	 */
	private SQLiteHelper mDb;
	private final CharacterParser mParser = new CharacterParser();

	@Override
	public void initContentView() {
		setContentView(R.layout.carinfo_main);
		setTitle("选择品牌", null, null);
	}

	@Override
	public void initView() {
		mListView = (ListView) findViewById(R.id.country_lvcountry);
		SideBar sideBar = (SideBar) findViewById(R.id.sidrbar);
		sideBar.setTextView((TextView) findViewById(R.id.dialog));
		sideBar.setOnTouchingLetterChangedListener(this);
		mListView.setOnItemClickListener(this);
		mDb = AppContext.getSqlit(this);
		showBrands();
	}

	@Override
	public void initPresenter() {

	}

	/**
	 * Brand letters come from CharacterParser, so an ASCII brand keeps its own first letter and a
	 * brand starting with a digit lands under "#".
	 */
	private void showBrands() {
		mBrand = null;
		setTitleMessage("选择品牌");
		List<Banks> rows = new ArrayList<Banks>();
		List<String> brands = mDb.getCarName();
		for (int i = 0; i < brands.size(); i++) {
			String letter = mParser.getSelling(brands.get(i));
			rows.add(row(i, brands.get(i), letter));
		}
		setRows(rows);
	}

	private void showModels(String brand, List<MyCarModel> models) {
		mBrand = brand;
		setTitleMessage(brand);
		List<Banks> rows = new ArrayList<Banks>();
		for (int i = 0; i < models.size(); i++) {
			// Model letters come from the stored getChar value rather than from the parser.
			rows.add(row(i, models.get(i).getName(), models.get(i).getChar()));
		}
		setRows(rows);
	}

	/** 首字母取 letter 的第一个字符并大写，不是字母的归入 "#" */
	private Banks row(int id, String name, String letter) {
		// For example, "bmw" gives "B", while "" or null gives "#" and "5x" gives "#". The id is
		// the index before sorting, so it does not match the row position afterwards.
		String first = letter == null || letter.length() == 0 ? "#" : letter.substring(0, 1).toUpperCase();
		Banks row = new Banks();
		row.setId(id);
		row.setName(name);
		row.setFirstBig(first.matches("[A-Z]") ? first : "#");
		return row;
	}

	/**
	 * A new adapter is built each time, so onTouchingLetterChanged searches the list currently
	 * shown.
	 */
	private void setRows(List<Banks> rows) {
		Collections.sort(rows, new PinyinComparator2());
		mRows = rows;
		mAdapter = new BankNameAdapter(this, mRows);
		mListView.setAdapter(mAdapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Rows are read from mRows, the list the adapter was built on, so the click position lines
		// up with it.
		String name = mRows.get(position).getName();
		if (mBrand == null) {
			List<MyCarModel> models = mDb.getListSorModel(name);
			if (models.size() > 0) {
				showModels(name, models);
				return;
			}
			result(name);
		} else {
			result(mBrand + " " + name);
		}
	}

	private void result(String name) {
		Intent intent = new Intent();
		intent.putExtra("name", name);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onTouchingLetterChanged(String s) {
		int position = mAdapter.getPositionForSection(s.charAt(0));
		if (position != -1) {
			mListView.setSelection(position);
		}
	}

	/** 在车型列表时，返回回到品牌列表 */
	@Override
	public void back(View v) {
		if (mBrand != null) {
			showBrands();
		} else {
			super.back(v);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only a back key press is taken over, and only while models are shown; returning true
		// keeps the activity open.
		if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK && mBrand != null) {
			showBrands();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
