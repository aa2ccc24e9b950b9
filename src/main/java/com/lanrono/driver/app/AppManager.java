/*
 * Tracks open activities in one static stack behind a singleton that is built on first use. Pages
 * add themselves, finishActivity removes and finishes one, and finishAllActivity empties the stack
 * and finishes each entry. Every method synchronizes on the single instance.
 */
package com.lanrono.driver.app;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * 应用中打开的 Activity 栈，用于退出登录等场合关闭全部页面。
 */
public class AppManager {

	/**
	 * The stack is created together with the instance in getAppManager, so the instance methods
	 * can only be reached after that call.
	 */
	private static Stack<Activity> activityStack;
	private static AppManager instance;

	private AppManager() {
	}

	/**
	 * 单一实例
	 */
	public static synchronized AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
			activityStack = new Stack<Activity>();
		}
		return instance;
	}

	/**
	 * 添加 Activity 到栈（已在栈中的不重复添加）
	 */
	public synchronized void addActivity(Activity activity) {
		if (!activityStack.contains(activity)) {
			activityStack.add(activity);
		}
	}

	/**
	 * 结束指定的 Activity 并移出栈；在 onDestroy 里调用时只移出栈。
	 */
	public synchronized void finishActivity(Activity activity) {
		if (activity != null) {
			activityStack.remove(activity);
			// An activity that is already finishing is not finished again, so onDestroy can call
			// this just to drop it from the stack.
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	/**
	 * 结束栈中所有 Activity
	 */
	public synchronized void finishAllActivity() {
		// The stack is copied and cleared first. finishActivity calls made while finishing then
		// find nothing, and cannot change the list being looped over.
		List<Activity> activities = new ArrayList<Activity>(activityStack);
		activityStack.clear();
		for (Activity activity : activities) {
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
