/*
 * Shows an order pushed to the driver, passed as the "mode" extra, and lets the driver submit a
 * price for it. The activity is the SetPriceView of SetPricePresenter: the presenter fills the
 * labels through the setters, reads the price through getSetPrice and sends it when the submit
 * button calls setPrice. Replies arrive as Messages at mHandler: 103 carries the quote result, 404
 * a timeout that replaces the shared socket, and 104 closes the screen. A bottom dialog lets the
 * driver pick start and end places through SearchPlace and asks the presenter to navigate between
 * them. The shared order state is set to ISSETPICE when the content view is built and reset to
 * NONE, with the first queued order removed, in onDestroy.
 */
package com.lanrono.driver.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrono.driver.Entity.Order;
import com.lanrono.driver.app.AppCofig;
import com.lanrono.driver.app.AppContext;
import com.lanrono.driver.app.AppManager;
import com.lanrono.driver.bean.PushMode;
import com.lanrono.driver.bean.ReturnMode;
import com.lanrono.driver.connect.MyData;
import com.lanrono.driver.connect.MySocket;
import com.lanrono.driver.connect.SocketOrderList;
import com.lanrono.driver.enummode.OrderPlaySate;
import com.lanrono.driver.presenter.SetPricePresenter;
import com.lanrono.driver.util.PreferencesUtils;
import com.lanrono.driver.util.toast;
import com.lanrono.driver.view.SetPriceView;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.route.DrivePath;
import com.example.lanrono_driver.R;

import java.util.ArrayList;

public class SetPrice extends BaseActivity implements View.OnClickListener, SetPriceView {
    private RelativeLayout begin, end;
    private LinearLayout alldistance;
    private ArrayList<NaviLatLng> mStartPoints = new ArrayList<NaviLatLng>();
    private ArrayList<NaviLatLng> mEndPoints = new ArrayList<NaviLatLng>();
    private LinearLayout setmoneyhelp;
    private TextView startPlace;
    private TextView endPlace;
    private TextView calculate;


    /**
     * Holds the SetPricePresenter. It stores the from/to coordinates written in onActivityResult
     * and performs price submission and navigation.
     */
    private SetPricePresenter mSetPriceView;
    private TextView mTaxiPrice;
    private TextView mHightestPrice;
    private EditText mPrice;
    private Button mBtn;

    private String km;
    /**
     * Rebuilt on each tap of the calculate button and null until the first tap, which onDestroy
     * and getCalculatePriceDialog allow for.
     */
    private Dialog mCalculatePriceDialog;
    /**
     * Order from the "mode" extra. It is passed to the presenter and supplies the start address
     * shown in the dialog.
     */
    private PushMode mPushMode;
    private TextView mStartFrome, mEndFrome;
    private Context context;

    private String adName;
    private float xShangFloat;
    private TextView mOrdeState;

    private TextView mOrderStartTime;
    private TextView mOrderdistance;
    private TextView mOrderalldistance;
    private TextView mMoneyDeflutNum;
    private TextView tipMoney;
    private LinearLayout mEndRelatlayot;
    private LinearLayout mVoiceRelatlayot;

    public interface myMap {
        abstract void ok(DrivePath path);
    }

