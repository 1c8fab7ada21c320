package com.pelvalix.launcher.i6pluslauncher;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swiping can be turned off while a cell is dragged or a folder is open. The set
 * flag lets a drag flip only one page until the icon comes back inward.
 */
public class MyViewPager extends ViewPager {
	private boolean pagingEnabled = true;
	private boolean setEnabled = true;

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Both handlers return false while paging is off, so the pager neither scrolls nor takes
		// touches away from the cells.
		return pagingEnabled && super.onTouchEvent(event);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return pagingEnabled && super.onInterceptTouchEvent(event);
	}

	public void setPagingEnabled(boolean enabled) {
		pagingEnabled = enabled;
	}

	/**
	 * Only stored here; the drag code reads and sets it.
	 */
	public boolean getSetEnabled() {
		return setEnabled;
	}

	public void setSetEnabled(boolean enabled) {
		setEnabled = enabled;
	}
}
