package com.pridelio.fastpayapps;

import android.widget.AbsListView;

/**
 * Calls onLoadMore when the user stops scrolling with the last row of the list in view.
 */
public abstract class TaskListScrollListener implements AbsListView.OnScrollListener {

    public abstract void onLoadMore(int page, int totalItemsCount);

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        int count = view.getCount();
        if (scrollState == SCROLL_STATE_IDLE && count > 0 && view.getLastVisiblePosition() >= count - 1) {
            onLoadMore(count / PrefSet.PageSize + 1, count);
        }
    }
}
