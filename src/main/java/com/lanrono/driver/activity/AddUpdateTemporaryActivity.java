/*
 * Lets the driver create or edit a temporary trip. The launching intent chooses add or update mode
 * and may carry an existing trip, whose fields pre-fill the form. The address rows open a search
 * screen for a result, and the time rows open one shared date-time dialog. The callbacks write the
 * picked places, coordinates, times, distance and city back into the single AddUpdateTemporary
 * object. Saving checks the form and sends that object to the server, while deleting asks for
 * confirmation and sends the trip's route id; on either success an EventBus event is posted and
 * the screen closes.
 */
package com.lanrono.driver.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanrono.driver.Entity.AddUpdateTemporary;
import com.lanrono.driver.Entity.EventData;
import com.lanrono.driver.adapter.CustomDialog;
import com.lanrono.driver.adapter.SelectDateTimeDialog;
import com.lanrono.driver.app.NewData;
import com.lanrono.driver.bean.ReturnMode;
import com.lanrono.driver.connect.MyLocationInfo;
import com.lanrono.driver.mode.NetWorkListener;
import com.lanrono.driver.presenter.CalculateNavigationPricePresenterImpl;
import com.lanrono.driver.util.ParamRequest;
import com.lanrono.driver.util.TimeUtils;
import com.lanrono.driver.view.CalculateNavigationPriceView;
import com.amap.api.maps.model.LatLng;
import com.example.lanrono_driver.R;
import de.greenrobot.event.EventBus;

/**
 *  添加 修改临时行程
 */
public class AddUpdateTemporaryActivity extends BaseActivity implements View.OnClickListener, SelectDateTimeDialog.SelectDateTime, CalculateNavigationPriceView {

    /**
     * Intent extra keys: the first carries ADD_TEMPORARY or UPDATE_TEMPORARY, and the second
     * carries the serialized AddUpdateTemporary to edit.
     */
    public static final String TEMPORARY_FLAG = "temporary_flag";
    public static final String TEMPORARY_UPDATE = "temporary_update";

    // 添加
    public static final int ADD_TEMPORARY = 1001;
    // 修改
    public static final int UPDATE_TEMPORARY = 1002;
    // 出发地
    public static final int ADDRESS_START = 1011;
    // 目的地
    public static final int ADDRESS_END = 1012;

