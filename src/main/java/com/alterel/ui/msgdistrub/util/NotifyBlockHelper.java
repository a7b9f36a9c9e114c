package com.alterel.ui.msgdistrub.util;

import com.alterel.ui.msgdistrub.CMNotifyBeanWrapper;
import com.alterel.ui.msgdistrub.CMStatusBarNotification;
import com.alterel.ui.msgdistrub.INotificationChangeListener;
import com.alterel.ui.msgdistrub.NotificationDataManager;
import com.alterel.ui.msgdistrub.entity.CMNotifyBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The arrested notifications, newest first, in one list per type (ALL, JUNK, DIGEST). Pages are
 * cut from a snapshot taken when a read starts with token 0; a page asked with an older token
 * gives null, so the reader starts again.
 */
public class NotifyBlockHelper {
	private final List<List<CMNotifyBean>> mLists = new ArrayList<List<CMNotifyBean>>();
	private INotificationChangeListener mListener;
	private List<CMNotifyBean> mSnapshot;
	private long mToken;

	public NotifyBlockHelper() {
		for (int type = NotificationDataManager.TYPE_ALL; type <= NotificationDataManager.TYPE_DIGEST; type++) {
			mLists.add(new ArrayList<CMNotifyBean>());
		}
	}

	private void changed(int type, int operation) {
		INotificationChangeListener listener = mListener;
		if (listener != null) {
			listener.onNotificationChanged(type, operation);
		}
	}

	private static boolean removeKey(List<CMNotifyBean> list, String key) {
		for (Iterator<CMNotifyBean> it = list.iterator(); it.hasNext(); ) {
			if (it.next().getKey().equals(key)) {
				it.remove();
				return true;
			}
		}
		return false;
	}

	public synchronized void clearAllArrestedNotifications(int type) {
		mLists.get(type).clear();
		changed(type, NotificationDataManager.OP_REMOVE_ALL);
	}

	public synchronized void removeArrestedNotification(CMNotifyBean key, int type, boolean isRefresh) {
		if (removeKey(mLists.get(type), key.getKey()) && isRefresh) {
			changed(type, NotificationDataManager.OP_REMOVE);
		}
	}

	public synchronized void addArrestedNotification(CMStatusBarNotification notification, int type) {
		CMNotifyBean bean = new CMNotifyBean(notification.get());
		removeKey(mLists.get(type), bean.getKey());
		mLists.get(type).add(0, bean);
		changed(type, NotificationDataManager.OP_ADD);
	}

	/** start and count page the list; the old version gets the whole list at once. */
	public synchronized CMNotifyBeanWrapper getAllArrestedNotifications(int start, int count, long token,
			boolean isOldVersion, int type) {
		CMNotifyBeanWrapper wrapper = new CMNotifyBeanWrapper();
		if (isOldVersion) {
			wrapper.result = new ArrayList<CMNotifyBean>(mLists.get(type));
			return wrapper;
		}
		if (token == 0) {
			mSnapshot = new ArrayList<CMNotifyBean>(mLists.get(type));
			mToken = System.nanoTime();
		} else if (token != mToken) {
			return null;
		}
		int size = mSnapshot.size();
		wrapper.token = mToken;
		wrapper.result = new ArrayList<CMNotifyBean>(mSnapshot.subList(Math.min(start, size),
				Math.min(start + count, size)));
		return wrapper;
	}

	public synchronized void setOnNotificationChangeListener(INotificationChangeListener listener) {
		mListener = listener;
	}

	public synchronized void replaceArrestedNotification(CMNotifyBean bean, CMStatusBarNotification notification) {
		for (int type = 0; type < mLists.size(); type++) {
			List<CMNotifyBean> list = mLists.get(type);
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).getKey().equals(bean.getKey())) {
					list.set(i, new CMNotifyBean(notification.get()));
					changed(type, NotificationDataManager.OP_REPLACE);
				}
			}
		}
	}

	public synchronized void unBindNotificationChangeListener() {
		mListener = null;
	}

	public synchronized int getArrestedListSize(int type) {
		return mLists.get(type).size();
	}

	/** Keeps at most count notifications of each type, dropping the oldest. */
	public synchronized void removeModelByPolicyIfNeeded(int count) {
		for (int type = 0; type < mLists.size(); type++) {
			List<CMNotifyBean> list = mLists.get(type);
			if (list.size() > count) {
				list.subList(count, list.size()).clear();
				changed(type, NotificationDataManager.OP_REMOVE);
			}
		}
	}

	/** Asks the listener to reload the list of the type after the action. */
	public synchronized void refreshAllArrestedList(int type, int action) {
		changed(type, action);
	}
}
