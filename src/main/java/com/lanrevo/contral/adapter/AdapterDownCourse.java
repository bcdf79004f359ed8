/*
 * Shows course downloads as swipeable rows: a SwipeDownView wraps the inflated layout and displays
 * title, cover, speed text, percent text and a progress bar, with a status button that pauses or
 * resumes an unfinished download. On each bind the row's DownloadInfo is found in the shared
 * DownloadManager by the pair (courseId, mili). If its handler's callback is a ManagerCallBack, a
 * DownloadRequestCallBack is attached. That callback copies progress and state into the matching
 * SwipeDownItem in _data and refreshes the list. Items are matched between the adapter list and
 * the manager only by that pair, through getSinx and getDinx. getDelIds hands back the checked
 * items themselves.
 */
package com.lanrevo.contral.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.lanrevo.R;
import com.lanrevo.contral.activity.CourseStudyActivity;
import com.lanrevo.contral.base.BaseActivity;
import com.lanrevo.domain.DownloadInfo;
import com.lanrevo.domain.SwipeDownItem;
import com.lanrevo.service.DownloadService;
import com.lanrevo.util.DownloadManager;
import com.lanrevo.util.ImageUtil;
import com.lanrevo.util.StringUtil;
import com.lanrevo.widget.SwipeDownView;

import java.io.File;
import java.util.List;

public class AdapterDownCourse extends DeleteAdapter<SwipeDownItem> {

	protected static final String TAG = "AdapterDownCourse";

	private Context context;

	private DownloadManager downloadmanager;

	private LayoutInflater mInflater;

	// 防止快速点击
	private long mLastTime;
	private long mCurTime;

	public AdapterDownCourse(Context context, TextView selectAllTextView) {
		super(context, selectAllTextView);
		this.context = context;
		// Obtained through the application context.
		downloadmanager = DownloadService.getDownloadManager(context.getApplicationContext());
		mInflater = LayoutInflater.from(context);

	}

	@Override
	public int getCount() {
		return _data.size();
	}

