/*
 * Lets a driver set up a commute route: a start and an end address, up to three waypoints, a seat
 * count and the trip times. The `bs` extra chooses the mode: 1 is the to-work route, 2 is the
 * off-work route, and any other value covers both. Addresses come back from
 * `SearchHomeAndCompanyActivity` through `onActivityResult`. A picked start or end address also
 * triggers a `matchpoint` request, and a non-empty reply opens `MathItemsActivity`, whose choice
 * returns under request code 10. Times come from one reused `SelectDateTimeDialog` via
 * `setTimeDate`, while `changeButton` gates the next button and `next` forwards `info` to the
 * route screen.
 */
package com.lanrono.driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrono.driver.Entity.AdressInfo;
import com.lanrono.driver.Entity.RegisterDriverInfo;
import com.lanrono.driver.adapter.SeatSelectDialog;
import com.lanrono.driver.adapter.SelectDateTimeDialog;
import com.lanrono.driver.app.AppContext;
import com.lanrono.driver.bean.ReturnMode;
import com.lanrono.driver.connect.DriverConnect;
import com.lanrono.driver.connect.MyData;
import com.lanrono.driver.net.NetManager;
import com.lanrono.driver.util.ParamRequest;
import com.lanrono.driver.util.toast;
import com.amap.api.services.core.LatLonPoint;
import com.example.lanrono_driver.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Serves as the click listener for every control on the screen and as the date-time callback, so
 * `type` must be set before the dialog is shown.
 */
