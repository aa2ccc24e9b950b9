/*
 * Shows a screen where the driver rates a passenger after a trip by picking a star score, toggling
 * tag labels and writing a comment, and can also favorite or block that passenger. Each time the
 * screen resumes it requests passenger data, and observer1 parses it into fields before sending
 * message 150. The handler then sets the favorite and block icons, rebuilds the label views for
 * the current score and draws the passenger's own star row. Score changes arrive in setScore,
 * which rebuilds the labels from list1. Favorite and block clicks report back through observer as
 * messages 110 or 120, and commit posts the rating and then opens TripDetail.
 */
package com.lanrono.driver.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrono.driver.app.AppContext;
import com.lanrono.driver.app.UIHelper;
import com.lanrono.driver.bean.Lable;
import com.lanrono.driver.bean.ReturnMode;
import com.lanrono.driver.connect.DriverConnect;
import com.lanrono.driver.connect.MyData;
import com.lanrono.driver.net.NetManager;
import com.lanrono.driver.util.ParamRequest;
import com.lanrono.driver.util.PreferencesUtils;
import com.lanrono.driver.util.RoundAngleImageView;
import com.lanrono.driver.view.Label;
import com.lanrono.driver.view.ScoreEvaluationView;
import com.example.lanrono_driver.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用 途：行程评论界面
 */
