package com.velretra.tool.script_record.listener;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Answer to a screen-capture request, handed to OcrActivity and ScreenShotService as a binder
 * (the plain Java form of the AIDL interface, same process).
 */
public interface OnScreenShotPermissionResultListener extends IInterface {
    /**
     * null: capture was refused or cancelled; any other value: capture is allowed.
     */
    void OnReqPermissionResult(String result) throws RemoteException;

    /**
     * The capture's result: JSON of the recognised text boxes, or a pixel colour.
     */
    void onReqResultSuc(String result) throws RemoteException;

    void onReqResultCancel() throws RemoteException;

    abstract class Stub extends Binder implements OnScreenShotPermissionResultListener {
        private static final String DESCRIPTOR = "com.velretra.tool.script_record.listener.OnScreenShotPermissionResultListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static OnScreenShotPermissionResultListener asInterface(IBinder binder) {
            return binder == null ? null : (OnScreenShotPermissionResultListener) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
