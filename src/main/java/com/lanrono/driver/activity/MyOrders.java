/*
 * Lists the driver's orders under two tabs, where demondType 1 and 2 select the order kind sent
 * with each request. RefreshDataLayout does the paging: initPageList gets the
 * "getfixeddriverorderlist" request with "pageIndex" as its page key, then calls getPersonsList to
 * parse the reply and setDataLists to show it. Tapping a tab restyles both tabs and reloads from
 * page 1. onResume reloads unless AppContext.whichclass is "Order_detail". Item taps are routed by
 * travel type and state, and the adapter receives a handler that shows and clears an "ending
 * carpool" progress dialog.
 */
package com.lanrono.driver.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lanrono.driver.Entity.Order;
import com.lanrono.driver.adapter.OrderAdapter;
import com.lanrono.driver.app.AppContext;
import com.lanrono.driver.bean.ReturnMode;
import com.lanrono.driver.connect.DriverConnect;
import com.lanrono.driver.connect.MyData;
import com.lanrono.driver.customview.RefreshDataLayout;
import com.lanrono.driver.customview.XListView;
import com.lanrono.driver.net.NetManager;
import com.lanrono.driver.util.ParamRequest;
import com.lanrono.driver.util.PreferencesUtils;
import com.lanrono.driver.util.toast;
import com.alibaba.fastjson.JSON;
import com.example.lanrono_driver.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

import org.json.JSONObject;

public class MyOrders extends BaseActivity implements XListView.IXListViewListener, RefreshDataLayout.RefreshDataListener<Order>, AdapterView.OnItemClickListener {
    private OrderAdapter adapter;
    private Handler mHandler;
    private List<Order> list;
    private Context context;
    private int visible = View.VISIBLE;
    private int gone = View.GONE;
    private DateFormat formatEnd = new SimpleDateFormat("MM月dd日");
    private DateFormat formatStart = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
    private ProgressDialog dialog;
    private String firstTime;
    /**
     * Static, so one value is shared by every instance of this screen.
     */
    private static String previous;
    private NetManager.JSONObserver js;
    private int page = 1;
    private int type = 1;
    private RefreshDataLayout<Order> refreshDataLayout;

