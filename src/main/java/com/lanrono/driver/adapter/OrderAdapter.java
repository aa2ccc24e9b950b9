/*
 * Fills list rows from a list of orders, sizes parts of each row from the screen width, and lets a
 * row report its order as arrived or play the voice clip attached to it. An arrival click posts
 * 120 to the caller's handler, uploads the current coordinates, then submits the arrival; on
 * success the order is removed and the list refreshed, and 130 is posted. A voice click goes
 * through playVoice(int), which captures the row's holder, then download, which fetches the clip
 * on a background thread. The mVoice callback OK then starts playback on another thread, while a
 * ticker posts to handler every 300 ms to animate the icon until end() clears isplay. These steps
 * share state only through the adapter's fields.
 */
package com.lanrono.driver.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrono.driver.Entity.Order;
import com.lanrono.driver.activity.WeiYue;
import com.lanrono.driver.app.AppContext;
import com.lanrono.driver.bean.PushMode;
import com.lanrono.driver.connect.DriverConnect;
import com.lanrono.driver.net.NetManager;
import com.lanrono.driver.util.DownLoadVoice;
import com.lanrono.driver.util.ParamRequest;
import com.lanrono.driver.util.PreferencesUtils;
import com.lanrono.driver.view.mVoice;
import com.example.lanrono_driver.R;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Binds orders to list rows. Each row's ListView position is its list index (see
 * playVoice(int) and the handler). Voice playback is tracked in shared fields, so only one clip
 * plays at a time.
 */
public class OrderAdapter extends BaseAdapter {

	/**
	 * Backing list held by reference from the constructor; addItem appends to it and updateSucess
	 * removes from it.
	 */
	private List<Order> list;
	private Context context;
	/**
	 * One string per order, built by refreshVisble: "0" where an order's creation day differs from
	 * the last group start, "8" where it matches.
	 */
	private List<String> isVisible;
	/**
	 * handler animates the voice icon on the thread that built the adapter; handler2 comes from
	 * the caller and receives 120 and 130 around the arrival requests.
	 */
	private Handler handler,handler2;
	/**
	 * Keeps the ticker thread looping; OK sets it and end clears it.
	 */
	private boolean isplay;
	// 声音接口
	private mVoice voice = new mVoice() {

		// Runs on completion or when playback fails. It stops the 300 ms ticker via isplay and
		// re-enables voice clicks.
		@Override
		public void end() {
			isend = true;
			isplay = false;
			voiceCanClicked = true;
		}

		@Override
		public void down() {

		}

		@Override
		public void OK() {
			Log.e("读取", "下载完成 开始读");
			isend = false;
			isplay = true;
			voiceCanClicked = false;
			playVoice();
		}
	};
	/**
	 * Set by end(); when handler sees it, the icon goes back to the idle frame and clicks are
	 * re-enabled.
	 */
	private boolean isend;
	private Thread t;
	private MediaPlayer player;
	/**
	 * Gates voice clicks. It is false from OK until end, and is also restored by a failed
	 * download.
	 */
	private boolean voiceCanClicked = true;
	/**
	 * Indices 0 to 2 form the animation cycle; index 2 alone is also used as the idle frame.
	 */
	private int[] voicedrable;
	/**
	 * Set by download and read by playVoice(), so download must finish before playback builds its
	 * path.
	 */
	private String fileName;// 语音文件名
	private PushMode pushmode;
	/**
	 * Holder of the row whose clip was requested; handler changes only this holder's icon.
	 */
	private ViewHolder refreshHolder;
	private ListView listView;
	/**
	 * orderNum counts ticks and is reset before each clip; po is the requested row position;
	 * orderposition is the index updateSucess removes; height holds the display width and scales
	 * row parts.
	 */
	private int orderNum, po, orderposition,height;

	/**
	 * formatStart parses creation times in year/month/day hour:minute:second form; formatEnd
	 * reduces a parsed time to month and day so orders can be grouped by day.
	 */
	private DateFormat formatEnd = new SimpleDateFormat("MM月dd日");

	private DateFormat formatStart = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
	private DateFormat formatcreat = new SimpleDateFormat("MM-dd HH:mm:ss");
	/**
	 * previous is the day of the latest group start while refreshVisble runs; firstTime is the day
	 * of the first order.
	 */
	private String previous;
	private String firstTime;

