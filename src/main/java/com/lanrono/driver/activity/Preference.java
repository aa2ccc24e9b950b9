/*
 * Shows and edits a driver's preferred car-use weekdays, along with counts of favourite and
 * blacklisted passengers and links to related screens. A "getdriverlike" request fills three
 * string fields; the callback then posts message 120 to the handler, which repaints the seven
 * weekday rows and rebuilds booleanList from the comma-separated day names. Clicking a row flips
 * that day's flag and its colour and tick together. The "保存" button joins the set flags back into
 * a day-name string and posts it with "updateusecartime". booleanList, indexed 0 = Monday to 6 =
 * Sunday, is the single state that clicks, restore, the handler and the save step all read and
 * write.
 */
package com.lanrono.driver.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrono.driver.app.AppContext;
import com.lanrono.driver.bean.ReturnMode;
import com.lanrono.driver.connect.DriverConnect;
import com.lanrono.driver.connect.MyData;
import com.lanrono.driver.net.NetManager;
import com.lanrono.driver.util.ParamRequest;
import com.example.lanrono_driver.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Needs its layout to contain the title-bar, seven weekday rows, restore, favourites, blacklist
 * and route views looked up in initView; every weekday branch below assumes booleanList already
 * has seven entries.
 */
public class Preference extends BaseActivity implements View.OnClickListener {

    // 保存状态的list
    private List<Boolean> booleanList = new ArrayList<Boolean>();
    /**
     * drivernumTV shows the favourite-passenger count and drivernumTV2 the blacklist count, both
     * written only by the handler.
     */
    private TextView drivernumTV, drivernumTV2;

    // 中间的文本
    private TextView mondayTV, tuesdayTV, wednesdayTV, thursdayTV, fridayTV,
            saturdayTV, sundayTV;

    // 选中标记
    private ImageView mondayImg, tuesdayImg, wednesdayImg, thursdayImg, fridayImg,
            saturdayImg, sundayImg;
    private String UseCarTime;// 用车时间
    private String LaHeiCount;// 拉黑数量
    private String ShouChangCount;// 收藏数量
    /**
     * Day-name tokens from the last server answer, split on commas; read only inside the handler.
     */
    private String[] useCarDays;

