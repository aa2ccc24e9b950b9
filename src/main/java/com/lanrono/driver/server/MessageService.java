/*
 * A started, unbound Android service that registers itself as a MySocket message listener while it
 * is alive and reacts to numbered socket messages. onMessage switches on the code: 104 confirms a
 * won order and opens GetCaseSuccess, and 108 alerts the driver to a pushed order, then one second
 * later shows a quote dialog, a notification or both. 110 queues a pushed order in
 * SocketOrderList, 111 reruns the driverinit request, and 113 plays a payment sound when
 * HomePageOne.homepageone is null. Order notifications are cancelled after 20 seconds. The canel
 * handler can then drop the head order from SocketOrderList unless the quote dialog is still open.
 */
package com.lanrono.driver.server;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;

import com.lanrono.driver.Entity.Order;
import com.lanrono.driver.activity.GetCaseSuccess;
import com.lanrono.driver.activity.HomePageOne;
import com.lanrono.driver.activity.MyMoney;
import com.lanrono.driver.activity.SetPrice;
import com.lanrono.driver.adapter.OrderDialog;
import com.lanrono.driver.app.AppContext;
import com.lanrono.driver.app.UIHelper;
import com.lanrono.driver.bean.CheckDriver;
import com.lanrono.driver.bean.PushMode;
import com.lanrono.driver.bean.ReturnMode;
import com.lanrono.driver.connect.DriverConnect;
import com.lanrono.driver.connect.MyData;
import com.lanrono.driver.connect.MySocket;
import com.lanrono.driver.connect.SocketOrderList;
import com.lanrono.driver.enummode.OrderPlaySate;
import com.lanrono.driver.net.NetManager;
import com.lanrono.driver.util.ImageUtils;
import com.lanrono.driver.util.ParamRequest;
import com.alibaba.fastjson.JSON;
import com.example.lanrono_driver.R;

import java.io.IOException;
import java.util.Map;

import org.json.JSONObject;

public class MessageService extends Service implements MySocket.MyMessage {

	/**
	 * Set to the service itself in onCreate; it is null until then.
	 */
	public Context mcontext;
	private boolean islogin = true;
	private long stattime = 0;
	private long endtime = 0;

	/**
	 * Returning null means clients cannot bind, so the service runs only when started.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Registering in MySocket.myMessages is what routes socket traffic into onMessage; onDestroy
	 * removes the same instance so a destroyed service stops receiving it.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		mcontext = this;
		MySocket.myMessages.add(MessageService.this);

	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	/**
	 * Stops this service whenever any String event is delivered, whatever its value.
	 */
	public void onEventMainThread(String mode) {
		stopService(new Intent(mcontext, MessageService.class));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		MySocket.myMessages.remove(this);
	}

