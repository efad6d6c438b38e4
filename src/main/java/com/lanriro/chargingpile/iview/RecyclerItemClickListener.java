package com.lanriro.chargingpile.iview;

/**
 * Called with the adapter position of the clicked item.
 */
public interface RecyclerItemClickListener {
    void onItemClickListener(int position);
}
