/*
 * Shows a driver the passengers who can share a commute ride, lets the driver pick passengers into
 * the car's seats, and then submits the chosen demands as one order. The intent's list holds the
 * driver's own record at index 0 (seat count, sex, route, demand id, trip type) with candidate
 * passengers after it; list1 holds those passengers, list3 a re-sorted copy of the same objects,
 * and list2 one slot per seat for the horizontal header. Taps arrive as handler messages carrying
 * the row index. Each tap is checked against free seats, confirmed with the server through
 * lockObserver and observer1, and only then applied by setss, which rebuilds list2. The submit
 * button sends the selected demand ids through observer, which on success opens WaitingPay and
 * closes this screen.
 */
package com.lanrono.driver.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrono.driver.Entity.RegisterDriverInfo;
import com.lanrono.driver.adapter.CheckPay;
import com.lanrono.driver.adapter.PassengerAdapter;
import com.lanrono.driver.adapter.PassengerHeadAdapter;
import com.lanrono.driver.app.AppContext;
import com.lanrono.driver.bean.ReturnMode;
import com.lanrono.driver.bean.SortbyPrice;
import com.lanrono.driver.connect.DriverConnect;
import com.lanrono.driver.connect.MyData;
import com.lanrono.driver.customview.SortDialog;
import com.lanrono.driver.net.NetManager;
import com.lanrono.driver.util.ParamRequest;
import com.lanrono.driver.util.PreferencesUtils;
import com.example.lanrono_driver.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 抢单界面
 */
