/*
 * Serves the INotificationManagerService binder interface by handing each call to one of three
 * places. Whitelist and blacklist calls go to a NotifyPolicyHelper. Arrested-notification list
 * calls go to a NotifyBlockHelper. Live blocking, releasing and cancelling go to whichever
 * NotifyAgent the NotifyController singleton holds at call time. The agent calls do nothing while
 * the controller has no agent, except the block-all flag, which is stored on the controller either
 * way. Both helpers are created with each instance of this stub.
 */
package com.alterel.ui.msgdistrub;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.service.notification.StatusBarNotification;

import com.alterel.service.as.NCListenerService;
import com.alterel.ui.msgdistrub.entity.CMNotifyBean;
import com.alterel.ui.msgdistrub.util.NotifyBlockHelper;
import com.alterel.ui.msgdistrub.util.NotifyPolicyHelper;
import com.notify.core.NotifyAgent;
import com.notify.core.NotifyController;

import java.util.List;

@SuppressLint("NewApi")
public class NotifiManagerServiceImpl extends INotificationManagerService.Stub {
	private NCListenerService mListenerService;
	private NotifyBlockHelper mBlockHelper = new NotifyBlockHelper();
	private NotifyPolicyHelper mPolicyHelper = new NotifyPolicyHelper();

	@Override
	public List<String> getWhiteList() {
		return mPolicyHelper.getWhiteList();
	}

	@Override
	public boolean removeWhiteList(final String pkgName) {
		mPolicyHelper.addToBlackList(pkgName);
		return false;
	}

	@Override
	public boolean addWhiteList(final String pkgName) {
		mPolicyHelper.addToWhiteList(1, pkgName);
		return false;
	}

	@Override
	public void refreshCloudWhiteList() {
		mPolicyHelper.refreshCloudList();
	}

	@Override
	public List<String> getUserWhiteList() {
		return mPolicyHelper.getUserWhiteList();
	}

	@Override
	public List<String> getUserBlackList() {
		return mPolicyHelper.getUserBlackList();
	}

	/**
	 * true maps to blockAllNotifications and false to releaseAllNotifications.
	 * NotificationDataManager calls this with true each time its service connection is
	 * established.
	 */
	@Override
	public void setNotificationDisturbEnable(boolean bEnable) {
		if (bEnable) {
			blockAllNotifications();
		} else {
			releaseAllNotifications();
		}

	}

	/**
	 * Releases the single entry p through the current agent; without an agent the call is dropped
	 * and nothing is remembered for later.
	 */
	@Override
	public void releaseNotification(String p) {
		NotifyAgent agent = NotifyController.getInstance().getAgent();
		if (agent != null) {
			agent.release(p);
		}

	}

	@Override
	public void blockAllNotifications() {
		// Without an agent, the listener's next agent starts blocking all.
		NotifyController.getInstance().setBlockAll(true);
		NotifyAgent agent = NotifyController.getInstance().getAgent();
		if (agent != null) {
			agent.blockAll();
		}

	}

	@Override
	public void releaseAllNotifications() {
		// Mirrors blockAllNotifications: the controller flag is cleared first, so it no longer
		// says block-all even when no agent exists yet.
		NotifyController.getInstance().setBlockAll(false);
		NotifyAgent agent = NotifyController.getInstance().getAgent();
		if (agent != null) {
			agent.releaseAll();
		}

	}

	@Override
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	public void blockNotification(String p) {
		NotifyAgent agent = NotifyController.getInstance().getAgent();
		if (agent != null) {
			agent.block(p);
		}

	}

	@Override
	public void cancelNotification(CMStatusBarNotification cNotification) {
		// Needs a non-null wrapper holding a non-null StatusBarNotification and a current agent;
		// any missing piece ends the call silently.
		if (cNotification == null) {
			return;
		}
		StatusBarNotification notification = cNotification.get();
		if (cNotification.get() == null) {
			return;
		}

		NotifyAgent agent = NotifyController.getInstance().getAgent();
		if (agent == null) {
			return;
		}
		// API 19 cancels by package, tag and id. API 21 and later cancel by the notification key.
		// On any other level, including 20, nothing is cancelled.
		if (Build.VERSION.SDK_INT == 19) {
			agent.cancel(notification.getPackageName(), notification.getTag(),
					notification.getId());
		} else if (Build.VERSION.SDK_INT >= 21) {
			agent.cancelByKey(notification.getKey());

		}

	}

	@Override
	public void clearAllArrestedNotifications(int type) {
		mBlockHelper.clearAllArrestedNotifications(type);

	}

	@Override
	public void removeArrestedNotification(CMNotifyBean key, int type,
			boolean isRefresh) {
		mBlockHelper.removeArrestedNotification(key, type, isRefresh);

	}

	@Override
	public void addArrestedNotification(CMStatusBarNotification notification,
			int type) {
		mBlockHelper.addArrestedNotification(notification, type);
	}

	/**
	 * All five arguments are forwarded unchanged. NotificationDataManager's paging loop sends the
	 * token from the first returned wrapper back on later calls.
	 */
	@Override
	public CMNotifyBeanWrapper getAllArrestedNotifications(int max, int offset,
			long token, boolean isOldVersion, int type) {
		return mBlockHelper.getAllArrestedNotifications(max, offset, token,
				isOldVersion, type);
	}

	@Override
	public void setOnNotificationChangeListener(
			INotificationChangeListener change) {
		mBlockHelper.setOnNotificationChangeListener(change);
	}

	@Override
	public void replaceArrestedNotification(CMNotifyBean bean,
			CMStatusBarNotification notification) {
		mBlockHelper.replaceArrestedNotification(bean, notification);

	}

	@Override
	public void unBindNotificationChangeListener() {
		mBlockHelper.unBindNotificationChangeListener();
	}

	@Override
	public int getArrestedListSize(int type) {
		return mBlockHelper.getArrestedListSize(type);
	}

	/**
	 * NotificationDataManager passes 100 as count.
	 */
	@Override
	public void removeModelByPolicyIfNeeded(int count) {
		mBlockHelper.removeModelByPolicyIfNeeded(count);

	}

	@Override
	public void refreshAllArrestedList(int nCount, int posAdjust) {
		mBlockHelper.refreshAllArrestedList(nCount, posAdjust);

	}

}
