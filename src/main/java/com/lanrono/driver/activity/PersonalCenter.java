/*
 * Shows the driver's personal center: a grid menu built from three parallel arrays, a profile
 * header and a bulletin bar. On each resume it posts a "getcenterinit" request with the stored
 * user key and id, and this activity receives the reply as the JSONObserver. A reply marked
 * successful is encrypted into the "userinfo" preference and parsed into fields, and message 120
 * to the handler then paints them. On failure, and in onstart, the cached copy is decrypted and
 * parsed the same way, so the last known data can still show. Clicks map view ids to activities,
 * and the bulletin bar opens either a web page or an Activity class named by the server.
 */
package com.lanrono.driver.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrono.android.cofig.Encryption;
import com.lanrono.driver.app.AppCofig;
import com.lanrono.driver.Entity.PersonInfo;
import com.lanrono.driver.adapter.DriverCenterAdapter;
import com.lanrono.driver.app.AppContext;
import com.lanrono.driver.app.UIHelper;
import com.lanrono.driver.bean.PassengetCenterMode;
import com.lanrono.driver.bean.ReturnMode;
import com.lanrono.driver.connect.DriverConnect;
import com.lanrono.driver.connect.MyData;
import com.lanrono.driver.net.NetManager;
import com.lanrono.driver.util.ParamRequest;
import com.lanrono.driver.util.PreferencesUtils;
import com.example.lanrono_driver.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心
 */
