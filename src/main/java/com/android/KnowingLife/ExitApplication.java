package com.android.KnowingLife;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open main screens and the screens of a side flow (add site, join, register, login), so
 * a flow or the whole app can be closed at once. Activities are held weakly.
 */
public class ExitApplication {
	private static ExitApplication instance = new ExitApplication();
	private List<WeakReference<Activity>> activityList = new ArrayList<WeakReference<Activity>>();
	private List<WeakReference<Activity>> otherList = new ArrayList<WeakReference<Activity>>();

	private ExitApplication() {
	}

	public static ExitApplication getInstance() {
		return instance;
	}

	/** 添加主界面 */
	public synchronized void addActivity(Activity activity) {
		activityList.add(new WeakReference<Activity>(activity));
	}

	/** 添加流程中的界面 */
	public synchronized void addOtherActivity(Activity activity) {
		otherList.add(new WeakReference<Activity>(activity));
	}

	/** 从流程列表中移除该类名的界面，使其不被exitOther关闭 */
	public synchronized void delActivity(String simpleClassName) {
		for (int i = otherList.size() - 1; i >= 0; i--) {
			Activity activity = otherList.get(i).get();
			if (activity == null || activity.getClass().getSimpleName().equals(simpleClassName))
				otherList.remove(i);
		}
	}

	/** 关闭流程中的所有界面 */
	public synchronized void exitOther() {
		finishAll(otherList);
	}

	/** 关闭所有界面，退出程序 */
	public synchronized void exit() {
		finishAll(otherList);
		finishAll(activityList);
	}

	private void finishAll(List<WeakReference<Activity>> list) {
		for (WeakReference<Activity> ref : list) {
			Activity activity = ref.get();
			if (activity != null && !activity.isFinishing())
				activity.finish();
		}
		list.clear();
	}
}
