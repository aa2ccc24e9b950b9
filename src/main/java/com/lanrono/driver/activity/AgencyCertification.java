/*
 * Lets a driver prove which enterprise they belong to by one of three methods kept in list: a
 * company email address, an uploaded proof image or an invitation code. initContentView reads the
 * incoming RegisterDriverInfo and extras. initView wires the views and, for bs values 1, 3, 10 and
 * 20, preselects a method from the passed email or image. The dialog handler, the text watchers
 * and onActivityResult then update the visible inputs, the shared info object and
 * mDriverNewHeadPath, and each re-runs changeButton to decide whether submitting is allowed. On
 * submit, any bs outside that set hands info on to RegisterCarInfo, while the four edit values
 * post the data and optional image to the server and route the driver to an audit screen or back
 * to the caller, depending on which credential was given.
 */
package com.lanrono.driver.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrono.driver.Entity.RegisterDriverInfo;
import com.lanrono.driver.adapter.SeatSelectDialog;
import com.lanrono.driver.app.AppContext;
import com.lanrono.driver.bean.ReturnMode;
import com.lanrono.driver.connect.DriverConnect;
import com.lanrono.driver.connect.MyData;
import com.lanrono.driver.net.NetManager;
import com.lanrono.driver.util.ImageUtils;
import com.lanrono.driver.util.ParamRequest;
import com.lanrono.driver.util.PreferencesUtils;
import com.lanrono.driver.util.toast;
import com.example.lanrono_driver.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 选择认证方式界面，企业邮箱认证和认证材料共用的一个界面
 */

public class AgencyCertification extends BaseActivity implements View.OnClickListener {

    //邮箱和邀请码
    private LinearLayout code_lin, lin_email, material, material1;
    /**
     * code holds the invitation code and mailbox holds the part of the address typed before
     * Suffix; both re-trigger changeButton through text watchers, and submission reads them
     * directly.
     */
    private EditText code, mailbox;
    //邮箱后缀显示
    private TextView Suffix;
    // 提交资料
    private Button next;
    /**
     * text and change are the label and link of the older email/identity toggle handled under
     * agency_change; upload is relabelled once an album photo has been picked.
     */
    private TextView text, change, imagetext, emailtext, upload, name;
    //title显示
    private TextView title, agencyway;
    //图片
    private ImageView image, material_photo, addimage;
    //是否为邮箱认证模式
    boolean flag = true;
    //照片
    private RelativeLayout photolayout;
    //材料图片路径
    private String mDriverNewHeadPath = "";
    //企业名字
    private String name1 = "";
    //邮箱
    private String email = "";
    //图片路径
    private String imagepath = "";
    //判断认证方式
    private int which;
    //选择认证方式
    private List<String> list = new ArrayList<String>();

    /**
     * Carries organization, mailbox and organization_image between steps; it is what gets
     * submitted to the server or passed on to RegisterCarInfo, so every mode switch clears the
     * fields of the modes it leaves.
     */
    private RegisterDriverInfo info;

    /**
     * All three come from intent extras and default to 0; bs selects the flow, id is sent with the
     * submission and returned to the caller, and getmoney is only forwarded to WaitingAudit.
     */
    private int getmoney, bs, id;

    @Override
    public void initContentView() {
        setContentView(R.layout.agencycertification);
        // Any exception while reading extras is swallowed; fields keep whatever was assigned
        // before the failure, and the method list below is still filled.
        try {
            // A missing info extra yields a fresh RegisterDriverInfo, so later code calls its
            // setters without a null check.
            info = (RegisterDriverInfo) getIntent().getSerializableExtra("info");
            if (info == null) {
                info = new RegisterDriverInfo();
            }
            // bs 标识   0.  注册时导入   1.  点击编辑企业进入
            getmoney = getIntent().getIntExtra("getmoney", 0);
            bs = getIntent().getIntExtra("bs", 0);
            id = getIntent().getIntExtra("id", 0);
            name1 = getIntent().getStringExtra("name");
            // Only an empty string skips the setter; a missing extra leaves name1 null, which
            // still passes this test and is stored as the organization, and the same holds for
            // email below.
            if (!"".equals(name1)) {
                info.setOrganization(name1);
            }
            email = getIntent().getStringExtra("email");
            if (!"".equals(email)) {
                info.setMailbox(email);
            }
            // imagepath is kept as given, possibly null; initView tests both null and empty when
            // choosing the starting mode.
            imagepath = getIntent().getStringExtra("image");

        } catch (Exception e) {
        }

        // Insertion order is the contract with the handler: index 0 is email, 1 is proof material,
        // 2 is invitation code, matching msg.what.
        list.add("企业邮箱认证");
        list.add("企业证明（名片/工牌等）");
        list.add("企业邀请码");
    }

