/*
 * Collects a driver's vehicle details (plate, model, type, color, seats, company and a photo) and
 * submits them in one multipart request. Each tappable area opens a picker activity with
 * startActivityForResult, and onActivityResult copies the reply into both its label and the shared
 * RegisterDriverInfo object. changeButton enables the submit button from the current plate input,
 * photo path and color label, and is re-run after text changes and handled results. After a
 * successful submit, the server's returned state picks the next screen, unless the activity was
 * opened with bs=1, in which case it just closes.
 */
package com.lanrono.driver.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrono.driver.Entity.RegisterDriverInfo;
import com.lanrono.driver.app.AppCofig;
import com.lanrono.driver.bean.ReturnMode;
import com.lanrono.driver.carinfo.CarInfoSelect;
import com.lanrono.driver.connect.DriverConnect;
import com.lanrono.driver.connect.MyData;
import com.lanrono.driver.customview.SelectPictureDialog;
import com.lanrono.driver.net.NetManager;
import com.lanrono.driver.util.ImageUtils;
import com.lanrono.driver.util.ParamRequest;
import com.lanrono.driver.util.PreferencesUtils;
import com.lanrono.driver.util.toast;
import com.example.lanrono_driver.R;

import java.io.File;
import java.io.FileNotFoundException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The form's values live in two places at once: the labels on screen and the info object. Car
 * model and plate number are copied from labels into info only at submit time, while type, color,
 * seats, company and photo are written into info as soon as their pickers return.
 */
public class RegisterCarInfo extends BaseActivity implements View.OnClickListener {
    /**
     * Read from the "bs" extra and 0 when absent. Only the value 1 changes behaviour: a successful
     * submit then closes this screen instead of routing on the server state.
     */
    private int launchMode;
    public final static String REGISTER_CAR_NAME = "name";
    public final static String REGISTER_CAR_CITY = "city";
    /**
     * Extra key that tells RegisterList which list to show, carrying one of the SELECT_* codes
     * below.
     */
    public final static String REGISTER_CAR_SELECT = "selectType";
    private RegisterDriverInfo info;
    private Button nextBtn3;// 下一步按钮
    private TextView car_city;// 车辆城市
    private EditText car_num; // 车辆牌号第二位
    private TextView car_style;// 车辆型号
    private TextView char_tv;// 牌号字母

    private RelativeLayout carCity_area;// 车辆所在城市区域
    private RelativeLayout char_area;// 牌号字母区域
    private RelativeLayout company; // 公司选择

    private ImageView photo;// 照片
    private RelativeLayout image_layout;// 照片区域

    /**
     * Request code for the city picker; onActivityResult compares against it, so it must stay
     * different from selectC and the other request codes.
     */
    private int select = 3;
    /**
     * Request code for the plate-letter picker, which is the same SelectCarcity activity opened
     * with type 1.
     */
    private int selectC = 4;

    private RelativeLayout carTypeArea, carColorArea, zuoweiArea; // 车型、颜色、座位选择
    private TextView car_type, car_color, car_zuowei;
    /**
     * Each SELECT_* value is used both as the extra sent to RegisterList and as the request code,
     * so onActivityResult can switch on requestCode to know which field came back.
     */
    private static final int SELECT_CARTYPE = 21;
    private static final int SELECT_CARCOLOR = 22;
    private static final int SELECT_ZUOWEI = 23;

    private SelectPictureDialog mSelectPictureDialog;
    private TextView upload;
    private TextView companyName;
    /**
     * Empty string means no photo chosen yet; changeButton and the upload step both test for ""
     * rather than null.
     */
    private String imagepath = "";

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.thirdth:// 照片上传触发事件
                mSelectPictureDialog.show();

