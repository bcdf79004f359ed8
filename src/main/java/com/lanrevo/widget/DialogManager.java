/*
 * Shows and closes the app's dialogs through one lazily created shared instance. Most dialogs use
 * the single mCustomDialog slot: each show method dismisses a showing one, builds a new
 * CustomDialog around a content view from an init helper, then finishes with showDialog
 * (cancelable) or showKickedDialog (not cancelable). The button listeners built by the helpers
 * dismiss whatever mCustomDialog holds at click time, then forward to the caller's listener. The
 * deprecatedDialog slot and mCustomDialog check each other before showing, progress indicators use
 * their own mProgressDialog slot, and showWatchVideoDialog keeps no reference at all.
 */
package com.lanrevo.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.lanrevo.R;
import com.lanrevo.config.LayoutValue;
import com.lanrevo.util.LogUtil;
import com.lanrevo.util.StringUtil;

/**
 * 用于显示不同类型的对话框
 * 可以单独的对dialog进行封装
 */
public class DialogManager {
	private static final String TAG = "DialogManager";
	/**
	 * Shared slot for the message, kicked, double-button and bottom dialogs; each new show
	 * replaces it, and the helpers' click listeners read it when a button is pressed.
	 */
	private CustomDialog mCustomDialog;
	/**
	 * Kept apart from mCustomDialog so the kicked and deprecated dialogs can see whether the other
	 * is on screen before showing.
	 */
	private Dialog deprecatedDialog;//显示被Scode使用过期提示框
	/**
	 * Separate slot so a progress indicator can sit alongside a message dialog without replacing
	 * it.
	 */
	private CustomDialog mProgressDialog;
	private static DialogManager mdialogDialogManager = null;

	private DialogManager() {
	}

	public static DialogManager getInstance() {
		if (mdialogDialogManager == null) {
			// Created on the first call; every later call returns this same object, so all callers
			// share the three dialog slots.
			mdialogDialogManager = new DialogManager(); 
		}
		return mdialogDialogManager;
	}
	/**
	 * dialog with message and OK button
	 * @param context
	 * @param dialogText
	 * @param _onclickListener
	 */
	 
