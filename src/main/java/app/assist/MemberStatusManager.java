/*
 * Keeps one process-wide flag for whether the user counts as a member, refreshes it from the
 * server and tells registered MemberStatusListener instances when it flips. start seeds
 * memberState from AppConfigManager.hasAdLimitInfo and registers with AutoClicker; its
 * onStateChanged and onRefresh callbacks both lead into refreshMemberStatus. Each refresh takes a
 * new sequence number, and its response is applied only if no later refresh has started. Applying
 * a response saves the user info, passes the VIP info to AdManager, sets the lifetime-VIP flag on
 * the application and notifies listeners when the flag changed.
 */
package app.assist;

import com.velretra.base.app.BaseApplication;

import request.MemberStatusRequest;

import app.net.RequestCallback;

import util.ListenerManager;
import util.ListenerNotifier;

import response.ApiResponse;

import clicker.AutoClicker;

import app.data.VipInfo;

/**
 * @description 负责会员状态拉取，并在会员状态变化时通知订阅者
 *              <p>
 *              使用说明：调用 {@link #start()} 启动监听；
 *              在需要主动刷新会员状态时调用 {@link #refreshMemberStatus()} 触发会员状态拉取。
 */
public class MemberStatusManager extends ListenerManager<MemberStatusManager.MemberStatusListener>
        implements AutoClicker.MenuDialog {

    private static volatile MemberStatusManager INSTANCE;

    // 保持最后一次会员状态，避免重复通知
    private boolean memberState;

    // 标记当前监听是否已经启动
    private boolean started;

    // 记录最新请求序列号，保证只处理最新一次请求的返回
    private int requestSeq;

    /**
     * Double-checked lazy creation. The volatile field makes the fully built instance visible to
     * other threads.
     */
    public static MemberStatusManager getInstance() {
        if (INSTANCE == null) {
            synchronized (MemberStatusManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new MemberStatusManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 启动监听逻辑，确保只执行一次并自动加载缓存中的会员状态。
     */
    public synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        // 初始化时同步一次缓存会员状态
        memberState = AppConfigManager.getInstance().hasAdLimitInfo();
        // Registers this instance with AutoClicker as a MenuDialog; the started flag keeps it from
        // being registered twice.
        AutoClicker.getInstance().register(this);
    }

    /**
     * 判断请求结果是否为最新一次请求，过滤过期回调
     */
    private synchronized boolean isCurrentRequest(int requestId) {
        return requestId == requestSeq;
    }

    /**
     * 在会员状态变化时回调所有订阅者
     */
    private void notifyMemberChanged(boolean isMember) {
        ListenerNotifier.dispatch(listeners, new ListenerNotifier<MemberStatusListener>() {
            @Override
            public void accept(MemberStatusListener listener) {
                listener.onMemberChanged(isMember);
            }
        });
    }

    /**
     * 拉取会员状态并在会员信息变化时通知订阅者。
     */
    public void refreshMemberStatus() {
        // A refresh before start starts the manager itself, so memberState is seeded from the
        // cache before the first comparison.
        if (!started) {
            start();
        }
        final int requestId;
        synchronized (MemberStatusManager.this) {
            // For example, two refreshes in a row take ids 1 and 2. If the first response arrives
            // after the second request was sent, isCurrentRequest(1) is false and that response is
            // dropped.
            requestId = ++requestSeq;
        }
        final MemberStatusRequest request = new MemberStatusRequest();
        request.setCallback(new RequestCallback<String>() {
            @Override
            public void onSuccess(ApiResponse<String> response) {
                super.onSuccess(response);
                if (!isCurrentRequest(requestId)) {
                    return;
                }
                AppConfigManager.getInstance().saveUserInfo(response.data);
                VipInfo currentVipInfo = AppConfigManager.getInstance().getFreeAdLimitInfo();
                // Membership is read back from the saved config rather than from response.data, so
                // the same hasAdLimitInfo check used in start and onStateChanged decides it.
                boolean isMember = AppConfigManager.getInstance().hasAdLimitInfo();
                
                AdManager.getInstance().notifyAdEvent(currentVipInfo);
                // The lifetime flag is true only when the user is a member and a non-null VipInfo
                // reports isLifetimeVip; otherwise it is set to false.
                BaseApplication.instance.setLifetimeVip(isMember && currentVipInfo != null && currentVipInfo.isLifetimeVip());
                if (memberState != isMember) {
                    memberState = isMember;
                    notifyMemberChanged(isMember);
                }
            }

        });
        request.execute();
    }

    @Override
    public void onStateChanged() {
        // 先同步缓存中的会员状态，变化时通知订阅者，再重新拉取
        boolean isMember = AppConfigManager.getInstance().hasAdLimitInfo();
        if (memberState != isMember) {
            memberState = isMember;
            notifyMemberChanged(isMember);
        }
        // The server fetch runs even when the cached state did not change, so every state change
        // also triggers a new request.
        refreshMemberStatus();
    }

    @Override
    public void onRefresh() {
        refreshMemberStatus();
    }

    /**
     * 会员状态变化订阅接口
     */
    public interface MemberStatusListener {
        void onMemberChanged(boolean isMember);
    }
}
