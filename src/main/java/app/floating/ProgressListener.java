package app.floating;

/**
 * 进度监听器
 * 用于监听执行进度的变化
 */
public interface ProgressListener {
    /**
     * 开始执行
     *
     * @param totalCount 总执行次数
     */
    void onStart(int totalCount);

    /**
     * 执行进度更新
     *
     * @param currentCount 当前执行次数
     * @param totalCount   总执行次数
     * @param elapsedTime  已执行时间
     */
    void onProgress(int currentCount, int totalCount, String elapsedTime);

    /**
     * 执行成功
     *
     * @param totalCount 总执行次数
     */
    void onSuccess(int totalCount);

    /**
     * 执行停止
     *
     * @param currentCount 停止时已执行次数
     */
    void onStop(int currentCount);
}
