/*
 * Shows a pull-to-refresh list of courses, 20 per page, below a header holding an auto-scrolling
 * banner carousel. Pulling down reloads page 1 and the banners; pulling up appends the page held
 * in pages, which each successful load moves forward. Scroll events are batched through tyuHandler
 * to show or hide a back-to-top button, which stops any fling and jumps to the first row. rootView
 * is inflated and wired once, then detached in onDestroyView so the same view can be handed to a
 * later container.
 */
package com.lanrevo.contral.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanrevo.R;
import com.lanrevo.act.CourseActivity;
import com.lanrevo.contral.activity.MainActivity;
import com.lanrevo.contral.activity.SearchActivity;
import com.lanrevo.contral.adapter.CourseAdapter;
import com.lanrevo.contral.adapter.ImagePagerAdapter;
import com.lanrevo.contral.base.BaseActivity;
import com.lanrevo.contral.base.BaseFragment;
import com.lanrevo.contral.base.MyBaseAdapter;
import com.lanrevo.handler.OnBaseHandler;
import com.lanrevo.model.dao.BannerDao;
import com.lanrevo.model.dao.CourseDao;
import com.lanrevo.model.dao.JsonData;
import com.lanrevo.model.entity.Banner;
import com.lanrevo.model.entity.Course;
import com.lanrevo.util.FileUtil;
import com.lanrevo.util.LoadDataUtil;
import com.lanrevo.util.LogUtil;
import com.lanrevo.widget.AutoScrollViewPager;
import com.lanrevo.widget.CirclePageIndicator;
import com.lanrevo.widget.ToastUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 容器页面
 */
public class MainFragment extends BaseFragment {
	
