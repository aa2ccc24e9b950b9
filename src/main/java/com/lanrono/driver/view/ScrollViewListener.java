/*
 * Receives a MyScrollview's new and previous horizontal and vertical offsets.
 */
package com.lanrono.driver.view;

/**
 * {@link MyScrollview} 的滚动监听
 */
public interface ScrollViewListener {

	public void onScrollChanged(MyScrollview source, int l, int t, int oldl, int oldt);
}