	@Override
	public Object getItem(int position) {
		return _data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// The cast holds because getView always returns a SwipeDownView, so any recycled view
		// passed back is one.
		SwipeDownView swipeView = (SwipeDownView) convertView;

		ViewHolder holder;

		if (swipeView == null) {
			View itemView = mInflater.inflate(R.layout.adapter_my_down_course, null);

			swipeView = new SwipeDownView(context);
			swipeView.setContentView(itemView);

			holder = new ViewHolder(swipeView);

			swipeView.setTag(holder);
		} else {
			holder = (ViewHolder) swipeView.getTag();
		}
		final SwipeDownItem item = _data.get(position);
		item.setSwipeView(swipeView);
		String coursePic = item.getIconRes();
		if (StringUtil.isNullOrEmpty(coursePic)) {
			holder.iv_my_down_course_pic.setImageDrawable(null);
			holder.iv_my_down_course_pic.setBackgroundResource(R.drawable.kcfm_zwt);
		} else {

			ImageUtil.getInstance().display(holder.iv_my_down_course_pic, coursePic);
		}
		String title = item.getTitle();
		if (StringUtil.isNullOrEmpty(title)) {
			holder.tv_my_down_course_title.setText("");
		} else {
			holder.tv_my_down_course_title.setText(title);
		}
		holder.tv_my_down_velocity.setText(item.getSudu());
		holder.tv_my_down_percent.setText(item.getJindu());
		int totalLength = item.getTotal();
		// Max and progress are byte counts as ints, written into the item by refreshListItem.
		holder.progress_bar_my_down.setMax(totalLength);
		int currentLength = item.getCurrent();
		holder.progress_bar_my_down.setProgress(currentLength);

		// The position is stored as a tag on both controls; downItem.onClick reads it back to find
		// the item.
		holder.iv_my_down_status.setTag(Integer.valueOf(position));
		holder.ll_down_layout.setTag(Integer.valueOf(position));
		// A row counts as finished only when the total is known and reached. A total of 0 means
		// the size is not known yet, so the controls stay. Finished rows drop their listeners as
		// well as hiding them.
		if (totalLength > 0 && totalLength == currentLength) {
			holder.rl_progress_layout.setVisibility(View.GONE);
			holder.iv_my_down_status.setVisibility(View.GONE);
			holder.ll_down_layout.setVisibility(View.GONE);
			holder.ll_down_layout.setOnClickListener(null);
			holder.iv_my_down_status.setOnClickListener(null);
		} else {
			holder.iv_my_down_status.setVisibility(View.VISIBLE);
			holder.ll_down_layout.setVisibility(View.VISIBLE);
			// One listener instance serves both the status icon and the surrounding layout.
			downItem downClick = new downItem();
			holder.ll_down_layout.setOnClickListener(downClick);
			holder.rl_progress_layout.setVisibility(View.VISIBLE);
			holder.iv_my_down_status.setOnClickListener(downClick);
		}

		int downRes = item.getDownRes();
		holder.iv_my_down_status.setImageResource(downRes);
		if (isShowCheckBox) {
			holder.cb_my_down.setOnCheckedChangeListener(new DelAdapterOnCheckBoxChange(item));
			swipeView.setOnClickListener(new DelAdatperClickView(holder.cb_my_down));
			holder.cb_my_down.setVisibility(View.VISIBLE);
			if (_checked.indexOf(item) != -1) {
				holder.cb_my_down.setChecked(true);
			} else {
				holder.cb_my_down.setChecked(false);
			}
		} else {
			holder.cb_my_down.setVisibility(View.GONE);
			swipeView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// With total 1000 and current 400 this shows a toast. With total 0, or current
					// equal to total, the study page opens.
					if (item.getTotal() > 0 && item.getTotal() > item.getCurrent()) {
						((BaseActivity) context).showShortToast("文件未下载完，请稍候");
					} else {
						CourseStudyActivity.actionStart(context, item.getCourseId());
					}
				}
			});
		}

		// The callback is re-attached on every bind so progress reaches whichever item sits at
		// this course and mili now. Any exception in the lookup is ignored, and the row is shown
		// without a callback attached.
		try {
			int iinx = downloadmanager.getDinx(item.getCourseId(), item.getMili());
			DownloadInfo downloadInfo = downloadmanager.getDownloadInfo(iinx);
			HttpHandler<File> handler = downloadInfo.getHandler();
			if (handler != null) {
				RequestCallBack<File> callBack = handler.getRequestCallBack();
				if (callBack instanceof DownloadManager.ManagerCallBack) {
					DownloadManager.ManagerCallBack managerCallBack = (DownloadManager.ManagerCallBack) callBack;
					managerCallBack.setBaseCallBack(new DownloadRequestCallBack(downloadInfo.getCourseId(), downloadInfo.getMili()));
				}
			}

		} catch (Exception e) {
		}
		if (getCount() == position + 1) {
			holder.view_divider_line.setVisibility(View.GONE);
		} else {
			holder.view_divider_line.setVisibility(View.VISIBLE);
		}

		adapterRefresh();
		return swipeView;
	}

	private void adapterRefresh() {
		notifyDataSetChanged();

	}

	/**
	 * Keeps the pair of keys rather than a list index, so each event finds the item's current
	 * position again.
	 */
	private class DownloadRequestCallBack extends RequestCallBack<File> {

		private String courseId;

		private String mili;

		public DownloadRequestCallBack(String courseId, String mili) {
			this.courseId = courseId;
			this.mili = mili;
		}

		public void refreshListItem() {
			// If either the adapter list or the manager has no entry for the pair, the event is
			// dropped without a refresh.
			int inx = getSinx(courseId, mili);
			int iinx = downloadmanager.getDinx(courseId, mili);
			if (inx < 0 || iinx < 0) {
				return;
			}
			DownloadInfo downinfo = downloadmanager.getDownloadInfo(iinx);

			SwipeDownItem item = _data.get(inx);

			try {
				int total = (int) downinfo.getFileLength();
				float current = downinfo.getProgress();
				float lastcurrent = item.getCurrent();
				// Speed is the byte difference since the previous event, divided by 1024. Example:
				// previous 524288, now 1048576, total 2097152 gives "512KB/s"; cu 1.0 over tot 2.0
				// gives "50%".
				String sudu = String.valueOf((int) ((current - lastcurrent) / 1024)) + "KB/s";
				float cu = current / (1024 * 1024);
				float tot = total / (1024 * 1024f);
				float percent = cu / tot;
				String jindu = String.valueOf((int) (percent * 100)) + "%";
				item.setJindu(jindu);
				item.setSudu(sudu);
				item.setTotal(total);
				item.setCurrent((int) downinfo.getProgress());
			} catch (Exception e) {
			}
			// Active states (waiting, started, loading) get the play icon, and failed or cancelled
			// get the pause icon. SUCCESS changes only the icon, leaving the text as it was.
			HttpHandler.State state = downinfo.getState();
			try {
				switch (state) {
				case WAITING:
					item.setDownTxt("等待");
					item.setDownRes(R.drawable.my_download_play);
					break;
				case STARTED:
					item.setDownTxt("连接ing");
					item.setDownRes(R.drawable.my_download_play);
					break;
				case LOADING:
					item.setDownTxt("暂停");
					item.setDownRes(R.drawable.my_download_play);
					break;
				case FAILURE:
					item.setDownTxt("重试");
					item.setDownRes(R.drawable.my_download_pause);
					break;
				case CANCELLED:
					item.setDownTxt("下载");
					item.setDownRes(R.drawable.my_download_pause);
					break;

				case SUCCESS:
					item.setDownRes(R.drawable.my_download_play);
					break;

				default:
					break;
				}
			} catch (Exception e) {

			}
			adapterRefresh();
		}

		/**
		 * Every download event, whatever its kind, runs the same refresh.
		 */
		@Override
		public void onStart() {
			refreshListItem();
		}

		@Override
		public void onLoading(long total, long current, boolean isUploading) {
			refreshListItem();
		}

		@Override
		public void onSuccess(ResponseInfo<File> responseInfo) {
			refreshListItem();
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			refreshListItem();
		}

		@Override
		public void onCancelled() {
			refreshListItem();
		}
	}

	/**
	 * 根据courseId和标识mili，找到列表中对应项的下标index,没有返回-1
	 * 
	 * @param courseId
	 * @param mili
	 * @return
	 */
	private int getSinx(String courseId, String mili) {
		// Linear scan in which a later duplicate overwrites an earlier match, so the last matching
		// index wins and -1 means none. It calls equals on each item's courseId and mili, so those
		// must not be null.
		int _inx = -1;
		for (int i = 0; i < _data.size(); i++) {
			SwipeDownItem item = _data.get(i);
			if (item.getCourseId().equals(courseId) && item.getMili().equals(mili)) {
				_inx = i;
			}
		}
		return _inx;
	}

	/**
	 * Toggles the download under the clicked row: active states are stopped, and failed or
	 * cancelled ones are resumed.
	 */
	private class downItem implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			mLastTime = mCurTime;
			mCurTime = System.currentTimeMillis();
			// The first click passes because mLastTime starts at 0. Clicks at 1000 ms and 1500 ms
			// differ by 500, so the second is ignored. mCurTime advances even on ignored clicks,
			// so a fast run of taps keeps being ignored.
			if (mCurTime - mLastTime >= 800) {

				int inx = (Integer) v.getTag();

				SwipeDownItem item = _data.get(inx);
				int iinx = downloadmanager.getDinx(item.getCourseId(), item.getMili());

				if (inx < 0 || iinx < 0) {
					return;
				}

				DownloadInfo dinfo = downloadmanager.getDownloadInfo(iinx);
				HttpHandler.State state = dinfo.getState();
				// SUCCESS and any other state fall to default, and the click does nothing.
				switch (state) {
				case WAITING:
				case STARTED:
				case LOADING:
					try {
						// 停止下载
						downloadmanager.stopDownload(iinx);
						item.setDownTxt("下载");
						item.setDownRes(R.drawable.my_download_pause);
					} catch (DbException e) {
						LogUtils.e(e.getMessage(), e);
					}
					break;
				case FAILURE:
				case CANCELLED:
					try {
						// Resumes with a fresh callback keyed by the DownloadInfo's own courseId
						// and mili. When the resume finishes, onDone re-reads the state and
						// applies the same text and icon mapping that refreshListItem uses.
						downloadmanager.resumeDownload(iinx, new DownloadRequestCallBack(downloadmanager.getDownloadInfo(iinx).getCourseId(), downloadmanager
								.getDownloadInfo(iinx).getMili()), new DownloadManager.OnResumeListener() {

							@Override
							public void onStart() {

							}

							@Override
							public void onFail() {

							}

							@Override
							public void onDone(String c, String m) {
								int ix = getSinx(c, m);
								int iinx = downloadmanager.getDinx(c, m);
								if (ix >= 0 && iinx >= 0) {
									try {
										HttpHandler.State state = downloadmanager.getDownloadInfo(iinx).getState();
										SwipeDownItem item = _data.get(ix);
										switch (state) {
										case WAITING:
											item.setDownTxt("等待");
											item.setDownRes(R.drawable.my_download_play);
											break;
										case STARTED:
											item.setDownTxt("连接ing");
											item.setDownRes(R.drawable.my_download_play);
											break;
										case LOADING:
											item.setDownTxt("暂停");
											item.setDownRes(R.drawable.my_download_play);
											break;
										case FAILURE:
											item.setDownTxt("重试");
											item.setDownRes(R.drawable.my_download_pause);
											break;
										case CANCELLED:
											item.setDownTxt("下载");
											item.setDownRes(R.drawable.my_download_pause);
											break;

										case SUCCESS:
											item.setDownRes(R.drawable.my_download_play);
											break;
										default:
											break;
										}
									} catch (Exception e) {
									}
								}
								adapterRefresh();
							}
						});
					} catch (DbException e) {
						LogUtils.e(e.getMessage(), e);
					}
					adapterRefresh();
					break;

				default:
					break;
				}
			}
		}

	}

	@Override
	public List getDelIds() {

		return _checked;
	}

	@Override
	public void selectNoAll() {
		_checked.clear();
		setSelectText();
		notifyDataSetChanged();
	}

	/**
	 * Its lookups run on the SwipeDownView, which holds the inflated row layout as its content, so
	 * each findViewById searches that layout.
	 */
	private class ViewHolder {

		public ImageView iv_my_down_course_pic;

		public TextView tv_my_down_course_title;

		public TextView tv_my_down_velocity;

		public TextView tv_my_down_percent;

		public ImageView iv_my_down_status;

		public TextView tv_my_down_operate;

		public LinearLayout ll_down_layout;

		public CheckBox cb_my_down;
		public RelativeLayout rl_progress_layout;

		public ProgressBar progress_bar_my_down;

		public View view_divider_line;

		ViewHolder(View view) {
			iv_my_down_course_pic = (ImageView) view.findViewById(R.id.iv_my_down_course_pic);// logo

			tv_my_down_course_title = (TextView) view.findViewById(R.id.tv_my_down_course_title);

			tv_my_down_velocity = (TextView) view.findViewById(R.id.tv_my_down_velocity);
			tv_my_down_percent = (TextView) view.findViewById(R.id.tv_my_down_percent);

			iv_my_down_status = (ImageView) view.findViewById(R.id.iv_my_down_status);

			rl_progress_layout = (RelativeLayout) view.findViewById(R.id.rl_progress_layout);

			ll_down_layout = (LinearLayout) view.findViewById(R.id.ll_down_layout);

			progress_bar_my_down = (ProgressBar) view.findViewById(R.id.progress_bar_my_down);

			cb_my_down = (CheckBox) view.findViewById(R.id.cb_my_down);

			view_divider_line = view.findViewById(R.id.view_divider_line);
		}

	}

}
