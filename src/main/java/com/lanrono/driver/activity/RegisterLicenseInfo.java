/*
 * Collects a driver's name, sex, profession, head portrait and licence photo into the
 * RegisterDriverInfo received under the "info" extra, then hands it on to RegisterPassword.
 * onCreate binds views and listeners, and clicks launch picker activities. Their results come back
 * through onActivityResult by request code, where each case updates both the view and info and
 * then calls chageButton to recheck the next button. A one-shot AMap location fix is started on
 * create, stored in static AppContext fields and released in onDestroy. checkcard, showCheck,
 * showPass and the Handler share jishi, the dialogs and intent_next to run a verification
 * countdown before opening AddRouteActivity.
 */
package com.lanrono.driver.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrono.driver.Entity.RegisterDriverInfo;
import com.lanrono.driver.app.AppCofig;
import com.lanrono.driver.app.AppContext;
import com.lanrono.driver.app.UIHelper;
import com.lanrono.driver.bean.ReturnMode;
import com.lanrono.driver.connect.DriverConnect;
import com.lanrono.driver.connect.MyData;
import com.lanrono.driver.customview.SelectPictureDialog;
import com.lanrono.driver.net.NetManager;
import com.lanrono.driver.util.ImageUtils;
import com.lanrono.driver.util.ParamRequest;
import com.lanrono.driver.util.toast;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.example.lanrono_driver.R;
import com.squareup.picasso.Picasso;

import java.io.File;

import org.json.JSONObject;

public class RegisterLicenseInfo extends BaseActivity implements View.OnClickListener {
    private EditText liceseNum, name;
    private RadioButton boy, gril;
    private Context context;
    private Button nextBtn4;
    private ImageView head;
    private TextView companyName;
    private RelativeLayout company;
    /**
     * Request code for SelectCompany, matched by the getCompany case in onActivityResult; it must
     * stay a compile-time constant to serve as a case label.
     */
    private final int getCompany = 3;
    /**
     * Registration data carried between the register screens and put into outgoing intents as a
     * Serializable under "info".
     */
    private RegisterDriverInfo info;
    /**
     * Holds the thumbnail set by uploadNewPhoto; the 1001 and 1002 cases in onActivityResult
     * declare locals of the same name, so they leave this field unchanged.
     */
    public Bitmap protraitBitmap;


    private ImageView LicensePhoto;
    private RelativeLayout thirdth;
    /**
     * Built by checkcard on a successful reply and started by the Handler once the pass dialog
     * closes.
     */
    private Intent intent_next;

    private LoadingDialog ldialog;

    private Dialog checkdialog;

    private TextView daojishi;
    private Dialog passDialog;

    /**
     * Countdown shared by the showCheck worker thread, which reads it, and the Handler, which
     * lowers it on the main thread; 0 or below means no countdown is running.
     */
    private int jishi = 0;

    private TextView upload;

    private TextView photo_register;

    private SelectPictureDialog mSelectPictureDialog;

    /**
     * Path of the licence photo from uploadNewPhoto or the 1001 result; empty until one is chosen.
     */
    private String imagepath = "";

