/*
 * Shows the profile of another rider or driver, identified by the int extras "orderid" and
 * "user_flag", using one "drivervisit" request that initView sends. The success callback fills the
 * header, the two certification badges, four score tiles with trend arrows, a five-star average
 * and two tag rows. It also stores the flags and the favourite state that onClick reads later.
 * Until that reply arrives the four Dis flags are false and collect is 0, so tile taps open the
 * hint dialog instead of a detail screen. onScrollChanged fades in the title bar background as the
 * page scrolls, and the right title button toggles a favourite through the shared observer, which
 * flips collect only when the server reports success.
 */
package com.lanrono.driver.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrono.driver.adapter.CheckPay;
import com.lanrono.driver.app.AppContext;
import com.lanrono.driver.app.UIHelper;
import com.lanrono.driver.bean.Lable;
import com.lanrono.driver.bean.ReturnMode;
import com.lanrono.driver.connect.DriverConnect;
import com.lanrono.driver.connect.MyData;
import com.lanrono.driver.net.NetManager;
import com.lanrono.driver.util.ParamRequest;
import com.lanrono.driver.util.PreferencesUtils;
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
 * 乘客详情页
 */
public class PassengerDetail extends BaseActivity implements ScrollViewListener, View.OnClickListener {
    private ImageView headIV, sexIV;
    private TextView gradeTV, yearTV, nameTV, enterpriseTV, realNameTV, countTV,
            carinfoTV, xueli, zhiye, qinggan, chengxin, peihe,
            gongxian, meili;
    /**
     * The Out layouts are the click targets of the four score tiles; the inner layouts hold the
     * number and are hidden when the matching Dis flag is false, and the matching UnKnow image is
     * shown in their place.
     */
    private LinearLayout creditOutLyt, cooperateOutLyt, contributeOutLyt, charmOutLyt, creditLyt, cooperateLyt;
    private ImageView creditUnKnowIV, cooperateUnKnowIV, contributeUnKnowIV, charmUnKnowIV;
    private LinearLayout contributeLyt, charmLyt, shiminglayout, qiyelayout, layout; //认证背景
    private String appellation;
    private Label friendLabel;
    private Label myLabel;
    private TextView title;
    /**
     * Filled from the reply. Each flag decides both whether its tile shows a number and whether
     * tapping it opens a detail screen or the hint dialog; they stay false until a successful
     * reply.
     */
    private boolean DisSincerity, DisCooperate, DisContribution, DisCharm;
    /**
     * Id sent to getcenterinfo and to the collect request, and passed to the detail screens under
     * the "userid" extra; it is 0 when the launching intent omits it.
     */
    private int orderid;
    private RelativeLayout titleLyt;
    private ImageView chengxin_img, peihe_img, gongxian_img, meili_img;
    private TextView shimingview, qiyeview;
    /**
     * Impression tags from "UserImpression"; a fresh list is built on each successful reply and
     * init1 renders it.
     */
    private List<Lable> list = new ArrayList<Lable>();
    /**
     * The hint dialog last built; showDiolog dismisses it before it creates a replacement.
     */
    private CheckPay checkPay;
    /**
     * Role of the viewed person. Only 2 shows the favourite button; 1 titles the page 司机详情 and any
     * other value titles it 乘客详情.
     */
    private int userFlag = 2;

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_user_driver_info);
        orderid = getIntent().getIntExtra("orderid", 0);
        // Falls back to 2, the passenger view, when the extra is absent.
        userFlag = getIntent().getIntExtra("user_flag", 2); //1 司机 2 乘客
    }

    private MyScrollview myScrollView;
    private View titleBg;

    @Override
    public void initView() {
        titleBg = findViewById(R.id.titlebg);
        myScrollView = (MyScrollview) findViewById(R.id.scrollview);
        // Registering the listener routes every scroll of the page to onScrollChanged, which
        // drives the title bar fade.
        myScrollView.setScrollViewListener(this);
        RelativeLayout bigHeadLyt = (RelativeLayout) findViewById(R.id.driver_info_layout);
        ViewGroup.LayoutParams params = bigHeadLyt.getLayoutParams();
        // The header height is set to the display width, so the head image area is a square as
        // wide as the screen.
        params.height = getWindowManager().getDefaultDisplay().getWidth();
        bigHeadLyt.setLayoutParams(params);
        headIV = (ImageView) findViewById(R.id.driver_info_head);
        realNameTV = (TextView) findViewById(R.id.isshiming);
        enterpriseTV = (TextView) findViewById(R.id.isqiye);
        nameTV = (TextView) findViewById(R.id.driver_info_name_text);
        countTV = (TextView) findViewById(R.id.driver_info_pinche_number);
        gradeTV = (TextView) findViewById(R.id.grade);
        yearTV = (TextView) findViewById(R.id.driver_info_year);
        ((TextView) findViewById(R.id.mylableview)).setText("TA的标签");
        sexIV = (ImageView) findViewById(R.id.sex);
        carinfoTV = (TextView) findViewById(R.id.driver_car_info);
        creditLyt = (LinearLayout) findViewById(R.id.indexlayout1);
        cooperateLyt = (LinearLayout) findViewById(R.id.indexlayout2);
        contributeLyt = (LinearLayout) findViewById(R.id.indexlayout3);
        charmLyt = (LinearLayout) findViewById(R.id.indexlayout4);
        creditUnKnowIV = (ImageView) findViewById(R.id.unknown1);
        cooperateUnKnowIV = (ImageView) findViewById(R.id.unknown2);
        contributeUnKnowIV = (ImageView) findViewById(R.id.unknown3);
        charmUnKnowIV = (ImageView) findViewById(R.id.unknown4);
        creditOutLyt = (LinearLayout) findViewById(R.id.chengxinlayout);
        cooperateOutLyt = (LinearLayout) findViewById(R.id.peihelayout);
        contributeOutLyt = (LinearLayout) findViewById(R.id.gongxianlayout);
        charmOutLyt = (LinearLayout) findViewById(R.id.meililayout);
        titleLyt = (RelativeLayout) findViewById(R.id.titlebar_relatlayout);
        right = (TextView) findViewById(R.id.titlebar_rigth_tv);
        title = (TextView) findViewById(R.id.titlebar_title);
        title.setText(userFlag == 1 ? "司机详情" : "乘客详情");
        RelativeLayout backLyt = (RelativeLayout) findViewById(R.id.titlebar_back);
        // A colour int of 0 is fully transparent, so the back area shows the header image behind
        // it.
        backLyt.setBackgroundColor(0);
        right.setTextColor(Color.WHITE);
        // With the button hidden for drivers, the favourite branch of onClick can only fire on the
        // passenger view.
        right.setVisibility(userFlag == 2 ? View.VISIBLE : View.GONE);
        LinearLayout beforeAuthLyt = (LinearLayout) findViewById(R.id.authentication_layout1);
        LinearLayout afterAuthLyt = (LinearLayout) findViewById(R.id.authentication_layout);
        shiminglayout = (LinearLayout) findViewById(R.id.shimingbg);
        qiyelayout = (LinearLayout) findViewById(R.id.qiyebg);
        shimingview = (TextView) findViewById(R.id.shiming);
        qiyeview = (TextView) findViewById(R.id.qiye);
        // The post-authentication block is always shown and the pre-authentication block hidden;
        // the badges inside it are coloured later from the reply.
        afterAuthLyt.setVisibility(View.VISIBLE);
        beforeAuthLyt.setVisibility(View.GONE);
        // The title bar starts transparent as well; titleBg, not titleLyt, is the view that
        // onScrollChanged recolours.
        titleLyt.setBackgroundColor(0);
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
        friendLabel = (Label) findViewById(R.id.label);
        myLabel = (Label) findViewById(R.id.labe2);
        back.setOnClickListener(this);
        right.setOnClickListener(this);
        creditOutLyt.setOnClickListener(this);
        cooperateOutLyt.setOnClickListener(this);
        contributeOutLyt.setOnClickListener(this);
        charmOutLyt.setOnClickListener(this);
        ParamRequest param = new ParamRequest();
        // The loading view shown here is stopped after a delay by both the JSON success callback
        // and the failure callback.
        loadingView();
        // The payload carries the signed-in user's key and id plus orderid and userFlag, and it is
        // posted under the "drivervisit" action.
        String data = DriverConnect.getcenterinfo(AppContext.getUserKey(), AppContext.getUserid(), orderid, userFlag);
        param.inithttppost(mContext, "drivervisit", data, new NetManager.JSONObserver() {
            @Override
            public void onstart() {

            }

            @Override
            public void success(JSONObject jsonObject) {
                stopLoadingViewDelay();
                try {
                    // One second after the reply the title background is reset to fully
                    // transparent, using the inherited mProgreHandler.
                    mProgreHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            titleBg.setBackgroundColor(Color
                                    .parseColor("#00000000"));
                        }
                    }, 1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Only a reply whose model reports success fills the page; any other reply only
                // stops the loading view.
                ReturnMode model = MyData.getPerson(jsonObject.toString(), ReturnMode.class);
                if (model.getSuccess()) {
                    // Every read uses a throwing getter, and all reads come before the first view
                    // update. A missing or mistyped key therefore skips the whole page fill, and
                    // only the fields already assigned before it, such as collect, appellation or
                    // some Dis flags, keep their new values.
                    try {
                        JSONObject data = jsonObject.getJSONObject("Data");
                        collect = data.getInt("Collect");
                        String sex = data.getString("Sex");
                        appellation = data.getString("Appellation");
                        String head = data.getString("Head");
                        int level = data.getInt("Level");
                        String yeararea = data.getString("YearArea");
                        int pinchecount = data.getInt("PinCheCount");
                        boolean isshiming = data.getBoolean("IsShiMing");
                        boolean isenterprise = data.getBoolean("IsEnterPrise");
                        int sincerity = data.getInt("Sincerity");
                        int Cooperate = data.getInt("Cooperate");
                        int Contribution = data.getInt("Contribution");
                        int Charm = data.getInt("Charm");
                        DisSincerity = data.getBoolean("DisSincerity");
                        DisCooperate = data.getBoolean("DisCooperate");
                        DisContribution = data.getBoolean("DisContribution");
                        DisCharm = data.getBoolean("DisCharm");
                        String Education = data.getString("Education");
                        String Occupation = data.getString("Occupation");
                        String EmotionalStatus = data.getString("EmotionalStatus");
                        String MyLabels = data.getString("MyLabels");
                        int AVGScore = data.getInt("AVGScore");
                        String BiaoZhiSincerity = data.getString("BiaoZhiSincerity");
                        String BiaoZhiCooperate = data.getString("BiaoZhiCooperate");
                        String BiaoZhiContribution = data.getString("BiaoZhiContribution");
                        String BiaoZhiCharm = data.getString("BiaoZhiCharm");
                        String carname = data.getString("CarName");
                        String carnumber = data.getString("CarNumber");
                        JSONArray array = data.getJSONArray("UserImpression");
                        // Each entry maps "a" to the tag text and the int under "b" to start; for
                        // example {a:"X", b:4} becomes a Lable that init1 renders as X(4).
                        list = new ArrayList<Lable>();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.getJSONObject(i);
                            String content = obj.getString("a");
                            int start = obj.getInt("b");
                            Lable lable = new Lable();
                            lable.setContent(content);
                            lable.setStart(start);
                            list.add(lable);
                        }
                        // A collect of 0 pairs with the 取消收藏 label and any other value pairs with
                        // 收藏; the observer keeps this pairing when it flips collect.
                        if (collect == 0) {
                            right.setText("取消收藏");
                        } else {
                            right.setText("收藏");
                        }
                        // For example, level 3 shows LV3 and a PinCheCount of 12 shows 拼车12次.
                        gradeTV.setText("LV" + level + "");
                        yearTV.setText(yeararea);
                        countTV.setText("拼车" + pinchecount + "次");
                        nameTV.setText(appellation);
                        if (isshiming) {
                            shiminglayout.setBackgroundResource(R.drawable.shiming);
                            shimingview.setText("已实名认证");
                        } else {
                            shiminglayout.setBackgroundResource(R.drawable.shiming_grey);
                            shimingview.setText("未实名认证");
                        }
                        if (isenterprise) {
                            qiyelayout.setBackgroundResource(R.drawable.qiye);
                            qiyeview.setText("已企业认证");
                        } else {
                            qiyelayout.setBackgroundResource(R.drawable.qiye_grey);
                            qiyeview.setText("未企业认证");
                        }
                        // A false flag hides the number and shows the unknown image instead; the
                        // same flag later gates the tap on that tile.
                        if (DisSincerity) {
                            chengxin.setText(sincerity + "");
                        } else {
                            creditLyt.setVisibility(View.GONE);
                            creditUnKnowIV.setVisibility(View.VISIBLE);
                        }
                        if (DisCooperate) {
                            peihe.setText(Cooperate + "");
                        } else {
                            cooperateLyt.setVisibility(View.GONE);
                            cooperateUnKnowIV.setVisibility(View.VISIBLE);
                        }
                        if (DisContribution) {
                            gongxian.setText(Contribution + "");
                        } else {
                            contributeLyt.setVisibility(View.GONE);
                            contributeUnKnowIV.setVisibility(View.VISIBLE);
                        }
                        if (DisCharm) {
                            meili.setText(Charm + "");
                        } else {
                            charmLyt.setVisibility(View.GONE);
                            charmUnKnowIV.setVisibility(View.VISIBLE);
                        }
                        // The trend strings "1", "2" and "3" pick the up, down and no-change
                        // arrows; any other value leaves the image the layout already had. The
                        // same mapping repeats for the other three tiles.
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
                        // Exactly five star views are appended, and the first AVGScore of them are
                        // red. For example, AVGScore 3 gives three red stars and two dark ones; 5
                        // or more gives all red, and 0 or less gives all dark.
                        for (int i = 0; i < 5; i++) {
                            ImageView image = new ImageView(mContext);
                            LinearLayout.LayoutParams pams = new LinearLayout.LayoutParams(dip2px(mContext, 12),
                                    dip2px(mContext, 9));
                            image.setLayoutParams(pams);
                            image.setScaleType(ImageView.ScaleType.FIT_XY);
                            image.setPadding(0, 0, dip2px(mContext, 3), 0);
                            if (i < AVGScore) {
                                image.setImageResource(R.drawable.red_star);
                            } else {
                                image.setImageResource(R.drawable.dark_star);
                            }
                            layout.addView(image);
                        }
                        // An empty MyLabels leaves the own-tag row untouched. Otherwise it is
                        // split on commas, for example "a,b" gives two tags, and split drops
                        // trailing empty pieces.
                        if (!"".equals(MyLabels)) {
                            myLabelStrs = MyLabels.split(",");
                            init();
                        }
                        // An empty impression array skips init1, so the row keeps whatever the
                        // layout held.
                        if (list.size() > 0) {
                            init1();
                        }
                        // 保密 and 男 both use the boy icon and 女 uses the girl icon; any other value
                        // leaves the icon from the layout.
                        if ("保密".equals(sex)) {
                            sexIV.setImageResource(R.drawable.boy_choose);
                        } else if ("男".equals(sex)) {
                            sexIV.setImageResource(R.drawable.boy_choose);
                        } else if ("女".equals(sex)) {
                            sexIV.setImageResource(R.drawable.girl_choose);
                        }
                        // Car name and plate are joined with two spaces.
                        carinfoTV.setText(carname + "  " + carnumber);
                        // The head image is loaded last, after all text views are set.
                        getBitmap(headIV, head);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void failure(String error) {
                stopLoadingViewDelay();
                showToast(error);
            }

            @Override
            public void success(String content) {

            }
        });
    }

    @Override
    public void initPresenter() {

    }

    /**
     * 设置头像
     */
    public void getBitmap(ImageView myImageView, String httpUrl) {
        // The block locks on the activity, so concurrent calls set the tag, the default image and
        // the Picasso request one at a time.
        synchronized (this) {
            // The tag records the URL last requested for this view. The default image goes in
            // first, so a null or empty URL returns with that image still shown.
            myImageView.setTag(httpUrl);
            myImageView.setImageResource(R.drawable.moren_pic);
            if (httpUrl == null || httpUrl.equals(""))
                return;
            // Picasso shows moren_pic while loading and on error. It resizes to a square whose
            // side is UIHelper.dip2px applied to the display width, centre-crops it and decodes as
            // RGB_565.
            Picasso.with(mContext)
                    .load(httpUrl)
                    .placeholder(R.drawable.moren_pic)
                    .error(R.drawable.moren_pic)
                    .resize(UIHelper.dip2px(getWindowManager().getDefaultDisplay().getWidth(), mContext), UIHelper.dip2px(getWindowManager().getDefaultDisplay().getWidth(), mContext))
                    .centerCrop()
                    .config(Bitmap.Config.RGB_565)
                    .into(myImageView);
        }
    }

    /**
     * Assigned from the comma split just before init runs; init loops over it, so it must be set
     * before init is called.
     */
    String[] myLabelStrs;

    /**
     * 我的标签
     */
    private void init() {
        // Old children are removed first, so refilling the row does not duplicate tags.
        myLabel.removeAllViews();
        // -2 is WRAP_CONTENT. One params object is shared by every tag, giving each tag a height
        // of 26dp, a 10dp right margin and a 10dp top margin.
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(-2, -2); // 创建 LayoutParams
        lp.height = dip2px(mContext, 26);
        lp.leftMargin = 0; // 设置左右间距
        lp.rightMargin = dip2px(mContext, 10);
        lp.topMargin = dip2px(mContext, 10);
        lp.bottomMargin = 0;
        for (int i = 0; i < myLabelStrs.length; i++) {
            TextView tv = new TextView(this);
            tv.setGravity(Gravity.CENTER);
            tv.setText(myLabelStrs[i]);
            tv.setVisibility(View.VISIBLE);
            tv.setTextColor(getResources().getColor(R.color.personal_text_gray));
            tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.lableview2));
            tv.setTextSize(11);
            myLabel.addView(tv, lp);
        }
    }

    /**
     * 乘客服务标签
     */
    private void init1() {
        // Same clearing and shared params as init, but tags use the red text colour and the
        // lableview background.
        friendLabel.removeAllViews();
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(-2, -2); // 创建 LayoutParams
        lp.height = dip2px(mContext, 26);
        lp.leftMargin = 0; // 设置左右间距
        lp.rightMargin = dip2px(mContext, 10);
        lp.topMargin = dip2px(mContext, 10);
        lp.bottomMargin = 0;
        for (int i = 0; i < list.size(); i++) {
            TextView view = new TextView(this);
            view.setGravity(Gravity.CENTER);
            // Shows the content with start in brackets, for example X(4).
            view.setText(list.get(i).getContent() + "(" + list.get(i).getStart() + ")");
            view.setVisibility(View.VISIBLE);
            view.setTextSize(11);
            view.setTextColor(getResources().getColor(R.color.text_red));
            view.setBackgroundDrawable(getResources().getDrawable(R.drawable.lableview));
            friendLabel.addView(view, lp);
        }
    }

    /**
     * Favourite state from the reply. When it is 0, the next tap sends collect type 2 and shows
     * 正在取消收藏; any other value sends type 0. It starts at 0 until a reply sets it.
     */
    private int collect;
    /**
     * Assigned in initView; both the reply handler and the observer rewrite its text to match
     * collect.
     */
    private TextView right;

    @Override
    public void onScrollChanged(MyScrollview scrollView, int l, int t, int oldl,
                                int oldt) {
        try {
            // The display width in pixels marks the scroll offset at which the title bar becomes
            // fully opaque.
            int dd = getWindowManager().getDefaultDisplay().getWidth();
            // Between the getDpNum value for 100 and the display width, alpha grows in step with
            // t. For example, with a width of 1080 and t = 540 past that threshold, top2 = 127,
            // which is hex 7f, giving "#7fe52f17".
            if (t >= UIHelper.getDpNum(getApplicationContext(), 100)
                    && t <= dd) {
                try {
                    int top2 = (int) ((double) t / (double) dd * 255);
                    String color = "#" + (t <= 9 ? "0" : "")
                            + Integer.toHexString(top2) + "e52f17";
                    titleBg.setBackgroundColor(Color.parseColor(color));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The checks run in order and later ones override earlier ones. At t equal to the
            // width the fade sets alpha ff and this check then sets the solid colour; at t equal
            // to the threshold the next check resets it to transparent.
            if (t >= dd) {
                titleBg.setBackgroundColor(Color
                        .parseColor("#e52f17"));
            }
            // Any offset at or below the threshold gives a fully transparent bar, including an
            // upward scroll back to the top.
            if (t <= UIHelper.getDpNum(getApplicationContext(), 100)) {
                titleBg.setBackgroundColor(Color
                        .parseColor("#00e52f17"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Every scroll replaces the title with the person's appellation; before the reply arrives
        // it is null, and TextView shows null as empty text.
        title.setText(appellation);
    }

    /**
     * Adding 0.5 before truncation rounds to the nearest pixel; for example, at density 2.0, 12dp
     * gives 24.5, which becomes 24.
     */
    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The type sent to DriverConnect.collect follows the current collect value: 2 when it
            // is 0 and 0 otherwise. The user key and id come from preferences, with null and 0 as
            // the defaults.
            case R.id.titlebar_rigth_tv://收藏
                if (collect == 0) {
                    showDialog(mContext, "正在取消收藏...");
                    ParamRequest param = new ParamRequest();
                    String data = DriverConnect.collect(PreferencesUtils.getStringPreference(
                            getApplicationContext(), "mUserKey", null), PreferencesUtils
                            .getIntPreference(getApplicationContext(), "mUserId", 0), orderid, 2);
                    param.inithttppost(mContext, "addcollect", data, observer);
                } else {
                    showDialog(mContext, "正在收藏...");
                    ParamRequest param = new ParamRequest();
                    String data = DriverConnect.collect(PreferencesUtils.getStringPreference(
                            getApplicationContext(), "mUserKey", null), PreferencesUtils
                            .getIntPreference(getApplicationContext(), "mUserId", 0), orderid, 0);
                    param.inithttppost(mContext, "addcollect", data, observer);
                }

                break;
            // Each score tile opens its detail screen only when its Dis flag is true; otherwise it
            // shows the hint dialog with a type from 1 to 4 that matches the tile.
            case R.id.chengxinlayout:
                if (DisSincerity) {
                    Intent intent = new Intent(mContext, UserExponentActivity.class);
                    // orderid travels under the "userid" key, and userFlag is passed along so the
                    // detail screen knows the role.
                    intent.putExtra("userid", orderid);
                    intent.putExtra("user_flag", userFlag);
                    startActivity(intent);
                } else {
                    showDiolog("", "完善个人资料后可查看", 1, "我知道了", "立即完善");
                }
                break;
            case R.id.peihelayout:
                if (DisCooperate) {
                    Intent intent2 = new Intent(mContext, UserCoordinateActivity.class);
                    intent2.putExtra("userid", orderid);
                    intent2.putExtra("user_flag", userFlag);
                    startActivity(intent2);
                } else {
                    showDiolog("", "升到LV2后可查看", 2, "我知道了", "如何升级");
                }
                break;
            case R.id.gongxianlayout:
                if (DisContribution) {
                    Intent intent3 = new Intent(mContext, UserContrbutionActivity.class);
                    intent3.putExtra("userid", orderid);
                    intent3.putExtra("user_flag", userFlag);
                    startActivity(intent3);
                } else {
                    showDiolog("", "升到LV2后可查看", 3, "我知道了", "如何升级");
                }
                break;
            case R.id.meililayout:
                if (DisCharm) {
                    Intent intent4 = new Intent(mContext, UserContrbutionActivity.class);
                    // Charm opens the same activity as contribution, with an extra "userFlag" of
                    // 102 in addition to "user_flag".
                    intent4.putExtra("userFlag", 102);
                    intent4.putExtra("userid", orderid);
                    intent4.putExtra("user_flag", userFlag);
                    startActivity(intent4);
                } else {
                    showDiolog("", "升到LV2后可查看", 4, "我知道了", "如何升级");
                }
                break;
            case R.id.titlebar_back:
                // Closing the activity returns to whatever screen launched it.
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * @param cancle button text
     * @param ok     button text
     * @param type   1信用  2配合 3贡献  4魅力
     */
    private void showDiolog(String title, String degist, final int type, String cancle, String ok) {
        // Any earlier dialog is dismissed and replaced, so only one is shown at a time. Both
        // handlers send type 1 to UserInfo and every other type to MyGrade.
        if (checkPay != null) {
            checkPay.dismiss();
            checkPay = new CheckPay(mContext, title, degist, R.style.mmdialog,
                    new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            // handleMessage never reads msg, so any message CheckPay sends to this
                            // handler opens the next screen.
                            if (type == 1) {//立即完善
                                startActivity(new Intent(mContext, UserInfo.class));
                            } else {//如何升级
                                startActivity(new Intent(mContext, MyGrade.class));
                            }
                        }
                    }, cancle, ok, 2);
            checkPay.show();
        } else {
            checkPay = new CheckPay(mContext, title, degist, R.style.mmdialog,
                    new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            if (type == 1) {//立即完善
                                startActivity(new Intent(mContext, UserInfo.class));
                            } else {//如何升级
                                startActivity(new Intent(mContext, MyGrade.class));
                            }
                        }
                    }, cancle, ok, 2);
            checkPay.show();
        }
    }

    /**
     * 添加删除收藏
     */
    NetManager.JSONObserver observer = new NetManager.JSONObserver() {

        @Override
        public void onstart() {
        }

        @Override
        public void success(JSONObject jsonObject) {
            // Closes the progress dialog that onClick opened before posting "addcollect".
            cancelDialog();
            /**
             * 模型转换
             */
            ReturnMode model = MyData.getPerson(jsonObject.toString(),
                    ReturnMode.class);
            if (model.getSuccess()) {
                // Local state is flipped only on success. A failure leaves collect and the button
                // text unchanged and shows why.
                if (collect == 0) {
                    collect = 1;
                    right.setText("收藏");
                } else {
                    collect = 0;
                    right.setText("取消收藏");
                }

            } else {
                showToast(model.getMsg());
            }
        }

        @Override
        public void failure(String error) {
            // On a transport failure the dialog closes and the error is shown, while collect and
            // the button text stay unchanged.
            cancelDialog();
            showToast(error);
        }

        @Override
        public void success(String content) {

        }
    };

}
