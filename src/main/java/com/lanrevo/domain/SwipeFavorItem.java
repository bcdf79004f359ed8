/*
 * Data for one favorite list row, keeping a reference to its SwipeFavorView. Only that view has a
 * setter; the icon, title, message, time and path are read-only here.
 */
package com.lanrevo.domain;

import com.lanrevo.widget.SwipeFavorView;

/**
 * 收藏列表中可滑动删除的一项
 */
public class SwipeFavorItem {
	private SwipeFavorView swipeView;
	private String iconRes;
	private String title;
	private String msg;
	private String time;
	private String path;

	public SwipeFavorView getSwipeView() {
		return swipeView;
	}

	public void setSwipeView(SwipeFavorView swipeView) {
		this.swipeView = swipeView;
	}

	public String getIconRes() {
		return iconRes;
	}

	public String getTitle() {
		return title;
	}

	public String getMsg() {
		return msg;
	}

	public String getTime() {
		return time;
	}

	public String getPath() {
		return path;
	}
}
