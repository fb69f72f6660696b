/*
 * Declares a Binder interface that asks a remote service for an open id given a package name, a
 * signature and an option string, with a client proxy for cross-process calls. asInterface prefers
 * an in-process implementation found through queryLocalInterface and otherwise wraps the binder in
 * Proxy2. Proxy2.queryOpenId writes the interface token and the three strings, sends transaction
 * code 1, then reads the exception marker and a single string result.
 */
package com.quatetra.sdk.openid;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IOpenId extends IInterface {

  /**
   * Queries an open id from the remote service.
   *
   * @param packageName 查询id包名
   * @param optInfo     操作id参数
   */
  String queryOpenId(String packageName, String signature, String optInfo) throws RemoteException;

  /**
   * Local-side IPC implementation stub class.
   */
  abstract class Stub extends Binder implements IOpenId {

    /**
     * Cast an IBinder object into an com.heytap.openid.IOpenID interface, generating a proxy if
     * needed.
     */
    public static IOpenId asInterface(IBinder obj) {
      if ((obj == null)) {
        return null;
      }
      IInterface iin = obj.queryLocalInterface("com.heytap.openid.IOpenID");
      if (((iin != null) && (iin instanceof IOpenId))) {
        return ((IOpenId) iin);
      }
      return new Proxy2(obj);
    }

    public static IOpenId getDefaultImpl() {
      return IOpenId.Stub.Proxy2.sDefaultImpl;
    }

    public static class Proxy2 implements IOpenId {

      public static IOpenId sDefaultImpl;

      public IBinder mRemote;

      public Proxy2(IBinder remote) {
        mRemote = remote;
      }

      @Override
      public IBinder asBinder() {
        return mRemote;
      }

      @Override
      public String queryOpenId(String packageName, String signature, String optInfo) throws RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        String _result;
        try {
          _data.writeInterfaceToken("com.heytap.openid.IOpenID");
          // All three arguments are strings, so this write order is the only thing that tells them
          // apart and must match the order the service reads them.
          _data.writeString(packageName);
          _data.writeString(signature);
          _data.writeString(optInfo);
          boolean _status = mRemote.transact(1, _data, _reply, 0);
          // Falls back to sDefaultImpl only when transact returns false and a default has been
          // set.
          if (!_status && (IOpenId.Stub.getDefaultImpl() != null)) {
            return IOpenId.Stub.getDefaultImpl().queryOpenId(packageName, signature, optInfo);
          }
          _reply.readException();
          _result = _reply.readString();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
    }

  }
}
