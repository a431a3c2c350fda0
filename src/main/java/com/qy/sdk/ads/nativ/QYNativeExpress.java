/*
 * Wraps a NativeExpressAd: the setters, the loading methods and destroy forward to it when it
 * exists. As its listener, this class turns loaded items into NativeExpressAdDataWrapper objects
 * and errors into NativeExpressError before passing them to the caller's
 * QYNativeExpressLoadListener.
 */
package com.qy.sdk.ads.nativ;

import android.app.Activity;

import com.qy.sdk.core.model.AdError;
import com.qy.sdk.impl.error.NativeExpressError;
import com.qy.sdk.impl.express.NativeExpressAd;
import com.qy.sdk.impl.express.NativeExpressAdData;
import com.qy.sdk.impl.express.NativeExpressAdDataWrapper;

import java.util.ArrayList;
import java.util.List;

public class QYNativeExpress implements NativeExpressAd.NativeExpressAdListener {
    public Activity mContext;
    public NativeExpressAd mNativeExpress;
    public QYNativeExpressLoadListener mListener;

    /**
     * A null activity returns early, leaving all fields null, so every later call does nothing
     * because each one checks mNativeExpress.
     */
    public QYNativeExpress(Activity activity, String posId, QYNativeExpressLoadListener listener) {
        if (activity == null) {
            return;
        }
        mContext = activity;
        mListener = listener;
        mNativeExpress = new NativeExpressAd(activity, posId, this);
    }

    public void setDownloadConfirmStatus(int downloadConfirmStatus) {
        if (mNativeExpress != null) {
            mNativeExpress.setDownloadConfirmStatus(downloadConfirmStatus);
        }
    }

    public void setVideoPlayStatus(int videoPlayStatus) {
        if (mNativeExpress != null) {
            mNativeExpress.setVideoPlayStatus(videoPlayStatus);
        }
    }

    public void setBidFloor(int bidFloor) {
        if (mNativeExpress != null) {
            mNativeExpress.setBidFloor(bidFloor);
        }
    }

    public void setExpressViewSize(int width, int height) {
        if (mNativeExpress != null) {
            mNativeExpress.setExpressViewSize(width, height);
        }
    }

    /**
     * Requests a single ad.
     */
    public void loadExpressAD() {
        loadExpressAD(1);
    }

    public void loadExpressAD(int count) {
        if (mNativeExpress != null) {
            mNativeExpress.loadAd(count);
        }
    }

    public void destroy() {
        if (mNativeExpress != null) {
            mNativeExpress.destroy();
        }
    }

    @Override
    public void onLoaded(List<NativeExpressAdData> data) {
        List<QYNativeExpressData> dataList = new ArrayList<>();
        for (NativeExpressAdData adData : data) {
            dataList.add(new NativeExpressAdDataWrapper(adData));
        }
        if (mListener != null) {
            mListener.onADLoaded(dataList);
        }
    }

    @Override
    public void onFailed(AdError error) {
        // The raw AdError is wrapped in a NativeExpressError before it reaches the listener;
        // without a listener the error is dropped.
        if (mListener != null) {
            mListener.onFailed(new NativeExpressError(error));
        }
    }
}
