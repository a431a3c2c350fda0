/*
 * Drives paging for list pages. loadData restarts at page 1 and loadMore asks for the next page,
 * both through loadPage, which subclasses override. Every answer reaches onResult, which clears
 * loading, sets hasMore and hands the list to the RecycleFragment on the UI thread. The lifecycle
 * overrides forward each BasePresenter step to a hook: created registers, resumed and paused
 * forward, destroyed unregisters, and initData loads.
 */
package mvp;

import com.velretra.base.app.BaseApplication;
import com.velretra.base.fragment.RecycleFragment;

import java.util.ArrayList;
import java.util.List;

import app.net.RequestCallback;
import base.BasePresenter;
import response.ApiResponse;
import util.ToastHelper;

/**
 * The presenter of a list page (a RecycleFragment): loads the list page by page (loadPage) and
 * hands each result to the page; listens while the page lives (onRegisterListeners).
 */
public class ListPresenter<V, T> extends BasePresenter<V> {
    public int page = 1;
    public boolean loading;
    public boolean hasMore = true;

    /** Takes a loaded page of items, remote or local. */
    public final ResultCallback<T> resultCallback = this::onResult;

    /** The callback of a list request: a failure shows its message and ends the list there. */
    public final RequestCallback<List<T>> listCallback = new RequestCallback<List<T>>() {
        @Override
        public void onSuccess(ApiResponse<List<T>> response) {
            resultCallback.onResult(response);
        }

        @Override
        public void onFail(ApiResponse<List<T>> response) {
            runOnUi(() -> ToastHelper.getInstance().show(BaseApplication.instance, response.msg));
            // A failure becomes an empty successful page, so loading clears and hasMore turns
            // false, which stops further loadMore calls.
            resultCallback.onResult(new ApiResponse.Builder<List<T>>().data(new ArrayList<>()).build());
        }
    };

    @Override
    public void onCreated() {
        super.onCreated();
        onRegisterListeners();
    }

    @Override
    public void initData() {
        super.initData();
        loadData();
    }

    @Override
    public void onResumed() {
        super.onResumed();
        onFragmentResume();
    }

    @Override
    public void onPaused() {
        super.onPaused();
        onFragmentPause();
    }

    @Override
    public void onDestroyed() {
        super.onDestroyed();
        onUnregisterListeners();
    }

    /** Loads the first page again. */
    public void loadData() {
        page = 1;
        loading = true;
        loadPage(page);
    }

    /** Loads the next page, unless one is loading or the last one was empty. */
    public void loadMore() {
        if (loading || !hasMore) {
            return;
        }
        loading = true;
        // page moves forward before the request, so onResult sees the new number and reports a
        // later page.
        loadPage(++page);
    }

    /** Requests one page (from 1) and answers through listCallback or resultCallback. */
    public void loadPage(int page) {
    }

    /** The script type a list leaves out, -1 for none. */
    public int getTypeFilter() {
        return -1;
    }

    public boolean shouldShowAd() {
        return true;
    }

    public void onRegisterListeners() {
    }

    public void onUnregisterListeners() {
    }

    public void onFragmentResume() {
    }

    public void onFragmentPause() {
    }

    @SuppressWarnings("unchecked")
    public void onResult(ApiResponse<?> response) {
        // A null data field counts as an empty page.
        List<T> list = response.data != null ? (List<T>) response.data : new ArrayList<>();
        runOnUi(() -> {
            loading = false;
            // Any empty page ends paging. Example: pages 1 and 2 return 20 items each and page 3
            // returns none, so hasMore becomes false and loadMore does nothing until a later
            // non-empty answer, such as a reload's first page.
            hasMore = !list.isEmpty();
            // ui must be a RecycleFragment of T, or the cast fails. page == 1 tells it a first
            // page from a later one, and a page already gone gets nothing.
            if (ui != null) {
                ((RecycleFragment<?, T>) ui).onDataLoaded(list, page == 1);
            }
        });
    }

    public interface ResultCallback<T> {
        /** The data is a List of T. */
        void onResult(ApiResponse<?> response);
    }
}