public class PersonalCenter extends BaseActivity implements View.OnClickListener,
		NetManager.JSONObserver {
	/**
	 * 个人中心Adapter
	 */
	private DriverCenterAdapter centerAdapter;
	/**
	 * 个人中心GridView
	 */
	private GridView mUserCenter;
	/**
	 * 星级
	 */
	private TextView star1, star2, star3, star4, star5, grade, score;
	/**
	 * 头像
	 */
	private ImageView head,dian;
	/**
	 * 用户信息
	 */
	private RelativeLayout mUserInfo;
	String bankName;
	private Bitmap bitmap;
	private String mobile;// 电话号码
	private Context context;
	private ProgressDialog dialog;
	private List<PassengetCenterMode> mlist;
	private PersonInfo personInfo;
	/**
	 * 用户姓名
	 */
	private TextView userName;
	/**
	 * 成功率
	 */
	private TextView mSuccessRate;
	/**
	 * 平均响应时间
	 */
	private TextView mAvgResponse;
	/**
	 * 等级
	 */
	private TextView mLevelTitle;
	/**
	 * 是否是认证司机
	 */
	private TextView mIsCardIsRenzheng;
	/**
	 * 是否是认证司机图标
	 */
	private ImageView mIsCardImage;
	private LinearLayout shiming, qiye,next,namelayout;
	private TextView noshiming, noqiye,contnet,leveltv;
	/**
	 * Bulletin id from Data.Board.ID; 0 means there is no bulletin and the `next` bar is hidden.
	 */
	private int ids ;
	/**
	 * 公告的内容
	 */
	private String contents;
	/**
	 * Filled by setUserinfo from the Data object and read by the handler when it paints message
	 * 120.
	 */
	private String heads,UserName,EnterPriseName,Level;
	/**
	 * Parsed from IsReadMessage; true hides the unread dot `dian` and false shows it.
	 */
	private boolean isnotice;
	/**
	 * The account payload comes from the stored "mUserKey" (null if absent) and "mUserId" (0 if
	 * absent); the reply arrives later through success or failure, not as a return value.
	 */
	public void getPersonData() {
		ParamRequest param = new ParamRequest();
		String data = DriverConnect.getaccount(PreferencesUtils
				.getStringPreference(getApplicationContext(), "mUserKey", null),
				PreferencesUtils.getIntPreference(getApplicationContext(),
						"mUserId", 0));
		param.inithttppost(context, "getcenterinit",
				data, this);
	}

	/**
	 * Created in a field initializer, so it uses the looper of the thread that builds the
	 * activity, and the view updates in handleMessage run there.
	 */
	private    Handler   handler = new  Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					head.setImageBitmap((Bitmap) msg.obj);
					break;
				case 120:
					// A null `heads` also passes this check, because "".equals(null) is false;
					// getBitmap then does nothing for a null url.
					if(!"".equals(heads)){
						getBitmap(head,heads);
					}

					grade.setText("LV" + Level);
					mIsCardIsRenzheng.setText(UserName);
					userName.setText(EnterPriseName);
					namelayout.setVisibility(View.VISIBLE);
					mIsCardIsRenzheng.setVisibility(View.VISIBLE);
					userName.setVisibility(View.VISIBLE);
					// setClassActinitys has already made the bar visible for a non-zero id, so
					// here only the bulletin text is filled in.
					if(ids== 0){
						next.setVisibility(View.GONE);
					}else{
						contnet.setText(contents);
					}
					if(isnotice){
						dian.setVisibility(View.GONE);
					}else{
						dian.setVisibility(View.VISIBLE);
					}
			}
		}
	};
	/**
	 * 菜单的小图标
	 */
   private   int[]   centersimage =new int[]{
			R.drawable.order,R.drawable.money,R.drawable.car,R.drawable.ding,R.drawable.msg,R.drawable.share,R.drawable.phone_icon,R.drawable.more

		};
	/**
	 * 菜单的文字
	 */
	private    String[]  centermessage = new String[]{"我的行程","我的钱包","我的车辆","线路设置","消息中心","推广赚钱","下载乘客端","更多"};
	/**
	 * 菜单跳转的类
	 */
	private Class<?>[]  centerstart = new Class<?>[]{MyOrders.class,MyMoney.class,MyCar.class,UserCenterWorkLineActivity.class,MessageCenter1.class,ExtendWebView.class,TuiGuang.class,SettingMoreActivity.class};
	private List<TextView> list;
	private  Class    cls;
	/**
	 * Synchronized on the activity. The tag and placeholder always go on `head`, whatever view is
	 * passed, while Picasso loads into `myImageView`, resized to a 50dp square, center-cropped and
	 * decoded as RGB_565. An empty url leaves the default head image.
	 */
	public void getBitmap(ImageView myImageView,String url){
		synchronized (this) {
			if(url != null){
				head.setTag( url);
				head.setImageResource(R.drawable.driverhead);
				if(!url.equals("")){
					Picasso.with(mContext)
							.load(url)
							.placeholder(R.drawable.driverhead)
							.error(R.drawable.driverhead)
							.resize(UIHelper.dip2px(50,mContext), UIHelper.dip2px(50, mContext))
							.centerCrop()
							.config(Bitmap.Config.RGB_565)
							.into(myImageView);
				}
			}
		}
	}

	public void clearBitMap() {

	}
	/**
	 * The bitmap is recycled only if it is still live, and any exception is logged so that
	 * super.onDestroy still runs.
	 */
	@Override
	protected void onDestroy() {
		try {
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
				bitmap = null;
			}
			bitmap = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	/**
	 * Any result that carries a non-null Intent opens MyMoney with `bankName`, whatever the
	 * request or result code; it is started for result with code 0, so its own result comes back
	 * here as well.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			Intent intent_mymoney = new Intent();
			intent_mymoney.putExtra("bankName", bankName);
			intent_mymoney.setClass(getApplicationContext(),
					com.lanrono.driver.activity.MyMoney.class);
			startActivityForResult(intent_mymoney, 0);
		}
	}

	@Override
	public void initContentView() {
		setContentView(R.layout.personal_center);
		setPageName("PeesonalCent");
		context = this;
		// initView adds the star views to this list, so it must be created before initView runs.
		list = new ArrayList<TextView>();

	}

	@Override
	public void initView() {
		dian = (ImageView) findViewById(R.id.isnotice);
		contnet  = (TextView) findViewById(R.id.content);
		grade = (TextView) findViewById(R.id.grade);
		next  = (LinearLayout) findViewById(R.id.next);
		TextView detail = (TextView) findViewById( R.id.detail);// 个人信息
		LinearLayout personal_cevter10 = (LinearLayout) findViewById(R.id.personal_cevter10);
		LinearLayout personal_cevter9 = (LinearLayout) findViewById(R.id.personal_cevter9);
		LinearLayout personal_cevter8 = (LinearLayout) findViewById(R.id.personal_cevter8);
		namelayout = (LinearLayout)findViewById(R.id.layout_name_ly);
		shiming = (LinearLayout) findViewById(R.id.personal_center_shiming);
		noshiming = (TextView) findViewById(R.id.personal_center_noshiming);// 实名
		qiye = (LinearLayout) findViewById(R.id.personal_center_qiye);
		noqiye = (TextView) findViewById(R.id.personal_center_noqiye);// 企业
		LinearLayout personal_cevter1 = (LinearLayout) findViewById(R.id.personal_cevter1);
		LinearLayout personal_cevter2 = (LinearLayout) findViewById(R.id.personal_cevter2);
		LinearLayout personal_cevter3 = (LinearLayout) findViewById(R.id.personal_cevter3);
		LinearLayout personal_cevter4 = (LinearLayout) findViewById(R.id.personal_cevter4);
		LinearLayout personal_cevter5 = (LinearLayout) findViewById(R.id.personal_cevter5);
		LinearLayout personal_cevter6 = (LinearLayout) findViewById(R.id.personal_cevter6);
		LinearLayout personal_cevter7 = (LinearLayout) findViewById(R.id.personal_cevter7);
		mUserCenter = (GridView) findViewById(R.id.passenger_menu_gridview);
		score = (TextView) findViewById(R.id.score);// 积分
		leveltv  = (TextView) findViewById(R.id.level_ico);
		mUserInfo = (RelativeLayout) findViewById(R.id.level);// 头像
		head = (ImageView) findViewById(R.id.head);
		userName = (TextView) findViewById(R.id.userName);// 用户昵称
		star1 = (TextView) findViewById(R.id.star_1);
		star2 = (TextView) findViewById(R.id.star_2);
		star3 = (TextView) findViewById(R.id.star_3);
		star4 = (TextView) findViewById(R.id.star_4);
		star5 = (TextView) findViewById(R.id.star_5);
		mAvgResponse = (TextView) findViewById(R.id.personal_center_time);
		mSuccessRate = (TextView) findViewById(R.id.personal_center_percent);
		mLevelTitle = (TextView) findViewById(R.id.vip_level);
		mIsCardIsRenzheng = (TextView) findViewById(R.id.userRenzheng);
		mIsCardImage = (ImageView) findViewById(R.id.userRenzheng_img);
		// Added in order, so index 0 is the first star and index 4 the fifth.
		list.add(star1);
		list.add(star2);
		list.add(star3);
		list.add(star4);
		list.add(star5);
		detail.setOnClickListener(this);
		next.setOnClickListener(this);
		mUserInfo.setOnClickListener(this);
		personal_cevter1.setOnClickListener(this);
		personal_cevter2.setOnClickListener(this);
		personal_cevter3.setOnClickListener(this);
		personal_cevter4.setOnClickListener(this);
		personal_cevter5.setOnClickListener(this);
		personal_cevter6.setOnClickListener(this);
		personal_cevter7.setOnClickListener(this);
		personal_cevter8.setOnClickListener(this);
		personal_cevter9.setOnClickListener(this);
		personal_cevter10.setOnClickListener(this);
		// The grid items come from getPassenterCenterlist, one for each menu label.
		centerAdapter = new DriverCenterAdapter(context,getPassenterCenterlist(),R.layout.personal_center_item);
		mUserCenter.setAdapter(centerAdapter);

	}

	@Override
	public void initPresenter() {

	}

	@Override
	public void success(String content) {

	}
	/**
	 * 有公告时显示公告栏，否则隐藏
	 */
	private void setClassActinitys(){
		if(ids== 0){
           next.setVisibility(View.GONE);
		}else{
			next.setVisibility(View.VISIBLE);

		}

	}
	@Override
	public void success(JSONObject object) {
		// The reply is mapped to ReturnMode only to read its success flag; the raw JSON text is
		// what is cached and parsed.
		ReturnMode model = (ReturnMode) MyData.getPerson(object.toString(),
				ReturnMode.class);
		if (model.getSuccess()) {
         setUserinfo(object.toString());
		}
	}
	private   void  setUserinfo(String message){
		try {
			// The reply is cached before parsing, so the cache is overwritten even if parsing
			// later fails; an encryption error is logged and parsing goes on.
			PreferencesUtils.setStringPreferences(mContext,"userinfo",Encryption.encrypt(message));
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// Parsing stops at the first missing or mistyped key. For example, if Board has ID and
			// BulletinContent but no Link, ids and contents are updated, while link, heads and the
			// later fields keep their old values and setClassActinitys is skipped.
			JSONObject  obj =new JSONObject(message).getJSONObject("Data");
			JSONObject  obj1 = obj.getJSONObject("Board");
			ids  =  obj1.getInt("ID");
			contents = obj1.getString("BulletinContent");
			link =obj1.getString("Link");
			heads =  obj.getString("Head");
			Level  = obj.getString("Level");
			UserName = obj.getString("UserName");
			EnterPriseName = obj.getString("EnterPriseName");
			// Writes an app-wide static flag on AppContext, so other screens see the value from
			// the last parse.
			AppContext.isIsEnterprise = obj.getBoolean("IsEnterprise");
			isnotice = obj.getBoolean("IsReadMessage");
			mobile = obj.getString("Mobile");
			setClassActinitys();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Sent whether or not parsing succeeded, so the header is repainted from whatever the
		// fields hold.
		handler.sendEmptyMessage(120);

	}
	@Override
	public void onstart() {
		try {
			String message = PreferencesUtils.getStringPreference(mContext, "userinfo", "");
			// The cached value is decrypted and parsed as if it were a fresh reply, and
			// setUserinfo writes it back encrypted again. Decryption errors are caught here, and
			// JSON errors are caught inside setUserinfo.
			setUserinfo(Encryption.decrypt(message));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	private   String  link;
	@Override
	public void failure(String error) {
		try {
			String message = PreferencesUtils.getStringPreference(mContext, "userinfo", "");
			// A failed request falls back to the last cached reply, so the screen can show stale
			// data instead of staying empty.
			setUserinfo(Encryption.decrypt(message));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.detail:// 个人信息
				Intent detailIntent = new Intent(mContext, ActivityUserCenter.class);
				startActivity(detailIntent);
				break;
			case R.id.level:
				Intent intent_userInfo = new Intent();
				intent_userInfo.setClass(getApplicationContext(),
						ActivityUserCenter.class);
				startActivity(intent_userInfo);
				overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
				break;
			case R.id.next://公告
				// The scheme is null for a null or relative link, and only http or https (in any
				// case) opens the web view.
				String linkScheme = link == null ? null : Uri.parse(link).getScheme();
				if("http".equalsIgnoreCase(linkScheme) || "https".equalsIgnoreCase(linkScheme)){
					Intent links  = new Intent(this,BaseWebViewActivity.class);
					links.putExtra("url",link);
					startActivity(links);
				}else{
					try {
						// Any other link is treated as a fully qualified class name and loaded
						// without being initialized. It is started only if it is an Activity
						// subclass; a null link or an unknown name throws and falls through to the
						// same failure toast.
						Class<?> cls = Class.forName(link, false, getClassLoader());
						if (Activity.class.isAssignableFrom(cls)) {
							startActivity(new Intent(mContext, cls));
						} else {
							showToast("打开失败");
						}
					} catch (Exception e) {
						showToast("打开失败");
					}
				}
				break;
			case R.id.personal_cevter1:// 我的行程
				Intent   stroke = new Intent(mContext,MyOrders.class);
				startActivity(stroke);
				break;
			case R.id.personal_cevter2:// 我的钱包
				Intent Intent1 = new Intent(mContext, MyMoney.class);
				startActivity(Intent1);
				break;
			// Here personal_cevter4 opens MyCar and personal_cevter3 opens line settings, which is
			// the opposite of the order used in the grid arrays.
			case R.id.personal_cevter4:// 我的车辆
				Intent   car = new Intent(mContext,MyCar.class);
				startActivity(car);
				break;
			case R.id.personal_cevter3://线路设置
				Intent  wireo = new Intent(mContext,UserCenterWorkLineActivity.class);
				startActivity(wireo);
				break;


			case R.id.personal_cevter10://消息提醒
				startActivity(new Intent(mContext, Preference.class));
				break;
			case R.id.personal_cevter5:// 司机等级
				Intent MyCustomers = new Intent(mContext, MyGrade.class);
				startActivity(MyCustomers);
				break;
			case R.id.personal_cevter9:// 账号安全
				Intent intent9 = new Intent(mContext,AccountSecurity.class);
				try {
					// The phone number is added only after a parse has set it; otherwise
					// AccountSecurity is started without a "tel" extra.
					if (mobile != null) {
						intent9.putExtra("tel",  mobile);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				startActivity(intent9);
				break;
			case R.id.personal_cevter6:// 消息
				Intent intent = new Intent(mContext, MessageCenter1.class);
				startActivity(intent);
				break;
			case R.id.personal_cevter8://下载乘客端
				  // The download page URL is the configured server base plus a fixed path, opened
				  // by any app that handles ACTION_VIEW. The `intent` variable declared in the
				  // personal_cevter6 case is reused by assigning it here.
				  Uri	uri = Uri.parse(AppCofig.getURL_HTTP() + "/download.aspx?isApp=true");
				  intent = new Intent(Intent.ACTION_VIEW, uri);
				 startActivity(intent);
              break;

			case R.id.personal_cevter7://更多
				Intent sm = new Intent(mContext,SettingMoreActivity.class);
				startActivity(sm);
				break;
         default:
         	break;

		}
	}

 @Override
	public void onResume() {
		// Runs on every resume, including the first, so the header and bulletin refresh each time
		// the screen comes back into view.
		getPersonData();
		 super.onResume();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

	}
	/**
	 * Item i takes its icon, label and target class from index i of the three arrays, so they must
	 * stay aligned and hold at least as many entries as centermessage (eight now). The list is
	 * also kept in mlist.
	 */
	private List<PassengetCenterMode> getPassenterCenterlist(){
		mlist = new ArrayList<PassengetCenterMode>();
		for(int  i=0;i<centermessage.length;i++){
			PassengetCenterMode  mode  = new PassengetCenterMode();
			mode.setImageid(centersimage[i]);
			mode.setMessage(centermessage[i]);
			mode.setStart(centerstart[i]);
				// Item 6 ("下载乘客端") is given type 2, TuiGuang's download page; all the others get type 1.
				if(i == 6){    mode.setType(2);}else{
					mode.setType(1);
				}
			mlist.add(mode);
		}
		return   mlist;
	}
}