    private TextView nodataTV, doingTV, finishTV;
    private int demondType = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setContentView(R.layout.myorder);
        super.onCreate(savedInstanceState);
        // Shared observer for getData. A successful reply replaces the list field with the parsed
        // orders; an unsuccessful one toasts the server message, and a failure toasts the error.
        js = new NetManager.JSONObserver() {

            @Override
            public void success(String content) {

            }

            @Override
            public void success(JSONObject object) {
                try {
                    ReturnMode mode = MyData.getPerson(object.toString(), ReturnMode.class);
                    if (mode.getSuccess()) {
                        list = JSON.parseArray(mode.getData().toString().trim(), Order.class);
                    } else {
                        toast.toastLong(getApplicationContext(), mode.getMsg());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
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
        setPageName("MyOrder");
        context = this;
        // The "value" extra defaults to 0 when absent. Only 2 switches to the second tab here; any
        // other value leaves demondType at 1 for onResume's load.
        type = this.getIntent().getIntExtra("value", 0);
        refreshDataLayout = (RefreshDataLayout<Order>) findViewById(R.id.orderList);
        refreshDataLayout.setmNoDataViewBackGround(R.drawable.not_data_imag_view_noinformation);
        refreshDataLayout.setNoDataText("暂无行程记录");
        doingTV = (TextView) findViewById(R.id.realtime_tv);
        finishTV = (TextView) findViewById(R.id.yuyue_tv);
        nodataTV = (TextView) findViewById(R.id.nodata);
        if (type == 2) {
            mPageTwoPage();
        }
        doingTV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mPageOnePage();
            }
        });
        finishTV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mPageTwoPage();
            }
        });
        mHandler = new Handler();
        // The first page is loaded by onResume.
        refreshDataLayout.getListView().setOnItemClickListener(this);
    }


    /**
     * Disables the tab just chosen so it cannot be tapped again, swaps the red and white styling
     * between the two tabs, and requests page 1 of kind 1 at 10 orders per page.
     */
    private void mPageOnePage() {
        finishTV.setEnabled(true);
        doingTV.setEnabled(false);
        doingTV.setTextColor(getResources().getColor(R.color.back_red));
        doingTV.setBackgroundResource(R.color.white);
        finishTV.setTextColor(getResources().getColor(R.color.white));
        finishTV.setBackgroundDrawable(null);
        demondType = 1;
        page = 1;
        refreshDataLayout.initPageList("pageIndex", DriverConnect.getorders1(AppContext.getUserKey(), AppContext.getUserid(), page, 10, demondType), "getfixeddriverorderlist", MyOrders.this);
    }

    /**
     * Mirror of mPageOnePage for kind 2: it enables the first tab, styles the second as selected
     * and requests page 1.
     */
    private void mPageTwoPage() {
        finishTV.setEnabled(false);
        doingTV.setEnabled(true);
        doingTV.setTextColor(getResources().getColor(R.color.white));
        doingTV.setBackgroundDrawable(null);
        finishTV.setTextColor(getResources().getColor(R.color.back_red));
        finishTV.setBackgroundResource(R.color.white);
        demondType = 2;
        page = 1;
        refreshDataLayout.initPageList("pageIndex", DriverConnect.getorders1(AppContext.getUserKey(), AppContext.getUserid(), page, 10, demondType), "getfixeddriverorderlist", MyOrders.this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // With whichclass equal to "Order_detail" the current list is kept. Otherwise the current
        // page and tab are requested again.
        if (!"Order_detail".equals(AppContext.whichclass)) {
            refreshDataLayout.initPageList("pageIndex", DriverConnect.getorders1(AppContext.getUserKey(), AppContext.getUserid(), page, 10, demondType), "getfixeddriverorderlist", MyOrders.this);
        }
    }


    /**
     * Posts the order-list request directly, with credentials from preferences, and hands the
     * reply to the shared js observer. The order kind comes from the demondType field.
     */
    private void getData(int page, int type) {


        NetManager net = new NetManager();
        ParamRequest param = new ParamRequest();
        String data = DriverConnect.getorders1(
                PreferencesUtils.getStringPreference(getApplicationContext(), "mUserKey", null),
                PreferencesUtils.getIntPreference(getApplicationContext(), "mUserId", 0), page, 10, demondType);
        param.inithttppost(context, "getfixeddriverorderlist", data, js);

    }


    // 关闭当前界面
    public void back(View view) {
        finish();
    }


    private void onLoad() {
    }

    @Override
    public void onRefresh() {
        // After a 2000 ms delay, page goes back to 1 and the current tab is fetched through
        // getData.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                page = 1;
                getData(page, demondType);
                onLoad();
            }
        }, 2000);
    }

    @Override
    public void onLoadMore() {
        // After a 2000 ms delay, page is incremented and the next page of the current tab is
        // fetched through getData.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                page++;
                getData(page, demondType);
                onLoad();
            }
        }, 2000);
    }

    /**
     * This handler is passed to OrderAdapter. Message 120 shows the "正在结束拼车" progress dialog.
     * Message 130 closes it and reloads page 1 of the current tab.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 120) {
                String desc = "正在结束拼车";
                showDialog(context, desc);
            }
            if (msg.what == 130) {
                cancelDialog();
                refreshDataLayout.onRefresh();
            }
        }
    };


    /**
     * Fetches one order by id through the "order" request. On success it opens GetCaseSuccess with
     * value 1 and the parsed Order under "mode"; otherwise it toasts the server message or the
     * error.
     */
    private void getOrder(int id) {
        NetManager.JSONObserver js = new NetManager.JSONObserver() {

            @Override
            public void success(String content) {

            }

            @Override
            public void success(JSONObject object) {
                try {
                    ReturnMode mode = MyData.getPerson(object.toString(), ReturnMode.class);
                    if (mode.getSuccess()) {
                        Order cd = JSON.parseObject(mode.getData().toString(), Order.class);
                        Intent intent = new Intent();
                        intent.setClass(context, GetCaseSuccess.class);
                        intent.putExtra("value", 1);
                        Bundle mbBundle = new Bundle();
                        mbBundle.putSerializable("mode", cd);
                        intent.putExtras(mbBundle);
                        startActivity(intent);
                    } else {
                        toast.toastLong(context, mode.getMsg());

                    }

                } catch (Exception e) {
                    e.printStackTrace();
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
        ParamRequest param = new ParamRequest();
        String data = DriverConnect.getYuyueOrder(
                PreferencesUtils.getStringPreference(getApplicationContext(), "mUserKey", null),
                PreferencesUtils.getIntPreference(getApplicationContext(), "mUserId", 0), id);
        param.inithttppost(context, "order", data, js);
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

    @Override
    public List<Order> getPersonsList(String jsonString) {
        return MyData.getPersons(jsonString, Order.class);
    }

    @Override
    public void setNetWorkError(String message) {
        showToast(message);
    }

    @Override
    public void setDataLists(List<Order> lis, boolean isUpdate) {
        if (isUpdate) {
            adapter = new OrderAdapter(this, lis, refreshDataLayout.getListView(), handler);
            refreshDataLayout.getListView().setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            if (adapter.getItem(position).getTravelType() == 1) {
                if (adapter.getItem(position).getState() == 1) {

                    getOrder(adapter.getItem(position).getID());
                }
            } else {
                if (adapter.getItem(position).getState() == 1) {
                    Intent intent = new Intent(mContext, CarPoolingLoading.class);
                    startActivity(intent);
                } else if (adapter.getItem(position).getState() == 2) {
                    Intent intent = new Intent(mContext, CarPoolingLoading.class);
                    startActivity(intent);
                } else if (adapter.getItem(position).getState() == 5) {
                    Intent intent = new Intent(mContext, Order_detail.class);
                    intent.putExtra("id", adapter.getItem(position).getID());
                    startActivity(intent);
                } else if (adapter.getItem(position).getState() == 6) {
                    Intent intent = new Intent(mContext, OrderSuccess.class);
                    startActivity(intent);
                }


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
