// Stand-in for FlowLayout (com.zhy:flowlayout-lib, not served by any registry): only the members this app calls.
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;

public class TagFlowLayout extends FlowLayout {

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Replaces the children by one view per item of the adapter. */
    public void setAdapter(TagAdapter adapter) {
        // Unlike the library, the adapter is not kept, so its data-change notices never rebuild
        // the tags.
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            addView(adapter.getView(this, i, adapter.getItem(i)));
        }
    }
}
