package com.telbenex.launcher;

import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;

/** What other screens ask of the launcher: its custom items (such as the Game Center icon). */
public interface ILauncherManager {
	boolean hasCustomItem(String className) throws RemoteException;

	void addCustomItem(String className) throws RemoteException;

	/** The binder of an implementation in this process. */
	abstract class Stub extends Binder implements ILauncherManager {
		public static ILauncherManager fromBinder(IBinder binder) {
			return (ILauncherManager) binder;
		}
	}
}
