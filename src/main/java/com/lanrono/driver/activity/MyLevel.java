/*
 * Shows the member level screen: the current title, score, points still needed and next title from
 * the stored PersonInfo, and a list of all nine levels. The screen closes when no PersonInfo is
 * stored. Tapping a level opens the member page for that level.
 */
package com.lanrono.driver.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrono.driver.Entity.PersonInfo;
import com.lanrono.driver.adapter.MyLevelAdapter;
import com.lanrono.driver.app.AppContext;
import com.lanrono.driver.util.ImageUtils;
import com.example.lanrono_driver.R;

/**
 * 我的积分
 */
public class MyLevel extends BaseActivity{
	
	private ListView mListView;
	private PersonInfo mPersoninfo;
	private Context mContext;
	private ImageView mUserLevelFace;
	private TextView mLevelName,mLevelNum,mChaNum,mChaName;
	private ImageView mChaNameImg;
	
	/**
	 * The next four arrays are parallel with nine entries each. List position p describes level p
	 * + 1.
	 */
	private String[] levels = { "一级", "二级", "三级", "四级", "五级", "六级", "七级",
			"八级", "九级" };
	
	private String[] vipleveles = { "注册会员", "铁牌会员", "铜牌会员", "银牌会员", "黄金会员",
			"铂金会员", "蓝宝石会员", "红宝石会员", "钻石会员" };
	
	
	private int[] imagelevels = { R.drawable.zhuce, R.drawable.tiepai,
			R.drawable.tongpai, R.drawable.yinpai, R.drawable.huangjin,
			R.drawable.bojin, R.drawable.lanbaoshi, R.drawable.hongbaoshi,
			R.drawable.zuanshi };

	
	private String[] scorelevels = {"0-499分","500-999分","1000-1999分","2000-4999分","5000-9999分","10000-99999分","100000-999999分","1000000-9999999分","10000000-99999999分"};
	
	@Override
	public void initContentView() {
		setContentView(R.layout.mylevel);
		// The activity closes when no person info is stored, so initView never reads a null record
		// after this check passes.
		if(AppContext.getPersonInfo() == null){
			finish();
			return;
		}else{
			mPersoninfo = AppContext.getPersonInfo();
			mContext = this;
			if(mPersoninfo == null){
				finish();
				return;
			}
		}
	}

	@Override
	public void initView() {
		
		mListView = (ListView)findViewById(R.id.level_list);
		mUserLevelFace = (ImageView)findViewById(R.id.mylevel_vip_myvipimg_img);
		mLevelName = (TextView)findViewById(R.id.mylevel_vip_myname_tv);
		mLevelNum = (TextView)findViewById(R.id.mylevel_vip_mynum_tv);
		mChaNum= (TextView)findViewById(R.id.mylevel_vip_yuenum_tv);
		mChaName = (TextView)findViewById(R.id.mylevel_vip_name_tv);
		mChaNameImg = (ImageView)findViewById(R.id.mylevel_vip_name_img);
		
		// An exception while filling these texts is only printed, and the icons and list are still
		// set up.
		try {
			mLevelName.setText(mPersoninfo.getTitle());
			mLevelNum.setText(mPersoninfo.getScore());
			mChaNum.setText(mPersoninfo.getChaScore());
			mChaName.setText(mPersoninfo.getChatitle());
		} catch (Exception e) {

			e.printStackTrace();
		}
		

		
		try {
			int levelic = ImageUtils.getHuiyuanIco(mPersoninfo.getTitle());
			// An icon id of 0 means no match for the title, and the view's background is left
			// unchanged.
			if(levelic != 0){
				mUserLevelFace.setBackgroundResource(levelic);
			}
			
			int chalevelic = ImageUtils.getHuiyuanIco(mPersoninfo.getChatitle());
			if(chalevelic != 0){
				mChaNameImg.setBackgroundResource(chalevelic);
			}
			
			
			// The adapter is given all four arrays and builds one row per index.
			MyLevelAdapter adapter = new MyLevelAdapter(mContext, levels, vipleveles, imagelevels, scorelevels);
			mListView.setAdapter(adapter);
			
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent  intent = new Intent(mContext,RegisterMembers.class);
					// The level sent is the position plus one. For example, tapping the first row
					// sends level 1 and the first name.
					intent.putExtra("level",position + 1);
					intent.putExtra("name",vipleveles[position]);
					startActivity(intent);
				}
			});
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void initPresenter() {
	
	}
	
	
	
}