    /**
     * 验证倒计时及跳转
     */
    private Handler hanlder = new Handler() {
        // Runs on the main thread for each message. Every message, whatever its arg1, lowers jishi
        // by one and shows it, so the pass dialog opens only when a decrement lands on exactly 0
        // while the checking dialog is up. arg1 == 3 comes from showPass; the isShowing check
        // means intent_next is started only while the pass dialog is still open.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            jishi--;
            daojishi.setText("" + jishi);
            if (jishi == 0 && checkdialog != null && checkdialog.isShowing()) {
                checkdialog.cancel();

                showPass();
            }
            if (msg.arg1 == 3) {
                if (passDialog != null && passDialog.isShowing()) {
                    passDialog.cancel();

                    startActivity(intent_next);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_license_info);
        try {
            // getSerializableExtra returns null when no "info" was passed, so a fresh object is
            // used instead; a value of another type throws ClassCastException, which the catch
            // only logs, leaving info null.
            info = (RegisterDriverInfo) getIntent().getSerializableExtra("info");
            if (info == null) {

                info = new RegisterDriverInfo();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        context = this;
        boy = (RadioButton) findViewById(R.id.boy);
        gril = (RadioButton) findViewById(R.id.gril);
        RadioGroup group = (RadioGroup) findViewById(R.id.radiogroup);
        upload = (TextView) findViewById(R.id.upload);
        head = (ImageView) findViewById(R.id.head);
        LicensePhoto = (ImageView) findViewById(R.id.photo);
        thirdth = (RelativeLayout) findViewById(R.id.thirdth);
        thirdth.setOnClickListener(this);
        head.setOnClickListener(this);
        photo_register = (TextView) findViewById(R.id.photo_register);
        company = (RelativeLayout) findViewById(R.id.company);
        mSelectPictureDialog = new SelectPictureDialog(context);
        mSelectPictureDialog.setDialogViewInfo(3);

        company.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current profession text as "msg"; the chosen name comes back under
                // request 101 and is stored as the industry.
                Intent mIntent = new Intent(context, UserInfoList.class);
                mIntent.putExtra("title", "选择职业");
                mIntent.putExtra("type", 0);
                mIntent.putExtra("msg", companyName.getText().toString().trim());
                startActivityForResult(mIntent, 101);
            }
        });

        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Any checked id other than the boy button records 女.
                if (checkedId == boy.getId()) {
                    info.setSex("男");
                } else {
                    info.setSex("女");
                }
            }
        });
        nextBtn4 = (Button) findViewById(R.id.next_btn_4);
        companyName = (TextView) findViewById(R.id.companyName);
        liceseNum = (EditText) findViewById(R.id.licenseCode);
        // Each edit of the licence number or the name rechecks the next button, although
        // chageButton itself does not look at the licence number.
        liceseNum.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                chageButton();

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        name = (EditText) findViewById(R.id.name);
        name.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                chageButton();

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        if (info != null && !info.equals("")) {
            name.setText(info.getName());
        }
        nextBtn4.setOnClickListener(this);
        Location(context, -1);

        // An empty sex defaults to 男 without touching the buttons; any other value, including
        // null, checks the matching button, and anything but 男 checks the girl button. Checking a
        // button fires the group listener, which writes the same sex back.
        if ("".equals(info.getSex())) {
            info.setSex("男");
        } else if ("男".equals(info.getSex())) {
            boy.setChecked(true);
        } else {
            gril.setChecked(true);
        }
        // A head URL from an earlier step counts as an uploaded head, so next() and chageButton
        // accept it without a local photo.
        if (!"".equals(info.getWeixinhead())) {
            mDriverNewHeadPath = info.getWeixinhead();
            getBitmap(head, info.getWeixinhead());
        }

    }

    /**
     * Shows the placeholder at once, then, for a non-empty URL, lets Picasso load the image
     * cropped to a 100 dp square in RGB_565 at 2 bytes per pixel; at 3 px per dp that is 300 x 300
     * x 2 = 180000 bytes. A failed load falls back to the same placeholder, and the URL is kept as
     * the view's tag.
     */
    public void getBitmap(ImageView myImageView, String url) {
        synchronized (this) {
            myImageView.setTag(url);
            myImageView.setImageResource(R.drawable.homepage_head);
            if (url != null && !url.equals("")) {
                Picasso.with(mContext).load(url)
                        .placeholder(R.drawable.homepage_head)
                        .error(R.drawable.homepage_head)
                        .resize(UIHelper.dip2px(100, mContext), UIHelper.dip2px(100, mContext)).centerCrop().config(Bitmap.Config.RGB_565).into(myImageView);
            }
        }
    }

    /**
     * 开始单次高德定位，结果写入AppContext。
     * @param mConext
     * 上下文
     * @param time
     * 未使用
     */
    public void Location(Context mConext, int time) {
        context = mConext;

        // A single high-accuracy fix with address data; setOnceLocation(true) makes the client
        // stop after one result.
        locationClient = new AMapLocationClient(mContext);
        locationOption = new AMapLocationClientOption();
// 设置定位模式为高精度模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

// 设置是否需要显示地址信息
        locationOption.setNeedAddress(true);

// 设置是否优先返回GPS定位结果
        locationOption.setGpsFirst(false);
// 设置是否单次定位
        locationOption.setOnceLocation(true);

        //给定位客户端对象设置定位参数
        locationClient.setLocationOption(locationOption);
//启动定位
        locationClient.startLocation();
        locationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                // Results with latitude at or below 1, such as the 0.0 of a failed fix, leave the
                // previous AppContext values in place.
                if (amapLocation.getLatitude() > 1) {
                    AppContext.mLat = amapLocation.getLatitude() + "";
                    AppContext.mLng = amapLocation.getLongitude() + "";
                    AppContext.mAmapLocation = amapLocation;

                }
            }
        });

    }

    private void getCompany() {
        // SelectCompany's answer returns as request 3 and sets both the company ID and the shown
        // company name.
        Intent intent = new Intent(context, SelectCompany.class);
        startActivityForResult(intent, 3);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next_btn_4:
                next();
                break;
            case R.id.thirdth:
                mSelectPictureDialog.show();
                break;
            case R.id.head:
                Intent intent_head = new Intent();
                intent_head.setClass(context, PhotoListActivity.class);
                // PhotoListActivity returns the chosen head path as "path" under request 1002.
                startActivityForResult(intent_head, 1002);
                break;
            default:
                break;
        }
    }

    private void next() {
        info.setName(name.getText().toString());
        // Only the head path is enforced here; chageButton additionally needs a name and
        // profession text before the button is enabled.
        if (mDriverNewHeadPath.equals("")) {
            toast.toastLong(context, "请上传头像！");
        } else {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("info", info);
            intent.putExtras(bundle);

            intent.setClass(getApplicationContext(), RegisterPassword.class);
            startActivity(intent);
        }
    }

    /**
     * 请求验证
     */
    private void checkcard() {
        // On success the reply is parsed into ReturnMode; a positive result prepares intent_next
        // for AddRouteActivity and opens the checking dialog, otherwise the server message is
        // toasted. Both success callbacks and failure close the loading dialog opened in onstart.
        NetManager.JSONObserver resgiterJs = new NetManager.JSONObserver() {
            @Override
            public void success(JSONObject jsonObject) {
                if (ldialog != null && ldialog.isShowing()) {
                    ldialog.cancel();
                }
                ReturnMode Model = MyData.getPerson(jsonObject.toString(), ReturnMode.class);
                if (Model.getSuccess()) {
                    intent_next = new Intent();
                    Bundle mbBundle = new Bundle();
                    mbBundle.putSerializable("info", info);
                    intent_next.putExtras(mbBundle);
                    intent_next.setClass(getApplicationContext(), AddRouteActivity.class);
                    showCheck();
                } else {
                    toast.toastLong(getApplicationContext(), Model.getMsg());
                }
            }

            @Override
            public void onstart() {
                ldialog = new LoadingDialog(context, "正在验证...");
                ldialog.setCancelable(false);
                ldialog.show();
            }

            @Override
            public void failure(String error) {
                if (ldialog != null && ldialog.isShowing()) {
                    ldialog.cancel();
                }
                toast.toastLong(context, error);
            }

            @Override
            public void success(String content) {
                if (ldialog != null && ldialog.isShowing()) {
                    ldialog.cancel();
                }
            }
        };
        new NetManager();
        // Sends the name and driver number currently held in info as the "checkcard" request.
        String data = DriverConnect.checkcard(info.getName(), info.getDriverNumber());
        ParamRequest param = new ParamRequest();
        param.inithttppost(context, "checkcard", data,
                resgiterJs);
    }

    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed returns are ignored for every request code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {

                // Gallery pick from startImagePick: the content URI is resolved to a file path
                // through the DATA column and that file is sent to crop. Any failure, including an
                // empty cursor, shows the load error, and the finally block closes the cursor in
                // every case.
                case 7:
                    Cursor cursor = null;
                    try {
                        String[] proj = {MediaStore.Images.Media.DATA};
                        cursor = context.getContentResolver().query(data.getData(), proj, null, null, null);
                        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        cursor.moveToFirst();
                        mSelectPictureDialog.startActionCrop(Uri.fromFile(new File(cursor.getString(column_index))));
                    } catch (Exception e) {
                        AppContext.Toast(context, "图片载入失败");
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                    break;
                case 1: // 调用系统裁剪
                    mSelectPictureDialog.startActionCrop(mSelectPictureDialog.getOrigUri());
                    break;

                // Loads the cropped file held by the picture dialog into the licence view.
                case 0: // 拍照
                    uploadNewPhoto();
                    break;
                case getCompany:
                    // 30214021 is used only when the result carries no "id" extra.
                    info.setCompanyID(data.getIntExtra("id", 30214021));
                    companyName.setText(data.getStringExtra("name"));
                    chageButton();
                    break;
                // Sends the portrait path to MyImageView for editing; its result returns as
                // request 1001.
                case 1000:
                    Intent inten = new Intent(this, MyImageView.class);
                    inten.putExtra("image_path", mSelectPictureDialog.getProtraitPath());
                    inten.putExtra("type", 2);
                    overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                    startActivityForResult(inten, 1001);


                    break;
                case 1001://修改照片
                    if (data != null) {
                        // The returned path replaces the licence photo; the 600 by 450 thumbnail
                        // is only for display, while info keeps the full path.
                        imagepath = data.getStringExtra("path");
                        AppCofig.info("Register", imagepath);
                        Bitmap
                                protraitBitmap = ImageUtils.loadImgThumbnail(imagepath, 600, 450);
                        LicensePhoto.setImageBitmap(protraitBitmap);
                        info.setDriverImage(imagepath);
                        upload.setText("重新上传");
                        chageButton();
                    }
                    break;
                case 101:
                    if (data != null) {
                        companyName.setText(data.getStringExtra("name"));
                        info.setIndustry(data.getStringExtra("name"));
                    }
                    chageButton();
                    break;
                case 1002:
                    if (data != null) {
                        // Clearing the Weixin head leaves the local head as the only head in info,
                        // so a later return to onCreate will not reload the remote image.
                        mDriverNewHeadPath = data.getStringExtra("path");
                        AppCofig.info("Register", imagepath);
                        Bitmap
                                protraitBitmap = ImageUtils.loadImgThumbnail(mDriverNewHeadPath, 600, 600);
                        head.setImageBitmap(protraitBitmap);
                        info.setHead(mDriverNewHeadPath);
                        info.setWeixinhead("");
                        chageButton();
                    }
                    break;
            }
        }
    }

    /**
     * Head image path, local or remote; empty means no head yet, which blocks both next() and
     * chageButton.
     */
    String mDriverNewHeadPath = "";

    // 载入拍摄的驾照照片
    public void uploadNewPhoto() {

        try {
            // Both a null file and a missing file show the same toast; the outer catch also turns
            // any exception from the dialog lookups into that toast.
            if (mSelectPictureDialog.getProtraitFile() != null) {
                if (mSelectPictureDialog.getProtraitFile().exists()) {

                    try {
                        protraitBitmap = ImageUtils.loadImgThumbnail(mSelectPictureDialog.getProtraitFile() + "", 200, 200);
                        LicensePhoto.setImageBitmap(protraitBitmap);
                        imagepath = mSelectPictureDialog.getProtraitFile() + "";
                        info.setDriverImage(mSelectPictureDialog.getProtraitFile() + "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Runs even when the thumbnail load fails, so the button still matches the
                    // current fields.
                    chageButton();
                } else {
                    AppContext.Toast(context, "照片不存在");
                }
            }

        } catch (Exception e) {
            AppContext.Toast(context, "照片不存在");
        }

    }

    /**
     * Enables the red button only when name, profession text and head path are all non-empty; for
     * example name "张三" with an empty profession gives a gray, disabled button.
     */
    private void chageButton() {
        if (!(name.getText().toString().equals("") || companyName
                .getText().toString().equals("") || mDriverNewHeadPath.toString().equals(""))) {
            nextBtn4.setBackgroundResource(R.drawable.red_button);
            nextBtn4.setEnabled(true);
        } else {
            nextBtn4.setBackgroundResource(R.color.gray);
            nextBtn4.setEnabled(false);
        }

    }

    /**
     * Opens the system gallery on external images; the choice returns as request 7.
     */
    private void startImagePick() {

        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_PICK);
        intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 7);
    }

    private void showCheck() {
        checkdialog = new Dialog(this, R.style.check_Dialog);
        View layout = getLayoutInflater().inflate(R.layout.dialog_checking,
                null);
        daojishi = (TextView) layout.findViewById(R.id.daojishi);

        checkdialog.setContentView(layout);
        checkdialog.getWindow().setGravity(Gravity.CENTER);
        checkdialog.setCancelable(false);
        checkdialog.show();

        WindowManager windowManager = this.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = checkdialog.getWindow()
                .getAttributes();
        // The dialog takes 80% of the screen width, e.g. 1080 px gives (int) 864.0 = 864 px.
        lp.width = (int) (display.getWidth() * 0.8);
        checkdialog.getWindow().setAttributes(lp);

        // The guard keeps a second worker from starting while jishi is above 0. The worker sets
        // jishi to 4 and sends a message about once a second while jishi stays above 1, reading
        // the value the Handler lowers; starting from 4, three handled messages bring it to 1 and
        // the loop ends.
        if (jishi <= 0) {
            new Thread() {

                @Override
                public void run() {
                    jishi = 4;
                    while (jishi > 1) {
                        try {
                            sleep(1000);
                            Message msg = new Message();
                            msg.arg1 = 1;
                            hanlder.sendMessage(msg);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                    }

                    super.run();
                }

            }.start();

        }

    }

    /**
     * Replaces the checking dialog with a non-cancelable pass dialog of the same 80% width.
     */
    private void showPass() {
        passDialog = new Dialog(this, R.style.check_Dialog);
        View layout = getLayoutInflater().inflate(
                R.layout.dialog_check_pass, null);

        passDialog.setContentView(layout);
        passDialog.getWindow().setGravity(Gravity.CENTER);
        passDialog.setCancelable(false);
        passDialog.show();

        WindowManager windowManager = this.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = passDialog.getWindow().getAttributes();
        lp.width = (int) (display.getWidth() * 0.8);
        passDialog.getWindow().setAttributes(lp);

        // After one second, arg1 = 3 tells the Handler to close this dialog and start intent_next;
        // that message also lowers jishi like any other.
        new Thread() {

            @Override
            public void run() {
                try {
                    sleep(1000);
                    Message msg = new Message();
                    msg.arg1 = 3;
                    hanlder.sendMessage(msg);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                super.run();
            }
        }.start();
    }

    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;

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
    protected void onDestroy() {
        super.onDestroy();
        // Releases the location client; nulling both fields keeps a repeated call from releasing
        // it twice.
        if (locationClient != null) {
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
    }
}