	public void showMessageDialogWithSingleButton(Context context,
			String dialogText, View.OnClickListener _onclickListener) {
		// Passes null as the title; when StringUtil.isNull holds for the title, the helper puts
		// dialogText in the title view and hides the message view.
		showMessageDialogWithSingleButton(context,null, dialogText, _onclickListener);
	}
	/**
	 *  dialog with message and OK button
	 * @param context
	 * @param title
	 * @param dialogText
	 * @param _onclickListener
	 */
	public void showMessageDialogWithSingleButton(Context context, String title,
			String dialogText, View.OnClickListener _onclickListener) {
		// Closing the previous dialog first keeps at most one mCustomDialog on screen, since the
		// field is about to be overwritten.
		if (mCustomDialog != null && mCustomDialog.isShowing()) {
			mCustomDialog.dismiss();
		}

		mCustomDialog = new CustomDialog(context, R.style.Theme_Dialog);
		View contentView = initDialogWithSingleButtonView(context, title,
				dialogText, _onclickListener);

		mCustomDialog.setContentView(contentView);

		Window window = mCustomDialog.getWindow();
		window.setGravity(Gravity.CENTER);

		window.setWindowAnimations(R.style.dialog_anim_style);
		// A null argument keeps the window's own width and height; the dialog ends up closable by
		// the back key and by touching outside it.
		showDialog(null);
	}
	/**
	 *  dialog with message and OK button
	 * 被踢的对话框
	 * @param context
	 * @param title
	 * @param dialogText
	 * @param _onclickListener
	 */
	public void showKickedDialogWithSingleButton(Context context, String title,
			String dialogText, View.OnClickListener _onclickListener) {
		LogUtil.d("lsl","被踢框显示");
		// The kicked dialog yields to a showing deprecatedDialog, and otherwise replaces any
		// showing mCustomDialog.
		if (deprecatedDialog != null && deprecatedDialog.isShowing()) {
			LogUtil.d("lsl","过期框正在显示，不能显示被踢框");
			return;
		} else if (mCustomDialog != null && mCustomDialog.isShowing()) {
			mCustomDialog.dismiss();
			LogUtil.d("lsl","被踢框正在显示");
		}
		// Built like the plain single-button dialog, but finished with showKickedDialog so neither
		// back nor an outside touch closes it; only its button does.
		mCustomDialog = new CustomDialog(context, R.style.Theme_Dialog);
		View contentView = initDialogWithSingleButtonView(context, title,
				dialogText, _onclickListener);
		mCustomDialog.setContentView(contentView);
		Window window = mCustomDialog.getWindow();
		window.setGravity(Gravity.CENTER);
		window.setWindowAnimations(R.style.dialog_anim_style);
		showKickedDialog(null);
	}
	/**
	 *  dialog with message and OK button
	 * @param context
	 * @param title
	 * @param dialogText
	 * @param _onclickListener
	 * @param layoutType 1: 签到成功布局, 2: 加入学习计划布局
	 */
	public void showMessageDialogWithSingleButton(Context context, String title,
			String dialogText, View.OnClickListener _onclickListener,int layoutType) {
		if (mCustomDialog != null && mCustomDialog.isShowing()) {
			mCustomDialog.dismiss();
		}
		mCustomDialog = new CustomDialog(context, R.style.Theme_Dialog);
		// Layout 1 gets the sign-in layout and its own animation, layout 2 the study plan layout
		// with the common animation.
		if (layoutType==1){
			View contentView = initDialogWithSingleButtonView(context, title,
					dialogText, _onclickListener,1);
			mCustomDialog.setContentView(contentView);
			Window window = mCustomDialog.getWindow();
			window.setGravity(Gravity.CENTER);
			window.setWindowAnimations(R.style.sign_dialog_anim_style);
		} else if(layoutType==2){
			View contentView = initDialogWithSingleButtonView(context, title,
					dialogText, _onclickListener,2);
			mCustomDialog.setContentView(contentView);
			Window window = mCustomDialog.getWindow();
			window.setGravity(Gravity.CENTER);
			window.setWindowAnimations(R.style.dialog_anim_style);
		}
		showDialog(null);
	}
	/**
	 * 自定义Dialog，关闭对话框
	 */
	public void dissMissCustomDialog() {
	      // Closes only the mCustomDialog slot; the deprecated, progress and watch-video dialogs
	      // are untouched.
	      if (mCustomDialog != null &&  mCustomDialog.isShowing()){
				      mCustomDialog.dismiss();
		}
		
	}

	/**
	 *     自定义Dialog，显示处于底部的Dialog
	 */
	public void showDialogFromButtomFill(Context context,View contentView) {
		if (mCustomDialog != null && mCustomDialog.isShowing()) {
			mCustomDialog.dismiss();
		}
		// Each call builds a new dialog around the caller's view instead of reusing the old one.
		mCustomDialog = new CustomDialog(context, R.style.Theme_Dialog);

	
		mCustomDialog.setContentView(contentView);

		if (mCustomDialog != null && mCustomDialog.isShowing()) {
			mCustomDialog.dismiss();
		}
		WindowManager.LayoutParams lp = mCustomDialog.getWindow()
				.getAttributes();

		// Full-width window pinned to the bottom edge; its height stays whatever the window
		// attributes already held.
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.gravity = Gravity.BOTTOM;
		mCustomDialog.getWindow().setAttributes(lp);
		mCustomDialog.setCancelable(true);
		mCustomDialog.setCanceledOnTouchOutside(true);
		mCustomDialog.getWindow().setWindowAnimations(
				R.style.shotcutDialogAnimation);
		mCustomDialog.show();
		// Set after show, as in the other show paths, so the keyboard pans the window rather than
		// resizing it.
		mCustomDialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

	}


