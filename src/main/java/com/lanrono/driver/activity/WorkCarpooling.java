/*
 * Shows a carpool trip taken from the intent's "list" extra. Element 0 fills the header
 * (addresses, time, seats, distance, price, work or off-work title) and supplies the route, while
 * the entries from index 1 appear in a horizontal RecyclerView and as markers on an AMap map.
 * initContentView builds the lists list1, listpoint and image, which share indexes: index i there
 * is list index i+1. initView binds the views and calls init to draw the map, and tapping an entry
 * marks it selected and redraws through updateMapView. updateMapView starts an asynchronous
 * drive-route search, answered in onDriveRouteSearched, and registers a map-loaded callback that
 * frames all points.
 */
package com.lanrono.driver.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrono.driver.Entity.RegisterDriverInfo;
import com.lanrono.driver.adapter.PassengerHeadAdapter;
import com.lanrono.driver.app.AppContext;
import com.lanrono.driver.app.UIHelper;
import com.lanrono.driver.bean.ReturnMode;
import com.lanrono.driver.connect.MyData;
import com.lanrono.driver.net.NetManager;
import com.lanrono.driver.util.ImageUtils;
import com.lanrono.driver.util.toast;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.overlay.DrivingRouteOverlay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.example.lanrono_driver.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class WorkCarpooling extends BaseActivity implements View.OnClickListener ,
RouteSearch.OnRouteSearchListener{
	private TextView startaddress,endaddress,num,distance,price,time,title;//乘客的起点 终点 人数 距离 价格 时间 标题
	private ImageView icon,cancle;//载体的图标
	private RecyclerView recyclerview;
	private Button next;
	private LinearLayout layout,includelayout;//列表
	private RelativeLayout layout_map; //地图模式
	private MapView mapView;
	private Dialog checkdialog;
	/**
	 * True while list mode is showing, so the next tap on cancle switches to the map.
	 */
	private boolean flag=true;
	private AMap aMap;
	 /**
	  * Holds the display width in pixels, not its height, and scales the cancle icon in onClick.
	  */
	 private int height;
	 /**
	  * list holds every entry from the intent; list1 holds those from index 1 on, each with type 0
	  * when selected and 1 otherwise.
	  */
	 private List<RegisterDriverInfo> list,list1=new ArrayList<RegisterDriverInfo>();
	 /**
	  * Start coordinates of list1's entries, in the same order as list1.
	  */
	 private List<LatLonPoint> listpoint=new ArrayList<LatLonPoint>();
	 private DriveRouteResult driveRouteResult;
	 private RouteSearch routeSearch;
	 private RouteSearch.FromAndTo fromAndTo;
	 /**
	  * Drive mode for the route query; initView sets it to 2 when element 0's sbnum is 2 and to 1
	  * otherwise.
	  */
	 private int drivingMode=2;
	 private PassengerHeadAdapter adaptrer;//用于显示列表
	 /**
	  * Starts at 0, matching the first entry that initContentView marks as selected.
	  */
	 private int select;//列表中选中的位置
	 /**
	  * Drawable id for each marker in listpoint, by the same index; the selected entry gets
	  * man3_ico.
	  */
	 private List<Integer> image=new ArrayList<Integer>();
	@Override
	public void initContentView() {
		setContentView(R.layout.workcarpooling);
		// The extra must be a List of RegisterDriverInfo with at least one entry, because initView
		// reads element 0 without a check.
		list=(List<RegisterDriverInfo>) getIntent().getSerializableExtra("list");
		// Starts at 1 because element 0 is the header trip; with 3 entries, list1 gets entries 1
		// and 2, and entry 1 is typed 0 (selected).
		for(int i=1;i<list.size();i++){
			if(i==1){
				list.get(i).setType(0);//乘客默认选中第一行
			}else{
				list.get(i).setType(1);
			}
			list1.add(list.get(i));
		}
		
		// Fills listpoint and image in the same order as list1, so index i in all three names the
		// same entry.
		for(int i=1;i<list.size();i++){
			LatLonPoint point1=new LatLonPoint(list.get(i).getFromlat(), list.get(i).getFromlng());
			listpoint.add(point1);
			if(i==1){
				image.add(R.drawable.man3_ico);
			}else{
				image.add(R.drawable.location_ico);
			}
		}
		
	}
	@Override
	public void initView() {	
		includelayout=(LinearLayout) findViewById(R.id.waitingpay_include);
		recyclerview=(RecyclerView) findViewById(R.id.recyclerview);
		recyclerview.setItemAnimator(new DefaultItemAnimator());
		title=(TextView) findViewById(R.id.workcarpooling_title);
		time=(TextView) findViewById(R.id.workcarpooling_time);
		startaddress=(TextView) findViewById(R.id.start_place);
		endaddress=(TextView) findViewById(R.id.end_place);
		height=getWindowManager().getDefaultDisplay().getWidth();
		icon=(ImageView) findViewById(R.id.workcarpooling_ico);	
		layout=(LinearLayout) findViewById(R.id.workcarpooling_layout);
		layout_map=(RelativeLayout) findViewById(R.id.workcarpooling_rela);
		cancle=(ImageView) findViewById(R.id.workcarpooling_cancle);
		next=(Button) findViewById(R.id.workcarpooling_next);
		mapView=(MapView) findViewById(R.id.workcarpooling_map);
		num=(TextView) findViewById(R.id.workcarpooling_num);
		distance=(TextView) findViewById(R.id.workcarpooling_distance);
		price=(TextView) findViewById(R.id.workcarpooling_price);
		RelativeLayout back=(RelativeLayout) findViewById(R.id.linesetup_back);
		back.setOnClickListener(this);
		next.setOnClickListener(this);
		cancle.setOnClickListener(this);
		num.getPaint().setFakeBoldText(true);
		distance.getPaint().setFakeBoldText(true);
		price.getPaint().setFakeBoldText(true);
		// Any sbnum other than 2 becomes mode 1.
		drivingMode=list.get(0).getSbnum();
		if(drivingMode==2){
			drivingMode=2;
		}else{
			drivingMode=1;
		}
		startaddress.setText(list.get(0).getStartaddress());
		endaddress.setText(list.get(0).getEndaddress());
		time.setText(list.get(0).getStarttime());
		num.setText(list.get(0).getPeoplecoun());
		distance.setText(list.get(0).getDistance()+"km");
		price.setText("￥"+list.get(0).getMoney());
		// Type 1 gets the work title and icon; every other value gets the off-work ones.
		if(list.get(0).getType()==1){//1为上班
			title.setText("上班拼车");
			icon.setImageResource(R.drawable.gowork_ico);
		}else{//其余为下班
			icon.setImageResource(R.drawable.offwork_ico);
			title.setText("下班拼车");
		}
		// onCreate must run before init() calls getMap; the empty Bundle means no saved map state
		// is restored.
		mapView.onCreate(new Bundle());
		init();
		LinearLayoutManager linearLayoutManager=new LinearLayoutManager(mContext);
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);//HORIZONTAL
		recyclerview.setLayoutManager(linearLayoutManager);
		// The adapter is given list1 itself, so setType changes in the click listener show up
		// after notifyDataSetChanged.
		adaptrer=new PassengerHeadAdapter(mContext, list1);
		recyclerview.setAdapter(adaptrer);
		adaptrer.setOnItemClickListener(new PassengerHeadAdapter.OnItemClickListener() {
			
			@Override
			public void onItemClickListener(View view, int position) {
				// Exactly the tapped position gets type 0 and all others get 1, so only one entry
				// is ever marked selected.
				int i=0;
				for(i=0;i<list1.size();i++){
					if(i==position){
						list1.get(i).setType(0);
					}else{
						list1.get(i).setType(1);
					}
				}
				adaptrer.notifyDataSetChanged();
				select=position;
				// image is rebuilt to list1's size, so updateMapView's image.get(i) stays in range
				// for every listpoint index.
				image.clear();
				for(i=0;i<list1.size();i++){
					if(i==position){
						image.add(R.drawable.man3_ico);
					}else{
						image.add(R.drawable.location_ico);
					}
				}
				updateMapView();
			}
		});
	}
	@Override
	public void onResume(){
		super.onResume();
		mapView.onResume();
		// Records this screen as the current one in the shared AppContext field.
		AppContext.whichclass="WorkCarpooling";
	}
	@Override
	public void onPause(){
		super.onPause();
		mapView.onPause();
	}
	@Override
	public void onDestroy(){
		// Dismissing before destruction keeps the dialog window from outliving the activity.
		if(checkdialog!=null&&checkdialog.isShowing()){
			checkdialog.dismiss();
		}
		mapView.onDestroy();
		super.onDestroy();
	}
	@Override
	public void initPresenter() {
		
	}
	private void init() {
		// getMap is fetched once; later redraws reuse the same AMap.
		if (aMap == null) {
			aMap = mapView.getMap();
		}
		updateMapView();
	}
	public void updateMapView(){
		try {
			// Clearing removes the markers and any earlier route overlay, so each redraw starts
			// blank and the new route is added later in onDriveRouteSearched.
			aMap.clear();// 清理地图上的所有覆盖物
			routeSearch = new RouteSearch(mContext);
			routeSearch.setRouteSearchListener(this);
			 // The route always runs from element 0's start to its end, whichever entry is
			 // selected.
			 fromAndTo=new RouteSearch.FromAndTo(new LatLonPoint(list.get(0).getFromlat(), list.get(0).getFromlng())
					, new LatLonPoint(list.get(0).getTolat(),list.get(0).getTolng()));
			RouteSearch.DriveRouteQuery driveRouteQuery = new RouteSearch.DriveRouteQuery(fromAndTo,
					drivingMode, null,
					null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
			routeSearch.calculateDriveRouteAsyn(driveRouteQuery);// 异步路径规划驾车模式查询
			//把列表中各位置显示在地图中
			for(int i=0;i<listpoint.size();i++){
				LatLng driverLng=new LatLng(listpoint.get(i).getLatitude(), listpoint.get(i).getLongitude());
				Bitmap mbitmap = BitmapFactory.decodeResource(getResources(), image.get(i));	
				// A selected marker is scaled to 45x36 dp and the others to 25x22 dp.
				if(i==select){//如果是选中的位置
					mbitmap=ImageUtils.zoomBitmap(mbitmap,UIHelper.dip2px(45,mContext),UIHelper.dip2px(36, mContext));
				}else{
					mbitmap=ImageUtils.zoomBitmap(mbitmap,UIHelper.dip2px(25,mContext),UIHelper.dip2px(22, mContext));
				}
				aMap.addMarker(new MarkerOptions()
				.position(driverLng)
				.icon(BitmapDescriptorFactory.fromBitmap(mbitmap)));
			}
			
			//把选中项的终点显示在地图中
			LatLng statrLng=new LatLng(list1.get(select).getTolat(), list1.get(select).getTolng());
			// The marker added here sits at the selected list1 entry's destination, with the
			// offcar icon at 45x36 dp.
			Bitmap startbit = BitmapFactory.decodeResource(getResources(), R.drawable.offcar);
			startbit=ImageUtils.zoomBitmap(startbit,UIHelper.dip2px(45,this),UIHelper.dip2px(36, this));
			aMap.addMarker(new MarkerOptions()
			.position(statrLng)
			.icon(BitmapDescriptorFactory.fromBitmap(startbit)));
			loadMarker();
		} catch (Exception e) {
			// An empty list1 makes list1.get(select) throw after the route query and the entry
			// markers have been issued, so the destination marker and loadMarker are skipped and
			// only the stack trace is printed.
			e.printStackTrace();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linesetup_back:
			finish();
			break;
		case R.id.workcarpooling_cancle:
			// The existing params object is edited in place; the new size comes with the image
			// change that follows.
			RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams) cancle.getLayoutParams();
			if(flag){//如果要显示地图
				// Map mode uses width*6/108, e.g. 1080 px wide gives a 60 px icon.
				params.width=height*6/108;
				params.height=height*6/108;
				cancle.setImageResource(R.drawable.closed5_icon);
				flag=false;
				// Map mode hides the list layout and the included layout and shows the map with
				// the entry strip.
				layout.setVisibility(View.GONE);
				mapView.setVisibility(View.VISIBLE);
				recyclerview.setVisibility(View.VISIBLE);
				includelayout.setVisibility(View.GONE);
			}else{
				// List mode uses width*7/108, e.g. 1080 px gives 70 px.
				params.width=height*7/108;
				params.height=height*7/108;
				cancle.setImageResource(R.drawable.mapd_icon2);
				flag=true;
				layout.setVisibility(View.VISIBLE);
				mapView.setVisibility(View.GONE);
				recyclerview.setVisibility(View.GONE);
				includelayout.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}	
	}
	public void loadMarker(){//调整地图的比例尺
		// Runs once the map has finished loading; each call to loadMarker replaces any listener
		// set by an earlier redraw.
		AMap.OnMapLoadedListener mapLoadedListener = new AMap.OnMapLoadedListener() {				
			@Override
			public void onMapLoaded() {
				List<LatLng> LatLonPointList = new ArrayList<LatLng>(); 
				// Collects every entry's start point from index 1, then element 0's start and end.
				for(int i=1;i<list.size();i++){
					LatLng latLng=new LatLng(list.get(i).getFromlat(), list.get(i).getFromlng());
					LatLonPointList.add(latLng);
				}
				LatLng passengerLng=new LatLng(list.get(0).getFromlat(), list.get(0).getFromlng());//乘客的起点
				LatLng endLng=new LatLng(list.get(0).getTolat(), list.get(0).getTolng());//乘客的终点
				LatLonPointList.add(passengerLng);
				LatLonPointList.add(endLng);
				// The bounds always cover at least element 0's two points, so build has something
				// to include.
				LatLngBounds.Builder builder = new LatLngBounds.Builder();
				for (int i = 0; i < LatLonPointList.size(); i++) {	
					builder.include(LatLonPointList.get(i));
				}
				try {
					LatLngBounds bounds = builder.build();							
					// Fits the bounds with 13 px padding, then zooms out one level to leave a
					// margin around the markers.
					aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds,13));
					aMap.moveCamera(CameraUpdateFactory.zoomOut());
				} catch (Exception e) {
					e.printStackTrace();
				}
					
			}
		};		
		aMap.setOnMapLoadedListener(mapLoadedListener);
	 }
	@Override
	public void onBusRouteSearched(BusRouteResult result, int errorCode) {
		
	}
	@Override
	public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
		// 0 means a result came back; 27 and 32 show the network and key error strings, and any
		// other code is shown after the generic error text.
		if (errorCode == 0) {
			if (result != null && result.getPaths() != null
					&& result.getPaths().size() > 0) {
				driveRouteResult = result;
				// Only the first of the returned paths is drawn.
				final DrivePath drivePath = driveRouteResult.getPaths().get(0);
				Driving drivingRouteOverlay = new Driving(this, aMap, drivePath,
						driveRouteResult.getStartPos(),
						driveRouteResult.getTargetPos());
				// Clears this overlay's own items before adding, and node and waypoint markers are
				// turned off so only the start, end and line show.
				drivingRouteOverlay.removeFromMap();
				drivingRouteOverlay.setNodeIconVisibility(false);// 设置节点marker是否显示
				drivingRouteOverlay.setThroughPointIconVisibility(false);                  
				drivingRouteOverlay.addToMap();
				// zoomToSpan moves the camera to fit the route, so whichever of this and
				// loadMarker's camera move runs later decides the final view.
				drivingRouteOverlay.zoomToSpan();	
			} else {
				toast.toastShort(mContext,getString(R.string.no_result));
			}
		} else if (errorCode == 27) {
			toast.toastShort(mContext,getString(R.string.error_network));
		} else if (errorCode == 32) {
			toast.toastShort(mContext,getString(R.string.error_key));
		} else {
			toast.toastShort(mContext, getString(R.string.error_other) + errorCode);
		}
	}
	@Override
	public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {
		
	}
	
	/**
	 * 驾车路线图层类。
	 */
	class Driving extends DrivingRouteOverlay {
		/**
		 * Passes the route and its endpoints straight to DrivingRouteOverlay; the overrides below
		 * change only icons and color.
		 */
		public Driving(Context context, AMap amap, DrivePath drivePath,
				LatLonPoint startPoint, LatLonPoint endPoint) {
			super(context, amap, drivePath, startPoint, endPoint);
		}
		@Override
		protected BitmapDescriptor getEndBitmapDescriptor() {
			// The end icon is scaled to 22x22 dp in place of the overlay's default.
			Bitmap mbitmap = BitmapFactory.decodeResource(getResources(),R.drawable.end2_ico);
			mbitmap=ImageUtils.zoomBitmap(mbitmap,UIHelper.dip2px( 22, mContext),UIHelper.dip2px( 22, mContext));
			BitmapDescriptorFactory reFactory = new BitmapDescriptorFactory();
			BitmapDescriptor reBitmapDescriptor = reFactory.fromBitmap(mbitmap);
			return reBitmapDescriptor;
		}
		@Override
		protected BitmapDescriptor getStartBitmapDescriptor() {
			// The start icon is scaled to 22x22 dp, matching the end icon.
			Bitmap mbitmap = BitmapFactory.decodeResource(getResources(),R.drawable.start2_ico);
			mbitmap=ImageUtils.zoomBitmap(mbitmap, UIHelper.dip2px( 22, mContext), UIHelper.dip2px( 22, mContext));
			BitmapDescriptorFactory reFactory = new BitmapDescriptorFactory();
			BitmapDescriptor reBitmapDescriptor = reFactory.fromBitmap(mbitmap);
			return reBitmapDescriptor;
		}
		@Override
		protected int getDriveColor() {
			// The route line takes its color from the route color resource.
			return getResources().getColor(R.color.route);//路线颜色
		}
	}
	/**
	 * Handles the JSON reply of a network call; only success(JSONObject) acts, and the other
	 * callbacks do nothing.
	 */
	NetManager.JSONObserver observer2 = new NetManager.JSONObserver() {
        @Override
        public void onstart() {
           
        }
        @Override
        public void success(String content) {
        }
        @Override
        public void success(JSONObject object) {
        	// Maps the reply onto ReturnMode, whose success flag picks the branch below.
        	ReturnMode model= MyData.getPerson(object.toString(), ReturnMode.class);
        	if(model.getSuccess()){
        		cancelDialog();
        		showCheck("接单成功,请等待乘客付款");
        		// After 3000 ms it opens WaitingPay and finishes this screen, so the dialog shows
        		// for about three seconds.
        		new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						Intent intent=new Intent(WorkCarpooling.this,WaitingPay.class);
						startActivity(intent);
						finish();
					}
				}, 3000);
        	}else{
        		showCheck(model.getMsg());
        		// On failure the server message is shown and the screen closes after 2000 ms.
        		new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						finish();
					}
				}, 2000);
        	}
        }
        @Override
        public void failure(String error) {
        }
    };
    private void showCheck(String str){
   	 // Each call makes a new dialog and stores it in checkdialog, which onDestroy dismisses.
   	 checkdialog=new Dialog(WorkCarpooling.this,R.style.check_Dialog); 
   	 View layout = getLayoutInflater().inflate(R.layout.dialog_checking, null); 
   	 TextView daojishi=(TextView) layout.findViewById(R.id.daojishi);
   	 TextView title=(TextView) layout.findViewById(R.id.titleview);
   	 TextView right=(TextView) layout.findViewById(R.id.right);
   	 // The title is hidden and a tick image is set, so the dialog shows only the icon and the
   	 // message.
   	 right.setBackgroundResource(R.drawable.right_ico);
   	 title.setVisibility(View.GONE);
   	 daojishi.setText(str); 
   	 daojishi.setTextColor(getResources().getColor(R.color.text_black));
   	 checkdialog.setContentView(layout); 
   	 Window window = checkdialog.getWindow(); 
   	 window.setGravity(Gravity.CENTER);
   	 // Not cancelable, so Back cannot dismiss it before the delayed handler finishes the screen.
   	 checkdialog.setCancelable(false);
   	 checkdialog.show();	 	
   	 WindowManager m=getWindowManager();
   	 Display d=m.getDefaultDisplay();  //为获取屏幕宽、高
   	 // The attributes are read and set after show(), once the dialog window exists.
   	 android.view.WindowManager.LayoutParams p = checkdialog.getWindow().getAttributes();  //获取对话框当前的参数值
   	 // 80% of display width, e.g. 1080 px gives 864 px.
   	 p.width = (int) (d.getWidth() * 0.8);    //宽度设置为屏幕的0.8
   	 checkdialog.getWindow().setAttributes(p); 
}
}
