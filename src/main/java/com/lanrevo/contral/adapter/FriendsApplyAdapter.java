/*
 * Shows friend requests with nick, reason, avatar and an accept button, and remembers which
 * requests were accepted on this screen. A tap with the network up starts a worker thread. That
 * thread accepts the invitation through EMChatManager, deletes the stored invitation via
 * InvataManage and posts the FriendInfo to mhandler. The handler adds it to agreed and calls
 * notifyDataSetChanged, and getView then draws that row's button in its accepted style. agreed
 * lives only in this adapter instance.
 */
package com.lanrevo.contral.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.exceptions.EaseMobException;
import com.lanrevo.R;
import com.lanrevo.db.InvataManage;
import com.lanrevo.db.UserManage;
import com.lanrevo.model.entity.FriendInfo;
import com.lanrevo.util.IsConnect;
import com.lanrevo.util.LogUtil;
import com.lanrevo.util.TyuBaseUtils;
import com.lanrevo.widget.CircleImageView;
import com.lanrevo.widget.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class FriendsApplyAdapter extends BaseAdapter {
	private List<FriendInfo> list;
	private Context context;
	
	FriendsApplyAdapter adapter;
	private InvataManage invataManage;
	private UserManage userManage;
	/**
	 * Message code shared only by the worker thread and mhandler to mark a finished acceptance.
	 */
	private final int HAVE_AGREED = 0x0556;
	// The applicants accepted on this screen; each row shows its own applicant's state.
	private List<FriendInfo> agreed = new ArrayList<FriendInfo>();
	
	public FriendsApplyAdapter(Context context, List<FriendInfo> list){
		this.list = list;
		this.context = context;
		invataManage = new InvataManage(context);
		userManage = new UserManage(context);
	}
	
	@Override  
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		ViewHolder viewholder = null;
		// Rows that are missing or not a LinearLayout are inflated anew. Otherwise the cached
		// holder is read from the tag.
		if (convertView == null || !(convertView instanceof LinearLayout)) {
			view = View.inflate(context, R.layout.item_myfriend_apply, null);
			viewholder = new ViewHolder();
			viewholder.tv_myfriend_apply_name = (TextView) view.findViewById(R.id.tv_myfriend_apply_name);
			viewholder.tv_myfriend_applyagreed = (TextView) view.findViewById(R.id.tv_myfriend_applyagreed);
			viewholder.tv_myfriend_apply_desc = (TextView) view.findViewById(R.id.tv_myfriend_apply_desc);
			viewholder.tv_myfriend_apply_wait_agree = (TextView) view.findViewById(R.id.tv_myfriend_apply_wait_agree);
			viewholder.iv_myfriend_apply = (CircleImageView) view.findViewById(R.id.iv_myfriend_apply);
			view.setTag(viewholder);
			 
		} else {
			view = convertView;
			viewholder = (ViewHolder) view.getTag();
		}
		
		if (!list.isEmpty()) {
			final FriendInfo friendInfo = list.get(position);
			String contactName = friendInfo.getNick();
			LogUtil.i("lsl","contactName = "+contactName);
			if (!TextUtils.isEmpty(contactName)) {
				viewholder.tv_myfriend_apply_name.setText(contactName);
			}
			String reason = friendInfo.getReason();
			// An empty reason leaves the description view untouched, so it keeps whatever text it
			// already had.
			if (!TextUtils.isEmpty(reason)) {
				viewholder.tv_myfriend_apply_desc.setText(reason);
			}
			String image_url = friendInfo.getHead_img();
			LogUtil.i("lsl"," shenqing image_url = "+image_url);
			if (!TextUtils.isEmpty(image_url)) {
	    		TyuBaseUtils.displayImageUrl(image_url, viewholder.iv_myfriend_apply, null);
			} else {
				viewholder.iv_myfriend_apply.setImageResource(R.drawable.defaulthead);
			}
			
			final ViewHolder itemHolder=viewholder;
			TextView agree = itemHolder.tv_myfriend_apply_wait_agree;
			// contains relies on FriendInfo's equals. Both branches restyle the button fully
			// because a recycled row may have shown the other state.
			if (agreed.contains(friendInfo)) {
				agree.setBackgroundDrawable(null);
				agree.setText("已通过");
				agree.setTextColor(context.getResources().getColor(R.color.color_8_535353));
			} else {
				agree.setBackgroundResource(R.drawable.buttonborder);
				agree.setText(R.string.chatui_agree);
				agree.setTextColor(context.getResources().getColor(R.color.white));
			}
			viewholder.tv_myfriend_apply_wait_agree
			.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					// 如果有网的话，执行同意请求
					if (!IsConnect.isNetworkConnected()) {
						ToastUtil.getInstance().toastInCenter(context, "无网络连接");
					} else {
						// The accept call runs off the calling thread. agreed and the redraw are
						// changed only through mhandler, so they stay on the handler's thread
						// rather than this worker.
						new Thread() {
							@Override
							public void run() {
								super.run();
								try {
									EMChatManager.getInstance().acceptInvitation(
											friendInfo.getH_username());
									// The invitation is deleted and the message sent only after
									// acceptInvitation returns. On EaseMobException neither
									// happens, so the button keeps its accept style.
									invataManage.deleteInvatation(friendInfo.getH_username());
			                        // obtainMessage binds the message to mhandler, and msg.obj
			                        // carries the accepted FriendInfo to handleMessage.
			                        Message msg = mhandler.obtainMessage();
									msg.what = HAVE_AGREED;
		                            msg.obj =friendInfo;
									mhandler.sendMessage(msg);
								} catch (EaseMobException e) {
									e.printStackTrace();
								}

							}
						}.start();

					}
				}
			});
			
		}
		return view;
	}

	private static class ViewHolder {
		TextView tv_myfriend_applyagreed;
		TextView tv_myfriend_apply_name;
		TextView tv_myfriend_apply_desc;
		TextView tv_myfriend_apply_wait_agree;
		CircleImageView iv_myfriend_apply;
	}
	
	// 线程处理 
	private Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Created with the no-argument Handler constructor, so it runs on the Looper of the
			// thread that built the adapter. Messages with other what values are ignored.
			switch (msg.what) {
			case HAVE_AGREED:
				agreed.add((FriendInfo) msg.obj);
				notifyDataSetChanged();
				break;
			}
		}
	};

}