	/**
	 * dialog with title, message and the OkCancel button
	 */
	public void showMessageDialogWithDoubleButtonSelf(Context context,
													  String confirm,String cancel,
													  String title,
			  String dialogText, View.OnClickListener _onclickListener) {
		if (mCustomDialog != null && mCustomDialog.isShowing()) {
			mCustomDialog.dismiss();
		}
		mCustomDialog = new CustomDialog(context, R.style.Theme_Dialog);
		// Non-null confirm and cancel replace the layout's button labels; null keeps them.
		View contentView = initDialogWithDoubleButtonView(context,confirm,cancel,
				title, dialogText, _onclickListener);
		mCustomDialog.setContentView(contentView);

		Window window = mCustomDialog.getWindow();
		window.setGravity(Gravity.CENTER);
		window.setWindowAnimations(R.style.dialog_anim_style);
		showDialog(null);
	}
	
	/**
	 * 显示观看视频的对话框
	 */
	public void showWatchVideoDialog(Context context,
			String confirm,String cancel,
			  String title,
			  String dialogText, View.OnClickListener monclickListener) { 
		
		// Plain Dialog held only in this local, so dissMissCustomDialog cannot close it and later
		// show calls do not replace it; being non-cancelable, only its buttons close it.
		final Dialog dialog = new Dialog(context, R.style.Theme_Dialog);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		// The keyboard starts hidden; the call after show replaces this mode with ADJUST_PAN
		// alone.
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		View contentView =  LayoutInflater.from(context).inflate(R.layout.comm_info_message_dialog, null);
		//设置对话框标题和提示内容
		TextView titleTv = (TextView) contentView.findViewById(R.id.tv_mention_title);
		TextView tvMentionMsg = (TextView) contentView.findViewById(R.id.tv_mention_msg);
		// Without a title the one text goes in the title view and the message view is hidden; with
		// a title each view gets its own text.
		if (StringUtil.isNull(title)) {
			tvMentionMsg.setVisibility(View.GONE);
			titleTv.setText(dialogText);
		} else {
			titleTv.setText(title);
			titleTv.setVisibility(View.VISIBLE);
			tvMentionMsg.setText(dialogText);
		}
		//设置按钮
		Button confirmBtn = (Button) contentView.findViewById(R.id.btn_confirm_on_dialog);
		Button cancelBtn = (Button) contentView.findViewById(R.id.btn_cancle_on_dialog);
		//赋予按钮点击事件
		View.OnClickListener monClick = new View.OnClickListener() {
			// Dismisses before forwarding, so the caller's listener runs with the dialog already
			// closing; both buttons share this listener, so the caller tells them apart by the
			// clicked View.
			public void onClick(View v) {
				dialog.dismiss();
				LogUtil.i("lsl", "视频对话框被关闭了");
				if (monclickListener != null) {
					monclickListener.onClick(v);
				}
			} 
		}; 
		if(confirm!=null){
			confirmBtn.setText(confirm);
		}
		if(cancel!=null){
			cancelBtn.setText(cancel);
		}
		confirmBtn.setOnClickListener(monClick);
		cancelBtn.setOnClickListener(monClick);
		// The divider and both buttons are made visible here because the shared layout is also
		// used for single-button dialogs.
		contentView.findViewById(R.id.divider_on_dialog).setVisibility(View.VISIBLE);
		confirmBtn.setVisibility(View.VISIBLE);
		cancelBtn.setVisibility(View.VISIBLE);
		dialog.setContentView(contentView);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.CENTER);
		window.setWindowAnimations(R.style.dialog_anim_style);
		dialog.show();
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	}
	
	/**
	 * 显示SCODE过期的对话框
	 */ 
	public void showUserScodeDeprecatedDialog(Context context,
												  String dialogText, View.OnClickListener monclickListener) {
		LogUtil.d("lsl","scode过期框显示");
		// Shows nothing if a deprecated dialog or any mCustomDialog, kicked or otherwise, is on
		// screen; the caller's listener is not called in that case.
		if (deprecatedDialog != null && deprecatedDialog.isShowing()) {
			LogUtil.d("lsl","scode过期框正在显示");
			return;
		} else if (mCustomDialog != null && mCustomDialog.isShowing()) {
			LogUtil.d("lsl","被踢框正在显示，不能显示过期框");
			return;
		}
		// Not cancelable, so only the confirm button closes it.
		deprecatedDialog = new Dialog(context, R.style.Theme_Dialog);
		deprecatedDialog.setCancelable(false);
		deprecatedDialog.setCanceledOnTouchOutside(false);
		deprecatedDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		View contentView =  LayoutInflater.from(context).inflate(R.layout.comm_info_message_dialog, null);
		//设置对话框标题和提示内容
		TextView titleTv = (TextView) contentView.findViewById(R.id.tv_mention_title);
		// Only the message view is used; the title view is hidden.
		titleTv.setVisibility(View.GONE);
		TextView tvMentionMsg = (TextView) contentView.findViewById(R.id.tv_mention_msg);
		tvMentionMsg.setText(dialogText);
		tvMentionMsg.setVisibility(View.VISIBLE);
		//设置按钮
		Button confirmBtn = (Button) contentView.findViewById(R.id.btn_confirm_on_dialog);
		//赋予确定按钮点击事件
		View.OnClickListener monClick = new View.OnClickListener() {
			public void onClick(View v) {
				// Reads the field at click time, which still holds this dialog as long as no newer
				// one has been built.
				deprecatedDialog.dismiss();
				LogUtil.i("lsl", "身份验证失败对话框被关闭了");
				if (monclickListener != null) {
					monclickListener.onClick(v);
				}
			}
		};
		confirmBtn.setOnClickListener(monClick);
		deprecatedDialog.setContentView(contentView);
		Window window = deprecatedDialog.getWindow();
		window.setGravity(Gravity.CENTER);
		window.setWindowAnimations(R.style.dialog_anim_style);
		// An exception from show is printed and swallowed; the field then holds a dialog whose
		// isShowing is false, so the next call builds a fresh one.
		try {
			deprecatedDialog.show();
			deprecatedDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * dialog with title, message and the OkCancel button
	 */
	private View initDialogWithDoubleButtonView(Context context,
												String confirm,String cancel,
											   String title, String dialogText,
											   View.OnClickListener onclickListener) {
		// Inflated without a parent; the caller sets it as the dialog's content view.
		View contentView = LayoutInflater.from(context).inflate(R.layout.comm_info_message_dialog, null);
		//设置对话框标题和提示内容
		TextView titleTv = (TextView) contentView.findViewById(R.id.tv_mention_title);
		TextView tvMentionMsg = (TextView) contentView.findViewById(R.id.tv_mention_msg);
		if (StringUtil.isNull(title)) {
			tvMentionMsg.setVisibility(View.GONE);
			titleTv.setText(dialogText);
		} else {
			titleTv.setText(title);
			titleTv.setVisibility(View.VISIBLE);
			tvMentionMsg.setText(dialogText);
		}
		//设置按钮
		Button confirmBtn = (Button) contentView.findViewById(R.id.btn_confirm_on_dialog);
		Button cancelBtn = (Button) contentView.findViewById(R.id.btn_cancle_on_dialog);
		//赋予按钮点击事件
		View.OnClickListener onClick = new View.OnClickListener() {
			public void onClick(View v) {
				mCustomDialog.dismiss();
				if (onclickListener != null) {
					onclickListener.onClick(v);
				}
			}
		};
		if(confirm!=null){
			confirmBtn.setText(confirm);
		}
		if(cancel!=null){
			cancelBtn.setText(cancel);
		}
		confirmBtn.setOnClickListener(onClick);
		cancelBtn.setOnClickListener(onClick);
		// Turns on the divider and both buttons, which the single-button builder leaves as the
		// layout has them.
		contentView.findViewById(R.id.divider_on_dialog).setVisibility(View.VISIBLE);
		confirmBtn.setVisibility(View.VISIBLE);
		cancelBtn.setVisibility(View.VISIBLE);
		return contentView;
	}  	/**
	 * dialog with title, message and the OkCancel button
	 */
	public void showMessageDialogWithDoubleButton(Context context,
			String title, String dialogText, View.OnClickListener _onclickListener) {
		if (mCustomDialog != null && mCustomDialog.isShowing()) {
			mCustomDialog.dismiss();
		}
		mCustomDialog = new CustomDialog(context, R.style.Theme_Dialog);
		// Null labels keep the button text from the layout.
		View contentView = initDialogWithDoubleButtonView(context,null,null,
				title, dialogText, _onclickListener);
		mCustomDialog.setContentView(contentView);

		Window window = mCustomDialog.getWindow();
		window.setGravity(Gravity.CENTER);
		window.setWindowAnimations(R.style.dialog_anim_style);
		showDialog(null);
	}
	/**
	 * showDialog
	 */
	private void showDialog(ViewGroup.LayoutParams _lp) {

		// Every caller passes a freshly created mCustomDialog that has not been shown yet, so this
		// dismiss does not run on those paths.
		if (mCustomDialog != null && mCustomDialog.isShowing()) {
			mCustomDialog.dismiss();
		}

		// Gravity and optional size go through the window attributes; a null _lp keeps the current
		// width and height.
		WindowManager.LayoutParams lp = mCustomDialog.getWindow().getAttributes();
		
		if (_lp != null) {
			lp.width = _lp.width;
			lp.height = _lp.height;
		}

		lp.gravity = Gravity.CENTER;
		mCustomDialog.getWindow().setAttributes(lp);
		// Cancelable both ways, unlike showKickedDialog, which is otherwise the same.
		mCustomDialog.setCancelable(true);
		mCustomDialog.setCanceledOnTouchOutside(true);
		mCustomDialog.show();
		mCustomDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

	
	}
	/**
	 * 显示不可取消的被踢对话框
	 */
	private void showKickedDialog(ViewGroup.LayoutParams _lp) {

		// No dismiss check here; showKickedDialogWithSingleButton has already closed any showing
		// mCustomDialog.
		WindowManager.LayoutParams lp = mCustomDialog.getWindow().getAttributes();

		if (_lp != null) {
			lp.width = _lp.width;
			lp.height = _lp.height;
		}

		lp.gravity = Gravity.CENTER;
		mCustomDialog.getWindow().setAttributes(lp);
		// The kicked dialog can be closed only by its button's listener.
		mCustomDialog.setCancelable(false);
		mCustomDialog.setCanceledOnTouchOutside(false);
		mCustomDialog.show();
		mCustomDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	}
	/**
	 * 构建单按钮对话框的内容视图
	 */
	private View initDialogWithSingleButtonView(Context context, String title, String dialogText,
			View.OnClickListener onclickListener) {

		View contentView =  LayoutInflater.from(context).inflate(R.layout.comm_info_message_dialog, null);
		
		//设置对话框标题和提示内容
		TextView titleTv = (TextView) contentView.findViewById(R.id.tv_mention_title);
		TextView tvMentionMsg = (TextView) contentView.findViewById(R.id.tv_mention_msg);
		// Same empty-title fallback as the double-button builder, but here the message view is
		// made visible explicitly when a title exists.
		if (StringUtil.isNull(title)) {
			tvMentionMsg.setVisibility(View.GONE);
			titleTv.setText(dialogText);
		} else {
			tvMentionMsg.setVisibility(View.VISIBLE);
			titleTv.setText(title);
			tvMentionMsg.setText(dialogText);
		}
		//设置按钮
		Button confirmBtn = (Button) contentView.findViewById(R.id.btn_confirm_on_dialog);
		//赋予确定按钮点击事件
		View.OnClickListener onClick = new View.OnClickListener() {
			public void onClick(View v) {
				// Acts on whatever mCustomDialog holds when the button is pressed.
				mCustomDialog.dismiss();
				if (onclickListener != null) {
					onclickListener.onClick(v);
				}
			}
		};
		confirmBtn.setOnClickListener(onClick);

		return contentView;
	}
	/**
	 * Variant for the two special layouts, chosen by layoutType; the caller sets the returned view
	 * on mCustomDialog.
	 */
	private View initDialogWithSingleButtonView(Context context,
												String title,
											   String dialogText,
											   View.OnClickListener onclickListener,
												int layoutType) {

		// Returns null for any layoutType value other than 1 or 2.
		View contentView = null;
		if (layoutType==1){
			contentView = LayoutInflater.from(context).inflate(R.layout.sign_success_dialog, null);
		} else if (layoutType==2){
			contentView = LayoutInflater.from(context).inflate(R.layout.add_into_study_plan_dialog, null);
		}
		if (contentView == null) {
			return null;
		}
		//设置对话框标题和提示内容
		TextView titleTv = (TextView) contentView.findViewById(R.id.tv_mention_title);
		TextView tvMentionMsg = (TextView) contentView.findViewById(R.id.tv_mention_msg);
		titleTv.setText(title);
		tvMentionMsg.setText(dialogText);
		//设置按钮
		Button confirmBtn = (Button) contentView.findViewById(R.id.btn_confirm_on_dialog);
		//赋予确定按钮点击事件
		View.OnClickListener onClick = new View.OnClickListener() {
			public void onClick(View v) {
				mCustomDialog.dismiss();
				if (onclickListener != null) {
					onclickListener.onClick(v);
				}
			}
		};
		confirmBtn.setOnClickListener(onClick);

		return contentView;
	}

	//==========显示一个进度条=================
	/**
	 * show progress dialog
	 */
	public void showProgressDialog(Context context) {
		LogUtil.d(TAG, "showProgressDialog");
		// A null context logs and returns, leaving any earlier progress dialog as it was.
		if (context == null) {
			LogUtil.e(TAG, "showProgressDialog  context == "+context);
			return;
		}

		// The old progress dialog is dismissed even if not showing, then replaced;
		// createProgressDialog also assigns the field, so this assignment stores the same object.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			LogUtil.d(TAG, "showProgressDialog  dismiss()");
		}
		mProgressDialog = createProgressDialog(context);
	}

	/**
	 * 关闭进度条
	 */
	public void dissMissProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
			LogUtil.i(TAG, "dissMissProgressDialog");
		}
	}

	// create progress dialog
	private CustomDialog createProgressDialog(Context con) {

		// Cancelable, so the back key closes it; the cancel listener below does nothing further.
		mProgressDialog = new CustomDialog(con, R.style.Theme_Progress);
		mProgressDialog.setCancelable(true);

		Window window = mProgressDialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		// A dim amount of zero leaves the screen behind the indicator undarkened.
		params.dimAmount = 0.0f;
		window.setAttributes(params);

		View view = LayoutInflater.from(con).inflate(R.layout.progress_dialog,
				null);

		mProgressDialog
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
					}
				});
		mProgressDialog.getWindow().setContentView(view);
		WindowManager.LayoutParams lp = mProgressDialog.getWindow().getAttributes();
		// Sized from the screen width: half of it wide and a third of it tall, e.g. 1080 gives 540
		// by 360.
		lp.width = LayoutValue.SCREEN_WIDTH * 2 / 4;
		lp.height = LayoutValue.SCREEN_WIDTH / 3;
		mProgressDialog.getWindow().setAttributes(lp);
		// Shown here, so showProgressDialog displays the indicator at once.
		mProgressDialog.show();
		return mProgressDialog;
	}

	/**
	 * Exposes the shared slot so callers can inspect the current dialog.
	 */
	public CustomDialog getmCustomDialog() {
		return mCustomDialog;
	}

	public void setmCustomDialog(CustomDialog mCustomDialog) {
		// Replacing the slot redirects dissMissCustomDialog and the helpers' click listeners to
		// the given dialog.
		this.mCustomDialog = mCustomDialog;
	}
}
