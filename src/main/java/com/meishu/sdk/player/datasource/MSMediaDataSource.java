/*
 * Adapts Android's MediaDataSource to a FileMediaDataSource: close, getSize, readAt and
 * setFileMaxSize each forward unchanged to the single instance built in the constructor.
 */
package com.meishu.sdk.player.datasource;

import android.media.MediaDataSource;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.meishu.sdk.cache.media.datasouce.FileMediaDataSource;
import com.meishu.sdk.cache.media.datasouce.ISetFileMaxSize;
import com.meishu.sdk.cache.media.datasouce.OnBufferingUpdateListener;

import java.io.IOException;

/**
 * MediaDataSource backed by a FileMediaDataSource that caches the given url.
 */
@RequiresApi(api = Build.VERSION_CODES.M)
public class MSMediaDataSource extends MediaDataSource implements ISetFileMaxSize {
    /**
     * Created once per instance and used by every overridden method, so the wrapper holds no state
     * of its own.
     */
    private final FileMediaDataSource fileMediaDataSource;

    /**
     * Passes a null listener, so no buffering callbacks are reported.
     */
    public MSMediaDataSource(@NonNull String url) {
        this(url, null);
    }


    public MSMediaDataSource(@NonNull String url, @Nullable OnBufferingUpdateListener listener) {
        fileMediaDataSource = new FileMediaDataSource(url, listener);
    }

    @Override
    public void close() throws IOException {
        fileMediaDataSource.close();
    }

    @Override
    public long getSize() throws IOException {
        return fileMediaDataSource.getSize();
    }

    /**
     * Returns whatever the delegate returns, so the delegate must follow the MediaDataSource
     * contract of a byte count, or -1 at end of stream.
     */
    @Override
    public int readAt(long position, byte[] buffer, int offset, int size) throws IOException {
        return fileMediaDataSource.readAt(position, buffer, offset, size);
    }

    @Override
    public void setFileMaxSize(long size) {
        fileMediaDataSource.setFileMaxSize(size);
    }

}
