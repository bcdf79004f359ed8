/*
 * Base fragment that reports each subclass to MobclickAgent as a page: start in onResume, end in
 * onPause, keyed by class name. It also offers the fragment versions of the list-footer helpers,
 * which share the tv_no_more_data tag key with BaseActivity.
 */
package com.lanrevo.contral.base;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanrevo.R;
import com.lanrevo.util.LogUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * Fragment基类,其他Fragment继承自该Fragment
 * 
 */
public class BaseFragment extends Fragment {

    @Override
    public void onResume() {
        super.onResume();
        // This logs the first fragment in the manager's list, which is not necessarily this
        // fragment.
        List<Fragment> fragments = getFragmentManager().getFragments();
        if (fragments!=null && fragments.size()>0){
            LogUtil.i("BaseActivity","fragmentName== "+fragments.get(0).getClass().getSimpleName());
        }
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd(getClass().getSimpleName());

    }

    /**
     * 显示刷新的动画
         *
         * @param pullToRefreshListView
     *            对应得到 ListView
     * @param pulListViewMode
     *            对应得到ListView Mode
         */
    public void checkAndShowListViewNoMoreDataView(PullToRefreshListView pullToRefreshListView, PullToRefreshBase.Mode pulListViewMode) {
                    // 到最后一页的最后一条目录时。
                    // 显示刷新的动画。
                    pullToRefreshListView.setMode(pulListViewMode);

                    // 显示没有更多数据的提示View
                    ListView refreshableView = pullToRefreshListView
                            .getRefreshableView();

                    // Unlike the activity version, this adds the footer on every call without
                    // checking page sizes. It uses getActivity, so the fragment must be attached.
                    View noMoreDataView = getActivity().getLayoutInflater().inflate(
                            R.layout.list_footer_view, null);
                    pullToRefreshListView.setTag(R.id.tv_no_more_data, noMoreDataView);
                    refreshableView.addFooterView(noMoreDataView);

                    pullToRefreshListView.setMode(pulListViewMode);
         }

        /**
         * 隐藏没有更多数据的View 要在添加了新的数据之后。 比如担任刷新或者加载更多中。
         *
         * @param pullToRefreshListView
         *            对应得到 ListView
         * @param pulListViewMode
         *            对应得到ListView Mode
         * @param baseAdapter
         *            当前的adapter
         */
        public void dismissNoMoreDataView(PullToRefreshListView pullToRefreshListView,
                PullToRefreshBase.Mode pulListViewMode, BaseAdapter baseAdapter) {
            // Unlike the activity version, the mode is not restored when no footer was ever saved.
            // A visible footer is removed and the adapter is notified.
            if (pullToRefreshListView != null || baseAdapter != null) {
                Object tag = pullToRefreshListView
                        .getTag(R.id.tv_no_more_data);
                View noMoreDataView;
                if (tag != null) {
                    noMoreDataView = (View) tag;
                    if (noMoreDataView.getVisibility() == View.VISIBLE) {
                        ListView refreshableView = pullToRefreshListView
                                .getRefreshableView();
                        pullToRefreshListView.setMode(pulListViewMode);
                        refreshableView.removeFooterView(noMoreDataView);
                        baseAdapter.notifyDataSetChanged();
                    }
                }
            }
         }

}