    /**
     * Runs the repaint on the thread whose looper this handler was bound to when the activity was
     * built, after the network callback has stored the fields, so the views are touched from the
     * message queue rather than inside the callback.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 120 is the only message this handler acts on; it is sent from observer.success.
            if (msg.what == 120) {
                // The counts are concatenated as received, so a null field shows as the text
                // "null".
                drivernumTV.setText(ShouChangCount + "位乘客");
                drivernumTV2.setText(LaHeiCount + "位乘客");
                // With a null or empty day string, the flags and rows keep their current state,
                // e.g. the weekday defaults set in initContentView.
                if (UseCarTime != null && !"".equals(UseCarTime)) {
                    useCarDays = UseCarTime.split(",");
                    // Clearing first and then adding seven false entries resets the list to
                    // exactly seven, so set(0..6) below cannot go out of range and days absent
                    // from the answer end up unselected.
                    booleanList.clear();
                    mondayTV.setTextColor(getResources().getColor(R.color.text_black));
                    mondayImg.setVisibility(View.INVISIBLE);
                    tuesdayTV.setTextColor(getResources().getColor(R.color.text_black));
                    tuesdayImg.setVisibility(View.INVISIBLE);
                    wednesdayTV.setTextColor(getResources().getColor(R.color.text_black));
                    wednesdayImg.setVisibility(View.INVISIBLE);
                    thursdayTV.setTextColor(getResources().getColor(R.color.text_black));
                    thursdayImg.setVisibility(View.INVISIBLE);
                    fridayTV.setTextColor(getResources().getColor(R.color.text_black));
                    fridayImg.setVisibility(View.INVISIBLE);
                    saturdayTV.setTextColor(getResources().getColor(R.color.text_black));
                    saturdayImg.setVisibility(View.INVISIBLE);
                    sundayTV.setTextColor(getResources().getColor(R.color.text_black));
                    sundayImg.setVisibility(View.INVISIBLE);
                    for (int i = 0; i < 7; i++) {
                        booleanList.add(false);
                    }
                    // Each token is matched against the seven fixed names; unmatched tokens are
                    // skipped and repeats just set the same flag again. Example: "周一,周五" sets
                    // indexes 0 and 4 and paints Monday and Friday red.
                    for (int i = 0; i < useCarDays.length; i++) {
                        if (useCarDays[i].equals("周一")) {
                            mondayTV.setTextColor(getResources().getColor(R.color.text_red1));
                            mondayImg.setVisibility(View.VISIBLE);
                            booleanList.set(0, true);
                        } else if (useCarDays[i].equals("周二")) {
                            tuesdayTV.setTextColor(getResources().getColor(R.color.text_red1));
                            tuesdayImg.setVisibility(View.VISIBLE);
                            booleanList.set(1, true);
                        } else if (useCarDays[i].equals("周三")) {
                            wednesdayTV.setTextColor(getResources().getColor(R.color.text_red1));
                            wednesdayImg.setVisibility(View.VISIBLE);
                            booleanList.set(2, true);
                        } else if (useCarDays[i].equals("周四")) {
                            thursdayTV.setTextColor(getResources().getColor(R.color.text_red1));
                            thursdayImg.setVisibility(View.VISIBLE);
                            booleanList.set(3, true);
                        } else if (useCarDays[i].equals("周五")) {
                            fridayTV.setTextColor(getResources().getColor(R.color.text_red1));
                            fridayImg.setVisibility(View.VISIBLE);
                            booleanList.set(4, true);
                        } else if (useCarDays[i].equals("周六")) {
                            saturdayTV.setTextColor(getResources().getColor(R.color.text_red1));
                            saturdayImg.setVisibility(View.VISIBLE);
                            booleanList.set(5, true);
                        } else if (useCarDays[i].equals("周天")) {
                            sundayTV.setTextColor(getResources().getColor(R.color.text_red1));
                            sundayImg.setVisibility(View.VISIBLE);
                            booleanList.set(6, true);
                        }
                    }

                }
            }
        }
    };

    @Override
    public void initContentView() {
        setContentView(R.layout.preference);
        // Fills the defaults, Monday to Friday true and Saturday and Sunday false, which the
        // restore case and Initialization repeat. All three must change together.
        for (int i = 0; i < 7; i++) {
            if (i < 5) {
                booleanList.add(true);
            } else {
                booleanList.add(false);
            }
        }
    }

    @Override
    public void initView() {
        // 标题栏
        TextView rigthTV = (TextView) findViewById(R.id.titlebar_rigth_tv);
        rigthTV.setText("保存");
        rigthTV.setVisibility(View.VISIBLE);
        rigthTV.setOnClickListener(this);
        TextView titleTV = (TextView) findViewById(R.id.titlebar_title);
        RelativeLayout topBackRLT = (RelativeLayout) findViewById(R.id.titlebar_back);
        topBackRLT.setOnClickListener(this);
        titleTV.setText("我的偏好");

        // middle
        // 周一
        RelativeLayout monday = (RelativeLayout) findViewById(R.id.layoutyi);
        mondayTV = (TextView) findViewById(R.id.zhouyi);
        mondayImg = (ImageView) findViewById(R.id.zhouyiright);
        monday.setOnClickListener(this);
        // 周二
        RelativeLayout tuesday = (RelativeLayout) findViewById(R.id.layouter);
        tuesdayTV = (TextView) findViewById(R.id.zhouer);
        tuesdayImg = (ImageView) findViewById(R.id.zhouerright);
        tuesday.setOnClickListener(this);
        // 周三
        RelativeLayout wednesday = (RelativeLayout) findViewById(R.id.layoutsan);
        wednesdayTV = (TextView) findViewById(R.id.zhousan);
        wednesdayImg = (ImageView) findViewById(R.id.zhousanright);
        wednesday.setOnClickListener(this);
        // 周四
        RelativeLayout thursday = (RelativeLayout) findViewById(R.id.layoutsi);
        thursdayTV = (TextView) findViewById(R.id.zhousi);
        thursdayImg = (ImageView) findViewById(R.id.zhousiright);
        thursday.setOnClickListener(this);
        // 周五
        RelativeLayout friday = (RelativeLayout) findViewById(R.id.layoutwu);
        fridayTV = (TextView) findViewById(R.id.zhouwu);
        fridayImg = (ImageView) findViewById(R.id.zhouwuright);
        friday.setOnClickListener(this);
        // 周六
        RelativeLayout saturday = (RelativeLayout) findViewById(R.id.layoutliu);
        saturdayTV = (TextView) findViewById(R.id.zhouliu);
        saturdayImg = (ImageView) findViewById(R.id.zhouliuright);
        saturday.setOnClickListener(this);
        // 周日
        RelativeLayout sunday = (RelativeLayout) findViewById(R.id.layoutri);
        sundayTV = (TextView) findViewById(R.id.zhouri);
        sundayImg = (ImageView) findViewById(R.id.zhouriright);
        sunday.setOnClickListener(this);
        // 恢复默认
        RelativeLayout mRestore = (RelativeLayout) findViewById(R.id.restore);
        mRestore.setOnClickListener(this);
        // 收藏的乘客
        LinearLayout mycollect = (LinearLayout) findViewById(R.id.mycollect);
        drivernumTV = (TextView) findViewById(R.id.drivernum);
        mycollect.setOnClickListener(this);
        // 黑名单列表
        LinearLayout blacklist = (LinearLayout) findViewById(R.id.blacklist);
        drivernumTV2 = (TextView) findViewById(R.id.drivernum1);
        blacklist.setOnClickListener(this);
        // 常用路线
        findViewById(R.id.ps_route).setOnClickListener(this);
        // First load of days and counts. The answer arrives through observer, and the repaint
        // happens in the handler.
        ParamRequest request = new ParamRequest();
        String content = DriverConnect.getroute(AppContext.getUserKey(), AppContext.getUserid());
        // 发送Post请求
        request.inithttppost(mContext, "getdriverlike", content, observer);
    }


    @Override
    public void initPresenter() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Repeats the same request on each resume, so the counts and days are re-read after
        // returning from the favourites, blacklist or route screens opened from here.
        ParamRequest request = new ParamRequest();
        String content = DriverConnect.getroute(AppContext.getUserKey(), AppContext.getUserid());
        // 发送Post请求
        request.inithttppost(mContext, "getdriverlike", content, observer);
    }

    // 访问服务器获取数据的回调
    NetManager.JSONObserver observer = new NetManager.JSONObserver() {

        @Override
        public void onstart() {

        }

        // Stores the three fields only when the result flag is true; a non-success answer leaves
        // the screen untouched.
        @Override
        public void success(JSONObject response) {

            ReturnMode returnMode = MyData.getPerson(response.toString(),
                    ReturnMode.class);
            if (returnMode.getSuccess()) {

                try {
                	// Skips parsing when Data is an empty string. If Data exists but is not an
                	// object, getJSONObject throws, the exception is only printed, and the fields
                	// keep their old values.
                	if(!"".equals(response.getString("Data").toString())){
                		JSONObject object=response.getJSONObject("Data");
                		UseCarTime=object.getString("UseCarTime");
                		LaHeiCount=object.getString("LaHeiCount");
                		ShouChangCount=object.getString("ShouChangCount");
                	}
                	
				} catch (JSONException e) {
					e.printStackTrace();
				}
                // Sent for any successful answer, even when Data was empty or parsing failed, so
                // the handler repaints from whatever the fields currently hold.
                handler.sendEmptyMessage(120);
            }
        }

        @Override
        public void success(String response) {

        }



        // Failures are ignored, and the screen keeps its previous or default state.
        @Override
        public void failure(String errinfo) {

        }
    };

    // 提交数据
	private void update() {
        // The dialog stays up until one of the two callbacks below calls cancelDialog.
        showDialog(mContext, "正在保存...");
        // Builds a comma-separated list in Monday-to-Sunday order, adding a comma only after the
        // first chosen day. Example: flags for indexes 0, 2 and 5 give "周一,周三,周六". With no flag
        // set, the empty string is sent.
        String useCarTime = "";
        if (booleanList.get(0)) {
            if ("".equals(useCarTime)) {
                useCarTime = "周一";
            } else {
                useCarTime = useCarTime + "," + "周一";
            }
        }// 周一
        if (booleanList.get(1)) {
            if ("".equals(useCarTime)) {
                useCarTime = "周二";
            } else {
                useCarTime = useCarTime + "," + "周二";
            }
        }// 周二
        if (booleanList.get(2)) {
            if ("".equals(useCarTime)) {
                useCarTime = "周三";
            } else {
                useCarTime = useCarTime + "," + "周三";
            }
        }// 周三
        if (booleanList.get(3)) {
            if ("".equals(useCarTime)) {
                useCarTime = "周四";
            } else {
                useCarTime = useCarTime + "," + "周四";
            }
        }// 周四
        if (booleanList.get(4)) {
            if ("".equals(useCarTime)) {
                useCarTime = "周五";
            } else {
                useCarTime = useCarTime + "," + "周五";
            }
        }// 周五
        if (booleanList.get(5)) {
            if ("".equals(useCarTime)) {
                useCarTime = "周六";
            } else {
                useCarTime = useCarTime + "," + "周六";
            }
        }// 周六
        if (booleanList.get(6)) {
            if ("".equals(useCarTime)) {
                useCarTime = "周天";
            } else {
                useCarTime = useCarTime + "," + "周天";
            }
        }// 周日

        ParamRequest request = new ParamRequest();
        // The day string goes out with the same user key and id used for the read request.
        String content = DriverConnect.UpdateTime(AppContext.getUserKey(), AppContext.getUserid(), useCarTime);
        // 发送Post请求
        request.inithttppost(mContext, "updateusecartime", content,
                new NetManager.JSONObserver() {

                    @Override
                    public void onstart() {

                    }

                    @Override
                    public void success(JSONObject response) {

                        ReturnMode returnMode = MyData.getPerson(
                                response.toString(), ReturnMode.class);
                        // Any answer closes the progress dialog; only a successful one closes the
                        // screen.
                        cancelDialog();
                        if (returnMode.getSuccess()) {
                            finish();
                        }
                    }

                    @Override
                    public void success(String response) {

                    }



                    @SuppressWarnings("deprecation")
					@Override
                    public void failure(String errinfo) {
                        // A failed save only dismisses the dialog, keeping the screen open with
                        // the unsaved selection.
                        cancelDialog();
                    }
                });
    }

    @SuppressWarnings("deprecation")
	@Override
    public void onClick(View v) {
        // Every weekday case follows one pattern: read the flag at that day's index, flip it, and
        // set the colour and tick to match, so the list and the views never disagree.
        switch (v.getId()) {
            case R.id.titlebar_rigth_tv:
                // Only this button sends the selection; toggles and restore change local state
                // only.
                update();
                break;
            case R.id.layoutyi:
                if (booleanList.get(0)) {
                    mondayTV.setTextColor(getResources().getColor(R.color.text_black));
                    mondayImg.setVisibility(View.INVISIBLE);
                    booleanList.set(0, false);
                } else {
                    mondayTV.setTextColor(getResources().getColor(R.color.text_red1));
                    mondayImg.setVisibility(View.VISIBLE);
                    booleanList.set(0, true);
                }
                break;
            case R.id.layouter:
                if (booleanList.get(1)) {
                    tuesdayTV.setTextColor(getResources().getColor(R.color.text_black));
                    tuesdayImg.setVisibility(View.INVISIBLE);
                    booleanList.set(1, false);
                } else {
                    tuesdayTV.setTextColor(getResources().getColor(R.color.text_red1));
                    tuesdayImg.setVisibility(View.VISIBLE);
                    booleanList.set(1, true);
                }

                break;
            case R.id.layoutsan:
                if (booleanList.get(2)) {
                    wednesdayTV.setTextColor(getResources().getColor(R.color.text_black));
                    wednesdayImg.setVisibility(View.INVISIBLE);
                    booleanList.set(2, false);
                } else {
                    wednesdayTV.setTextColor(getResources().getColor(R.color.text_red1));
                    wednesdayImg.setVisibility(View.VISIBLE);
                    booleanList.set(2, true);
                }

                break;
            case R.id.layoutsi:
                if (booleanList.get(3)) {
                    thursdayTV.setTextColor(getResources().getColor(R.color.text_black));
                    thursdayImg.setVisibility(View.INVISIBLE);
                    booleanList.set(3, false);
                } else {
                    thursdayTV.setTextColor(getResources().getColor(R.color.text_red1));
                    thursdayImg.setVisibility(View.VISIBLE);
                    booleanList.set(3, true);
                }
                break;
            case R.id.layoutwu:
                if (booleanList.get(4)) {
                    fridayTV.setTextColor(getResources().getColor(R.color.text_black));
                    fridayImg.setVisibility(View.INVISIBLE);
                    booleanList.set(4, false);
                } else {
                    fridayTV.setTextColor(getResources().getColor(R.color.text_red1));
                    fridayImg.setVisibility(View.VISIBLE);
                    booleanList.set(4, true);
                }
                break;
            case R.id.layoutliu:
                if (booleanList.get(5)) {
                    saturdayTV.setTextColor(getResources().getColor(R.color.text_black));
                    saturdayImg.setVisibility(View.INVISIBLE);
                    booleanList.set(5, false);
                } else {
                    saturdayTV.setTextColor(getResources().getColor(R.color.text_red1));
                    saturdayImg.setVisibility(View.VISIBLE);
                    booleanList.set(5, true);
                }
                break;
            case R.id.layoutri:
                if (booleanList.get(6)) {
                    sundayTV.setTextColor(getResources().getColor(R.color.text_black));
                    sundayImg.setVisibility(View.INVISIBLE);
                    booleanList.set(6, false);
                } else {
                    sundayTV.setTextColor(getResources().getColor(R.color.text_red1));
                    sundayImg.setVisibility(View.VISIBLE);
                    booleanList.set(6, true);
                }
                break;
            case R.id.restore:
                // Rebuilds the same defaults as initContentView, then repaints through
                // Initialization. Nothing is sent until the save button is pressed.
                booleanList.clear();// 清除list
                // 恢复默认
                for (int i = 0; i < 7; i++) {
                    if (i < 5) {
                        booleanList.add(true);
                    } else {
                        booleanList.add(false);
                    }
                }
                Initialization();
                break;
            case R.id.mycollect:// 收藏的乘客
                // Favourites and blacklist open the same screen, told apart by the "bs" extra: 0
                // for favourites and 1 for blacklist.
                Intent intent1 = new Intent(mContext, BlackListener.class);
                intent1.putExtra("bs", 0);
                startActivity(intent1);
                break;
            case R.id.blacklist:
                Intent intent = new Intent(mContext, BlackListener.class);
                intent.putExtra("bs", 1);
                startActivity(intent);
                break;
            case R.id.ps_route:
                startActivity(new Intent(mContext, OfenRoute.class));
                break;
            case R.id.titlebar_back:
                // Leaves without saving, so any toggles made since the last save are dropped.
                finish();
                break;

            default:
                break;

        }
    }

    // 恢复默认
    @SuppressWarnings("deprecation")
	private void Initialization() {
        // Paints the rows to match the restored default flags, with Monday to Friday red and
        // ticked and the weekend black and unticked; it must stay in step with the default loops.
        mondayTV.setTextColor(getResources().getColor(R.color.text_red1));
        mondayImg.setVisibility(View.VISIBLE);
        tuesdayTV.setTextColor(getResources().getColor(R.color.text_red1));
        tuesdayImg.setVisibility(View.VISIBLE);
        wednesdayTV.setTextColor(getResources().getColor(R.color.text_red1));
        wednesdayImg.setVisibility(View.VISIBLE);
        thursdayTV.setTextColor(getResources().getColor(R.color.text_red1));
        thursdayImg.setVisibility(View.VISIBLE);
        fridayTV.setTextColor(getResources().getColor(R.color.text_red1));
        fridayImg.setVisibility(View.VISIBLE);
        saturdayTV.setTextColor(getResources().getColor(R.color.text_black));
        saturdayImg.setVisibility(View.INVISIBLE);
        sundayTV.setTextColor(getResources().getColor(R.color.text_black));
        sundayImg.setVisibility(View.INVISIBLE);
    }

}
