package com.autonavi.tbt;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 线程池
 */
public class ad {
	private ExecutorService b;
	/**
	 * One pool per process; the argument of a(int) matters only on the first call or after a()
	 * destroys it.
	 */
	private static ad a = null;
	private ConcurrentHashMap<af, Future<?>> c = new ConcurrentHashMap<af, Future<?>>();
	private af.a_2 d = new ae(this);

	/**
	 * @param TASKS_NS
	 *            线程数
	 */
	private ad(int TASKS_NS) {
		try {
			// 创建线程池
			b = Executors.newFixedThreadPool(TASKS_NS);
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	/**
	 * @return instance
	 */
	public static synchronized ad a(int TASKS_NS) {
		if (null == a) {
			a = new ad(TASKS_NS);
		}
		return a;
	}

	/**
	 * to run task
	 * 
	 * @param task
	 */
	public void a(af task) throws k {
		Future<?> future = null;
		try {
			// task contains
			if (!b(task)) {
				// Gives the task the ae hooks, through which ad can drop it from c.
				task.k = d;
				future = b.submit(task);
				// add
				if (null != future) {
					a(task, future);
				}
			}
		} catch (Throwable t) {
			throw new k("thread pool has exception");
		}
	}

	/**
	 * 销毁线程池
	 */
	public static synchronized void a() {
		try {
			// Calling this before any a(int) hits a null instance, and that exception is only
			// printed.
			a.b();
			a = null;
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	/**
	 * cancel all task
	 */
	private void b() {
		try {
			for (Map.Entry<af, Future<?>> entry : c
					.entrySet()) {
				af futuretask = entry.getKey();
				Future<?> future = c.get(futuretask);
				if (future != null) {
					try {
						// true interrupts tasks already running; shutdown then refuses new
						// submissions.
						future.cancel(true);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			c.clear();
			b.shutdown();
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	/**
	 * find a task exists
	 * 
	 * @param task
	 * @return true if the task is in the pool
	 */
	private synchronized boolean b(af task) {
		boolean containsTask = false;
		try {
			containsTask = c.containsKey(task);
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return containsTask;
	}

	/**
	 * add a task into thread pool
	 * 
	 * @param task
	 * @param nativeObject
	 */
	private synchronized void a(af task, Future<?> nativeObject) {
		try {
			// put task into map
			c.put(task, nativeObject);
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	/**
	 * remove a task from thread pool
	 * 
	 * @param task
	 * @param interrupt
	 */
	synchronized void a(af task, boolean interrupt) {
		Future<?> future = null;
		try {
			future = c.remove(task);
			// With interrupt false, the task only leaves c and keeps running.
			if (interrupt && future != null) {
				future.cancel(true);
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

}
