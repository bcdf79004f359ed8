/*
 * Base adapter for lists whose rows can be checked and then removed. Rows live in _data and
 * selected items in _checked. DelAdatperClickView toggles the CheckBox it holds, and
 * DelAdapterOnCheckBoxChange keeps one item's membership in _checked in step with that box; each
 * change refreshes the select-all label. delSelect removes the checked items from _data, clears
 * the selection and redraws. Subclasses provide getView and getDelIds.
 */
package com.lanrevo.contral.adapter;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 删除的适配
 */
public abstract class DeleteAdapter<T> extends BaseAdapter {

	protected static final String SELECT_ALL_TEXT = "全选";
	protected static final String CANCEL_ALL_TEXT = "取消";
	protected List<T> _data;
	protected List<T> _checked;
	protected Context _context;
	protected TextView selectAllTextView;
	/**
	 * 是否显示checkbox
	 */
	protected boolean isShowCheckBox;

	public DeleteAdapter(Context context, TextView selectAllTextView) {
		this._context = context;
		this.selectAllTextView = selectAllTextView;
		_data = new ArrayList<T>();
		_checked = new ArrayList<T>();
	}

	public void setData(List<T> newData) {
		// Replaces the list without clearing _checked and without notifying, so the caller must
		// reset the selection and redraw where needed.
		_data = newData;
		setSelectText();
	}

	/**
	 * 取得数据
	 */
	public List<T> getData() {
		return _data;
	}

	protected void setSelectText() {
		if (selectAllTextView != null) {
			// Compares sizes only. With 3 rows and 3 checked the label shows CANCEL_ALL_TEXT, and
			// an empty list with nothing checked also gives 0 == 0 and CANCEL_ALL_TEXT.
			if (_checked.size() == _data.size()) {
				selectAllTextView.setText(CANCEL_ALL_TEXT);
			} else {
				selectAllTextView.setText(SELECT_ALL_TEXT);
			}
		}
	}

	/**
	 * 获取要删除项的id列表
	 */
	public abstract List<String> getDelIds();
	

	public void delSelect() {
		// removeAll matches items by equals. The selection is cleared afterwards so _checked never
		// holds rows that are gone.
		_data.removeAll(_checked);
		resetCheck();
		notifyDataSetChanged();
	}

	public void resetCheck() {
		_checked.clear();
	}

	@Override
	public int getCount() {
		return _data.size();
	}

	@Override
	public Object getItem(int position) {
		return _data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void selectAll() {
		// When the counts already match, _checked is left as it is. In both cases the label and
		// the rows are refreshed.
		if (_checked.size() != _data.size()) {
			_checked.clear();
			_checked.addAll(_data);
		}
		setSelectText();
		notifyDataSetChanged();
	}

	public void selectNoAll() {
		_checked.clear();
		setSelectText();
		notifyDataSetChanged();
	}

	protected class DelAdatperClickView implements View.OnClickListener {
		protected CheckBox cb;

		public DelAdatperClickView(CheckBox cb) {
			this.cb = cb;
		}

		@Override
		public void onClick(View v) {
			cb.setChecked(!cb.isChecked());
		}
	}

	protected class DelAdapterOnCheckBoxChange implements CompoundButton.OnCheckedChangeListener {
		T object;

		public DelAdapterOnCheckBoxChange(T item) {
			object = item;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				// The indexOf check stops the same item being added twice when its box reports
				// checked again.
				if (_checked.indexOf(object) == -1) {
					_checked.add(object);
				}
			} else {
				_checked.remove(object);
			}
			setSelectText();
		}
	}

	public boolean isShowCheckBox() {
		return isShowCheckBox;
	}

	public void setShowCheckBox(boolean isShowCheckBox) {
		this.isShowCheckBox = isShowCheckBox;
	}

}
