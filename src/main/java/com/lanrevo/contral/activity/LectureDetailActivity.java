/*
 * Shows one teacher's profile and course list, keyed by the "teacherkey" extra. init binds the
 * views and then starts two independent requests, getDetail and getTeacherCourses, whose responses
 * can arrive in either order. The detail response fills the photo, name and position. The course
 * response fills the list. Both write the course count label, so its final text comes from
 * whichever response is handled last. Tapping the intro toggles its height, and tapping a course
 * opens CourseActivity with that course's id.
 */
package com.lanrevo.contral.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrevo.R;
import com.lanrevo.act.CourseActivity;
import com.lanrevo.contral.adapter.CourseAdapter;
import com.lanrevo.contral.base.BaseActivity;
import com.lanrevo.handler.OnBaseHandler;
import com.lanrevo.model.dao.JsonData;
import com.lanrevo.model.dao.TeacherDao;
import com.lanrevo.model.entity.Course;
import com.lanrevo.model.entity.User;
import com.lanrevo.util.ImageUtil;
import com.lanrevo.view.TopBarView;
import com.lanrevo.widget.ExpandListView;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 名师详情
 * 
 */
public class LectureDetailActivity extends BaseActivity {
	private TopBarView top;
	private ImageView photo;
	private TextView name, post, courseCount;
	private TextView intro;
	private ExpandListView listView;
	private CourseAdapter adapter;
	private String teacherkey;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lecturedetail);
		init();
	}
	
	private void init(){
		top = (TopBarView) findViewById(R.id.lecturedetail_top);
		photo = (ImageView) findViewById(R.id.lecturedetail_photo);
		name = (TextView) findViewById(R.id.lecturedetail_name);
		post = (TextView) findViewById(R.id.lecturedetail_post);
		courseCount = (TextView) findViewById(R.id.lecturedetail_coursecount);
		intro = (TextView) findViewById(R.id.lecturedetail_intro);
		listView = (ExpandListView) findViewById(R.id.lecturedetail_listview);
		intro.setOnClickListener(clickListener);
		top.setTit("教师详情");
		// getExtras() must be non-null here, so this screen must be launched with a bundle
		// carrying "teacherkey".
		teacherkey = getIntent().getExtras().getString("teacherkey");
		adapter = new CourseAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
		getDetail();
		getTeacherCourses();
	}
	
	private void setData(User user){
		// Loads the head image into the photo view through ImageUtil's Round with a third argument
		// of 2.
		ImageUtil.getInstance().Round(photo, user.getHead_img(), 2);
		name.setText(user.getNick());
		post.setText(user.getPosition());
		// Reads the adapter's current size. If courses have not loaded yet this shows 0, and the
		// course handler later rewrites it. If courses already loaded, it repeats their count.
		courseCount.setText("课程数："+adapter.getCount());
	}
	
	private void getDetail(){
		TeacherDao.getInstance().getTeacherDetail(teacherkey, new OnBaseHandler(this){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				JsonData<User> data = new JsonData<User>(response, User.class);
				// Only this handler checks checkUserScodeIsDeprecated; the course handler below
				// goes straight to val().
				if(checkUserScodeIsDeprecated(data))return;
				if(data.val()){
					User user = data.getBean();
					setData(user);
				}
			}
		});
	}
	
	private void getTeacherCourses(){
		TeacherDao.getInstance().getTeacherCourses(teacherkey, null, new OnBaseHandler(this){
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				JsonData<Course> data = new JsonData<Course>(response, Course.class);
				if(data.val()){
					List<Course> list = data.getList();
					// Uses the response list size directly, independent of whether setData has run
					// yet.
					courseCount.setText("课程数："+list.size());
					adapter.setList(list);
					// move focus to the top so the page is not scrolled to the list
					photo.setFocusable(true);
					photo.setFocusableInTouchMode(true);
					photo.requestFocus(); 
				}
			}
		});
	}
	
	/**
	 * Starts false, so the first tap on the intro removes the line limit.
	 */
	private boolean isExp;
	// toggles the intro between collapsed (3 lines) and fully expanded
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(isExp){
				isExp = false;
				intro.setMaxLines(3);
			}else{
				isExp = true;
				intro.setMaxLines(Integer.MAX_VALUE);
			}
		}
	};
	
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(LectureDetailActivity.this, CourseActivity.class);
	        // Concatenating with "" turns the course id into a String for the "courseid" extra.
	        intent.putExtra("courseid", ""+adapter.getItem(position).getCourseid());
	        startActivity(intent);
		}
	};
}
