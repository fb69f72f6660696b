package com.quatetra.sdk.gmsadid;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface AdvertisingIdService extends IInterface {

	abstract class Stub extends Binder implements AdvertisingIdService {

		public static AdvertisingIdService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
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
				Parcel parcel = Parcel.obtain();
				Parcel parcel2 = Parcel.obtain();
				try {
					parcel.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
					parcel.writeInt(isLimitAdTrackingEnabled ? 1 : 0);

					if (!mRemote.transact(2, parcel, parcel2, 0) && Stub.getDefaultImpl() != null) {
						return Stub.getDefaultImpl().setLimitTracking(isLimitAdTrackingEnabled);
					}
					parcel2.readException();
					return parcel2.readInt() != 0;
				} finally {
					parcel2.recycle();
					parcel.recycle();
				}
			}

			@Override
			public String getAdvertisingId() throws RemoteException {
				Parcel parcel = Parcel.obtain();
				Parcel parcel2 = Parcel.obtain();
				try {
					parcel.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
					if (!mRemote.transact(1, parcel, parcel2, 0) && Stub.getDefaultImpl() != null) {
						return Stub.getDefaultImpl().getAdvertisingId();
					}
					parcel2.readException();
					return parcel2.readString();
				} finally {
					parcel2.recycle();
					parcel.recycle();
				}
			}
		}
	}

	boolean setLimitTracking(boolean isLimitAdTrackingEnabled) throws RemoteException;

	String getAdvertisingId() throws RemoteException;
}
