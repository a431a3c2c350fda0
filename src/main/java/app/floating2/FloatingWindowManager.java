/*
 * Coordinates the overlay windows of an auto-clicker: a control panel, a random-point toolbar, a
 * swipe canvas, dialogs chosen by an integer type, and one point window per target, all kept in
 * windows, with point windows also in targetItems. Many changes are posted to a main-looper
 * handler, so they run in the order they were posted. Targets carry ids 1..n. Random points share
 * an id and differ by randomIndex, and a swipe gets a start and an end window that are both given
 * the same bean. collectTargets folds these into the list that refresh hands to ClickExecutor, and
 * onPlanAdded rebuilds all point windows from a saved plan.
 */
package app.floating2;

import app.autoclick.property.BaseFloatingDialog;
import app.autoclick.property.ClickActionEditor;
import app.autoclick.property.ClickerAddDialog;
import app.autoclick.property.ContentDialog;
import app.autoclick.property.LongPressDialog;
import app.autoclick.property.PlanListDialog;
import app.autoclick.property.PlanSaveDialog;
import app.automation.ClickExecutor;
import app.floating.callback.ConfigurationListener;
import app.floating.callback.FloatingDialogCallback;
import app.floating.callback.FloatingDismissListener;
import app.floating.callback.FloatingPlanListener;
import app.floating.callback.FloatingQuitListener;
import app.floating.callback.FloatingSizeListener;
import app.floating.callback.FloatingSwitchListener;
import app.floating.callback.FloatingTargetManager;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.xbclick.R;
import com.velretra.tool.autoclick.AutoApplication;
import com.velretra.tool.autoclick.bean.FloatingDlgBean;
import com.velretra.tool.autoclick.bean.FloatingPointPlanBean;
import com.velretra.tool.autoclick.bean.FloatingTargetBean;

import util.DensityUtil;
import util.Logger;

import app.plan.PointPlanStore;
import app.worker.WorkerPool;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 负责统筹连点器相关的悬浮窗口的显示隐藏.
 */
