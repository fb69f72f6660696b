package com.quatetra.sdk.asus;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IDidAidlInterface extends IInterface {
  String getDeviceId() throws RemoteException;

  boolean isSupported() throws RemoteException;

  public static abstract class Stub extends Binder implements IDidAidlInterface {
    public static IDidAidlInterface getDefaultImpl() {
      return Proxy.sDefaultImpl;
    }

    public static IDidAidlInterface asInterface(IBinder param1IBinder) {
      if (param1IBinder == null)
        return null; 
      // This uses the same lookup as the zui interface. The descriptor string must match the one
      // the service registers, or every call goes through Proxy.
      IInterface iInterface = param1IBinder.queryLocalInterface("com.asus.msa.SupplementaryDID.IDidAidlInterface");
      if (iInterface != null && iInterface instanceof IDidAidlInterface)
        return (IDidAidlInterface)iInterface; 
      return new Proxy(param1IBinder);
    }

    public static class Proxy implements IDidAidlInterface {
      public static IDidAidlInterface sDefaultImpl;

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
          // The codes are swapped against the zui interface: here 3 reads the ID and 1 reads
          // support. Changing them calls the wrong remote method.
          parcel2.writeInterfaceToken("com.asus.msa.SupplementaryDID.IDidAidlInterface");
          // Fall back to the default implementation when the remote call is not handled
          if (!this.mRemote.transact(3, parcel2, parcel1, 0) && Stub.getDefaultImpl() != null)
            return Stub.getDefaultImpl().getDeviceId();
          // This reads the exception header first. It rethrows a service-side failure before
          // readString.
          parcel1.readException();
          return parcel1.readString();
        } finally {
          parcel1.recycle();
          parcel2.recycle();
        } 
      }

      @Override
      public boolean isSupported() throws RemoteException {
        Parcel parcel1 = Parcel.obtain();
        Parcel parcel2 = Parcel.obtain();
        try {
          parcel1.writeInterfaceToken("com.asus.msa.SupplementaryDID.IDidAidlInterface");
          if (!this.mRemote.transact(1, parcel1, parcel2, 0) && Stub.getDefaultImpl() != null)
            return Stub.getDefaultImpl().isSupported();
          parcel2.readException();
          // A nonzero int decodes as true.
          return parcel2.readInt() != 0;
        } finally {
          parcel2.recycle();
          parcel1.recycle();
        } 
      }
    }
  }
}
