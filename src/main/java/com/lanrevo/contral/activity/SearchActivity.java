/*
 * Searches courses or teachers by keyword and shows the results in a pull-to-refresh list of
 * courses that opens CourseActivity on tap. A search is started by the search button, by choosing
 * a type in a drop-down group, or by pulling the list. Pulling down or a new search restarts at
 * page 1; pulling up asks LoadDataUtil for the next page from the items already loaded. Each
 * request reads the shared requestPage and typeId fields and sends them to CourseDao with
 * PAGE_COUNT. The reply is parsed, merged into dataCourses (replaced on page 1, appended
 * otherwise), and setPage switches between the list and a zero-results hint.
 */
package com.lanrevo.contral.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanrevo.R;
import com.lanrevo.act.CourseActivity;
import com.lanrevo.contral.adapter.CourseAdapter;
import com.lanrevo.contral.base.BaseActivity;
import com.lanrevo.handler.OnBaseHandler;
import com.lanrevo.model.dao.CourseDao;
import com.lanrevo.model.dao.JsonData;
import com.lanrevo.model.entity.Course;
import com.lanrevo.util.LoadDataUtil;
import com.lanrevo.util.LogUtil;
import com.lanrevo.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 搜索主页面
 * @file SearchActivity.java
 */
public class SearchActivity extends BaseActivity {
    private static final String TEACHER_STRING = "导师";
    private static final String COURSE_STRING = "课程";
    private PullToRefreshListView listSearchView;
    private List<Course> dataCourses;
    private CourseAdapter adapterCourses;

    private EditText searchText;
    public LinearLayout ll_search_type;
    private TextView searchButton;// 搜索按钮
    private TextView searchTypeButton;

    private View rl_search_view;
    private TextView searchNumTv;
    private TextView searchTextTv;
    private TextView hintLLTv;
    private LinearLayout searchNumLL, firstHintLL;
    private ImageView finishIv;
    private LinearLayout ll_search_0_hint;
    /**
     * One-based page number sent with the next request. It is reset to 1 on every refresh and
     * otherwise comes from LoadDataUtil.
     */
    private int requestPage = 1;
    private String searchStr;
    private static final int PAGE_COUNT = 20;
    /**
     * Type sent to CourseDao: 1 for course and 2 for teacher, as set by SwitchButtonHandle. The
     * course value is the default.
     */
    private int typeId = 1;
    public static final int SEARCH_COURSE = 0;
    public static final int SEARCH_TEACHER = 1;
    /**
     * Records the chosen type alongside typeId. It is public and is written only by
     * SwitchButtonHandle.
     */
    public int searchId = SEARCH_COURSE;

    public LinearLayout switchButton1_course, switchButton2_teacher, buttonGroup;

