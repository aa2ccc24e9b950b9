// Stand-in for Getui's push SDK client (com.igexin.sdk.PushManager) with the push service behind it,
// which can't be had: a small working replacement in the app's process. initialize gives the
// device a client id and hands it to the app as the 10002 broadcast (extras action, clientid); the
// alias that the app then binds is kept here. The server side (the server stand-in, in the same
// process) sends a payload to an alias with pushToAlias; when that alias is bound here, it arrives
// as the 10001 broadcast (extras action, payload, taskid, messageid), whose receipt is taken once.
// Both broadcasts go, on the main thread, to the manifest's receiver (PushDemoReceiver, action
// com.igexin.sdk.action.<app id>), as on a phone. With no app in the process (the server stand-in
// run alone) nothing is bound and nothing is delivered.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class PushManager {
	private static final String TAG = "PushManager";
	/** com.igexin.sdk.action.<app id>, the action of the manifest's receiver */
	private static final String ACTION = "com.igexin.sdk.action.lanrono_driver";
	private static PushManager instance;

	private boolean initialized;
	private Context context;
	private String clientId;
	private String alias;
	/** delivered messages whose receipt has not come: message id -> task id */
	private final Map<String, String> unconfirmed = new HashMap<String, String>();
	private int lastTask;

	public static synchronized PushManager getInstance() {
		if (instance == null) {
			instance = new PushManager();
		}
		return instance;
	}

	/** Starts the push service for the app: the device's client id arrives as the 10002 broadcast. */
	public synchronized void initialize(Context context) {
		initialized = true;
		this.context = context.getApplicationContext();
		if (clientId == null) {
			clientId = UUID.randomUUID().toString().replace("-", "");
		}
		Log.d(TAG, "initialize " + context.getPackageName() + " clientid " + clientId);
		Intent i = new Intent(ACTION);
		i.putExtra("action", 10002);
		i.putExtra("clientid", clientId);
		broadcast(i);
	}

	/** An alias can be bound once the client is started; false before initialize. */
	public synchronized boolean bindAlias(Context context, String alias) {
		Log.d(TAG, "bindAlias " + alias + (initialized ? "" : " (not initialized)"));
		if (!initialized) {
			return false;
		}
		this.alias = alias;
		return true;
	}

	/** Drops the alias when it is the bound one; false before initialize. */
	public synchronized boolean unBindAlias(Context context, String alias, boolean isSeft) {
		Log.d(TAG, "unBindAlias " + alias + " isSeft=" + isSeft);
		if (!initialized) {
			return false;
		}
		if (alias != null && alias.equals(this.alias)) {
			this.alias = null;
		}
		return true;
	}

	/** The receipt for a delivered message: true once for the task and message ids it came with. */
	public synchronized boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
		Log.d(TAG, "sendFeedbackMessage task=" + taskid + " message=" + messageid + " action=" + actionid);
		return taskid != null && taskid.equals(unconfirmed.remove(messageid));
	}

	/**
	 * The service's side, for the server: a message to an alias. Delivered as the 10001 broadcast
	 * when this device has that alias bound; false when it is not delivered.
	 */
	public static boolean pushToAlias(String alias, String payload) {
		PushManager p;
		synchronized (PushManager.class) {
			p = instance;
		}
		return p != null && p.deliver(alias, payload);
	}

	private synchronized boolean deliver(String alias, String payload) {
		if (!initialized || this.alias == null || !this.alias.equals(alias)) {
			return false;
		}
		lastTask++;
		String taskid = "task" + lastTask, messageid = clientId + "-" + lastTask;
		unconfirmed.put(messageid, taskid);
		Log.d(TAG, "deliver to " + alias + ": " + payload);
		Intent i = new Intent(ACTION);
		i.putExtra("action", 10001);
		i.putExtra("payload", payload.getBytes(StandardCharsets.UTF_8));
		i.putExtra("taskid", taskid);
		i.putExtra("messageid", messageid);
		broadcast(i);
		return true;
	}

	/** Sends the broadcast to this app from the main thread, whichever thread asked. */
	private void broadcast(final Intent i) {
		final Context c = context;
		i.setPackage(c.getPackageName());
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				c.sendBroadcast(i);
			}
		});
	}
}
