/*
 * Shows Course rows with an image and a title parsed as HTML through Html.fromHtml. Rows are
 * reused through a HoldView kept in the view tag. Every row except the last shows a divider line.
 */
package com.lanrevo.contral.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrevo.R;
import com.lanrevo.contral.base.MyBaseAdapter;
import com.lanrevo.model.entity.Course;
import com.lanrevo.util.ImageUtil;

public class CourseAdapter extends MyBaseAdapter<Course> {

	public CourseAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HoldView holdView = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_course, null);
			holdView = new HoldView(convertView);
			convertView.setTag(holdView);
		} else {
			holdView = (HoldView) convertView.getTag();
		}
		Course c = list.get(position);
		ImageUtil.getInstance().display(holdView.img, c.getImg_url());
		holdView.tit.setText(Html.fromHtml(c.getCourse_name()));
		// Only the last row, where position + 1 equals getCount, hides the line. Both branches set
		// visibility because recycled rows keep their old state.
		if (getCount()==position+1) {
			holdView.view_line.setVisibility(View.GONE);
		}else {
			holdView.view_line.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	private class HoldView {
		private ImageView img;
		private TextView tit;
		private View view_line;

		public HoldView(View view) {
			img = (ImageView) view.findViewById(R.id.item_course_img);
			tit = (TextView) view.findViewById(R.id.item_course_tit);
			view_line = view.findViewById(R.id.view_line);
		}
	}

}
