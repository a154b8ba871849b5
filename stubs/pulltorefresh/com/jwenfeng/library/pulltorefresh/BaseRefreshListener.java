// Stand-in for the pull-to-refresh library's BaseRefreshListener
// (com.jwenfeng.library.pulltorefresh), written for this app from its callers.
package com.jwenfeng.library.pulltorefresh;

/** Told when the user pulls the list down (refresh) or scrolls past its end (loadMore). */
public interface BaseRefreshListener {
    void refresh();

    void loadMore();
}
