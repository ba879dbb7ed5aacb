/*
 * Callback receiving an ObservableScrollView's new and previous horizontal and vertical scroll
 * offsets.
 */
package com.melraro.base.ui.view;

public interface ScrollViewListener {
    void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldX, int oldY);
}
