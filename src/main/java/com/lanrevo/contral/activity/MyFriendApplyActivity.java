/*
 * Lists pending friend requests along with each requester's reason. On creation it reads the
 * invitations stored by InvataManage and keeps those still awaiting an answer. It sends their user
 * keys to UserDao.getBatchFriendsInfo and appends the returned FriendInfo entries to applyList,
 * which FriendsApplyAdapter displays. applyList and the adapter are created before initView so the
 * list view can be bound to them.
 */
package com.lanrevo.contral.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanrevo.R;
import com.lanrevo.contral.adapter.FriendsApplyAdapter;
import com.lanrevo.contral.base.BaseActivity;
import com.lanrevo.db.InvataManage;
import com.lanrevo.handler.OnBaseHandler;
import com.lanrevo.model.dao.JsonData;
import com.lanrevo.model.dao.UserDao;
import com.lanrevo.model.entity.FriendInfo;
import com.lanrevo.model.entity.Invatation;
import com.lanrevo.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class MyFriendApplyActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout rll_friend_apply;
	private ImageView iv_myfriend_apply_return;
	private PullToRefreshListView lv_myfriend_apply;
	
	private View layout_empty_view;
	private TextView empty_view_hint_tv;
	
	private FriendsApplyAdapter applyAdapter;
	private List<FriendInfo> applyList;
	
	private InvataManage invataManage;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_friend_apply);
		invataManage=new InvataManage(this);
		applyList =new ArrayList<FriendInfo>();
		applyAdapter =new FriendsApplyAdapter(this,applyList);
		initView();
		getApplyFriendInfo();
	}
	
	private void initView() {
		rll_friend_apply = (RelativeLayout) this.findViewById(R.id.rll_friend_apply);
		iv_myfriend_apply_return = (ImageView) this.findViewById(R.id.iv_myfriend_apply_return);
		
		layout_empty_view = this.findViewById(R.id.layout_empty_view);
		empty_view_hint_tv = (TextView) this.findViewById(R.id.empty_view_hint_tv);
		empty_view_hint_tv.setText("暂无好友申请");
		
		lv_myfriend_apply = (PullToRefreshListView) this.findViewById(R.id.lv_myfriend_apply);
		// Pull-to-refresh is off, so the requests are loaded only once for each creation of the
		// screen.
		lv_myfriend_apply.setMode(PullToRefreshBase.Mode.DISABLED);
		lv_myfriend_apply.setAdapter(applyAdapter);
		
		iv_myfriend_apply_return.setOnClickListener(this);
	}

	
	
	private void getApplyFriendInfo() {
		List<Invatation>invatations=invataManage.getInvatations();
		final List<Invatation> applyinvatations=new ArrayList<Invatation>();
		for(int i=0;i<invatations.size();i++){
			// Only invitations still waiting ("请求加您为好友", as stored on arrival) are kept. With
			// the constant on the left, a null right does not throw.
			if("请求加您为好友".equals(invatations.get(i).getRight())){
				applyinvatations.add(invatations.get(i));
			}
		}
		if(applyinvatations.size()==0){
			// The empty view is attached only when nothing is pending, yet the batch request is
			// still sent, with an empty name list.
			lv_myfriend_apply.setEmptyView(layout_empty_view);
		}
		List<String> names=getApplyUserNames(applyinvatations);
		
		UserDao.getInstance().getBatchFriendsInfo(names, new OnBaseHandler(this){
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				JsonData<FriendInfo>  friendData = new JsonData<FriendInfo>(response, FriendInfo.class);
				if (checkUserScodeIsDeprecated(friendData))
					return;
				if (friendData.val()) {
					
					List<FriendInfo> list = friendData.getList();
					if (list!=null) {
						// Reasons are paired by position, which relies on the response listing
						// friends in the order of the names sent. A response with more entries
						// than were sent would throw IndexOutOfBoundsException.
						for(int i=0;i<list.size();i++){
							list.get(i).setReason(applyinvatations.get(i).getReason());
						}
						// Entries are appended, not replaced; this is safe here only because the
						// list is filled once per creation.
						applyList.addAll(list);
						applyAdapter.notifyDataSetChanged();
					}
				}
			}
		});
	}
	
	
	
	/**
	 * 获得申请用户的用户名
	 * 
	 * @param invatations 好友申请列表
	 * @return 用户名列表
	 */
	public List<String> getApplyUserNames(List<Invatation> invatations) {
		// Keeps the input order, which the positional pairing of reasons in getApplyFriendInfo
		// depends on.
		List<String> names = new ArrayList<String>();
		for (Invatation inva : invatations) {
			names.add(inva.getUserkey());
			LogUtil.i("lsl", "h_username = " + inva.getUserkey());
		}
		return names;
	}
	
	

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_myfriend_apply_return:
			this.finish();
			break;

		default:
			break;
		}

	}

}
