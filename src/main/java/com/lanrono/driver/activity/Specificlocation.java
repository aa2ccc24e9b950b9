/*
 * Lists the address choices passed in by the caller and returns the tapped one as an activity
 * result. The caller supplies the list as the serializable "info" extra. Each row and the result's
 * placeName show the alias, or the name when the alias is empty. The back bar finishes without
 * setting a result.
 */
package com.lanrono.driver.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrono.driver.Entity.AdressInfo;
import com.example.lanrono_driver.R;

import java.util.List;

public class Specificlocation extends BaseActivity implements View.OnClickListener {
	private ListView listView;
	private List<AdressInfo> list;
	private String searchType;

	@Override
	public void initContentView() {
		setContentView(R.layout.specificlocation);
		// The list is null if the "info" extra is absent, and the adapter then treats it as empty.
		searchType = getIntent().getStringExtra("searchType");
		list =(List<AdressInfo>) getIntent().getSerializableExtra("info");
	}

	@Override
	public void initView() {
		listView = (ListView) findViewById(R.id.specificlocation_list);
		TextView title = (TextView) findViewById(R.id.titles);
		TextView right = (TextView) findViewById(R.id.title_right);
		RelativeLayout back = (RelativeLayout) findViewById(R.id.carpoolingloading_back);
		back.setOnClickListener(this);
		title.setText("具体位置");
		right.setVisibility(View.GONE);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				AdressInfo adressInfo = (AdressInfo) parent.getItemAtPosition(position);
				Intent intent = new Intent();
				// Example: alias "" and name "Gate 3" gives placeName "Gate 3"; any non-empty
				// alias wins. Street, county and city are sent empty, the id as a string, and
				// lat/lon as the entry returns them.
				intent.putExtra("placeName", adressInfo.getAlias().equals("")?adressInfo.getName():adressInfo.getAlias());
				intent.putExtra("streed", "");
				intent.putExtra("county", "");
				intent.putExtra("city", "");
				intent.putExtra("id", adressInfo.getID() + "");
				intent.putExtra("lat", adressInfo.getLat());
				intent.putExtra("lon", adressInfo.getLng());
				// RESULT_OK with these extras goes back to the activity that started this one for
				// a result.
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		Adapter adapter = new Adapter();
		listView.setAdapter(adapter);

	}

	@Override
	public void initPresenter() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.carpoolingloading_back:
			finish();
			break;
		default:
			break;
		}
	}

	class Adapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null list yields zero rows, so getItem and getView are never asked for a position.
			return list != null ? list.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			AdressInfo adressInfo = list.get(position);
			// Each row is a new single-line TextView, and a label too long for it is cut off with
			// an ellipsis at the end.
			TextView view = new TextView(mContext);
			view.setTextColor(getResources().getColor(R.color.text_black));
			view.setTextSize(18);
			view.setSingleLine();
			view.setEllipsize(TextUtils.TruncateAt.END);
			view.setPadding(20, 30, 0, 30);
			view.setGravity(Gravity.LEFT);
			view.setText(adressInfo.getAlias().equals("")?adressInfo.getName():adressInfo.getAlias());
			return view;
		}

	}

}
