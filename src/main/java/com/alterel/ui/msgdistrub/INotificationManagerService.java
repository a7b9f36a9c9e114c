/*
 * Declares the calls a client makes on the notification-blocking service: upkeep of the white and
 * black lists, blocking and release, and the arrested lists read page by page under a token. The
 * Stub lets a Binder subclass implement these calls and be recovered later from its IBinder.
 */
package com.alterel.ui.msgdistrub;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.alterel.ui.msgdistrub.entity.CMNotifyBean;

import java.util.List;

/**
 * The calls of NotifyManagerService, written in the shape of an AIDL interface. The service runs
 * in the app's own process, so the binder is always local and calls go straight to the Stub.
 */
public interface INotificationManagerService extends IInterface {
	List<String> getWhiteList() throws RemoteException;

	boolean removeWhiteList(String pkgName) throws RemoteException;

	boolean addWhiteList(String pkgName) throws RemoteException;

	void refreshCloudWhiteList() throws RemoteException;

	List<String> getUserWhiteList() throws RemoteException;

	List<String> getUserBlackList() throws RemoteException;

	void setNotificationDisturbEnable(boolean bEnable) throws RemoteException;

	void releaseNotification(String p) throws RemoteException;

	void blockAllNotifications() throws RemoteException;

	void releaseAllNotifications() throws RemoteException;

	void blockNotification(String p) throws RemoteException;

	void cancelNotification(CMStatusBarNotification cNotification) throws RemoteException;

	void clearAllArrestedNotifications(int type) throws RemoteException;

	void removeArrestedNotification(CMNotifyBean key, int type, boolean isRefresh) throws RemoteException;

	void addArrestedNotification(CMStatusBarNotification notification, int type) throws RemoteException;

	/**
	 * Paged read of one type's arrested list. The token ties later pages to the snapshot that the
	 * first read returned.
	 */
	CMNotifyBeanWrapper getAllArrestedNotifications(int max, int offset, long token, boolean isOldVersion,
			int type) throws RemoteException;

	void setOnNotificationChangeListener(INotificationChangeListener change) throws RemoteException;

	void replaceArrestedNotification(CMNotifyBean bean, CMStatusBarNotification notification)
			throws RemoteException;

	void unBindNotificationChangeListener() throws RemoteException;

	int getArrestedListSize(int type) throws RemoteException;

	void removeModelByPolicyIfNeeded(int count) throws RemoteException;

	void refreshAllArrestedList(int nCount, int posAdjust) throws RemoteException;

	abstract class Stub extends Binder implements INotificationManagerService {
		/**
		 * The key the Stub registers itself under and asInterface looks up. Both must use the same
		 * string, or asInterface finds nothing.
		 */
		private static final String DESCRIPTOR = "com.alterel.ui.msgdistrub.INotificationManagerService";

		public Stub() {
			// Registering here makes queryLocalInterface on this binder, with DESCRIPTOR, return
			// the Stub itself.
			attachInterface(this, DESCRIPTOR);
		}

		/** The local service behind the binder, or null for any other binder. */
		public static INotificationManagerService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			// A binder from another process yields no local interface, and since there is no proxy
			// class the result is then null.
			IInterface local = obj.queryLocalInterface(DESCRIPTOR);
			// The instanceof test also covers a null from queryLocalInterface.
			return local instanceof INotificationManagerService ? (INotificationManagerService) local : null;
		}

		@Override
		public IBinder asBinder() {
			// The Stub is its own binder, so the service can hand it out from onBind directly.
			return this;
		}
	}
}
