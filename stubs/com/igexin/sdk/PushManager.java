// Stand-in for Getui's push SDK client (com.igexin.sdk.PushManager): a push service is not
// rebuilt here. Calls are recorded (logged, with the local init and alias state); nothing is sent
// anywhere and no client id or message ever arrives from it. A push reaches the app only as a
// broadcast to the manifest's receiver (PushDemoReceiver), as on a phone.
package com.igexin.sdk;

import android.content.Context;
import android.util.Log;

public class PushManager {
	private static final String TAG = "PushManager";
	private static PushManager instance;

	private boolean initialized;
	private String alias;

	public static synchronized PushManager getInstance() {
		if (instance == null) {
			instance = new PushManager();
		}
		return instance;
	}

	/** Starts the (absent) push service: only marks this client as started. */
	public synchronized void initialize(Context context) {
		initialized = true;
		Log.d(TAG, "initialize " + context.getPackageName());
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

	/** The receipt for a delivered message; it needs the task and message ids of that message. */
	public boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
		Log.d(TAG, "sendFeedbackMessage task=" + taskid + " message=" + messageid + " action=" + actionid);
		return taskid != null && messageid != null;
	}
}