	/**
	 * Dispatches by msgcode; codes other than 104, 108, 110, 111 and 113 fall to the default and
	 * are ignored.
	 */
	@Override
	public void onMessage(int msgcode, ReturnMode message) {
		final ReturnMode mReturn = message;
		switch (msgcode) {
		case 104:
			// 抢单成功返回状态
			UIHelper.playWav(mcontext, 0);

			// The payload is reparsed from its string form into a CheckDriver, which both picks
			// the sound below and is handed to GetCaseSuccess.
			final CheckDriver driver = MyData.getPerson(mReturn.getData()
					.toString(), CheckDriver.class);

			// Marks the shared order list as succeeded and closes the quote dialog if it is up,
			// since a won order no longer needs a quote.
			SocketOrderList.getmSocketOrderList().setOrderState(
					OrderPlaySate.ISSUCESS);
			if (OrderDialog.getQuoteDialog(mcontext, null).isShowing()) {
				OrderDialog.getQuoteDialog(mcontext, null).dismiss();
			}
			 // The sound plays on a new thread: demand type 2 plays clip 0, and any other type
			 // plays clip 7.
			 new Thread(new Runnable() {

				 @Override
				 public void run() {
					 if (driver.getDemandType() == 2) {
						 // 预约
						 UIHelper.playWav(AppContext.mConext, 0);
					 } else {
						 // 实时
						 
						 UIHelper.playWav(AppContext.mConext, 7);
					 }

				 }
			 }).start();
			

			Intent ordersuccess = new Intent();
			ordersuccess.setClass(MessageService.this, GetCaseSuccess.class);
			Bundle mbBundle = new Bundle();
			mbBundle.putSerializable("modedriver", driver);
			// FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a Service
			// context rather than an Activity.
			ordersuccess.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ordersuccess.putExtras(mbBundle);
			startActivity(ordersuccess);
			break;
		// Unlike 110, the data object here is cast directly to PushMode rather than reparsed from
		// a string.
		case 108:
			// 有订单推送
			final PushMode mPushMode = (PushMode) mReturn.getData();

			// 播放提示音或振动
			if (AppContext.getSoundtype() == 1) {
				// Sound type 1 plays the bundled global clip and type 2 calls UIHelper.zd; any
				// other value gives no alert. Prepare errors are swallowed, so start still runs.
				MediaPlayer player = MediaPlayer.create(AppContext.mConext,
						R.raw.global);
				try {
					player.prepare();
				} catch (Exception e) {
				}
				player.start();
			} else if (AppContext.getSoundtype() == 2) {
				UIHelper.zd(AppContext.mConext);
			}
			// 抢单首先收到推送
			canel.postDelayed(new Runnable() {
				@Override
				public void run() {
					// Runs 1000 ms later through the canel handler, and any exception thrown
					// inside is silently dropped.
					try {
						// With no HomePageOne instance, only a notification is shown, and tapping
						// it opens SetPrice with the order. With an instance and exactly two
						// registered listeners, only the dialog is shown; any other count also
						// posts a notification that opens HomePageOne.
						if (HomePageOne.homepageone == null) {
							dispalyNotification(MessageService.this, mPushMode,
									true);// 显示通知 点击 报价页面
							if (AppContext.getSoundtype() == 1) {

							}
						} else {
							if (MySocket.myMessages.size() == 2) {
								HomePageOne.homepageone
										.showQuoteDialog(mPushMode);
							} else {
								dispalyNotification(MessageService.this,
										mPushMode, false);// 显示通知 点击 主页
								HomePageOne.homepageone
										.showQuoteDialog(mPushMode);
								if (AppContext.getSoundtype() == 1) {

								}
							}

						}
					} catch (Exception e) {
					}
				}
			}, 1000);
			break;
		case 110:
			// Parses the string payload into a PushMode, appends it to the shared order list, then
			// calls isCheckDemand on that list.
			PushMode mode = MyData.getPerson(mReturn.getData().toString(),
					PushMode.class);
			SocketOrderList.getmSocketOrderList().addPushMode(mode);
			SocketOrderList.getmSocketOrderList().isCheckDemand();
			break;
		case 111:

			// islogin starts true and is not reassigned in this class, so every 111 message
			// triggers init().
			if (islogin) {
				init();
			}

			break;
		case 113:
			// Payment sounds play only when HomePageOne.homepageone is null. The payload is parsed
			// as a JSON map, and payType must be present as an Integer or the cast or unboxing
			// throws.
			if (HomePageOne.homepageone == null) {
				Map map = JSON.parseObject(mReturn.getData().toString().trim());
				if (map.size() > 0) {
					// payType 1 plays paysuccess and 2 plays cashpayment; any other value leaves
					// player null, and the break exits the switch.
					int paytype = (Integer) map.get("payType");
					MediaPlayer player = null;
					if (paytype == 1) {
						player = MediaPlayer.create(mcontext, R.raw.paysuccess);
					} else if (paytype == 2) {
						player = MediaPlayer.create(mcontext, R.raw.cashpayment);
					}
					if (player == null) {
						break;
					}
					// IllegalStateException and IOException from stop or prepare are swallowed, so
					// start is still attempted.
					try {
						if (player != null) {
							player.stop();
						}
						player.prepare();
					} catch (IllegalStateException e) {
					} catch (IOException e) {
					}
					player.start();
					// Stops and releases the player once playback ends.
					player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

						@Override
						public void onCompletion(MediaPlayer mp) {

							if (mp != null) {
								try {

									mp.stop();
								} catch (Exception e) {
									e.printStackTrace();
								}
								mp.release();
							}

						}
					});

				}
			}