    /**
     * Receives the chosen index from SeatSelectDialog, which is handed this handler in onClick;
     * built with the no-argument constructor, it is bound to the looper of the thread that creates
     * the activity.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Indexes outside the list are ignored, so an unexpected message cannot throw from
            // list.get.
            if (msg.what < list.size()) {
                agencyway.setText(list.get(msg.what));
                // Email mode discards any invitation code and picked material, so changeButton can
                // only be satisfied by the name plus a typed address.
                if (msg.what == 0) {
                    which = 0;
                    code.setText("");
                    code_lin.setVisibility(View.GONE);
                    lin_email.setVisibility(View.VISIBLE);
                    emailtext.setVisibility(View.VISIBLE);
                    material.setVisibility(View.GONE);
                    mDriverNewHeadPath = "";
                    material_photo.setVisibility(View.GONE);
                    material1.setVisibility(View.VISIBLE);
                    info.setOrganization_image("");
                }
                // Material mode clears the code and the address but keeps mDriverNewHeadPath, so
                // an image chosen earlier still enables the button.
                if (msg.what == 1) {
                    which = 1;
                    code_lin.setVisibility(View.GONE);
                    code.setText("");
                    mailbox.setText("");
                    lin_email.setVisibility(View.GONE);
                    emailtext.setVisibility(View.GONE);
                    material.setVisibility(View.VISIBLE);
                    material1.setVisibility(View.VISIBLE);
                    info.setMailbox("");
                }
                // Code mode hides the email and material inputs and clears their values, leaving
                // the invitation code as the only credential.
                if (msg.what == 2) {
                    which = 2;
                    code_lin.setVisibility(View.VISIBLE);
                    info.setMailbox("");
                    mailbox.setText("");
                    lin_email.setVisibility(View.GONE);
                    emailtext.setVisibility(View.GONE);
                    material.setVisibility(View.GONE);
                    mDriverNewHeadPath = "";
                    material_photo.setVisibility(View.GONE);
                    material1.setVisibility(View.GONE);
                    info.setOrganization_image("");
                }
                // Re-evaluated after each switch because the inputs just cleared may have been
                // what enabled the button.
                changeButton();
            }
        }
    };


    /**
     * The preselection below depends on bs, name1, email and imagepath having been read by
     * initContentView.
     */
    @Override
    public void initView() {
        //邀请码
        code_lin = (LinearLayout) findViewById(R.id.invitationcode_lin);
        code = (EditText) findViewById(R.id.invitationcode);
        //添加的图片
        material_photo = (ImageView) findViewById(R.id.agency_image);
        //加号
        addimage = (ImageView) findViewById(R.id.agencycertification_addimage);
        //上传材料布局
        material = (LinearLayout) findViewById(R.id.agencycertification_imagelayout);
        //未上传材料布局
        material1 = (LinearLayout) findViewById(R.id.agencycertification_imagelayout1);
        //选择认证方式
        agencyway = (TextView) findViewById(R.id.choiseagency_way);
        //认证布局
        RelativeLayout way = (RelativeLayout) findViewById(R.id.choise_way);
        //邮箱认证布局
        lin_email = (LinearLayout) findViewById(R.id.agencyMailboxlayout);
        //上传布局
        text = (TextView) findViewById(R.id.agency_text);
        imagetext = (TextView) findViewById(R.id.agency_imagetext);
        emailtext = (TextView) findViewById(R.id.agency_emailtext);
        change = (TextView) findViewById(R.id.agency_change);
        //界面标头
        title = (TextView) findViewById(R.id.agencyCertification_title);
        // 下一步
        next = (Button) findViewById(R.id.agencynext);

        // image and upload belong to the album photo layout used by the email/identity toggle,
        // filled under request 1001.
        image = (ImageView) findViewById(R.id.photo);

        name = (TextView) findViewById(R.id.agencyname);

        upload = (TextView) findViewById(R.id.upload);

        //邮箱后缀
        Suffix = (TextView) findViewById(R.id.agencyMailboxSuffix);
        //输入的邮箱
        mailbox = (EditText) findViewById(R.id.agencyMailbox);
        //照片选择
        photolayout = (RelativeLayout) findViewById(R.id.photolayout);
        //返回
        RelativeLayout back = (RelativeLayout) findViewById(R.id.agency_back);

        // The enterprise row opens the picker; its result under request 1002 fills name and
        // Suffix.
        RelativeLayout agencynamelayout = (RelativeLayout) findViewById(R.id.agencynamelayout);
        agencynamelayout.setOnClickListener(this);

        // All clickable views share this activity as listener and are told apart by id in onClick.
        back.setOnClickListener(this);
        next.setOnClickListener(this);
        change.setOnClickListener(this);
        way.setOnClickListener(this);
        addimage.setOnClickListener(this);
        photolayout.setOnClickListener(this);
        material_photo.setOnClickListener(this);
        material1.setOnClickListener(this);

        // Starts empty, so the submitted address is just the typed text until an enterprise with a
        // known suffix is picked.
        Suffix.setText("");

        // In these edit flows the screen submits directly instead of continuing registration,
        // hence the different title and button text.
        if (bs == 1 || bs == 3 || bs == 10 || bs == 20) {
            title.setText("企业认证");
            next.setText("确定");
            if (!"".equals(name1)) {
                name.setText(name1);
            }
            // For bs 3 no mode is preselected and the layout's defaults stay in place.
            if (bs != 3) {
                // Picks the starting mode from what the caller passed: no email and no image means
                // code mode, an email means email mode, an image path means material mode. If
                // email and imagepath are both null, no branch matches and which stays 0.
                if (imagepath == null && "".equals(email)) {
                    which = 2;
                    agencyway.setText("邀请码认证");
                    info.setMailbox("");
                    mailbox.setText("");
                    lin_email.setVisibility(View.GONE);
                    emailtext.setVisibility(View.GONE);
                    material.setVisibility(View.GONE);
                    mDriverNewHeadPath = "";
                    material_photo.setVisibility(View.GONE);
                    material1.setVisibility(View.GONE);
                    info.setOrganization_image("");
                } else if (("".equals(email)) && "".equals(imagepath)) {
                    which = 2;
                    agencyway.setText("邀请码认证");
                    info.setMailbox("");
                    mailbox.setText("");
                    lin_email.setVisibility(View.GONE);
                    emailtext.setVisibility(View.GONE);
                    material.setVisibility(View.GONE);
                    mDriverNewHeadPath = "";
                    material_photo.setVisibility(View.GONE);
                    material1.setVisibility(View.GONE);
                    info.setOrganization_image("");
                } else if (email != null && !"".equals(email)) {
                    mailbox.setText(email);
                    Suffix.setText("");
                    Suffix.setVisibility(View.GONE);
                    mailbox.setVisibility(View.VISIBLE);
                    agencyway.setText(list.get(0));
                    which = 0;
                    lin_email.setVisibility(View.VISIBLE);
                    emailtext.setVisibility(View.VISIBLE);
                    material.setVisibility(View.GONE);
                    mDriverNewHeadPath = "";
                    material_photo.setVisibility(View.GONE);
                    material1.setVisibility(View.VISIBLE);
                    info.setOrganization_image("");
                } else if (!"".equals(imagepath) && imagepath != null) {
                    agencyway.setText(list.get(1));
                    which = 1;
                    mailbox.setText("");
                    lin_email.setVisibility(View.GONE);
                    emailtext.setVisibility(View.GONE);
                    material.setVisibility(View.VISIBLE);
                    material1.setVisibility(View.VISIBLE);
                    info.setMailbox("");
                }
            }
            // Runs once after preselection so the button reflects the prefilled name and address.
            changeButton();
        }

        // Each keystroke in the address or the code re-checks the button; the other two watcher
        // callbacks do nothing.
        mailbox.addTextChangedListener(new TextWatcher() {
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

        code.addTextChangedListener(new TextWatcher() {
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

    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //选择企业
            case R.id.agencynamelayout:
                Intent intent1 = new Intent(mContext, EnterpriseSelectListActivity.class);
                // Request 1002 is handled in onActivityResult, which takes the enterprise name and
                // email suffix from the result.
                startActivityForResult(intent1, 1002);
                break;
            //返回
            case R.id.agency_back:
                finish();
                break;
            //选择认证方式
            case R.id.choise_way:
                // The list and the current label are passed in; the pick comes back as a message
                // to handler, whose msg.what is read as the list index.
                SeatSelectDialog selectDialog = new SeatSelectDialog(mContext, handler, list, agencyway.getText().toString());
                selectDialog.show();
                break;
            //上传照片
            case R.id.agencycertification_imagelayout1:
                // This placeholder, the plus icon and the shown photo all open UploadMaterial
                // under request 10, so a picked image can be replaced by tapping it.
                Intent intentss = new Intent(mContext, UploadMaterial.class);
                startActivityForResult(intentss, 10);
                break;
            //添加图片
            case R.id.agencycertification_addimage:
                Intent intents = new Intent(mContext, UploadMaterial.class);
                startActivityForResult(intents, 10);
                break;
            case R.id.agency_image:
                Intent intentsss = new Intent(mContext, UploadMaterial.class);
                startActivityForResult(intentsss, 10);
                break;
            //选取照片布局
            case R.id.photolayout:
                // A local declared in one case is in scope for the whole switch block; the
                // agencynext case assigns this same intent variable without declaring it again.
                Intent intent = new Intent();
                intent.setClass(mContext, PhotoListActivity.class);
                startActivityForResult(intent, 1001);
                break;
            //切换邮箱认证与身份认证
            case R.id.agency_change:
                // flag true means email mode: the first tap switches to identity mode with the
                // photo layout and clears the stored mailbox, the next tap switches back and
                // discards the chosen photo.
                if (flag) {
                    info.setMailbox("");
                    mailbox.setText("");
                    flag = false;
                    text.setText("返回:");
                    change.setText("企业邮箱认证");
                    lin_email.setVisibility(View.GONE);
                    emailtext.setVisibility(View.GONE);
                    photolayout.setVisibility(View.VISIBLE);
                    imagetext.setVisibility(View.VISIBLE);
                    // bs 0 is the registration flow, where the title also shows the step number.
                    if (bs == 0) {
                        title.setText("企业身份认证(3/8)");
                    } else {
                        title.setText("企业身份认证");
                    }
                } else {
                    info.setOrganization_image("");
                    mDriverNewHeadPath = "";
                    image.setImageResource(R.drawable.graypicture);
                    flag = true;
                    text.setText("你可以选择:");
                    change.setText("企业身份认证");
                    lin_email.setVisibility(View.VISIBLE);
                    emailtext.setVisibility(View.VISIBLE);
                    photolayout.setVisibility(View.GONE);
                    imagetext.setVisibility(View.GONE);
                    if (bs == 0) {
                        title.setText("企业邮箱认证(3/8)");
                    } else {
                        title.setText("企业邮箱认证");
                    }
                }
                changeButton();
                break;
            //下一步
            case R.id.agencynext:
                // An empty field is not an error: mailbox and email are set empty and the other
                // credentials decide the outcome.
                if (mailbox.getText().toString() != null && !"".equals(mailbox.getText().toString())) {
                    if (isEmail(mailbox.getText().toString() + Suffix.getText().toString())) {
                        info.setMailbox(mailbox.getText().toString() + Suffix.getText().toString());
                        email = mailbox.getText().toString() + Suffix.getText().toString();
                    } else {
                        toast.toastLong(mContext, "邮箱格式不正确");
                        return;
                    }
                } else {
                    info.setMailbox("");
                    email = "";
                }
                // Same four bs values as in initView; they submit now, and any other value
                // continues registration.
                if (bs == 1 || bs == 3 || bs == 10 || bs == 20) {
                    showDialog(mContext, "正在提交...");
                    String data;
                    ParamRequest paramRequest = new ParamRequest();
                    // User key and id are read from preferences, null and 0 when absent; the
                    // invitation code is sent as typed, possibly empty.
                    data = DriverConnect.SubmitDriverinfo(PreferencesUtils.getStringPreference(getApplicationContext(), "mUserKey", null), PreferencesUtils.getIntPreference(getApplicationContext(), "mUserId", 0), info.getMailbox(), info.getOrganization(), id, code.getText().toString());
                    // The image is attached only when a path is stored; a FileNotFoundException is
                    // printed and the request is still sent, without the file.
                    if (!(info.getOrganization_image() == null || info.getOrganization_image().equals(""))) {
                        File imageFile = new File(info.getOrganization_image());
                        try {
                            paramRequest.put("enterpriseImg", imageFile);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                    // The progress dialog shown above is dismissed by cancelDialog in both the
                    // JSON success and the failure callback.
                    paramRequest.inithttppost(mContext, "adddriverenterpriserenzheng", data, new NetManager.JSONObserver() {
                        @Override
                        public void success(JSONObject object) {
                            cancelDialog();
                            // A false success leaves the screen open in the else branch below so
                            // the driver can correct the input.
                            ReturnMode Model = MyData.getPerson(object.toString(), ReturnMode.class);
                            if (Model.getSuccess()) {
                                // For bs 10 any open WaitingAudit screen, reached through its
                                // static audit field, is closed first.
                                if (bs == 10) {
                                    try {
                                        if (WaitingAudit.audit != null) {
                                            WaitingAudit.audit.finish();
                                        }
                                    } catch (Exception e) {
                                    }
                                }

                                // Routing depends on the credential: with an image, bs 10 goes to
                                // WaitingAudit1, bs 1 and 3 return a result, and bs 20 only
                                // finishes.
                                if (!(info.getOrganization_image() == null || info.getOrganization_image().equals(""))) {
                                    if (bs == 10) {
                                        Intent intent = new Intent(mContext, WaitingAudit1.class);
                                        intent.putExtra("email", email);
                                        intent.putExtra("name", name1);
                                        intent.putExtra("id", id);
                                        intent.putExtra("image", info.getOrganization_image());
                                        startActivity(intent);
                                    } else if (bs != 20) {
                                        toast.toastLong(mContext, "资料提交成功");
                                        Intent intent = new Intent();
                                        intent.putExtra("email", info.getMailbox());
                                        intent.putExtra("name", info.getOrganization());
                                        intent.putExtra("image", info.getOrganization_image());
                                        intent.putExtra("id", id);
                                        setResult(RESULT_OK, intent);
                                    }
                                } else {
                                    // With no image, a non-empty mailbox, set during validation
                                    // above, sends the driver to WaitingAudit with getmoney after
                                    // closing any WaitingAudit1.
                                    if (!"".equals(info.getMailbox())) {
                                        try {
                                            if (WaitingAudit1.audit != null) {
                                                WaitingAudit1.audit.finish();
                                            }
                                        } catch (Exception e) {
                                        }
                                        Intent intent = new Intent(mContext, WaitingAudit.class);
                                        intent.putExtra("email", info.getMailbox());
                                        intent.putExtra("name", info.getOrganization());
                                        intent.putExtra("image", info.getOrganization_image());
                                        intent.putExtra("id", id);
                                        intent.putExtra("getmoney", getmoney);
                                        startActivity(intent);
                                    } else {
                                        // With neither image nor address, a non-empty code means
                                        // immediate success and marks the driver as enterprise in
                                        // AppContext.
                                        if (code.getText().toString() != null && !"".equals(code.getText().toString())) {
                                            AppContext.isIsEnterprise = true;
                                            show("恭喜您,认证成功");
                                            // The dialog stays up and the screen closes 3000 ms
                                            // later, so this path skips the finish() below.
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    finish();
                                                }
                                            }, 3000);
                                            return;
                                        } else {
                                            // With no image, address or code, bs 10 goes to
                                            // WaitingAudit1 and other bs values return the
                                            // submitted values to the caller.
                                            if (bs == 10) {
                                                Intent intent = new Intent(mContext, WaitingAudit1.class);
                                                intent.putExtra("email", email);
                                                intent.putExtra("name", name1);
                                                intent.putExtra("image", info.getOrganization_image());
                                                intent.putExtra("id", id);
                                                startActivity(intent);
                                            } else {
                                                toast.toastLong(mContext, "资料提交成功");
                                                Intent intent = new Intent();
                                                intent.putExtra("email", email);
                                                intent.putExtra("name", name1);
                                                intent.putExtra("image", info.getOrganization_image());
                                                intent.putExtra("id", id);
                                                setResult(RESULT_OK, intent);
                                            }
                                        }
                                    }
                                }
                                // Every other successful response ends this screen, after any
                                // routing above.
                                finish();
                            } else {
                                // On a refused submission a typed code is blamed explicitly;
                                // otherwise the server's own message is shown.
                                if (code.getText().toString() != null && !"".equals(code.getText().toString())) {
                                    showCheck("对不起,您的邀请码错误", 2);
                                } else {
                                    // 提示注册未成功
                                    toast.toastLong(mContext, Model.getMsg());
                                }
                            }
                        }

                        // The string variant and onstart are left empty; only the JSON success and
                        // the failure are handled.
                        @Override
                        public void success(String content) {

                        }

                        @Override
                        public void onstart() {

                        }

                        // Failure only dismisses the progress dialog; no message is shown and the
                        // inputs stay as they were.
                        @Override
                        public void failure(String error) {
                            cancelDialog();
                        }
                    });
                } else {
                    // Any bs outside the edit set continues registration, passing the filled info
                    // on as a Serializable extra.
                    intent = new Intent(mContext, RegisterCarInfo.class);
                    Bundle mbBundle = new Bundle();
                    mbBundle.putSerializable("info", info);
                    intent.putExtras(mbBundle);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    //判断按钮是否可以
    private void changeButton() {
        // Needs the enterprise name plus any one credential: typed address, picked image or code.
        // The mode is not checked; the handler clears the other modes' inputs so only the active
        // one counts. Example: name set, code empty, mailbox 'li' gives an enabled red button.
        if (!name.getText().toString().equals("") && !mailbox.getText().toString().equals("")) {
            next.setEnabled(true);
            next.setBackgroundResource(R.drawable.red_button);
        } else if (!name.getText().toString().equals("") && mDriverNewHeadPath != null && !mDriverNewHeadPath.equals("")) {
            next.setEnabled(true);
            next.setBackgroundResource(R.drawable.red_button);
        } else if (!name.getText().toString().equals("") && !"".equals(code.getText().toString())) {
            next.setEnabled(true);
            next.setBackgroundResource(R.drawable.red_button);
        } else {
            // Gray and disabled otherwise, for example while no enterprise has been picked.
            next.setEnabled(false);
            next.setBackgroundResource(R.color.gray);
        }
    }

    /***
     * 判断是否是邮箱地址
     */
    public boolean isEmail(String email) {
        String regex = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        // The pattern is compiled again on every call.
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(email);
        return m.matches();
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, leaving the previous choice in place.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 相册
                case 1001:
                    if (data != null) {
                        mDriverNewHeadPath = data.getStringExtra("path");
                        // The album path is shown as a 200x200 thumbnail and stored both for
                        // changeButton and as the organization image to upload.
                        Bitmap protraitBitmap = ImageUtils.loadImgThumbnail(mDriverNewHeadPath, 200, 200);
                        image.setImageBitmap(protraitBitmap);
                        upload.setText("重新上传");
                        info.setOrganization_image(mDriverNewHeadPath);
                        changeButton();
                    }
                    break;
                // 上传材料
                case 10:
                    // The path is assigned before the null test, so a result without imagepath
                    // leaves mDriverNewHeadPath null, which changeButton treats as no image.
                    mDriverNewHeadPath = data.getStringExtra("imagepath");
                    if (mDriverNewHeadPath != null) {
                        material1.setVisibility(View.GONE);
                        material_photo.setVisibility(View.VISIBLE);
                        RequestCreator requestCreator = Picasso.with(mContext).load("file://" + mDriverNewHeadPath);
                        requestCreator.resize(262, 332).into(material_photo);
                        info.setOrganization_image(mDriverNewHeadPath);
                        changeButton();
                    }
                    break;
                //选择企业
                case 1002:
                    if (data != null) {
                        // These locals shadow the fields: this.name reaches the TextView, and the
                        // field email is not changed here.
                        String name = data.getStringExtra("enterprise_name");
                        String email = data.getStringExtra("enterprise_email");
                        if (name != null && !"".equals(name)) {
                            this.name.setText(name);
                            info.setOrganization(name);
                            name1 = name;
                        }
                        // A known enterprise email is shown as a fixed suffix so the driver types
                        // only the part before it; the typed text is cleared in both branches.
                        if (email != null && !"".equals(email)) {
                            Suffix.setVisibility(View.VISIBLE);
                            Suffix.setText(email);
                            mailbox.setText("");
                        } else {
                            Suffix.setVisibility(View.GONE);
                            Suffix.setText("");
                            mailbox.setText("");
                        }
                    }
                    // Runs even when data is null.
                    changeButton();
                    break;
            }
        }
    }

    //验证提示
    private void showCheck(String message, final int type) {
        // Builds a centred message dialog; type 2 is the warning variant used for a wrong
        // invitation code.
        final Dialog checkdialog = new Dialog(this, R.style.check_Dialog);
        View layout = getLayoutInflater().inflate(R.layout.dialog_checking, null);
        TextView daojishi = (TextView) layout.findViewById(R.id.daojishi);
        TextView title = (TextView) layout.findViewById(R.id.titleview);
        TextView image = (TextView) layout.findViewById(R.id.right);
        image.setBackgroundResource(R.drawable.right_ico);
        title.setVisibility(View.GONE);
        daojishi.setText(message);
        daojishi.setTextColor(getResources().getColor(R.color.text_black));
        checkdialog.setContentView(layout);
        checkdialog.getWindow().setGravity(Gravity.CENTER);
        checkdialog.setCancelable(false);
        // Type 2 swaps to the warning icon, can be dismissed by the user and closes itself after
        // 2000 ms; other types cannot be cancelled and have no timer.
        if (type == 2) {
            image.setBackgroundResource(R.drawable.warm);
            checkdialog.setCancelable(true);
        }
        checkdialog.show();
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = checkdialog.getWindow().getAttributes();
        // Width is set to 80% of the display width after show(), e.g. 1080 px gives 864 px.
        lp.width = (int) (display.getWidth() * 0.8);
        checkdialog.getWindow().setAttributes(lp);
        if (type == 2) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkdialog.dismiss();
                }
            }, 2000);
        }
    }

    /**
     * Success dialog for the invitation-code path; back presses and outside touches cannot cancel
     * it, only its button.
     */
    private void show(String text) {
        final Dialog passDialog = new Dialog(mContext, R.style.check_Dialog);
        View v = getLayoutInflater().inflate(R.layout.paysuccessdialog, null);
        TextView title = (TextView) v.findViewById(R.id.title);
        TextView msg = (TextView) v.findViewById(R.id.message);
        ImageView image = (ImageView) v.findViewById(R.id.success_img);
        title.setVisibility(View.GONE);
        msg.setText(text);
        image.setImageResource(R.drawable.warm);
        msg.setGravity(Gravity.CENTER);
        msg.setTextColor(getResources().getColor(R.color.text_black));
        final Button ok = (Button) v.findViewById(R.id.positiveButton);
        passDialog.setContentView(v);
        passDialog.getWindow().setGravity(Gravity.CENTER);
        passDialog.setCancelable(false);
        passDialog.show();

        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = passDialog.getWindow().getAttributes();
        // Same 80% width rule as in showCheck, applied after the dialog is shown.
        lp.width = (int) (display.getWidth() * 0.8);
        passDialog.getWindow().setAttributes(lp);

        // The OK button only closes the dialog; the screen itself is finished by the delayed task
        // in onClick.
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passDialog.cancel();
            }
        });
    }

}
