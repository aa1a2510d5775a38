// Stand-in for the unserved com.dinuscxj:recyclerrefreshlayout library: only what Home2Fragment calls.
package com.dinuscxj.refresh;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * Pull-down refresh around one child (the RecyclerView). SwipeRefreshLayout does the work;
 * setOnRefreshListener and setRefreshing are its own.
 */
public class RecyclerRefreshLayout extends SwipeRefreshLayout {

    public RecyclerRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Called when the user pulls down far enough to refresh.
     */
    public interface OnRefreshListener extends SwipeRefreshLayout.OnRefreshListener {
    }
}
