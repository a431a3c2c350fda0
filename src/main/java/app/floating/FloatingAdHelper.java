/*
 * Wraps an ad controller for the floating UI. init sets privacy info on the ad SDK's GlobalSetting
 * and then initializes AdController. attach creates an AdController for an activity and stores it
 * in the static controller field, which show, resume and destroy all read. Because the field is
 * static, the latest attach replaces the controller for every helper instance. Calling show before
 * any attach reports failure to the listener instead of throwing.
 */
package app.floating;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.qq.e.comm.managers.setting.GlobalSetting;

import java.util.HashMap;
import java.util.Map;

import app.ad.AdController;
import app.ad.AdDestroyable;
import app.ad.AdPresenter;
import app.ad.AdResumable;

/**
 * 悬浮窗广告助手
 * 封装广告加载和显示逻辑
 */
public class FloatingAdHelper {
    
    public static final int CODE_NONE = 0;
    public static final int CODE_ACTIVE = 1;
    
    public static boolean enabled = true;
    /**
     * Null until attach runs. Typed as AdPresenter, which destroy and resume also use as
     * AdDestroyable and AdResumable.
     */
    public static AdPresenter controller;
    
    public FloatingAdHelper(Context context) {
    }
    
    public final AdController createController(Activity activity) {
        return new AdController(activity);
    }
    
    public static void initSdk(Context context, String appId) {
    }
    
    public static void init(Application applicationContext, String appId) {
        // The privacy info is set on GlobalSetting first, so it is already in place when
        // AdController.initialize runs.
        Map<String, Boolean> privacyInfo = new HashMap<>();
        privacyInfo.put("mipaddr", Boolean.FALSE);
        GlobalSetting.setAgreeReadPrivacyInfo(privacyInfo);
        AdController.initialize(applicationContext, appId);
    }
    
    public static void prepareActivity(Activity activity) {
        AdController.prepare(activity);
    }
    
    public static boolean isSupported() {
        return false;
    }
    
    /**
     * Detaches the view only when its parent is a ViewGroup. A null view, or a view with no
     * parent, is ignored.
     */
    public static void removeFromParent(View view) {
        if (view == null) {
            return;
        }
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }
    
    public void destroy() {
        // The static field is copied into a local once, so the null check and the call use the
        // same reference even if attach replaces the field in between.
        AdDestroyable adDestroyable = controller;
        if (adDestroyable != null) {
            adDestroyable.onDestroy();
        }
    }
    
    public void attach(Activity activity) {
        controller = this.createController(activity);
    }
    
    public void show(final Activity activity, final ViewGroup viewGroup, final AdListener adListener) {
        AdPresenter adPresenter = controller;
        if (adPresenter != null) {
            adPresenter.show(activity, viewGroup, adListener);
        } else {
            // With no attached controller, the listener receives CODE_NONE and an empty message
            // instead of never hearing back.
            adListener.onFail(CODE_NONE, "");
        }
    }
    
    public void resume() {
        AdResumable adResumable = controller;
        if (adResumable != null) {
            adResumable.onResume();
        }
    }
}
