// Stand-in for MaterialRefreshLayout (com.cjj:materialrefeshlayout, not served by any registry): only the members this app calls.
package com.cjj;

public abstract class MaterialRefreshListener {

    public abstract void onRefresh(MaterialRefreshLayout materialRefreshLayout);

    public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
    }

    public void onfinish() {
    }
}
