/*
 * Lets the user watch rewarded ads to complete a sorted row of task awards, or leave for the VIP
 * page. initView registers the dialog as an AdManager callback and fills the remaining-time text
 * from the current limit info. It then draws one row per task, counting completed ones into
 * finishedCount, and sets the watch button from that count. Each watch tap disables the button,
 * starts a countdown that writes the button text, and loads a reward ad whose reward or cancel
 * callback updates the rows and the button. rewardInfo and finishedCount are the shared state that
 * updateWatchButton reads.
 */
package dialog;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import ad.reward.RewardAdManager;
import app.assist.AdManager;
import app.assist.AnalyticsEvents;
import app.assist.AppConfigManager;
import app.data.AppConfig;
import app.data.TaskAward;
import app.data.VipInfo;

import com.velretra.base.app.BaseApplication;
import com.xbclick.R;

import util.DateFormatter;
import util.ToastHelper;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import base.DialogBase;

/**
 * 观看广告弹窗
 */
public class WatchAdDialog extends DialogBase implements AdManager.AdCallback {
    /**
     * Read once in the constructor; supplies vipPrice, awardTime and timeInterval for the texts
     * and the countdown.
     */
    public AppConfig adConfig;
    public TextView restTimeText, watchButton;
    public LinearLayout taskContainer;
    /**
     * Sorted in place by the constructor, so the caller's list is reordered too; row i in
     * taskContainer shows tasks.get(i).
     */
    public List<TaskAward> tasks;
    public CountDownTimer countDownTimer;
    /**
     * Last non-null limit info from onAdEvent; while it is null, updateWatchButton skips its limit
     * and trial checks.
     */
    public VipInfo rewardInfo;
    /**
     * Counts tasks already completed when the rows were drawn plus each reward since, and also
     * serves as the index of the next row to mark. For example, 1 of 3 done gives 1, so the next
     * reward marks row 1 and the count becomes 2.
     */
    public int finishedCount = 0;

    public WatchAdDialog(@NonNull Context context, List<TaskAward> tasks) {
        super(context);
        cancelable = false;
        this.adConfig = AppConfigManager.getInstance().getAppConfig();
        this.tasks = tasks;
        // Ascending by sort, so a task with sort 1 comes before one with sort 2; row order and
        // finishedCount indexing follow this order.
        Collections.sort(tasks, new Comparator<TaskAward>() {
            @Override
            public int compare(TaskAward o1, TaskAward o2) {
                return o1.sort - o2.sort;
            }
        });
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dlg_watch_ad;
    }

    @Override
    public void dismiss() {
        // Unregisters before dismissing so AdManager stops calling into a closed dialog. The
        // callback is registered in initView. A running countdown stops with the dialog.
        AdManager.getInstance().removeListener(this);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.dismiss();
    }

