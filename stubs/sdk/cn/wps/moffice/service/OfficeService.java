// Stand-in for the WPS Office SDK service interface (AIDL): opens a document in the bound WPS
// service. The proxy sends the call to the service's binder; the WPS app is not installed here, so
// in practice the service never binds.
package cn.wps.moffice.service;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface OfficeService extends IInterface {

    void openDocument(String path, Intent intent) throws RemoteException;

    abstract class Stub extends Binder implements OfficeService {

        static final String DESCRIPTOR = "cn.wps.moffice.service.OfficeService";
        static final int TRANSACTION_openDocument = IBinder.FIRST_CALL_TRANSACTION;

        public static OfficeService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof OfficeService) {
                return (OfficeService) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static final class Proxy implements OfficeService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void openDocument(String path, Intent intent) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(path);
                    if (intent != null) {
                        data.writeInt(1);
                        intent.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    remote.transact(TRANSACTION_openDocument, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String toString() {
                return "OfficeService.Proxy[" + remote + "]";
            }
        }
    }
}