    /**
     * Installed as mConnectHandler in initView. msg.what 103 carries a ReturnMode in obj, 404
     * signals a timeout and 104 closes the screen.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            new ReturnMode();
            switch (msg.what) {
                case 103:
                    ReturnMode mReturn = (ReturnMode) msg.obj;
                    cancelDialog();
                    // On success the screen closes. When it was started with "type" 100,
                    // HomePageOne is opened with a slide animation.
                    if (mReturn.getSuccess()) {
                        AppContext.Toast(mContext, "报价成功!");
                        SetPrice.this.finish();
                        if (SetPrice.this.getIntent().getIntExtra("type", 0) == 100) {
                            SetPrice.this.startActivity(new Intent(mContext, HomePageOne.class));
                            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        }
                    } else {

                        AppContext.Toast(mContext, "" + mReturn.getMsg());

                        // Failures are matched by exact trimmed message text. For the
                        // unfinished-order message, getData holds an Order, which is opened in
                        // GetCaseSuccess with "value" 1 and the order under "mode". The break
                        // skips the type-100 redirect below.
                        if (mReturn.getMsg().trim().equals("还有未完成的订单")) {
                            Order morder = MyData.getPerson(mReturn.getData().toString(), Order.class);
                            Intent intent = new Intent(mContext, GetCaseSuccess.class);
                            intent.putExtra("value", 1);
                            Bundle mbBundle = new Bundle();
                            mbBundle.putSerializable("mode", morder);
                            intent.putExtras(mbBundle);
                            startActivity(intent);
                            finish();
                            break;
                        } else if (mReturn.getMsg().trim().equals("司机信息费用不足")) {
                            Intent intent_mymoney = new Intent();
                            intent_mymoney.setClass(getApplicationContext(), MessageMoneyPay.class);
                            startActivity(intent_mymoney);
                        } else if (mReturn.getMsg().trim().equals("未填写车辆")) {
                            Intent intent_mymoney = new Intent();
                            intent_mymoney.setClass(getApplicationContext(), RegisterCarInfo.class);
                            startActivity(intent_mymoney);
                        }
                        // Every failure except the unfinished-order one ends here: the screen
                        // closes, and type 100 also returns to HomePageOne.
                        finish();
                        if (SetPrice.this.getIntent().getIntExtra("type", 0) == 100) {
                            SetPrice.this.startActivity(new Intent(mContext, HomePageOne.class));
                            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        }
                    }

                    break;

                case 404:
                    cancelDialog();
                    // The shared socket in AppContext is closed if present and replaced with a new
                    // MySocket instance, so later traffic goes through the new instance.
                    if (AppContext.mySocket != null) {
                        AppContext.mySocket.close();
                    }
                    AppContext.mySocket = new MySocket();
                    AppContext.Toast(mContext, "网络连接超时请稍后重试!");
                    break;
                case 104:
                    finish();
                    break;
            }
        }
    };

    public void onPause() {
        super.onPause();
    }

    public void onResume() {
        super.onResume();
    }

    public void onClick(View v) {
        // Any exception thrown while handling a click is caught and only printed, so the screen
        // stays open.
        try {
            switch (v.getId()) {
                case R.id.setmoney_moneynum_btn:

                    // A fresh dialog and layout are created on each tap. The begin and end rows
                    // rebind startPlace and endPlace to this dialog's views.
                    mCalculatePriceDialog = new Dialog(this, R.style.mmimagedialog);
                    LayoutInflater inflater = getLayoutInflater();
                    View layout = inflater.inflate(R.layout.setprice_dialog, (ViewGroup) findViewById(R.id.dialog));
                    // Touching the dialog's root layout cancels it. Returning false leaves the
                    // touch unconsumed.
                    layout.setOnTouchListener(new View.OnTouchListener() {

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            try {
                                mCalculatePriceDialog.cancel();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                            return false;
                        }
                    });
                    startPlace = (TextView) layout.findViewById(R.id.startPlace);
                    endPlace = (TextView) layout.findViewById(R.id.endPlace);
                    // The start field is prefilled from the order, while the end field stays empty
                    // until a place is chosen, so the first calculate tap without a chosen end
                    // only shows a toast.
                    startPlace.setText(mPushMode.getStartAddress());
                    Button calculate = (Button) layout.findViewById(R.id.calculate_bt);
                    calculate.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            mCalculatePriceDialog.cancel();
                            // Navigation runs only when both labels are non-empty. The coordinates
                            // come from the presenter, which receives them in onActivityResult,
                            // where a result without "lat"/"lon" gives 0.
                            if (!startPlace.getText().toString().equals("") && !endPlace.getText().toString().equals("")) {
                                NaviLatLng start = new NaviLatLng(mSetPriceView.getFromLat(), mSetPriceView.getFromLng());
                                NaviLatLng end = new NaviLatLng(mSetPriceView.getToLat(), mSetPriceView.getToLng());
                                mSetPriceView.navigation(start,end);
                            } else {
                                toast.toastShort(mContext, "请填写完整起点和终点位置！");
                            }
                        }
                    });
                    Button cancel = (Button) layout.findViewById(R.id.cancel);
                    cancel.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            if(mCalculatePriceDialog!=null&&mCalculatePriceDialog.isShowing())
                            {
                                mCalculatePriceDialog.cancel();
                            }
                        }
                    });
                    begin = (RelativeLayout) layout.findViewById(R.id.begin);
                    end = (RelativeLayout) layout.findViewById(R.id.end);
                    // Both rows route to this activity's onClick, where R.id.begin and R.id.end
                    // open SearchPlace with request codes 0 and 1.
                    begin.setOnClickListener(this);
                    end.setOnClickListener(this);

                    mCalculatePriceDialog.setContentView(layout);
                    mCalculatePriceDialog.getWindow().setGravity(Gravity.BOTTOM);
                    mCalculatePriceDialog.show();
                    // After show, the dialog window is widened to the full display width and sits
                    // at the bottom.
                    WindowManager windowManager = getWindowManager();
                    Display display = windowManager.getDefaultDisplay();
                    WindowManager.LayoutParams lp = mCalculatePriceDialog.getWindow().getAttributes();
                    lp.width = display.getWidth();
                    mCalculatePriceDialog.getWindow().setAttributes(lp);
                    break;
                case R.id.setprice_btn:
                    mSetPriceView.setPrice();
                    // "正在报价" is up only when the quote went out on the socket: its reply is
                    // awaited 8 s, after which 404 closes the dialog
                    if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                        mLoginOutTimeProcess.start();
                    }
                    break;
                case R.id.setmoney_help_ly:
                    Intent setmoney_help = new Intent();
                    setmoney_help.setClass(mContext, RegisterMembers.class);
                    // Opens RegisterMembers with "level" 100 and a page title under "name".
                    setmoney_help.putExtra("level", 100);
                    setmoney_help.putExtra("name", "费用说明");
                    startActivity(setmoney_help);
                    break;
                case R.id.begin:
                    Intent intent_startPlace = new Intent();
                    intent_startPlace.setClass(mContext, SearchPlace.class);
                    // Request code 0 marks the start place and 1 marks the end place;
                    // onActivityResult tells them apart by that code.
                    startActivityForResult(intent_startPlace, 0);
                    break;
                case R.id.end:
                    Intent intent_endPlace = new Intent();
                    intent_endPlace.setClass(mContext, SearchPlace.class);
                    startActivityForResult(intent_endPlace, 1);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving the screen drops the first queued socket order and resets the order state to
        // NONE, undoing the ISSETPICE set in initContentView.
        SocketOrderList.getmSocketOrderList().removeOrderFrist();
        SocketOrderList.getmSocketOrderList().setOrderState(OrderPlaySate.NONE);
        AppManager.getAppManager().finishActivity(this);
        try {
            // A dialog still showing is cancelled so it does not outlive the activity window.
            if (mCalculatePriceDialog != null&&mCalculatePriceDialog.isShowing()) {
                mCalculatePriceDialog.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled, so a cancelled search leaves the labels and coordinates as
        // they were. startPlace and endPlace are set here because SearchPlace is launched only
        // from the dialog's rows.
        switch (resultCode) {
            case RESULT_OK:
                String placeName = data.getStringExtra("placeName");
                if (requestCode == 0) {
                    startPlace.setText(placeName);
                    // A missing "lat" or "lon" extra is read as 0.
                    mSetPriceView.setFromLat(data.getDoubleExtra("lat", 0));
                    mSetPriceView.setFromLng(data.getDoubleExtra("lon", 0));
                }
                if (requestCode == 1) {
                    endPlace.setText(placeName);
                    mSetPriceView.setToLat(data.getDoubleExtra("lat", 0));
                    mSetPriceView.setToLng(data.getDoubleExtra("lon", 0));
                }
                break;
            default:
                break;
        }

    }


    public void back(View view) {
        finish();
        // Same exit rule as the BACK key and the quote reply: close, and return to HomePageOne for
        // type 100.
        if (this.getIntent().getIntExtra("type", 0) == 100) {
            this.startActivity(new Intent(mContext, HomePageOne.class));
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {// 捕捉返回事件按钮
        // BACK on ACTION_DOWN is consumed by returning true, so only this code closes the screen.
        // Other keys go to the default handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                finish();
                if (this.getIntent().getIntExtra("type", 0) == 100) {
                    this.startActivity(new Intent(mContext, HomePageOne.class));
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
                return true;
            }
        }


        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void initPresenter() {
        // context and mPushMode are assigned in initView, so the presenter receives whatever they
        // hold when this hook runs.
        mSetPriceView = new SetPricePresenter(context, this, mPushMode);
    }

    @Override
    public void initView() {
        setFinsh(true);
        AppCofig.error("111", "1111111111111111");
        mPushMode = (PushMode) getIntent().getSerializableExtra("mode");
        // The base activity's mConnectHandler now points at mHandler, whose switch above handles
        // the messages.
        mConnectHandler = mHandler;
        context = this;
        xShangFloat = PreferencesUtils.getFloatPreference(mContext, "ShangFloat", (float) 1.5);
        mTaxiPrice = (TextView) findViewById(R.id.taxi_price);
        mHightestPrice = (TextView) findViewById(R.id.high_price);

        calculate = (TextView) findViewById(R.id.setmoney_moneynum_btn);
        setmoneyhelp = (LinearLayout) findViewById(R.id.setmoney_help_ly);

        mPrice = (EditText) findViewById(R.id.price);
        mBtn = (Button) findViewById(R.id.setprice_btn);

        tipMoney = (TextView) findViewById(R.id.ps);

        mOrderStartTime = (TextView) findViewById(R.id.dialog_starttime_tv);
        mOrderdistance = (TextView) findViewById(R.id.dialog_distance_tv);
        mOrderalldistance = (TextView) findViewById(R.id.dialog_alldistance_tv);
        alldistance = (LinearLayout) findViewById(R.id.setmoney_alllength);
        // The total-distance row stays hidden until setDemandDisTime supplies a value.
        alldistance.setVisibility(View.GONE);
        mOrdeState = (TextView) findViewById(R.id.getcase_addend_state_tv);
        mStartFrome = (TextView) findViewById(R.id.getcase_succsee_start_tv);
        mEndFrome = (TextView) findViewById(R.id.getcase_succsee_end_tv);

        mEndRelatlayot = (LinearLayout)findViewById(R.id.end_lng);
        mVoiceRelatlayot =(LinearLayout)findViewById(R.id.end_voice_ry);
        mMoneyDeflutNum = (TextView)findViewById(R.id.setmoney_numdefult_tv);

        setmoneyhelp.setOnClickListener(this);
        calculate.setOnClickListener(this);
        mBtn.setOnClickListener(this);






    }

    @Override
    public void initContentView() {
        setContentView(R.layout.setprice);
        setPageName("SetPrice");
        // ISSETPICE marks the shared order list as being priced while this screen exists.
        // onDestroy resets it.
        SocketOrderList.getmSocketOrderList().setOrderState(OrderPlaySate.ISSETPICE);
    }

    @Override
    public void setFromeAddr(String fromaddr) {
        mStartFrome.setText(fromaddr);
    }

    @Override
    public void setEndAddr(String endaddr) {
        mEndFrome.setText(endaddr);
    }

    @Override
    public void setPushOrderTime(String time) {
        mOrderStartTime.setText(time);
    }

    @Override
    public void setPassengerDis(String dis) {
        mOrderdistance.setText(dis);
    }

    @Override
    public void setDemandDisTime(String alltime) {
        alldistance.setVisibility(View.VISIBLE);
        mOrderalldistance.setText(alltime);
    }

    @Override
    public void setSystemPrices(String money) {
        mPrice.setText(money);
        // The null guard protects length(). The cursor is placed at the end so that typing appends
        // to the suggested price.
        if(money!=null) {
            try {
                mPrice.setSelection(money.length());
            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setTaxiPrices(String taximonry) {
    }

    @Override
    public void setMaxPrices(String money) {
        mHightestPrice.setText(money);
    }


    @Override
    public void setNext() {
        finish();
    }

    @Override
    public void setDemandType(int type) {
        // Type 1 shows one icon; any other value shows the appointment icon.
        if (type == 1) {
            mOrdeState.setBackgroundDrawable(getResources().getDrawable(R.drawable.oreder_shi_icon));
        } else {
            mOrdeState.setBackgroundDrawable(getResources().getDrawable(R.drawable.appoint_icon));
        }

    }

    @Override
    public String getSetPrice() {
        // The presenter reads the quote from here as trimmed text, which is "" when the field is
        // empty.
        return mPrice.getText().toString().trim();
    }

    @Override
    public void settipMoney(String tip) {
        tipMoney.setText(tip);
    }

    @Override
    public void setVoice(boolean b) {
        // true swaps the end-location row for the voice row, sets its own tip text and clears the
        // default number. false restores the end row and tip text but leaves mMoneyDeflutNum as it
        // is.
        if (b)
        {
            mEndRelatlayot.setVisibility(View.GONE);
            mVoiceRelatlayot.setVisibility(View.VISIBLE);
            tipMoney.setText("合理的价格,更容易拼车");
            mMoneyDeflutNum.setText("");
        }
        else{
            tipMoney.setText("拼车费用预估为");
            mEndRelatlayot.setVisibility(View.VISIBLE);
            mVoiceRelatlayot.setVisibility(View.GONE);
        }
    }

    /**
     * Returns null until the calculate dialog has been built once.
     */
    public Dialog getCalculatePriceDialog() {
        return mCalculatePriceDialog;
    }
}