    private View.OnClickListener clickFinishHandle = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            finish(); // 获取原始界面,结束搜索页面
        }
    };
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // 列表位置需要减去一
            // 跳转到课程主页面
            Intent intent = new Intent(SearchActivity.this, CourseActivity.class);
            // Position 0 of this list is not a course, so every index is shifted down by one. A
            // click at position 3 opens adapter item 2, and a click at position 0 is ignored.
            int contentPosition = position - 1;
            if (contentPosition >= 0) {
                intent.putExtra("courseid", adapterCourses.getItem(contentPosition).getCourse_id());
                LogUtil.i("lsl",
                        "被点击课程条目的 courseid  = " + adapterCourses.getItem(contentPosition).getCourse_id());
                startActivity(intent);
            }
        }
    };

    private View.OnClickListener searchHandler = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The type drop-down is hidden on every press, even when the search is then refused
            // for empty text.
            buttonGroup.setVisibility(View.INVISIBLE); // 搜索视图消失
            searchText.getText().toString().trim();
            if (StringUtil.isNullOrEmpty(searchText.getText().toString().trim())) {
                showShortToast(R.string.search_text_no_null);
            } else {
                showProgress();
                requestSearchLesson(true);
            }
        }
    };

    /**
     * This only ever hides the drop-down, and it does nothing while buttonGroup is still null. It
     * is used by the touch listener to close the menu on a tap outside it.
     */
    public void setButtonGroupInVisibility() {
        if (buttonGroup != null) {
            if (buttonGroup.getVisibility() == View.VISIBLE) {
                buttonGroup.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        searchButton = (TextView) findViewById(R.id.btn_search);
        searchButton.setOnClickListener(searchHandler);
        searchText = (EditText) findViewById(R.id.lesson_search);
        listSearchView = (PullToRefreshListView) findViewById(R.id.search_course);

        // Pulling down reloads from page 1 with the current text. Pulling up appends the next
        // page.
        listSearchView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                requestSearchLesson(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                requestSearchLesson(false);
            }

        });
        // Both pull directions are enabled here. The success handler later adjusts the mode
        // through the no-more-data helpers.
        listSearchView.setMode(PullToRefreshBase.Mode.BOTH);
        listSearchView.setOnItemClickListener(itemClickListener);
        searchTypeButton = (TextView) findViewById(R.id.tv_search_type);
        searchTypeButton.setText(COURSE_STRING);
        rl_search_view = findViewById(R.id.rl_search_view);
        rl_search_view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN closes the drop-down. Returning false leaves the touch
                // unconsumed, so the view's normal handling still runs.
                if (event != null && event.getAction() == MotionEvent.ACTION_DOWN) {
                    setButtonGroupInVisibility();
                }
                return false;
            }

        });

        searchNumTv = (TextView) findViewById(R.id.search_num_tv);
        searchTextTv = (TextView) findViewById(R.id.search_text_tv);
        searchNumLL = (LinearLayout) findViewById(R.id.search_num_ll);
        finishIv = (ImageView) findViewById(R.id.finish_iv);
        finishIv.setOnClickListener(clickFinishHandle);

        firstHintLL = (LinearLayout) findViewById(R.id.first_hint_ll);
        ll_search_0_hint = (LinearLayout) findViewById(R.id.ll_search_0_hint);

        hintLLTv = (TextView) findViewById(R.id.search_hint_ll_tv);

        // The list starts empty. It is handed to the adapter only in setRequestData, after the
        // first reply.
        dataCourses = new ArrayList<Course>();
        adapterCourses = new CourseAdapter(this);
        listSearchView.setAdapter(adapterCourses);

        ll_search_type = (LinearLayout) findViewById(R.id.ll_search_type);
        switchButton1_course = (LinearLayout) findViewById(R.id.switch_button_1);
        switchButton2_teacher = (LinearLayout) findViewById(R.id.switch_button_2);

        buttonGroup = (LinearLayout) findViewById(R.id.button_group);
        SwitchButtonHandle sbh = new SwitchButtonHandle();
        ll_search_type.setOnClickListener(sbh);
        switchButton1_course.setOnClickListener(sbh);
        switchButton2_teacher.setOnClickListener(sbh);
        this.buttonGroup.setOnClickListener(sbh);

    }

    private void setPage(int arraylistItemCount) {
        // With zero items, the hint shows the raw (untrimmed) search text and hides both the count
        // row and the list. Any positive count reverses this.
        if (arraylistItemCount == 0) {
            ll_search_0_hint.setVisibility(View.VISIBLE);
            hintLLTv.setText(searchText.getText().toString());

            searchNumLL.setVisibility(View.GONE);
            listSearchView.setVisibility(View.GONE);

        } else {
            ll_search_0_hint.setVisibility(View.GONE);
            searchNumLL.setVisibility(View.VISIBLE);
            listSearchView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 发送搜索课程请求
     *
     * @param isRefresh
     *            是否刷新，即从第一页开始加载数据
     */
    private void requestSearchLesson(boolean isRefresh) {
        // The trimmed keyword is stored and echoed in searchTextTv before the request is sent.
        searchStr = searchText.getText().toString().trim();
        searchTextTv.setText(searchStr);
        if (isRefresh) {
            requestPage = 1;
        } else {
            // The page number for an append is derived from the items already held in dataCourses.
            requestPage = LoadDataUtil.getNextRequestPage(dataCourses);
        }

        searchCourse(searchStr, isRefresh);
    }

    /**
     * 显示请求到的数据
     *
     * @param result 请求到的课程列表
     */
    private void setRequestData(List<Course> result) {
        // A null result is treated as an empty page, so a first-page null still clears old data
        // and shows the zero-results hint.
        if (result == null) {
            result = new ArrayList<Course>();
        }
        // Page 1 replaces the list and later pages append to it. For example, 20 items from page 1
        // followed by 5 from page 2 leave 25 items.
        if (requestPage == 1) {
            dataCourses.clear();// 如果当前请求页是第一页，则清空原有数据
        }
        dataCourses.addAll(result);// 加入新的数据
        // adapterCourses is assigned in onCreate, so after creation the else branch is the one
        // taken.
        if (adapterCourses == null) {
            adapterCourses = new CourseAdapter(this);
            listSearchView.setAdapter(adapterCourses);
            adapterCourses.setList(dataCourses);
        } else {
            adapterCourses.setList(dataCourses);
            adapterCourses.notifyDataSetChanged();
        }
        // The hint is decided by the accumulated total, not by the size of this page, so an empty
        // later page keeps the list visible.
        setPage(dataCourses.size());

    }

    /**
     * Runs a fresh page-1 search only when the field has non-blank text. Switching type with an
     * empty field changes only the label and typeId.
     */
    public void changeButtonSearch() {
        searchText.getText().toString().trim();
        if (!StringUtil.isNullOrEmpty(searchText.getText().toString().trim())) {
            firstHintLL.setVisibility(View.GONE);
            showProgress();
            requestSearchLesson(true);
        }
    }

    private void searchCourse(String keywords, final boolean isRefresh) {
        OnBaseHandler obh = new OnBaseHandler(this) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                JsonData<Course> data = new JsonData<Course>(response, Course.class);
                if (!checkUserScodeIsDeprecated(data)) {
                    int count;
                    String listStr;
                    List<Course> list = new ArrayList<Course>();
                    // The count and the list are read from the data object of the raw response. On
                    // a JSONException the list stays empty and setRequestData is skipped. When
                    // val() is false, the displayed list and count are left unchanged.
                    if (data.val()) {
                        try {
                            JSONObject dataJson = response.getJSONObject("data");
                            count = dataJson.getInt("count");
                            listStr = dataJson.getString("list");
                            searchNumTv.setText(count + "");
                            list = JSON.parseArray(listStr, Course.class);

                            setRequestData(list);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    firstHintLL.setVisibility(View.GONE);
                    listSearchView.onRefreshComplete();
                    // 判断上一页加载到底时是否显示到底，下一页返回有数据时，取消隐藏
                    if (isRefresh) {
                        dismissNoMoreDataView(listSearchView, PullToRefreshBase.Mode.BOTH, adapterCourses);
                    }

                    checkAndShowListViewNoMoreDataView(data.val(), list, dataCourses, listSearchView,
                            PullToRefreshBase.Mode.PULL_FROM_START);

                    dismissProgress();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // Each end path completes the pull gesture, so the refresh indicator does not stay
                // visible after a failure, a finish or a timeout.
                listSearchView.onRefreshComplete();
                dismissProgress();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                listSearchView.onRefreshComplete();
                dismissProgress();
            }

            @Override
            public void onTimeOut() {
                super.onTimeOut();
                listSearchView.onRefreshComplete();
            }
        };
        CourseDao.getInstance().searchCourse(keywords, typeId, PAGE_COUNT, requestPage, obh);

    }

    /**
     * One listener serves four views and tells them apart by id. The type toggle shows or hides
     * the drop-down. Each type choice sets searchId, the label and typeId, hides the drop-down,
     * and reruns the search. A click on buttonGroup itself matches no branch and does nothing.
     */
    private class SwitchButtonHandle implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (v.getId() == ll_search_type.getId()) {
                int vis = buttonGroup.getVisibility();
                if (vis == View.VISIBLE) {
                    buttonGroup.setVisibility(View.INVISIBLE);
                } else {
                    buttonGroup.setVisibility(View.VISIBLE);
                }
                // The toggle is kept visible in every branch, whatever happens to the drop-down.
                ll_search_type.setVisibility(View.VISIBLE);
            } else if (v.getId() == switchButton1_course.getId()) {
                searchId = SEARCH_COURSE;
                searchTypeButton.setText(COURSE_STRING);
                buttonGroup.setVisibility(View.INVISIBLE);
                ll_search_type.setVisibility(View.VISIBLE);
                typeId = 1;
                changeButtonSearch();

            } else if (v.getId() == switchButton2_teacher.getId()) {
                searchId = SEARCH_TEACHER;
                searchTypeButton.setText(TEACHER_STRING);
                buttonGroup.setVisibility(View.INVISIBLE);
                ll_search_type.setVisibility(View.VISIBLE);
                typeId = 2;
                changeButtonSearch();

            }
        }

    }
}
