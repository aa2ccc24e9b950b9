/*
 * Shows either the contribution index or the charm index of a user, chosen by the USERFLAG intent
 * extra, on one layout made of a score bar and three rows of icon, title, value and unit.
 * initContentView reads the flag, the viewed user's id and the user's kind from the intent.
 * initView then picks the title and the request action, relabels the rows for charm, and posts a
 * single request. When the request succeeds, the parsing and view updates are delayed a second on
 * mProgreHandler, then fill the score bar and the three values from the reply's Data object.
 */
package com.lanrono.driver.activity;

import android.widget.ImageView;
import android.widget.TextView;

import com.lanrono.driver.bean.ReturnMode;
import com.lanrono.driver.connect.DriverConnect;
import com.lanrono.driver.connect.MyData;
import com.lanrono.driver.net.NetManager;
import com.lanrono.driver.util.ParamRequest;
import com.lanrono.driver.util.PreferencesUtils;
import com.lanrono.driver.view.ProgressScoreView;
import com.example.lanrono_driver.R;

import org.json.JSONException;
import org.json.JSONObject;

public class UserContrbutionActivity extends BaseActivity {


    private ProgressScoreView progressScoreView;

    private int userid;

    private ImageView firstImage;
    private TextView firstTitle;
    private TextView firstValue;
    private TextView firstUnit;

    private ImageView secondImage;
    private TextView secondTitle;
    private TextView secondValue;
    private TextView secondUnit;

    private ImageView thirdImage;
    private TextView thirdTitle;
    private TextView thirdValue;
    private TextView thirdUnit;

    /**
     * Intent extra key and its two values. A missing extra falls back to CONTRBUTION, as
     * initContentView shows.
     */
    public static final String USERFLAG = "userFlag";
    public static final int CONTRBUTION = 101;
    public static final int CHARM = 102;
    private int userFlag = CONTRBUTION;

