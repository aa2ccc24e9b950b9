/*
 * Shows the signed-in driver's enterprise verification status and how it was verified, and opens
 * AgencyCertification to start or change it. The UserInfoModel passed in the "user" extra is shown
 * first; every onResume then posts a "getinfo" request and, on a successful reply, replaces
 * mUserinfo and redraws through init(). init() maps the enterprise state code to a status text,
 * icon and title-bar button label, then chooses which verification method to display. Because
 * init() reads mUserinfo, initContentView has to run before initView.
 */
package com.lanrono.driver.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrono.driver.app.AppContext;
import com.lanrono.driver.bean.ReturnMode;
import com.lanrono.driver.bean.UserInfoModel;
import com.lanrono.driver.connect.DriverConnect;
import com.lanrono.driver.connect.MyData;
import com.lanrono.driver.net.NetManager;
import com.lanrono.driver.util.ParamRequest;
import com.example.lanrono_driver.R;
import com.squareup.picasso.Picasso;

import org.json.JSONObject;

public class QiyeAuthentication extends BaseActivity implements View.OnClickListener{
	/**
	 * Starts as the "user" extra, may be null, and is replaced by each successful getinfo reply;
	 * init() and the title-bar button both read it.
	 */
	private UserInfoModel mUserinfo;
	private TextView name;
	private TextView way;
	private ImageView image;
	private TextView again;
	private LinearLayout layout;
	private ImageView statue;
	private TextView statuetxt;
	
	@Override
	public void initContentView() {
		this.setContentView(R.layout.qiyeauthentication);
		// Read before initView so that init() can draw the status at once instead of waiting for
		// the network reply.
		mUserinfo = (UserInfoModel) getIntent().getSerializableExtra("user");
	}

	@Override
	public void initView() {
		TextView title = (TextView) findViewById(R.id.titlebar_title);
		title.setText("企业认证");
		statue = (ImageView) findViewById(R.id.user_authentication_statue);
		statuetxt = (TextView) findViewById(R.id.user_authentication_statuetxt);
		name = (TextView) findViewById(R.id.qiyeauthentication_name);
		way = (TextView) findViewById(R.id.qiyeauthentication_way);
		layout = (LinearLayout) findViewById(R.id.qiyeauthentication_imagelayout);
		image = (ImageView) findViewById(R.id.qiyeauthentication_image);
		again = (TextView) findViewById(R.id.titlebar_rigth_tv);
		RelativeLayout back = (RelativeLayout) findViewById(R.id.titlebar_relatlayout);
		again.setVisibility(View.VISIBLE);
		again.setTextColor(Color.WHITE);
		back.setOnClickListener(this);
		again.setOnClickListener(this);
		init();
	}
	private void init(){
		if (mUserinfo != null) {
			// State codes: 0 has not started, 5 was not passed, 4 passed, and 1 to 3 are under
			// review; any other code leaves the status icon, text and button label unchanged, but
			// the name and method below are still refreshed.
			if(mUserinfo.getEnterpriseState() == 0){
				statuetxt.setText("尚未开始企业认证");
				statue.setImageResource(R.drawable.failure);
				again.setText("立即认证");
			} else if (mUserinfo.getEnterpriseState() == 5 ) {
				statuetxt.setText("尚未通过企业认证");
				statue.setImageResource(R.drawable.failure);
				again.setText("重新认证");
			} else if (mUserinfo.getEnterpriseState() == 4) {
				statuetxt.setText("您已通过企业认证");
				again.setText("更改");
				statue.setImageResource(R.drawable.authentication_suc);
			} else if (mUserinfo.getEnterpriseState() == 1 || mUserinfo.getEnterpriseState() == 2 || mUserinfo.getEnterpriseState() == 3) {
				statuetxt.setText("审核中");
				again.setText("更改");
				statue.setImageResource(R.drawable.authentication_auditing);
			}
			name.setText(mUserinfo.getEnterpriseName());
			// The checks compare with "" only, so a null name, image or email counts as filled in
			// and takes the non-empty branch.
			if(!"".equals(mUserinfo.getEnterpriseName())) {
				if(!"".equals(mUserinfo.getEnterpriseImg())) {
					way.setText("材料认证");
					layout.setVisibility(View.VISIBLE);
					// RGB_565 uses 2 bytes per pixel against 4 for ARGB_8888; a failed load shows
					// the gray placeholder.
					Picasso.with(mContext).load(mUserinfo.getEnterpriseImg()).error(R.drawable.graypicture).config(Bitmap.Config.RGB_565)
					.into(image);
				}else if(!"".equals(mUserinfo.getEnterpriseEmail())){ 
					way.setText(mUserinfo.getEnterpriseEmail());
					layout.setVisibility(View.GONE);
				} else {
					way.setText("邀请码认证");
					layout.setVisibility(View.GONE);
				}
			} else {
				// With no enterprise name the method line is blanked, and the image row keeps the
				// visibility it already had.
				way.setText("");
			}
		}
	}
	@Override
	public void initPresenter() {

	}
	@Override
	public void onResume() {
		super.onResume();
		ParamRequest param = new ParamRequest();
		String data = DriverConnect.getcar(AppContext.getUserKey(), AppContext.getUserid());
		param.inithttppost(mContext, "getinfo", data, new NetManager.JSONObserver() {
			
			@Override
			public void success(JSONObject object) {
				ReturnMode model = MyData.getPerson(object.toString(), ReturnMode.class);
				// Only a successful reply changes the screen; failures and plain-string replies
				// are ignored, and the data already shown stays.
				if (model.getSuccess()) {
					// The data part is turned back into text and parsed again as a UserInfoModel.
					mUserinfo = MyData.getPerson(model.getData().toString(), UserInfoModel.class);
					init();
				}
			}
			
			@Override
			public void success(String content) {

			
			}
			
			@Override
			public void onstart() {
			}
			
			@Override
			public void failure(String error) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_relatlayout:
			finish();
			break;
		case R.id.titlebar_rigth_tv:
			// Taps are ignored until the status is known (from the extra or getinfo).
			if (mUserinfo == null) {
				break;
			}
			Intent intent = new Intent(mContext,AgencyCertification.class);
			// Sends the fixed "bs" value 20 along with the four current enterprise fields.
			intent.putExtra("bs", 20);
			intent.putExtra("id", mUserinfo.getEnterpriseID());
			intent.putExtra("name", mUserinfo.getEnterpriseName());
			intent.putExtra("email", mUserinfo.getEnterpriseEmail());
			intent.putExtra("image", mUserinfo.getEnterpriseImg());
			startActivity(intent);
			break;

		default:
			break;
		}
	}
}
