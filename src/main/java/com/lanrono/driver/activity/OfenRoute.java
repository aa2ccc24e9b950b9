/*
 * Lets the driver view and save a regular route made of start and end places and start and end
 * times. At startup it asks the server for the saved route with a "ride" request and copies the
 * result into the labels and coordinate fields. Tapping a time label posts a message to a
 * main-thread Handler, which opens a 24-hour TimePickerDialog. Tapping a place label opens
 * SearchPlace for a result. The picker listeners and onActivityResult update the same fields that
 * setride later reads and sends with a "setride" request.
 */
package com.lanrono.driver.activity;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.TimePicker;

import com.lanrono.driver.Entity.Ride;
import com.lanrono.driver.bean.ReturnMode;
import com.lanrono.driver.connect.DriverConnect;
import com.lanrono.driver.connect.MyData;
import com.lanrono.driver.net.NetManager;
import com.lanrono.driver.util.ParamRequest;
import com.lanrono.driver.util.PreferencesUtils;
import com.lanrono.driver.util.toast;
import com.alibaba.fastjson.JSON;
import com.example.lanrono_driver.R;

import org.json.JSONObject;

public class OfenRoute extends BaseActivity {
    private Context context;
    private TextView startTime;
    private TextView endTime;
    private TextView startArea;
    private TextView endArea;
    private Button submit;
    /**
     * Hour and minute values for the pickers. They start at 0 and change only in the time-set
     * listeners, so a picker opens at 0:00 until a time is picked on this screen. Loading the
     * saved route fills the time labels but not these fields.
     */
    private int startHour;
    private int startMinute;
    private int endHour;
    private int endMinute;
    /**
     * The first two are message codes for dateandtimeHandler. The last two are dialog ids shared
     * by showDialog, onCreateDialog, onPrepareDialog and updateTimeDisplay.
     */
    private final int SHOW_START_TIMEPICK = 1;
    private final int SHOW_END_TIMEPICK = 2;
    private final int START_TIME_DIALOG_ID = 3;
    private final int END_TIME_DIALOG_ID = 4;
    private Handler dateandtimeHandler;
    /**
     * These stay 0 until a saved route or a place search sets them, and setride sends whatever
     * values they hold.
     */
    private double fromLat, fromLng, toLat, toLng;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ofen_route);
        setPageName("OfenRoute");
        // Kept so the anonymous listeners and network observers can show toasts and start
        // activities.
        context = OfenRoute.this;
        // init wires the views and also starts loading the saved route.
        init();

    }

    // 开始时间监听
    private TimePickerDialog.OnTimeSetListener startTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            // Storing the picked time here lets the label and the next opening of the picker both
            // reflect it.
            startHour = hourOfDay;
            startMinute = minute;
            updateTimeDisplay(START_TIME_DIALOG_ID);
        }
    };
    // 结束时间监听
    private TimePickerDialog.OnTimeSetListener endTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            endHour = hourOfDay;
            endMinute = minute;
            updateTimeDisplay(END_TIME_DIALOG_ID);
        }
    };

    /**
     * The hour is shown unpadded and the minute always with two digits. For example, 7 and 5 give
     * "7:05", and 18 and 30 give "18:30".
     */
    private void updateTimeDisplay(int id) {
        switch (id) {
            case START_TIME_DIALOG_ID:
                startTime.setText(new StringBuilder().append(startHour)
                        .append(":")
                        .append(startMinute < 10 ? ("0" + startMinute) : startMinute));
                break;
            case END_TIME_DIALOG_ID:
                endTime.setText(new StringBuilder().append(endHour).append(":")
                        .append(endMinute < 10 ? ("0" + endMinute) : endMinute));
                break;
            default:
                break;
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // The dialogs are managed: showDialog builds each id once through this method and reuses
        // the dialog later. Any other id returns null.
        Dialog dialog = null;
        switch (id) {
            case START_TIME_DIALOG_ID:
                // The final true selects the 24-hour picker, which matches the 0–23 hour shown by
                // updateTimeDisplay.
                dialog = new TimePickerDialog(this, startTimeSetListener,
                        startHour, startMinute, true);
                break;
            case END_TIME_DIALOG_ID:
                dialog = new TimePickerDialog(this, endTimeSetListener, endHour,
                        endMinute, true);
            default:
                break;
        }
        return dialog;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        // This runs before every showing of a reused dialog, so the picker shows the last picked
        // time instead of the time held when the dialog was first built.
        switch (id) {
            case START_TIME_DIALOG_ID:
                ((TimePickerDialog) dialog).updateTime(startHour, startMinute);
                break;
            case END_TIME_DIALOG_ID:
                ((TimePickerDialog) dialog).updateTime(endHour, endMinute);
            default:
                break;
        }
    }


    public void init() {
        startTime = (TextView) findViewById(R.id.start_time);
        endTime = (TextView) findViewById(R.id.end_time);
        startArea = (TextView) findViewById(R.id.start_place);
        endArea = (TextView) findViewById(R.id.end_place);
        submit = (Button) findViewById(R.id.submit);
        // The Handler is created in init, which runs on the main thread, so showDialog is always
        // called on the UI thread.
        dateandtimeHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case SHOW_START_TIMEPICK:
                        showDialog(START_TIME_DIALOG_ID);
                        break;
                    case SHOW_END_TIMEPICK:
                        showDialog(END_TIME_DIALOG_ID);
                        break;
                    default:
                        break;
                }
            }

        };

        startTime.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // msg.what stays 0 if the clicked view is not this label, and the handler ignores
                // 0.
                Message msg = new Message();
                if (startTime.equals((TextView) arg0))
                    msg.what = SHOW_START_TIMEPICK;
                dateandtimeHandler.sendMessage(msg);
            }
        });
        endTime.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Message msg = new Message();
                if (endTime.equals((TextView) arg0))
                    msg.what = SHOW_END_TIMEPICK;
                dateandtimeHandler.sendMessage(msg);

            }
        });
        startArea.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent_startPlace = new Intent();
                intent_startPlace.setClass(context, SearchPlace.class);
                // Request code 0 marks the start place and 1 marks the end place. onActivityResult
                // uses the code to decide which label and coordinates to fill.
                startActivityForResult(intent_startPlace, 0);
            }
        });
        endArea.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent_endPlace = new Intent();
                intent_endPlace.setClass(context, SearchPlace.class);
                startActivityForResult(intent_endPlace, 1);
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only the two place labels are checked. The time labels are sent as whatever text
                // they show.
                if (startArea.getText().toString().equals("") || endArea.getText().toString().equals(""))
                    toast.toastShort(context, "请填写完整起点和终点位置！");
                else
                    setride();

            }
        });
        // The saved route is requested only after all listeners are set.
        getRide();

    }


    private void getRide() {
        NetManager.JSONObserver getrideJs = new NetManager.JSONObserver() {

            @Override
            public void success(String content) {

            }

            @Override
            public void success(JSONObject object) {
                // A failed response shows the server message. A successful one with null data
                // leaves the screen as it is.
                ReturnMode Model = MyData.getPerson(object.toString(), ReturnMode.class);
                if (Model.getSuccess()) {
                    if (Model.getData() != null) {
                        Ride ride = JSON.parseObject(Model.getData().toString(), Ride.class);
                        if (ride != null) {
                            // An empty start latitude means no route has been saved, so the fields
                            // are left untouched.
                            if (!ride.getStartLat().equals("")) {
                                startArea.setText(ride.getStartAddress());
                                endArea.setText(ride.getEndAddress());
                                // The saved coordinates are parsed back to doubles, so submitting
                                // without choosing new places resends the same points.
                                fromLat = Double.parseDouble(ride.getStartLat());
                                fromLng = Double.parseDouble(ride.getStartLng());
                                startTime.setText(ride.getStartTime());
                                endTime.setText(ride.getEndTime());
                                toLat = Double.parseDouble(ride.getEndLat());
                                toLng = Double.parseDouble(ride.getEndLng());
                            }
                        }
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
        ParamRequest param = new ParamRequest();
        // User key and id come from preferences and default to null and 0 when they are absent.
        String data = DriverConnect.getcar(PreferencesUtils.getStringPreference(getApplicationContext(),
                "mUserKey", null), PreferencesUtils.getIntPreference(getApplicationContext(),
                "mUserId", 0));
        param.inithttppost(context, "ride", data, getrideJs);
    }

    private void setride() {
        NetManager.JSONObserver setrideJs = new NetManager.JSONObserver() {

            @Override
            public void success(String content) {
            }

            @Override
            public void success(JSONObject object) {

                ReturnMode Model = MyData.getPerson(object.toString(), ReturnMode.class);
                if (Model.getSuccess()) {
                    // On success the screen closes first. The toast uses the application context
                    // so it can still show after finish.
                    finish();
                    toast.toastShort(getApplicationContext(), Model.getMsg());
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

        ParamRequest param = new ParamRequest();
        // Each end's coordinates are sent as strings with longitude before latitude. A coordinate
        // that was never set is sent as "0.0".
        String data = DriverConnect
                .getsetride(
                        PreferencesUtils.getStringPreference(
                                getApplicationContext(), "mUserKey", null),
                        PreferencesUtils.getIntPreference(
                                getApplicationContext(), "mUserId", 0),
                        startArea.getText().toString(), endArea.getText()
                                .toString(), "" + fromLng, "" + fromLat,
                        "" + toLng, "" + toLat,
                        startTime.getText().toString(),
                        endTime.getText().toString());
        param.inithttppost(context, "setride", data, setrideJs);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled, so leaving the search without a choice keeps the current
        // place and coordinates.
        switch (resultCode) {
            case RESULT_OK:
                String placeName = data.getStringExtra("placeName");
                if (requestCode == 0) {// 起始地点
                    startArea.setText(placeName);
                    // A missing "lat" or "lon" extra becomes 0.
                    fromLat = data.getDoubleExtra("lat", 0);
                    fromLng = data.getDoubleExtra("lon", 0);
                }
                if (requestCode == 1) {// 结束地点
                    endArea.setText(placeName);
                    toLat = data.getDoubleExtra("lat", 0);
                    toLng = data.getDoubleExtra("lon", 0);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void back(View view) {
        finish();

    }

    /**
     * These hooks are left empty because all setup happens in onCreate and init.
     */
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
