/*
 * A popup of three equal list columns for three levels of categories. Tapping level 0 fills column
 * 2 with that item's level-1 children. Tapping level 1 fills column 3 with its level-2 children.
 * Tapping an item with no children, or any level-2 item, reports it through
 * OnPopItemClickListener. The lists in the fields are the only state. Every tap or initUI rebuilds
 * all three adapters through refresh, and show opens the popup below an anchor.
 */
package com.lanrevo.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.lanrevo.model.entity.CateLevel0;
import com.lanrevo.model.entity.CateLevel1;
import com.lanrevo.model.entity.CateLevel2;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类弹出框：三列依次为一、二、三级分类，点一级显示其二级，点二级显示其三级，
 * 点没有下级的分类即选中该分类
 */
public class PopListView extends PopupWindow {

	private final Context context;
	private final ListView[] columns = new ListView[3];
	/**
	 * The level lists are never null. Missing children are replaced with empty lists, so refresh
	 * and the click handlers can loop over them without checks.
	 */
	private List<CateLevel0> level0 = new ArrayList<CateLevel0>();
	private List<CateLevel1> level1 = new ArrayList<CateLevel1>();
	private List<CateLevel2> level2 = new ArrayList<CateLevel2>();
	private OnPopShowListener showListener;
	private OnPopItemClickListener itemClickListener;

	public PopListView(Context context) {
		super(context);
		this.context = context;
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.HORIZONTAL);
		root.setBackgroundColor(0xFFFFFFFF);
		for (int i = 0; i < columns.length; i++) {
			columns[i] = new ListView(context);
			// Width 0 with weight 1 splits the popup width into three equal columns.
			root.addView(columns[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		}
		columns[0].setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CateLevel0 c = level0.get(position);
				// Picking a new level-0 item always clears level 2, so an earlier third column
				// doesn't stay on screen.
				level1 = c.getLevel1() == null ? new ArrayList<CateLevel1>() : c.getLevel1();
				level2 = new ArrayList<CateLevel2>();
				if (level1.isEmpty()) {
					// A childless level-0 item is reported at once. refresh still runs and shows
					// empty second and third columns.
					picked(c.getCatename(), c.getParentid(), c.getCateid(), view);
				}
				refresh();
			}
		});
		columns[1].setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CateLevel1 c = level1.get(position);
				level2 = c.getLevel2() == null ? new ArrayList<CateLevel2>() : c.getLevel2();
				if (level2.isEmpty()) {
					// The same rule one level down: no children means this level-1 item is the
					// choice.
					picked(c.getCatename(), c.getParentid(), c.getCateid(), view);
				}
				refresh();
			}
		});
		columns[2].setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CateLevel2 c = level2.get(position);
				// Level 2 has no children here, so any tap on this column is a choice.
				picked(c.getCatename(), c.getParentid(), c.getCateid(), view);
			}
		});
		setContentView(root);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// The popup takes half the screen height in pixels.
		setHeight(context.getResources().getDisplayMetrics().heightPixels / 2);
		// Setting a background together with setOutsideTouchable is what lets a tap outside close
		// a PopupWindow.
		setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
		setOutsideTouchable(true);
		setFocusable(true);
	}

	/** 设置一级分类 */
	public void initUI(List<CateLevel0> list) {
		// A null list shows empty columns. Lower levels are cleared so earlier choices from a
		// previous list are not shown.
		level0 = list == null ? new ArrayList<CateLevel0>() : list;
		level1 = new ArrayList<CateLevel1>();
		level2 = new ArrayList<CateLevel2>();
		refresh();
	}

	public void show(View anchor) {
		showAsDropDown(anchor);
		if (showListener != null) {
			showListener.onShow(anchor);
		}
	}

	private void refresh() {
		List<String> names0 = new ArrayList<String>();
		for (CateLevel0 c : level0) {
			names0.add(c.getCatename());
		}
		List<String> names1 = new ArrayList<String>();
		for (CateLevel1 c : level1) {
			names1.add(c.getCatename());
		}
		List<String> names2 = new ArrayList<String>();
		for (CateLevel2 c : level2) {
			names2.add(c.getCatename());
		}
		// New adapters replace the old ones on every refresh, so all three columns show the
		// current lists.
		columns[0].setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, names0));
		columns[1].setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, names1));
		columns[2].setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, names2));
	}

	private void picked(String catename, Long parentid, Long cateid, View v) {
		if (itemClickListener != null) {
			itemClickListener.onClick(catename, parentid, cateid, v);
		}
	}

	public void setOnPopShowListener(OnPopShowListener listener) {
		showListener = listener;
	}

	public void setOnPopItemClickListener(OnPopItemClickListener listener) {
		itemClickListener = listener;
	}

	public interface OnPopShowListener {
		void onShow(View v);
	}

	public interface OnPopItemClickListener {
		void onClick(String catename, Long parentid, Long cateid, View v);
	}
}
