package com.lanriro.chargingpile.iview;

/**
 * Called with the adapter position of the clicked item and a type that tells which part of the
 * item, or which kind of item, was clicked; each adapter sets its own type values.
 */
public interface RecyclerItemTypeClickListener {
    void onItemClickListener(int position, int type);
}
