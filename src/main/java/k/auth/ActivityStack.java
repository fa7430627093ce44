/*
 * Static registry of activities in push order, with the last entry treated as the top. Callers
 * push and remove activities themselves; the finish helpers call finish() but only finishAll also
 * clears the list.
 */
package k.auth;

import android.app.Activity;

import java.util.ArrayList;

public class ActivityStack {
	public static ArrayList<Activity> activities;

	public static void push(Activity a) {
		if (activities == null) {
			activities = new ArrayList<Activity>();
		}
		// Duplicate pushes are ignored, so an activity keeps its first position.
		if (!activities.contains(a)) {
			activities.add(a);
		}
	}

	public static Activity getTop() {
		if (activities == null || activities.isEmpty()) {
			return null;
		}
		int _size = activities.size() - 1;
		return activities.get(_size);
	}

	public static void finishByClass(Class<?> cls) {
		for (Activity a : activities) {
			if (a.getClass().equals(cls)) {
				a.finish();
			}
		}
	}

	/**
	 * Skips only the entry at the last index of the whole list: with [A, B, A] the first A is
	 * finished, with [A, A, B] both are.
	 */
	public static void finishExceptLast(Class<?> cls) {
		int i = 0;
		for (Activity a : activities) {
			if (a.getClass().equals(cls)) {
				if (i != activities.size() - 1) {
					a.finish();
				}
			}
			i++;
		}
	}

	public static void finishAll() {
		if (activities != null && activities.size() > 0) {
			for (Activity a : activities) {
				a.finish();
			}
			activities.clear();
		}
	}

	public static Activity getTopOf(Class<?> cls) {
		ArrayList<Activity> list = getAllOf(cls);
		return (list.size() == 0) ? null : list.get(list.size() - 1);
	}

	public static ArrayList<Activity> getAllOf(Class<?> cls) {
		ArrayList<Activity> result = new ArrayList<Activity>();
		for (Activity a : activities) {
			if (a.getClass().equals(cls)) {
				result.add(a);
			}
		}
		return result;
	}

	public static Activity peek() {
		int size = (activities == null) ? 0 : activities.size();
		if (size > 0) {
			return activities.get(size - 1);
		}
		return null;
	}

	/**
	 * Returns the live list itself, or null before the first push.
	 */
	public static ArrayList<Activity> getActivities() {
		return activities;
	}

	public static void remove(Activity a) {
		if (activities != null) {
			activities.remove(a);
		}
	}
}
