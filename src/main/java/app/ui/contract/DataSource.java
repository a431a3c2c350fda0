/*
 * Callback contract for paged loading: a request-start signal, then results for the first page, a
 * given page or the next page.
 */
package app.ui.contract;

public interface DataSource<T> {
    void onRequestStart();
    void loadFirstPage(response.ApiResponse<net.PageData<T>> response);
    void loadPage(response.ApiResponse<net.PageData<T>> response, boolean initial);
    void loadNextPage(response.ApiResponse<net.PageData<T>> response);
}
