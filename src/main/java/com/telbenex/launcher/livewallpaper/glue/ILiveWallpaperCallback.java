/*
 * Carries a plug-in's onResult code back across processes with the same Stub and Proxy pairing.
 * Each call sends the interface token and one int, and the receiving Stub checks the token before
 * calling onResult. In-process callers get the object itself from asInterface, so no parcel is
 * built for them.
 */
package com.telbenex.launcher.livewallpaper.glue;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * A plug-in's callback for the result of an apply (0 applied, 1 no path, 2 host too old, 3 theme
 * busy), written out as the AIDL tool would.
 */
public interface ILiveWallpaperCallback extends IInterface {

	void onResult(int result) throws RemoteException;

	abstract class Stub extends Binder implements ILiveWallpaperCallback {
		private static final String DESCRIPTOR = "com.telbenex.launcher.livewallpaper.glue.ILiveWallpaperCallback";
		/**
		 * This is the only code. Proxy and onTransact must agree on it.
		 */
		static final int TRANSACTION_onResult = IBinder.FIRST_CALL_TRANSACTION;

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static ILiveWallpaperCallback asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}
			// The same process gets the local object back, and any other process gets a Proxy.
			IInterface local = binder.queryLocalInterface(DESCRIPTOR);
			return local instanceof ILiveWallpaperCallback ? (ILiveWallpaperCallback) local : new Proxy(binder);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			if (code == TRANSACTION_onResult) {
				// Checks the token before reading, so a parcel meant for another interface is
				// refused.
				data.enforceInterface(DESCRIPTOR);
				onResult(data.readInt());
				reply.writeNoException();
				return true;
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements ILiveWallpaperCallback {
			private final IBinder remote;

			Proxy(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public IBinder asBinder() {
				return remote;
			}

			@Override
			public void onResult(int result) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(result);
					// The call is two-way, so the sender blocks until onResult has run on the
					// other side.
					remote.transact(TRANSACTION_onResult, data, reply, 0);
					reply.readException();
				} finally {
					// The finally block recycles both parcels even when the call throws.
					reply.recycle();
					data.recycle();
				}
			}
		}
	}
}
