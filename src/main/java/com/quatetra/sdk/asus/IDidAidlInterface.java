/*
 * Binder client for a remote device-identifier service. asInterface returns the in-process object
 * when the binder is local and otherwise wraps the binder in a Proxy. Each Proxy call writes the
 * interface descriptor into a pooled Parcel, sends a transaction, then reads an exception header
 * and the result from the reply. Both parcels are recycled in finally. If the binder reports the
 * call as unhandled and Proxy.sDefaultImpl is set, the call goes to that default instead.
 */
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

    /**
     * A null binder gives a null result, so callers must check the return value before using it.
     */
    public static IDidAidlInterface asInterface(IBinder obj) {
      if (obj == null)
        return null; 
      IInterface iInterface = obj.queryLocalInterface("com.asus.msa.SupplementaryDID.IDidAidlInterface");
      if (iInterface != null && iInterface instanceof IDidAidlInterface)
        return (IDidAidlInterface)iInterface; 
      return new Proxy(obj);
    }

    public static class Proxy implements IDidAidlInterface {
      public static IDidAidlInterface sDefaultImpl;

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
          data.writeInterfaceToken("com.asus.msa.SupplementaryDID.IDidAidlInterface");
          // Fall back to the default implementation when the remote call is not handled
          if (!this.mRemote.transact(3, data, reply, 0) && Stub.getDefaultImpl() != null)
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
          data.writeInterfaceToken("com.asus.msa.SupplementaryDID.IDidAidlInterface");
          // Here isSupported uses transaction code 1 and getDeviceId uses 3; these must match the
          // codes the service dispatches on.
          if (!this.mRemote.transact(1, data, reply, 0) && Stub.getDefaultImpl() != null)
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
