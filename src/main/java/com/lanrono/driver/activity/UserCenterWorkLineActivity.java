/*
 * Shows a driver's two fixed routes, one for going to work and one for coming home, lets the
 * driver switch each one on or off, and opens AddRouteActivity to edit them. initView restores the
 * toggle states from the "statue" preferences, wires the listeners and posts a
 * "queryfixeddemandlist_v4" request. The observer parses the reply into driverInfos and sends
 * message 16, and the handler then copies the entries into the two rows. Each toggle posts
 * "modifyfixedisguanbi" through jsonobserver. When AddRouteActivity returns result code 10, the
 * list is either fetched again or the screen hands over to CarPoolingLoading, depending on the
 * "bs" extra this screen was started with.
 */
package com.lanrono.driver.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lanrono.driver.Entity.RegisterDriverInfo;
import com.lanrono.driver.app.AppContext;
import com.lanrono.driver.bean.ReturnMode;
import com.lanrono.driver.connect.DriverConnect;
import com.lanrono.driver.connect.MyData;
import com.lanrono.driver.net.NetManager;
import com.lanrono.driver.util.ParamRequest;
import com.lanrono.driver.util.PreferencesUtils;
import com.example.lanrono_driver.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserCenterWorkLineActivity extends BaseActivity implements
        View.OnClickListener {

    private TextView goWorkStartPlaceTV, goWorkEndPlaceTV, goWorkStartTimeTV;
    private TextView offWorkStartPlaceTV, offWorkEndPlaceTV, offWorkStartTimeTV;
    private ToggleButton goWorkTogBtn, offWorkTogBtn;
    /**
     * The next request each toggle sends depends on these flags, not on the button's own checked
     * state. Both start true whatever the stored preferences hold, and they change only when the
     * handler fills a row or when a toggle is clicked.
     */
    private boolean offWorkIsOpen = true, goWorkIsOpen = true;
    private LinearLayout goWorkLyt, offWorkLyt;
    /**
     * driverInfo1 holds the go-to-work route and driverInfo2 the off-work route; each stays null
     * until the handler fills it. onClick passes whichever one is non-null to the editor.
     */
    private RegisterDriverInfo driverInfo1 = null, driverInfo2 = null;
    private SharedPreferences sp;
    /**
     * The observer appends to this list and never replaces it, so anything that fetches the routes
     * again must clear it first, as onActivityResult does. Otherwise the size checks in the
     * handler would see 3 or 4 entries and fill neither row.
     */
    private List<RegisterDriverInfo> driverInfos = new ArrayList<RegisterDriverInfo>();
    /**
     * Holds the "bs" extra this screen was started with, 0 when absent. Only the value 2 changes
     * what onActivityResult does.
     */
    private int routeDirection;
    /**
     * Runs on the main thread, so the observers only post message codes here and leave all view
     * updates to this handler.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 16: route list loaded
            if (msg.what == 16) {
                goWorkLyt.setEnabled(true);
                offWorkLyt.setEnabled(true);
                // One route fills only its own row and leaves the other row with its layout
                // defaults. A size of 0 or more than 2 fills neither row.
                if (driverInfos.size() == 1) {
                    if (driverInfos.get(0).getType() == 1) {
                        driverInfo1 = driverInfos.get(0);
                        // The isopen value was copied from the server's IsGuanBi field; 0 unchecks
                        // the toggle and clears the flag, and any other value checks it.
                        if (driverInfo1.getIsopen() == 0) {
                            goWorkTogBtn.setChecked(false);
                            goWorkIsOpen = false;
                        } else {
                            goWorkTogBtn.setChecked(true);
                            goWorkIsOpen = true;
                        }
                        goWorkStartPlaceTV.setText(driverInfo1.getStartaddress());
                        goWorkEndPlaceTV.setText(driverInfo1.getEndaddress());
                        goWorkStartTimeTV.setText(driverInfo1.getStarttime());
                    } else {
                        driverInfo2 = driverInfos.get(0);
                        if (driverInfo2.getIsopen() == 0) {
                            offWorkTogBtn.setChecked(false);
                            offWorkIsOpen = false;
                        } else {
                            offWorkTogBtn.setChecked(true);
                            offWorkIsOpen = true;
                        }
                        offWorkStartPlaceTV
                                .setText(driverInfo2.getStartaddress());
                        offWorkEndPlaceTV.setText(driverInfo2.getEndaddress());
                        offWorkStartTimeTV.setText(driverInfo2.getStarttime());
                    }

                } else if (driverInfos.size() == 2) {
                    // The list comes in no fixed order, so the go-to-work row takes the type 1 route.
                    int goWork = driverInfos.get(0).getType() == 1 ? 0 : 1;
                    // Worked example: for types [2, 1], goWork is 1, so driverInfo1 takes index 1
                    // (type 1) and driverInfo2 takes index 0.
                    driverInfo1 = driverInfos.get(goWork);
                    driverInfo2 = driverInfos.get(1 - goWork);
                    if (driverInfo1.getIsopen() == 0) {
                        goWorkTogBtn.setChecked(false);
                        goWorkIsOpen = false;
                    } else {
                        goWorkTogBtn.setChecked(true);
                        goWorkIsOpen = true;
                    }
                    if (driverInfo2.getIsopen() == 0) {
                        offWorkTogBtn.setChecked(false);
                        offWorkIsOpen = false;
                    } else {
                        offWorkTogBtn.setChecked(true);
                        offWorkIsOpen = true;
                    }
                    goWorkStartPlaceTV.setText(driverInfo1.getStartaddress());
                    goWorkEndPlaceTV.setText(driverInfo1.getEndaddress());
                    offWorkStartPlaceTV.setText(driverInfo2.getStartaddress());
                    offWorkEndPlaceTV.setText(driverInfo2.getEndaddress());
                    goWorkStartTimeTV.setText(driverInfo1.getStarttime());
                    offWorkStartTimeTV.setText(driverInfo2.getStarttime());
                }
            }
            // 120: request failed
            if (msg.what == 120) {
                goWorkLyt.setEnabled(true);
                offWorkLyt.setEnabled(true);
            }
        }
    };
    /**
     * Handles the route-list reply. Each element of "Data" holds a "fixedDemand" object and a
     * "pointList" array, and both are needed to build one RegisterDriverInfo.
     */
    NetManager.JSONObserver observer = new NetManager.JSONObserver() {
        @Override
        public void success(JSONObject object) {
            boolean success;
            try {
                // When Success is false, no message is sent, so the rows keep whatever they showed
                // before.
                success = object.getBoolean("Success");
                if (success) {
                    JSONArray array = object.getJSONArray("Data");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject json = array.getJSONObject(i).getJSONObject(
                                "fixedDemand");
                        JSONArray pointList = array.getJSONObject(i)
                                .getJSONArray("pointList");
                        RegisterDriverInfo person = MyData.getPerson(
                                json.toString(), RegisterDriverInfo.class);
                        // getInt, getString and getDouble throw JSONException when a key is
                        // missing. The catch below then ends the loop, so message 16 is never
                        // sent, and entries added before the bad one stay in driverInfos.
                        int ID = json.getInt("ID");
                        int UserID = json.getInt("UserID");
                        int UserType = json.getInt("UserType");
                        String StartAddress = json.getString("StartAddress");
                        String EndAddress = json.getString("EndAddress");
                        String StartLng = json.getString("StartLng");
                        String StartLat = json.getString("StartLat");
                        String EndLng = json.getString("EndLng");
                        String EndLat = json.getString("EndLat");
                        String StartTime = json.getString("StartTime");
                        String EndTime = json.getString("EndTime");
                        String CreateTime = json.getString("CreateTime");
                        String PeopleCount = json.getString("PeopleCount");
                        int StartOwnerID = json.getInt("StartOwnerID");
                        int EndOwnerID = json.getInt("EndOwnerID");
                        Double Distance = json.getDouble("Distance");
                        int IsGuoQi = json.getInt("IsGuoQi");
                        int PlanNumber = json.getInt("PlanNumber");
                        int DemandType = json.getInt("DemandType");
                        int IsGuanBi = json.getInt("IsGuanBi");
                        String GuoQiTime = json.getString("GuoQiTime");
                        List<RegisterDriverInfo.PointEntity> pointEntities = MyData.getPersons(
                                pointList.toString(), RegisterDriverInfo.PointEntity.class);
                        RegisterDriverInfo driverInfo = new RegisterDriverInfo();
                        driverInfo.setPointList(pointEntities);
                        driverInfo.setStartaddress(StartAddress);
                        driverInfo.setEndaddress(EndAddress);
                        driverInfo.setStarttime(StartTime);
                        driverInfo.setEndtime(EndTime);
                        // The coordinates arrive as strings, so they are parsed to doubles here.
                        driverInfo.setFromlat(Double.parseDouble(StartLat));
                        driverInfo.setFromlng(Double.parseDouble(StartLng));
                        driverInfo.setTolat(Double.parseDouble(EndLat));
                        driverInfo.setTolng(Double.parseDouble(EndLng));
                        // The route's isopen is taken from IsGuanBi, and the handler reads it to
                        // set the toggle.
                        driverInfo.setIsopen(IsGuanBi);
                        driverInfo.setStartownerid(String.valueOf(StartOwnerID));
                        driverInfo.setEndownerid(String.valueOf(EndOwnerID));
                        driverInfo.setPeoplecoun(PeopleCount);
                        driverInfo.setSbnum(PlanNumber);
                        // DemandType becomes the route type the handler uses to pick a row: 1 for
                        // go-to-work, any other value for off-work.
                        driverInfo.setType(DemandType);
                        driverInfos.add(driverInfo);
                    }
                    handler.sendEmptyMessage(16);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void failure(String error) {
            // Sends 120 so the handler enables both row layouts even though no data arrived.
            handler.sendEmptyMessage(120);
        }

        @Override
        public void onstart() {
        }

        @Override
        public void success(String content) {
        }
    };
    /**
     * Shared by both toggles for "modifyfixedisguanbi". It parses the reply into a ReturnMode but
     * takes no action on either outcome, so the flag and preference a toggle has just changed keep
     * their new value whatever the server answers.
     */
    NetManager.JSONObserver jsonobserver = new NetManager.JSONObserver() {
        @Override
        public void success(JSONObject object) {
            try {
                ReturnMode model = MyData.getPerson(object.toString(),
                        ReturnMode.class);
                if (model.getSuccess()) {

                } else {
                }
            } catch (Exception e) {

            }
        }

        @Override
        public void failure(String error) {

        }

        @Override
        public void onstart() {

        }

        @Override
        public void success(String content) {
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.carpoolingloading_back:
                finish();
                break;
            case R.id.setroute_gowork:
                Intent intent = new Intent(UserCenterWorkLineActivity.this,
                        AddRouteActivity.class);
                // The "bs" extra tells AddRouteActivity which route is being edited, 1 here and 2
                // for the off-work row. Both rows use request code 0, and onActivityResult
                // branches only on the result code.
                intent.putExtra("bs", 1);

                // With no route loaded yet, no "info" extra is attached.
                if (driverInfo1 != null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("info", driverInfo1);
                    intent.putExtras(bundle);
                }
                startActivityForResult(intent, 0);
                break;
            case R.id.setroute_offwork:
                Intent intent1 = new Intent(UserCenterWorkLineActivity.this,
                        AddRouteActivity.class);

                if (driverInfo2 != null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("info", driverInfo2);
                    intent1.putExtras(bundle);
                }
                intent1.putExtra("bs", 2);
                startActivityForResult(intent1, 0);
                break;
            default:
                break;
        }
    }

    @Override
    public void initContentView() {
        setContentView(R.layout.setroute);
        // Hands this handler to BaseActivity through its mConnectHandler field.
        mConnectHandler = handler;
        Intent intent = getIntent();
        // Read before initView posts any request, so onActivityResult always sees the value the
        // screen was started with.
        routeDirection = intent.getIntExtra("bs", 0);
    }

    @Override
    public void initView() {
        sp = getSharedPreferences("statue", MODE_PRIVATE);
        goWorkLyt = (LinearLayout) findViewById(R.id.setroute_gowork);
        offWorkLyt = (LinearLayout) findViewById(R.id.setroute_offwork);
        goWorkStartPlaceTV = (TextView) findViewById(R.id.setroute_start_place);
        goWorkEndPlaceTV = (TextView) findViewById(R.id.setroute_end_place);
        goWorkStartTimeTV = (TextView) findViewById(R.id.setroute_time);
        offWorkStartPlaceTV = (TextView) findViewById(R.id.setroute_start_place1);
        offWorkEndPlaceTV = (TextView) findViewById(R.id.setroute_end_place1);
        offWorkStartTimeTV = (TextView) findViewById(R.id.setroute_time1);
        goWorkTogBtn = (ToggleButton) findViewById(R.id.setroute_tog1);
        offWorkTogBtn = (ToggleButton) findViewById(R.id.setroute_tog2);

        TextView title_right = (TextView) findViewById(R.id.title_right);
        TextView titles = (TextView) findViewById(R.id.titles);
        RelativeLayout carpoolingloading_back = (RelativeLayout) findViewById(R.id.carpoolingloading_back);
        RelativeLayout start_area = (RelativeLayout) findViewById(R.id.start_area);
        RelativeLayout start_area1 = (RelativeLayout) findViewById(R.id.start_area1);
        carpoolingloading_back.setOnClickListener(this);
        goWorkLyt.setOnClickListener(this);
        offWorkLyt.setOnClickListener(this);
        title_right.setVisibility(View.GONE);
        titles.setText("路线设置");
        // The stored states only preset the checkboxes; the open flags are corrected once the
        // handler applies the server's data.
        goWorkTogBtn.setChecked(sp.getBoolean("isopen1", true));
        offWorkTogBtn.setChecked(sp.getBoolean("isopen2", true));
        goWorkTogBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                ParamRequest param = new ParamRequest();
                String data = null;
                // Worked example: with goWorkIsOpen true, a click sends route 1 with state 0, then
                // sets the flag to false and stores isopen1=false. The next click sends route 1
                // with state 1 and sets it back to true.
                if (goWorkIsOpen) {
                    data = DriverConnect.setstatue(
                            PreferencesUtils.getStringPreference(
                                    getApplicationContext(), "mUserKey", null),
                            PreferencesUtils.getIntPreference(
                                    getApplicationContext(), "mUserId", 0), 1, 0);
                    goWorkIsOpen = false;
                    // commit() writes the preference synchronously, before the request is posted.
                    sp.edit().putBoolean("isopen1", goWorkIsOpen).commit();
                } else {
                    data = DriverConnect.setstatue(
                            PreferencesUtils.getStringPreference(
                                    getApplicationContext(), "mUserKey", null),
                            PreferencesUtils.getIntPreference(
                                    getApplicationContext(), "mUserId", 0), 1, 1);
                    goWorkIsOpen = true;
                    sp.edit().putBoolean("isopen1", goWorkIsOpen).commit();
                }
                // Both toggles read the user key and id from preferences on every click, falling
                // back to null and 0 when none are stored.
                param.inithttppost(mContext, "modifyfixedisguanbi", data,
                        jsonobserver);
            }
        });
        offWorkTogBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                ParamRequest param = new ParamRequest();
                String data = null;
                // Same scheme as the go-to-work toggle, but with route number 2 and the isopen2
                // key.
                if (offWorkIsOpen) {
                    data = DriverConnect.setstatue(
                            PreferencesUtils.getStringPreference(
                                    getApplicationContext(), "mUserKey", null),
                            PreferencesUtils.getIntPreference(
                                    getApplicationContext(), "mUserId", 0), 2, 0);
                    offWorkIsOpen = false;
                    sp.edit().putBoolean("isopen2", offWorkIsOpen).commit();
                } else {
                    data = DriverConnect.setstatue(
                            PreferencesUtils.getStringPreference(
                                    getApplicationContext(), "mUserKey", null),
                            PreferencesUtils.getIntPreference(
                                    getApplicationContext(), "mUserId", 0), 2, 1);
                    offWorkIsOpen = true;
                    sp.edit().putBoolean("isopen2", offWorkIsOpen).commit();
                }
                param.inithttppost(mContext, "modifyfixedisguanbi", data,
                        jsonobserver);
            }
        });

        // The first load relies on driverInfos being empty, which holds because this runs once,
        // from initView.
        ParamRequest param = new ParamRequest();
        String data = DriverConnect.getroute(PreferencesUtils
                        .getStringPreference(getApplicationContext(), "mUserKey",
                                null),
                PreferencesUtils.getIntPreference(getApplicationContext(),
                        "mUserId", 0));
        param.inithttppost(mContext, "queryfixeddemandlist_v4", data, observer);

    }

    @Override
    public void initPresenter() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 10 triggers an action; any other result, including a cancelled editor,
        // leaves the screen as it is.
        switch (resultCode) {
            case 10:
                // When this screen was started with bs 2, a saved route moves on to
                // CarPoolingLoading and this activity finishes instead of reloading.
                if (routeDirection == 2) {
                    Intent intent = new Intent(mContext,
                            CarPoolingLoading.class);
                    startActivity(intent);
                    finish();
                    break;
                }
                // Clearing before the new request keeps the handler's size checks at 1 or 2
                // instead of stacking the new entries onto the old ones.
                driverInfos.clear();
                ParamRequest param = new ParamRequest();
                String data1 = DriverConnect.getroute(PreferencesUtils
                                .getStringPreference(getApplicationContext(),
                                        "mUserKey", null),
                        PreferencesUtils.getIntPreference(
                                getApplicationContext(), "mUserId", 0));
                param.inithttppost(mContext, "queryfixeddemandlist_v4", data1,
                        observer);
                break;
            default:
                break;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Stores the label "SetRoute" in AppContext.whichclass each time this screen comes to the
        // foreground, including after returning from AddRouteActivity.
        AppContext.whichclass = "SetRoute";
    }
}
