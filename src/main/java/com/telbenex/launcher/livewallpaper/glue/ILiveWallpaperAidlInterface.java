/*
 * Carries an apply call across processes. Stub.asInterface returns the local object when the
 * binder lives in this process and otherwise wraps it in a Proxy. The Proxy writes the interface
 * token, the JSON and the callback binder into a Parcel and transacts. The Stub's onTransact
 * checks the token, reads the same two values in the same order and calls apply. The reply carries
 * only an exception or nothing.
 */
package com.telbenex.launcher.livewallpaper.glue;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * What a live-wallpaper plug-in calls on the launcher: apply a wallpaper described by JSON
 * (PACKAGE_NAME, CONFIG_XML_PATH), written out as the AIDL tool would.
 */
public interface ILiveWallpaperAidlInterface extends IInterface {

	void apply(String json, ILiveWallpaperCallback callback) throws RemoteException;

	abstract class Stub extends Binder implements ILiveWallpaperAidlInterface {
		private static final String DESCRIPTOR = "com.telbenex.launcher.livewallpaper.glue.ILiveWallpaperAidlInterface";
		/**
		 * This is the only code. Proxy and onTransact must agree on it and on the order of the
		 * values.
		 */
		static final int TRANSACTION_apply = IBinder.FIRST_CALL_TRANSACTION;

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static ILiveWallpaperAidlInterface asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}
			IInterface local = binder.queryLocalInterface(DESCRIPTOR);
			return local instanceof ILiveWallpaperAidlInterface ? (ILiveWallpaperAidlInterface) local : new Proxy(binder);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			if (code == TRANSACTION_apply) {
				// A parcel whose token differs is rejected with a SecurityException before
				// anything is read.
				data.enforceInterface(DESCRIPTOR);
				// A null binder comes back as a null callback, because asInterface returns null
				// for it.
				apply(data.readString(), ILiveWallpaperCallback.Stub.asInterface(data.readStrongBinder()));
				reply.writeNoException();
				return true;
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements ILiveWallpaperAidlInterface {
			private final IBinder remote;

			Proxy(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public IBinder asBinder() {
				return remote;
			}

			@Override
			public void apply(String json, ILiveWallpaperCallback callback) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(json);
					// A null callback is sent as a null binder rather than failing.
					data.writeStrongBinder(callback == null ? null : callback.asBinder());
					// Flags 0 make a two-way call, so the caller waits until the other side's
					// apply returns.
					remote.transact(TRANSACTION_apply, data, reply, 0);
					reply.readException();
				} finally {
					// The finally block recycles both parcels even when transact or readException
					// throws.
					reply.recycle();
					data.recycle();
				}
			}
		}
	}
}
