// Stand-in for the handmark pull-to-refresh library: PullToRefreshBase around a ListView. The
// start and end indicators are a header row and a footer row of the ListView (so the first
// adapter row is at list position 1), collapsed while nothing is pulled or loading.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	private TextView startIndicator;
	private TextView endIndicator;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ListView list = getRefreshableView();
		startIndicator = indicator(context);
		endIndicator = indicator(context);
		list.addHeaderView(wrap(context, startIndicator), null, false);
		list.addFooterView(wrap(context, endIndicator), null, false);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		// Here attrs is ignored and the ListView gets no id, unlike the library, which builds its
		// ListView from attrs and gives it the id android.R.id.list.
		return new ListView(context);
	}

	private static TextView indicator(Context context) {
		TextView text = new TextView(context);
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		text.setPadding(pad, pad, pad, pad);
		text.setGravity(Gravity.CENTER);
		text.setVisibility(View.GONE);
		return text;
	}

	private static View wrap(Context context, View view) {
		FrameLayout frame = new FrameLayout(context);
		frame.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT));
		return frame;
	}

	@Override
	protected void showIndicator(Mode direction, String text) {
		TextView view = direction == Mode.PULL_FROM_START ? startIndicator : endIndicator;
		view.setText(text);
		view.setVisibility(text == null ? View.GONE : View.VISIBLE);
	}

	/** At the top: the first row shown is the start indicator or, as that is flat, the row under it. */
	@Override
	protected boolean isReadyForPullStart() {
		ListView list = getRefreshableView();
		return list.getChildCount() == 0 || list.getFirstVisiblePosition() <= 1
				&& list.getChildAt(0).getTop() >= list.getPaddingTop();
	}

	/** At the bottom: the last row shown is the end indicator or the row above it, and it is in full view. */
	@Override
	protected boolean isReadyForPullEnd() {
		ListView list = getRefreshableView();
		int n = list.getChildCount();
		return n == 0 || list.getLastVisiblePosition() >= list.getCount() - 2
				&& list.getChildAt(n - 1).getBottom() <= list.getHeight() - list.getPaddingBottom();
	}

	/**
	 * As PullToRefreshBase.pull, after scrolling the list to the edge the pull starts from, as a
	 * user does first.
	 */
	@Override
	public void pull(Mode direction) {
		ListView list = getRefreshableView();
		boolean start = direction == Mode.PULL_FROM_START;
		for (int i = 0; i < list.getCount() && !(start ? isReadyForPullStart() : isReadyForPullEnd()); i++) {
			list.scrollListBy(start ? -list.getHeight() / 2 : list.getHeight() / 2);
		}
		super.pull(direction);
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		getRefreshableView().setOnScrollListener(listener);
	}

	public void setEmptyView(View emptyView) {
		getRefreshableView().setEmptyView(emptyView);
	}
}
