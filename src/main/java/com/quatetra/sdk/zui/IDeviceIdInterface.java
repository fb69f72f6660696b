/*
 * Binder client for a remote device-identifier service. asInterface returns the in-process object
 * when the binder is local and otherwise wraps the binder in a Proxy. Each Proxy call writes the
 * interface descriptor into a pooled Parcel, sends a transaction, then reads an exception header
 * and the result from the reply. Both parcels are recycled in finally. If the binder reports the
 * call as unhandled and Proxy.sDefaultImpl is set, the call goes to that default instead.
 */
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

    /**
     * A null binder gives a null result, so callers must check the return value before using it.
     */
    public static IDeviceIdInterface asInterface(IBinder binder) {
      if (binder == null)
        return null; 
      IInterface iInterface = binder.queryLocalInterface("com.zui.deviceidservice.IDeviceidInterface");
      if (iInterface != null && iInterface instanceof IDeviceIdInterface)
        return (IDeviceIdInterface)iInterface; 
      return new Proxy(binder);
    }

    public static class Proxy implements IDeviceIdInterface {
      public static IDeviceIdInterface sDefaultImpl;

      public IBinder mRemote;

      public Proxy(IBinder remote) {
        this.mRemote = remote;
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
          // The descriptor written first must match the one the service side enforces, or the call
          // is rejected there.
          data.writeInterfaceToken("com.zui.deviceidservice.IDeviceidInterface");
          // Fall back to the default implementation when the remote call is not handled
          if (!this.mRemote.transact(1, data, reply, 0) && Stub.getDefaultImpl() != null)
            return Stub.getDefaultImpl().getDeviceId();
          reply.readException();
          return reply.readString();
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }

      @Override
      public boolean isSupported() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.zui.deviceidservice.IDeviceidInterface");
          // Here getDeviceId uses transaction code 1 and isSupported uses 3, the reverse of the
          // other interface; the codes must match the ones the service dispatches on.
          if (!this.mRemote.transact(3, data, reply, 0) && Stub.getDefaultImpl() != null)
            return Stub.getDefaultImpl().isSupported();
          reply.readException();
          // The boolean travels as an int, and any nonzero value counts as true.
          return reply.readInt() != 0;
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }
    }
  }
}
