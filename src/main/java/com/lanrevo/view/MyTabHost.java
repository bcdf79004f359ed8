/*
 * Tab container that swaps one fragment at a time into its content area. setData stores the
 * fragment manager and fragment list, gives each header view a click listener keyed by its index,
 * then shows tab 0. Clicks go through setCurrent, which notifies the OnTitClick callback and then
 * replaces the content fragment. Visitors may open only the first tab and are sent to the login
 * screen for any other. setData must run before setCurrent, since the manager and list start null.
 */
package com.lanrevo.view;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lanrevo.R;
import com.lanrevo.config.App;
import com.lanrevo.contral.activity.LoginActivity;

import java.util.List;

public class MyTabHost extends LinearLayout {
	private Context context;
	private OnTitClick click;
	private FragmentManager fm;
	private FragmentTransaction transaction;

	private LinearLayout titLayout;

	private List<Fragment> list;

	public MyTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MyTabHost(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.mytabhost, this);
		titLayout = (LinearLayout) this.findViewById(R.id.mytabhost_titlayout);
	}

	/**
	 * Header i opens list.get(i), so list_ll order must match list, and a header past the end of
	 * list throws when clicked.
	 */
	public void setData(FragmentManager fm, List<Fragment> list, List<ViewGroup> list_ll) {
		this.fm = fm;
		this.list = list;

		for (int i = 0; i < list_ll.size(); i++) {
			ViewGroup ll = list_ll.get(i);
			ll.setOnClickListener(new MTHClickListener(i));
		}
		setCurrent(0);
	}

	public void setCurrent(int position) {
		if (null != click)
			click.onClick(position);
		transaction = fm.beginTransaction();
		transaction.replace(R.id.mytabhost_content, list.get(position));
		// Commits even after state has been saved, in which case the swap can be lost on restore.
		transaction.commitAllowingStateLoss();
	}

	private class MTHClickListener implements OnClickListener {
		private int position;

		public MTHClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// 游客只能打开第一个标签，其余标签跳转登录
			if (App.isVisitor() && position != 0) {
				Intent intent = new Intent(context, LoginActivity.class);
				intent.putExtra("is_from_visitor_activity", true);
				context.startActivity(intent);
			} else {
				setCurrent(position);
			}
		}
	}

	public void setOnTitClick(OnTitClick click) {
		this.click = click;
	}

	public interface OnTitClick {
		public void onClick(int position);
	}
}