    @Override
    public void initPresenter() {
    }

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_user_contribution);
        userFlag = this.getIntent().getIntExtra(USERFLAG, CONTRBUTION);
        // Id of the user whose index is shown, 0 when the extra is absent. It is sent as the
        // target id of the request.
        userid = this.getIntent().getIntExtra("userid", 0);
        // The viewed user's kind, as the sibling index screens read it: 1 driver, 2 passenger.
        type = this.getIntent().getIntExtra("user_flag", 1);
    }

    /**
     * initContentView replaces this default 2 with the user_flag extra, or 1 when that extra is
     * missing.
     */
    int type = 2;
    /**
     * Server action name, chosen in initView from userFlag.
     */
    private String action = "";

    @Override
    public void initView() {
        TextView title = getView(R.id.titlebar_title);
        // Every flag other than CONTRBUTION takes the charm title and the getcharmpage action.
        if (userFlag == CONTRBUTION) {
            title.setText("贡献指数");
            action = "getcontributionpage";
        } else {
            title.setText("魅力指数");
            action = "getcharmpage";
        }
        progressScoreView = getView(R.id.user_contribution_progress);
        firstImage = getView(R.id.user_contrbution_licheng_img);
        firstTitle = getView(R.id.user_contrbution_licheng_title_name);
        firstValue = getView(R.id.user_contrbution_licheng_number);
        firstUnit = getView(R.id.user_contrbution_licheng_number_km);

        secondImage = getView(R.id.user_contrbution_pinche_number_img);
        secondTitle = getView(R.id.user_contrbution_pinche_number_title_name);
        secondValue = getView(R.id.user_contrbution_pinche_number_number);
        secondUnit = getView(R.id.user_contrbution_pinche_number_number_km);

        thirdImage = getView(R.id.user_contrbution_co_img);
        thirdTitle = getView(R.id.user_contrbution_co_title_name);
        thirdValue = getView(R.id.user_contrbution_co_number);
        thirdUnit = getView(R.id.user_contrbution_co_number_km);

        // The contribution rows keep the icons and labels the layout gives them. Only an exact
        // CHARM flag swaps them for favourite and chosen counts, all in times (次).
        if (userFlag == CHARM) {
            firstImage.setBackgroundResource(R.drawable.user_charm_mark);
            firstTitle.setText("被收藏");
            firstUnit.setText("次");

            secondImage.setBackgroundResource(R.drawable.user_charm_love);
            secondTitle.setText("被异性收藏");
            secondUnit.setText("次");

            thirdImage.setBackgroundResource(R.drawable.user_charm_like);
            thirdTitle.setText("被选择");
            thirdUnit.setText("次");
        }

        // Shows the loading indicator that both the success and failure callbacks dismiss.
        loadingView();
        ParamRequest param = new ParamRequest();
        String sign = PreferencesUtils.getStringPreference(getApplicationContext(), "mUserKey", null);
        // This local shadows the field. It holds the logged-in user's id from preferences, sent
        // with the stored key, while this.userid names the user being viewed.
        int userid = PreferencesUtils.getIntPreference(getApplicationContext(), "mUserId", 0);
        String json = DriverConnect.getsincerity(sign, userid, this.userid, type);
        param.inithttppost(mContext, action, json, new NetManager.JSONObserver() {

            @Override
            public void success(final JSONObject object) {
                // The loader is dismissed at once, but parsing and every view update below run
                // 1000 ms later through mProgreHandler.
                stopLoadingViewDelay();
                try {
                    mProgreHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            ReturnMode model = MyData.getPerson(object.toString(), ReturnMode.class);
                            // A reply whose success flag is false leaves the score bar and all
                            // three rows untouched.
                            if (model.getSuccess()) {
                                try {
                                    JSONObject obj = object.getJSONObject("Data");
                                    // Each branch reads all its fields before setting any view. A
                                    // missing or non-integer key therefore throws JSONException,
                                    // and no row changes.
                                    if (userFlag == CONTRBUTION) {
                                        int Contribution = obj.getInt("Contribution");
                                        int Distance = obj.getInt("Distance");
                                        int Number = obj.getInt("Number");
                                        int TanPaiLiang = obj.getInt("TanPaiLiang");
                                        int ContributionRate = obj.getInt("ContributionRate");
                                        progressScoreView.setScore(Contribution);
                                        // Example: Contribution 75 and ContributionRate 60 give
                                        // 贡献指数75,超过60%用户.
                                        progressScoreView.setProgessText("贡献指数" + Contribution + ",超过" + ContributionRate + "%用户");
                                        firstValue.setText("" + Distance);
                                        secondValue.setText("" + Number);
                                        thirdValue.setText("" + TanPaiLiang);
                                    } else {
                                        int ZongShouChang = obj.getInt("ZongShouChang");
                                        int YiXingShouChang = obj.getInt("YiXingShouChang");
                                        int Charm = obj.getInt("Charm");
                                        int CharmRate = obj.getInt("CharmRate");
                                        int ChooseCount = obj.getInt("ChooseCount");
                                        progressScoreView.setScore(Charm);
                                        progressScoreView.setProgessText("魅力指数" + Charm + ",超过" + CharmRate + "%用户");
                                        firstValue.setText("" + ZongShouChang);
                                        secondValue.setText("" + YiXingShouChang);
                                        thirdValue.setText("" + ChooseCount);
                                        // With no favourites from the other sex, the second icon
                                        // switches to the sorrow drawable. Otherwise the love icon
                                        // set in initView stays.
                                        if (YiXingShouChang == 0) {
                                            secondImage.setBackgroundResource(R.drawable.user_charm_sorrow);
                                        }
                                    }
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

            // The string form of the reply is ignored here.
            @Override
            public void success(String content) {

            }

            @Override
            public void failure(String error) {
                // Failure only dismisses the loader, so the rows keep their layout values and no
                // message is shown.
                stopLoadingViewDelay();
            }

            @Override
            public void onstart() {
            }
        });

    }

}