    /**
     * Message code for the batched back-to-top check; the message carries the first visible item
     * position.
     */
    protected static final int MSG_ALL_BACK_TOP = 1000;
	private View rootView;
	private PullToRefreshListView xListView;
	private CourseAdapter adapter;
	/**
	 * Next page to ask for on pull-up: 1 at start, 2 after a refresh that returned courses, then
	 * one more after each appended page.
	 */
	private int pages = 1;//PullToRefreshListView所获得每一页数据的页码
	private BaseActivity activity;
	private Context context;
	private AutoScrollViewPager viewPager;
	private List<Banner> focusPictureList;
	private ImagePagerAdapter imagePagerAdapter;
	private CirclePageIndicator indicator;
	private ImageView iv_main_frg_back_top;//回到顶部
	private ImageView topRigth;
	private Long  startid;
	private LinearLayout headerView;
	/**
	 * Each message carries the list's first visible position; because onScroll removes pending
	 * messages first, only the last scroll event in a burst reaches showOrDismissBackTop.
	 */
	final Handler tyuHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_ALL_BACK_TOP) {
				int position = (Integer) msg.obj;
				showOrDismissBackTop( xListView.getRefreshableView() , adapter , position);
			} 
		};
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// 因为调用getFragmentManager().replace()的时候，container里面添加了Fragment里面的布局内容
		// 如果不移除这些布局内容，那么再次调用这个Fragment里面的布局内容的时候，会出现冲突，因为一个View只能有一个父控件
			if (rootView == null) {
				rootView = inflater.inflate(R.layout.fragment_main, container, false);
				init();
			} 
		return rootView;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Detaching the cached view from its old parent lets onCreateView return it again without
		// the view ending up with two parents.
		if (rootView != null) {
		    ((ViewGroup)rootView.getParent()).removeView(rootView);
		}
	}
	
	private void init() {
		
		topRigth = (ImageView) rootView.findViewById(R.id.main_topright);
		iv_main_frg_back_top = (ImageView) rootView.findViewById(R.id.iv_main_frg_back_top);
		xListView = (PullToRefreshListView) rootView.findViewById(R.id.main_listview);
		// Inflated without a parent and added as a list header; the banner pager and indicator are
		// looked up inside it.
		headerView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.main_fragment_header_view, null);
		topRigth.setOnClickListener(clickListener);
		iv_main_frg_back_top.setOnClickListener(clickListener);
	
		adapter = new CourseAdapter(getActivity());
		// BOTH lets pull-down reload from page 1 and pull-up load the next page.
		xListView.setMode(PullToRefreshBase.Mode.BOTH);
		final ListView mListView = xListView.getRefreshableView();
		mListView.addHeaderView(headerView);
		
		final int w = getResources().getDisplayMetrics().widthPixels;// 获取屏幕的宽度
		final int height = (int) (w * 9.0d / 16.0d);
		xListView.setAdapter(adapter);
		xListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				startid = null;//重新刷新时,防止startid的重复查数据
				getCourseList(true);
				getMainFocusPictures();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// With no items there is no last item to page after, so the pull-up does nothing.
				if (adapter.getList() == null || adapter.getCount() == 0) {
					return;
				}
				startid = adapter.getList().get(adapter.getCount()-1).getCourseid(); //取出当前最后一条id
				getCourseList(false);
				
			}
			
		});
		
		xListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				LogUtil.e("lsl","position = "+scrollState);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Cancelling and re-posting with a 10 ms delay collapses rapid scroll events into
				// one visibility update using the latest position.
				tyuHandler.removeMessages(MSG_ALL_BACK_TOP);
                Message msg = tyuHandler.obtainMessage();
                msg.what = MSG_ALL_BACK_TOP;
                msg.obj = firstVisibleItem;
                tyuHandler.sendMessageDelayed(msg, 10);
			}
		});
		
		xListView.setOnItemClickListener(itemClickListener);
		getCourseList(true);
		context = getActivity();
		initScrollPager();
		getMainFocusPictures();
		activity = (BaseActivity) getActivity();
	}
	
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent(getActivity(), CourseActivity.class);
			// position counts the list's header rows, so 2 is subtracted to reach the adapter
			// index; a click at position 2 opens the first course.
			intent.putExtra("courseid", adapter.getItem(position-2).getCourse_id());
			LogUtil.i("lsl","被点击课程条目的 courseid  = "+adapter.getItem(position-2).getCourse_id());
			startActivity(intent);
		}
	};
    /**
     * Looked up once per class: AbsListView's private fling runnable field and its endFling
     * method. Any failure leaves mFlingEndMethod null, making stopListViewFling a no-op.
     */
    private static Field mFlingEndField = null;
    private static Method mFlingEndMethod = null;
    static {
           try {
                   mFlingEndField = AbsListView.class.getDeclaredField("mFlingRunnable");
                   mFlingEndField.setAccessible(true);
                   mFlingEndMethod = mFlingEndField.getType().getDeclaredMethod("endFling");
                   mFlingEndMethod.setAccessible(true);
           } catch (Exception e) {
                   mFlingEndMethod = null;
           }
    }
    
    /** 
    * 强制停止listview fling 的状态
    */
    public static void stopListViewFling(AbsListView list) {
           if (mFlingEndMethod != null){
                   try {
                           // Reads this list's fling runnable and calls endFling on it; any
                           // exception is ignored and the fling continues.
                           mFlingEndMethod.invoke(mFlingEndField.get(list));
                   } catch (Exception e) {
                   }
           }
    }
	
    
    /**
     * The button shows once the first visible position is 18 or more and hides below that; for
     * example 20 shows it and 5 hides it. Visibility is only set when it differs from the current
     * state.
     */
    public void showOrDismissBackTop(ListView refreshableView, MyBaseAdapter baseAdapter , int position) {
    	//滚动到如指定位置出现返回顶部按钮,其他情况下隐藏
        if (position >= 18) {
        	if (iv_main_frg_back_top.getVisibility() == View.GONE) {
				iv_main_frg_back_top.setVisibility(View.VISIBLE);
			}
        } else if (position < 18) {
        	if (iv_main_frg_back_top.getVisibility() == View.VISIBLE) {
				iv_main_frg_back_top.setVisibility(View.GONE);
			}
        }
    }
	
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.main_topright:
				Intent intent = new Intent(getActivity(), SearchActivity.class);
				startActivity(intent);
				break;
			case R.id.iv_main_frg_back_top:// 返回顶部
	            // Ending the fling first keeps a running fling from carrying the list away again
	            // after setSelection(0).
	            stopListViewFling(xListView.getRefreshableView());
	            iv_main_frg_back_top.setVisibility(View.GONE);
	            adapter.notifyDataSetChanged();
	            xListView.getRefreshableView().setSelection(0);
				break;

			default:
				break;
			}
		}
	};
	
	/** 获取课程列表信息 */
	private void getCourseList(boolean isRefresh) {
		if (isRefresh) {
			// A refresh always requests page 1 with 20 items. A non-empty result replaces the list
			// and sets pages to 2 for the next pull-up. An empty result keeps the old items, and
			// pages stays the one after them.
			CourseDao.getInstance().getCourses(20, 1, new OnBaseHandler(activity) {
		
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					JsonData<Course> data = new JsonData<Course>(response, Course.class);
					// A deprecated-session result stops processing before the list is touched.
					if (activity.checkUserScodeIsDeprecated(data)) {
						return ;//判断正常之后再往下走
					}
					if (!data.val()) {
						return;
					}
					List<Course> list = data.getList();
					if (list == null || list.size() == 0) {
						pages = LoadDataUtil.getNextRequestPage(adapter.getList());
						ToastUtil.getInstance().toastInCenter(context, "没有获取到课程");
						return;
					} else {
						pages = 2;
					}
					
					// The refreshed page replaces the adapter's items, is saved under "mCourses",
					// and dismissNoMoreDataView is called with Mode.BOTH.
					adapter.setList(list);
					FileUtil.save(list, "mCourses", getActivity());
					dismissNoMoreDataView(xListView, PullToRefreshBase.Mode.BOTH , adapter);
					
				}
				
				@Override
				public void onFinish() {
					super.onFinish();
					// Ending the refresh indicator in onFinish rather than onSuccess means the
					// early returns above still reach it.
					xListView.onRefreshComplete();
				}
			});
		} else {// 想服务器请求次数据
			
			// Asks for the page in pages; after a refresh that sets it to 2, pull-ups request 2,
			// then 3, and so on.
			CourseDao.getInstance().getCourses(20, pages, new OnBaseHandler(activity) {
				
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					JsonData<Course> data = 
							new JsonData<Course>(response, Course.class);
					if (activity.checkUserScodeIsDeprecated(data)) {
						return ;//判断正常之后再往下走
					}
					if (!data.val()) {
						return;
					}
					List<Course> list = data.getList();
					// When the server reports no more data, this response is not appended, pages
					// stays put, and checkAndShowListViewNoMoreDataView is called with
					// PULL_FROM_START.
					if (data.hasNoMore()) {
						checkAndShowListViewNoMoreDataView(xListView, PullToRefreshBase.Mode.PULL_FROM_START);
					} else {
					    adapter.addBottom(list, false);
						pages ++;
					}

				}

				@Override
				public void onFinish() {
					// Called whether or not onSuccess returned early, so the pull-up indicator
					// ends in every case.
					super.onFinish();
					// 结束刷新
					xListView.onRefreshComplete();
				}
			});
		}

	}
	
	/**
	 * Builds the carousel over an empty banner list; getMainFocusPictures later fills that same
	 * list instance.
	 */
	private void initScrollPager() {
		
		// Both views come from headerView, so init must inflate the header before this runs.
		viewPager = (AutoScrollViewPager) headerView.findViewById(R.id.view_pager);
		indicator = (CirclePageIndicator) headerView.findViewById(R.id.indicator);
		focusPictureList = new ArrayList<Banner>();
		imagePagerAdapter = new ImagePagerAdapter(context, focusPictureList);
		viewPager.setAdapter(imagePagerAdapter);
		
		indicator.setViewPager(viewPager);
		indicator.setOrientation(LinearLayout.HORIZONTAL);
		indicator.setStrokeWidth(0);// 设置border宽度
		float density = getResources().getDisplayMetrics().density;
		// The radius is 3 dp converted to pixels; at density 2.0 it is 6 px.
		indicator.setRadius(3 * density); // 圆点的半径
		indicator.setPageColor(getResources().getColor(R.color.white_alph));
		indicator.setFillColor(getResources().getColor(R.color.white));// 选中的颜色
		// Auto-scroll advances one page every 3000 ms and cycles back to the first page after the
		// last.
		viewPager.setInterval(3000);
		// setSlideBorderMode 设置 SCROLL_STATE_DRAGGING 时的ViewPager的滚动状态的缓冲模式
		viewPager.setSlideBorderMode(AutoScrollViewPager.SLIDE_BORDER_MODE_NONE);
		// 循环播放
		viewPager.setCycle(true);
		// 在向右滑划了的时候，有滑动动画，可以改View pager滑动的动画.
		viewPager.setBorderAnimation(true);
	}

	
	/** 获取首页轮播图 */
	public void getMainFocusPictures() {
		// 要注意不重复加载问题
		BannerDao.getInstance().getBanners(0, new OnBaseHandler((BaseActivity) getActivity()) {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				JsonData<Banner> data = 
						new JsonData<Banner>(response, Banner.class);
				if (activity.checkUserScodeIsDeprecated(data)) {
					return ;//判断正常之后再往下走
				}
				if (!data.val()) {
					return;
				}
				List<Banner> listBanners = data.getList();//返回获取的数据
				// An empty or null banner list keeps the banners already shown.
				if(listBanners != null && !listBanners.isEmpty()) {
						FileUtil.save(listBanners, "mBanners", getActivity());
						// Clears and refills the same list the adapter was built with, then hands
						// it to the adapter again.
						focusPictureList.clear();
						focusPictureList.addAll(listBanners);
						LogUtil.e("focusPictureList = "+focusPictureList.toString());
						imagePagerAdapter.setData(focusPictureList);
						// Setting the adapter and the indicator's pager again makes both pick up
						// the new page count.
						viewPager.setAdapter(imagePagerAdapter);
						indicator.setViewPager(viewPager);
						// With exactly one banner the dots are hidden; with two or more they are
						// shown.
						if (focusPictureList != null && focusPictureList.size()==1) {
							indicator.setVisibility(View.GONE);
						}else {
							indicator.setVisibility(View.VISIBLE);
						}
						indicator.notifyDataSetChanged();
						imagePagerAdapter.notifyDataSetChanged();
				}
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Scrolling starts on resume and stops in onPause, so the carousel only advances while the
		// fragment is active.
		viewPager.startAutoScroll();// 在手与Pager接触的过程中，会自动停止播放，当手离开后，继续滚动
		
		MainActivity activity = (MainActivity) getActivity();
		// The cast means the host activity must be a MainActivity, or onResume throws
		// ClassCastException.
		activity.hideHeadLayout();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		viewPager.stopAutoScroll();
	}
}
