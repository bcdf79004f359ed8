/*
 * Shows a small popup centred above a given view with a delete entry and an optional copy entry,
 * and forwards taps on them to a caller-set OnPopClickListener together with the view the popup
 * was last shown for. The popup, its children and its measured size are built on the first showPop
 * call and reused afterwards, while the background drawable is decoded once in the constructor.
 * Calling showPop while the popup is visible dismisses it instead of showing it again.
 */
package com.lanrevo.contral.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanrevo.R;

public class PopItem {
	private Context context;
	private int[] location;
	/**
	 * Measured once when the popup is built and used to centre it horizontally and place it just
	 * above the anchor.
	 */
	private int popupWidth, popupHeight; 
	private PopupWindow popupWindow;
	private TextView copy, del;
	private Bitmap bitmap;
	private Drawable drawable;
	/**
	 * The anchor from the latest showPop call, handed to the click callbacks so the caller knows
	 * which item was pressed.
	 */
	private View view;
	private View line;
	
	public PopItem(Context context) {
		this.context = context;
		bitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.pop_bg); 
		drawable = new BitmapDrawable(context.getResources(), bitmap);
		location = new int[2];
	}
	
	public void showPop(View view, boolean hasCopy){
		showPop(view, hasCopy, null);
	}
	
	public void showPop(View view, String text){
		showPop(view, false, text);
	}
	
	public void showPop(View v, boolean hasCopy, String text){
		view = v;
		if (popupWindow == null) {
			View contentView = LayoutInflater.from(context).inflate(R.layout.item_pop, null);
			// A spec of 0 is UNSPECIFIED, so the content reports its natural size before it is
			// attached to any window.
			contentView.measure(0, 0);
			popupWidth = contentView.getMeasuredWidth();
			popupHeight = contentView.getMeasuredHeight();
			popupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			copy = (TextView) contentView.findViewById(R.id.pop_copy);
			del = (TextView) contentView.findViewById(R.id.pop_del);
			line = contentView.findViewById(R.id.pop_line);
			
			copy.setOnClickListener(listener);
			del.setOnClickListener(listener);
		}
		// A second call while visible acts as a toggle and closes the popup.
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		} else {
			if (hasCopy) {
				line.setVisibility(View.VISIBLE);
				copy.setVisibility(View.VISIBLE);
			} else{
				line.setVisibility(View.GONE);
				copy.setVisibility(View.GONE);
			}
			
			// Because the popup is reused, a null text keeps whatever label an earlier call set on
			// the delete entry.
			if (text!=null) {
				del.setText(text);
			}
			popupWindow.setBackgroundDrawable(drawable);
			popupWindow.setFocusable(true);
			v.getLocationOnScreen(location);
			// Example: anchor at x 100 with width 200 and popup width 80 gives x 100 + 100 - 40 =
			// 160; y is the anchor's top minus the popup height, so the popup sits right above it.
			this.popupWindow.showAtLocation( v, Gravity.NO_GRAVITY,
					location[0] + v.getWidth() / 2 - popupWidth / 2,
					location[1] - popupHeight );
			
		}
	}
	
	public void dismiss(){
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}
	
	private View.OnClickListener listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Copy maps to clickLeft and delete to clickRight; with no listener set a tap does
			// nothing, and the popup is not dismissed here.
			switch (v.getId()) {
			case R.id.pop_copy:
				if (clickListener != null) {
					clickListener.clickLeft(view);		
				}
				break;
			case R.id.pop_del:
				if (clickListener != null) {
					clickListener.clickRight(view);		
				}
				break;

			default:
				break;
			}
		}
	};
	
	
	private OnPopClickListener clickListener;
	public void setOnPopClickListener(OnPopClickListener listener){
		this.clickListener = listener;
	}
	
	/**
	 * Implemented by the caller; both methods receive the anchor view stored by the latest showPop
	 * call.
	 */
	public interface OnPopClickListener{
		void clickLeft(View v);
		void clickRight(View v);
	}
	
}