    @Override
    public void initView(View root) {
        if (getResources().getBoolean(R.bool.watch_ad_use_design_dim)) {
            Window window = getWindow();
            if (window != null) {
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.dimAmount = 0.65f;
                window.setAttributes(lp);
                window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        }
        // Registered here and removed in dismiss; from now on AdManager can call onAdEvent.
        AdManager.getInstance().addListener(this);
        AnalyticsEvents.reportAdWindow("广告弹窗");
        // One listener serves all three clickable views by switching on the view id.
        View.OnClickListener l = v -> {
            int id = v.getId();
            if (id == R.id.dlg_close) {
                onCloseClicked(v);
            } else if (id == R.id.dlg_watch_ad_vip) {
                onVipClicked(v);
            } else if (id == R.id.dlg_watch_ad_watch) {
                onWatchAdClicked(v);
            }
        };
        root.findViewById(R.id.dlg_close).setOnClickListener(l);
        root.findViewById(R.id.dlg_watch_ad_vip).setOnClickListener(l);
        TextView vipNoticeView = root.findViewById(R.id.dlg_watch_ad_vip_notice);
        // vipPrice fills the placeholder of the notice string, which is then parsed as HTML so its
        // markup shows as styling.
        vipNoticeView.setText(Html.fromHtml(BaseApplication.instance.getString(R.string.dlg_watch_ad_vip_notice, adConfig.vipPrice)));
        watchButton = root.findViewById(R.id.dlg_watch_ad_watch);
        taskContainer = root.findViewById(R.id.dlg_watch_ad_task);
        restTimeText = root.findViewById(R.id.dlg_watch_ad_rest);
        watchButton.setOnClickListener(l);
        // Order matters: restTimeText must already be found, rewardInfo set by onAdEvent and
        // finishedCount counted by renderTasks before updateWatchButton reads them.
        onAdEvent(AppConfigManager.getInstance().getFreeAdLimitInfo());
        renderTasks();
        updateWatchButton();
    }

    @Override
    public void onRegistered() {

    }

    @Override
    public void onAdEvent(VipInfo rewardInfo1) {
        // A null update keeps the previous rewardInfo and text unchanged.
        if (rewardInfo1 == null) {
            return;
        }
        this.rewardInfo = rewardInfo1;
        // The limit flag is checked before the trial state, the same order updateWatchButton uses.
        if (AppConfigManager.getInstance().hasAdLimitInfo()) {
            restTimeText.setText("0分钟");
        } else if (rewardInfo.isTrialVip()) {
            restTimeText.setText(R.string.text_today_not_limit_3);
        } else {
            // remainTime is in milliseconds and formatDuration takes seconds. For example, 90000
            // becomes 90.
            restTimeText.setText(DateFormatter.formatDuration(rewardInfo.remainTime / 1000));
        }
    }

    private void onCloseClicked(View sender) {
        AnalyticsEvents.reportAdWindow("关闭");
        AnalyticsEvents.reportAdWindowClose();
        dismiss();
    }

    private void onVipClicked(View sender) {
        AnalyticsEvents.reportAdWindow("VIP购买");
        AnalyticsEvents.reportVipPayClick();
        dismiss();
        AdManager.getInstance().openVipPage(mContext);
    }

    private void onWatchAdClicked(View sender) {
        startWatchAd();
    }

    /**
     * Marks the row at the current count before increasing it, so rewards fill rows left to right
     * after the already-completed ones; past the last row getChildAt returns null and nothing is
     * marked.
     */
    private void onAdRewarded() {
        markTaskDone(finishedCount);
        finishedCount++;
        ToastHelper.getInstance().show(BaseApplication.instance, BaseApplication.instance.getString(R.string.toast_reward, adConfig.awardTime));
        updateWatchButton();
    }

    private void onAdCancelled() {
        updateWatchButton();
    }


    public final void addTaskRow(TaskAward task, int idx) {
        View one = LayoutInflater.from(mContext).inflate(R.layout.layout_task_item, null);
        TextView name = one.findViewById(R.id.layout_task_name);
        ImageView status = one.findViewById(R.id.layout_task_status);
        View line = one.findViewById(R.id.layout_task_line);
        // Row 0 has no connector line before it.
        line.setVisibility(idx == 0 ? View.GONE : View.VISIBLE);
        boolean completed = task.isCompleted();
        line.setSelected(completed);
        status.setSelected(completed);
        name.setSelected(completed);
        name.setText(task.awardName);
        // Row 0 keeps default layout params; each later row gets width 0 with weight 1, so those
        // rows share the container's leftover width equally.
        if (idx == 0) {
            taskContainer.addView(one);
        } else {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            taskContainer.addView(one, lp);
        }
    }

    public final void renderTasks() {
        taskContainer.removeAllViews();
        // Completed tasks add to finishedCount; on the call from initView the field starts at 0.
        for (int i = 0, c = tasks.size(); i < c; i++) {
            TaskAward task = tasks.get(i);
            if (task.isCompleted()) {
                finishedCount++;
            }
            addTaskRow(task, i);
        }
    }

    public final void startCountdown() {
        // timeInterval is in seconds. The 1000L keeps the multiplication in long. A countdown
        // still running is cancelled, so one timer writes the button.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(adConfig.timeInterval * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                long second = millisUntilFinished / 1000;
                // Rounds up to whole seconds: 4500 ms left gives 4 + 1 = 5, and exactly 5000 gives
                // 5 + 0 = 5.
                long add = millisUntilFinished % 1000 > 0 ? 1 : 0;
                watchButton.setText(String.format("%ds后可再次观看", second + add));
            }

            @Override
            public void onFinish() {
                // Restores the button's enabled state and text once the wait ends.
                updateWatchButton();
            }
        };
        countDownTimer.start();
    }

    /**
     * 开始观看广告
     */
    public final void startWatchAd() {
        AnalyticsEvents.reportAdWindow("观看广告");
        AnalyticsEvents.reportAdTaskClick();
        // Stays disabled until the countdown finishes or an ad callback calls updateWatchButton.
        watchButton.setEnabled(false);
        startCountdown();
        // The cast needs the dialog to have been created with an Activity context; onAdRewarded
        // and onAdCancelled are the outcome callbacks.
        AdManager.getInstance().loadAd((Activity) mContext, new RewardAdManager(mContext), false, this::onAdRewarded, this::onAdCancelled);
    }

    public final void markTaskDone(int index) {
        // index is a child position in taskContainer, which matches the task index because
        // renderTasks adds rows in list order.
        View taskRow = taskContainer.getChildAt(index);
        if (taskRow != null) {
            View line = taskRow.findViewById(R.id.layout_task_status);
            View status = taskRow.findViewById(R.id.layout_task_line);
            View r = taskRow.findViewById(R.id.layout_task_name);
            // All three views are selected, the same look addTaskRow gives a completed task.
            line.setSelected(true);
            status.setSelected(true);
            r.setSelected(true);
        }
    }

    public final void updateWatchButton() {
        // The limit and trial states disable the button and return before task counts are checked.
        if (rewardInfo != null) {
            if (AppConfigManager.getInstance().hasAdLimitInfo()) { //已获得了广告限制通知
                watchButton.setEnabled(false);
                watchButton.setText(R.string.text_vip_valid);
                return;
            } else if (rewardInfo.isTrialVip()) {
                watchButton.setEnabled(false);
                watchButton.setText(R.string.text_today_not_limit);
                return;
            }
        }
        int taskSize = tasks.size();
        // With 3 tasks: count 3 disables the button, count 2 shows text_today_not_limit_2, and 0
        // or 1 shows the award text. With no tasks, the last branch applies.
        if (taskSize > 0 && finishedCount >= taskSize) {
            watchButton.setEnabled(false);
            watchButton.setText(R.string.text_today_not_limit);
        } else if (taskSize > 0 && finishedCount == taskSize - 1) {
            watchButton.setEnabled(true);
            watchButton.setText(R.string.text_today_not_limit_2);
        } else {
            watchButton.setEnabled(true);
            watchButton.setText(BaseApplication.instance.getString(R.string.text_watch, adConfig.awardTime));
        }
    }
}
