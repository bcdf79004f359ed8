/*
 * Shows the teacher, category and description of the course held by its host CourseActivity. Views
 * are bound by xUtils injection when the layout is inflated, onAttach keeps the host, and each
 * onResume reads the host's current course and copies its fields into the text views.
 * setCourseData is public, so the host can also push a course directly.
 */
package com.lanrevo.contral.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lanrevo.R;
import com.lanrevo.act.CourseActivity;
import com.lanrevo.contral.base.BaseFragment;
import com.lanrevo.model.entity.Course;
import com.lanrevo.util.ValidateUtil;

public class CourseDetailFrag extends BaseFragment {

    @ViewInject(R.id.course_cate_txt)
    private TextView course_cate_txt;
    @ViewInject(R.id.course_detail_txt)
    private TextView course_detail_txt;
    @ViewInject(R.id.teacher_txt)
    private TextView teacher_txt;

    /**
     * Set in onAttach by a cast, so attaching this fragment to any activity other than
     * CourseActivity throws ClassCastException.
     */
    private CourseActivity courseActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_course_detail, container, false);
        ViewUtils.inject(this, v);
        return v;
    }

    /**
     * 依附活动
     */
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        courseActivity = (CourseActivity) activity;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read on every resume, so a course the host loads after the fragment was created appears
        // the next time it resumes.
        Course crs = courseActivity.course;
        if (ValidateUtil.isValid(crs)) {
            setCourseData(crs);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Each field is written only when valid, so a missing author, category or detail keeps the
     * text already in the view; author and category get the labels "讲师：" and "分类：".
     */
    public void setCourseData(Course crs) {
        if (ValidateUtil.isValid(crs)) {
            if (ValidateUtil.isValid(crs.getAuthor()))
                teacher_txt.setText("讲师：" + crs.getAuthor());
            if (ValidateUtil.isValid(crs.getCatename()))
                course_cate_txt.setText("分类：" + crs.getCatename());
            if (ValidateUtil.isValid(crs.getDetail()))
                course_detail_txt.setText(crs.getDetail());
        }
    }
}
