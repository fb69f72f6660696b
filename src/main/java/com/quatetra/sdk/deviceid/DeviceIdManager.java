/*
 * Defines a Binder interface for asking a remote service for an id by package name, plus the
 * client side needed to call it. asInterface returns the in-process implementation when the binder
 * has one, and otherwise wraps the binder in Proxy2. Proxy2.queryId writes the descriptor token
 * and the package name, sends transaction code 2, then reads an exception marker and one string.
 * The static sDefaultImpl is consulted only when transact reports failure.
 */
package com.quatetra.sdk.deviceid;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface DeviceIdManager extends IInterface {

  /**
   * Queries an id from the remote device id service.
   *
   * @param packageName 查询id包名
   */
  String queryId(String packageName) throws RemoteException;

  /** Local-side IPC implementation stub class. */
  abstract class Stub extends Binder implements DeviceIdManager {

    /**
     * Cast an IBinder object into a com.coolpad.deviceidsupport.IDeviceIdManager interface,
     * generating a proxy if needed.
     */
    public static DeviceIdManager asInterface(IBinder obj) {
      if ((obj == null)) {
        return null;
      }
      IInterface iin = obj.queryLocalInterface("com.coolpad.deviceidsupport.IDeviceIdManager");
      if (((iin != null) && (iin instanceof DeviceIdManager))) {
        return ((DeviceIdManager) iin);
      }
      return new Proxy2(obj);
    }

    public static DeviceIdManager getDefaultImpl() {
      return Proxy2.sDefaultImpl;
    }

    public static class Proxy2 implements DeviceIdManager {
      public static DeviceIdManager sDefaultImpl;

      public IBinder mRemote;

      public Proxy2(IBinder remote) {
        mRemote = remote;
      }

      @Override
      public IBinder asBinder() {
        return mRemote;
      }


      @Override
      public String queryId(String packageName) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        String _result;
        try {
          _data.writeInterfaceToken("com.coolpad.deviceidsupport.IDeviceIdManager");
          _data.writeString(packageName);
          // A false return means the remote did not handle code 2; the call then goes to
          // sDefaultImpl if one is set, and otherwise the reply is read anyway.
          boolean _status = mRemote.transact(2, _data, _reply, 0);
          if ((!_status && (Stub.getDefaultImpl() != null))) {
            return Stub.getDefaultImpl().queryId(packageName);
          }
          _reply.readException();
          _result = _reply.readString();
        } finally {
          // Both parcels go back to the pool even when readException throws.
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
    }
  }
}
