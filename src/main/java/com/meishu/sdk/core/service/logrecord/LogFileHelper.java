/*
 * Uploads the files in the SDK log directory one at a time and keeps the directory under 50 MB.
 * The uploading flag lets only one logFileUpload call run a pass; calls arriving during a pass
 * only queue their file in waitUploadFiles, which the running pass drains. A pass first trims old
 * files, then queues every file in the directory and sends each, waiting up to 10 seconds for the
 * HTTP callback. A 200 response deletes the file and resets continuousFailCount. Any failure
 * clears the queue, which ends the pass, and bumps the count. The listener is notified after every
 * pass.
 */
package com.meishu.sdk.core.service.logrecord;

import android.text.TextUtils;
import android.util.Log;

import com.meishu.sdk.base.BaseAdSdk;
import com.meishu.sdk.core.bquery.BQUtility;
import com.meishu.sdk.core.loader.AdParallelLoader;
import com.meishu.sdk.core.utils.FileUtil;
import com.meishu.sdk.core.utils.HttpUtil;
import com.meishu.sdk.core.utils.PackConfigUtil;
import com.meishu.sdk.core.utils.RequestUtil;
import com.meishu.sdk.core.utils.SecurityHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

// 日志队列
public class LogFileHelper {
    private static final String TAG = "LogFileHelper";

    /**
     * Shared between the running pass, which removes from the front, and concurrent callers, which
     * append.
     */
    private static final List<File> waitUploadFiles = Collections.synchronizedList(new ArrayList<File>());
    private static final AtomicBoolean uploading = new AtomicBoolean(false);
    private static volatile boolean clearing = false; // 正在清空 避免扎堆调用
    private static UploadListener listener;

    /**
     * Counts uploads that failed in a row; it is reset to 0 by each 200 response.
     */
    private static final AtomicInteger continuousFailCount = new AtomicInteger(0);

    public static void clearOldFile() {
        if (clearing) {
            Log.i(TAG, "clearing return");
            return;
        }

        try {
            clearing = true;
            File rootFile = BQUtility.getLogDir(BaseAdSdk.getContext());
            //日志超出50M时清理超出部分
            long total = 0;
            File[] files = rootFile.listFiles();
            if (files != null) {
                for (File file : files) {
                    total += file.length();
                }
            }
            // 52428800 bytes is 50 × 1024 × 1024. Example: 60 MB in the directory gives size = 10
            // MB, which is handed to cleanCache2 as the amount to remove.
            long size = total - 52428800L;
            if (size > 0) {
                BQUtility.cleanCache2(rootFile, size);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            // Reset in finally so a failure while cleaning does not block later calls.
            clearing = false;
        }

    }

    public static int getContinuousFailCount() {
        return continuousFailCount.get();
    }

    /**
     * Returns false when the directory listing is null or empty, or when reading the directory
     * throws.
     */
    public static boolean hasUnUploadFile() {
        try {
            File rootFile = BQUtility.getLogDir(BaseAdSdk.getContext());
            File[] files = rootFile.listFiles();
            return (files != null && files.length > 0);
        } catch (Exception e) {
            // ignore
        }

        return false;
    }

    public static boolean isUploading() {
        return uploading.get();
    }

    public static void logFileUpload(File sLogFile) {
        //正在上传过程中,此时添加日志到队列之后直接返回
        if (!uploading.compareAndSet(false, true)) {
            try {
                if (null != sLogFile && sLogFile.exists()) {
                    waitUploadFiles.add(sLogFile);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }

        try {
            clearOldFile();
            uploadLogFiles();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The flag is cleared before the listener runs, so a listener that calls logFileUpload
            // starts a new pass.
            uploading.set(false);
            //通知完成
            notifyUploadComplete();
        }
    }

    private static void notifyUploadComplete() {
        try {
            if (listener != null) {
                listener.uploadComplete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds one listener; each call replaces the previous one.
     */
    public static void setListener(UploadListener uploadListener) {
        listener = uploadListener;
    }

    private static void uploadLogFiles() {
        try {
            File logDir = BQUtility.getLogDir(BaseAdSdk.getContext());
            File[] files = logDir.listFiles();
            int length = files != null ? files.length : 0;
            if (length == 0) {
                return;
            }
            waitUploadFiles.addAll(Arrays.asList(files));
            while (!waitUploadFiles.isEmpty()) {
                final File file = waitUploadFiles.remove(0);
                // Each file has its own latch, so a callback that arrives after its wait timed out
                // cannot end the next file's wait.
                final CountDownLatch latch = new CountDownLatch(1);
                String content = FileUtil.readFile(file);
                if (TextUtils.isEmpty(content)) {
                    // Empty files are deleted rather than retried.
                    FileUtil.safeDelete(file);
                    Log.e(TAG, "content is null, delete");
                    continue;
                }
                byte[] contentBytes = SecurityHelper.decode(content);
                if (contentBytes == null || contentBytes.length == 0) {
                    FileUtil.safeDelete(file);
                    Log.e(TAG, "content byte[] is null, delete");
                    continue;
                }
                Map<String, String> map = AdParallelLoader.wrapParams(contentBytes);
                if (map == null || map.isEmpty()) {
                    Log.e(TAG, "map is null, continue");
                    // Files whose params cannot be built are skipped but kept on disk, so a later
                    // pass retries them.
                    continue;
                }
                HttpUtil.doCommonRequest(RequestUtil.getRequestBody(
                        PackConfigUtil.getLogUploadUrl("https://sdk.adlog.example/sdk/log"), map), new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.e(TAG, "upload logFile error");
                        // Clearing the queue ends the while loop once the wait returns; the
                        // remaining files stay on disk for the next pass.
                        waitUploadFiles.clear();
                        continuousFailCount.incrementAndGet();
                        latch.countDown();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        try {
                            if (response != null && response.code() == 200) {
                                try {
                                    // Only a 200 response removes the file; any other status keeps
                                    // it for a later pass.
                                    file.delete();
                                    continuousFailCount.set(0);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                waitUploadFiles.clear();
                                //为了不丢失数据暂时保存，等待下次一起上报
                                continuousFailCount.incrementAndGet();
                                Log.e(TAG, "upload logFile error2");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            latch.countDown();
                            if (response != null) {
                                // The response is closed in finally, on every outcome.
                                response.close();
                            }
                        }
                    }
                });

                try {
                    // If the 10-second wait expires, the loop moves on to the next file without
                    // knowing the result; this file stays on disk unless its callback later
                    // deletes it.
                    latch.await(10, TimeUnit.SECONDS);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public interface UploadListener {
        void uploadComplete();
    }

}
