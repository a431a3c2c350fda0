/*
 * A listener that is handed over as a binder: Stub registers itself under its descriptor, and
 * asInterface recovers the same object from the binder within the process. Only success and
 * failure are reported.
 */
package com.velretra.tool.interfaces;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Result callback handed to a page as a binder extra (in-process: the binder is the listener).
 */
public interface OnRequestResultListener extends IInterface {
    void onRequestSuccess() throws RemoteException;

    void onRequestFail() throws RemoteException;

    abstract class Stub extends Binder implements OnRequestResultListener {
        public static final String DESCRIPTOR = "com.velretra.tool.interfaces.OnRequestResultListener";

        public Stub() {
            // Registers this object under DESCRIPTOR, which is what queryLocalInterface matches in
            // asInterface.
            attachInterface(this, DESCRIPTOR);
        }

        public static OnRequestResultListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // queryLocalInterface returns the listener only for a binder in this process; for a
            // binder from another process it returns null.
            return (OnRequestResultListener) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