public class FloatingWindowManager
		implements ConfigurationListener, FloatingDialogCallback, FloatingTargetManager, FloatingQuitListener,
		FloatingDismissListener, FloatingSwitchListener, FloatingPlanListener {

	public static final String TAG = "d";

	// 同一录制最多创建的点位数
	public static final int MAX_POINTS_PER_RECORD = 99;

	// 同一编号下随机点的上限
	public static final int MAX_RANDOM_ITEMS = 20;

	/**
	 * Converted to xOffsetPx in the constructor and used to push a new point with id 2 to the
	 * right of the screen center.
	 */
	public static final int DEFAULT_OFFSET_DP = 15;

	/**
	 * Converted to yOffsetPx, which is added to the x coordinate of a new swipe's end point, not
	 * to its y.
	 */
	public static final int DEFAULT_ENDPOINT_OFFSET_DP = 80;

	// 用于保存所有的Windows
	public List<FloatingWindowBase> windows = new ArrayList<>();

	// 保存当前正在显示的Window
	public FloatingWindowBase currentWindow;

	// 指示随机点之间的间距
	public int itemSpacingPx = 0;

	// 主窗口
	public ControlPanel connectorWindow;

	// 二级菜单
	public RandomWindow toolbarWindow;

	// 滑动菜单
	public SwipeWindow swipeWindow;

	// 存放点项目
	public List<TargetWindow> targetItems = new ArrayList<>();

	// 当前方案
	public FloatingPointPlanBean plan;

	// 是否做过修改
	public boolean planDirty = false;

	/**
	 * Taken from the accessibility service and passed to every window this manager creates.
	 */
	public WindowManager windowManager;

	// Windows are added and removed on the main thread
	public final Handler handler = new Handler(Looper.getMainLooper());

	// 新建点相对屏幕中央的默认偏移
	public int xOffsetPx;
	public int yOffsetPx;

	/**
	 * Needs AutoApplication to already hold its accessibility service, because that service is
	 * dereferenced without a check.
	 */
	public FloatingWindowManager() {
		windowManager = (WindowManager)AutoApplication.getInstance().getAccessibilityService()
											.getSystemService(Context.WINDOW_SERVICE);

		xOffsetPx = AutoApplication.getInstance().dpToPx(DEFAULT_OFFSET_DP);
		yOffsetPx = AutoApplication.getInstance().dpToPx(DEFAULT_ENDPOINT_OFFSET_DP);

		// 注册监听了电话状态
		registerCallStateListener();
	}

	/**
	 * 注册电话状态
	 */
	public final void registerCallStateListener() {
		// If the lookup or the listen call fails, the exception is printed and the manager runs
		// without the ringing hook.
		final Context context = WorkerPool.getInstance().getContext();
		try {
			TelephonyManager telephonyManager =
					(TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			telephonyManager.listen(new PhoneStateListener() {
				@Override
				public void onCallStateChanged(int state, String incomingNumber) {
					super.onCallStateChanged(state, incomingNumber);
					switch (state) {
						// Only the ringing state is handled. stopConnectorRecording posts to the
						// handler, so the stop runs on the main thread whatever thread delivers
						// this callback.
						case TelephonyManager.CALL_STATE_RINGING:
							// 来电时停止连点
							stopConnectorRecording();
							break;
					}
				}
			}, PhoneStateListener.LISTEN_CALL_STATE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 隐藏并移除指定类型的悬浮窗口
	@Override
	public void hideDialog(final Class windowClass) {
		// A null class is ignored.
		if (windowClass == null) {
			return;
		}
		Logger.d("hhhhh-hideFloatingDlg");
		// The search runs as a posted task, so it happens after any dialog creation posted earlier
		// by showDialog and can find that window.
		handler.post(new Runnable() {
			@Override
			public void run() {
				FloatingWindowBase dialogWindow = null;
				// 找到该类型的窗口
				for (FloatingWindowBase w : windows) {
					// The class must match exactly, so subclasses are not matched, and only the
					// first match is removed.
					if (w.getClass().equals(windowClass)) {
						dialogWindow = w;
						break;
					}
				}
				if (dialogWindow != null) {
					windows.remove(dialogWindow);
					// The window leaves the list before it is detached. onDestroy is not called,
					// so the dialog is simply dropped.
					dialogWindow.detachQuietly();
				}
			}
		});
	}

	@Override
	public void selectItem(int targetId) {
		// targetId is ignored. The call only makes sure the control panel exists and is shown.
		ensureConnector();
	}

	/**
	 * Creates the ControlPanel lazily, once. Every call still runs startRunning and shows the
	 * panel while taking the toolbar's view off screen.
	 */
	public void ensureConnector() {
		if (connectorWindow == null) {
			connectorWindow = new ControlPanel();
			connectorWindow.setWindowManager(windowManager);
			connectorWindow.setDialogListener(this);
			connectorWindow.setController(this);
			// The panel reports closing through this size callback: it records the close events
			// and stops the app with stop(true).
			connectorWindow.setMoveListener(new FloatingSizeListener() {
				@Override
				public void onSizeChanged(int w, int h) {
					// 关闭连点器
					AutoApplication.getInstance().recordLiandianqi("连点器（关闭）");
					AutoApplication.getInstance()
							.recordEvent("liandian_close", "liandian_close", "关闭连点器悬浮工具栏");

					AutoApplication.getInstance().stop(true);
				}
			});
			connectorWindow.loadLayout();
			windows.add(connectorWindow);
		}

		AutoApplication.getInstance().startRunning();
		showWindow(connectorWindow, toolbarWindow);
	}

	/**
	 * Views are detached but the windows stay in the list, so they can be shown again later.
	 */
	public void hideAll() {
		for (FloatingWindowBase window : windows) {
			window.detachQuietly();
		}
	}

	public void stopConnectorRecording() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// A panel that was never created is skipped.
				if (connectorWindow != null) {
					connectorWindow.stopRunning();
				}
			}
		});
	}

	public void showClickerAddDlg() {
		// Type 6 maps to ClickerAddDialog in createDialogWindow. Passing true lets an existing
		// instance be reused.
		showFloatingDlg(true, 6, new FloatingDlgBean());
	}

	public void showFloatingDlg(boolean reuse, int type, FloatingDlgBean dialogBean) {
		FloatingWindowBase dialogWindow = null;
		// When reusing, the toolbar is taken off screen and an existing dialog of the type is
		// searched for. An existing dialog is shown at once, while a new one is created later by a
		// posted task.
		if (reuse) {
			// 关闭二级菜单并重用对话框
			detachAttached(toolbarWindow);
			dialogWindow = findWindowByType(type);
		}

		if (dialogWindow == null) {
			showDialog(type, dialogBean);
		} else {
			showWindow(dialogWindow);
		}
	}

	public void showSaveDlg(FloatingPointPlanBean bean) {
		FloatingDlgBean floatingBean = new FloatingDlgBean();
		floatingBean.floatingPointPlanBean = bean;
		// Type 8 maps to PlanSaveDialog. No reuse check is made here, so every call creates a new
		// dialog.
		showDialog(8, floatingBean);
	}

	@Override
	public void clearTargets() {
		// When no panel exists the points count as shown. This flag goes to every point window
		// along with focusable=true.
		boolean pointsShown = connectorWindow == null || connectorWindow.pointsVisible;
		for (TargetWindow item : targetItems) {
			item.setFocusable(true, pointsShown);
		}

		// Pairs with refresh: that method starts the executor and makes the point windows
		// non-focusable, and this one reverses both.
		ClickExecutor.getInstance().stopExecutor();

		AutoApplication.getInstance().setWindowVisible(false);
	}

	@Override
	public void refresh() {
		boolean pointsShown = connectorWindow == null || connectorWindow.pointsVisible;
		for (TargetWindow item : targetItems) {
			item.setFocusable(false, pointsShown);
		}
		// A default plan is created so that frequency and the interval bounds can be read.
		if (this.plan == null) {
			this.plan = new FloatingPointPlanBean();
		}

		// collectTargets(true) gives one entry per id, and the first random bean of each id
		// carries its whole group.
		ClickExecutor.getInstance().startExecutor(plan.frequency, plan.intervalMin, plan.intervalMax, collectTargets(true));

		AutoApplication.getInstance().setWindowVisible(true);
	}

	public void destroyAll() {
		for (FloatingWindowBase window : windows) {
			window.onDestroy();
		}
	}

	public void pauseAll() {
		for (FloatingWindowBase window : windows) {
			window.onPause();
		}
	}

	public void onActivityResumed() {
		// If the toolbar is on screen it is shown again, which removes the panel from screen.
		// Otherwise the panel is ensured, which also calls startRunning.
		Logger.d(TAG, "onActivityResumed", currentWindow);
		if (toolbarWindow != null && toolbarWindow.isAttached()) {
			ensureToolbar();
		} else {
			ensureConnector();
		}
		// The swipe canvas is shown again only if it was ever created.
		if (swipeWindow != null) {
			ensureSwipeWindow();
		}
		connectorWindow.showIfVisible();
		for (FloatingWindowBase window : windows) {
			window.onResume();
		}
	}

	public void pauseConnector() {
		// Only a panel that is currently running is stopped.
		if (connectorWindow != null && connectorWindow.isRunningNow()) {
			connectorWindow.stopRunning();
		}
	}

	@Override
	public void onDismiss() {
		// Closing a dialog marks the plan as changed and clears what the swipe canvas has drawn.
		planDirty = true;
		if (swipeWindow != null) {
			swipeWindow.resetCanvas();
		}
	}

	@Override
	public void addTarget(FloatingTargetBean bean) {
		queueTarget(bean, false);
	}

	public void queueTarget(final FloatingTargetBean bean, final boolean fromPlan) {
		handler.post(new Runnable() {
			@Override
			public void run() {

				// count is the number of distinct ids, not of windows, so a random group or a
				// swipe pair counts once. With 98 ids a new target gets id 99; with 99 ids it is
				// refused.
				int count = collectTargets(true).size();
				if (count >= MAX_POINTS_PER_RECORD) {
					AutoApplication.getInstance().showToastSilent("同一录制最多创建99个点位");
					return;
				}

				// Targets loaded from a plan leave the plan clean, while a manual add marks it
				// changed.
				planDirty = !fromPlan;
				if (connectorWindow == null) {
					ensureConnector();
				}

				// The first add while points are hidden turns them on and shows every point
				// window.
				if (!connectorWindow.pointsVisible) {
					connectorWindow.pointsVisible = true;
					connectorWindow.updateToggleIcon(true);

					// 弹出点的管理器
					setEditing(true);
				}
				if (!fromPlan) {
					// A new target takes the next id, for example 4 when 3 ids exist. Targets from
					// a plan keep their stored ids.
					bean.setId(count + 1);
				}
				dispatchTarget(bean, fromPlan);
			}
		});
	}

	// 按点击类型添加点: 2 为滑动, 3 为随机点
	public final void dispatchTarget(FloatingTargetBean bean, boolean fromPlan) {
		// The dispatch picks the window layout from the click type: 2 makes a start and end pair,
		// 3 a random point, and anything else a single point.
		if (bean.getClickType() == 2) {
			addPairItems(bean);
		} else if (bean.getClickType() == 3) {
			addRandomItem(bean, fromPlan);
		} else {
			addPointItem(bean);
		}
	}

	@Override
	public void setEditing(boolean isOpen) {
		// Windows stay in their lists either way. Each showWindow call overwrites currentWindow,
		// so the last window shown becomes current.
		for (FloatingWindowBase item : targetItems) {
			if (isOpen) {
				showWindow(item);
			} else {
				item.detachQuietly();
			}
		}
		if (swipeWindow != null) {
			if (isOpen) {
				showWindow(swipeWindow);
			} else {
				swipeWindow.detachQuietly();
			}
		}
	}

	@Override
	public void removeTarget(final FloatingTargetBean bean) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (targetItems.size() <= 0) {
					return;
				}

				planDirty = true;

				// Only the window matching both the id and the random index is removed. Ids are
				// renumbered only when no other window keeps that id.
				removeRandomItemAt(bean.getId(), bean.getRandomIndex());
				updateToolbarText(bean.getId());
			}
		});
	}

	/**
	 * 当子模块通知移除某个项目.
	 */
	@Override
	public void setTargetChecked(final boolean lastItemAsTemplate, final FloatingTargetBean bean) {
		handler.post(new Runnable() {
			@Override
			public void run() {

				// Nothing happens when there are no point windows.
				if (targetItems.size() <= 0) {
					return;
				}

				int lastId = 0;
				int clickType = 0;
				planDirty = true;
				// If the toolbar was ever created, the panel is shown and the toolbar's view is
				// removed.
				if (toolbarWindow != null) {
					ensureConnector();
				}
				// In template mode the last window in targetItems is popped and destroyed, and its
				// id and type drive the rest. removeItemsAndRenumber then removes every remaining
				// window with that id, such as the other half of a swipe, and lowers the later
				// ids.
				if (lastItemAsTemplate) {
					// 移除最后一个点
					TargetWindow windowItem = targetItems.remove(targetItems.size() - 1);
					windows.remove(windowItem);
					windowItem.onDestroy();
					lastId = windowItem.getTarget().getId();
					clickType = windowItem.getTarget().getClickType();
					windowItem.detachQuietly();
				} else if (bean == null) {
					return;
				} else {
					lastId = bean.getId();
					clickType = bean.getClickType();
				}
				removeItemsAndRenumber(lastId, clickType);
			}
		});
	}

	@Override
	public List<FloatingTargetBean> getTargets() {
		// Windows whose beans share a primary key give one entry, so a swipe pair built on one
		// bean is listed once.
		return collectTargets(false);
	}

	@Override
	public void updateTarget(FloatingTargetBean bean) {
		if (bean == null || targetItems.isEmpty()) {
			return;
		}
		planDirty = true;
		for (int i = 0; i < targetItems.size(); i++) {
			FloatingTargetBean itemBean = targetItems.get(i).getTarget();
			if (bean.getId() == itemBean.getId()) {
				itemBean.copyProperties(bean);
			}
		}
	}

	@Override
	public List<TargetWindow> getTargetItems() {
		return targetItems;
	}

	@Override
	public boolean isEditing() {
		// Returns the changed-since-save flag, not whether point windows are on screen.
		return planDirty;
	}

	@Override
	public void onPlanAdded(final FloatingPointPlanBean plan) {
		// 让之前的退出
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Points are removed from the back of the list to the front, so an index never
				// shifts before it is used.
				for (int i = targetItems.size() - 1; i >= 0; i--) {
					TargetWindow tw = targetItems.remove(i);
					windows.remove(tw);
					tw.detachQuietly();
					tw.onDestroy();
				}

				if (swipeWindow != null) {
					swipeWindow.clearSwipes();
				}

				FloatingWindowManager.this.plan = plan;
				if (plan != null) {
					if (plan.targetBeans != null && plan.targetBeans.size() > 0) {
						// Each target is rescaled and then posted again through queueTarget. They
						// are therefore added after this task ends, in saved order, each one still
						// subject to the 99-id limit. A null plan just clears everything.
						for (FloatingTargetBean bean : plan.targetBeans) {
							// Points saved on another screen size keep their place relative to the screen
							scaleLocations(bean, plan.w, plan.h, DensityUtil.getDisplayMetrics(AutoApplication.getInstance()));
							queueTarget(bean, true);
						}
					}
				}
			}
		});
	}

	@Override
	public void onPlanUpdated(FloatingPointPlanBean plan) {
		// Saving the plan clears the changed flag.
		this.plan = plan;
		planDirty = false;
		PointPlanStore.getInstance().savePlan(plan);
	}

	@Override
	public void onPlanRemoved(FloatingPointPlanBean plan) {
		// Removal depends on the passed plan equaling a stored one. With no match the list is
		// saved back unchanged.
		List<FloatingPointPlanBean> plans = PointPlanStore.getInstance().loadPlans();
		plans.remove(plan);
		PointPlanStore.getInstance().savePlans(plans);
	}

	@Override
	public void onPlanCleared() {
		onPlanAdded(null);
	}

	@Override
	public void onConfigurationChanged(Configuration configuration) {
		// Only the window shown last is told about the configuration change.
		if (currentWindow != null) {
			currentWindow.onConfigurationChanged(configuration);
		}
	}

	// 按类型创建对话框
	public final void createDialogWindow(int type, FloatingDlgBean bean) {
		BaseFloatingDialog dialogWindow = null;
		if (1 == type) {
			dialogWindow = new ContentDialog();
		} else if (6 == type) {
			dialogWindow = new ClickerAddDialog();
		} else if (2 == type) {
			dialogWindow = new LongPressDialog();
		} else if (3 == type) {
			dialogWindow = new ClickActionEditor();
		} else if (4 == type) {
			dialogWindow = new PlanListDialog();
			((PlanListDialog)dialogWindow).setEditable(bean.create);
		} else if (8 == type) {
			dialogWindow = new PlanSaveDialog();
		}
		// Each dialog gets this manager as listener, controller and state listener, is added to
		// windows, and is shown.
		if (dialogWindow != null) {
			dialogWindow.setWindowManager(windowManager);
			dialogWindow.setType(type);
			dialogWindow.setBean(bean);
			dialogWindow.setDialogListener(this);
			dialogWindow.setController(this);
			dialogWindow.setStateListener(this);

			dialogWindow.loadLayout();
			windows.add(dialogWindow);
			showWindow(dialogWindow);
		}
	}

	/**
	 * Creates the toolbar lazily and shows it while removing the panel's view, the mirror of
	 * ensureConnector.
	 */
	public final void ensureToolbar() {
		if (toolbarWindow == null) {
			toolbarWindow = new RandomWindow();
			toolbarWindow.setWindowManager(windowManager);
			toolbarWindow.setCallback(this);
			toolbarWindow.loadLayout();
			windows.add(toolbarWindow);
		}
		showWindow(toolbarWindow, connectorWindow);
	}

	public final void ensureSwipeWindow() {
		if (swipeWindow == null) {
			swipeWindow = new SwipeWindow();
			swipeWindow.setWindowManager(windowManager);
			swipeWindow.setController(this);
			// The swipe canvas ignores size changes.
			swipeWindow.setMoveListener(new FloatingSizeListener() {
				@Override
				public void onSizeChanged(int w, int h) {
				}
			});
			swipeWindow.loadLayout();
			windows.add(swipeWindow);
		}
		showWindow(swipeWindow);
	}

	/**
	 * Only dialogs are checked, and the first one with a matching type is returned, or null.
	 */
	public final FloatingWindowBase findWindowByType(int type) {
		for (FloatingWindowBase w : windows) {
			if (w instanceof BaseFloatingDialog) {
				if (((BaseFloatingDialog)w).getType() == type) {
					return w;
				}
			}
		}
		return null;
	}

	@Override
	public void showDialog(final int type, final FloatingDlgBean bean) {

		Logger.d("hhhhh-showFloatingDlg");

		handler.post(new Runnable() {
			@Override
			public void run() {
				createDialogWindow(type, bean);
			}
		});
	}

	@Override
	public void onQuit() {
		// Quitting a child window counts as a change to the plan.
		planDirty = true;
	}

	/**
	 * A null bean is ignored. Otherwise the reset runs on the main thread.
	 */
	public void resetAndShowAsync(final FloatingTargetBean bean) {
		if (bean == null) {
			return;
		}
		handler.post(() -> resetAndShow(bean));
	}

	/**
	 * Stops a running panel, destroys every point window, and discards the swipe canvas and
	 * toolbar; nulling them means they are rebuilt on next use. The given bean then becomes the
	 * only target, with id 1.
	 */
	private void resetAndShow(FloatingTargetBean bean) {
		if (connectorWindow != null && connectorWindow.isRunningNow()) {
			connectorWindow.stopRunning();
		}
		for (TargetWindow w : targetItems) {
			windows.remove(w);
			w.detachQuietly();
			w.onDestroy();
		}
		targetItems.clear();

		if (swipeWindow != null) {
			swipeWindow.clearSwipes();
			swipeWindow.detachQuietly();
			windows.remove(swipeWindow);
			swipeWindow = null;
		}
		if (toolbarWindow != null) {
			toolbarWindow.detachQuietly();
			windows.remove(toolbarWindow);
			toolbarWindow = null;
		}

		if (connectorWindow == null) {
			ensureConnector();
		} else {
			connectorWindow.pointsVisible = true;
			connectorWindow.updateToggleIcon(true);
			showWindow(connectorWindow);
		}

		bean.setId(1);
		planDirty = true;

		dispatchTarget(bean, false);
	}

	// 添加普通点.
	public final void addPointItem(FloatingTargetBean bean) {
		TargetWindow windowItem = new TargetWindow();
		windowItem.setWindowManager(windowManager);
		// A bean without a location is placed at the screen center. The point with id 2 is shifted
		// right so it does not sit on point 1; with xOffsetPx at 45, a center of (540,1170)
		// becomes (585,1170).
		if (bean.getLocation() == null) {
			// 设置到屏幕中央
			int[] location = AutoApplication.getInstance().getScreenCenter();
			if (bean.getId() == 2) {
				// 向右偏移一下
				location[0] += xOffsetPx;
			}
			bean.setLocation(location);
		}

		windowItem.setDialogListener(this);
		windowItem.loadLayout();
		windowItem.setTarget(bean);
		windowItem.setListener(this);
		windows.add(windowItem);
		targetItems.add(windowItem);

		showWindow(windowItem);
	}

	/**
	 * A swipe gets two point windows on the same bean. The end window is bound with
	 * bindTarget(bean, false), and both are drawn on the swipe canvas afterwards.
	 */
	public final void addPairItems(FloatingTargetBean bean) {
		ensureSwipeWindow();

		TargetWindow windowItem = new TargetWindow();
		windowItem.setWindowManager(windowManager);
		windowItem.setDialogListener(this);
		// A default swipe starts at the center and ends yOffsetPx to the right; with yOffsetPx at
		// 240, (540,1170) ends at (780,1170).
		if (bean.getLocation() == null) {
			int[] location = AutoApplication.getInstance().getScreenCenter();
			bean.setLocation(location);
			bean.setEndLocation(new int[] {location[0] + yOffsetPx, location[1]});
		}
		windowItem.setSwipeListener(this);
		windowItem.loadLayout();
		windowItem.setTarget(bean);
		windows.add(windowItem);
		targetItems.add(windowItem);

		showWindow(windowItem);

		TargetWindow endWin = new TargetWindow();
		endWin.setWindowManager(windowManager);
		endWin.setDialogListener(this);
		endWin.setSwipeListener(this);
		endWin.loadLayout();
		endWin.bindTarget(bean, false);

		windows.add(endWin);
		targetItems.add(endWin);
		showWindow(endWin);

		showSwipeWindow(bean, false);
	}

	public final void showSwipeWindow(FloatingTargetBean bean, boolean quitFirst) {
		ensureSwipeWindow();
		swipeWindow.drawTarget(bean, quitFirst);
	}

	public final void addRandomItem(FloatingTargetBean bean, boolean fromPlan) {
		// Manual adds open the toolbar and aim it at this id, while plan loads skip the toolbar.
		if (!fromPlan) {
			// 创建二级菜单
			ensureToolbar();
			toolbarWindow.setTargetId(bean.getId());
		}

		TargetWindow windowItem = new TargetWindow();
		windowItem.setWindowManager(windowManager);
		if (bean.getLocation() == null) {
			// 设置到屏幕中央
			bean.setLocation(AutoApplication.getInstance().getScreenCenter());
		}
		windowItem.setDialogListener(this);
		windowItem.loadLayout();
		windowItem.setTarget(bean);
		windowItem.setListener(this);
		windows.add(windowItem);
		targetItems.add(windowItem);
		showWindow(windowItem);
		// The text changes only if the toolbar already shows this id.
		updateToolbarText(bean.getId());
	}

	public final void scaleLocations(
			FloatingTargetBean orgBean,
			int srcW,
			int srcH,
			DisplayMetrics metrics) {
		// A plan without a positive saved size is left unscaled, which also prevents division by
		// zero.
		if (orgBean == null || metrics == null || srcW <= 0 || srcH <= 0) {
			return;
		}
		if (orgBean.getLocation() != null) {
			// The arrays are changed in place. Multiplying before dividing keeps integer
			// precision: x 540 saved at width 1080 becomes 540*720/1080 = 360 on a 720-wide
			// screen.
			int[] orgValue = orgBean.getLocation();
			// 计算比例
			orgValue[0] = orgValue[0] * metrics.widthPixels / srcW;
			orgValue[1] = orgValue[1] * metrics.heightPixels / srcH;
		}
		if (orgBean.getEndLocation() != null) {
			int[] orgValue = orgBean.getEndLocation();
			// 计算比例
			orgValue[0] = orgValue[0] * metrics.widthPixels / srcW;
			orgValue[1] = orgValue[1] * metrics.heightPixels / srcH;
		}
	}

	/** 更新状态标题. */
	public final void updateToolbarText(int id) {
		// Works only while the toolbar shows this id.
		if (toolbarWindow == null || toolbarWindow.getTargetId() != id) {
			return;
		}
		List<FloatingTargetBean> items = new ArrayList<>();
		findItemsById(id, items);
		String sampleIds = "";
		if (!items.isEmpty()) {
			StringBuilder showIds = new StringBuilder();
			int count = items.size();
			// At most three labels are listed, followed by the total. With five points the text
			// reads "(a,b,c等5个)", where a, b and c are formatted labels.
			int show = count > 3 ? 3 : count;
			for (int i = 0; i < show; i++) {
				showIds.append(TargetWindow.formatLabel(items.get(i).getId(), items.get(i).getRandomIndex()))
						.append(",");
			}
			// Drops the trailing comma. This is only reached when at least one label was appended.
			showIds.deleteCharAt(showIds.length() - 1);
			if (count > 3) {
				showIds.append(String.format("等%d个", count));
			}
			sampleIds = "(" + showIds.toString() + ")";
		}

		String statusText =
				String.format(
						AutoApplication.getInstance().getString(R.string.random_point_status), sampleIds);
		toolbarWindow.setCountText(statusText);
	}

	/**
	 * Returns the window with the highest random index for the id, or null if there is none. Every
	 * bean with the id is collected in list order.
	 */
	public final TargetWindow findItemsById(int id, List<FloatingTargetBean> itemBeans) {
		// 返回该编号下随机序号最大的点，并收集该编号的所有点
		TargetWindow centerItem = null;
		if (targetItems != null && !targetItems.isEmpty()) {
			for (TargetWindow e : targetItems) {
				if (e.getTarget().getId() == id) {
					if (centerItem == null
							|| centerItem.getTarget().getRandomIndex() < e.getTarget().getRandomIndex()) {
						centerItem = e;
					}
					itemBeans.add(e.getTarget());
				}
			}
		}
		return centerItem;
	}

	public final void removeRandomItemAt(int targetId, int randomIndex) {
		if (targetId < 0) {
			return;
		}
		// Stays true when no other window keeps the id, including when none had it at all; the ids
		// are then renumbered.
		boolean decreaseActiveId = true;
		// 移除某个项
		Iterator<TargetWindow> targetItemIterator = targetItems.iterator();
		while (targetItemIterator.hasNext()) {
			TargetWindow item = targetItemIterator.next();
			if (targetId == item.getTarget().getId()) {
				if (randomIndex == item.getTarget().getRandomIndex()) {
					windows.remove(item);
					item.detachQuietly();
					targetItemIterator.remove();
				} else {
					decreaseActiveId = false;
				}
			}
		}
		// Higher random indexes of the id drop by one. Removing index 1 from 0,1,2 leaves 0,1.
		for (TargetWindow e : targetItems) {
			if (targetId == e.getTarget().getId() && randomIndex < e.getTarget().getRandomIndex()) {
				e.getTarget().minusRandomIndex(1);
				e.refreshLabel();
			}
		}
		if (decreaseActiveId) {
			// 该编号已没有其他点，重新排序
			renumberItems(targetId);
		}
	}

	public final void removeItemsAndRenumber(int id, int clickType) {
		if (id < 0) {
			return;
		}
		// Every window with the id is removed.
		Iterator<TargetWindow> targetItemIterator = targetItems.iterator();
		while (targetItemIterator.hasNext()) {
			TargetWindow item = targetItemIterator.next();
			if (id == item.getTarget().getId()) {
				windows.remove(item);
				item.detachQuietly();
				if (clickType == 2) {
					// Each removed swipe window hands its bean to the swipe canvas with quitFirst
					// true, and this also shows the canvas.
					showSwipeWindow(item.getTarget(), true);
				}
				targetItemIterator.remove();
			}
		}
		// 并重新标序
		renumberItems(id);
	}

	/**
	 * Moves every bean with an id above targetId down by one, so ids stay 1..n. For example,
	 * removing id 2 from 1,2,3,4 leaves 1,2,3. A window whose bean is the bean just lowered, as with
	 * one bean shared by consecutive windows, is only refreshed, so it is not lowered twice.
	 */
	public final void renumberItems(int targetId) {
		FloatingTargetBean previous = null;
		for (TargetWindow e : targetItems) {
			if (previous == e.getTarget()) {
				e.refreshLabel();
				continue;
			}
			if (targetId < e.getTarget().getId()) {
				previous = e.getTarget();
				e.getTarget().minusId(1);
				e.refreshLabel();
			}
		}
	}

	/**
	 * Groups the beans behind all point windows. With checkEquality the key is the id, so every
	 * window sharing an id yields one entry; random beans are gathered into the first bean of that
	 * id, and any other repeat is dropped. Without it, windows are keyed by getPrimaryKey. The
	 * result keeps the order in which each key first appears in targetItems.
	 */
	public final List<FloatingTargetBean> collectTargets(boolean checkEquality) {
		Map<String, FloatingTargetBean> cache = new LinkedHashMap<>();
		for (TargetWindow t : targetItems) {
			FloatingTargetBean current = t.getTarget();
			String key = checkEquality ? String.valueOf(current.getId()) : current.getPrimaryKey();
			if (current.isRandom() && checkEquality) {
				if (cache.containsKey(key)) {
					cache.get(key).addRandomItem(current);
				} else {
					// The first random bean of an id is cleared and takes itself and every later
					// bean of that id into its random list.
					current.resetRandomList();
					current.addSelf();
					cache.put(key, current);
				}
			} else {
				if (cache.containsKey(key)) {
					continue;
				}
				// Other beans get their random list cleared, which keeps lists built by earlier
				// calls from lingering, since every call mutates the beans.
				current.resetRandomList();
				cache.put(key, current);
			}
		}
		return new ArrayList<>(cache.values());
	}

	@Override
	public void setItemChecked(int targetId, boolean isChecked) {
		List<FloatingTargetBean> centerItems = new ArrayList<>();
		TargetWindow centerItem = findItemsById(targetId, centerItems);

		// 为true时移除该编号下最后一个随机点
		if (isChecked) {
			if (centerItem == null) {
				return;
			}
			planDirty = true;
			centerItem.onDestroy();
			// The last point of the id goes, and the id is renumbered when no other point has it.
			removeRandomItemAt(targetId, centerItem.getTarget().getRandomIndex());
		}
		// 否则在该编号下新增一个随机点
		else {
			// The limit counts every window with the id, so at most 20.
			if (centerItems.size() >= MAX_RANDOM_ITEMS) {
				AutoApplication.getInstance()
						.showToastSilent(
								AutoApplication.getInstance()
										.getString(R.string.random_point_limit, MAX_RANDOM_ITEMS));
				return;
			}

			// The new index is one above the highest present, or 0 when the id has none.
			int randomIndex = centerItem == null ? 0 : centerItem.getTarget().getRandomIndex() + 1;
			FloatingTargetBean bean = new FloatingTargetBean();

			int[] center = AutoApplication.getInstance().getScreenCenter();
			// Spacing is read lazily. If reading it fails it stays 0, and each new point lands on
			// the center.
			if (itemSpacingPx <= 0) {
				loadOffsetFromDimen();
			}

			if (randomIndex == 0) {
				// 设置到屏幕中央
				bean.setLocation(center);
			} else {
				// 前10个排成一行，之后换到下一行
				if (randomIndex >= 10) {
					center[1] += (3 * itemSpacingPx) / 2;
					center[0] += itemSpacingPx * (randomIndex - 10) / 2;
				} else {
					center[0] += itemSpacingPx * randomIndex / 2;
				}
				bean.setLocation(center);
			}
			bean.setClickType(3);
			bean.setId(targetId);
			// Every random point added here gets a fixed random offset of 20 and an already set
			// id.
			bean.setRandomOffset(20);
			bean.setRandomIndex(randomIndex);
			planDirty = true;
			addRandomItem(bean, false);
		}
		updateToolbarText(targetId);
	}

	public final void loadOffsetFromDimen() {
		try {
			itemSpacingPx =
					(int)AutoApplication.getInstance().getResources().getDimension(R.dimen.random_point_spacing);
		} catch (Exception ignored) {
		}
	}

	/**
	 * Marks the window as current and removes the views of the attached exclusive windows,
	 * skipping nulls and the window itself, before laying it out. A call with no extra arguments
	 * gets an empty array, so the null check only catches an explicit null.
	 */
	public final void showWindow(FloatingWindowBase window, FloatingWindowBase... exclusive) {
		Logger.d(TAG, "showItem");
		currentWindow = window;
		if (exclusive != null) {
			for (FloatingWindowBase w : exclusive) {
				if (window.equals(w) || w == null) {
					continue;
				}
				View view = w.getContentView();
				if (view != null && view.getParent() != null) {
					try {
						w.removeView();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		window.applyLayout();
	}

	// 关闭传入的已显示窗口
	public final void detachAttached(FloatingWindowBase... windows) {
		if (windows == null) {
			return;
		}
		for (FloatingWindowBase w : windows) {
			if (w == null) {
				continue;
			}
			View view = w.getContentView();
			if (view != null && view.getParent() != null) {
				try {
					w.removeView();
				} catch (Exception e) {
				}
			}
		}
	}
}
