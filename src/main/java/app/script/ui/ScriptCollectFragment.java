/*
 * A presenter that takes a cloud script from the "data" argument, stores it in the cache and
 * reports the outcome to the caller through a listener rebuilt from a binder, then closes the
 * page. parseArguments must run first so that script and resultListener are set. The success path
 * saves, signals success and exits. The failure path only signals and exits.
 */
package app.script.ui;

import android.os.Bundle;
import android.os.IBinder;

import com.velretra.tool.interfaces.OnRequestResultListener;

import base.BasePresenter;
import app.data.CloudScript;
import app.nav.IntentUtils;
import app.ui.contract.FragmentHost;

import store.CacheHelper;
import app.assist.ScriptListNotifier;

/**
 * 脚本缓存处理页面。
 * <p>该页面通过 "data" 参数接收云端脚本实体，并在完成后通过
 * {@link OnRequestResultListener} 将结果回调给发起方。</p>
 */
public class ScriptCollectFragment extends BasePresenter<FragmentHost> {

    /** 用于回传操作结果的回调。 */
    public OnRequestResultListener resultListener;

    /** 当前需要处理的脚本对象。 */
    public CloudScript script;

    /** 保存或移除缓存后，通过通知器同步更新列表。 */
    public static void saveScript(CloudScript script) {
        CacheHelper.save(script);
        ScriptListNotifier.getInstance().notifyChanged(script);
    }

    /** 移除旧脚本的缓存后，按成功流程保存当前脚本。 */
    public void replaceScript(CloudScript old) {
        if (old != null) {
            CacheHelper.remove(old.id);
        }
        // A null old script just skips the removal; either way the current script is saved,
        // success is reported and the page exits.
        onRequestSucceeded();
    }

    @Override
    public void parseArguments(Bundle args) {
        super.parseArguments(args);
        IBinder binder = IntentUtils.getBinder(args);
        // Without a binder the listener stays null; the later callback calls sit in try blocks
        // catching Exception, so exitPage still runs.
        if (binder != null) {
            resultListener = OnRequestResultListener.Stub.asInterface(binder);
        }

        script = (CloudScript) args.getSerializable("data");
    }

    @Override
    public void initData() {
        super.initData();
    }

    /** 保存脚本并把成功结果回传给发起方。 */
    public void onRequestSucceeded() {
        saveScript(script);
        try {
            // Any exception from the remote call is caught, so the page always reaches exitPage
            // below.
            resultListener.onRequestSuccess();
        } catch (Exception e) {
        }

        exitPage();
    }

    /** 通用的失败回调。 */
    public void onRequestFailed() {
        try {
            resultListener.onRequestFail();
        } catch (Exception e) {
        }

        exitPage();
    }
}
