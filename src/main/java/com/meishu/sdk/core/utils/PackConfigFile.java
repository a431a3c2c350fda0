/*
 * Holds one PackageBean in memory and keeps it mirrored to a JSON file in the app's files
 * directory. The singleton is built lazily with double-checked locking, and its constructor loads
 * the bean and records start and end times that getT4 and getT5 return. When the file is empty,
 * loading falls back to a SharedPreferences entry under PACKAGEKEY. Reads and writes of the file
 * are serialised on lockFile, while packageBean is volatile so readers see the latest assignment
 * without locking.
 */
package com.meishu.sdk.core.utils;

import android.text.TextUtils;

import com.meishu.sdk.base.BaseAdSdk;

import java.io.File;

public class PackConfigFile {
    private static final String TAG = "PackConfigFile";
    public static final String PACKAGEKEY = "packageKey";

    /**
     * volatile makes double-checked locking in getInstance publish a fully constructed instance.
     */
    private static volatile PackConfigFile instance;

    private final Object lockFile = new Object();
    private volatile PackageBean packageBean;

    private File file;

    /**
     * Static, so they are written only by the one constructor run and stay 0 if
     * BaseAdSdk.getContext fails before the first assignment.
     */
    private static long loadStartMillis = 0;
    private static long loadEndMillis = 0;

    private PackConfigFile() {
        try {
            loadStartMillis = System.currentTimeMillis();
            file = new File(BaseAdSdk.getContext().getFilesDir(), "file_cg_preferences.json");
            loadFromFile();

            loadEndMillis = System.currentTimeMillis();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static PackConfigFile getInstance() {
        if (instance == null) {
            synchronized (PackConfigFile.class) {
                if (instance == null) {
                    instance = new PackConfigFile();
                }
            }
        }

        return instance;
    }

    public static long getT4(){
        return loadStartMillis;
    }

    public static long getT5(){
        return loadEndMillis;
    }

    /**
     * On any failure, such as a missing file, empty content or bad JSON, packageBean stays null
     * and the exception is only printed.
     */
    private void loadFromFile() {
        try {
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            synchronized (this.lockFile) {
                String fileStr = FileUtil.readFile(file);

                //如果为空，则尝试从sp文件里取出
                if(TextUtils.isEmpty(fileStr)){
                    fileStr = BaseAdSdk.getSharedPreferences().getString(PACKAGEKEY, "");
                }

                if (TextUtils.isEmpty(fileStr)) {
                    return;
                }

                this.packageBean = GsonUtils.gson.fromJson(
                        fileStr,
                        PackageBean.class
                );
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * A null or empty string writes an empty file, and the next load then falls back to
     * SharedPreferences.
     */
    private void saveConfig(String configStr) {
        try {
            synchronized (lockFile) {
                FileUtil.saveFile(file, TextUtils.isEmpty(configStr) ? "" : configStr);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public PackageBean getPackageBean() {
        return packageBean;
    }

    public void updateConfig(PackageBean packageBean){
        try {
            // Memory is updated before serialising, so a write failure leaves the new bean in use
            // but not persisted.
            this.packageBean = packageBean;
            String configStr = null;
            if(packageBean != null){
                configStr = GsonUtils.gson.toJson(packageBean);
            }

            saveConfig(configStr);
        } catch (Throwable e){
            e.printStackTrace();
        }
    }

    /**
     * If the JSON fails to parse, the assignment never happens and saving is skipped, so the
     * previous bean is kept and returned.
     */
    public PackageBean updateConfig(String configStr) {
        try {
            if (TextUtils.isEmpty(configStr)) {
                this.packageBean = null;
            } else {
                this.packageBean = GsonUtils.gson.fromJson(
                        configStr,
                        PackageBean.class
                );
            }

            saveConfig(configStr);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return packageBean;
    }
}
