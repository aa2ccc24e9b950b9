/*
 * Builds a profile page for the current user and fills it from two requests that onResume sends on
 * each resume. The "drivervisit" response supplies the displayed profile values and is handled by
 * the observer field, while the "getinfo" callback only stores a UserInfoModel in mUserInfoMode
 * for the certification screens opened from onClick. initView binds the views once and wires the
 * clicks; onResume clears the star row and both tag containers before re-requesting, because the
 * success callback only appends to them. onScrollChanged derives a title background color from the
 * scroll offset and keeps it in bgColor, which the success callback reapplies a second later.
 */
package com.lanrono.driver.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrono.driver.app.AppContext;
import com.lanrono.driver.app.UIHelper;
import com.lanrono.driver.bean.Lable;
import com.lanrono.driver.bean.ReturnMode;
import com.lanrono.driver.bean.UserInfoModel;
import com.lanrono.driver.connect.DriverConnect;
import com.lanrono.driver.connect.MyData;
import com.lanrono.driver.net.NetManager;
import com.lanrono.driver.util.ParamRequest;
import com.lanrono.driver.util.PreferencesUtils;
import com.lanrono.driver.util.toast;
import com.lanrono.driver.view.Label;
import com.lanrono.driver.view.MyScrollview;
import com.lanrono.driver.view.ScrollViewListener;
import com.example.lanrono_driver.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人资料中心
 */
public class ActivityUserCenter extends BaseActivity implements View.OnClickListener, ScrollViewListener {
    private ImageView image, shiming_logo, qiye_logo, unknow1, unknow2, unknow3, unknow4;
    private TextView name, count, grade, year, xueli, zhiye, qinggan;
    private ImageView seximg, chengxin_img, peihe_img, gongxian_img, meili_img;
    private TextView title;
    private TextView carinfo;
    private TextView chengxin, peihe, gongxian, meili, shiming, qiye;
    private LinearLayout layout;
    private View view;
    /**
     * Impression tags parsed from UserImpression; replaced with a fresh list on every successful
     * response and rendered by init1.
     */
    private List<Lable> list = new ArrayList<Lable>();
    private Label label;
    private Label label1;
    /**
     * Set from IsShiMing and IsEnterPrise in the success callback; they drive the certification
     * text and logo alpha, while the click handling reads mUserInfoMode instead.
     */
    private boolean isshiming;
    private boolean isenterprise;
    private MyScrollview scroll;
    /**
     * Last title background color chosen by onScrollChanged, as a string for Color.parseColor; it
     * starts fully transparent, so the delayed repaint after loading keeps the bar clear if the
     * page was never scrolled.
     */
    private String bgColor = "#00000000";
    /**
     * Own tags split from the comma-separated MyLabels; assigned only when MyLabels is non-empty,
     * and init reads it, so init must not run before that assignment.
     */
    String[] namedds;