public class AddRouteActivity extends BaseActivity implements View.OnClickListener,
		SelectDateTimeDialog.SelectDateTime {
	private SelectDateTimeDialog selectDateTimeDialog;
	private TextView home;
	private TextView company;
	private TextView seat;

	private ImageView addPointIV1;
	private ImageView addPointIV0;

	private TextView starttime;
	private TextView worktime;// 上班打卡时间
	private TextView worktime1;
	private TextView comehometime;
	private TextView homeTV;
	private TextView companyTV;

	private LinearLayout layout_sb;
	private LinearLayout layout_xb;
	private Button nextBtn;
	private RegisterDriverInfo info;
	/**
	 * Tells `setTimeDate` which field the open dialog edits: 1 departure, 2 work clock-in, 3
	 * off-work clock-in, 4 arrive home.
	 */
	private int type = 0;// 1:上班代表出发时间 2代表上班打卡时间
	/**
	 * Mode from the "bs" extra (default 0). It picks the visible sections, the hints, which
	 * `AppContext` point each address feeds, the required fields and the next screen.
	 */
	private int bs = 0;
	/**
	 * Seat choices "1" to "4", filled in `initContentView`; the handler indexes into this list.
	 */
	private List<String> seatList = new ArrayList<String>();
	private SelectDateTimeDialog.DemandType mDemandType;
	/**
	 * Start coordinates: seeded from the current location, replaced when a start address is
	 * picked, and sent as the search centre for every address search.
	 */
	private double fromLng;
	private double fromLat;
	private double toLat;
	private double toLng;
	/**
	 * Waypoint coordinates for rows 1 to 3; 0 means the row holds no point. They are cleared by
	 * the delete buttons, filled by request codes 2 to 4, and forwarded by `next`.
	 */
	private double toLat1 = 0;
	private double toLng1 = 0;
	private double toLat2 = 0;
	private double toLng2 = 0;
	private double toLat3 = 0;
	private double toLng3 = 0;
	/**
	 * One slot per waypoint row holding that row's visibility value: 8 (`View.GONE`) means free
	 * and 0 (`View.VISIBLE`) means in use. The `add1` button takes the first slot equal to 8.
	 */
	private List<Integer> integers=new ArrayList<Integer>();
	/**
	 * The three waypoint rows, indexed like `integers` and like the `PointEntity` list read in
	 * `initView`.
	 */
	private List<LinearLayout> pointLyts=new ArrayList<LinearLayout>();
	
	/**
	 * Receives the seat choice from `SeatSelectDialog`, which uses `msg.what` as an index into
	 * `seatList`. An index past the list is ignored, so the seat text stays as it was.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what < seatList.size()) {
				seat.setText(seatList.get(msg.what));
				changeButton();
			}
		};
	};
	/**
	 * `matchpoint` results; the just-picked address is inserted at index 0 before the list is
	 * handed to `MathItemsActivity`.
	 */
	private List<AdressInfo> listpoint;
	/**
	 * The address picked under request code 0 or 1, with ID 0; it becomes the first entry of
	 * `listpoint`.
	 */
	private AdressInfo adressInfo;
	private LinearLayout pointLyt1;
	private LinearLayout pointLyt2;
	private LinearLayout pointLyt3;
	private TextView addPointTV1;
	private TextView addPointTV2;
	private TextView addPointTV3;

	@Override
	public void initContentView() {
		setContentView(R.layout.linesetup);
		try {
			// A missing extra yields a fresh empty `RegisterDriverInfo`. Any exception while
			// reading the extra is swallowed.
			info = (RegisterDriverInfo) getIntent().getSerializableExtra("info");
			if(info==null){
				info=new RegisterDriverInfo();
			}
		} catch (Exception e) {
		}
		// An empty string means no known location, which leaves the coordinate at 0. The value is
		// parsed as a float before being widened to double.
		if (!AppContext.mLng.equals("")) {
			fromLng = Float.parseFloat(AppContext.mLng);
		}
		if (!AppContext.mLat.equals("")) {
			fromLat = Float.parseFloat(AppContext.mLat);
		}
		bs = getIntent().getIntExtra("bs", 0);
		// The order matters: the handler maps `msg.what` 0 to "1", 1 to "2", and so on.
		seatList.add("1");
		seatList.add("2");
		seatList.add("3");
		seatList.add("4");
		// All three waypoint slots start free (8, the `View.GONE` value).
		integers.add(8);
		integers.add(8);
		integers.add(8);
	}

	@Override
	public void initView() {
		pointLyt1 = (LinearLayout) findViewById(R.id.pointlayout1);
		pointLyt2 = (LinearLayout) findViewById(R.id.pointlayout2);
		pointLyt3 = (LinearLayout) findViewById(R.id.pointlayout3);
		
		pointLyts.add(pointLyt1);
		pointLyts.add(pointLyt2);
		pointLyts.add(pointLyt3);
		
		addPointTV1 = (TextView) findViewById(R.id.point1);
		addPointTV2 = (TextView) findViewById(R.id.point2);
		addPointTV3 = (TextView) findViewById(R.id.point3);
		// 删除按钮
		ImageView delPointIV1 = (ImageView) findViewById(R.id.delete1);
		ImageView delPointIV2 = (ImageView) findViewById(R.id.delete2);
		ImageView delPointIV3 = (ImageView) findViewById(R.id.delete3);
		// 添加按钮
		addPointIV0 = (ImageView) findViewById(R.id.add1);
		addPointIV1 = (ImageView) findViewById(R.id.add);

		homeTV = (TextView) findViewById(R.id.start_ps);
		companyTV = (TextView) findViewById(R.id.end_ps);
		layout_sb = (LinearLayout) findViewById(R.id.linesetup_sb);
		layout_xb = (LinearLayout) findViewById(R.id.linesetup_xb);
		TextView titleTV = (TextView) findViewById(R.id.linesetup_title);
		RelativeLayout homeLyt = (RelativeLayout) findViewById(R.id.start_area);
		RelativeLayout companyLyt = (RelativeLayout) findViewById(R.id.end_area);
		LinearLayout seatLyt = (LinearLayout) findViewById(R.id.choice_seat);
		LinearLayout goWorkTimeLyt1 = (LinearLayout) findViewById(R.id.linesetup_starttime_layout);
		LinearLayout goWorkTimeLyt2 = (LinearLayout) findViewById(R.id.linesetup_worktime_layout);
		LinearLayout offWorkTimeLyt1 = (LinearLayout) findViewById(R.id.linesetup_worktime1_layout);
		LinearLayout offWorkTImeLyt2 = (LinearLayout) findViewById(R.id.linesetup_comehometime_layout);

		home = (TextView) findViewById(R.id.start_place);
		company = (TextView) findViewById(R.id.end_place);
		seat = (TextView) findViewById(R.id.seat_num);
		// The default seat count; modes 1 and 2 overwrite it from `info` below.
		seat.setText("3");
		starttime = (TextView) findViewById(R.id.linesetup_starttime);
		worktime = (TextView) findViewById(R.id.linesetup_worktime);
		worktime1 = (TextView) findViewById(R.id.linesetup_worktime1);
		comehometime = (TextView) findViewById(R.id.linesetup_comehometime);
		nextBtn = (Button) findViewById(R.id.next_btn);
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.linesetup_back);
		layout.setOnClickListener(this);
		nextBtn.setOnClickListener(this);
		seatLyt.setOnClickListener(this);
		goWorkTimeLyt1.setOnClickListener(this);
		goWorkTimeLyt2.setOnClickListener(this);
		offWorkTimeLyt1.setOnClickListener(this);
		offWorkTImeLyt2.setOnClickListener(this);
		homeLyt.setOnClickListener(this);
		companyLyt.setOnClickListener(this);

		addPointIV1.setOnClickListener(this);
		addPointIV0.setOnClickListener(this);

		// 删除的点击事件
		delPointIV1.setOnClickListener(this);
		delPointIV2.setOnClickListener(this);
		delPointIV3.setOnClickListener(this);
		
		pointLyt1.setOnClickListener(this);
		pointLyt2.setOnClickListener(this);
		pointLyt3.setOnClickListener(this);
		// To-work mode hides the off-work section, prefills from `info` and enables next. The
		// saved from coordinates become `AppContext.startpoint` and the to coordinates become
		// `endpoint`.
		if (bs == 1) {
			titleTV.setText("上班线路");
			layout_xb.setVisibility(View.GONE);
			home.setText(info.getStartaddress());
			company.setText(info.getEndaddress());
			starttime.setText(info.getStarttime());
			worktime.setText(info.getEndtime());
			seat.setText(info.getPeoplecoun());
			nextBtn.setEnabled(true);
			nextBtn.setBackgroundResource(R.drawable.red_button);
			AppContext.startpoint = new LatLonPoint(info.getFromlat(),
					info.getFromlng());
			AppContext.endpoint = new LatLonPoint(info.getTolat(),
					info.getTolng());

		} else if (bs == 2) {
			homeTV.setText("公司");
			companyTV.setText("家");
			home.setHint("请输入公司所在大厦");
			company.setHint("请输入家庭所在小区");
			titleTV.setText("下班线路");
			layout_sb.setVisibility(View.GONE);
			home.setText(info.getStartaddress());
			company.setText(info.getEndaddress());
			worktime1.setText(info.getStarttime());
			comehometime.setText(info.getEndtime());
			seat.setText(info.getPeoplecoun());
			nextBtn.setEnabled(true);
			nextBtn.setBackgroundResource(R.drawable.red_button);
			AppContext.endpoint = new LatLonPoint(info.getFromlat(),
					info.getFromlng());
			AppContext.startpoint = new LatLonPoint(info.getTolat(),
					info.getTolng());
		}
		// 判断是否有途经点
		List<RegisterDriverInfo.PointEntity> pointEntities=info.getPointList();
		if(pointEntities!=null){
			int len=pointEntities.size();
			for(int i=0;i<len;i++){
				addPointIV1.setVisibility(View.GONE);
				addnum++;
				pointLyts.get(i).setVisibility(View.VISIBLE);
				integers.set(i, 0);
				if(i==0){
					point1=pointEntities.get(i).getPointName();
					toLat1=pointEntities.get(i).getLat();
					toLng1=pointEntities.get(i).getLng();
					addPointTV1.setText(pointEntities.get(i).getPointName());
					addPointIV0.setVisibility(View.VISIBLE);
				}else if(i==1){
					point2=pointEntities.get(i).getPointName();
					toLat2=pointEntities.get(i).getLat();
					toLng2=pointEntities.get(i).getLng();
					addPointTV2.setText(pointEntities.get(i).getPointName());
					addPointIV0.setVisibility(View.VISIBLE);
				}else {
					point3=pointEntities.get(i).getPointName();
					toLat3=pointEntities.get(i).getLat();
					toLng3=pointEntities.get(i).getLng();
					addPointTV3.setText(pointEntities.get(i).getPointName());
					addPointIV0.setVisibility(View.GONE);
				}
			}
		}
		// Created once here and reused by all four time fields; each click resets its title and
		// selection before `show`.
		selectDateTimeDialog = new SelectDateTimeDialog(mContext, this, false);
		// Brings the next button in line with the prefilled fields.
		changeButton();
	}
	/**
	 * Counts the waypoint rows currently shown. The add and delete handlers read it to toggle
	 * `add` and `add1`.
	 */
	private int addnum;
	@Override
	public void initPresenter() {

	}

	@Override
	public void onResume() {
		super.onResume();
		// 判断是否选择了其中一个的
		if ("SelectRoute".equals(AppContext.whichclass)
				|| "SelectRoute1".equals(AppContext.whichclass)) {
			if(addnum==0){
				addnum++;
				pointLyt1.setVisibility(View.VISIBLE);
				addPointIV1.setVisibility(View.GONE);
				addPointIV0.setVisibility(View.VISIBLE);
				integers.set(0, 0);
			}
		}
		// Resets the marker so the block above runs only after `whichclass` is set to one of those
		// values again.
		AppContext.whichclass = "Linesetup";
	}
	private String point1;
	private String point2;
	private String point3;
	/**
	 * "home" or "company", set by the start and end clicks. A request code 10 result uses it to
	 * decide which field to fill, and it is forwarded to `MathItemsActivity`.
	 */
	private String searchType;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linesetup_back:
			this.finish();
			break;
		case R.id.start_area:
			// Request code 0. The hint follows `bs` because in mode 2 the start field holds the
			// company address.
			searchType = "home";
			Intent start = new Intent();
			start.setClass(this, SearchHomeAndCompanyActivity.class);
			if (bs == 2) {
				start.putExtra("hint", "请输入公司所在大厦");
			} else {
				start.putExtra("hint", "请输入家庭所在小区");
			}
			start.putExtra("searchType", "home");
			String startAddressstr = home.getText().toString();
			start.putExtra("intent_Longitude", fromLng);
			start.putExtra("Latitude", fromLat);
			start.putExtra("place", startAddressstr);
			this.startActivityForResult(start, 0);
			break;
		case R.id.pointlayout1:
			// Waypoint rows 1, 2 and 3 use request codes 2, 3 and 4, which `onActivityResult` maps
			// back to the matching row.
			Intent start0 = new Intent();
			start0.setClass(this, SearchHomeAndCompanyActivity.class);
			start0.putExtra("hint", "请输入途经点");
			start0.putExtra("searchType", "Passing");
			String startAddressstr0 = addPointTV1.getText().toString();
			start0.putExtra("intent_Longitude", fromLng);
			start0.putExtra("Latitude", fromLat);
			start0.putExtra("place", startAddressstr0);
			this.startActivityForResult(start0, 2);
			break;
		// 删除的点击事件
		case R.id.delete1:
			// Frees slot 0 and clears its coordinates. The button choice uses `addnum` before the
			// decrement: going from 3 rows to 2 shows `add1` again, and going from 1 to 0 hides
			// `add1` and restores `add`.
			toLat1=0;
			toLng1=0;
			pointLyt1.setVisibility(View.GONE);
			addPointTV1.setText("");
			integers.set(0, 8);
			if(addnum==3){
				addPointIV0.setVisibility(View.VISIBLE);
			}else if(addnum==1){
				addPointIV0.setVisibility(View.GONE);
				addPointIV1.setVisibility(View.VISIBLE);
			}
			addnum--;
			break;
		case R.id.pointlayout2:
			Intent start1 = new Intent();
			start1.setClass(this, SearchHomeAndCompanyActivity.class);
			start1.putExtra("hint", "请输入途经点");
			start1.putExtra("searchType", "Passing");
			String startAddressstr1 = addPointTV2.getText().toString();
			start1.putExtra("intent_Longitude", fromLng);
			start1.putExtra("Latitude", fromLat);
			start1.putExtra("place", startAddressstr1);
			this.startActivityForResult(start1, 3);
			break;
		case R.id.delete2:
			// Same rules as `delete1`, applied to slot 1 and row 2.
			toLat2=0;
			toLng2=0;
			addPointTV2.setText("");
			integers.set(1, 8);
			if(addnum==3){
				addPointIV0.setVisibility(View.VISIBLE);
			}else if(addnum==1){
				addPointIV0.setVisibility(View.GONE);
				addPointIV1.setVisibility(View.VISIBLE);
			}
			addnum--;
			pointLyt2.setVisibility(View.GONE);
			break;
		case R.id.pointlayout3:
			Intent start2 = new Intent();
			start2.setClass(this, SearchHomeAndCompanyActivity.class);
			start2.putExtra("hint", "请输入途经点");
			start2.putExtra("searchType", "Passing");
			String startAddressstr2 = addPointTV3.getText().toString();
			start2.putExtra("intent_Longitude", fromLng);
			start2.putExtra("Latitude", fromLat);
			start2.putExtra("place", startAddressstr2);
			this.startActivityForResult(start2, 4);
			break;
		case R.id.delete3:
			// Same rules as `delete1`, applied to slot 2 and row 3.
			toLat3=0;
			toLng3=0;
			addPointTV3.setText("");
			integers.set(2, 8);
			if(addnum==3){
				addPointIV0.setVisibility(View.VISIBLE);
			}else if(addnum==1){
				addPointIV0.setVisibility(View.GONE);
				addPointIV1.setVisibility(View.VISIBLE);
			}
			addnum--;
			pointLyt3.setVisibility(View.GONE);
			break;
		case R.id.end_area:
			// Request code 1; the end address mirrors the start handling with the hints swapped by
			// mode.
			searchType = "company";
			Intent end = new Intent();
			end.setClass(this, SearchHomeAndCompanyActivity.class);
			if (bs == 2) {
				end.putExtra("hint", "请输入家庭所在小区");
			} else {
				end.putExtra("hint", "请输入公司所在大厦");
			}
			end.putExtra("searchType", "company");
			String endAddressstr = company.getText().toString();
			end.putExtra("intent_Longitude", fromLng);
			end.putExtra("Latitude", fromLat);
			end.putExtra("place", endAddressstr);
			this.startActivityForResult(end, 1);
			break;
		case R.id.add1:
			//添加按钮
			for(int i=0;i<integers.size();i++){
				if(integers.get(i)==8){
					pointLyts.get(i).setVisibility(View.VISIBLE);
					integers.set(i, 0);
					if(addnum==2){
						addPointIV0.setVisibility(View.GONE);
					}
					break;
				}
				
			}
			addnum++;
			break;
		case R.id.add:
			// The first add when no waypoint exists: it opens row 1 and swaps `add` for `add1`.
			addnum++;
			pointLyt1.setVisibility(View.VISIBLE);
			addPointIV1.setVisibility(View.GONE);
			addPointIV0.setVisibility(View.VISIBLE);
			integers.set(0, 0);
			break;
		case R.id.linesetup_starttime_layout:// 开始出发时间
			// `type` is set before the dialog opens so `setTimeDate` writes to this field. The
			// dialog's preselection is taken from the field's current text.
			type = 1;
			// 时间初始化
			try {
				initSelectTimeNumber(starttime.getText().toString());
				selectDateTimeDialog.setIsTime(true);
				selectDateTimeDialog.setTitleHint("上班出发时间");
				selectDateTimeDialog.setSelectItemStr(mSelectDateTimes);
				selectDateTimeDialog.setDemand(mDemandType);
				selectDateTimeDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		case R.id.linesetup_worktime_layout:// 上班打卡时间
			type = 2;
			try {
				initSelectTimeNumber(worktime.getText().toString());
				selectDateTimeDialog.setIsTime(true);
				selectDateTimeDialog.setTitleHint("上班打卡时间");
				selectDateTimeDialog.setSelectItemStr(mSelectDateTimes);
				selectDateTimeDialog.setDemand(mDemandType);
				selectDateTimeDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		case R.id.linesetup_worktime1_layout:// 下班打卡时间
			type = 3;
			try {
				initSelectTimeNumber(worktime1.getText().toString());
				selectDateTimeDialog.setIsTime(true);
				selectDateTimeDialog.setTitleHint("下班打卡时间");
				selectDateTimeDialog.setSelectItemStr(mSelectDateTimes);
				selectDateTimeDialog.setDemand(mDemandType);
				selectDateTimeDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.linesetup_comehometime_layout:// 到家时间
			type = 4;
			try {
				initSelectTimeNumber(comehometime.getText().toString());
				selectDateTimeDialog.setIsTime(true);
				selectDateTimeDialog.setTitleHint("到家时间");
				selectDateTimeDialog.setSelectItemStr(mSelectDateTimes);
				selectDateTimeDialog.setDemand(mDemandType);
				selectDateTimeDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.choice_seat:
			// The dialog gets the current seat text and reports the choice through `handler`.
			new SeatSelectDialog(this, handler, seatList,
					seat.getText().toString()).show();
			break;
		case R.id.next_btn:
			next();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			switch (resultCode) {
			case RESULT_OK:
				adressInfo = new AdressInfo();
				String placeName = data.getStringExtra("placeName");
				String streed = data.getStringExtra("streed");
				// The shown name is the street prefix plus the place name; a null street adds
				// nothing.
				placeName = (streed == null ? "" : streed) + placeName;
				String id = data.getStringExtra("id");
				// Start address from the search screen. It updates `info` (a null id is stored as
				// "0") and then asks the server for matching points near it, longitude first.
				if (requestCode == 0) {
					home.setText(placeName);
					fromLat = data.getDoubleExtra("lat", 0.0D);
					fromLng = data.getDoubleExtra("lon", 0.0D);
					adressInfo.setID(0);
					adressInfo.setLat(fromLat);
					adressInfo.setLng(fromLng);
					adressInfo.setAlias(placeName);
					LatLonPoint point = new LatLonPoint(fromLat, fromLng);
					// In mode 2 the start field is the company, so its point becomes
					// `AppContext.endpoint`; every other mode uses `startpoint`.
					if (bs == 1) {
						AppContext.startpoint = point;
					} else if (bs == 2) {
						AppContext.endpoint = point;
					} else {
						AppContext.startpoint = point;
					}
					info.setFromlat(fromLat);
					info.setFromlng(fromLng);
					info.setStartaddress(placeName);
					if (id == null) {
						info.setStartownerid("0");
					} else {
						info.setStartownerid(id);
					}
					// The progress dialog stays up until `observe` receives `success` or
					// `failure`, both of which call `cancelDialog`.
					showDialog(mContext, "正在查询附件商圈");
					ParamRequest param = new ParamRequest();
					String datas = DriverConnect.matchpoint(fromLng + "", fromLat+"");
					param.inithttppost(mContext, "matchpoint", datas, observe);
				}
				// Result of `MathItemsActivity`. It fills whichever field `searchType` names but
				// sends no new `matchpoint` request, so the lookup runs once per pick.
				if (requestCode == 10) {
					if ("home".equals(searchType)) {
						home.setText(placeName);
						fromLat = data.getDoubleExtra("lat", 0.0D);
						fromLng = data.getDoubleExtra("lon", 0.0D);
						LatLonPoint point = new LatLonPoint(fromLat, fromLng);
						if (bs == 1) {
							AppContext.startpoint = point;
						} else if (bs == 2) {
							AppContext.endpoint = point;
						} else {
							AppContext.startpoint = point;
						}
						info.setFromlat(fromLat);
						info.setFromlng(fromLng);
						info.setStartaddress(placeName);
						if (id == null) {
							info.setStartownerid("0");
						} else {
							info.setStartownerid(id);
						}
					} else if ("company".equals(searchType)) {
						company.setText(placeName);
						toLat = data.getDoubleExtra("lat", 0.0D);
						toLng = data.getDoubleExtra("lon", 0.0D);
						LatLonPoint point = new LatLonPoint(toLat, toLng);
						if (bs == 1) {
							AppContext.endpoint = point;
						} else if (bs == 2) {
							AppContext.startpoint = point;
						} else {
							AppContext.endpoint = point;
						}
						info.setTolat(toLat);
						info.setTolng(toLng);
						info.setEndaddress(placeName);
						if (id == null) {
							info.setEndownerid("0");
						} else {
							info.setEndownerid(id);
						}
					}
				}
				// End address: the mirror of code 0 with the to coordinates, and `startpoint` and
				// `endpoint` swapped by mode.
				if (requestCode == 1) {
					company.setText(placeName);
					toLat = data.getDoubleExtra("lat", 0.0D);
					toLng = data.getDoubleExtra("lon", 0.0D);
					LatLonPoint point = new LatLonPoint(toLat, toLng);
					adressInfo.setID(0);
					adressInfo.setLat(toLat);
					adressInfo.setLng(toLng);
					adressInfo.setAlias(placeName);
					if (bs == 1) {
						AppContext.endpoint = point;
					} else if (bs == 2) {
						AppContext.startpoint = point;
					} else {
						AppContext.endpoint = point;
					}
					info.setTolat(toLat);
					info.setTolng(toLng);
					info.setEndaddress(placeName);
					if (id == null) {
						info.setEndownerid("0");
					} else {
						info.setEndownerid(id);
					}
					showDialog(mContext, "正在查询附件商圈");
					ParamRequest param = new ParamRequest();
					String datas = DriverConnect.matchpoint(toLng + "", toLat+"");
					param.inithttppost(mContext, "matchpoint", datas, observe);
				}
				// 途经点
				if (requestCode == 2 || requestCode == 3 || requestCode == 4) {
					if (requestCode == 2) {
						addPointTV1.setText(placeName);
						point1 = placeName;
						toLat1 = data.getDoubleExtra("lat", 0.0D);
						toLng1 = data.getDoubleExtra("lon", 0.0D);
					} else if (requestCode == 3) {
						point2 = placeName;
						addPointTV2.setText(placeName);
						toLat2 = data.getDoubleExtra("lat", 0.0D);
						toLng2 = data.getDoubleExtra("lon", 0.0D);
					} else if (requestCode == 4) {
						point3 = placeName;
						addPointTV3.setText(placeName);
						toLat3 = data.getDoubleExtra("lat", 0.0D);
						toLng3 = data.getDoubleExtra("lon", 0.0D);
					}
				}
				break;
			case 10:
				// Any child that ends with result code 10 makes this screen return 10 to its own
				// caller and close.
				Intent intent = new Intent();
				this.setResult(10, intent);
				finish();
				break;
			}
			changeButton();
		}
	}

	/**
	 * Only the times of the active mode are required, and waypoints never are. In mode 1 with
	 * `worktime` empty, the button is disabled and grey; mode 0 needs all four times.
	 */
	private void changeButton() {
		if (bs == 1) {
			if (home.getText().toString().equals("")
					|| company.getText().toString().equals("")
					|| seat.getText().toString().equals("")
					|| starttime.getText().toString().equals("")
					|| worktime.getText().toString().equals("")) {
				nextBtn.setEnabled(false);
				nextBtn.setBackgroundResource(R.color.gray);
			} else {
				nextBtn.setEnabled(true);
				nextBtn.setBackgroundResource(R.drawable.red_button);
			}
		} else if (bs == 2) {
			if (home.getText().toString().equals("")
					|| company.getText().toString().equals("")
					|| seat.getText().toString().equals("")
					|| worktime1.getText().toString().equals("")
					|| comehometime.getText().toString().equals("")) {
				nextBtn.setEnabled(false);
				nextBtn.setBackgroundResource(R.color.gray);
			} else {
				nextBtn.setEnabled(true);
				nextBtn.setBackgroundResource(R.drawable.red_button);
			}
		} else {
			if (home.getText().toString().equals("")
					|| company.getText().toString().equals("")
					|| seat.getText().toString().equals("")
					|| starttime.getText().toString().equals("")
					|| comehometime.getText().toString().equals("")
					|| worktime1.getText().toString().equals("")
					|| worktime.getText().toString().equals("")) {
				nextBtn.setEnabled(false);
				nextBtn.setBackgroundResource(R.color.gray);
			} else {
				nextBtn.setEnabled(true);
				nextBtn.setBackgroundResource(R.drawable.red_button);
			}
		}
	}

	/**
	 * Checks that each time pair is in order. On failure it shows a toast and returns without
	 * leaving the screen.
	 */
	public void next() {

		Intent intent = new Intent();
		if (bs == 1) {
			if (istrue(starttime.getText().toString().trim(), worktime.getText()
					.toString().trim())) {
				intent.setClass(this, SelectRoute.class);
				info.setStarttime(starttime.getText().toString());
				info.setEndtime(worktime.getText().toString());
			} else {
				toast.toastLong(mContext, "上班时间不能比出发时间小");
				return;
			}
		} else if (bs == 2) {
			if (istrue(worktime1.getText().toString().trim(), comehometime
					.getText().toString().trim())) {
				intent.setClass(this, SelectRoute1.class);
				info.setStarttime(worktime1.getText().toString());
				info.setEndtime(comehometime.getText().toString());
			} else {
				toast.toastLong(mContext, "到家时间不能比下班时间小");
				return;
			}
		} else {
			// Mode 0 must pass both checks and then goes to `SelectRoute`, with the off-work times
			// stored in the xiaban fields of `info`.
			if (istrue(starttime.getText().toString().trim(), worktime.getText()
					.toString().trim())) {

			} else {
				toast.toastLong(mContext, "上班时间不能比出发时间小");
				return;
			}
			if (istrue(worktime1.getText().toString().trim(), comehometime
					.getText().toString().trim())) {

			} else {
				toast.toastLong(mContext, "到家时间不能比下班时间小");
				return;
			}
			intent.setClass(this, SelectRoute.class);
			info.setStarttime(starttime.getText().toString());
			info.setEndtime(worktime.getText().toString());
			info.setXiabanstarttime(worktime1.getText().toString());
			info.setXiabanendtime(comehometime.getText().toString());

		}
		// Empty waypoint slots are sent with 0 coordinates.
		intent.putExtra("bs", bs);
		intent.putExtra("toLat1", toLat1);
		intent.putExtra("toLng1", toLng1);
		intent.putExtra("toLat2", toLat2);
		intent.putExtra("toLng2", toLng2);
		intent.putExtra("toLat3", toLat3);
		intent.putExtra("toLng3", toLng3);
		intent.putExtra("point1", point1);
		intent.putExtra("point2", point2);
		intent.putExtra("point3", point3);
		// The seat count is copied into `info` just before packaging, so the latest dialog choice
		// is sent.
		info.setPeoplecoun(seat.getText().toString());
		Bundle mbBundle = new Bundle();
		mbBundle.putSerializable("info", info);
		intent.putExtra("type", 0);
		intent.putExtras(mbBundle);
		// Modes 1 and 2 wait for a result so that result code 10 can come back through
		// `onActivityResult`; mode 0 does not.
		if (bs != 0) {
			this.startActivityForResult(intent, 0);
		} else {
			this.startActivity(intent);
		}

	}

	@Override
	public void setTimeDate(String datetime) {
		// The departure and off-work clock-in times are read before any update. These are the
		// lower bounds for types 2 and 4.
		String time1 = starttime.getText().toString().trim();
		String time2 = worktime1.getText().toString().trim();
		if (type == 1) {
			String time = datetime.trim();
			starttime.setText(time);
		} else if (type == 2) {
			boolean isture = istrue(time1, datetime.trim());
			if (isture) {
				String time = datetime.trim();
				worktime.setText(time);
			} else {
				toast.toastLong(mContext, "上班时间不能比出发时间小");
			}
		} else if (type == 3) {
			String time = datetime.trim();
			worktime1.setText(time);
		} else if (type == 4) {
			boolean isture = istrue(time2, datetime.trim());
			if (isture) {
				String time = datetime.trim();
				comehometime.setText(time);
			} else {
				toast.toastLong(mContext, "到家时间不能比下班时间小");
			}
		}
		changeButton();
	}

	/**
	 * Returns true only when `time2` is strictly later than `time1`. Hours are the first two
	 * characters and minutes are everything after index 2. For example, "08:05" then "08:30" is
	 * true, "09:00" then "08:59" is false, and equal times are false. Empty input gives false. A
	 * parse failure, such as "8:05", where the hour text is "8:", gives true.
	 */
	private boolean istrue(String time1, String time2) {
		boolean isture = false;
		if (!"".equals(time1) && !"".equals(time2)) {
			try {
				String hour1 = time1.substring(0, 2);
				String miniute1 = time1.substring(3, time1.length());
				String hour2 = time2.substring(0, 2);
				String miniute2 = time2.substring(3, time2.length());
				if (Integer.parseInt(hour2) < Integer.parseInt(hour1)) {
					isture = false;
				} else if (Integer.parseInt(hour2) == Integer.parseInt(hour1)) {
					if (Integer.parseInt(miniute2) > Integer
							.parseInt(miniute1)) {
						isture = true;
					} else {
						isture = false;
					}
				} else {
					isture = true;
				}
			} catch (Exception e) {
				isture = true;
			}
		} else {
			isture = false;
		}
		return isture;
	}

	/**
	 * The remaining `SelectDateTime` callbacks are unused by this screen and do nothing.
	 */
	@Override
	public void setTimeStr(String datetimestr) {

	}

	@Override
	public void setDemandType(SelectDateTimeDialog.DemandType type) {
	}

	@Override
	public void setSelectType(int[] type) {
	}

	/**
	 * Dialog preselection as {1, hour, minute / 10}, rebuilt by `initSelectTimeNumber` before each
	 * `show`.
	 */
	private int[] mSelectDateTimes = { 1, 0, 0 };

	/**
	 * 初始化选择对话框选中的时间
	 */
	private void initSelectTimeNumber(String Time) {
		// "08:35" gives {1, 8, 3}, because minutes are counted in tens. Null, empty or unparseable
		// text falls back to {1, 8, 0}.
		try {
			if (Time != null && !Time.equals("")) {
				String[] times = Time.split(":");
				int hourtime = Integer.valueOf(times[0].trim());
				int miu = Integer.valueOf(times[1]) / 10;
				mSelectDateTimes = new int[] { 1, hourtime, miu };
			} else {
				mSelectDateTimes = new int[] { 1, 8, 0 };
			}
		} catch (Exception e) {
			mSelectDateTimes = new int[] { 1, 8, 0 };
		}
	}

	// 匹配商圈
	NetManager.JSONObserver observe = new NetManager.JSONObserver() {
		// Handles `matchpoint` replies; the string form and `onstart` are not used.
		@Override
		public void success(String content) {
		}

		@Override
		public void onstart() {
		}

		@Override
		public void success(JSONObject object) {
			// Closes the progress dialog first so that every reply path clears it.
			cancelDialog();
			try {
				// The reply is nested: the outer `ReturnMode`'s data is itself a `ReturnMode`,
				// whose data is a list of `AdressInfo`. Parse errors are printed and ignored.
				ReturnMode model = MyData.getPerson(object.toString(),
						ReturnMode.class);
				ReturnMode rm = MyData.getPerson(model.getData().toString()
						.trim(), ReturnMode.class);
				if (rm.getSuccess()) {
					Intent mathItems = new Intent(mContext,
							MathItemsActivity.class);
					listpoint = MyData.getPersons(rm.getData().toString()
							.trim(), AdressInfo.class);
					// An empty list opens nothing, and the address stays as picked. Otherwise the
					// picked address becomes the first entry offered, and the choice returns as
					// request code 10. `getPersons` must return an `ArrayList` for the cast to
					// hold.
					if (listpoint.size() > 0) {
						listpoint.add(0, adressInfo);

						mathItems.putParcelableArrayListExtra(
								MathItemsActivity.MATH_ITEM_POINT,
								(ArrayList<? extends Parcelable>) listpoint);
						mathItems.putExtra("searchType", searchType);
						startActivityForResult(mathItems, 10);
					}
				} else {
					// When the inner result fails, the message shown is the outer reply's.
					toast.toastLong(getApplicationContext(), model.getMsg());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void failure(String error) {
			// On a network failure only the dialog closes; the picked address and `info` keep
			// their new values.
			cancelDialog();
		}
	};

}
