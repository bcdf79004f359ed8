/*
 * Binds favourite-course entries into list rows that show the course name, a cover image, a marker
 * for courses the DownloadManager reports as downloaded, and a divider on every row but the last.
 * In selection mode each row shows a checkbox whose state is read from the base adapter's shared
 * _checked list. Otherwise a tap opens CourseActivity for that course. getDelIds turns the checked
 * entries into their favourite ids.
 */
package com.lanrevo.contral.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrevo.R;
import com.lanrevo.act.CourseActivity;
import com.lanrevo.model.entity.Collect;
import com.lanrevo.service.DownloadService;
import com.lanrevo.util.DownloadManager;
import com.lanrevo.util.StringUtil;
import com.lanrevo.util.TyuBaseUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程收藏
 * 
 */
public class AdapterCourseCollect extends DeleteAdapter<Collect>{

	/**
	 * Fetched once in the constructor and asked on every bind whether the row's course has been
	 * downloaded.
	 */
	private DownloadManager downloadManager;
	
	/**
	 * Separate from the base adapter's _context: only the row click listener uses it, to start
	 * CourseActivity.
	 */
	private Context context;
	
	public AdapterCourseCollect(Context context, TextView selectAllTextView) {
		super(context, selectAllTextView);
		this.context = context;
		downloadManager = DownloadService.getDownloadManager(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder;
		
		if(convertView == null){
			viewHolder = new ViewHolder(); 
			convertView = View.inflate(_context, R.layout.my_collection_lesson_cell, null);
			viewHolder.my_collection_lesson_cell_icon_iv = (ImageView)convertView.findViewById(R.id.my_collection_lesson_cell_icon_iv);
			viewHolder.my_collection_lesson_cell_content_tv = (TextView)convertView.findViewById(R.id.my_collection_lesson_cell_content_tv);
			viewHolder.my_collection_lesson_cell_cb = (CheckBox)convertView.findViewById(R.id.my_collection_lesson_cell_cb);
			viewHolder.iv_custom_icon = (ImageView) convertView.findViewById(R.id.iv_custom_icon);
			viewHolder.view_divider_line = convertView.findViewById(R.id.view_divider_line);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		// _data is the base adapter's item list, so position indexes straight into it.
		Collect collect = _data.get(position);
		String course_name = collect.getCourse_name();
		String img_url = collect.getImg_url();
		viewHolder.my_collection_lesson_cell_content_tv.setText(course_name);
		// No image request is made for a null or empty URL; the row shows the placeholder.
		if(!StringUtil.isNullOrEmpty(img_url)){
			TyuBaseUtils.displayImageUrl(img_url, viewHolder.my_collection_lesson_cell_icon_iv, null);
		}else{
			viewHolder.my_collection_lesson_cell_icon_iv.setImageResource(R.drawable.kcfm_zwt);
		}
		if(isShowCheckBox){
			viewHolder.my_collection_lesson_cell_cb.setVisibility(View.VISIBLE);
			// Checked state comes from _checked, matched with indexOf, so a recycled row shows
			// this item's state. The previous item's listener is dropped first, so setting it
			// doesn't change that item's selection.
			viewHolder.my_collection_lesson_cell_cb.setOnCheckedChangeListener(null);
			if(_checked.indexOf(collect)!= -1){
				viewHolder.my_collection_lesson_cell_cb.setChecked(true);
			}else{
				viewHolder.my_collection_lesson_cell_cb.setChecked(false);
			}
			viewHolder.my_collection_lesson_cell_cb.setOnCheckedChangeListener(new DelAdapterOnCheckBoxChange(collect));
			convertView.setOnClickListener(new DelAdatperClickView(viewHolder.my_collection_lesson_cell_cb));
		}else{
			// Outside selection mode the box is hidden and unchecked, and tapping the row opens
			// the course page.
			viewHolder.my_collection_lesson_cell_cb.setVisibility(View.GONE);
			viewHolder.my_collection_lesson_cell_cb.setChecked(false);
			viewHolder.my_collection_lesson_cell_cb.setOnCheckedChangeListener(null);
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, CourseActivity.class);
					// The course id is read by position when the row is tapped, not when it is
					// bound.
					intent.putExtra("courseid", getData().get(position).getCourse_id());
					context.startActivity(intent);
				}
			});
		}
		boolean showCustom = downloadManager.hasDown(collect.getCourse_id());
		// Reset to hidden before the check so a recycled row does not keep the previous course's
		// marker.
		viewHolder.iv_custom_icon.setVisibility(View.GONE);	
		if (showCustom) {
			viewHolder.iv_custom_icon.setVisibility(View.VISIBLE);
		}if(getCount() == position+1){
			viewHolder.view_divider_line.setVisibility(View.GONE);
		}else{
			viewHolder.view_divider_line.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	
	private class ViewHolder{
		
		public ImageView my_collection_lesson_cell_icon_iv;//icon   logo
		
		public TextView my_collection_lesson_cell_content_tv;//课程名称
		
		public CheckBox my_collection_lesson_cell_cb;
		public ImageView iv_custom_icon;
		
		public View view_divider_line;
	}
	

	@Override
	public List<String> getDelIds() {
		// One favourite id per checked entry, in _checked order. The list is empty when nothing is
		// checked, and a null id is added as it is.
		List<String> list = new ArrayList<String>();
		int j = _checked.size();
		for (int i = 0; i < j; i++) {
			Collect collect = _checked.get(i);
			String favoriteId = collect.getFavorite_id();
			list.add(favoriteId);
		}
		return list;
	}
	
}
