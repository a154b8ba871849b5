// Stand-in for the pull-to-refresh library's PullToRefreshLayout
// (com.jwenfeng.library.pulltorefresh), written for this app from its callers. Built on androidx
// SwipeRefreshLayout.
package com.jwenfeng.library.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * A SwipeRefreshLayout whose single child is a RecyclerView or a container holding one.
 * Pulling down calls {@link BaseRefreshListener#refresh()} (the spinner shows until
 * {@link #finishRefresh()}). While load-more is on ({@link #setCanLoadMore(boolean)}, on by
 * default), scrolling or dragging the inner RecyclerView up when it already shows its last item
 * calls {@link BaseRefreshListener#loadMore()} once, until {@link #finishLoadMore()}.
 */
public class PullToRefreshLayout extends SwipeRefreshLayout {

    private BaseRefreshListener refreshListener;
    private boolean canLoadMore = true;
    private boolean loadingMore;
    private RecyclerView recyclerView;
    private final int touchSlop;
    private float downY;
    private boolean tracking;

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
            if (dy > 0) {
                maybeLoadMore();
            }
        }
    };

    public PullToRefreshLayout(@NonNull Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        super.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (refreshListener != null) {
                    refreshListener.refresh();
                } else {
                    setRefreshing(false);
                }
            }
        });
    }

    public void setRefreshListener(BaseRefreshListener listener) {
        this.refreshListener = listener;
        findRecyclerView();
    }

    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
        if (!canLoadMore) {
            loadingMore = false;
        }
        findRecyclerView();
    }

    /** Ends the pull-down refresh state. */
    public void finishRefresh() {
        setRefreshing(false);
    }

    /** Ends the load-more state, so scrolling past the end can load again. */
    public void finishLoadMore() {
        loadingMore = false;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findRecyclerView();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        findRecyclerView();
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // SwipeRefreshLayout adds its spinner view from its constructor, before this class's
        // fields exist.
        if (scrollListener != null) {
            findRecyclerView();
        }
    }

    /**
     * With a container as the direct child, SwipeRefreshLayout would only ask the container
     * whether it can scroll up; ask the list inside as well.
     */
    @Override
    public boolean canChildScrollUp() {
        RecyclerView rv = findRecyclerView();
        if (rv != null && rv.isShown() && rv.canScrollVertically(-1)) {
            return true;
        }
        return super.canChildScrollUp();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A list shorter than the screen never scrolls, so an upward drag is watched for here.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                tracking = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (tracking && downY - ev.getY() > touchSlop) {
                    tracking = false;
                    maybeLoadMore();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                tracking = false;
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void maybeLoadMore() {
        if (!canLoadMore || loadingMore || isRefreshing() || refreshListener == null) {
            return;
        }
        RecyclerView rv = findRecyclerView();
        if (rv == null || !rv.isShown() || rv.canScrollVertically(1)) {
            return;
        }
        loadingMore = true;
        refreshListener.loadMore();
    }

    private RecyclerView findRecyclerView() {
        if (recyclerView != null && isDescendant(recyclerView)) {
            return recyclerView;
        }
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
        recyclerView = searchRecyclerView(this);
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(scrollListener);
            recyclerView.addOnScrollListener(scrollListener);
        }
        return recyclerView;
    }

    private boolean isDescendant(View view) {
        for (Object p = view.getParent(); p instanceof View; p = ((View) p).getParent()) {
            if (p == this) {
                return true;
            }
        }
        return false;
    }

    /** Breadth-first, so the outermost list wins over lists nested in its items. */
    private static RecyclerView searchRecyclerView(ViewGroup root) {
        java.util.ArrayDeque<ViewGroup> queue = new java.util.ArrayDeque<>();
        queue.add(root);
        while (!queue.isEmpty()) {
            ViewGroup group = queue.poll();
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child instanceof RecyclerView) {
                    return (RecyclerView) child;
                }
                if (child instanceof ViewGroup) {
                    queue.add((ViewGroup) child);
                }
            }
        }
        return null;
    }
}