	/**
	 * context must be an Activity, since it is cast to one to read the display width. The adapter
	 * must be built on a thread with a Looper, because the no-argument Handler binds to the
	 * current thread.
	 */
	public OrderAdapter(Context context, List<Order> list, ListView listView,Handler handlers) {
		this.list = list;
		this.context = context;
		this.listView = listView;
		height=((Activity)context).getWindowManager().getDefaultDisplay()
				.getWidth();
		refreshVisble();
		voicedrable = new int[3];
		voicedrable[0] = R.drawable.laba_1;
		voicedrable[1] = R.drawable.laba_2;
		voicedrable[2] = R.drawable.laba;
		handler2=handlers;
		// Each message is one 300 ms tick from the ticker thread started in playVoice().
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				int firstVisiblePosition = OrderAdapter.this.listView.getFirstVisiblePosition();
				int lastVisiblePosition = OrderAdapter.this.listView.getLastVisiblePosition();
				// Uses the same mapping as playVoice(int). While the playing row is on screen,
				// frames cycle through orderNum % 3. For example, tick 4 shows voicedrable[1].
				if (po >= firstVisiblePosition
						&& po <= lastVisiblePosition) {
					refreshHolder.voice_ico.setBackgroundResource(voicedrable[orderNum % 3]);
					orderNum++;
				}else{
					refreshHolder.voice_ico.setBackgroundResource(voicedrable[2]);
				}
				// Checked after the frame is set, so a tick that arrives after end() still leaves
				// the idle frame.
				if (isend) {
					refreshHolder.voice_ico.setBackgroundResource(voicedrable[2]);
					voiceCanClicked = true;
				}
			}
		};

	}

	@Override
	public int getCount() {

		return list.size();
	}

	/**
	 * Returns the state code of the order at position.
	 */
	public int getStae(int position) {

		return list.get(position).getState();
	}

	@Override
	public Order getItem(int position) {

		return list.get(position);
	}

	@Override
	public long getItemId(int position) {

		// Ids are positions, so an order's id changes when an earlier row is removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		// New rows are inflated and their views cached in a ViewHolder tag; recycled rows reuse
		// the tag.
		if (convertView == null) {

			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.order_item, null);

			holder = new ViewHolder();

			holder.createTime_area = (LinearLayout) convertView
					.findViewById(R.id.createTime_area);
			holder.voiceInfo = (RelativeLayout) convertView
					.findViewById(R.id.voiceInfo);
			holder.endPoint = (RelativeLayout) convertView
					.findViewById(R.id.end_point);
			holder.startPlace = (TextView) convertView
					.findViewById(R.id.startPlace);
			holder.endPlace = (TextView) convertView
					.findViewById(R.id.endPlace);
			holder.state = (TextView) convertView.findViewById(R.id.order_state);
			holder.price = (TextView) convertView  
					.findViewById(R.id.workcarpooling_price);
			holder.voice = (RelativeLayout) convertView
					.findViewById(R.id.voice);
			
			holder.voice_ico = (TextView) convertView
					.findViewById(R.id.voice_ico);
			holder.createTime = (TextView) convertView
					.findViewById(R.id.createTime);
			holder.insurance = (TextView) convertView
					.findViewById(R.id.apply_insurance);

			holder.overorder = (ImageView) convertView
					.findViewById(R.id.order_item_over);
			holder.right = (ImageView) convertView
					.findViewById(R.id.order_item_right);
			
			holder.icon=(ImageView)convertView.findViewById(R.id.workcarpooling_ico);
			holder.personnum=(TextView)convertView.findViewById(R.id.workcarpooling_num);
			holder.distance=(TextView)convertView.findViewById(R.id.workcarpooling_distance);
			holder.distance_lin=(LinearLayout)convertView.findViewById(R.id.listheader_lin);
			holder.lin=(RelativeLayout)convertView.findViewById(R.id.listheader_layout);
			holder.line=convertView.findViewById(R.id.listeader_line);
			holder.line1=convertView.findViewById(R.id.listeader_line1);
			holder.start=(TextView)convertView.findViewById(R.id.begin_ico);
			holder.end=(TextView)convertView.findViewById(R.id.end_ico);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
			// Recycled rows start with the area visible; a travel type 1, demand type 1 order
			// hides it again below.
			holder.createTime_area.setVisibility(View.VISIBLE);
		}
		TextPaint tp=holder.personnum.getPaint();
		tp.setFakeBoldText(true);
		TextPaint tp1=holder.distance.getPaint();
		tp1.setFakeBoldText(true);
		TextPaint tp2=holder.price.getPaint();
		tp2.setFakeBoldText(true);
		// Heights scale with display width under integer division. At 1080 the lines are 150, the
		// header 200 and the icon 130 by 130; at 720 they are 100, 133 and 86.
		LinearLayout.LayoutParams param6=(LinearLayout.LayoutParams)holder.line.getLayoutParams();
		param6.height=(height*15)/108;
		LinearLayout.LayoutParams param5=(LinearLayout.LayoutParams)holder.line1.getLayoutParams();
		param5.height=(height*15)/108;
		LinearLayout.LayoutParams param1=(LinearLayout.LayoutParams)holder.lin.getLayoutParams();
		param1.height=(height*20)/108;
		LinearLayout.LayoutParams param=(LinearLayout.LayoutParams)holder.personnum.getLayoutParams();
		param.setMargins(0, 5, 0, 0);
		LinearLayout.LayoutParams param2=(LinearLayout.LayoutParams)holder.distance.getLayoutParams();
		param2.setMargins(0, 5, 0, 0);
		LinearLayout.LayoutParams param3=(LinearLayout.LayoutParams)holder.price.getLayoutParams();
		param3.setMargins(0, 5, 0, 0);
		RelativeLayout.LayoutParams param4=(RelativeLayout.LayoutParams)holder.icon.getLayoutParams();
		param4.width=(height*13)/108;
		param4.height=(height*13)/108;
		final Order order = list.get(position);
		if(order.getIsBaoxian()==1){
			holder.insurance.setVisibility(View.VISIBLE);
		}else{
			holder.insurance.setVisibility(View.GONE);
		}
		// Travel type 1 hides the distance block. Demand type 1 hides the create-time area. States
		// 1 to 4 set the text and arrow; any other state leaves what a recycled row already
		// showed.
		if(order.getTravelType()==1)
		{
			holder.start.setText("上车");
			holder.end.setText("下车");
			holder.distance_lin.setVisibility(View.GONE);
			holder.line.setVisibility(View.GONE);
			if(order.getDemandType()==1)
			{
				holder.icon.setImageResource(R.drawable.shishi1);
				holder.createTime_area.setVisibility(View.INVISIBLE);
			}
			else{
				holder.icon.setImageResource(R.drawable.yuyue1);
				holder.createTime_area.setVisibility(View.VISIBLE);
			}
			if(order.getState()==1)
			{
				holder.state.setText("进行中");
				holder.right.setVisibility(View.VISIBLE);
			}
			else if(order.getState()==2)
			{
				holder.state.setText("已上车");
				holder.right.setVisibility(View.GONE);
			}
			else if(order.getState()==3)
			{
				holder.state.setText("已完成");
				holder.right.setVisibility(View.GONE);
			}
			else if(order.getState()==4)
			{
				holder.state.setText("已关闭");
				holder.right.setVisibility(View.GONE);
			}
		}
		else{
			// For other travel types the distance shows in km, the arrow starts visible, and
			// demand types 1 and 2 swap the start and end labels.
			holder.createTime_area.setVisibility(View.VISIBLE);
			holder.distance.setText(order.getDistance()+"km");
			holder.distance_lin.setVisibility(View.VISIBLE);
			holder.line.setVisibility(View.VISIBLE);
			holder.right.setVisibility(View.VISIBLE);
			if(order.getDemandType()==1)
			{
				holder.icon.setImageResource(R.drawable.gowork_ico);
				holder.start.setText("家");
				holder.end.setText("公司");
			}
			else if(order.getDemandType()==2)
			{
				holder.icon.setImageResource(R.drawable.offwork_ico);
				holder.start.setText("公司");
				holder.end.setText("家");
			}
			if(order.getState()==1)
			{
				holder.state.setText("进行中");
			}
			else if(order.getState()==2)
			{
				holder.state.setText("进行中");
				holder.right.setVisibility(View.GONE);
			}
			else if(order.getState()==3)
			{
				holder.state.setText("已关闭");
				holder.right.setVisibility(View.GONE);
			}
			else if(order.getState()==4)
			{
				holder.state.setText("已关闭");
				holder.right.setVisibility(View.GONE);
			}
			else if(order.getState()==5)
			{
				// The arrow is hidden and then shown, so for state 5 it ends up visible.
				holder.state.setText("已完成");
				holder.right.setVisibility(View.GONE);
				holder.right.setVisibility(View.VISIBLE);
			}
			else if(order.getState()==6)
			{
				holder.state.setText("已出发");
				holder.right.setVisibility(View.VISIBLE);
			}
		}
		holder.personnum.setText(""+order.getPeopleCount());
		holder.price.setText("￥"+order.getMoney());
		// A null start time leaves the text unchanged, so a recycled row keeps its previous value.
		if(order.getStartTime()!=null)
		{
			holder.createTime.setText(order.getStartTime());
		}
		// The arrival button shows only for orders not yet arrived whose pay type is 1 or 2.
		if (!order.isIsDaoDa()) {
			if (order.getPayType() == 1 || order.getPayType() == 2) {
				holder.overorder.setVisibility(View.VISIBLE);
			} else {
				holder.overorder.setVisibility(View.GONE);
			}
		} else {
			holder.overorder.setVisibility(View.GONE);
		}
		// 先上传当前坐标，再提交订单到达目的地
		holder.overorder.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 120 goes out before the requests. 130 follows when the arrival call returns,
				// whether it succeeded or failed, or when the coordinate upload fails.
				handler2.sendEmptyMessage(120);
				// updateSucess removes the row at orderposition, which is set to this order's
				// current index when the arrival call returns.
				orderposition = position;
				// The user key and id come from preferences, defaulting to null and 0. The arrival
				// request is sent only from this call's success callback, so the coordinates
				// always go first.
				ParamRequest param = new ParamRequest();
				String data = DriverConnect.updatecoordinate(PreferencesUtils
						.getStringPreference(context, "mUserKey",
								null), PreferencesUtils.getIntPreference(
						context, "mUserId", 0), 
						AppContext.mLng,
						AppContext.mLat);
				param.inithttppost(context, "updatecoordinate",
						data, new NetManager.JSONObserver() {

							@Override
							public void onstart() {

							}

							@Override
							public void success(JSONObject object) {
								ParamRequest param = new ParamRequest();
								String data = DriverConnect
										.orderdaomudidi(order.getID());
								param.inithttppost(context,
										"orderdaomudidi", data,
										new NetManager.JSONObserver() {

											@Override
											public void onstart() {

											}

											@Override
											public void success(JSONObject result) {
												orderposition = list.indexOf(order);
												// If the order has left the list meanwhile, nothing
												// is removed and only 130 is posted.
												if (orderposition >= 0) {
													updateSucess.success(result);
												} else {
													handler2.sendEmptyMessage(130);
												}
											}

											@Override
											public void failure(String msg) {
												updateSucess.failure(msg);
											}

											@Override
											public void success(String content) {

											}
										});
							}

							@Override
							public void failure(String error) {
								AppContext.Toast(context, error);
								handler2.sendEmptyMessage(130);
							}

							@Override
							public void success(String content) {

							}

						});
			}
		});
		holder.insurance.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens WeiYue for this order's ID; FLAG_ACTIVITY_NEW_TASK lets the start work
				// from a context that is not an Activity.
				Intent baoxian=new Intent();
				baoxian.setClass(context, WeiYue.class);
				baoxian.putExtra("orderID", order.getID());
				baoxian.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(baoxian);
			}
		});
		holder.startPlace.setText(order.getStartAddress());
		// A non-null, non-empty voice file shows the voice block in place of the end-point block;
		// only those rows get a voice click listener.
		if (list.get(position).getVoiceFile() != null
				&& !list.get(position).getVoiceFile().equals("")) {
			holder.voiceInfo.setVisibility(View.VISIBLE);
			holder.endPoint.setVisibility(View.GONE);

			final int p = position;
			
			holder.voice.setOnClickListener(new View.OnClickListener() {

				@Override
				public synchronized void onClick(View v) {
					// Clicks are ignored while a clip is playing, and while a failed download has
					// not yet reset the flag.
					if (voiceCanClicked) {
						playVoice(p);
					}
				}
			});
		} else {
			holder.voiceInfo.setVisibility(View.GONE);
			holder.endPoint.setVisibility(View.VISIBLE);
		}
		
		holder.endPlace.setText(list.get(position).getEndAddress());

		return convertView;
	}

	class ViewHolder {
		LinearLayout createTime_area;
		TextView orderTime;
		TextView state;
		TextView createTime;
		TextView startPlace;
		TextView endPlace;
		RelativeLayout voiceInfo;
		RelativeLayout voice;
		TextView voice_ico;
		RelativeLayout endPoint;
		TextView price;
		TextView start;
		TextView end;
		TextView personnum;
		TextView distance;
		ImageView overorder;
		ImageView right;
		ImageView icon;
		LinearLayout distance_lin;
		RelativeLayout lin;
		View line;
		View line1;
		TextView insurance;
	}
	
	/**
	 * Appends in order and rebuilds isVisible, but does not call notifyDataSetChanged; the caller
	 * must.
	 */
	public void addItem(List<Order> addlist)
	{
		for(int i=0;i<addlist.size();i++){
			list.add(addlist.get(i));
		}
		refreshVisble();
	}
	
	/**
	 * For creation days A, A, B, B, A it yields "0","8","0","8","0". Each order is compared only
	 * with the latest group start, so a return to an earlier day starts a new group.
	 */
	public void refreshVisble(){
		try {
			isVisible = new ArrayList<String>();
			if (list != null && list.size() >= 0) {
				Order temp = list.get(0);
				previous = formatEnd.format(formatStart.parse(temp
						.getCreateTime()));
			} else {
				return;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Later reads of firstTime get the first order's day, or null if it could not be parsed.
		firstTime = previous;
		isVisible.add("0");
		for (int i = 1; i < list.size(); i++) {
			try {
				if (formatEnd.format(
						formatStart.parse(list.get(i).getCreateTime()))
						.equals(previous)) {
					isVisible.add("8");
				} else {
					isVisible.add("0");
					previous = formatEnd.format(formatStart.parse(list.get(i)
							.getCreateTime()));
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	}
	//播放语音=====
	private synchronized void playVoice(int p) {
		// po is stored even when the row is off screen, though then nothing is downloaded.
		po = p;
		int firstVisiblePosition = listView.getFirstVisiblePosition();
		int lastVisiblePosition = listView.getLastVisiblePosition();
		if (p >= firstVisiblePosition && p <= lastVisiblePosition) {
			// Order p sits at ListView position p, so its child index is p minus the first
			// visible position. Only rows on screen are reached, because of the check above.
			View view = listView.getChildAt(p - firstVisiblePosition);
			refreshHolder = (ViewHolder) view.getTag();
			orderNum = 0;
			download( list.get(p).getVoiceFile());
		}
	}

	/**
	 * Runs on a new thread. It builds the path from the voice_path resource plus fileName, then
	 * prepares synchronously and starts the ticker before playback begins.
	 */
	private void playVoice() {
		orderNum = 0;
		t = new Thread() {
			@Override
			public void run() {
				String path = context.getResources().getString(
						R.string.voice_path)
						+ "/" + fileName;
				System.out.println("路径" + path);
				boolean started = false;
				try {
					player = new MediaPlayer();
					player.setDataSource(path);
					player.prepare();
					new Thread() {
						@Override
						public void run() {
							// The loop ends on the first check after end() clears isplay, so at
							// most one extra tick is posted.
							while (isplay) {
								try {
									sleep(300);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								handler.sendMessage(handler.obtainMessage());
							}
						};
					}.start();
					player.start();
					// Set only after start() returns, so an exception in setDataSource, prepare or
					// start falls through to release and end().
					started = true;
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (!started) {
					player.release();
					voice.end();
					return;
				}

				// The listener is attached only after playback has started; on completion it
				// releases the player and calls end().
				player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						mp.release();
						voice.end();
					}
				});
			}
		};
		t.start();
	}

	// ------------------------------下载语音相关---------------------
	public void download(final String url) {
		System.out.println("音频地址:" + url);
		new Thread(new Runnable() {
			@Override
			public void run() {
				voice.down();
				String path = context.getResources()
						.getString(R.string.voice_path);
				SimpleDateFormat sdf = new SimpleDateFormat("yymmddhhmmss");
				// The fixed name means each download overwrites the previous clip.
				fileName = "last.amr";
				System.out.println("======" + fileName);
				DownLoadVoice dl = new DownLoadVoice();
				boolean hasSD = false;
				try {
					hasSD = dl.downLoad(url, path, fileName);
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (!hasSD) {
					voiceCanClicked = true;
					System.out.println("下载失败");
				} else {
					System.out.println("下载完成");
					voice.OK();
				}
			}
		}).start();
	}

	// 更新成功
	NetManager.JSONObserver updateSucess = new NetManager.JSONObserver() {

		@Override
		public void onstart() {

		}

		@Override
		public void success(JSONObject object) {
			// remove(int) removes by index, so orderposition must already point at this order.
			list.remove(orderposition);

			try {
				if (list.size() > 0) {
					firstTime = formatEnd.format(formatStart.parse(list.get(0)
							.getCreateTime()));
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
			OrderAdapter.this.notifyDataSetChanged();
			handler2.sendEmptyMessage(130);
		}

		@Override
		public void failure(String error) {
			// A failed arrival shows the error and still posts 130, so the caller gets 130 on
			// every outcome.
			AppContext.Toast(context, error);
			handler2.sendEmptyMessage(130);
		}

		@Override
		public void success(String content) {

		}
	};

}
