/*
 * Drives a paged list for one listener. onReload starts at page 1, and loadNextPage asks for the
 * page after currentPage. The caller must answer each request with putLoadData or loadDataFinal,
 * which clear the loading flag; while that flag is set, next-page requests are ignored.
 */
package com.baidu.bcpoem.basic.helper;

import android.util.SparseArray;

/**
 * Paged loading: keeps every loaded page by page number, asks the listener for the next page and
 * hands it all pages after each one arrives.
 */
public class XRefreshLoadHelper<T> {
    private final int pageSize;
    private final XRefreshLoadListener listener;
    private final SparseArray<T> pages = new SparseArray<>();
    private int currentPage;
    private boolean loading;
    private boolean haveNextPage;

    public interface XRefreshLoadListener {
        boolean isHaveNextPage(Object data, int pageSize);

        void onLoadFinal();

        void onLoadPage(int page);

        void onLoadSuccess(Object data);

        void onLoadNextSuccess(Object data);

        void onLoadNextFinal();

        void onNotHaveNextPage();

        void onRefreshData(SparseArray pages);
    }

    public XRefreshLoadHelper(int pageSize, XRefreshLoadListener listener) {
        this.pageSize = pageSize;
        this.listener = listener;
    }

    /** Drops the cached pages and loads page 1. */
    public void onReload() {
        pages.clear();
        currentPage = 0;
        haveNextPage = false;
        // Set before asking, so a loadNextPage during the reload is dropped; haveNextPage being
        // false also blocks it until page 1 arrives.
        loading = true;
        listener.onLoadPage(1);
    }

    /** Loads the page after the last one, unless a load runs or the last page was short. */
    public void loadNextPage() {
        if (loading || !haveNextPage) {
            return;
        }
        loading = true;
        listener.onLoadPage(currentPage + 1);
    }

    public void putLoadData(int page, T data) {
        loading = false;
        // currentPage follows the page just stored: after page 2 arrives, loadNextPage asks for 3.
        // Storing the same page number again replaces its data.
        currentPage = page;
        pages.put(page, data);
        if (page == 1) {
            listener.onLoadSuccess(data);
        } else {
            listener.onLoadNextSuccess(data);
        }
        haveNextPage = listener.isHaveNextPage(data, pageSize);
        if (!haveNextPage) {
            listener.onNotHaveNextPage();
        }
        // A copy goes out, so the listener can keep or change it without touching the helper's
        // pages.
        listener.onRefreshData(pages.clone());
    }

    public void loadDataFinal(int page) {
        // Stored pages and haveNextPage stay as they were, so a failed next page can be asked for
        // again.
        loading = false;
        if (page == 1) {
            listener.onLoadFinal();
        } else {
            listener.onLoadNextFinal();
        }
    }
}
