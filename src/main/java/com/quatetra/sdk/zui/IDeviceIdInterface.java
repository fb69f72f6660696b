package com.quatetra.sdk.zui;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IDeviceIdInterface extends IInterface {
  String getDeviceId() throws RemoteException;

  boolean isSupported() throws RemoteException;

  public static abstract class Stub extends Binder implements IDeviceIdInterface {
    public static IDeviceIdInterface getDefaultImpl() {
      return Proxy.sDefaultImpl;
    }

    public static IDeviceIdInterface asInterface(IBinder param1IBinder) {
      if (param1IBinder == null)
        return null; 
      // An object living in this process is returned as is; any other binder, including one with a
      // different descriptor, is wrapped in a Proxy that does no type check before calling.
      IInterface iInterface = param1IBinder.queryLocalInterface("com.zui.deviceidservice.IDeviceidInterface");
      if (iInterface != null && iInterface instanceof IDeviceIdInterface)
        return (IDeviceIdInterface)iInterface; 
      return new Proxy(param1IBinder);
    }

    public static class Proxy implements IDeviceIdInterface {
      public static IDeviceIdInterface sDefaultImpl;

      public IBinder mRemote;

      public Proxy(IBinder param2IBinder) {
        this.mRemote = param2IBinder;
      }

      @Override
      public IBinder asBinder() {
        return this.mRemote;
      }

      @Override
      public String getDeviceId() throws RemoteException {
        Parcel parcel2 = Parcel.obtain();
        Parcel parcel1 = Parcel.obtain();
        try {
          // The token must equal the descriptor the service checks. Here code 1 reads the ID and
          // code 3 reads support, which differs from the asus interface.
          parcel2.writeInterfaceToken("com.zui.deviceidservice.IDeviceidInterface");
          // Fall back to the default implementation when the remote call is not handled
          if (!this.mRemote.transact(1, parcel2, parcel1, 0) && Stub.getDefaultImpl() != null)
            return Stub.getDefaultImpl().getDeviceId();
          // This must run before reading the result, so a failure raised by the service is
          // rethrown here.
          parcel1.readException();
          return parcel1.readString();
        } finally {
          // Both parcels are recycled even when transact throws.
          parcel1.recycle();
          parcel2.recycle();
        } 
      }

      @Override
      public boolean isSupported() throws RemoteException {
        Parcel parcel1 = Parcel.obtain();
        Parcel parcel2 = Parcel.obtain();
        try {
          parcel1.writeInterfaceToken("com.zui.deviceidservice.IDeviceidInterface");
          if (!this.mRemote.transact(3, parcel1, parcel2, 0) && Stub.getDefaultImpl() != null)
            return Stub.getDefaultImpl().isSupported();
          parcel2.readException();
          // The boolean travels as an int, and any nonzero value means true.
          return parcel2.readInt() != 0;
        } finally {
          parcel2.recycle();
          parcel1.recycle();
        } 
      }
    }
  }
}