public class TripComment extends BaseActivity implements View.OnClickListener,
        ScoreEvaluationView.ScoreEvaluationListener, Label.GetlineListener {
    private TextView name;
    private RoundAngleImageView head;
    private ImageView collect, delete;
    private ScoreEvaluationView start;
    private EditText edit;
    private Label Label;
    /**
     * Order id taken from the launching intent, or 0 when the extra is absent; used both to fetch
     * the data and in the submission.
     */
    private int orderid;
    /**
     * Score sent on commit; starts at 5 to match start.setSocre(5) in initView and is replaced by
     * every setScore call.
     */
    private int scores = 5;
    /**
     * size is the next view id, which equals the label's position in list; select counts the
     * labels matched so far for the chosen star value.
     */
    private int size, select;
    /**
     * Rebuilds the label row for one star value from the full catalog in list1, making one
     * TextView per entry whose star equals start. Each view's id is its index in list, so the
     * click listener can find its Lable with v.getId(). Example: entries with stars 5, 3, 5, 5 and
     * start 5 give three views with ids 0, 1 and 2, and the first two start selected.
     */
    private void initChildViews(int start) {
        // Removing the views and clearing list together keeps view ids and list positions aligned;
        // any previous selections are dropped.
        Label.removeAllViews();
        select = 0;
        list.clear();
        size = 0;
        // One layout object is shared by every label: each is 26dp high with a 10dp right margin
        // and a 10dp top margin.
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.height = dip2px(mContext, 26);
        lp.leftMargin = 0;
        lp.rightMargin = dip2px(mContext, 10);
        lp.topMargin = dip2px(mContext, 10);
        lp.bottomMargin = 0;
        for (int i = 0; i < list1.size(); i++) {
            if (list1.get(i).getStart() == start) {
                select++;
                Lable lb = new Lable();
                TextView tv = new TextView(this);
                lb.setTextView(tv);
                tv.setGravity(Gravity.CENTER);
                tv.setId(size);
                tv.setTextSize(11);
                size++;
                tv.setText(list1.get(i).getContent());
                // the first two labels of the chosen score start selected
                if (select < 3) {
                    lb.setIsselect(true);
                    tv.setTextColor(getResources().getColor(R.color.text_red));
                    tv.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.lableview));
                } else {
                    lb.setIsselect(false);
                    tv.setTextColor(getResources().getColor(
                            R.color.personal_text_gray));
                    tv.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.lableview2));
                }
                list.add(lb);
                // Each click flips the Lable's isselect flag and swaps between red and gray
                // styling; commit later reads only that flag.
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (list.get(v.getId()).isselect()) {
                            list.get(v.getId()).setIsselect(false);
                            list.get(v.getId())
                                    .getTextView()
                                    .setTextColor(
                                            getResources().getColor(
                                                    R.color.personal_text_gray));
                            list.get(v.getId())
                                    .getTextView()
                                    .setBackgroundDrawable(
                                            getResources().getDrawable(
                                                    R.drawable.lableview2));
                        } else {
                            list.get(v.getId()).setIsselect(true);
                            list.get(v.getId())
                                    .getTextView()
                                    .setTextColor(
                                            getResources().getColor(
                                                    R.color.text_red));
                            list.get(v.getId())
                                    .getTextView()
                                    .setBackgroundDrawable(
                                            getResources().getDrawable(
                                                    R.drawable.lableview));
                        }
                    }
                });
                Label.addView(tv, lp);
            }
        }
    }
    /**
     * Comma-joined text of the selected labels, rebuilt on each commit.
     */
    private String lables = "";
    /**
     * flag true means a collect click will favorite, false means it will unfavorite; flag1 true
     * means a delete click will block, false means it will unblock.
     */
    private boolean flag = true, flag1 = true;
    /**
     * Records the last favorite or block request (1 favorite, 2 block, 3 unfavorite, 4 unblock) so
     * that message 110 picks the matching toast and icons.
     */
    private int iscollect;
    /**
     * The labels currently on screen, indexed by their TextView ids.
     */
    private List<Lable> list = new ArrayList<Lable>();
    @Override
    public void initPresenter() {
    }
    @Override
    public void initContentView() {
        this.setContentView(R.layout.tripcomment);
        orderid = getIntent().getIntExtra("orderid", 0);
    }
    @Override
    public void initView() {
        TextView Title = (TextView) findViewById(R.id.titlebar_title);
        RelativeLayout back = (RelativeLayout) findViewById(R.id.titlebar_back);
        Button commit = (Button) findViewById(R.id.commit);
        name = (TextView) findViewById(R.id.trip_name);
        head = (RoundAngleImageView) findViewById(R.id.trip_head);
        collect = (ImageView) findViewById(R.id.collect);
        delete = (ImageView) findViewById(R.id.delete);
        start = (ScoreEvaluationView) findViewById(R.id.order_driver_pinglun);
        edit = (EditText) findViewById(R.id.comment);
        Label = (Label) findViewById(R.id.label);
        // The Label view reports its row count through getline, which then sets its height.
        Label.setLineListener(this);
        startlayout = (LinearLayout) findViewById(R.id.comment_layout);
        // Matches the initial value of scores, so the stars and the labels built on the first load
        // agree.
        start.setSocre(5);
        start.setScoreEvaluationLister(this);
        collect.setOnClickListener(this);
        commit.setOnClickListener(this);
        delete.setOnClickListener(this);
        head.setOnClickListener(this);
        back.setOnClickListener(this);
        Title.setText("行程评价");
    }
    /**
     * Converts dp to pixels and rounds half up. Example: density 2.75 and 10dp give 27.5 + 0.5 =
     * 28.0, which is 28px.
     */
    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
    @Override
    public void setScore(int index) {
        scores = index;
        initChildViews(index);
    }
    @Override
    public void getline(int line) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) Label.getLayoutParams();
        if (line == 1) {
            params.height = dip2px(mContext, 26) + dip2px(mContext, 10);
        } else if (line == 2) {
            params.height = (dip2px(mContext, 26) + dip2px(mContext, 10)) * 2;
        } else if (line == 3) {
            params.height = (dip2px(mContext, 26) + dip2px(mContext, 10)) * 3;
        } else {
            params.height = (dip2px(mContext, 26) + dip2px(mContext, 10)) * 4;
        }
        Label.setLayoutParams(params);
    }
    @Override
    public void onResume() {
        super.onResume();
        ParamRequest param = new ParamRequest();
        String data = DriverConnect.GetComment(
                PreferencesUtils.getStringPreference(getApplicationContext(), "mUserKey", null),
                PreferencesUtils.getIntPreference(getApplicationContext(), "mUserId", 0),
                orderid);
        param.inithttppost(mContext, "newgetfixeddriverpingjiamsg", data,
                observer1);
    }
    private int passengerID;
    private String names, heads;
    private LinearLayout startlayout;
    private int CollectType;
    /**
     * Handles the load reply by reading Data.DriverToPassengerEvaluation, CollectType and
     * GetLabelDataList into fields. A reply the server marks unsuccessful sends nothing. A
     * JSONException leaves the fields partly filled, but message 150 is still sent.
     */
    NetManager.JSONObserver observer1 = new NetManager.JSONObserver() {
        @Override
        public void success(JSONObject paramJSONObject) {
            ReturnMode mode = MyData.getPerson(paramJSONObject.toString(),
                    ReturnMode.class);
            if (mode.getSuccess()) {
                try {
                    JSONObject json = paramJSONObject.getJSONObject("Data");
                    JSONObject jso = json
                            .getJSONObject("DriverToPassengerEvaluation");
                    passengerID = jso.getInt("PassengerID");
                    PassengerScore = jso.getInt("PassengerScore");
                    names = jso.getString("Name");
                    heads = jso.getString("Head");
                    CollectType = json.getInt("CollectType");
                    JSONArray array = json.getJSONArray("GetLabelDataList");
                    // Clearing first keeps a reload from duplicating the catalog.
                    list1.clear();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jo = array.getJSONObject(i);
                        String content = jo.getString("Content");
                        int LabelStar = jo.getInt("LabelStar");
                        Lable lable = new Lable();
                        lable.setContent(content);
                        lable.setStart(LabelStar);
                        list1.add(lable);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The UI work is passed to the handler rather than done here.
                handler.sendEmptyMessage(150);
            }
        }
        @Override
        public void success(String paramString) {

        }
        @Override
        public void failure(String paramString) {
            showToast(paramString);
        }
        @Override
        public void onstart() {
        }
    };
    /**
     * Shared by all four favorite and block requests. A server-confirmed success sends 110, a
     * failure sends 120, and a success the server declines sends nothing.
     */
    NetManager.JSONObserver observer = new NetManager.JSONObserver() {
        @Override
        public void success(JSONObject paramJSONObject) {
            ReturnMode mode = MyData.getPerson(paramJSONObject.toString(),
                    ReturnMode.class);
            if (mode.getSuccess()) {
                handler.sendEmptyMessage(110);
            }
        }
        @Override
        public void success(String paramString) {

        }
        @Override
        public void failure(String paramString) {
            handler.sendEmptyMessage(120);
        }
        @Override
        public void onstart() {
        }
    };
    /**
     * Applies the UI changes for three message codes: 110 means a favorite or block request
     * succeeded, 120 means it failed, and 150 means the passenger data has loaded.
     */
    Handler handler = new Handler() {
        @SuppressWarnings("deprecation")
        @SuppressLint("NewApi")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 110) {
                // After a favorite, the next collect click unfavorites and the block icon shows
                // its unblocked state; iscollect 2 mirrors this for blocking.
                if (iscollect == 1) {
                    AppContext.show(mContext, "收藏成功");
                    flag = false;
                    flag1 = true;
                    collect.setImageResource(R.drawable.collected);
                    delete.setImageResource(R.drawable.pull_black);
                } else if (iscollect == 2) {
                    AppContext.show(mContext, "拉黑成功");
                    flag1 = false;
                    flag = true;
                    collect.setImageResource(R.drawable.collect);
                    delete.setImageResource(R.drawable.pull_blacked);
                } else if (iscollect == 3 || iscollect == 4) {
                    if (iscollect == 3) {
                        AppContext.show(mContext, "取消收藏成功");
                    }
                    if (iscollect == 4) {
                        AppContext.show(mContext, "取消拉黑成功");
                    }
                    flag1 = true;
                    flag = true;
                    collect.setImageResource(R.drawable.collect);
                    delete.setImageResource(R.drawable.pull_black);
                }
            }
            if (msg.what == 120) {
                collect.setEnabled(true);
                delete.setEnabled(true);
            }
            if (msg.what == 150) {
                // CollectType 0 is treated as favorited, 1 as blocked and 2 as neither, matching
                // the type values 0, 1 and 2 that onClick sends.
                if (CollectType == 0) {
                    flag = false;
                    flag1 = true;
                    collect.setImageResource(R.drawable.collected);
                    delete.setImageResource(R.drawable.pull_black);
                } else if (CollectType == 1) {
                    flag1 = false;
                    flag = true;
                    collect.setImageResource(R.drawable.collect);
                    delete.setImageResource(R.drawable.pull_blacked);
                } else if (CollectType == 2) {
                    flag1 = true;
                    flag = true;
                    collect.setImageResource(R.drawable.collect);
                    delete.setImageResource(R.drawable.pull_black);
                }
                // Labels are rebuilt for the chosen star value (five until one is chosen), so a
                // reload on return does not pair the score with another value's labels.
                initChildViews(scores);
                name.setText(names);
                // An empty head string keeps the current image; a null value still reaches
                // getBitmap, which checks for null.
                if (!"".equals(heads)) {
                    getBitmap(head, heads);
                }
                // The star row is cleared and redrawn on each load so reloads do not append stars.
                // Exactly five stars are drawn and the first PassengerScore are red: a score of 3
                // gives three red and two dark, and any score of 5 or more makes all five red.
                startlayout.removeAllViews();
                for (int i = 0; i < 5; i++) {
                    ImageView iv = new ImageView(mContext);
                    iv.setLayoutParams(new LinearLayout.LayoutParams(dip2px(mContext, 12),
                            dip2px(mContext, 9)));
                    iv.setScaleType(ImageView.ScaleType.FIT_XY);
                    iv.setPadding(0, 0, dip2px(mContext, 3), 0);
                    if (i < PassengerScore) {
                        iv.setImageResource(R.drawable.red_star);
                    } else {
                        iv.setImageResource(R.drawable.dark_star);
                    }
                    startlayout.addView(iv);
                }
            }
        }
    };
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.delete:
                // If not blocked, sends type 1 (block); otherwise sends type 2, the same value the
                // collect button uses to cancel a favorite.
                if (flag1) {
                    iscollect = 2;
                    ParamRequest param = new ParamRequest();
                    String data = DriverConnect.collect(
                            PreferencesUtils.getStringPreference(getApplicationContext(),
                                    "mUserKey", null),
                            PreferencesUtils.getIntPreference(getApplicationContext(),
                                    "mUserId", 0), passengerID, 1);
                    param.inithttppost(mContext, "addcollect", data, observer);
                } else {
                    iscollect = 4;
                    ParamRequest param = new ParamRequest();
                    String data = DriverConnect.collect(
                            PreferencesUtils.getStringPreference(getApplicationContext(),
                                    "mUserKey", null),
                            PreferencesUtils.getIntPreference(getApplicationContext(),
                                    "mUserId", 0), passengerID, 2);
                    param.inithttppost(mContext, "addcollect", data, observer);
                }
                break;
            case R.id.titlebar_back:
                this.finish();
                break;
            case R.id.trip_head:
                Intent detail = new Intent(mContext, PassengerDetail.class);
                // The passenger id is sent under the extra key "orderid".
                detail.putExtra("orderid", passengerID);
                startActivity(detail);
                break;
            case R.id.collect:
                // If not favorited, sends type 0 (favorite); otherwise sends type 2 to cancel.
                if (flag) {
                    iscollect = 1;
                    ParamRequest param = new ParamRequest();
                    String data = DriverConnect.collect(
                            PreferencesUtils.getStringPreference(getApplicationContext(),
                                    "mUserKey", null),
                            PreferencesUtils.getIntPreference(getApplicationContext(),
                                    "mUserId", 0), passengerID, 0);
                    param.inithttppost(mContext, "addcollect", data, observer);
                } else {
                    iscollect = 3;
                    ParamRequest param = new ParamRequest();
                    String data = DriverConnect.collect(
                            PreferencesUtils.getStringPreference(getApplicationContext(),
                                    "mUserKey", null),
                            PreferencesUtils.getIntPreference(getApplicationContext(),
                                    "mUserId", 0), passengerID, 2);
                    param.inithttppost(mContext, "addcollect", data, observer);
                }
                break;
            case R.id.commit:
                // Only an exactly empty comment is rejected; text made only of spaces passes.
                if ("".equals(edit.getText().toString())) {
                    showToast("输入框不能为空");
                } else {
                    // Joins the text of the selected labels with commas and no spaces. Example:
                    // selected "A" and "C" give "A,C"; with none selected, an empty string is
                    // sent.
                    lables = "";
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).isselect()) {
                            if (!"".equals(lables)) {
                                lables = lables
                                        + ","
                                        + list.get(i).getTextView().getText()
                                        .toString();
                            } else {
                                lables = list.get(i).getTextView().getText()
                                        .toString();
                            }
                        }
                    }
                    // Both the success and failure callbacks below close this dialog, so it does
                    // not stay on screen after a reply.
                    showDialog(mContext, "正在提交...");
                    ParamRequest param = new ParamRequest();
                    String data = DriverConnect.submit(
                            PreferencesUtils.getStringPreference(getApplicationContext(),
                                    "mUserKey", null),
                            PreferencesUtils.getIntPreference(getApplicationContext(),
                                    "mUserId", 0), passengerID, orderid,
                            scores, edit.getText().toString(), lables);
                    param.inithttppost(mContext,
                            "fixeddriversubmitpingjia", data,
                            new NetManager.JSONObserver() {
                                @Override
                                public void success(JSONObject paramJSONObject) {
                                    cancelDialog();
                                    ReturnMode mode = MyData.getPerson(
                                            paramJSONObject.toString(),
                                            ReturnMode.class);
                                    // Only a confirmed success opens TripDetail with evaluate set
                                    // to 1 and closes this screen; a declined reply just closes
                                    // the dialog and keeps the entered text.
                                    if (mode.getSuccess()) {
                                        Intent intent = new Intent(mContext,TripDetail.class);
                                        intent.putExtra("orderid", orderid);
                                        intent.putExtra("evaluate", 1);
                                        startActivity(intent);
                                        TripComment.this.finish();
                                    }
                                }

                                @Override
                                public void success(String paramString) {

                                }

                                @Override
                                public void failure(String paramString) {
                                    cancelDialog();
                                }

                                @Override
                                public void onstart() {

                                }
                            });
                }
                break;
            default:
                break;
        }
    }
    /**
     * Full label catalog from the server, each entry tagged with the star value it belongs to;
     * initChildViews filters it by score.
     */
    private List<Lable> list1 = new ArrayList<Lable>();
    /**
     * Number of red stars drawn in the passenger's star row.
     */
    private int PassengerScore;

    /**
     * Shows the default head right away and tags the view with the URL. Then, for a non-null,
     * non-empty URL, Picasso loads the image into the view, resized to a 100dp square,
     * center-cropped and decoded as RGB_565. The same default image is used as the placeholder and
     * on error.
     */
    public void getBitmap(final ImageView myImageView, String mImageUrl) {
        synchronized (this) {
            myImageView.setTag(mImageUrl);
            myImageView.setImageResource(R.drawable.homepage_head);
            int dimesion = UIHelper.dip2px(100, mContext);
            if (mImageUrl != null && !mImageUrl.equals("")) {
                Picasso.with(mContext).load(mImageUrl)
                        .placeholder(R.drawable.homepage_head)
                        .error(R.drawable.homepage_head)
                        .resize(dimesion, dimesion)
                        .centerCrop()
                        .config(Bitmap.Config.RGB_565)
                        .into(myImageView);
            }
        }
    }
}
