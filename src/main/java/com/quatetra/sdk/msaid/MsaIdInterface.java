/*
 * Binder client for a remote service that reports whether it is supported and returns an OAID
 * string. It follows the same proxy pattern: a local object if queryLocalInterface finds one,
 * otherwise a Proxy2 that marshals each call. The fallback to the shared sDefaultImpl applies only
 * when transact returns false.
 */
package com.quatetra.sdk.msaid;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface MsaIdInterface extends IInterface {

	abstract class Stub extends Binder implements MsaIdInterface {

		public static MsaIdInterface asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			// The descriptor here must match the one written by writeInterfaceToken below, or the
			// remote rejects the call.
			IInterface iInterface = obj.queryLocalInterface("com.bun.lib.MsaIdInterface");
			if (iInterface != null && (iInterface instanceof MsaIdInterface)) {
				return (MsaIdInterface) iInterface;
			}
			return new Stub.Proxy2(obj);
		}

		public static MsaIdInterface getDefaultImpl() {
			return Stub.Proxy2.sDefaultImpl;
		}

		public static class Proxy2 implements MsaIdInterface {

			public static MsaIdInterface sDefaultImpl;

			public IBinder mRemote;

			public Proxy2(IBinder iBinder) {
				this.mRemote = iBinder;
			}

			@Override
			public IBinder asBinder() {
				return this.mRemote;
			}

			@Override
			public boolean isSupported() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.bun.lib.MsaIdInterface");
					// Uses transaction code 1; only the interface token is sent, with no
					// arguments.
					if (!mRemote.transact(1, data, reply, 0) && Stub.getDefaultImpl() != null) {
						return Stub.getDefaultImpl().isSupported();
					}
					reply.readException();
					// Any non-zero int counts as supported.
					return reply.readInt() != 0;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public String getOaid() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.bun.lib.MsaIdInterface");
					// Uses transaction code 3, so the remote's numbering is not contiguous with
					// isSupported.
					if (!mRemote.transact(3, data, reply, 0) && Stub.getDefaultImpl() != null) {
						return Stub.getDefaultImpl().getOaid();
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

	boolean isSupported() throws RemoteException;

	String getOaid() throws RemoteException;
}
