/*
 * Binder client for a remote device-id service, exposing a single call that returns a device id
 * string. asInterface picks the in-process object or wraps the binder in a Proxy2. Proxy2 sends
 * transaction code 1 with only the interface token and reads an exception header followed by a
 * string.
 */
package com.quatetra.sdk.samsungid;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface SamsungDeviceIdService extends IInterface {

	abstract class Stub extends Binder implements SamsungDeviceIdService {

		public static SamsungDeviceIdService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iInterface = obj.queryLocalInterface("com.samsung.android.deviceidservice.IDeviceIdService");
			if (iInterface != null && (iInterface instanceof SamsungDeviceIdService)) {
				return (SamsungDeviceIdService) iInterface;
			}
			return new Stub.Proxy2(obj);
		}

		public static SamsungDeviceIdService getDefaultImpl() {
			return Stub.Proxy2.sDefaultImpl;
		}

		public static class Proxy2 implements SamsungDeviceIdService {

			public static SamsungDeviceIdService sDefaultImpl;

			public IBinder mRemote;

			public Proxy2(IBinder iBinder) {
				this.mRemote = iBinder;
			}

			@Override
			public IBinder asBinder() {
				return this.mRemote;
			}

			@Override
			public String getDeviceId() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.samsung.android.deviceidservice.IDeviceIdService");
					// The condition is written the other way round from the sibling proxies but
					// behaves the same: the reply is read unless transact failed and a default
					// implementation is set.
					if (mRemote.transact(1, data, reply, 0) || Stub.getDefaultImpl() == null) {
						reply.readException();
						return reply.readString();
					}
					// Reached only when transact returned false and sDefaultImpl is non-null, so
					// the default implementation answers instead.
					return Stub.getDefaultImpl().getDeviceId();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
		}
	}

	String getDeviceId() throws RemoteException;
}
