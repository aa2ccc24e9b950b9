/*
 * Keeps pushed orders in one static first-in-first-out queue, reached through a lazily created
 * accessor. submitPushOrder adds at the tail, getFront reads the head and pull removes it, each
 * while locking on the queue itself.
 */
package com.lanrono.driver.test;

import com.lanrono.driver.bean.PushMode;

import java.util.LinkedList;
import java.util.Queue;

/**
 * 待接队列
 *
 */
public class PushOrderQueue {
	public static final Queue<PushMode> mPushOrderQueue = new LinkedList<PushMode>();
	private static PushOrderQueue queue;

	public static PushOrderQueue getQueue() {
		if (queue == null) {
			queue = new PushOrderQueue();
		}
		return queue;
	}

	/**
	 * 提交推送过来的专线数据
	 * 
	 * @param pushmode
	 */
	public void submitPushOrder(PushMode pushmode) {
		if (pushmode != null) {
			synchronized (mPushOrderQueue) {
				// An entry equal to pushmode, as PushMode.equals decides, is taken out first, so a
				// resubmitted order moves to the tail instead of appearing twice.
				if (mPushOrderQueue.contains(pushmode)) {
					mPushOrderQueue.remove(pushmode);
				}
				mPushOrderQueue.offer(pushmode);
			}
		}
	}

	// 获取最上面订单
	public PushMode getFront() {
		synchronized (mPushOrderQueue) {
			PushMode mode = null;
			if (mPushOrderQueue.size() > 0) {
				mode = mPushOrderQueue.peek();
			}
			return mode;
		}
	}

	// 获取并删除最上面订单
	public PushMode pull() {
		synchronized (mPushOrderQueue) {
			PushMode mode = null;
			if (mPushOrderQueue.size() > 0) {
				mode = mPushOrderQueue.poll();
			}
			return mode;
		}
	}
}