    private LinearLayout cxlayout, phlayout, gxlayout, mllayout;
    private LinearLayout indexlayout1, indexlayout2, indexlayout3, indexlayout4;
    private RelativeLayout title_layout;
    /**
     * Filled only by the getinfo callback and null until that request first succeeds; onClick
     * passes it to the real-name screen as it is but skips the enterprise branch while it is null.
     */
    private UserInfoModel mUserInfoMode;

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_user_driver_info);
    }

    @Override
    public void initView() {
        // titlebg is the view whose background follows the scroll; the title bar layouts
        // themselves are made transparent below.
        view = findViewById(R.id.titlebg);
        scroll = (MyScrollview) findViewById(R.id.scrollview);
        // Registers this activity so onScrollChanged receives the scroll offsets.
        scroll.setScrollViewListener(this);
        shiming_logo = (ImageView) findViewById(R.id.shiminglogo);
        qiye_logo = (ImageView) findViewById(R.id.qiyelogo);

        LinearLayout meSshiming = (LinearLayout) findViewById(R.id.meisshiming);
        LinearLayout meSqiye = (LinearLayout) findViewById(R.id.meisqiye);
        meSshiming.setOnClickListener(this);
        meSqiye.setOnClickListener(this);

        image = (ImageView) findViewById(R.id.driver_info_head);
        RelativeLayout layoutimg = (RelativeLayout) findViewById(R.id.driver_info_layout);
        android.view.ViewGroup.LayoutParams l = layoutimg.getLayoutParams();
        // Sets the header area's height to the display width, making it square; getBitmap sizes
        // the header picture from the same width.
        l.height = getWindowManager().getDefaultDisplay().getWidth();
        layoutimg.setLayoutParams(l);

        shiming = (TextView) findViewById(R.id.isshiming);
        qiye = (TextView) findViewById(R.id.isqiye);

        name = (TextView) findViewById(R.id.driver_info_name_text);
        count = (TextView) findViewById(R.id.driver_info_pinche_number);
        grade = (TextView) findViewById(R.id.grade);
        year = (TextView) findViewById(R.id.driver_info_year);
        seximg = (ImageView) findViewById(R.id.sex);
        carinfo = (TextView) findViewById(R.id.driver_car_info);
        indexlayout1 = (LinearLayout) findViewById(R.id.indexlayout1);
        indexlayout2 = (LinearLayout) findViewById(R.id.indexlayout2);
        indexlayout3 = (LinearLayout) findViewById(R.id.indexlayout3);
        indexlayout4 = (LinearLayout) findViewById(R.id.indexlayout4);
        unknow1 = (ImageView) findViewById(R.id.unknown1);
        unknow2 = (ImageView) findViewById(R.id.unknown2);
        unknow3 = (ImageView) findViewById(R.id.unknown3);
        unknow4 = (ImageView) findViewById(R.id.unknown4);


        cxlayout = (LinearLayout) findViewById(R.id.chengxinlayout);
        phlayout = (LinearLayout) findViewById(R.id.peihelayout);
        gxlayout = (LinearLayout) findViewById(R.id.gongxianlayout);
        mllayout = (LinearLayout) findViewById(R.id.meililayout);
        title_layout = (RelativeLayout) findViewById(R.id.titlebar_relatlayout);
        TextView right = (TextView) findViewById(R.id.titlebar_rigth_tv);
        title = (TextView) findViewById(R.id.titlebar_title);

        RelativeLayout titlebar_back = (RelativeLayout) findViewById(R.id.titlebar_back);
        // Color 0 is fully transparent, so both bar layouts show no color of their own and the
        // fade is carried by the titlebg view alone.
        titlebar_back.setBackgroundColor(0);
        right.setTextColor(Color.WHITE);
        right.setVisibility(View.VISIBLE);
        // The right-hand text reads edit and opens UserInfo through onClick.
        right.setText("编辑");
        title_layout.setBackgroundColor(0);

        RelativeLayout back = (RelativeLayout) findViewById(R.id.titlebar_back);

        qinggan = (TextView) findViewById(R.id.qinggan);
        zhiye = (TextView) findViewById(R.id.zhiye);
        xueli = (TextView) findViewById(R.id.xueli);
        chengxin = (TextView) findViewById(R.id.chengxin);
        peihe = (TextView) findViewById(R.id.peihe);
        gongxian = (TextView) findViewById(R.id.gongxian);
        meili = (TextView) findViewById(R.id.meili);
        chengxin_img = (ImageView) findViewById(R.id.chengxin1);
        peihe_img = (ImageView) findViewById(R.id.peihe1);
        gongxian_img = (ImageView) findViewById(R.id.gongxian1);
        meili_img = (ImageView) findViewById(R.id.meili1);

        layout = (LinearLayout) findViewById(R.id.user_driver_layout);
        label = (Label) findViewById(R.id.label);
        label1 = (Label) findViewById(R.id.labe2);
        back.setOnClickListener(this);
        right.setOnClickListener(this);

        cxlayout.setOnClickListener(this);
        phlayout.setOnClickListener(this);
        gxlayout.setOnClickListener(this);
        mllayout.setOnClickListener(this);

        // loadingView is matched by stopLoadingViewDelay in the success callback and by
        // loadingErrorView in failure.
        loadingView();

    }


    @Override
    public void onResume() {
        super.onResume();
        //此处是刷新
        layout.removeAllViews();
        label.removeAllViews();
        label1.removeAllViews();

        // The two requests run independently with separate callbacks and nothing orders them, so
        // mUserInfoMode may still hold the previous value, or null, when the profile values
        // arrive.
        getinfo();
        ParamRequest param = new ParamRequest();
        // The same preference id fills both user id arguments, 0 when absent, with a null key when
        // absent; the retry in failure builds the request from AppContext instead.
        String data = DriverConnect.getcenterinfo(PreferencesUtils.getStringPreference(getApplicationContext(), "mUserKey", null), PreferencesUtils.getIntPreference(getApplicationContext(), "mUserId", 0), PreferencesUtils.getIntPreference(getApplicationContext(), "mUserId", 0), 1);
        // Responses land in observer, the field declared below; Java initializes it at
        // construction, so it is set before onResume runs.
        param.inithttppost(mContext, "drivervisit", data, observer);
    }


    /**
     * Renders list as tag views in label, each reading content followed by start in parentheses,
     * so a tag with start 3 ends in (3); label is cleared first so repeated calls don't stack.
     */
    private void init1() {
        label.removeAllViews();
        // One params object is shared by every tag: 26 dp tall, wrapping width, with 10 dp gaps to
        // the right and above.
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
        lp.height = dip2px(mContext, 26);
        lp.leftMargin = 0;
        lp.rightMargin = dip2px(mContext, 10);
        lp.topMargin = dip2px(mContext, 10);
        lp.bottomMargin = 0;

        for (int i = 0; i < list.size(); i++) {
            TextView view = new TextView(this);
            view.setGravity(Gravity.CENTER);
            view.setText(list.get(i).getContent() + "(" + list.get(i).getStart() + ")");
            view.setVisibility(View.VISIBLE);
            view.setTextSize(11);
            view.setTextColor(getResources().getColor(R.color.text_red));
            view.setBackgroundDrawable(getResources().getDrawable(R.drawable.lableview));
            label.addView(view, lp);
        }
    }

    /**
     * Same layout as init1 but for namedds in label1, in gray on a second background; namedds must
     * already be set, which the success callback ensures by calling this only after splitting
     * MyLabels.
     */
    private void init() {
        label1.removeAllViews();
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
        lp.height = dip2px(mContext, 26);
        lp.leftMargin = 0;
        lp.rightMargin = dip2px(mContext, 10);
        lp.topMargin = dip2px(mContext, 10);
        lp.bottomMargin = 0;

        // split drops trailing empty strings but keeps inner ones, so "a,,b" gives three tags with
        // a blank one in the middle.
        for (int i = 0; i < namedds.length; i++) {
            TextView view = new TextView(this);
            view.setGravity(Gravity.CENTER);
            view.setText(namedds[i]);
            view.setVisibility(View.VISIBLE);
            view.setTextSize(11);
            view.setTextColor(getResources().getColor(R.color.personal_text_gray));
            view.setBackgroundDrawable(getResources().getDrawable(R.drawable.lableview2));
            label1.addView(view, lp);
        }
    }

    /**
     * Converts dp to pixels with the display density, adding 0.5 before truncation to round; at
     * density 2.625, 26 dp gives 68.25 + 0.5 = 68.75, so 68 px.
     */
    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void onClick(View v) {
        // This default intent is replaced in every branch that starts an activity from it.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.titlebar_rigth_tv:
                startActivity(new Intent(mContext, com.lanrono.driver.activity.UserInfo.class));
                break;
            case R.id.meisshiming://实名认证
                // The real-name screen receives mUserInfoMode under "user" even when getinfo has
                // not yet filled it.
                try {
                    Intent shiming = new Intent();
                    shiming.setClass(mContext, UserAuthentication.class);
                    Bundle abundle = new Bundle();
                    abundle.putSerializable("user", mUserInfoMode);
                    shiming.putExtras(abundle);
                    startActivity(shiming);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.meisqiye://企业认证
                // Nothing happens for enterprise certification until getinfo has succeeded at
                // least once.
                if (!(mUserInfoMode == null)) {
                    // Dispatch on getEnterpriseState: 0 opens AgencyCertification with bs 3 and
                    // empty details, 1 and 2 open WaitingAudit and WaitingAudit1 with bs 1 and the
                    // stored enterprise id, name, email and image, and 4 or any other value opens
                    // QiyeAuthentication with the whole model.
                    if (mUserInfoMode.getEnterpriseState() == 0) {
                        intent = new Intent(mContext, AgencyCertification.class);
                        intent.putExtra("bs", 3);
                        intent.putExtra("id", 0);
                        intent.putExtra("name", "");
                        intent.putExtra("email", "");
                        intent.putExtra("image", "");
                        startActivity(intent);
                    } else if (mUserInfoMode.getEnterpriseState() == 4) {
                        intent = new Intent();
                        intent.setClass(mContext, QiyeAuthentication.class);
                        Bundle abundles = new Bundle();
                        abundles.putSerializable("user", mUserInfoMode);
                        intent.putExtras(abundles);
                        startActivity(intent);
                    } else if (mUserInfoMode.getEnterpriseState() == 2) {
                        intent = new Intent(mContext,
                                WaitingAudit1.class);
                        intent.putExtra("bs", 1);
                        intent.putExtra("id", mUserInfoMode.getEnterpriseID());
                        intent.putExtra("email", mUserInfoMode.getEnterpriseEmail());
                        intent.putExtra("name", mUserInfoMode.getEnterpriseName());
                        intent.putExtra("image", mUserInfoMode.getEnterpriseImg());
                        startActivity(intent);
                    } else if (mUserInfoMode.getEnterpriseState() == 1) {
                        intent = new Intent(mContext,
                                WaitingAudit.class);
                        intent.putExtra("bs", 1);
                        intent.putExtra("id", mUserInfoMode.getEnterpriseID());
                        intent.putExtra("name", mUserInfoMode.getEnterpriseName());
                        intent.putExtra("email", mUserInfoMode.getEnterpriseEmail());
                        intent.putExtra("image", mUserInfoMode.getEnterpriseImg());
                        startActivity(intent);
                    } else {
                        intent = new Intent();
                        intent.setClass(mContext, QiyeAuthentication.class);
                        Bundle abundles = new Bundle();
                        abundles.putSerializable("user", mUserInfoMode);
                        intent.putExtras(abundles);
                        startActivity(intent);
                    }
                }
                break;
            //诚信
            case R.id.chengxinlayout:
                // The four index tiles pass the user id from AppContext and user_flag 1; the
                // success callback disables a tile when its matching Dis flag is false, so it
                // takes no clicks.
                intent = new Intent(mContext, UserExponentActivity.class);
                intent.putExtra("userid", AppContext.getUserid());
                intent.putExtra("user_flag", 1);
                startActivity(intent);
                break;
            //配合
            case R.id.peihelayout:
                intent = new Intent(mContext, UserCoordinateActivity.class);
                intent.putExtra("userid", AppContext.getUserid());
                intent.putExtra("user_flag", 1);
                startActivity(intent);
                break;
            //贡献
            case R.id.gongxianlayout:
                // Contribution and charm share UserContrbutionActivity and are told apart only by
                // userFlag, 101 here and 102 below.
                intent = new Intent(mContext, UserContrbutionActivity.class);
                intent.putExtra("userFlag", 101);
                intent.putExtra("userid", AppContext.getUserid());
                intent.putExtra("user_flag", 1);
                startActivity(intent);
                break;
            //魅力
            case R.id.meililayout:
                intent = new Intent(mContext, UserContrbutionActivity.class);
                intent.putExtra("userFlag", 102);
                intent.putExtra("user_flag", 1);
                intent.putExtra("userid", AppContext.getUserid());
                startActivity(intent);
                break;
            case R.id.titlebar_back:
                finish();
                break;
        }
    }

    /**
     * 获取网络图片
     */
    public void getBitmap(ImageView myImageView, String url) {
        // Tags the view with the url and shows the default picture first, so a null or empty url
        // leaves the default and the previous picture is gone while a load is pending.
        synchronized (this) {
            myImageView.setTag(url);
            myImageView.setImageResource(R.drawable.moren_pic);
            if (url != null && !url.equals("")) {
                // Picasso loads asynchronously into the view, resized to a square from
                // UIHelper.dip2px of the display width and center-cropped; RGB_565 stores two
                // bytes per pixel, half of ARGB_8888, with no alpha channel.
                Picasso.with(mContext).load(url)
                        .placeholder(R.drawable.moren_pic)
                        .error(R.drawable.moren_pic).resize(
                        UIHelper.dip2px(getWindowManager().getDefaultDisplay().getWidth(), mContext),
                        UIHelper.dip2px(getWindowManager().getDefaultDisplay().getWidth(), mContext))
                        .centerCrop().config(Bitmap.Config.RGB_565).into(myImageView);
            }
        }
    }


    @Override
    public void onScrollChanged(MyScrollview scrollView, int x, int y,
                                int oldx, int oldy) {
        try {
            // Three checks against the display width and the threshold from UIHelper.getDpNum with
            // 100 run in order, so later ones win on overlap: at y equal to the width the opaque
            // color replaces the faded one, and at y equal to the threshold the transparent color
            // wins.
            int width = getWindowManager().getDefaultDisplay().getWidth();
            if (y >= UIHelper.getDpNum(getApplicationContext(), 100) && y <= width) {
                try {
                    // Alpha grows linearly with the offset: on a 1080-wide display, y = 540 gives
                    // 0.5 × 255 = 127.5, truncated to 127, hex 7f, so the color becomes #7fe52f17.
                    int strike = (int) ((y / (double) width) * 255);
                    String pre = "";
                    if (y <= 9) {
                        pre = "0";
                    }
                    // The alpha hex is prefixed to the fixed RGB digits to form #AARRGGBB, and
                    // bgColor records the same string so the repaint after loading uses it.
                    String color = "#" + pre + Integer.toHexString(strike) + "e52f17";
                    bgColor = color;
                    view.setBackgroundColor(Color.parseColor(color));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            // From one screen width of scrolling on, the background is the fully opaque color.
            if (y >= width) {
                bgColor = "#e52f17";
                view.setBackgroundColor(Color.parseColor("#e52f17"));

            }
            // Near the top the same RGB is used with alpha 00, fully transparent.
            if (y <= UIHelper.getDpNum(getApplicationContext(), 100)) {
                view.setBackgroundColor(Color.parseColor("#00e52f17"));
                bgColor = "#00e52f17";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the drivervisit response; success fills the profile views and failure offers a retry
     * that reuses this observer.
     */
    NetManager.JSONObserver observer = new NetManager.JSONObserver() {

        @Override
        public void success(JSONObject object) {
            stopLoadingViewDelay();
            try {
                // mProgreHandler is inherited; one second after stopLoadingViewDelay it reapplies
                // bgColor to titlebg, so the bar matches the latest scroll position.
                mProgreHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            view.setBackgroundColor(Color.parseColor(bgColor));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }, 1000);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The envelope is parsed with MyData into ReturnMode only for its success flag; the
            // values themselves are read straight from the Data object.
            ReturnMode model = MyData.getPerson(object.toString(), ReturnMode.class);

            if (model.getSuccess()) {
                try {
                    // Every value is read before any view changes, so a missing key or wrong type
                    // throws JSONException here and leaves the views as they were, apart from the
                    // delayed background repaint.
                    JSONObject obj = object.getJSONObject("Data");

                    int Collect = obj.getInt("Collect");
                    String sex = obj.getString("Sex");
                    String appellation = obj.getString("Appellation");
                    String head = obj.getString("Head");
                    int level = obj.getInt("Level");
                    String yeararea = obj.getString("YearArea");
                    int pinchecount = obj.getInt("PinCheCount");
                    isshiming = obj.getBoolean("IsShiMing");
                    isenterprise = obj.getBoolean("IsEnterPrise");
                    int sincerity = obj.getInt("Sincerity");
                    int Cooperate = obj.getInt("Cooperate");
                    int Contribution = obj.getInt("Contribution");
                    int Charm = obj.getInt("Charm");
                    boolean DisSincerity = obj.getBoolean("DisSincerity");
                    boolean DisCooperate = obj.getBoolean("DisCooperate");
                    boolean DisContribution = obj.getBoolean("DisContribution");
                    boolean DisCharm = obj.getBoolean("DisCharm");
                    String Education = obj.getString("Education");
                    String Occupation = obj.getString("Occupation");
                    String EmotionalStatus = obj.getString("EmotionalStatus");
                    String MyLabels = obj.getString("MyLabels");
                    int AVGScore = obj.getInt("AVGScore");
                    String BiaoZhiSincerity = obj.getString("BiaoZhiSincerity");
                    String BiaoZhiCooperate = obj.getString("BiaoZhiCooperate");
                    String BiaoZhiContribution = obj.getString("BiaoZhiContribution");
                    String BiaoZhiCharm = obj.getString("BiaoZhiCharm");

                    String carname = obj.getString("CarName");
                    String carnumber = obj.getString("CarNumber");
                    JSONArray array = obj.getJSONArray("UserImpression");
                    // list is replaced rather than cleared; obj is reused for each element, and
                    // nothing below reads the Data object again.
                    list = new ArrayList<Lable>();
                    for (int i = 0; i < array.length(); i++) {
                        obj = array.getJSONObject(i);
                        // Each impression element holds its text under "a" and an int under "b",
                        // stored as content and start.
                        String content = obj.getString("a");
                        int start = obj.getInt("b");
                        Lable lable = new Lable();
                        lable.setContent(content);
                        lable.setStart(start);
                        list.add(lable);
                    }


                    title.setText(appellation);
                    grade.setText("LV" + level);
                    year.setText(yeararea);
                    count.setText("拼车" + pinchecount + "次");
                    name.setText(appellation);
                    // Certified states show white text and a fully opaque logo background;
                    // uncertified ones use text color #83ffffff and logo alpha 127, about half.
                    if (isshiming) {
                        shiming.setText("已实名认证");
                        shiming.setTextColor(Color.parseColor("#ffffff"));
                        shiming_logo.getBackground().setAlpha(255);
                    } else {
                        shiming.setText("未实名认证");
                        shiming.setTextColor(Color.parseColor("#83ffffff"));
                        shiming_logo.getBackground().setAlpha(127);
                    }
                    if (isenterprise) {
                        qiye.setText("已企业认证");
                        qiye.setTextColor(Color.parseColor("#ffffff"));
                        qiye_logo.getBackground().setAlpha(255);
                    } else {
                        qiye.setText("未企业认证");
                        qiye.setTextColor(Color.parseColor("#83ffffff"));
                        qiye_logo.getBackground().setAlpha(127);
                    }
                    // When a Dis flag is false the score is not shown: the tile stops taking
                    // clicks, its index layout is hidden and the unknown image appears.
                    if (DisSincerity) {
                        chengxin.setText(sincerity + "");
                    } else {
                        cxlayout.setEnabled(false);
                        indexlayout1.setVisibility(View.GONE);
                        unknow1.setVisibility(View.VISIBLE);
                    }
                    if (DisCooperate) {
                        peihe.setText(Cooperate + "");
                    } else {
                        phlayout.setEnabled(false);
                        indexlayout2.setVisibility(View.GONE);
                        unknow2.setVisibility(View.VISIBLE);
                    }
                    if (DisContribution) {
                        gongxian.setText(Contribution + "");
                    } else {
                        gxlayout.setEnabled(false);
                        indexlayout3.setVisibility(View.GONE);
                        unknow3.setVisibility(View.VISIBLE);
                    }
                    if (DisCharm) {
                        meili.setText(Charm + "");
                    } else {
                        mllayout.setEnabled(false);
                        indexlayout4.setVisibility(View.GONE);
                        unknow4.setVisibility(View.VISIBLE);
                    }
                    // Trend codes: "1" up, "2" down, "3" no change; any other value leaves the
                    // arrow image from the layout or an earlier response.
                    if ("1".equals(BiaoZhiSincerity)) {
                        chengxin_img.setImageResource(R.drawable.driver_info_up);
                    } else if ("2".equals(BiaoZhiSincerity)) {
                        chengxin_img.setImageResource(R.drawable.down);
                    } else if ("3".equals(BiaoZhiSincerity)) {
                        chengxin_img.setImageResource(R.drawable.nochange);
                    }
                    if ("1".equals(BiaoZhiCooperate)) {
                        peihe_img.setImageResource(R.drawable.driver_info_up);
                    } else if ("2".equals(BiaoZhiCooperate)) {
                        peihe_img.setImageResource(R.drawable.down);
                    } else if ("3".equals(BiaoZhiCooperate)) {
                        peihe_img.setImageResource(R.drawable.nochange);
                    }
                    if ("1".equals(BiaoZhiContribution)) {
                        gongxian_img.setImageResource(R.drawable.driver_info_up);
                    } else if ("2".equals(BiaoZhiContribution)) {
                        gongxian_img.setImageResource(R.drawable.down);
                    } else if ("3".equals(BiaoZhiContribution)) {
                        gongxian_img.setImageResource(R.drawable.nochange);
                    }
                    if ("1".equals(BiaoZhiCharm)) {
                        meili_img.setImageResource(R.drawable.driver_info_up);
                    } else if ("2".equals(BiaoZhiCharm)) {
                        meili_img.setImageResource(R.drawable.down);
                    } else if ("3".equals(BiaoZhiCharm)) {
                        meili_img.setImageResource(R.drawable.nochange);
                    }
                    xueli.setText(Education);
                    zhiye.setText(Occupation);
                    qinggan.setText(EmotionalStatus);


                    // Always adds five stars, the first AVGScore of them red: AVGScore 3 gives
                    // three red and two dark, 0 or less all dark, 5 or more all red.
                    for (int i = 0; i < 5; i++) {
                        ImageView img = new ImageView(mContext);
                        img.setLayoutParams(new LinearLayout.LayoutParams(dip2px(mContext, 12), dip2px(mContext, 9)));
                        img.setScaleType(ImageView.ScaleType.FIT_XY);
                        img.setPadding(0, 0, dip2px(mContext, 3), 0);
                        if (i < AVGScore) {
                            img.setImageResource(R.drawable.red_star);
                        } else {
                            img.setImageResource(R.drawable.dark_star);
                        }
                        layout.addView(img);
                    }
                    // Own tags render only when MyLabels is non-empty, which also keeps init from
                    // reading an unset namedds.
                    if (!"".equals(MyLabels)) {
                        namedds = MyLabels.split(",");
                        init();
                    }

                    // Impression tags render only when at least one element was parsed.
                    if (list.size() > 0) {
                        init1();
                    }

                    // Both "保密" and "男" show the boy icon; any value other than these and "女"
                    // leaves the sex image unchanged.
                    if ("保密".equals(sex)) {
                        //设置一个默认值
                        seximg.setImageResource(R.drawable.boy_choose);
                    } else if ("男".equals(sex)) {
                        seximg.setImageResource(R.drawable.boy_choose);
                    } else if ("女".equals(sex)) {
                        seximg.setImageResource(R.drawable.girl_choose);
                    }

                    // Car name and plate are joined with two spaces.
                    carinfo.setText(carname + "  " + carnumber);

                    // An empty Head skips the load and keeps whatever the header already shows.
                    if (!"".equals(head)) {
                        getBitmap(image, head);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }

        // Only the JSONObject callback does work; this string form and onstart are left empty.
        @Override
        public void success(String content) {

        }

        @Override
        public void onstart() {

        }

        @Override
        public void failure(String error) {
            // The retry checks connectivity first; when connected it shows loading again and
            // resends drivervisit with the key and id from AppContext into this same observer,
            // without repeating getinfo, and otherwise it only shows a short toast.
            loadingErrorView(new LoadingAgainListener() {
                @Override
                public void loadingAgain() {
                    if (UIHelper.isNetConnected(mContext)) {
                        loadingView();
                        String data = DriverConnect.getcenterinfo(AppContext.getUserKey(), AppContext.getUserid(), AppContext.getUserid(), 1);
                        new ParamRequest().inithttppost(mContext, "drivervisit", data, observer);
                    } else toast.toastShort(mContext, "网络连接失败，请稍后再试");
                }
            });
        }
    };


    /**
     * Requests the user's full info with the AppContext key and id and, on success, converts the
     * Data part into the UserInfoModel kept in mUserInfoMode; failures and the other callbacks do
     * nothing, so the previous model stays.
     */
    private void getinfo() {
        NetManager.JSONObserver refreshInfoJs = new NetManager.JSONObserver() {
            @Override
            public void onstart() {

            }

            @Override
            public void success(String content) {

            }

            @Override
            public void failure(String error) {

            }

            @Override
            public void success(JSONObject object) {
                ReturnMode mode = MyData.getPerson(object.toString(), ReturnMode.class);
                if (mode.getSuccess()) {
                    mUserInfoMode = MyData.getPerson(mode.getData().toString(), UserInfoModel.class);
                }
            }
        };
        ParamRequest param = new ParamRequest();
        String data = DriverConnect.getcar(AppContext.getUserKey(), AppContext.getUserid());
        param.inithttppost(mContext, "getinfo", data, refreshInfoJs);

    }


}
