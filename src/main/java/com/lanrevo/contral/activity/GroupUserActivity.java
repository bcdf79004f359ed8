/*
 * Shows the members of the chat group named by the "groupkey" extra. A GetUsers thread fetches the
 * group from the EaseMob server, stores it locally, and posts the member ids to
 * getUserInfoHandler. The handler asks UserDao for the members' profiles, appends them to list and
 * saves the list to a file keyed by groupkey + "bqm". If the server call throws an
 * EaseMobException, that cached file fills the list instead. The scroll listener switches the
 * adapter's refresh state, and onActivityResult marks a member as waiting.
 */
package com.lanrevo.contral.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.AbsListView;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanrevo.R;
import com.lanrevo.contral.adapter.GroupUserAdapter;
import com.lanrevo.contral.base.BaseActivity;
import com.lanrevo.handler.OnBaseHandler;
import com.lanrevo.model.dao.JsonData;
import com.lanrevo.model.dao.UserDao;
import com.lanrevo.model.entity.FriendInfo;
import com.lanrevo.util.FileUtil;
import com.lanrevo.util.LogUtil;
import com.lanrevo.view.TopBarView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class GroupUserActivity extends BaseActivity {

    private TopBarView top;
    private GroupUserAdapter adapter;
    private List<FriendInfo> list;
    private PullToRefreshListView listView;
    private String groupkey;

    /**
     * Codes posted by GetUsers: 0 carries the member id list, 1 asks for the cached copy.
     */
    protected static final int GET_BANG_QIN_OK = 0;
    protected static final int GET_BANG_QIN_FAIL = 1;
    /**
     * Created during activity construction, so the network callback and list changes run on that
     * thread's looper rather than on the GetUsers thread.
     */
    private Handler getUserInfoHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case GET_BANG_QIN_OK:
                    // msg.obj is the member id list taken from the EaseMob group.
                    UserDao.getInstance().getBatchFriendsInfo((List<String>) msg.obj, new OnBaseHandler(GroupUserActivity.this) {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            super.onSuccess(statusCode, headers, response);
                            JsonData<FriendInfo> friendData = new JsonData<FriendInfo>(response, FriendInfo.class);
                            if (GroupUserActivity.this.checkUserScodeIsDeprecated(friendData))
                                return;
                            if (friendData.val()) {
                                List<FriendInfo> friends = friendData.getList();
                                if (friends != null) {
                                    // Profiles are appended to the list created empty in init.
                                    list.addAll(friends);
                                    adapter.notifyDataSetChanged();
                                }
                                // The save runs whenever val() is true, even if no profiles came
                                // back; the key matches the one read in the failure branch.
                                FileUtil.save(list, groupkey + "bqm", GroupUserActivity.this);
                            }
                            GroupUserActivity.this.dismissProgress();
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            GroupUserActivity.this.dismissProgress();
                        }
                    });
                    break;
                case GET_BANG_QIN_FAIL:
                    // Reads the last list saved under the same groupkey + "bqm" key.
                    List<FriendInfo> cachedList = (List<FriendInfo>) FileUtil.get(groupkey + "bqm", GroupUserActivity.this);
                    // A missing or empty cache leaves the list as it is; the spinner is still
                    // dismissed.
                    if (cachedList != null && cachedList.size() > 0) {
                        list.clear();
                        list.addAll(cachedList);
                        adapter.notifyDataSetChanged();
                    }
                    dismissProgress();
                    break;

                default:
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_groupuser);
        init();
    }

    private void init() {
        // The intent must carry an extras bundle holding "groupkey"; getExtras() is null
        // otherwise.
        groupkey = getIntent().getExtras().getString("groupkey");
        top = (TopBarView) findViewById(R.id.groupuser_top);
        listView = (PullToRefreshListView) findViewById(R.id.groupuser_listview);
        // Pull-to-refresh is switched off, so the view works as a plain list.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.setOnScrollListener(scrollListener);
        adapter = new GroupUserAdapter(this, groupkey);
        listView.setAdapter(adapter);
        // list is always null on a new instance, so one fetch starts per activity instance, and
        // the progress indicator shows until the handler dismisses it.
        if (list == null) {
            list = new ArrayList<FriendInfo>();
            new GetUsers().start();
            showProgress();
        }
        adapter.setList(list);
        top.setTit("帮亲们");
    }


    private class GetUsers extends Thread {

        @Override
        public void run() {
            try {
                // A blocking server call, which is why it runs on this background thread.
                EMGroup group = EMGroupManager.getInstance().getGroupFromServer(
                        groupkey);// 需异步处理
                EMGroupManager.getInstance().createOrUpdateLocalGroup(group);
                List<String> members = group.getMembers();
                String users = members.toString();
                Message msg = new Message();
                users.substring(1, users.length() - 2);
                msg.obj = members;
                msg.what = GET_BANG_QIN_OK;
                getUserInfoHandler.sendMessage(msg);
            } catch (EaseMobException e) {
                Message msg = new Message();
                msg.what = GET_BANG_QIN_FAIL;
                getUserInfoHandler.sendMessage(msg);
            }
        }

    }

    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // The adapter's isRef() and noRef() are toggled by scroll state, and a redraw is
            // requested only once scrolling stops.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                adapter.isRef();
                adapter.notifyDataSetChanged();
            } else {
                adapter.noRef();
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 with RESULT_OK means the application was sent. A missing position gives
        // -2, and only indexes from 0 to size - 1 are marked as waiting.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            LogUtil.e("lsl", "收到申请发送成功的消息");
            int position = data.getIntExtra("position", -2);
            if (position >= 0 && list != null && list.size() > position) {
                FriendInfo info = list.get(position);
                if (info != null) {
                    info.setWaiting(true);
                }
            }
            // Redraws even when the position was out of range and nothing was marked.
            adapter.notifyDataSetChanged();
        }
    }
}