    private EditText temporaryName;
    private TextView temporaryStartName;
    private TextView temporaryEndName;
    private TextView temporaryStartTime;
    private TextView temporaryEndTime;
    private TextView temporaryBtn;
    private TextView temporaryDel;
    /**
     * Add or update mode read from the intent; it decides whether the delete row is shown and
     * which progress and toast texts are used.
     */
    private int temporaryFlag;
    // 行程对象
    private AddUpdateTemporary addUpdateTemporary;
    // 默认经纬度
    private LatLng defaultLatLng;
    /**
     * Chosen start and end coordinates. Both must be non-null before a route distance is
     * requested, and saveTemporary reads them once the matching address text is filled in.
     */
    private LatLng startLatlng;
    private LatLng endLatlng;
    //时间选择器
    private SelectDateTimeDialog selectDateTimeDialog;
    //距离 和价格 转化
    private CalculateNavigationPricePresenterImpl navigationPricePresenter;
    //到达时间的选择项
    private int[] mSelectDateTimes = {0, 0, 0};
    //出发时间的选择项
    private int[] mSelectDateTimes2 = {0, 0, 0};
    //用于记录时间 1 表示 出发时间  0  表示到达时间
    private int selectTimeFlag;
    //地址的城市
    private String routeStartCity;
    /**
     * Last demand type reported by the dialog through setDemandType, handed back to it each time
     * it is reopened; it is null until the first report.
     */
    private SelectDateTimeDialog.DemandType mDemandType;

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_add_update_temporary);
        // A missing extra falls back to 1001, the add mode.
        temporaryFlag = getIntent().getIntExtra(TEMPORARY_FLAG, 1001);
        // Null when adding; initPresenter then creates an empty trip. initPresenter reads this
        // field and the views bound in initView, so the three init methods depend on running in
        // this order.
        addUpdateTemporary = (AddUpdateTemporary) getIntent().getSerializableExtra(TEMPORARY_UPDATE);
        setTitle("临时行程", null, null);
    }

    @Override
    public void initView() {
        temporaryName = getView(R.id.add_commuting_record_name);
        temporaryStartName = getView(R.id.add_commuting_record_start_name);
        temporaryEndName = getView(R.id.add_commuting_record_end_name);
        temporaryStartTime = getView(R.id.add_commuting_record_start_time);
        temporaryEndTime = getView(R.id.add_commuting_record_end_time);
        // The delete row is visible only in update mode, although its click listener is registered
        // in both modes.
        if (temporaryFlag == AddUpdateTemporaryActivity.UPDATE_TEMPORARY) {
            findViewById(R.id.add_commuting_record_del).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.add_commuting_record_del).setVisibility(View.GONE);
        }
        findViewById(R.id.add_commuting_record_del).setOnClickListener(this);
        findViewById(R.id.add_commuting_record_btn).setOnClickListener(this);
        findViewById(R.id.add_commuting_record_start_address).setOnClickListener(this);
        findViewById(R.id.add_commuting_record_end_address).setOnClickListener(this);
        findViewById(R.id.add_commuting_record_end_time_view).setOnClickListener(this);
        findViewById(R.id.add_commuting_record_start_time_view).setOnClickListener(this);
        // One dialog instance serves both the start and the end time. selectTimeFlag records which
        // one is being picked, so the callbacks update the right fields.
        selectDateTimeDialog = new SelectDateTimeDialog(this, this, false);
    }

    @Override
    public void initPresenter() {
        // Editing: fill the form from the passed trip and rebuild both coordinates. The address
        // searches can then centre on them, and a later distance request has both points.
        if (addUpdateTemporary != null) {
            temporaryName.setText(addUpdateTemporary.getTraveName());
            temporaryStartTime.setText(TimeUtils.getAddTemporayTime(addUpdateTemporary.getStartTime()));
            temporaryStartName.setText(addUpdateTemporary.getStartAddress());
            temporaryEndName.setText(addUpdateTemporary.getEndAddress());
            temporaryEndTime.setText(TimeUtils.getAddTemporayTime(addUpdateTemporary.getEndTime()));
            startLatlng = new LatLng(addUpdateTemporary.getFromLat(), addUpdateTemporary.getFromLng());
            endLatlng = new LatLng(addUpdateTemporary.getToLat(), addUpdateTemporary.getToLng());
        } else {
            // Adding: start from an empty trip whose route id is set to 0.
            addUpdateTemporary = new AddUpdateTemporary();
            addUpdateTemporary.setRouteId(0);
        }
        // 新行程的地址搜索以当前位置为中心（还没有定位时为 null）
        defaultLatLng = MyLocationInfo.getInfo().getLatLng();
        // The presenter reports back through this view's setNavigationLength, setNavigationPrice
        // and setCity.
        navigationPricePresenter = new CalculateNavigationPricePresenterImpl(this, getApplicationContext());
    }

    /**
     * 保存信息
     */
    private void saveTemporary() {
        // Creates the trip object if it is still null, so the setters below have a target.
        if (addUpdateTemporary == null) {
            addUpdateTemporary = new AddUpdateTemporary();
        }
        // Each check stops at the first empty field and shows its own toast, so nothing is sent
        // until the name, both addresses and both times are filled. Fields before the failing one
        // have already been written into the trip.
        String name = temporaryName.getText().toString().trim();
        if (name.equals("")) {
            showToast(getString(R.string.please_add_updatetemporary_name));
            return;
        } else {
            addUpdateTemporary.setTraveName(name);
        }
        String startName = temporaryStartName.getText().toString().trim();
        if (startName.equals("")) {
            showToast(getString(R.string.please_add_updatetemporary_start_name));
            return;
        } else {
            addUpdateTemporary.setStartAddress(startName);
            addUpdateTemporary.setFromLat(startLatlng.latitude);
            addUpdateTemporary.setFromLng(startLatlng.longitude);
        }
        String endName = temporaryEndName.getText().toString().trim();
        if (endName.equals("")) {
            showToast(getString(R.string.please_add_updatetemporary_end_name));
            return;
        } else {
            addUpdateTemporary.setEndAddress(endName);
            addUpdateTemporary.setToLat(endLatlng.latitude);
            addUpdateTemporary.setToLng(endLatlng.longitude);
        }
        // Only the displayed time text is checked. The stored times are the ones delivered to
        // setTimeDate, or the passed trip's own times when editing.
        if (temporaryStartTime.getText().toString().equals("")) {
            showToast("请选择出发时间");
            return;
        }
        if (temporaryEndTime.getText().toString().equals("")) {
            showToast("请选择到达时间");
            return;
        }
        ParamRequest paramRequest = new ParamRequest();
        // The request body is built from the whole trip object, so the distance and city set by
        // the presenter callbacks are handed over with it.
        String data = NewData.AddOrUpdateEnterpriseTraveInfo(addUpdateTemporary);
        // The progress text follows the mode, and the dialog is cancelled in both the success and
        // the failure callback.
        showDialog(this, temporaryFlag == UPDATE_TEMPORARY ? "正在修改" : "正在添加");
        paramRequest.getNetWorkAction("addorupdateenterprisetraveinfo", data, new NetWorkListener() {
            @Override
            public void success(ReturnMode returnMode) {
                showToast(temporaryFlag == UPDATE_TEMPORARY ? "修改成功" : "添加成功");
                cancelDialog();
                // Subscribers receive code 2026 after a successful save, with the delete view as
                // the second argument; the delete path below posts 2025 instead.
                EventBus.getDefault().post(new EventData(2026, temporaryDel));
                finish();
            }

            @Override
            public void failure(String error) {
                cancelDialog();
                showToast(error);
            }
        });

    }


    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {

            // Opens the place search centred on the chosen start point, or else on the current
            // location, or else on 0,0 when neither is known. The pick comes back in
            // onActivityResult under ADDRESS_START.
            case R.id.add_commuting_record_start_address:
                intent = new Intent();
                intent.setClass(this, SearchHomeAndCompanyActivity.class);
                intent.putExtra("hint", "请输入起点");
                intent.putExtra("searchType", "Passing");
                if (startLatlng == null) {
                    intent.putExtra("intent_Longitude", defaultLatLng == null ? 0 : defaultLatLng.longitude);
                    intent.putExtra("Latitude", defaultLatLng == null ? 0 : defaultLatLng.latitude);
                } else {
                    intent.putExtra("intent_Longitude", startLatlng.longitude);
                    intent.putExtra("Latitude", startLatlng.latitude);
                }
                startActivityForResult(intent, ADDRESS_START);
                break;
            // Works like the start search but centres on the end point and returns under
            // ADDRESS_END.
            case R.id.add_commuting_record_end_address:
                intent = new Intent();
                intent.setClass(this, SearchHomeAndCompanyActivity.class);
                intent.putExtra("hint", "请输入目的地");
                intent.putExtra("searchType", "Passing");
                if (endLatlng == null) {
                    intent.putExtra("intent_Longitude", defaultLatLng == null ? 0 : defaultLatLng.longitude);
                    intent.putExtra("Latitude", defaultLatLng == null ? 0 : defaultLatLng.latitude);
                } else {
                    intent.putExtra("intent_Longitude", endLatlng.longitude);
                    intent.putExtra("Latitude", endLatlng.latitude);
                }
                startActivityForResult(intent, ADDRESS_END);
                break;
            case R.id.add_commuting_record_start_time_view:
                // Flag 1 sends the dialog's callbacks to the departure fields, and
                // mSelectDateTimes2 restores the last departure selection.
                selectTimeFlag = 1;
                try {
                    selectDateTimeDialog.setNewTime(20);
                    selectDateTimeDialog.setSelectItemStr(mSelectDateTimes2);
                    selectDateTimeDialog.setDemand(mDemandType);
                    selectDateTimeDialog.setTitleHint("选择出发时间");
                    selectDateTimeDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.add_commuting_record_end_time_view:
                // Flag 0 sends the callbacks to the arrival fields and restores the last arrival
                // selection from mSelectDateTimes.
                selectTimeFlag = 0;
                try {
                    selectDateTimeDialog.setNewTime(20);
                    selectDateTimeDialog.setDemand(mDemandType);
                    selectDateTimeDialog.setSelectItemStr(mSelectDateTimes);
                    selectDateTimeDialog.setTitleHint("选择到达时间");
                    selectDateTimeDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.add_commuting_record_del:
                try {
                    // Deletion runs only after the user confirms. The request carries the trip's
                    // route id, and on success code 2025 is posted and the screen closes.
                    if (addUpdateTemporary != null) {
                        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
                        builder.setMessage("确定要删除临时行程？");
                        builder.setTitle("提醒！");
                        builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ParamRequest paramRequest = new ParamRequest();
                                String data = NewData.DeleteEnterpriseTraveInfo(addUpdateTemporary.getRouteId());
                                showDialog("正在删除");
                                paramRequest.getNetWorkAction("deleteenterprisetraveinfo", data, new NetWorkListener() {
                                    @Override
                                    public void success(ReturnMode returnMode) {
                                        showToast("删除成功");
                                        cancelDialog();
                                        EventBus.getDefault().post(new EventData(2025, temporaryDel));
                                        finish();
                                    }

                                    @Override
                                    public void failure(String error) {
                                        cancelDialog();
                                        showToast(error);
                                    }
                                });
                            }
                        });
                        builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancelling only closes the dialog, and the trip is left as it
                                // was.
                                dialog.dismiss();
                            }
                        });
                        builder.create().show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.add_commuting_record_btn:
                saveTemporary();
                break;

        }
    }


    /**
     * Parses an "HH:mm" text into the arrival selection {1, hour, minute / 10}; for example
     * "09:35" gives {1, 9, 3}. Null, empty or unparsable text, including a missing minute part,
     * falls back to {1, 8, 0}.
     */
    private void initSelectTimeNumber(String time) {
        try {
            if (time != null && !time.equals("")) {
                String[] times = time.split(":");
                int hourtime = Integer.valueOf(times[0].trim());
                int miu = Integer.valueOf(times[1]) / 10;
                mSelectDateTimes = new int[]{1, hourtime, miu};
            } else {
                mSelectDateTimes = new int[]{1, 8, 0};
            }
        } catch (Exception e) {
            mSelectDateTimes = new int[]{1, 8, 0};
        }
    }

    /**
     * 接收返回的结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled search leaves the form unchanged.
        if (resultCode == RESULT_OK) {
            String placeName = "";
            // Missing lat or lon extras default to 0.
            double fromLat = 0, fromLng = 0;
            // The first switch reads the extras shared by both address requests, and the second
            // applies them to the start or the end side.
            switch (requestCode) {
                case ADDRESS_END:
                case ADDRESS_START:
                    placeName = data.getStringExtra("placeName");
                    fromLat = data.getDoubleExtra("lat", 0);
                    fromLng = data.getDoubleExtra("lon", 0);
                    break;
            }

            switch (requestCode) {
                case ADDRESS_START:
                    temporaryStartName.setText(placeName);
                    startLatlng = new LatLng(fromLat, fromLng);
                    try {
                        // The county extra becomes the trip's city. When it is absent or lacks 市,
                        // the presenter is asked to resolve the city from the coordinates, and its
                        // setCity callback then overwrites the value.
                        if (data.getStringExtra("county") != null) {
                            routeStartCity = data.getStringExtra("county");
                            addUpdateTemporary.setCity(routeStartCity);
                            if (!routeStartCity.contains("市")) {
                                navigationPricePresenter.getCity(startLatlng);
                            }
                        } else {
                            navigationPricePresenter.getCity(startLatlng);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    addUpdateTemporary.setFromLat(startLatlng.latitude);
                    addUpdateTemporary.setFromLng(startLatlng.longitude);
                    // A distance is requested only once both points exist, so the first of the two
                    // picks requests nothing.
                    getNavigationLength();
                    break;
                case ADDRESS_END:
                    temporaryEndName.setText(placeName);
                    endLatlng = new LatLng(fromLat, fromLng);
                    addUpdateTemporary.setToLat(endLatlng.latitude);
                    addUpdateTemporary.setToLng(endLatlng.longitude);
                    getNavigationLength();
                    break;
            }
        }
    }

    /**
     * 根据两点经纬度获取距离
     */
    private synchronized void getNavigationLength() {
        // Skipped while the activity is finishing, and until both points are set.
        if (!isFinishing() && startLatlng != null && endLatlng != null)
            navigationPricePresenter.getNavigationLength(startLatlng, endLatlng);
    }

    /**
     * 选择的时间
     */
    @Override
    public void setTimeDate(String datetime) {
        // setTimeDate receives the value stored in the trip, while setTimeStr receives the text
        // shown on screen; selectTimeFlag decides whether each one updates the start or the end.
        switch (selectTimeFlag) {
            case 0: //到达时间
                addUpdateTemporary.setEndTime(datetime);
                break;
            case 1: //出发时间
                addUpdateTemporary.setStartTime(datetime);
                break;
        }
    }

    /**
     * 选择的时间 str
     */
    @Override
    public void setTimeStr(String datetimestr) {
        // This is the displayed text that saveTemporary checks for emptiness.
        switch (selectTimeFlag) {
            case 0: //到达时间
                temporaryEndTime.setText(datetimestr);
                break;
            case 1: //出发时间
                temporaryStartTime.setText(datetimestr);
                break;
        }
    }

    @Override
    public void setDemandType(SelectDateTimeDialog.DemandType type) {
        this.mDemandType = type;
    }

    @Override
    public void setSelectType(int[] type) {
        // Keeps the dialog's selection separately for each side, so that reopening it restores the
        // matching one.
        switch (selectTimeFlag) {
            case 0: //到达时间
                mSelectDateTimes = type;
                break;
            case 1: //出发时间
                mSelectDateTimes2 = type;
                break;
        }
    }

    /**
     * 距离变化调用此方法 设置距离
     */
    @Override
    public void setNavigationLength(double length) {
        // Stored only in the trip; nothing on the form displays it.
        addUpdateTemporary.setDistance(length);
    }

    /**
     * Price results are ignored on this screen.
     */
    @Override
    public void setNavigationPrice(String f) {
    }

    @Override
    public void setCity(String city) {
        // Replaces any city that was taken from the county extra.
        addUpdateTemporary.setCity(city);
    }
}
