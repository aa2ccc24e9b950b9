/*
 * Shows a user's sincerity index on one screen. Two circles show the average and the recent
 * fulfilment rate, a score bar shows the index and its percentile, and a circular percentage view
 * shows the numeric score. initContentView reads the viewed user's id and kind from the intent.
 * initView binds the views and posts getsinceritypage, and a second after the reply the views are
 * filled from its Data object. onDestroy calls stop on both circles and the score bar.
 */
package com.lanrono.driver.activity;

import android.graphics.Color;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrono.driver.bean.ReturnMode;
import com.lanrono.driver.connect.DriverConnect;
import com.lanrono.driver.connect.MyData;
import com.lanrono.driver.net.NetManager;
import com.lanrono.driver.util.ParamRequest;
import com.lanrono.driver.util.PreferencesUtils;
import com.lanrono.driver.view.ProgressCirclePercentageView;
import com.lanrono.driver.view.ProgressScoreView;
import com.lanrono.driver.view.UserCircleView;
import com.example.lanrono_driver.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 诚信指数
 */
public class UserExponentActivity extends BaseActivity {

    private UserCircleView userCircleView;
    private UserCircleView fivew;

    private ProgressScoreView progressScoreView;

    private ProgressCirclePercentageView mCreditProgressCirclePercentageView;
    private TextView creditNumber;

    private int userid;
    /**
     * initContentView replaces this default 2 with the user_flag extra, or 1 when it is missing.
     */
    int type = 2;

    @Override
    public void initPresenter() {

    }

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_user_info_exponent);
        setTitle("诚信指数", null, null);
        userid = this.getIntent().getIntExtra("userid", 0);
        type = this.getIntent().getIntExtra("user_flag", 1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // These three fields are assigned only in initView, which this teardown relies on.
        userCircleView.stop();
        fivew.stop();
        progressScoreView.stop();
    }

    @Override
    public void initView() {
        userCircleView = (UserCircleView) findViewById(R.id.exponent_user_average_number);
        userCircleView.setuserCircleName("平均履约率");
        // Both circles carry the same caption. The setuserNumber flag sets them apart: false here
        // for the average, true for the recent-rate circle.
        userCircleView.setuserNumber(false);
        fivew = (UserCircleView) findViewById(R.id.exponent_user_average_number_five);
        fivew.setuserCircleName("平均履约率");
        fivew.setuserNumber(true);
        mCreditProgressCirclePercentageView = (ProgressCirclePercentageView) findViewById(R.id.credit_circle_percentaget);
        creditNumber = (TextView) findViewById(R.id.exponent_expand_credit_score);
        progressScoreView = (ProgressScoreView) findViewById(R.id.user_exponent_progress_text);
        ParamRequest param = new ParamRequest();
        loadingView();
        String sign = PreferencesUtils.getStringPreference(getApplicationContext(), "mUserKey", null);
        // This local shadows the field. It holds the logged-in user's id, sent beside this.userid,
        // the user being viewed.
        int userid = PreferencesUtils.getIntPreference(getApplicationContext(), "mUserId", 0);
        String json = DriverConnect.getsincerity(sign, userid, this.userid, type);
        param.inithttppost(mContext, "getsinceritypage", json, new NetManager.JSONObserver() {

            @Override
            public void success(final JSONObject object) {
                try {
                    stopLoadingViewDelay();
                    mProgreHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            ReturnMode model = MyData.getPerson(object.toString(),
                                    ReturnMode.class);
                            // The success flag is checked inside the delayed task, so even a
                            // failed reply waits a second before nothing is updated.
                            if (model.getSuccess()) {
                                try {
                                    JSONObject obj = object.getJSONObject("Data");
                                    // All four ints are read before any view changes, so a missing
                                    // key leaves every view unset.
                                    int AvgPerformance = obj.getInt("AvgPerformance");
                                    int LatelyPerformance = obj.getInt("LatelyPerformance");
                                    int Sincerity = obj.getInt("Sincerity");
                                    int SincerityRate = obj.getInt("SincerityRate");
                                    userCircleView.setScore(AvgPerformance);
                                    fivew.setScore(LatelyPerformance);
                                    progressScoreView.setScore(Sincerity);
                                    progressScoreView.setProgessText("诚信指数" + Sincerity
                                            + ",超过" + SincerityRate + "%用户");
                                    // The percentage view reports scores back through this
                                    // listener, which writes each score into creditNumber.
                                    mCreditProgressCirclePercentageView.setProgress(Sincerity, new UserCircleView.OnProgressScore() {
                                        @Override
                                        public void setProgressScore(float score) {
                                            // From 80 up, the number turns green, and nothing
                                            // resets the colour. Example: 79.6 prints as 80
                                            // through %.0f but keeps the default colour, because
                                            // the check uses the unrounded score.
                                            if (score >= 80) {
                                                creditNumber.setTextColor(Color.parseColor("#1AD570"));
                                            }
                                            creditNumber.setText(String.format("%.0f", score));
                                        }
                                    });
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }, 1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void success(String content) {

            }

            @Override
            public void failure(String error) {
                stopLoadingViewDelay();
                // Besides dismissing the loader, failure shows the error text as a short toast.
                Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onstart() {
            }
        });

    }

}