                break;
            case R.id.car_type_area: // 选择车型
                Intent selectType_intent = new Intent();
                selectType_intent.putExtra(REGISTER_CAR_SELECT, SELECT_CARTYPE);
                // The currently shown value is passed along under "section" with each list
                // request.
                selectType_intent.putExtra("section", car_type.getText().toString());
                selectType_intent.setClass(getApplicationContext(), RegisterList.class);
                startActivityForResult(selectType_intent, SELECT_CARTYPE);
                break;
            case R.id.car_color_area:
                Intent selectcorlor_intent = new Intent();
                selectcorlor_intent.putExtra(REGISTER_CAR_SELECT, SELECT_CARCOLOR);
                selectcorlor_intent.putExtra("section", car_color.getText().toString());
                selectcorlor_intent.setClass(getApplicationContext(), RegisterList.class);
                startActivityForResult(selectcorlor_intent, SELECT_CARCOLOR);
                break;
            case R.id.car_zuowei_area:
                Intent selectzuowei_intent = new Intent();
                selectzuowei_intent.putExtra(REGISTER_CAR_SELECT, SELECT_ZUOWEI);
                selectzuowei_intent.putExtra("section", car_zuowei.getText().toString());
                selectzuowei_intent.setClass(getApplicationContext(), RegisterList.class);
                startActivityForResult(selectzuowei_intent, SELECT_ZUOWEI);
                break;
            case R.id.company:
                Intent intent_company = new Intent(mContext, SelectCompany.class);
                // Request code 120 is matched in onActivityResult to read the chosen company's id
                // and name.
                startActivityForResult(intent_company, 120);
                break;


            case R.id.next_btn_3:
                // The progress dialog is dismissed only in the JSON success and failure callbacks
                // below; success(String) and onstart leave it showing.
                showDialog(mContext, "正在提交...");
                // 提交信息