			break;
		default:
			break;
		}
	}

	@Override
	public void onNetChange(boolean isNetConnected) {
	}

	private void dispalyNotification(Context pushReceiver, Order pPushMode) {
		// 显示通知 推送

		// 取得通知管理器
		final NotificationManager nm = (NotificationManager) pushReceiver
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// 取得大图标
		Bitmap mbitmap = BitmapFactory.decodeResource(pushReceiver
				.getResources(), R.drawable.icon);
		// 取得intent
		Intent intent = new Intent(pushReceiver, MyMoney.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		PendingIntent resultPendingIntent = PendingIntent.getActivity(
				pushReceiver, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		mbitmap = ImageUtils.zoomBitmap(mbitmap, UIHelper.dip2px(36,
				pushReceiver), UIHelper.dip2px(36, pushReceiver));
		Notification notification = new NotificationCompat.Builder(pushReceiver)
				.setLargeIcon(mbitmap)
				.setSmallIcon(
						Build.VERSION.SDK_INT >= 21 ? R.drawable.motice_icon
								: R.drawable.icon).setTicker("乘客选择现金支付")
				.setContentTitle("乘客需现金支付100元")
				.setContentText("乘客需现金支付100元").setPriority(1).setVisibility(1)
				.setAutoCancel(false).setContentIntent(resultPendingIntent)
				.build();

		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		notification.defaults |= Notification.DEFAULT_LIGHTS;

		notification.ledARGB = Color.GREEN;

		notification.ledOnMS = 300;
		notification.ledOffMS = 500;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;

		nm.notify(pPushMode.getID(), notification);

		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(20000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				clearNotification();
				canel.sendMessage(Message.obtain());

			}
		}).start();

	}

	private void dispalyNotification(Context pContext, PushMode pPushMode,
			final boolean isHomePage) {
		// 取得通知管理器
		final NotificationManager nm = (NotificationManager) pContext
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// 取得大图标
		Bitmap mbitmap = BitmapFactory.decodeResource(pContext.getResources(),
				R.drawable.icon);
		// 取得intent
		Intent intent;
		// isHomePage is true when HomePageOne.homepageone was null. In that case the tap opens
		// SetPrice carrying the order under "mode" with "type" 100; otherwise it opens HomePageOne
		// with no extras.
		if (isHomePage) {
			// 如果在主页
			intent = new Intent(pContext, SetPrice.class);
			Bundle mbuBundle = new Bundle();
			mbuBundle.putSerializable("mode", pPushMode);

			intent.putExtra("type", 100);
			intent.putExtras(mbuBundle);
		} else {
			intent = new Intent(pContext, HomePageOne.class);
		}

		PendingIntent resultPendingIntent = PendingIntent.getActivity(
				pContext, 0, intent, Intent.FLAG_ACTIVITY_NEW_TASK);

		mbitmap = ImageUtils.zoomBitmap(mbitmap, UIHelper.dip2px(36, pContext),
				UIHelper.dip2px(36, pContext));
		// Ticker and title depend on whether getType() equals "1", and the text joins the start
		// and end addresses.
		Notification notification = new NotificationCompat.Builder(pContext)
				.setLargeIcon(mbitmap)
				.setSmallIcon(
						Build.VERSION.SDK_INT >= 21 ? R.drawable.motice_icon
								: R.drawable.notification_icon)
				.setTicker(
						pPushMode.getType().equals("1") ? "实时订单点击报价" : "预约订单-点击报价")
				.setContentTitle(
						pPushMode.getType().equals("1") ? "实时订单" : "预约订单")
				.setContentText(
						pPushMode.getStartAddress() + "到"
								+ pPushMode.getEndAddress()).setAutoCancel(false)
				.setContentIntent(resultPendingIntent).build();

		// Assigning flags replaces what the builder set, so this line decides tap auto-cancel. The
		// lights flag is OR-ed in afterwards for a green blink of 300 ms on and 500 ms off.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		notification.defaults |= Notification.DEFAULT_LIGHTS;

		notification.ledARGB = Color.GREEN;

		notification.ledOnMS = 300;
		notification.ledOffMS = 500;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;

		// With the fixed id 1, a newer order notification replaces the previous one, and
		// clearNotification targets the same id.
		nm.notify(1, notification);

		// After 20 seconds the notification is cancelled. When isHomePage is true, the canel
		// handler is messaged first, which may drop the head order.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(20000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (isHomePage)
					canel.sendMessage(Message.obtain());

				clearNotification();

			}
		}).start();

	}

	private void clearNotification() {
		// Cancels only notification id 1.
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(1);
	}

	public void init() {
		// Builds the account payload from the stored user key and id and posts it as driverinit.
		// Every callback is empty, so the response goes unused, and exceptions are only printed.
		try {
			String key = AppContext.getUserKey();
			int userid = AppContext.getUserid();
			String data = DriverConnect.getaccount(key, userid);
			ParamRequest param = new ParamRequest();
			param.setUploadPictures(true);
			param.inithttppost(AppContext.mConext, "driverinit", data,
					new NetManager.JSONObserver() {

						@Override
						public void success(String content) {

						}

						@Override
						public void success(JSONObject object) {

						}

						@Override
						public void onstart() {

						}

						@Override
						public void failure(String error) {

						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Created as a field, this handler binds to the looper of the thread that constructs the
	 * service. Any message drops the first order and resets the state to NONE, but only while the
	 * quote dialog is hidden, so an order being quoted is kept.
	 */
	public Handler canel = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (!OrderDialog.getQuoteDialog(MessageService.this, null)
					.isShowing()) {
				SocketOrderList.getmSocketOrderList().removeOrderFrist();
				SocketOrderList.getmSocketOrderList().setOrderState(
						OrderPlaySate.NONE);
			}
		};
	};
}
