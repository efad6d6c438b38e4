/*
 * Callback for drag deltas, scaling around a focus point, and flings with start position and
 * velocity.
 */
package com.lanriro.chargingpile.view;

public interface OnGestureListener {
    void onDrag(float dx, float dy);
    void onScale(float scaleFactor, float focusX, float focusY);
    void onFling(float startX, float startY, float velocityX, float velocityY);
}
