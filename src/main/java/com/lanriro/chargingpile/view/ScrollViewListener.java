/*
 * Callback that receives a scroll view's new and previous scroll offsets.
 */
package com.lanriro.chargingpile.view;

public interface ScrollViewListener {

	void onScrollChanged(ObservableScrollView obsView, int l, int t, int oldl,
			int oldt);

}
