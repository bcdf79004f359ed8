// Stand-in for the handmark pull-to-refresh library: the container that wraps a scrolling view
// (the "refreshable view") and turns a pull past its top (PULL_FROM_START) into
// onPullDownToRefresh and a pull past its bottom (PULL_FROM_END) into onPullUpToRefresh, as its
// Mode allows. The gesture is read in onInterceptTouchEvent/onTouchEvent: a pull that travels at
// least pullThreshold pixels and is released starts refreshing, which lasts until
// onRefreshComplete(). pull(Mode) plays such a gesture through dispatchTouchEvent.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * The library's Mode also has MANUAL_REFRESH_ONLY, which this stub lacks.
	 */
	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean allows(Mode direction) {
			return this == BOTH || this == direction;
		}
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private final T refreshableView;
	private final int touchSlop;
	private final int pullThreshold;
	private Mode mode = Mode.PULL_FROM_START;
	private OnRefreshListener2<T> listener;
	private boolean refreshing;
	private Mode pulling; // the direction of the pull under way, or null
	private float downY;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// A refresh here needs a fixed 64 dp of finger travel. The library measures the pull
		// against the header or footer size, after dividing the finger's travel by a friction
		// factor.
		pullThreshold = (int) (64 * context.getResources().getDisplayMetrics().density);
		refreshableView = createRefreshableView(context, attrs);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullStart();

	protected abstract boolean isReadyForPullEnd();

	/** Shows the indicator at the start or end with the text, or hides it for null. */
	protected abstract void showIndicator(Mode direction, String text);

	public final T getRefreshableView() {
		return refreshableView;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	/**
	 * Only OnRefreshListener2 is taken here. The library also has an overload for the
	 * single-callback OnRefreshListener.
	 */
	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		this.listener = listener;
	}

	/**
	 * This only hides the indicators, unlike the library, which scrolls the header or footer back
	 * into place.
	 */
	public void onRefreshComplete() {
		refreshing = false;
		showIndicator(Mode.PULL_FROM_START, null);
		showIndicator(Mode.PULL_FROM_END, null);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mode == Mode.DISABLED || refreshing) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			pulling = null;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - downY;
			if (dy > touchSlop && mode.allows(Mode.PULL_FROM_START) && isReadyForPullStart()) {
				pulling = Mode.PULL_FROM_START;
			} else if (dy < -touchSlop && mode.allows(Mode.PULL_FROM_END) && isReadyForPullEnd()) {
				pulling = Mode.PULL_FROM_END;
			}
			break;
		default:
			break;
		}
		return pulling != null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (pulling == null) {
			// Nothing below took the touch (an empty list, say): watch it from here.
			if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE) {
				return false;
			}
			onInterceptTouchEvent(ev);
			if (pulling == null) {
				return action == MotionEvent.ACTION_DOWN && mode != Mode.DISABLED;
			}
		}
		float distance = Math.abs(ev.getY() - downY);
		boolean start = pulling == Mode.PULL_FROM_START;
		switch (action) {
		case MotionEvent.ACTION_MOVE:
			showIndicator(pulling, distance >= pullThreshold ? "松开刷新" : start ? "下拉刷新" : "上拉加载更多");
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			Mode direction = pulling;
			pulling = null;
			if (distance >= pullThreshold && action == MotionEvent.ACTION_UP) {
				startRefreshing(direction);
			} else {
				showIndicator(direction, null);
			}
			break;
		default:
			break;
		}
		return true;
	}

	private void startRefreshing(Mode direction) {
		refreshing = true;
		showIndicator(direction, "正在加载...");
		if (listener != null) {
			if (direction == Mode.PULL_FROM_START) {
				listener.onPullDownToRefresh(this);
			} else {
				listener.onPullUpToRefresh(this);
			}
		}
	}

	/**
	 * Plays a pull gesture in the direction (PULL_FROM_START: finger moves down, PULL_FROM_END:
	 * up) through dispatchTouchEvent, as a finger would: down, moves past the threshold, up.
	 * Whether it refreshes is decided as for a real touch (mode, list edge, not refreshing).
	 */
	public void pull(Mode direction) {
		// The library has no such method.
		float sign = direction == Mode.PULL_FROM_START ? 1 : -1;
		float x = getWidth() / 2f;
		float y = getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		int steps = 4;
		float step = sign * (pullThreshold + touchSlop + 1) / (steps - 1);
		send(t, MotionEvent.ACTION_DOWN, x, y);
		for (int i = 1; i <= steps; i++) {
			send(t, MotionEvent.ACTION_MOVE, x, y + i * step);
		}
		send(t, MotionEvent.ACTION_UP, x, y + steps * step);
	}

	private void send(long downTime, int action, float x, float y) {
		MotionEvent ev = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
		dispatchTouchEvent(ev);
		ev.recycle();
	}
}
