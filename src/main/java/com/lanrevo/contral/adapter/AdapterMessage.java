/*
 * Lists MyMessage items, showing each message's content and the part of its create time before the
 * first space. getView reuses rows through a ViewHolder kept in the row's tag. It shows the time
 * label only where checkShowTimeText allows, and shows a divider line in its place otherwise.
 * setData replaces the list but does not call notifyDataSetChanged, so the caller must do that.
 */
package com.lanrevo.contral.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanrevo.R;
import com.lanrevo.model.entity.MyMessage;

import java.util.ArrayList;
import java.util.List;

public class AdapterMessage extends BaseAdapter{
    public static final String TAG = "MessageAdapter";

	private Context context;
	private List<MyMessage> data;

	public AdapterMessage(Context context) {
		this.context = context;
		// Starts as an empty list so getCount returns 0 before setData is called.
		data = new ArrayList<MyMessage>();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
		// A null convertView means there is no recycled row, so the layout is inflated and its
		// three views are cached in a holder to spare findViewById on reuse.
		if (convertView == null) {
			holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.adapter_message, null);
			holder.tv_adapter_message_content = (TextView) convertView
					.findViewById(R.id.tv_adapter_message_content);
			holder.tv_adapter_message_time = (TextView) convertView
					.findViewById(R.id.tv_adapter_message_time);
			holder.view_interval_line = convertView.findViewById(R.id.view_interval_line);
			convertView.setTag(holder);
		} else {
            holder = (ViewHolder) convertView.getTag();
		}
		MyMessage message = data.get(position);
		String message_content = message.getContent();
		String message_create_time = splitMessageCreateTime(message
				.getCreate_time());
		holder.tv_adapter_message_content.setText(message_content);
        holder.tv_adapter_message_time.setText(message_create_time);
		boolean isShowTime = checkShowTimeText(position);
		// Both branches set both views explicitly because a recycled row keeps the visibility left
		// by its previous position.
		if (isShowTime) {
			holder.tv_adapter_message_time.setVisibility(View.VISIBLE);	
			holder.view_interval_line.setVisibility(View.GONE);
		} else {
			holder.tv_adapter_message_time.setVisibility(View.GONE);
			holder.view_interval_line.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	/**
	 * Keeps only the text before the first space when there is one, e.g. "A B C" gives "A". A
	 * value without a space is returned unchanged, and null stays null.
	 */
	public String splitMessageCreateTime(String message_create_time) {
		if (message_create_time != null) {
			String[] split = message_create_time.split(" ");
			if (split != null && split.length > 1) {
				message_create_time = split[0];
			}
		}
		return message_create_time;
	}

	private class ViewHolder {
		private TextView tv_adapter_message_time;
		private TextView tv_adapter_message_content;
		private View view_interval_line;
	}

	/**
	 * 仅当日期与上一条不同时显示时间
	 */
	private boolean checkShowTimeText(int position) {
		boolean isShow = true;
		// Row 0 has no predecessor, so it always shows its time. Other rows compare their split
		// time with the row above using equals.
		if (position != 0) {
			MyMessage message = data.get(position);
			String current_create_time = splitMessageCreateTime(message
					.getCreate_time());
			message = data.get(position - 1);
			String previous_create_time = splitMessageCreateTime(message
					.getCreate_time());
			if (current_create_time.equals(previous_create_time)) {
				isShow = false;
			}
		}
		return isShow;
	}

	public void setData(List<MyMessage> data) {
		// Holds the caller's list itself, so later changes to that list show up here.
		this.data = data;
	}

}