                info.setCarModel(this.car_style.getText().toString());
                // The plate is built by plain concatenation of the city label, the letter label
                // and the typed part, e.g. "X" + "A" + "12345" gives "XA12345". No separator is
                // added, so the labels must hold exactly the plate characters.
                info.setCarNumber(this.car_city.getText().toString() + this.char_tv.getText().toString() + this.car_num.getText().toString());
                // User key and id come from preferences, defaulting to null and 0 when never
                // stored; all other values come from info as filled in by the pickers.
                String data = DriverConnect.submitcarinfo(PreferencesUtils.getStringPreference(getApplicationContext(), "mUserKey", null),
                        PreferencesUtils.getIntPreference(getApplicationContext(), "mUserId", 0), info.getCarModel(), info.getCarNumber(), info.getSeatNum(), info.getCarType(), info.getCarColor(), info.getCompanyID());
                ParamRequest param = new ParamRequest();
                // The photo is attached only when a path was chosen; otherwise the request is sent
                // with the form data alone.
                if (!imagepath.equals("")) {
                    File imageFile = new File(imagepath);
                    try {
                        // If the file cannot be opened, the exception is printed and the request
                        // still goes out without the image.
                        param.put("driverImage", imageFile);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                param.inithttppost(mContext, "restrealcar", data, new NetManager.JSONObserver() {

                    @Override
                    public void success(String content) {

                    }

                    @Override
                    public void onstart() {


                    }

                    @Override
                    public void success(JSONObject object) {
                        cancelDialog();
                        // The reply is parsed into ReturnMode only to read the success flag and
                        // message; the routing state is read directly from the raw JSON.
                        ReturnMode model = MyData.getPerson(object.toString(), ReturnMode.class);
                        // Server-side rejection shows its message and keeps the form open.
                        if (model.getSuccess()) {

                            try {
                                // The state arrives as a string under Data and is parsed to an
                                // int, e.g. "3" becomes 3 and opens OrderSuccess.
                                String states = object.getJSONObject("Data").getString("state");
                                int statue = Integer.parseInt(states);
                                // With bs=1 the caller only needed the car data saved, so no next
                                // screen is opened.
                                if (launchMode == 1) {
                                    finish();
                                } else {
                                    // State mapping: 1 goes to CarPoolingLoading, 2 and 8 to
                                    // WaitingPay, 3 to OrderSuccess, 4 to 7 show a route message
                                    // and open the work-line screen with bs 2, 9 opens
                                    // UserAuthentication, 10 queries enterprise auditing, 11 opens
                                    // InvitationCode, 12 reopens this form, and any other value
                                    // goes to CarPoolingLoading.
                                    if (statue == 1) {
                                        Intent intent2 = new Intent(mContext, CarPoolingLoading.class);
                                        startActivity(intent2);
                                    } else if (statue == 2) {// 等待支付页面

                                        startActivity(new Intent(mContext, WaitingPay.class));
                                    } else if (statue == 3) {
                                        Intent intent2 = new Intent(mContext, OrderSuccess.class);
                                        startActivity(intent2);
                                    } else if (statue == 4) {
                                        toast.toastLong(mContext, "上班路线未添加");
                                        Intent intent2 = new Intent(mContext, UserCenterWorkLineActivity.class);
                                        intent2.putExtra("bs", 2);
                                        startActivity(intent2);
                                    } else if (statue == 5) {
                                        toast.toastLong(mContext, "下班路线未添加");
                                        Intent intent2 = new Intent(mContext, UserCenterWorkLineActivity.class);
                                        intent2.putExtra("bs", 2);
                                        startActivity(intent2);
                                    } else if (statue == 6) {
                                        toast.toastLong(mContext, "上班路线锁定");
                                        Intent intent2 = new Intent(mContext, UserCenterWorkLineActivity.class);
                                        intent2.putExtra("bs", 2);
                                        startActivity(intent2);
                                    } else if (statue == 7) {
                                        toast.toastLong(mContext, "下班路线锁定");
                                        Intent intent2 = new Intent(mContext, UserCenterWorkLineActivity.class);
                                        intent2.putExtra("bs", 2);
                                        startActivity(intent2);
                                    } else if (statue == 8) {// 等待支付页面
                                        startActivity(new Intent(mContext, WaitingPay.class));
                                    } else if (statue == 9) {
                                        Intent intent2 = new Intent(mContext, UserAuthentication.class);
                                        intent2.putExtra("bs", 1);
                                        startActivity(intent2);
                                    } else if (statue == 10) {// 企业审核
                                        // This second request is only sent here; the finish()
                                        // below runs right after it is queued, so its reply is
                                        // handled once this activity has already begun finishing.
                                        ParamRequest param = new ParamRequest();
                                        String data = DriverConnect.getroute(
                                                PreferencesUtils.getStringPreference(getApplicationContext(), "mUserKey", null),
                                                PreferencesUtils.getIntPreference(getApplicationContext(), "mUserId", 0));
                                        param.inithttppost(mContext, "getdriverenterpriseauditing", data, new NetManager.JSONObserver() {

                                            @Override
                                            public void success(String content) {

                                            }

                                            @Override
                                            public void onstart() {

                                            }

                                            @Override
                                            public void success(JSONObject object) {
                                                // When the reply's success flag is false, or its
                                                // failure callback fires, nothing is shown and no
                                                // screen opens.
                                                ReturnMode model = MyData.getPerson(object.toString(), ReturnMode.class);
                                                boolean booleanValue = model.getSuccess();

                                                try {
                                                    if (booleanValue) {
                                                        JSONObject object2 = object.getJSONObject("Data");
                                                        int state = object2.getInt("EnterpriseState");
                                                        String Remarks = object2.getString("Remarks");
                                                        String name = object2.getString("EnterpriseName");
                                                        String email = object2.getString("EnterpriseEmail");
                                                        String image = object2.getString("EnterpriseImg");
                                                        int id = object2.getInt("ID");
                                                        // An empty enterprise name is checked first and wins
                                                        // over any EnterpriseState value, sending the user
                                                        // to WaitingAudit1 with bs 5.
                                                        if ("".equals(name)) {
                                                            Intent intents = new Intent(mContext, WaitingAudit1.class);
                                                            intents.putExtra("bs", 5);
                                                            startActivity(intents);
                                                        } else if (state == 1) {

                                                            Intent intents = new Intent(mContext, WaitingAudit.class);
                                                            intents.putExtra("id", id);
                                                            intents.putExtra("email", email);
                                                            intents.putExtra("name", name);
                                                            intents.putExtra("image", image);
                                                            startActivity(intents);
                                                        } else if (state == 2) {
                                                            Intent intents = new Intent(mContext, WaitingAudit1.class);
                                                            intents.putExtra("bs", 1);
                                                            intents.putExtra("id", id);
                                                            intents.putExtra("email", email);
                                                            intents.putExtra("name", name);
                                                            intents.putExtra("image", image);
                                                            startActivity(intents);
                                                        } else if (state == 3) {

                                                            Intent intent3 = new Intent(mContext, WaitingAudit1.class);
                                                            intent3.putExtra("bs", 1);
                                                            intent3.putExtra("id", id);
                                                            intent3.putExtra("email", email);
                                                            intent3.putExtra("name", name);
                                                            intent3.putExtra("reason", Remarks);
                                                            intent3.putExtra("image", image);
                                                            startActivity(intent3);
                                                        } else if (state == 4) {
                                                            Intent intent2 = new Intent(mContext, CarPoolingLoading.class);
                                                            startActivity(intent2);
                                                        } else if (state == 5) {
                                                            Intent intents = new Intent(mContext, WaitingAudit1.class);
                                                            intents.putExtra("bs", 2);
                                                            intents.putExtra("id", id);
                                                            intents.putExtra("email", email);
                                                            intents.putExtra("name", name);
                                                            intents.putExtra("image", image);
                                                            intents.putExtra("reason", Remarks);
                                                            startActivity(intents);
                                                        } else {
                                                            Intent intent2 = new Intent(mContext, CarPoolingLoading.class);
                                                            startActivity(intent2);
                                                        }

                                                    }
                                                } catch (JSONException e) {
                                                    // A missing key in Data ends up here, so no screen
                                                    // is opened for that reply.
                                                    e.printStackTrace();
                                                }

                                            }

                                            @Override
                                            public void failure(String error) {

                                            }
                                        });

                                    } else if (statue == 11) {
                                        Intent intent2 = new Intent(mContext, InvitationCode.class);
                                        startActivity(intent2);
                                    } else if (statue == 12) {
                                        // Opened with no extras, so the new instance starts with
                                        // launchMode 0 and a fresh RegisterDriverInfo.
                                        Intent intent2 = new Intent(mContext, RegisterCarInfo.class);
                                        startActivity(intent2);
                                    } else {
                                        Intent intent2 = new Intent(mContext, CarPoolingLoading.class);
                                        startActivity(intent2);
                                    }
                                }
                            } catch (JSONException e) {
                                // A malformed Data object is only printed; execution still reaches
                                // finish() below.
                                e.printStackTrace();
                            }
                        } else {
                            // Returning early skips finish(), so on a server-side rejection the
                            // user can correct the form and submit again.
                            toast.toastLong(mContext, model.getMsg());
                            return;
                        }
                        // Reached on every success-flagged reply, whether or not a next screen was
                        // started.
                        finish();
                    }

                    @Override
                    public void failure(String error) {
                        // A transport failure only closes the progress dialog; the form stays as
                        // it was with no message.
                        cancelDialog();
                    }
                });

                break;
            case R.id.carStyle:

                Intent carinfo = new Intent();
                carinfo.putExtra("city", car_city.getText().toString());
                carinfo.setClass(getApplicationContext(), CarInfoSelect.class);
                // Request code 12 is handled in onActivityResult regardless of resultCode, as long
                // as an intent came back.
                startActivityForResult(carinfo, 12);
                break;
            case R.id.carCity_area:
                Intent selectCarcity = new Intent();
                selectCarcity.putExtra("city", car_city.getText().toString());
                selectCarcity.setClass(getApplicationContext(), SelectCarcity.class);
                startActivityForResult(selectCarcity, select);
                break;
            case R.id.char_area:
                Intent selectChar = new Intent();
                selectChar.putExtra("type", 1);
                selectChar.putExtra("city", char_tv.getText().toString());
                selectChar.setClass(getApplicationContext(), SelectCarcity.class);
                startActivityForResult(selectChar, selectC);
                break;
        }
        // Runs after every branch, including clicks with no matching id.
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Most replies are handled only when an intent came back. A taken photo (request 1000,
        // RESULT_OK) is let through even without data, because its path is read from the dialog,
        // not from the intent. When both fail, changeButton and super are skipped too.
        if ((requestCode == 1000 && resultCode == RESULT_OK) || data != null) {
            // Branch order matters: the checks for requests 3, 12 and 4 come before the resultCode
            // -5 test, and any other request returning -5 is consumed by the switch, never
            // reaching the 120, 1001 or 1000 branches.
            if (requestCode == select && resultCode == RESULT_OK) {
                car_city.setText(data.getStringExtra("city"));
            } else if (requestCode == 12) {
                if (data != null) {
                    car_style.setText(data.getStringExtra("name"));
                }
            } else if (requestCode == selectC && resultCode == RESULT_OK) {
                char_tv.setText(data.getStringExtra("city"));
            } else if (resultCode == -5) {
                // RegisterList signals a pick with result code -5 and returns the chosen text
                // under "select".
                String str_temp = data.getStringExtra("select");
                switch (requestCode) {
                    case SELECT_CARTYPE:
                        info.setCarType(str_temp);
                        car_type.setText(str_temp);
                        break;
                    case SELECT_CARCOLOR:
                        info.setCarColor(str_temp);
                        car_color.setText(str_temp);
                        break;
                    case SELECT_ZUOWEI:
                        // The seat text must be a plain integer string, e.g. "5" is stored as 5 in
                        // info while the label keeps "5".
                        info.setSeatNum(Integer.parseInt(str_temp));
                        car_zuowei.setText(str_temp);
                        break;
                    default:
                        break;
                }

            } else if (requestCode == 120) {
                // When the reply carries no "id" extra, getIntExtra returns the fixed fallback
                // given here as the company id.
                info.setCompanyID(data.getIntExtra("id", 30214021));
                companyName.setText(data.getStringExtra("name"));
            } else if (requestCode == 1001) {
                if (data != null) {
                    imagepath = data.getStringExtra("path");
                    AppCofig.info("Register", imagepath);
                    // The preview is a thumbnail loaded with 600 and 450 passed to ImageUtils; the
                    // full-size file at imagepath is what gets uploaded.
                    Bitmap protraitBitmap = ImageUtils.loadImgThumbnail(imagepath, 600, 450);
                    photo.setImageBitmap(protraitBitmap);
                    info.setDriverImage(imagepath);
                    upload.setText("重新上传");
                }
            } else if (requestCode == 1000 && resultCode == RESULT_OK) {
                // Request 1000 has no path in the intent, so the path is taken from the picture
                // dialog.
                imagepath = mSelectPictureDialog.getProtraitPath();
                Bitmap protraitBitmap = ImageUtils.loadImgThumbnail(imagepath, 600, 450);
                photo.setImageBitmap(protraitBitmap);
                info.setDriverImage(imagepath);
                upload.setText("重新上传");
            }
            // The button state depends on imagepath and the color label, which the branches above
            // may have just changed, so it is re-checked here.
            changeButton();
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void changeButton() {
        // Enabled only when the typed plate part has exactly five characters, a photo path is set
        // and a color was picked, e.g. "1234" keeps it gray, while "12345" with photo and color
        // enables it. Car model, city, letter and company are not checked.
        if (car_num.getText().toString().length() == 5 && !car_num.getText().toString().equals("")
                && !imagepath.equals("") && !car_color.getText().toString().equals("")) {
            nextBtn3.setEnabled(true);
            nextBtn3.setBackgroundResource(R.drawable.red_button);
        } else {
            nextBtn3.setEnabled(false);
            nextBtn3.setBackgroundResource(R.color.gray);
        }
    }


    @Override
    public void initContentView() {
        // Runs the setup that the rest of the screen relies on: the layout and the info object
        // must exist before the click and result handlers use them.
        setContentView(R.layout.register_car_info);
        setPageName("RegisterCarInfo");

        try {
            // Missing extras fall back to launchMode 0 and a new RegisterDriverInfo, so a caller
            // may open this screen with no extras at all.
            launchMode = getIntent().getIntExtra("bs", 0);
            info = (RegisterDriverInfo) getIntent().getSerializableExtra("info");
            if (info == null) {
                info = new RegisterDriverInfo();
            }
        } catch (Exception e) {
        }
        // The car type is preset here, even on an info object handed in by the caller; the type
        // picker can replace it later.
        info.setCarType("豪华");
    }

    @Override
    public void initView() {
        image_layout = (RelativeLayout) findViewById(R.id.thirdth);

        photo = (ImageView) findViewById(R.id.photo);
        upload = (TextView) findViewById(R.id.upload);

        companyName = (TextView) findViewById(R.id.companyName);
        company = (RelativeLayout) findViewById(R.id.company);

        carTypeArea = (RelativeLayout) findViewById(R.id.car_type_area); // 车型
        carColorArea = (RelativeLayout) findViewById(R.id.car_color_area);
        zuoweiArea = (RelativeLayout) findViewById(R.id.car_zuowei_area);
        carCity_area = (RelativeLayout) findViewById(R.id.carCity_area);
        car_type = (TextView) findViewById(R.id.car_type);
        car_color = (TextView) findViewById(R.id.car_color);
        car_zuowei = (TextView) findViewById(R.id.car_zuowei);

        carTypeArea.setOnClickListener(this);
        carCity_area.setOnClickListener(this);
        carColorArea.setOnClickListener(this);
        zuoweiArea.setOnClickListener(this);
        company.setOnClickListener(this);

        image_layout.setOnClickListener(this);// 照片触发事件

        // Created once per screen; the onClick photo branch only calls show() on this instance,
        // and request 1000 reads its stored path.
        mSelectPictureDialog = new SelectPictureDialog(mContext);
        mSelectPictureDialog.setDialogViewInfo(3);

        nextBtn3 = (Button) findViewById(R.id.next_btn_3);
        nextBtn3.setOnClickListener(this);

        car_style = (TextView) findViewById(R.id.carStyle);
        car_style.setOnClickListener(this);
        // The model is not one of changeButton's conditions, but changing it still re-runs the
        // check.
        car_style.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                changeButton();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        car_city = (TextView) findViewById(R.id.carCity);
        char_tv = (TextView) findViewById(R.id.char_tv);
        // The same city area view is looked up and given this listener again; a view keeps only
        // one click listener, so this just replaces the earlier one.
        carCity_area = (RelativeLayout) findViewById(R.id.carCity_area);
        carCity_area.setOnClickListener(this);
        char_area = (RelativeLayout) findViewById(R.id.char_area);
        char_area.setOnClickListener(this);
        car_num = (EditText) findViewById(R.id.carNum);
        car_num.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                final String s1 = car_num.getText().toString();
                // 末位为小写字母时延迟转为大写
                if (s1.length() > 0 && (s1.charAt(s1.length() - 1) + 0) >= 97
                        && (s1.charAt(s1.length() - 1) + 0) <= 122) {
                    // The delayed setText fires this watcher again, but the last character is then
                    // uppercase, so no further rewrite is posted and the loop stops after one
                    // pass.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Writes the text as it is now, upper-cased.
                            final String current = car_num.getText().toString();
                            car_num.setText(current.toUpperCase());
                            // setText moves the cursor to the start, so it is put back at the end
                            // of the new text.
                            car_num.setSelection(current.length());
                        }
                    }, 300);
                }
                // Runs on every keystroke, so the submit button tracks the five-character rule as
                // the user types.
                changeButton();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    public void initPresenter() {

    }

}
