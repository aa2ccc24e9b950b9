/*
 * Fetches the companies for the driver's current city and lets the user pick one, returning its
 * name and id to the caller with RESULT_OK. getCompany posts the request asynchronously, and its
 * success callback parses the reply into comlist. The inner adapter and the row click listener
 * both read comlist, so it must stay set while the list is shown. Failed requests and unsuccessful
 * replies are shown as toasts.
 */
package com.lanrono.driver.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrono.driver.Entity.Company;
import com.lanrono.driver.app.AppContext;
import com.lanrono.driver.bean.ReturnMode;
import com.lanrono.driver.connect.DriverConnect;
import com.lanrono.driver.connect.MyData;
import com.lanrono.driver.net.NetManager;
import com.lanrono.driver.util.ParamRequest;
import com.lanrono.driver.util.toast;
import com.example.lanrono_driver.R;

import java.util.List;

import org.json.JSONObject;

public class SelectCompany extends BaseActivity {
	private ListView list;
	private Context context;
	private List<Company> comlist;
	private String cityName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_company);
		context = this;
		setPageName(SelectCompany.class.getSimpleName());
		list = (ListView)findViewById(R.id.company_list);
		getCompany();
	}

	private void getCompany() {
		NetManager.JSONObserver getdataJs = new NetManager.JSONObserver() {

			@Override
			public void success(String content) {
			}

			@Override
			public void success(JSONObject object) {
				ReturnMode Model = MyData.getPerson(object.toString(), ReturnMode.class);
				// The data payload is parsed only when the reply is marked successful; otherwise
				// the server's message is shown.
				if (Model.getSuccess()) {
					comlist = MyData.getPersons(Model.getData().toString(), Company.class);
					// The list is attached only when the parsed list has a non-null first entry;
					// otherwise the screen stays empty without a message.
					if(comlist != null && comlist.size()>0 && comlist.get(0) != null){
						companyAdapter adapter = new companyAdapter();
						list.setAdapter(adapter);
						list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
								Intent intent = new Intent();
								// arg2 is the tapped row, which equals comlist's index because the
								// adapter maps positions one to one.
								intent.putExtra("name",comlist.get(arg2).getCompany());
								intent.putExtra("id",comlist.get(arg2).getID());
								SelectCompany.this.setResult(RESULT_OK, intent);
								SelectCompany.this.finish();
							}
						});
					}
				} else {
					toast.toastLong(getApplicationContext(), Model.getMsg());
				}
			}

			@Override
			public void onstart() {

			}

			@Override
			public void failure(String error) {
				toast.toastLong(context, error);
			}
		};
		new NetManager();
		// Falls back to this fixed city when there is no location fix or it has no city name.
		String city = "重庆";
		if(AppContext.mAmapLocation != null && AppContext.mAmapLocation.getCity() != null){
			city = AppContext.mAmapLocation.getCity();
		}
		String data = DriverConnect.getcompanys(city);
		ParamRequest param = new ParamRequest();
		// The reply is delivered to getdataJs.
		param.inithttppost(context, "companys", data, getdataJs);
	}

	/**
	 * Reads the outer comlist directly, so the count and rows follow whatever list it currently
	 * holds.
	 */
	class companyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return comlist.size();
		}

		@Override
		public Object getItem(int position) {
			return comlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position serves as the id.
			return position;
		}

		@Override
		public View getView(int position, View contentView, ViewGroup arg2) {
			// Recycled row views are reused; a new one is inflated only when none is passed in.
			if(contentView == null){
				LayoutInflater inflater  = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				contentView = inflater.inflate(R.layout.company_item, null);
			}
			TextView companyNam = (TextView)contentView.findViewById(R.id.company_name);
			companyNam.setText(comlist.get(position).getCompany());
			return contentView;
		}
		
	}
	

	@Override
	public void back(View v) {

		// Finishes without a result, so the caller receives RESULT_CANCELED.
		finish();
	}

	@Override
	public void initContentView() {

	}

	@Override
	public void initView() {

	}

	@Override
	public void initPresenter() {

	}

}
