/*
 * Shows the orders that belong to one trip, whose id arrives as the "id" extra, and reloads them
 * from "getdriverorderdetails" each time the screen resumes. A successful response is read field
 * by field from its "Data" array into Waitpay rows in a list shared with the adapter. Message 120
 * on handler1 then builds the adapter or refreshes it. Tapping a row opens TripComment for an
 * order not yet evaluated, or TripDetail for one already evaluated, except for rows in state 5.
 * AppContext.whichclass is set while the screen exists and cleared when it is destroyed.
 */
package com.lanrono.driver.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrono.driver.Entity.Waitpay;
import com.lanrono.driver.adapter.OrderDetailAdapter;
import com.lanrono.driver.app.AppContext;
import com.lanrono.driver.bean.ReturnMode;
import com.lanrono.driver.connect.DriverConnect;
import com.lanrono.driver.connect.MyData;
import com.lanrono.driver.net.NetManager;
import com.lanrono.driver.util.ParamRequest;
import com.lanrono.driver.util.PreferencesUtils;
import com.example.lanrono_driver.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Order_detail extends BaseActivity implements View.OnClickListener {
    private ListView listView;
    /**
     * This is the same list instance that the adapter displays, so rows are changed in place and
     * never replaced by a new list.
     */
    private List<Waitpay> list = new ArrayList<Waitpay>();
    /**
     * The trip id from the intent, 0 when the extra is absent, sent with each details request.
     */
    private int id;
    private OrderDetailAdapter adapter;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.carpoolingloading_back:
                finish();
                break;
        }
    }

    @Override
    public void initContentView() {
        setContentView(R.layout.order_detail);
        AppContext.whichclass = "Order_detail";
        // The id is read here, before onResume runs getdata.
        id = getIntent().getIntExtra("id", 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume brings back fresh evaluation state after returning from
        // TripComment or TripDetail.
        getdata();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // MyOrders skips only the reload on the return from this screen.
        AppContext.whichclass = "";
    }

    @Override
    public void initView() {
        listView = (ListView) findViewById(R.id.order_detail_list);
        TextView title = (TextView) findViewById(R.id.titles);
        TextView right = (TextView) findViewById(R.id.title_right);
        RelativeLayout back = (RelativeLayout) findViewById(R.id.carpoolingloading_back);
        back.setOnClickListener(this);
        // The title bar's right-hand item is hidden because this screen has no action for it.
        right.setVisibility(View.GONE);
        title.setText("行程详情");
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Waitpay waitpay = (Waitpay) parent.getItemAtPosition(position);
                // Rows in state 5 ignore taps.
                if (waitpay.getStatue() != 5) {
                    Intent intent = null;
                    if (waitpay.getIsEvaluation()==0)
                        intent = new Intent(mContext, TripComment.class);
                    else
                        intent = new Intent(mContext, TripDetail.class);
                    // The next screen only gets the order id, and it loads its own data from that
                    // id.
                    intent.putExtra("orderid", waitpay.getOrderid());
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void initPresenter() {

    }

    /**
     * handler1 is also passed to the adapter, so messages can reach it from the list rows.
     */
    private Handler handler1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 120 is the only code handled here. The adapter is created on the first load and only
            // refreshed after that.
            if (msg.what == 120) {
                if (adapter == null) {
                    adapter = new OrderDetailAdapter(mContext,
                            list, handler1);
                    listView.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    };

    private void getdata() {

        ParamRequest param = new ParamRequest();
        String data = DriverConnect.Order_detail(PreferencesUtils.getStringPreference(
                getApplicationContext(), "mUserKey", null),
                PreferencesUtils.getIntPreference(getApplicationContext(), "mUserId", 0), id);
        // The request carries the user key and id from preferences, which default to null and 0,
        // plus this trip id.
        param.inithttppost(mContext, "getdriverorderdetails", data,
                new NetManager.JSONObserver() {
                    @Override
                    public void success(String content) {

                    }

                    @Override
                    public void success(JSONObject object) {
                        ReturnMode Model = MyData.getPerson(object.toString(),
                                ReturnMode.class);
                        // On a failed response or null data the list keeps its rows. Otherwise
                        // it is refilled, which keeps rows from being duplicated on each return
                        // to the screen; the adapter holds this same list, so 120 is enough.
                        if (Model.getSuccess()) {
                            if (Model.getData() != null) {
                                list.clear();
                                JSONArray array = null;
                                try {
                                    // The rows are read from the raw response's "Data" array, not
                                    // from the parsed model. If any field is missing, a
                                    // JSONException ends the loop, and rows already added stay in
                                    // the list.
                                    array = object
                                            .getJSONArray("Data");
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject object3 = array
                                                .getJSONObject(i);
                                        String header = object3.getString("Head");
                                        String Sex = object3.getString("Sex");
                                        String OrderID = object3
                                                .getString("OrderID");
                                        String Name = object3.getString("Name");
                                        String StartAddress = object3
                                                .getString("StartAddress");
                                        String EndAddress = object3
                                                .getString("EndAddress");
                                        String StartTime = object3
                                                .getString("StartTime");
                                        String Money = object3.getString("Money");
                                        int num = object3.getInt("PeopleCount");
                                        int State = object3.getInt("State");
                                        object3.getBoolean("IsDaoDa");
                                        object3.getInt("PayType");
                                        // "##0.00" always gives two decimals and at least one integer
                                        // digit without grouping, so 1234.5 becomes "1234.50". Zero
                                        // is still special-cased.
                                        DecimalFormat df = new DecimalFormat(
                                                "##0.00");
                                        Waitpay waitpay = new Waitpay();

                                        waitpay.setName(Name);
                                        // PassengerId and IsEvaluation are stored because the row
                                        // tap reads IsEvaluation to choose the next screen.
                                        waitpay.setPassengerId(object3.getInt("PassengerId"));
                                        waitpay.setIsEvaluation(object3.getInt("IsEvaluation"));
                                        waitpay.setOrderid(Integer
                                                .parseInt(OrderID));
                                        waitpay.setPassengerHead(header);
                                        waitpay.setSex(Sex);
                                        waitpay.setStartaddress(StartAddress);
                                        waitpay.setEndaddress(EndAddress);
                                        waitpay.setChildStarTime(StartTime);
                                        waitpay.setPassengerpeoplecount(num);
                                        try {
                                            // For example, "12.5" is stored as "12.50". A value
                                            // that is not a number leaves the money unset, but the
                                            // row is still added.
                                            if (Double.parseDouble(Money) == 0) {
                                                waitpay.setMoney("0.00");
                                            } else {
                                                waitpay.setMoney(df
                                                        .format(Double
                                                                .parseDouble(Money)));
                                            }
                                        } catch (NumberFormatException e) {
                                            e.printStackTrace();
                                        }
                                        waitpay.setStatue(State);
                                        list.add(waitpay);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // This is sent even after a JSONException, so whatever rows were
                                // parsed still get shown.
                                handler1.sendEmptyMessage(120);

                            }
                        }
                    }

                    @Override
                    public void onstart() {

                    }

                    // Network failures are ignored, and the list keeps its rows.
                    @Override
                    public void failure(String error) {

                    }
                });
    }
}
