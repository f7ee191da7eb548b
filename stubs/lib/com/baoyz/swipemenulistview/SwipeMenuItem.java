// Stand-in for SwipeMenuListView (com.baoyz.swipemenulistview), not served by any registry: only the members this app calls.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/** One button of a row's menu: its background, width in pixels and icon. */
public class SwipeMenuItem {
	private Drawable background;
	private int width;
	private int iconRes;

	public SwipeMenuItem(Context context) {
	}

	public void setBackground(Drawable background) {
		this.background = background;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setIcon(int resId) {
		this.iconRes = resId;
	}

	Drawable getBackground() {
		return background;
	}

	int getWidth() {
		return width;
	}

	int getIconRes() {
		return iconRes;
	}
}
