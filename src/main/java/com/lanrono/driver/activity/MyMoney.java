/*
 * Shows the driver's wallet: balance figures, a paged list of money records, and buttons to
 * withdraw, top up or claim a voucher. MyMoneyPresenter fetches the balance and the records and
 * reports back through the MyMoneyView callbacks below, which fill two pairs of text views and the
 * list. getPersonData separately loads the account, and the bank name and account it stores decide
 * whether a withdraw tap opens GetMoney or the Alipay prompt dialog. The page field is shared
 * state: onResume, pull-to-refresh and load-more set it before requesting, and notifyAdapter reads
 * it to choose between rebuilding and appending.
 */
package com.lanrono.driver.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.lanrono.driver.Entity.BankAccount;
import com.lanrono.driver.Entity.PersonInfo;
import com.lanrono.driver.Entity.Record;
import com.lanrono.driver.Entity.RegisterDriverInfo;
import com.lanrono.driver.adapter.MoneyAdapter;
import com.lanrono.driver.app.AppContext;
import com.lanrono.driver.bean.ReturnMode;
import com.lanrono.driver.connect.DriverConnect;
import com.lanrono.driver.connect.MyData;
import com.lanrono.driver.customview.XListView;
import com.lanrono.driver.net.NetManager;
import com.lanrono.driver.presenter.MyMoneyPresenter;
import com.lanrono.driver.util.ParamRequest;
import com.lanrono.driver.util.PreferencesUtils;
import com.lanrono.driver.view.MyMoneyView;
import com.alibaba.fastjson.JSON;
import com.example.lanrono_driver.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class MyMoney extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener, MyMoneyView {
    /**
     * Stays null until the first "center" request succeeds; while null, a withdraw tap only shows
     * the "请稍后..." toast.
     */
    private PersonInfo personInfo;
    private MoneyAdapter adapter;
    private XListView listView;
    private List<Record> list;
    /**
     * Set to 1 before every first-page request and incremented by load-more; notifyAdapter treats
     * page 1 as a rebuild and any later page as an append.
     */
    private int page = 1;
    private Context context;
    private TextView account_int_1, account_int_2, account_faloat_1, account_faloat_2, mTextHong;
    private Button get_cash;
    private Button top_up;
    private Handler mHandler;
    /**
     * Numeric balance pushed in by the presenter through setgetAvailable and passed as the "money"
     * extra to GetMoney.
     */
    private float mMoney;
    /**
     * Start empty, so a withdraw tap before the account data arrives goes to the Alipay prompt.
     */
    private String bankName = "", username = "";
    private TextView nodata;
    private MyMoneyPresenter mymonetpresenter;
    private Dialog passDialog;
    private String accoun1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mymoney);
        setPageName("MyMore");
        context = this;
        // Passing true only caches the account fields; false would also open GetMoney once the
        // data arrives.
        getPersonData(true);
        nodata = (TextView) findViewById(R.id.nodata);
        account_int_1 = (TextView) findViewById(R.id.account_int_1);
        account_int_2 = (TextView) findViewById(R.id.account_int_2);
        account_faloat_1 = (TextView) findViewById(R.id.account_float_1);
        account_faloat_2 = (TextView) findViewById(R.id.account_float_2);
        mTextHong = (TextView) findViewById(R.id.mymoney_gethongbao);
        get_cash = (Button) findViewById(R.id.getCash);
        top_up = (Button) findViewById(R.id.top_up);
        top_up.setOnClickListener(this);
        get_cash.setOnClickListener(this);
        listView = (XListView) findViewById(R.id.logs);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        mTextHong.setOnClickListener(this);
        mHandler = new Handler();
        mymonetpresenter = new MyMoneyPresenter(this);
        Intent in = getIntent();
        // When the launching intent carries "yue" = "1", GetMoney is opened straight away on top
        // of this screen.
        if (in != null) {
            String ss = in.getStringExtra("yue");
            if ("1".equals(ss)) {
                Intent getmoney = new Intent();
                in.putExtra("yue", "1");
                getmoney.setClass(getApplicationContext(), GetMoney.class);
                startActivity(getmoney);
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // The list is cleared and page reset so that the page-1 response in notifyAdapter
            // rebuilds it from empty instead of adding the same records again.
            if (list != null && list.size() > 0) {
                list.clear();
            }
            page = 1;
            getAcountData();
            getRecordsData(page);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getAcountData() {
        mymonetpresenter.getMoney();

    }

    /**
     * Delegates to the presenter, whose result comes back through notifyAdapter with the page
     * field still set to the value the caller chose.
     */
    private void getRecordsData(int page) {
        mymonetpresenter.getRecordsData(page);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mymoney_gethongbao://点击领取红包按钮事件
                mymonetpresenter.initgetvoucher();
                break;
            case R.id.getCash:
                if (personInfo != null) {
                    Intent getmoney = new Intent();
                    // An empty or null bankName shows the Alipay prompt and breaks out of the
                    // switch, so the check below only sees a non-empty name.
                    if (bankName != null && bankName.length() > 0) {

                    } else {
                        showPass();
                        break;
                    }
                    // Withdrawal goes ahead only when the bound account is "支付宝" and has a
                    // non-empty account number; this screen then finishes. Any other bank name
                    // gets the prompt asking the driver to set up Alipay.
                    if ("支付宝".equals(bankName) && !accoun1.equals("")) {
                        getmoney.setClass(getApplicationContext(), GetMoney.class);
                        getmoney.putExtra("money", mMoney);
                        startActivityForResult(getmoney, 1);
                        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                        finish();
                    } else {
                        showPass();
                    }
                }
                else {
                    showToast("请稍后...");
                }

                break;
            case R.id.top_up:
                Intent topUp = new Intent();
                topUp.setClass(this, Recharge_Prompt.class);
                startActivity(topUp);
                finish();
                break;
            default:
                break;
        }
        // Runs after every click, including the voucher tap and the cases that only show a dialog
        // or toast.
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    /**
     * Ends both the pull-to-refresh and the load-more indicators, whichever is active, and stamps
     * the current time as the refresh time.
     */
    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(new Date().toLocaleString());
    }

    @Override
    public void onRefresh() {
        // Waits 2000 ms, then clears the list and resets page to 1 so the first-page response
        // rebuilds from empty. onLoad runs as soon as the request has been issued.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (MyMoney.this.list != null && MyMoney.this.list.size() > 0) {
                    MyMoney.this.list.clear();
                }
                page = 1;
                getRecordsData(page);
                onLoad();
            }
        }, 2000);
    }

    @Override
    public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Increments page before the request, so notifyAdapter sees a value above 1 and
                // appends through the existing adapter.
                page++;
                getRecordsData(page);
                onLoad();
            }
        }, 2000);

    }


    public void initContentView() {

    }

    @Override
    public void initView() {

    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void setgetAvailable(float available) {
        mMoney = available;
    }

    @Override
    public void setAvailable(String message) {
        account_int_1.setText(message);
    }

    @Override
    public void setAvailableMin(String string) {
        account_faloat_1.setText(string);
    }

    @Override
    public void setMessageMoney(String string) {
        account_int_2.setText(string);
    }

    @Override
    public void setMessageMin(String string) {
        account_faloat_2.setText(string);
    }

    @Override
    public void showDialog(Boolean type, String message) {
        // true shows the loading dialog with the given message; false dismisses it.
        if (type) {
            showDialog(context, message);
        } else {
            cancelDialog();
        }
    }

    @Override
    public void notifyAdapter(List<Record> ll) {
        try {
            if (list == null) {
                list = new ArrayList<>();
            }
            if (page == 1) {
                // Only first-page records are copied into the list field; later pages reach the
                // adapter directly.
                for (Record record : ll) {
                    list.add(record);
                }
            }
            if ((list == null || list.size() == 0) && page == 1) {
                listView.setVisibility(View.GONE);
                nodata.setVisibility(View.VISIBLE);
            } else {
                if (page == 1) {
                    listView.setVisibility(View.VISIBLE);
                    nodata.setVisibility(View.GONE);
                    if (list.size() > 0) {
                        adapter = new MoneyAdapter(getApplicationContext(), list);
                        listView.setAdapter(adapter);
                    }
                } else {
                    adapter.addItem(ll);
                    adapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void showToast(String msg) {
        AppContext.Toast(context, msg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode 0 is Activity.RESULT_CANCELED; when it arrives with data, the account is
        // fetched again with false, which opens GetMoney after a successful reply.
        if (resultCode == 0 && data != null) {
            getPersonData(false);
        }
    }

    /**
     * Posts the "center" request, built from the stored mUserKey and mUserId (defaulting to null
     * and 0). It parses the reply into a ReturnMode and then a PersonInfo. Failures and
     * unsuccessful replies leave the fields as they were and show nothing.
     */
    public void getPersonData(final boolean isbankname) {
        ParamRequest param = new ParamRequest();
        String data = DriverConnect.getaccount(PreferencesUtils.getStringPreference(getApplicationContext(), "mUserKey", null), PreferencesUtils.getIntPreference(getApplicationContext(), "mUserId", 0));
        param.inithttppost(context, "center", data, new NetManager.JSONObserver() {
            public void success(String content) {

            }

            @Override
            public void success(JSONObject object) {
                ReturnMode model = MyData.getPerson(object.toString(), ReturnMode.class);
                if (model.getSuccess()) {
                    personInfo = JSON.parseObject(model.getData().toString()
                            .trim(), PersonInfo.class);
                    // bankName and accoun1 feed the withdraw check in onClick. personInfo and its
                    // enterprise flag, which GetMoney checks, are also published through AppContext.
                    BankAccount account = personInfo.getBankAccount();
                    bankName = account.getBankName();
                    username = personInfo.getName();
                    accoun1 = account.getAccount();

                    AppContext.setPersonInfo(personInfo);
                    AppContext.isIsEnterprise = personInfo.isIsEnterprise();
                    // With false, GetMoney opens with whatever balance mMoney holds at the moment
                    // the reply arrives.
                    if (!isbankname) {
                        Intent getmoney = new Intent();
                        getmoney.setClass(getApplicationContext(), GetMoney.class);
                        getmoney.putExtra("money", mMoney);
                        startActivity(getmoney);

                    }
                }


            }

            @Override
            public void onstart() {

            }

            @Override
            public void failure(String error) {

            }
        });

    }

    /**
     * Builds a dialog at 80% of the display width telling the driver to set up Alipay withdrawal.
     * Its bind button opens RegisterAccountType with type 1, the cached username and an empty
     * RegisterDriverInfo.
     */
    private void showPass() {
        passDialog = new Dialog(this, R.style.check_Dialog);
        View layout = getLayoutInflater().inflate(R.layout.dialog_prompt, null);
        TextView textView = (TextView) layout.findViewById(R.id.message);
        textView.setTextSize(17);
        TextView band = (TextView) layout.findViewById(R.id.bandzfb);
        View line = (View) layout.findViewById(R.id.line);
        line.setVisibility(View.VISIBLE);
        band.setVisibility(View.VISIBLE);
        textView.setText("因银行卡转账速度太慢平台在升级接口，请设置支付宝提现。");
        passDialog.setContentView(layout);
        passDialog.getWindow().setGravity(Gravity.CENTER);
        passDialog.setCancelable(true);
        passDialog.show();
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = passDialog.getWindow().getAttributes();
        // For example, a display 1080 px wide gives a dialog 864 px wide.
        lp.width = (int) (display.getWidth() * 0.80); // 设置宽度
        passDialog.getWindow().setAttributes(lp);
        band.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passDialog.cancel();
                Intent getmoney = new Intent();
                getmoney.setClass(getApplicationContext(), RegisterAccountType.class);
                RegisterDriverInfo in = new RegisterDriverInfo();
                Bundle mbBundle2 = new Bundle();
                mbBundle2.putSerializable("info", in);
                getmoney.putExtra("type", 1);
                getmoney.putExtra("name", username);
                getmoney.putExtras(mbBundle2);
                // Request code 1 brings the result back to onActivityResult, which reloads the
                // account after binding.
                startActivityForResult(getmoney, 1);
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);

            }
        });
    }

}
