/*
 * Shows a grid of teachers and opens a teacher's detail screen when one is tapped. init wires the
 * grid, fills it at once from the list cached under "lectures" (if any), then calls getTeachers.
 * On a successful response that passes both checks, the new list replaces the field, is saved back
 * to the same cache key and is pushed to the adapter. The list field is the shared source both for
 * the adapter and for the click handler's position lookup.
 */
package com.lanrevo.contral.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.lanrevo.R;
import com.lanrevo.contral.adapter.LectureAdapter;
import com.lanrevo.contral.base.BaseActivity;
import com.lanrevo.handler.OnBaseHandler;
import com.lanrevo.model.dao.JsonData;
import com.lanrevo.model.dao.TeacherDao;
import com.lanrevo.model.entity.User;
import com.lanrevo.util.FileUtil;
import com.lanrevo.view.TopBarView;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class LectureActivity extends BaseActivity{
	private GridView gridView;
	private LectureAdapter adapter;
	private TopBarView top;
	/**
	 * Holds the list last given to the adapter, so a grid position maps directly to an index here.
	 */
	private List<User> list;
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lecture);
		init();
	}
	private void init(){
		top = (TopBarView)findViewById(R.id.lecture_top);
		gridView = (GridView)findViewById(R.id.lecture_gridview);
		top.setTit(R.string.lecture);
		adapter=new LectureAdapter(this);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(itemClickListener);
		// show the cached teacher list until the fresh one arrives
		list = (List<User>) FileUtil.get("lectures", this);
		if(list!=null){
			adapter.setList(list);
		}
		getTeachers();
	}
	
	private void getTeachers(){
		TeacherDao.getInstance().getTeachers(new OnBaseHandler(this){
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				JsonData<User> data = new JsonData<User>(response, User.class);
				// Stops here when checkUserScodeIsDeprecated returns true, leaving the cached list
				// on screen and the cache unchanged.
				if(checkUserScodeIsDeprecated(data))return;
				if(data.val()){
					// Assign before saving and showing, so the click handler indexes the same list
					// the grid now displays.
					list = data.getList();
					FileUtil.save(list, "lectures", LectureActivity.this);
					adapter.setList(list);
				}
			}
		});
	}
	
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Bundle bundle = new Bundle();
			// Passes only the teacher's userkey under "teacherkey"; the detail screen reads it
			// back and fetches everything else itself.
			bundle.putSerializable("teacherkey", list.get(position).getUserkey());
			openActivity(LectureDetailActivity.class, bundle);
		}
	};
}