public class SelectPassengerActivity extends BaseActivity implements
        View.OnClickListener, SortDialog.SortSelectListener {
    private RecyclerView recyclerView;
    private PopupWindow window;
    private TextView sortByTV;
    private PassengerHeadAdapter passengerHeadAdaper;
    private PassengerAdapter passengerAdaper;
    /**
     * Raw intent list; index 0 is the driver's own record and is read for seat count, sex, route
     * and demand id, while the entries after it are candidate passengers.
     */
    private List<RegisterDriverInfo> list;
    /**
     * Passengers in received order (list without index 0); their select flags record which
     * passengers are chosen, also when they are viewed through list3.
     */
    private List<RegisterDriverInfo> list1 = new ArrayList<RegisterDriverInfo>();
    /**
     * Seat slots shown by the header adapter. When setss completes, it holds peopleCount slots: a
     * passenger booking t people fills t consecutive slots and empty seats are fresh unselected
     * placeholders. Example: 4 seats, A booking 2 and B booking 1 gives [A, A, B, placeholder].
     */
    private List<RegisterDriverInfo> list2 = new ArrayList<RegisterDriverInfo>();
    /**
     * Re-ordered copy of list1 used while sortType is 1 or 2; it holds the same objects, so
     * toggling a flag here also changes what list1 reports.
     */
    private List<RegisterDriverInfo> list3 = new ArrayList<RegisterDriverInfo>();
    private List<RegisterDriverInfo.PointEntity> pointEntityList = new ArrayList<RegisterDriverInfo.PointEntity>();
    private TextView distance, sex, defualt;
    private ListView listView;
    private SortDialog sortDialog;
    /**
     * 0 means list1 is shown; 1 or 2 means list3 is shown. The handler, setss, onActivityResult
     * and lockObserver all pick their list from this value before indexing.
     */
    private int sortType = 0;
    /**
     * Row index of the passenger being toggled, shared by the handler, lockObserver and setss;
     * setss reads it, so it must be set right before setss runs.
     */
    private int position;
    /**
     * The current message dialog from showCheck; the observer's delayed tasks dismiss whatever
     * dialog this field holds when they run.
     */
    private Dialog warnDialog;
    /**
     * Seat count, parsed from the people count on the driver's record at index 0.
     */
    private int peopleCount;
    /**
     * sexsort is the sex value opposite to the driver's, used by the opposite-sex-first sort; str
     * collects the comma-joined demand ids for the order request.
     */
    private String sexsort, str = "";

    /**
     * Message codes: 110 binds list1 to the passenger list, 150 binds list3, 130 rebuilds the seat
     * header from list2, and a value below list1.size() is treated as a tapped row index.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 110) {
                // select nulls the adapter before a re-sort, so a new adapter is built on the
                // chosen list; otherwise the existing one only refreshes.
                if (passengerAdaper == null) {
                    passengerAdaper = new PassengerAdapter(mContext, list1,
                            handler);
                    listView.setAdapter(passengerAdaper);
                } else {
                    passengerAdaper.notifyDataSetChanged();
                }
            }
            if (msg.what == 150) {
                if (passengerAdaper == null) {
                    passengerAdaper = new PassengerAdapter(mContext, list3,
                            handler);
                    listView.setAdapter(passengerAdaper);
                } else {
                    passengerAdaper.notifyDataSetChanged();
                }

            }
            // Tap handling: an unselected passenger is first checked for free seats and then
            // confirmed with the server, while a selected one is deselected at once with no
            // request.
            if (msg.what < list1.size()) {
                position = msg.what;
                if (sortType == 0) {

                    if (!list1.get(position).isSelect()) {
                        // s is how many people this passenger books. The loop finds the first free
                        // slot j, which counts the seats already taken, because setss places
                        // selected slots before placeholders. Example: 4 seats, j = 3, s = 2 gives
                        // 5 > 4, so the tap is refused.
                        int s = Integer.parseInt(list1.get(position)
                                .getPeoplecoun());
                        for (int j = 0; j < list2.size(); j++) {
                            if (list2.get(j).isSelect()) {
                                continue;
                            } else {
                                if (j >= peopleCount) {
                                    showCheck("选择人数不能超过您的座位数", 2);
                                    return;
                                } else if (j + s > peopleCount) {
                                    showCheck("选择人数不能超过您的座位数", 2);
                                    return;
                                }
                                break;
                            }
                        }
                        // A selected last slot means every seat is taken; this also covers the
                        // case where the loop above found no free slot at all.
                        if (list2.get(list2.size() - 1).isSelect()) {
                            showCheck("选择人数不能超过您的座位数", 2);
                        } else {
                            // The server reports whether this passenger is already locked into
                            // another ride; the reply goes through lockObserver so it is matched
                            // to this passenger even if rows move before it arrives.
                            ParamRequest param = new ParamRequest();
                            String data = DriverConnect
                                    .search(PreferencesUtils
                                                    .getStringPreference(
                                                            getApplicationContext(),
                                                            "mUserKey", null),
                                            PreferencesUtils
                                                    .getIntPreference(
                                                            getApplicationContext(),
                                                            "mUserId", 0),
                                            list1.get(position).getUserid());
                            param.inithttppost(mContext,
                                    "isstartmaintravel",
                                    data, lockObserver(list1.get(position)));
                        }
                        // The row is not selected here; observer1 calls setss later if the server
                        // reports the passenger as free.
                        return;
                    } else {
                        setss();
                    }
                } else if (sortType == 1 || sortType == 2) {
                    // Same flow as above, applied to list3 while a sorted view is shown.
                    if (!list3.get(position).isSelect()) {
                        int s = Integer.parseInt(list3.get(position)
                                .getPeoplecoun());
                        for (int j = 0; j < list2.size(); j++) {
                            if (list2.get(j).isSelect()) {
                                continue;
                            } else {
                                if (j >= peopleCount) {
                                    showCheck("选择人数不能超过您的座位数", 2);
                                    return;
                                } else if (j + s > peopleCount) {
                                    showCheck("选择人数不能超过您的座位数", 2);
                                    return;
                                }
                                break;
                            }
                        }
                        if (list2.get(list2.size() - 1).isSelect()) {
                            showCheck("选择人数不能超过您的座位数", 2);
                        } else {
                            ParamRequest param = new ParamRequest();
                            String data = DriverConnect
                                    .search(PreferencesUtils
                                                    .getStringPreference(
                                                            getApplicationContext(),
                                                            "mUserKey", null),
                                            PreferencesUtils
                                                    .getIntPreference(
                                                            getApplicationContext(),
                                                            "mUserId", 0),
                                            list3.get(position).getUserid());
                            param.inithttppost(mContext,
                                    "isstartmaintravel",
                                    data, lockObserver(list3.get(position)));
                        }
                        return;
                    } else {
                        setss();
                    }

                } else {
                    setss();
                }
            }
            // A new header adapter is created on every 130 message instead of notifying the old
            // one.
            if (msg.what == 130) {
                passengerHeadAdaper = new PassengerHeadAdapter(mContext, list2);
                recyclerView.setAdapter(passengerHeadAdaper);
            }
        }
    };
    /**
     * Handles the reply to the submit request. On success the driver sees a confirmation for 3 s,
     * then WaitingPay opens and this screen closes; on a refusal the server's message shows for 2
     * s and the screen also closes.
     */
    NetManager.JSONObserver observer = new NetManager.JSONObserver() {

        @Override
        public void onstart() {

        }

        @Override
        public void success(JSONObject object) {
            // MyData.getPerson maps the JSON text onto ReturnMode, and getSuccess picks the
            // branch.
            ReturnMode model = MyData.getPerson(object.toString(),
                    ReturnMode.class);
            if (model.getSuccess()) {
                cancelDialog();
                showCheck("接单成功,请等待乘客付款", 1);

                Handler han = new Handler();
                han.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        Intent intent = new Intent(mContext,
                                WaitingPay.class);
                        startActivity(intent);
                        // Dismisses the type-1 dialog shown above, which the user cannot cancel
                        // with back.
                        warnDialog.dismiss();
                        finish();
                    }
                }, 3000);

            } else {
                cancelDialog();
                // The server's own message is shown as a type-1 dialog, and the screen closes 2 s
                // later whether or not the driver has read it.
                showCheck(model.getMsg(), 1);
                Handler ha = new Handler();
                ha.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        warnDialog.dismiss();
                        finish();
                    }
                }, 2000);
            }
        }

        @Override
        public void success(String content) {

        }

        @Override
        public void failure(String error) {
            // A network failure keeps the screen open and shows a self-closing warning, so the
            // driver can press submit again.
            cancelDialog();
            showCheck("网络异常,请稍后重试", 2);
        }
    };
    /**
     * Handles the lock check for one tapped passenger and is reached only through lockObserver,
     * which sets position first. Data.isstart false means the passenger is free and is selected
     * through setss; true shows a dialog and leaves the selection unchanged. A failed request or a
     * false success flag changes nothing and shows nothing.
     */
    NetManager.JSONObserver observer1 = new NetManager.JSONObserver() {

        @Override
        public void onstart() {

        }

        @Override
        public void success(JSONObject object) {
            ReturnMode model = MyData.getPerson(object.toString(),
                    ReturnMode.class);
            if (model.getSuccess()) {
                try {
                    // A JSONException from a missing Data object or isstart flag is only printed,
                    // so the tap is silently dropped.
                    JSONObject s = object.getJSONObject("Data");
                    boolean isStart = s.getBoolean("isstart");
                    if (!isStart) {
                        setss();
                    } else {
                        show("该乘客被锁定并且和别人拼车了\n赶快去选择更适合你的乘客吧!");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void success(String content) {

        }

        @Override
        public void failure(String error) {
        }
    };

    @Override
    public void initContentView() {
        // Runs before any view exists. list must be non-empty and index 0 must carry a numeric
        // people count, or get(0) and parseInt throw here.
        setContentView(R.layout.getorders);
        list = (List<RegisterDriverInfo>) getIntent().getSerializableExtra("list");
        pointEntityList = (List<RegisterDriverInfo.PointEntity>) getIntent()
                .getSerializableExtra("point");
        peopleCount = Integer.parseInt(list.get(0).getPeoplecoun());

        // Starts at 1 to leave out the driver's own record.
        for (int i = 1; i < list.size(); i++) {
            list1.add(list.get(i));
        }
        // list2 starts with exactly peopleCount slots taken from the front of list, padded with
        // unselected placeholders when list is shorter. Example: 4 seats and 2 entries give both
        // entries plus two placeholders.
        if (list.size() > peopleCount) {
            for (int i = 0; i < peopleCount; i++) {
                list2.add(list.get(i));
            }
        } else {
            for (int i = 0; i < peopleCount; i++) {
                if (i < list.size()) {
                    list2.add(list.get(i));
                } else {
                    RegisterDriverInfo infos = new RegisterDriverInfo();
                    infos.setIsselect(false);
                    list2.add(infos);
                }
            }
        }
        // sexsort is set to the other of the two values, so any driver value other than "女" yields
        // "女".
        if ("女".equals(list.get(0).getSex())) {
            sexsort = "男";
        } else {
            sexsort = "女";
        }
    }

    @Override
    public void initView() {
        sortByTV = (TextView) findViewById(R.id.getorders_sortby);
        sortDialog = new SortDialog(mContext, this);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        Button orderBtn = (Button) findViewById(R.id.getorders_btn);
        listView = (ListView) findViewById(R.id.getorders_list);
        LinearLayout sortLyt = (LinearLayout) findViewById(R.id.getorders_sort);
        TextView titleTV = (TextView) findViewById(R.id.titlebar_title);
        RelativeLayout backLyt = (RelativeLayout) findViewById(R.id.titlebar_back);
        backLyt.setOnClickListener(this);
        // Type 1 on the driver's record selects the to-work title; any other value shows the
        // from-work title.
        if (list.get(0).getType() == 1) {
            titleTV.setText("上班拼车");
        } else {
            titleTV.setText("下班拼车");
        }
        sortLyt.setOnClickListener(this);
        orderBtn.setOnClickListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
                mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        View view = getLayoutInflater().inflate(R.layout.listfooter,
                null);
        TextView tv = (TextView) view.findViewById(R.id.listfooter_lin);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tv
                .getLayoutParams();
        // The footer text is a seventh of the display height, e.g. 1920 px gives 274 px, and the
        // footer is added only when more than two passengers are listed.
        if (params != null) {
            params.height = getWindowManager().getDefaultDisplay().getHeight()
                    / 7;
        }
        if (list1.size() > 2) {
            listView.addFooterView(view);
        }

        // Adapters are bound by the handler after this method returns, so the footer is already
        // attached when the list adapter is set.
        if (list != null) {
            handler.sendEmptyMessage(110);
            handler.sendEmptyMessage(130);
        }
        // Opens the passenger detail screen with the passenger, the route points, the driver's
        // start and end coordinates, the driver's sbnum and the row index; that index comes back
        // in onActivityResult to select the passenger.
        listView.setOnItemClickListener(new ListView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int i, long l) {
                RegisterDriverInfo info = (RegisterDriverInfo) adapterView
                        .getItemAtPosition(i);
                Intent intent = new Intent(mContext, PassengerScandidate.class);
                Bundle b = new Bundle();
                b.putSerializable("info", (Serializable) info);
                intent.putExtras(b);
                intent.putExtra("point", (Serializable) pointEntityList);
                intent.putExtra("startlng", list.get(0).getFromlng());
                intent.putExtra("startlat", list.get(0).getFromlat());
                intent.putExtra("endlng", list.get(0).getTolng());
                intent.putExtra("endlat", list.get(0).getTolat());
                intent.putExtra("number", list.get(0).getSbnum());
                intent.putExtra("position", i);

                // Request code 10 is not checked on return; only result code 1100 is acted on.
                startActivityForResult(intent, 10);
            }
        });
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Stores a screen marker in a static field of AppContext each time this screen returns to
        // the foreground.
        AppContext.whichclass = "WorkCarpooling";
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.getorders_sort:
                sortDialog.show();
                break;
            case R.id.getorders_btn:
                // str is rebuilt on every press and reads list1 only, which also covers sorted
                // views because list3 shares its objects. Example: selected demand ids 12 and 15
                // give "12,15".
                str = "";
                for (int i = 0; i < list1.size(); i++) {
                    if (list1.get(i).isSelect()) {
                        if ("".equals(str)) {
                            str = "" + list1.get(i).getDemandID();
                        } else {
                            str = str + "," + list1.get(i).getDemandID();
                        }
                    }
                }
                if ("".equals(str)) {
                    showCheck("请至少选择1位乘客", 2);
                } else {
                    // An unselected last seat slot means seats are still free, so the driver
                    // confirms first; the handler given to CheckPay sends the same request as the
                    // branch below when CheckPay messages it.
                    if (!list2.get(list2.size() - 1).isSelect()) {
                        CheckPay checkPay = new CheckPay(mContext,
                                "车上座位还没坐满哦", "确定接单吗？", R.style.mmdialog,
                                new Handler() {
                                    @Override
                                    public void handleMessage(Message msg) {
                                        super.handleMessage(msg);
                                        showDialog(mContext, "正在获取订单...");
                                        ParamRequest param = new ParamRequest();
                                        String data = DriverConnect
                                                .getorder(PreferencesUtils
                                                                .getStringPreference(
                                                                        getApplicationContext(),
                                                                        "mUserKey",
                                                                        null),
                                                        PreferencesUtils
                                                                .getIntPreference(
                                                                        getApplicationContext(),
                                                                        "mUserId",
                                                                        0), list
                                                                .get(0).getDemandID(),
                                                        str);
                                        // The order pairs the driver's own demand id from index 0
                                        // with the joined passenger demand ids, and observer
                                        // handles the reply.
                                        param.inithttppost(
                                                mContext,
                                                "tuisongchengkedriverhave_v4", data,
                                                observer);
                                    }
                                }, "取消", "确定", 2);
                        checkPay.show();
                    } else {
                        showDialog(mContext, "正在获取订单...");
                        ParamRequest param = new ParamRequest();
                        String data = DriverConnect
                                .getorder(PreferencesUtils
                                                .getStringPreference(
                                                        getApplicationContext(),
                                                        "mUserKey", null),
                                        PreferencesUtils
                                                .getIntPreference(
                                                        getApplicationContext(),
                                                        "mUserId", 0),
                                        list.get(0).getDemandID(),
                                        str);
                        param.inithttppost(mContext,
                                "tuisongchengkedriverhave_v4", data, observer);
                    }
                }
                break;
            case R.id.titlebar_back:
                finish();
                break;
        }
    }

    /**
     * Type 1 shows the success icon, cannot be cancelled and stays up until the next showCheck. Type 2 shows the warning
     * icon, can be cancelled and closes itself after 2 s. Width is 80% of the display, set after
     * show(), e.g. 1080 px gives 864 px.
     */
    private void showCheck(String str, int type) {
        // Only one message dialog is tracked: an earlier one still showing is closed before the
        // field is replaced.
        if (warnDialog != null && warnDialog.isShowing()) {
            warnDialog.dismiss();
        }
        warnDialog = new Dialog(this, R.style.check_Dialog);
        View v = getLayoutInflater().inflate(R.layout.dialog_checking, null);
        TextView warnTV = (TextView) v.findViewById(R.id.daojishi);
        TextView title = (TextView) v.findViewById(R.id.titleview);
        TextView image = (TextView) v.findViewById(R.id.right);
        // The success icon is the default; type 2 swaps in the warning icon below.
        image.setBackgroundResource(R.drawable.right_ico);
        title.setVisibility(View.GONE);
        warnTV.setText(str);
        warnTV.setTextColor(getResources().getColor(R.color.text_black));
        warnDialog.setContentView(v);
        warnDialog.getWindow().setGravity(Gravity.CENTER);
        warnDialog.setCancelable(false);
        if (type == 2) {
            image.setBackgroundResource(R.drawable.warm);
            warnDialog.setCancelable(true);
        }
        warnDialog.show();
        WindowManager wm = this.getWindowManager();
        Display d = wm.getDefaultDisplay();
        WindowManager.LayoutParams p = warnDialog.getWindow().getAttributes();
        p.width = (int) (d.getWidth() * 0.8);
        warnDialog.getWindow().setAttributes(p);

        if (type == 2) {
            // The dialog is held in a local because the field may already hold a newer dialog when
            // the timer fires, and that newer one must stay open.
            final Dialog shown = warnDialog;
            Handler han = new Handler();
            han.postDelayed(new Runnable() {

                @Override
                public void run() {
                    // Closes the dialog created by this call.
                    shown.dismiss();
                }
            }, 2000);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1100 with data acts; any other return leaves the selection as it is.
        if (data != null && resultCode == 1100) {

            // 100 is the fallback when no position extra is present, and such a result is ignored.
            int position = data.getIntExtra("position", 100);

            // The index is looked up in whichever list the current sort shows. An already selected
            // passenger is left alone, so returning never deselects; otherwise the index goes
            // through the handler and takes the same seat and lock checks as a tap.
            if (position != 100) {
                if (sortType == 0) {
                    if (!list1.get(position).isSelect()) {
                        handler.sendEmptyMessage(position);
                    }
                } else if (sortType == 1 || sortType == 2) {
                    if (!list3.get(position).isSelect()) {
                        handler.sendEmptyMessage(position);
                    }
                }
            }

        }
    }

    /**
     * @param types 0 默认排序 1 异性优先 2 距离优先
     */
    @Override
    public void select(int types) {
        if (types == 0) {
            sortByTV.setText("默认排序");
            sortType = 0;
            // Nulling the adapter makes message 110 build a new adapter, since the old one may be
            // bound to list3 from an earlier sort.
            passengerAdaper = null;
            handler.sendEmptyMessage(110);
        } else if (types == 1) {
            sortByTV.setText("异性优先");
            sortType = 1;
            // Passengers whose sex equals sexsort are pushed to the front one by one, so their
            // order among themselves is reversed, while the others keep their order behind them.
            // Example: [A match, B other, C match] becomes [C, A, B].
            list3.clear();
            int len = list1.size();
            for (int i = 0; i < len; i++) {
                if (!sexsort.equals(list1.get(i).getSex())) {
                    list3.add(list1.get(i));
                } else {
                    list3.add(0, list1.get(i));
                }
            }
            passengerAdaper = null;
            handler.sendEmptyMessage(150);
        } else if (types == 2) {
            sortByTV.setText("距离优先");
            sortType = 2;
            list3.clear();
            int len = list1.size();
            for (int i = 0; i < len; i++) {
                list3.add(list1.get(i));
            }
            // If SortbyPrice throws a NumberFormatException, it is only printed and list3 is shown
            // in whatever order the sort left it. Selection flags survive any re-sort, and list2
            // is not touched.
            try {
                Collections.sort(list3, new SortbyPrice());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            passengerAdaper = null;
            handler.sendEmptyMessage(150);
        }

    }

    /**
     * Wraps observer1 for one tapped passenger so its reply acts on that passenger only.
     */
    private NetManager.JSONObserver lockObserver(final RegisterDriverInfo info) {
        return new NetManager.JSONObserver() {

            @Override
            public void onstart() {
                observer1.onstart();
            }

            @Override
            public void success(JSONObject object) {
                // The reply may arrive after a re-sort or other taps changed position, so the
                // passenger's current row is found again with indexOf; a passenger no longer
                // listed or already selected is ignored.
                int index = (sortType == 0 ? list1 : list3).indexOf(info);
                if (index < 0 || info.isSelect()) {
                    return;
                }
                // position must point at this passenger before observer1 can call setss, which
                // reads it.
                position = index;
                observer1.success(object);
            }

            @Override
            public void success(String content) {
                observer1.success(content);
            }

            @Override
            public void failure(String error) {
                observer1.failure(error);
            }
        };
    }

    /**
     * Shows a warning with an OK button that closes it. Unlike showCheck, the dialog is not kept
     * in a field, has no timer and cannot be cancelled with back; its width is 80% of the display,
     * set after show().
     */
    private void show(String str) {
        final Dialog passDialog = new Dialog(mContext,
                R.style.check_Dialog);
        View v = getLayoutInflater().inflate(R.layout.paysuccessdialog, null);
        TextView title = (TextView) v.findViewById(R.id.title);
        TextView msg = (TextView) v.findViewById(R.id.message);
        ImageView image = (ImageView) v.findViewById(R.id.success_img);
        title.setVisibility(View.GONE);
        msg.setText(str);
        image.setImageResource(R.drawable.warm);
        msg.setGravity(Gravity.CENTER);
        msg.setTextColor(getResources().getColor(R.color.text_black));
        Button ok = (Button) v.findViewById(R.id.positiveButton);
        passDialog.setContentView(v);
        passDialog.getWindow().setGravity(Gravity.CENTER);
        passDialog.setCancelable(false);
        passDialog.show();
        WindowManager wm = this.getWindowManager();
        Display d = wm.getDefaultDisplay();
        WindowManager.LayoutParams p = passDialog.getWindow().getAttributes();
        p.width = (int) (d.getWidth() * 0.8);
        passDialog.getWindow().setAttributes(p);
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View clickedView) {
                passDialog.cancel();
            }
        });
    }

    /**
     * Toggles the passenger at position in the list the current sort shows and rebuilds list2 from
     * every selected passenger of that list. Selecting repeats the free-seat check and warns if a
     * passenger no longer fits, while deselecting silently skips passengers that would overflow.
     * When it completes, free seats are padded with placeholders, the list refreshes and message
     * 130 rebuilds the header.
     */
    private void setss() {
        if (sortType == 0) {
            if (!list1.get(position).isSelect()) {
                int s = Integer.parseInt(list1.get(position).getPeoplecoun());
                for (int j = 0; j < list2.size(); j++) {
                    if (list2.get(j).isSelect()) {
                        continue;
                    } else {
                        if (j >= peopleCount) {
                            showCheck("选择人数不能超过您的座位数", 2);
                            return;
                        } else if (j + s > peopleCount) {
                            showCheck("选择人数不能超过您的座位数", 2);
                            return;
                        }
                        break;
                    }
                }
                // The flag is set before list2 is rebuilt, so the loop below counts this
                // passenger.
                list1.get(position).setIsselect(true);
                list2.clear();
                for (int i = 0; i < list1.size(); i++) {
                    int t = Integer.parseInt(list1.get(i).getPeoplecoun());
                    if (list1.get(i).isSelect()) {
                        // Once list2 holds peopleCount slots, later selected passengers add
                        // nothing. Example: 4 seats, A booking 2 already placed, then B booking 3
                        // gives 2 + 3 > 4 and a warning.
                        if (list2.size() < peopleCount) {
                            if (list2.size() + t > peopleCount) {
                                showCheck("选择人数不能超过您的座位数", 2);
                                return;
                            }
                            for (int j = 0; j < t; j++) {
                                list2.add(list1.get(i));
                            }
                        }
                    }
                }
            } else {
                // A selected passenger who would overflow is skipped here without a warning.
                list1.get(position).setIsselect(false);
                list2.clear();
                int len = list1.size();
                for (int i = 0; i < len; i++) {
                    int t = Integer.parseInt(list1.get(i).getPeoplecoun());
                    if (list1.get(i).isSelect()) {
                        if (list2.size() + t > peopleCount) {
                            continue;
                        }
                        for (int j = 0; j < t; j++) {
                            list2.add(list1.get(i));
                        }
                    }
                }
            }
            // Example: 4 seats with 3 filled adds one unselected placeholder.
            if (list2.size() < peopleCount) {
                for (int i = list2.size(); i < peopleCount; i++) {
                    RegisterDriverInfo info = new RegisterDriverInfo();
                    info.setIsselect(false);
                    list2.add(info);
                }
            }
            // The adapter exists here because rows can only be tapped after message 110 or 150 has
            // bound it.
            passengerAdaper.notifyDataSetChanged();
        } else if (sortType == 1 || sortType == 2) {

            // Same rules as the branch above, applied to list3; because list3 shares objects with
            // list1, flags set here also count for the submit button.
            if (!list3.get(position).isSelect()) {
                int s = Integer.parseInt(list3.get(position).getPeoplecoun());
                for (int j = 0; j < list2.size(); j++) {
                    if (list2.get(j).isSelect()) {
                        continue;
                    } else {
                        if (j >= peopleCount) {
                            showCheck("选择人数不能超过您的座位数", 2);
                            return;
                        } else if (j + s > peopleCount) {
                            showCheck("选择人数不能超过您的座位数", 2);
                            return;
                        }
                        break;
                    }
                }
                list3.get(position).setIsselect(true);
                list2.clear();
                for (int i = 0; i < list3.size(); i++) {
                    int t = Integer.parseInt(list3.get(i).getPeoplecoun());
                    if (list3.get(i).isSelect()) {
                        if (list2.size() < peopleCount) {
                            if (list2.size() + t > peopleCount) {
                                showCheck("选择人数不能超过您的座位数", 2);
                                return;
                            }
                            for (int j = 0; j < t; j++) {
                                list2.add(list3.get(i));
                            }
                        }
                    }
                }
            } else {
                list3.get(position).setIsselect(false);
                list2.clear();
                for (int i = 0; i < list3.size(); i++) {
                    int t = Integer.parseInt(list3.get(i).getPeoplecoun());
                    if (list3.get(i).isSelect()) {
                        if (list2.size() + t > peopleCount) {
                            continue;
                        }
                        for (int j = 0; j < t; j++) {
                            list2.add(list3.get(i));
                        }
                    }
                }
            }
            if (list2.size() < peopleCount) {
                for (int i = list2.size(); i < peopleCount; i++) {
                    RegisterDriverInfo info = new RegisterDriverInfo();
                    info.setIsselect(false);
                    list2.add(info);
                }
            }
            passengerAdaper.notifyDataSetChanged();
        }
        // Rebuilds the header adapter from the new list2.
        handler.sendEmptyMessage(130);

    }
}
