// Stand-in for cube-ptr's load-more listener (chanven cptr is not served).
package com.chanven.lib.cptr.loadmore;

public interface OnLoadMoreListener {

    void loadMore();
}
