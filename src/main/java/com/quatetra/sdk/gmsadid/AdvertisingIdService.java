/*
 * Client-side Binder access to a remote advertising-id service. asInterface wraps an IBinder,
 * returning the in-process object when there is one and a Proxy2 otherwise. Each Proxy2 call
 * writes the interface token and its arguments into a pooled Parcel, runs a synchronous transact,
 * then reads the remote exception slot before the result. If transact returns false and the static
 * sDefaultImpl has been set, the call goes to that instead. Both Parcels are recycled in finally
 * on every path.
 */
package com.quatetra.sdk.gmsadid;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface AdvertisingIdService extends IInterface {

	abstract class Stub extends Binder implements AdvertisingIdService {

		/**
		 * A null binder gives null, so callers must check the result before calling through it.
		 */
		public static AdvertisingIdService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			// Non-null only when the binder lives in this process under the same descriptor, in
			// which case calls skip marshalling entirely.
			IInterface iInterface = obj.queryLocalInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
			if (iInterface != null && (iInterface instanceof AdvertisingIdService)) {
				return (AdvertisingIdService) iInterface;
			}
			return new Stub.Proxy2(obj);
		}

		public static AdvertisingIdService getDefaultImpl() {
			return Stub.Proxy2.sDefaultImpl;
		}

		public static class Proxy2 implements AdvertisingIdService {

			/**
			 * Shared by every proxy and null unless assigned, so the fallback in each call only
			 * applies once something stores an implementation here.
			 */
			public static AdvertisingIdService sDefaultImpl;

			public IBinder mRemote;

			public Proxy2(IBinder iBinder) {
				this.mRemote = iBinder;
			}

			@Override
			public IBinder asBinder() {
				return this.mRemote;
			}

			@Override
			public boolean setLimitTracking(boolean isLimitAdTrackingEnabled) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
					data.writeInt(isLimitAdTrackingEnabled ? 1 : 0);

					// Sent as transaction code 2 with the flag encoded as 1 or 0; a false return
					// from transact means the remote did not handle the code.
					if (!mRemote.transact(2, data, reply, 0) && Stub.getDefaultImpl() != null) {
						return Stub.getDefaultImpl().setLimitTracking(isLimitAdTrackingEnabled);
					}
					// Must come before reading the payload, because the reply starts with the
					// exception header and rethrows anything the remote wrote there.
					reply.readException();
					return reply.readInt() != 0;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public String getAdvertisingId() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
					if (!mRemote.transact(1, data, reply, 0) && Stub.getDefaultImpl() != null) {
						return Stub.getDefaultImpl().getAdvertisingId();
					}
					reply.readException();
					return reply.readString();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
		}
	}

	boolean setLimitTracking(boolean isLimitAdTrackingEnabled) throws RemoteException;

	String getAdvertisingId() throws RemoteException;
}
