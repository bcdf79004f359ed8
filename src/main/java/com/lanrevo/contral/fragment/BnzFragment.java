/*
 * Shows a course list filtered by a category chosen from a popup list. The first onCreateView
 * inflates the layout once, wires the list, its adapter and the popup, then requests the
 * categories; a valid reply fills the popup and opens it. Picking a category empties the adapter's
 * list, closes the popup and requests that category's courses, whose reply replaces the adapter's
 * list. Tapping a course opens CourseActivity with the course id as a string extra.
 */
package com.lanrevo.contral.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.lanrevo.R;
import com.lanrevo.act.CourseActivity;
import com.lanrevo.contral.adapter.CourseAdapter;
import com.lanrevo.contral.base.BaseActivity;
import com.lanrevo.contral.base.BaseFragment;
import com.lanrevo.handler.OnBaseHandler;
import com.lanrevo.model.dao.CourseDao;
import com.lanrevo.model.dao.JsonData;
import com.lanrevo.model.entity.CateLevel0;
import com.lanrevo.model.entity.Course;
import com.lanrevo.widget.PopListView;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class BnzFragment extends BaseFragment {

    /**
     * Kept across onCreateView calls so the layout is inflated and init runs once per fragment
     * instance, not once per view creation.
     */
    private View rootView;
    private ListView listView;
    private CourseAdapter adapter;
    private PopListView popListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Later calls skip inflation and return the same cached view, keeping the list contents
        // and listeners.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_bnz, container, false);
            init();
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The cached view is removed from its old container here because a view that still has a
        // parent cannot be added to the new container on the next onCreateView.
        if (rootView != null)
            ((ViewGroup) rootView.getParent()).removeView(rootView);
    }

    private void init() {
        listView = (ListView) rootView.findViewById(R.id.bnz_listview);
        adapter = new CourseAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);

        // The popup must exist before getCateData runs, because that request's callback fills and
        // shows it.
        popListView = new PopListView(getActivity());
        popListView.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {

            }
        });
        popListView.setOnPopShowListener(new PopListView.OnPopShowListener() {

            @Override
            public void onShow(View v) {

            }
        });
        popListView
                .setOnPopItemClickListener(new PopListView.OnPopItemClickListener() {
                    @Override
                    public void onClick(String catename, Long parentid, Long cateid, View v) {
                        // The old courses are dropped before the request; if the request fails or
                        // is invalid, the list simply stays empty.
                        adapter.getList().clear();
                        popToggle();
                        search(cateid);
                    }
                });
        getCateData();
    }

    /**
     * Dismisses the popup when it is showing, otherwise shows it anchored at the pop_target view;
     * it does nothing until init has run.
     */
    public void popToggle() {
        if (popListView != null && rootView != null) {
            if (popListView.isShowing()) {
                popListView.dismiss();
            } else {
                View v = rootView.findViewById(R.id.pop_target);
                popListView.show(v);
            }
        }
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(getActivity(), CourseActivity.class);
            // The id is turned into a string by concatenation, so a course id of 42 is sent as
            // "42".
            intent.putExtra("courseid", ""+adapter.getItem(position).getCourseid());
            startActivity(intent);
        }
    };

    /**
     * 获取分类数据
     */
    private void getCateData() {
        // The handler is built from the host activity cast to BaseActivity, so the fragment must
        // live in a BaseActivity.
        CourseDao.getInstance().getCate(new OnBaseHandler((BaseActivity) getActivity()) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                JsonData<CateLevel0> jd = new JsonData<>(response, CateLevel0.class);
                // Only a valid reply fills the popup and opens it automatically; otherwise the
                // popup stays empty and closed.
                if (jd.val()) {
                    List<CateLevel0> cl0 = jd.getList();
                    popListView.initUI(cl0);
                    popToggle();
                }
            }
        });
    }

    /**
     * 查询
     * @param cateid
     */
    private void search(Long cateid) {
        CourseDao.getInstance().selectCourse(cateid, new OnBaseHandler((BaseActivity) getActivity()) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                JsonData<Course> data = new JsonData<>(response, Course.class);
                // An invalid reply leaves the adapter with the list cleared when the category was
                // picked.
                if (data.val()) {
                    List<Course> list = data.getList();
                    adapter.setList(list);
                }
            }
        });
    }

}
