package app.panel;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;

import model.ActionItem;
import model.ActionType;
import app.autoclick.property.BaseFloatingDialog;
import app.autoclick.property.ClickActionEditor;
import app.autoclick.property.LongPressDialog;
import app.floating.callback.FloatingDialogCallback;
import app.floating.callback.FloatingDismissListener;
import app.floating.callback.FloatingQuitListener;
import app.floating.callback.FloatingSwitchListener;
import app.floating.callback.FloatingTargetManager;
import app.floating2.FloatingWindowBase;
import app.floating2.RandomWindow;
import app.floating2.SwipeWindow;
import app.floating2.TargetWindow;
import app.overlay2.ClickTypeFormatter;

import com.velretra.tool.autoclick.AutoApplication;
import com.xbclick.R;
import com.velretra.tool.autoclick.bean.FloatingDlgBean;
import com.velretra.tool.autoclick.bean.FloatingRandomItemBean;
import com.velretra.tool.autoclick.bean.FloatingTargetBean;
import com.velretra.tool.script_record.ScriptRecordApp;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Manages the floating overlay windows and keeps them in sync with
 * the list of action items.
 */
public final class FloatingController implements FloatingDialogCallback, FloatingTargetManager,
        FloatingSwitchListener, FloatingQuitListener, FloatingDismissListener {
    /**
     * Volatile is needed for the double-checked locking in getInstance, so another thread never
     * sees a half-built instance.
     */
    public static volatile FloatingController instance;

    public static FloatingController getInstance() {
        if (instance == null) {
            synchronized (FloatingController.class) {
                if (instance == null) instance = new FloatingController();
            }
        }
        return instance;
    }

    public interface TargetCallback {
        ActionItem createTargetItem(FloatingTargetBean bean);
        void onItemChanged(ActionItem item);
        void onItemRemoved(ActionItem item);
    }

    public static final int SWIPE_DISTANCE = 80;
    public static final int MAX_RANDOM_ITEMS = 20;

    public final List<FloatingWindowBase> overlays = new ArrayList<>();
    public final List<TargetWindow> targetViews = new ArrayList<>();
    public final Map<Integer, ActionItem> targetsById = new LinkedHashMap<>();
    public WindowManager windowManager;
    public boolean initialized;
    public SwipeWindow swipeWindow;
    public RandomWindow randomWindow;
    public TargetCallback listener;
    public int itemSpacing;
    // Windows are added and removed on the main thread
    public final Handler handler = new Handler(Looper.getMainLooper());

    public void setListener(TargetCallback listener) {
        this.listener = listener;
    }

    public void loadIfNeeded(List<ActionItem> actionItems) {
        if (!initialized) {
            loadTargets(actionItems);
        }
    }

    /**
     * Rebuilds every overlay from the list. The refreshAll call runs first so that positions
     * edited in the current windows are written back into their items before clearWindows destroys
     * those windows.
     */
    public void loadTargets(List<ActionItem> actionItems) {
        if (!ensureWindowManager()) return;
        refreshAll();
        clearWindows();
        targetsById.clear();
        if (actionItems != null) {
            // Target ids are 1-based positions among CLICK, SWIPE and TARGET items, not list
            // indexes. For example, [CLICK, TARGET, SWIPE, TARGET] gives the targets ids 2 and 4,
            // and other item types do not advance the count.
            int num = 0;
            for (int i = 0; i < actionItems.size(); i++) {
                ActionItem item = actionItems.get(i);
                if (isActionType(item)) num++;
                if (isTargetType(item) && item.bean != null) {
                    item.bean.setId(num);
                    targetsById.put(num, item);
                    expandRandomItems(item, num);
                }
            }
        }
        initialized = true;
    }

    /**
     * A random action gets one window per random entry, and all of them share targetId. An entry's
     * position in the list becomes its randomIndex. With an empty list, the bean itself is shown
     * as the only window, with index 0.
     */
    public final void expandRandomItems(ActionItem item, int targetId) {
        FloatingTargetBean bean = item.bean;
        if (bean.isRandomAction()) {
            List<FloatingRandomItemBean> randomList = bean.getRandomList();
            if (randomList == null || randomList.isEmpty()) {
                bean.setRandomIndex(0);
                addRandomItemWindow(bean);
            } else {
                for (int i = 0; i < randomList.size(); i++) {
                    FloatingRandomItemBean randomItem = randomList.get(i);
                    // Each entry gets its own copy with a fresh location array, so dragging one
                    // window never moves the others.
                    FloatingTargetBean copy = copyTarget(bean);
                    copy.setId(targetId);
                    copy.setRandomIndex(i);
                    copy.setLocation(copyLocation(randomItem.getLocation()));
                    copy.setSize(randomItem.getSize());
                    copy.resetRandomList();
                    addRandomItemWindow(copy);
                }
            }
        } else if (bean.isSwipe()) {
            addSwipeTarget(bean);
        } else {
            addTargetWindow(bean);
        }
    }

    public void releaseAll() {
        refreshAll();
        initialized = false;
        clearWindows();
        targetsById.clear();
        listener = null;
        windowManager = null;
    }

    /**
     * Detaches target and swipe windows but keeps them in the lists, so setEditing(true) can
     * re-show them. Dialogs are destroyed, and the random window is only detached. Clearing
     * initialized makes the next loadIfNeeded rebuild everything.
     */
    public void stopAll() {
        refreshAll();
        initialized = false;
        destroyWindow(randomWindow);
        removeDialogs();
        for (int i = 0; i < targetViews.size(); i++) {
            TargetWindow targetWindow = targetViews.get(i);
            targetWindow.detachQuietly();
        }
        if (swipeWindow != null) swipeWindow.detachQuietly();
    }

    @Override
    public void setEditing(boolean editing) {
        if (editing) {
            for (int i = 0; i < targetViews.size(); i++) {
                TargetWindow targetWindow = targetViews.get(i);
                startWindow(targetWindow);
            }
            if (swipeWindow != null) startWindow(swipeWindow);
        } else {
            stopAll();
        }
    }

    public void removeTargetItem(ActionItem actionItem) {
        int targetId = indexOfTarget(actionItem);
        if (targetId >= 0) {
            removeViewsById(targetId);
            targetsById.remove(targetId);
        }
    }

    public void showPanel() {
        if (!ensureWindowManager()) return;
        showDialog(6, new FloatingDlgBean());
    }

    /**
     * Old windows are collected by item identity before any id changes, because findViewsById
     * matches on the old ids. Every window of a target, including both swipe endpoints, gets the
     * new id. Items that are no longer in actionItems drop out of targetsById.
     */
    public void renumberTargets(List<ActionItem> actionItems) {
        refreshAll();
        if (!initialized || actionItems == null) return;
        Map<ActionItem, List<TargetWindow>> viewMap = new IdentityHashMap<>();
        for (Map.Entry<Integer, ActionItem> entry : targetsById.entrySet()) {
            viewMap.put(entry.getValue(), findViewsById(entry.getKey()));
        }
        Map<Integer, ActionItem> newMap = new LinkedHashMap<>();
        int num = 0;
        for (ActionItem item : actionItems) {
            if (isActionType(item)) num++;
            if (isTargetType(item) && item.bean != null) {
                item.bean.setId(num);
                List<TargetWindow> views = viewMap.get(item);
                if (views != null) {
                    for (TargetWindow view : views) {
                        view.getTarget().setId(num);
                        view.refreshLabel();
                    }
                }
                newMap.put(num, item);
            }
        }
        targetsById.clear();
        targetsById.putAll(newMap);
    }

    public void showTargetDialog(ActionItem actionItem, List<ActionItem> actionItems) {
        if (!isTargetType(actionItem) || actionItem.bean == null) return;
        // Loads on demand when the item is not known yet. The dialog then edits the first live
        // window's bean, so changes reach the overlay. The item's own bean is used only when no
        // window exists.
        if (!initialized || indexOfTarget(actionItem) < 0) {
            loadTargets(actionItems);
        }
        FloatingTargetBean bean = getFirstTarget(indexOfTarget(actionItem));
        if (bean == null) bean = actionItem.bean;
        FloatingDlgBean dlgBean = new FloatingDlgBean();
        dlgBean.floatingTargetBean = bean;
        showDialog(3, dlgBean);
    }

    @Override
    public void onDismiss() {
        if (swipeWindow != null) swipeWindow.resetCanvas();
        refreshAll();
    }

    @Override
    public void onQuit() {
        refreshAll();
    }

    @Override
    public void showDialog(int type, FloatingDlgBean bean) {
        // These callbacks do no work at once. They post it to the main thread, so the effect
        // happens after the call returns.
        handler.post(() -> createWindow(type, bean));
    }

    @Override
    public void hideDialog(Class cls) {
        if (cls == null) return;
        handler.post(() -> removeFirstWindowOf(cls));
    }

    @Override
    public void setTargetChecked(boolean checked, FloatingTargetBean bean) {
        if (bean == null) return;
        // Removes the whole target by its id, not a single random entry.
        handler.post(() -> removeTargetBean(bean));
    }

    @Override
    public void setItemChecked(int targetId, boolean checked) {
        List<TargetWindow> views = findTargetViews(targetId);
        if (checked) {
            if (!views.isEmpty()) {
                removeTarget(views.get(views.size() - 1).getTarget());
            }
            return;
        }
        if (views.size() >= MAX_RANDOM_ITEMS) {
            AutoApplication.getInstance().showToastSilent(AutoApplication.getInstance()
                    .getString(R.string.random_point_limit, MAX_RANDOM_ITEMS));
            return;
        }
        // A new entry copies the first window's settings, so it matches the existing entries. Its
        // randomIndex is the current count, which keeps indexes contiguous.
        FloatingTargetBean bean = views.isEmpty()
                ? new FloatingTargetBean()
                : copyTarget(views.get(0).getTarget());
        bean.setClickType(3);
        bean.setId(targetId);
        bean.setRandomIndex(views.size());
        int[] loc = AutoApplication.getInstance().getScreenCenter();
        // The spacing is read once and cached. A value of zero or less means it has not been
        // loaded yet.
        if (itemSpacing <= 0) {
            itemSpacing = (int) AutoApplication.getInstance().getResources().getDimension(R.dimen.random_point_spacing);
        }
        // Each new entry is shifted right by half a spacing per existing entry. With 3 entries and
        // a spacing of 40 px, x moves by 60.
        loc[0] += views.size() * itemSpacing / 2;
        bean.setLocation(loc);
        bean.resetRandomList();
        addRandomItemWindow(bean);
        updateHint(targetId);
        refreshTarget(targetId);
    }

    @Override
    public void addTarget(FloatingTargetBean bean) {
        handler.post(() -> addTargetItem(bean));
    }

    @Override
    public void updateTarget(FloatingTargetBean bean) {
        if (bean == null) return;
        for (TargetWindow window : targetViews) {
            if (window.getTarget().getId() == bean.getId()) {
                window.getTarget().copyProperties(bean);
            }
        }
        refreshTarget(bean.getId());
    }

    @Override
    public void removeTarget(FloatingTargetBean bean) {
        if (bean == null) return;
        handler.post(() -> removeTargetWindow(bean));
    }

    private void addTargetItem(FloatingTargetBean bean) {
        if (listener == null) return;
        ActionItem item = listener.createTargetItem(bean);
        if (item == null) return;
        int id = bean.getId();
        // Ids of zero or less, and ids already in use, are replaced by nextId so each target keeps
        // its own key.
        if (id <= 0 || targetsById.containsKey(id)) {
            id = nextId();
            bean.setId(id);
        }
        item.bean = bean;
        targetsById.put(id, item);
        if (bean.isRandomAction()) {
            addRandomItemWindow(bean);
            showRandomWindow(id);
        } else if (bean.isSwipe()) {
            addSwipeTarget(bean);
        } else {
            addTargetWindow(bean);
        }
        refreshTarget(id);
    }

    /**
     * Removes only the first window whose id and randomIndex both match. The remaining entries are
     * then renumbered 0..n-1. If none remain, the whole target is removed and the listener is
     * told.
     */
    private void removeTargetWindow(FloatingTargetBean bean) {
        int targetId = bean.getId();
        Iterator<TargetWindow> iterator = targetViews.iterator();
        while (iterator.hasNext()) {
            TargetWindow window = iterator.next();
            FloatingTargetBean targetBean = window.getTarget();
            if (targetBean.getId() == targetId && targetBean.getRandomIndex() == bean.getRandomIndex()) {
                overlays.remove(window);
                window.detachQuietly();
                window.onDestroy();
                iterator.remove();
                break;
            }
        }
        List<TargetWindow> remaining = findTargetViews(targetId);
        if (remaining.isEmpty()) {
            removeTargetById(targetId);
            return;
        }
        for (int i = 0; i < remaining.size(); i++) {
            remaining.get(i).getTarget().setRandomIndex(i);
            remaining.get(i).refreshLabel();
        }
        updateHint(targetId);
        refreshTarget(targetId);
    }

    @Override
    public List<TargetWindow> getTargetItems() {
        return targetViews;
    }

    @Override
    public List<FloatingTargetBean> getTargets() {
        List<FloatingTargetBean> targets = new ArrayList<>();
        for (Integer id : targetsById.keySet()) {
            FloatingTargetBean bean = getTarget(id);
            if (bean != null) targets.add(bean);
        }
        return targets;
    }

    /** The recorder has no run of its own: the points are written back into their items. */
    @Override
    public void refresh() {
        refreshAll();
    }

    @Override
    public void clearTargets() {
        stopAll();
    }

    @Override
    public boolean isEditing() {
        return false;
    }

    @Override
    public void selectItem(int targetId) {
        destroyWindow(randomWindow);
        refreshTarget(targetId);
    }

    public final void showRandomWindow(int targetId) {
        if (randomWindow == null) {
            randomWindow = new RandomWindow();
            randomWindow.setWindowManager(windowManager);
            randomWindow.setCallback(this);
            randomWindow.loadLayout();
            overlays.add(randomWindow);
        }
        randomWindow.setTargetId(targetId);
        updateHint(targetId);
        startWindow(randomWindow);
    }

    /**
     * Type 6 opens the panel, 2 the long-press dialog and 3 the click-action editor. Any other
     * type is ignored.
     */
    public final void createWindow(int type, FloatingDlgBean bean) {
        if (!ensureWindowManager()) return;
        BaseFloatingDialog dialog = null;
        if (type == 6) {
            dialog = new FloatingPanel();
        } else if (type == 2) {
            dialog = new LongPressDialog();
        } else if (type == 3) {
            dialog = new ClickActionEditor();
        }
        if (dialog == null) return;
        dialog.setWindowManager(windowManager);
        dialog.setType(type);
        dialog.setBean(bean);
        dialog.setDialogListener(this);
        dialog.setController(this);
        dialog.loadLayout();
        overlays.add(dialog);
        startWindow(dialog);
    }

    public final void addTargetWindow(FloatingTargetBean bean) {
        if (bean.getLocation() == null) {
            bean.setLocation(AutoApplication.getInstance().getScreenCenter());
        }
        TargetWindow targetWindow = createTargetView(bean, true);
        targetWindow.setListener(this);
        startWindow(targetWindow);
    }

    /**
     * A swipe uses two windows built from the same bean: the start point and the end point. A new
     * swipe defaults to the screen centre, with its end SWIPE_DISTANCE dp to the right.
     */
    public final void addSwipeTarget(FloatingTargetBean bean) {
        ensureSwipeWindow();
        if (bean.getLocation() == null) {
            int[] center = AutoApplication.getInstance().getScreenCenter();
            bean.setLocation(center);
            bean.setEndLocation(new int[]{
                    center[0] + AutoApplication.getInstance().dpToPx(SWIPE_DISTANCE),
                    center[1]
            });
        }
        TargetWindow view = createTargetView(bean, true);
        view.setSwipeListener(this);
        startWindow(view);
        TargetWindow endPointWindow = createTargetView(bean, false);
        endPointWindow.setSwipeListener(this);
        startWindow(endPointWindow);
        swipeWindow.drawTarget(bean, false);
    }

    public final void addRandomItemWindow(FloatingTargetBean bean) {
        if (bean.getLocation() == null) {
            bean.setLocation(AutoApplication.getInstance().getScreenCenter());
        }
        TargetWindow targetWindow = createTargetView(bean, true);
        targetWindow.setListener(this);
        startWindow(targetWindow);
    }

    private void removeTargetBean(FloatingTargetBean bean) {
        removeTargetById(bean.getId());
    }

    /**
     * Works even if the id has no item, in which case only the windows are removed. The listener
     * is called only when an item was actually mapped.
     */
    public final void removeTargetById(int targetId) {
        ActionItem actionItem = targetsById.remove(targetId);
        removeViewsById(targetId);
        destroyWindow(randomWindow);
        if (actionItem != null && listener != null) {
            listener.onItemRemoved(actionItem);
        }
    }

    private void removeFirstWindowOf(Class cls) {
        for (Iterator<FloatingWindowBase> iterator = overlays.iterator(); iterator.hasNext(); ) {
            FloatingWindowBase window = iterator.next();
            if (window.getClass().equals(cls)) {
                window.detachQuietly();
                window.onDestroy();
                iterator.remove();
                break;
            }
        }
    }

    public final void removeDialogs() {
        for (Iterator<FloatingWindowBase> iterator = overlays.iterator(); iterator.hasNext(); ) {
            FloatingWindowBase window = iterator.next();
            if (window instanceof BaseFloatingDialog) {
                window.detachQuietly();
                window.onDestroy();
                iterator.remove();
            }
        }
    }

    public final boolean isActionType(ActionItem actionItem) {
        return actionItem != null && (ActionType.CLICK.name().equals(actionItem.type)
                || ActionType.SWIPE.name().equals(actionItem.type)
                || ActionType.TARGET.name().equals(actionItem.type));
    }

    public final boolean isTargetType(ActionItem actionItem) {
        return actionItem != null && ActionType.TARGET.name().equals(actionItem.type);
    }

    /**
     * Fetched lazily and again after releaseAll. A false result means there is no context yet, and
     * callers then skip the whole operation.
     */
    public final boolean ensureWindowManager() {
        if (windowManager != null) return true;
        Context context = ScriptRecordApp.instance.getContext();
        if (context == null) return false;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return windowManager != null;
    }

    public final void startWindow(FloatingWindowBase window) {
        if (window != null) window.applyLayout();
    }

    /**
     * Returns the target id, which is the map key, not a list position. Returns -1 when the item
     * is absent. Identity is checked before equals.
     */
    public final int indexOfTarget(ActionItem actionItem) {
        for (Map.Entry<Integer, ActionItem> entry : targetsById.entrySet()) {
            if (entry.getValue() == actionItem || entry.getValue().equals(actionItem)) {
                return entry.getKey();
            }
        }
        return -1;
    }

    public final FloatingTargetBean getFirstTarget(int targetId) {
        List<TargetWindow> windows = findTargetViews(targetId);
        return windows.isEmpty() ? null : windows.get(0).getTarget();
    }

    /**
     * Removes duplicate windows. Both windows of a swipe share one key, so a swipe counts once.
     * Other windows are keyed by their primary key. Use findViewsById when every window is needed.
     */
    public final List<TargetWindow> findTargetViews(int targetId) {
        List<TargetWindow> windows = new ArrayList<>();
        Map<String, TargetWindow> map = new LinkedHashMap<>();
        for (TargetWindow window : targetViews) {
            FloatingTargetBean bean = window.getTarget();
            if (bean.getId() != targetId) continue;
            map.put(bean.isSwipe() ? String.valueOf(targetId) : bean.getPrimaryKey(), window);
        }
        windows.addAll(map.values());
        return windows;
    }

    public final List<TargetWindow> findViewsById(int targetId) {
        List<TargetWindow> windows = new ArrayList<>();
        for (TargetWindow view : targetViews) {
            if (view.getTarget().getId() == targetId) windows.add(view);
        }
        return windows;
    }

    public final int[] copyLocation(int[] location) {
        // Copies only the first two entries into a new array, so the copy never aliases the
        // source.
        return location == null ? null : new int[]{location[0], location[1]};
    }

    public final FloatingTargetBean copyTarget(FloatingTargetBean bean) {
        FloatingTargetBean copy = new FloatingTargetBean();
        copy.setClickType(bean.getClickType());
        copy.setId(bean.getId());
        copy.setSize(bean.getSize());
        copy.setLocation(copyLocation(bean.getLocation()));
        copy.setEndLocation(copyLocation(bean.getEndLocation()));
        copy.setRandomIndex(bean.getRandomIndex());
        copy.copyProperties(bean);
        return copy;
    }

    /**
     * Rebuilds the random list on the first window's bean in place. That bean first adds itself,
     * then the other windows' beans are added in window order. This runs on every refresh, so the
     * list always mirrors the windows.
     */
    public final FloatingTargetBean getTarget(int targetId) {
        ActionItem actionItem = targetsById.get(targetId);
        List<TargetWindow> windows = findTargetViews(targetId);
        if (windows.isEmpty()) return actionItem == null ? null : actionItem.bean;
        FloatingTargetBean bean = windows.get(0).getTarget();
        if (bean.isRandomAction()) {
            bean.resetRandomList();
            bean.addSelf();
            for (int i = 1; i < windows.size(); i++) {
                bean.addRandomItem(windows.get(i).getTarget());
            }
        }
        return bean;
    }

    public final int nextId() {
        // Starting from 0 means an empty map yields id 1. Ids {2, 4} yield 5.
        int max = 0;
        for (Integer id : targetsById.keySet()) {
            max = Math.max(max, id);
        }
        return max + 1;
    }

    /**
     * Replaces the item's bean with the live window bean, so the item follows what is on screen,
     * then notifies the listener.
     */
    public final void refreshTarget(int targetId) {
        ActionItem actionItem = targetsById.get(targetId);
        if (actionItem == null) return;
        FloatingTargetBean bean = getTarget(targetId);
        if (bean == null) return;
        actionItem.bean = bean;
        actionItem.description = ClickTypeFormatter.describeClickType(bean);
        if (listener != null) listener.onItemChanged(actionItem);
    }

    public final void refreshAll() {
        // The ids are copied first, so the loop is not iterating the live key set while
        // refreshTarget runs.
        List<Integer> ids = new ArrayList<>(targetsById.keySet());
        for (Integer id : ids) {
            refreshTarget(id);
        }
    }

    public final void updateHint(int targetId) {
        // Only updates the hint when the random window is bound to this target.
        if (randomWindow == null || randomWindow.getTargetId() != targetId) return;
        String info = "";
        List<TargetWindow> windows = findTargetViews(targetId);
        if (!windows.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            // Lists at most three labels. Past that, a suffix with the total count is appended.
            int max = Math.min(3, windows.size());
            for (int i = 0; i < max; i++) {
                FloatingTargetBean bean = windows.get(i).getTarget();
                if (sb.length() > 0) sb.append(',');
                sb.append(TargetWindow.formatLabel(bean.getId(), bean.getRandomIndex()));
            }
            if (windows.size() > max) {
                sb.append(String.format("\u7b49%d\u4e2a", windows.size()));
            }
            info = "(" + sb + ")";
        }
        randomWindow.setCountText(String.format(AutoApplication.getInstance().getString(
                R.string.random_point_status), info));
    }

    public final void ensureSwipeWindow() {
        if (swipeWindow == null) {
            swipeWindow = new SwipeWindow();
            swipeWindow.setWindowManager(windowManager);
            swipeWindow.setController(this);
            swipeWindow.loadLayout();
            overlays.add(swipeWindow);
        }
        startWindow(swipeWindow);
    }

    public final TargetWindow createTargetView(FloatingTargetBean bean, boolean start) {
        TargetWindow targetWindow = new TargetWindow();
        targetWindow.setWindowManager(windowManager);
        targetWindow.setDialogListener(this);
        targetWindow.loadLayout();
        targetWindow.bindTarget(bean, start);
        overlays.add(targetWindow);
        targetViews.add(targetWindow);
        return targetWindow;
    }

    public final void destroyWindow(FloatingWindowBase window) {
        if (window != null) window.detachQuietly();
    }

    public final void removeViewsById(int targetId) {
        Iterator<TargetWindow> iterator = targetViews.iterator();
        while (iterator.hasNext()) {
            TargetWindow window = iterator.next();
            if (window.getTarget().getId() == targetId) {
                // A swipe window being removed has its visibility restored on the swipe window,
                // undoing the false set in addSwipeTarget.
                if (swipeWindow != null && window.getTarget().isSwipe()) {
                    swipeWindow.drawTarget(window.getTarget(), true);
                }
                overlays.remove(window);
                window.detachQuietly();
                window.onDestroy();
                iterator.remove();
            }
        }
    }

    public final void clearWindows() {
        // Destroys windows from a snapshot of overlays. The shared windows are then nulled, so the
        // next use of swipeWindow or randomWindow creates a fresh instance.
        List<FloatingWindowBase> copy = new ArrayList<>(overlays);
        for (FloatingWindowBase window : copy) {
            window.detachQuietly();
            window.onDestroy();
        }
        overlays.clear();
        targetViews.clear();
        swipeWindow = null;
        randomWindow = null;
    }
}
