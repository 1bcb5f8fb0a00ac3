/*
 * Gets the new and previous horizontal and vertical scroll offsets.
 */
package com.jalmeren.jalmeren.utils;

public interface ScrollViewListener {
    void onScrollChanged(ScrollViewExt scrollView, int x, int y, int oldX, int oldY);
}
