/*
 * Binds a list of order-check records into rows that show the pickup address, a status line,
 * either a text destination or a voice clip, the trip kind and the driver's fare, and lets the
 * user drop a row. getView decides for each record whether the end address is a clip URL. If it
 * is, getView starts a background download and wires the voice button to playVoice, which plays
 * the stored clip on a worker thread. The player field is shared across those playbacks, and a
 * Handler created in playVoice posts icon resets back to the thread that handled the click.
 */
package com.lanrono.driver.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrono.driver.bean.OrderCheckMode;
import com.lanrono.driver.connect.MyData;
import com.lanrono.driver.util.DownLoadVoice;
import com.lanrono.driver.util.toast;
import com.example.lanrono_driver.R;

import java.io.IOException;
import java.util.List;

public class OrderCheckAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Backing list, held by reference, so the delete button's removals change the caller's list as
	 * well.
	 */
	private List<OrderCheckMode> mList;
	/**
	 * Most recent MediaPlayer. playVoice releases it before creating another, so starting a clip
	 * stops the one before it.
	 */
	private MediaPlayer player;
	/**
	 * Last playback thread started by playVoice; each call overwrites it.
	 */
	private Thread t;

	public OrderCheckAdapter(Context mContext, List<OrderCheckMode> mList) {
		this.mContext = mContext;
		this.mList = mList;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means there is no recycled row. The layout is inflated and its child
		// views are cached in a ViewHolder stored as the tag, so later binds reuse them without
		// lookups.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.item_order_check,null); 
			holder = new ViewHolder();
			holder.start = (TextView) convertView.findViewById(R.id.item_order_check_startadd_tv);
			holder.end = (TextView) convertView.findViewById(R.id.item_order_check_endadd_tv);
			holder.voice = (LinearLayout) convertView.findViewById(R.id.item_order_check_voice_ly);
			holder.money = (TextView) convertView.findViewById(R.id.item_order_check_money_tv);
			holder.time = (TextView) convertView.findViewById(R.id.item_order_check_time_tv);
			holder.title = (TextView) convertView.findViewById(R.id.item_order_check_state_tv);
			holder.endly = (LinearLayout) convertView.findViewById(R.id.end_lng);
			holder.titlely = (LinearLayout) convertView.findViewById(R.id.item_order_check_title_ly);
			holder.connently = (LinearLayout) convertView.findViewById(R.id.item_order_check_connent_ly);
			holder.del = (ImageView) convertView.findViewById(R.id.item_order_check_del_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final OrderCheckMode mMode = mList.get(position);
		holder.start.setText(mMode.getStartAddress());
		// Type "0" means the passenger cancelled. Type "1" shows who took the order and at what
		// price. Any other type clears the title text.
		if (mMode.getType().equals("0")) {
			holder.title.setText("乘客已取消此订单");
		} else if (mMode.getType().equals("1")) {
			String meesage = "此单被  <font color='#e52f17'>%s</font> 以  <font color='#e52f17'>%s元</font>  抢走";
			// The money value is converted to a Double and truncated to an int, so 25.8 becomes
			// 25. It fills the second placeholder and the car value fills the first.
			meesage = String.format(meesage, mMode.getCar(), new Double(mMode.getMoney()).intValue());
			holder.title.setText(Html.fromHtml(meesage));
		} else {
			holder.title.setText("");
		}
		// An end address that begins with "http" is treated as a voice clip URL rather than text.
		// Each bind of such a row starts a fresh download thread.
		if (mMode.getEndAddress().indexOf("http") == 0) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						download(mMode.getEndAddress());
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}).start();
			// Clip rows hide the text destination and show the voice button; the else branch sets
			// the opposite. Both states must be set because a recycled row keeps the last
			// visibility it was given.
			holder.endly.setVisibility(View.GONE);
			holder.voice.setVisibility(View.VISIBLE);
			holder.voice.setOnClickListener(new MyOnClickListener(holder) {

				@Override
				public void onClick(View v, ViewHolder vh) {
					// Switches to the stop icon before playback starts. playVoice's handler
					// switches it back when the clip ends or fails.
					vh.voice.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.item_check_order_stop_icon));
					playVoice(mMode, vh.voice);
				}
			});
		} else {
			holder.endly.setVisibility(View.VISIBLE);
			holder.voice.setVisibility(View.GONE);
			holder.end.setText(mMode.getEndAddress());
		}
		// position is captured when the row is bound, and a tap removes that index and redraws. A
		// failed remove is logged, and the list is refreshed anyway.
		holder.del.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					mList.remove(position);
				} catch (Exception e) {
					e.printStackTrace();
				}
				notifyDataSetChanged();
				if (mList.size() == 0) {
				}
			}
		});
		String type = "";
		// Demand type "1" shows an immediate trip; any other value shows a booking with its start
		// time.
		if (mMode.getDemandType().equals("1")) {
			type = "实时  马上出发";
		} else {
			type = "预约  " + mMode.getStartTime();
		}
		holder.time.setText(type);
		// The driver fare is truncated the same way as the title price, so 18.9 shows as 18.
		holder.money.setText("￥"+new Double(mMode.getDriverMoney()).intValue());
		// Drawable alpha runs from 0 to 255, so the title strip and the content area are drawn
		// partly transparent.
		holder.titlely.getBackground().setAlpha(200);
		holder.connently.getBackground().setAlpha(150);
		return convertView;
	}

	/**
	 * Child views of one row, kept as the row tag.
	 */
	class ViewHolder {
		TextView start;
		TextView end;
		LinearLayout voice;
		TextView money;
		TextView time;
		TextView title;
		LinearLayout endly;
		LinearLayout titlely;
		LinearLayout connently;
		ImageView del;
	}

	/**
	 * Keeps the ViewHolder of the row it was attached to and passes it to the two-argument
	 * onClick, so the handler updates that row's views.
	 */
	abstract class MyOnClickListener implements View.OnClickListener {
		private ViewHolder mViewHolder;

		public MyOnClickListener(ViewHolder viewHolder) {
			this.mViewHolder = viewHolder;
		}

		@Override
		public void onClick(View v) {
			onClick(v, mViewHolder);
		}

		public abstract void onClick(View v, ViewHolder viewHolder);
	}

	/**
	 * Runs on the worker thread started in getView. It stores the clip in the directory named by
	 * the voice_path string resource, using MyData.md5 of the URL as the file name. A false result
	 * from DownLoadVoice shows a short toast. IOException propagates to the worker, which logs it.
	 */
	private void download(String url) throws IOException {
		String path = mContext.getResources().getString(R.string.voice_path);
		String fileName = MyData.md5(url);
		DownLoadVoice d = new DownLoadVoice();
		boolean b = d.downLoad(url, path, fileName + "");
		if (!b) {
			toast.toastShort(mContext, "SD卡不存在");
		}
	}

	private void playVoice(OrderCheckMode m, final LinearLayout mlay) {
		// Created on the thread that calls playVoice, the click's thread, so handleMessage
		// restores the play icon there. Any message triggers the reset, whatever its what value.
		final Handler mui = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				mlay.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.item_check_order_play_icon));
			}
		};
		final OrderCheckMode mOrder = m;
		t = new Thread() {
			@Override
			public void run() {
				// Looks up the clip under the external-storage folder pinche/voice by MyData.md5
				// of the end address. It finds the file only if download stored it there under
				// that same name.
				String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/pinche/voice/" + MyData.md5(mOrder.getEndAddress());
				try {
					// Releases the previous player first so two clips do not play over each other.
					if (player != null) {
						player.release();
					}
					player = new MediaPlayer();
					player.setDataSource(path);
					player.prepare();
					player.start();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
					mui.sendEmptyMessage(0);
				} catch (SecurityException e) {
					e.printStackTrace();
					mui.sendEmptyMessage(0);
				} catch (IllegalStateException e) {
					e.printStackTrace();
					mui.sendEmptyMessage(0);
				} catch (IOException e) {
					e.printStackTrace();
					mui.sendEmptyMessage(0);
				}
				try {
					// On completion the handler resets the icon and that player is released.
					player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

						@Override
						public void onCompletion(MediaPlayer mp) {
							try {
								// The message is sent before release so the icon is reset even if
								// release throws.
								mui.sendEmptyMessage(0);
								mp.release();
							} catch (NullPointerException e) {
								e.printStackTrace();
							}
						}
					});
				} catch (Exception e1) {
					player.stop();
				}
			}
		};
		t.start();
	}

}
