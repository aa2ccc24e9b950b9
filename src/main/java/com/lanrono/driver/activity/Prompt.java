/*
 * Tells a driver their position among users in an area and how many users the area needs before a
 * car-pool service opens, both taken from intent extras. On creation it also requests share
 * details ("getshare") and keeps the returned title, description and URL. The join button later
 * passes these to a WeChat share dialog.
 */
package com.lanrono.driver.activity;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrono.driver.adapter.PopularizeShareWeiXin;
import com.lanrono.driver.bean.ReturnMode;
import com.lanrono.driver.connect.DriverConnect;
import com.lanrono.driver.connect.MyData;
import com.lanrono.driver.net.NetManager;
import com.lanrono.driver.util.ParamRequest;
import com.lanrono.driver.util.PreferencesUtils;
import com.example.lanrono_driver.R;

import org.json.JSONException;
import org.json.JSONObject;

public class Prompt extends BaseActivity implements View.OnClickListener {

    /**
     * opennum is this user's position and allcount the required total. Both come from the "num"
     * and "allcount" extras.
     */
    private int opennum;
    /**
     * Filled only by a successful getshare answer and read when the join button is pressed.
     */
    private String title, degist, url;
    private int allcount;
    private ImageView header;
    private TextView num, allcountview;

    @Override
    public void initContentView() {
        setContentView(R.layout.prompt);
        // Missing extras default to 0, which then appears as is in both texts.
        opennum = getIntent().getIntExtra("num", 0);
        allcount = getIntent().getIntExtra("allcount", 0);
        // Started before the views exist, which works because the callback writes only fields.
        getshare();
    }

    @Override
    public void initView() {
        Button btnsite = (Button) findViewById(R.id.prompt_join);
        header = (ImageView) findViewById(R.id.prompt_header);
        TextView titleRigth = (TextView) findViewById(R.id.titlebar_rigth_tv);
        // This local title shadows the String field of the same name. The field, not this view, is
        // what the share dialog receives.
        TextView title = (TextView) findViewById(R.id.titlebar_title);
        num = (TextView) findViewById(R.id.prompt_view);
        allcountview = (TextView) findViewById(R.id.allcount);
        RelativeLayout back = (RelativeLayout) findViewById(R.id.titlebar_relatlayout);
        back.setOnClickListener(this);
        titleRigth.setOnClickListener(this);
        btnsite.setOnClickListener(this);
        titleRigth.setVisibility(View.VISIBLE);
        titleRigth.setText("线路设置");
        title.setText("上班拼车");
        num.getPaint().setFakeBoldText(true);
        // The position is wrapped in a red font tag so only the number stands out, e.g. 12 reads
        // "你是该地区的第12位用户" with 12 in red.
        num.setText(Html.fromHtml("你是该地区的第<font color='#e52f16'>" + opennum + "</font>位用户"));
        allcountview.setText("该地区满" + allcount + "位用户即可开通");
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_rigth_tv:
                startActivity(new Intent(mContext, UserCenterWorkLineActivity.class));
                break;
            case R.id.prompt_join:
                // Receives url, title and degist as currently stored.
                PopularizeShareWeiXin ShareWeiXin = new PopularizeShareWeiXin(mContext, url, R.style.mmdialog, title, degist);
                ShareWeiXin.show();
                break;
            case R.id.titlebar_relatlayout:
                finish();
                break;
            default:
                break;

        }

    }

    /* 获取分享信息 */
    @SuppressWarnings("deprecation")
	private void getshare() {
        ParamRequest request = new ParamRequest();
        // The user key and id are read from stored preferences, falling back to null and 0, and 1
        // is passed as the share type argument.
        String content = DriverConnect.getShare(PreferencesUtils.getStringPreference(getApplicationContext(), "mUserKey", null), PreferencesUtils.getIntPreference(getApplicationContext(), "mUserId", 0), 1);
        request.inithttppost(mContext, "getshare", content, new NetManager.JSONObserver() {
            @Override
            public void onstart() {

            }

            @SuppressWarnings("deprecation")
			@Override
            public void success(JSONObject response) {
                ReturnMode mode = MyData.getPerson(response.toString(),
                        ReturnMode.class);
                if (mode.getSuccess()) {

                    try {
                        // A missing or non-object Data throws, the exception is printed, and the
                        // share fields keep their earlier values.
                        JSONObject data = response.getJSONObject("Data");
                        title = data.getString("Title");
                        degist = data.getString("Description");
                        url = data.getString("URL");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }
            }

            @Override
            public void success(String response) {

            }



            @Override
            public void failure(String errinfo) {

            }
        });

    }
}
