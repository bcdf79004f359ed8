/*
 * Lists the chat groups of the logged-in user, loading them from a per-user file cache and
 * refreshing them from the server. On resume, a non-visitor with an empty list triggers a refresh:
 * the chat service's joined group ids are joined with commas and sent to GroupDao, and the reply
 * is saved to the cache, read back into the shared list and shown on the UI thread. Resume also
 * reloads the list from the cache and updates the header, the empty view and the adapter. When
 * exactly one group is listed, its chat opens at once and the host switches to its main tab.
 */
package com.lanrevo.contral.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMValueCallBack;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.lidroid.xutils.util.LogUtils;
import com.lanrevo.R;
import com.lanrevo.config.App;
import com.lanrevo.contral.activity.GroupChatActivity;
import com.lanrevo.contral.activity.MainActivity;
import com.lanrevo.contral.adapter.GroupAdapter;
import com.lanrevo.contral.base.BaseActivity;
import com.lanrevo.contral.base.BaseFragment;
import com.lanrevo.handler.OnBaseHandler;
import com.lanrevo.model.dao.GroupDao;
import com.lanrevo.model.dao.JsonData;
import com.lanrevo.model.entity.Group;
import com.lanrevo.model.entity.User;
import com.lanrevo.util.FileUtil;
import com.lanrevo.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 直播课堂界面
 *
 */
public class CourseFragment extends BaseFragment {

    /**
     * Cached so the layout is inflated and init runs once per fragment instance.
     */
    private View rootView;

    private ListView listView;

    private GroupAdapter adapter;
    private View noGroup;

    /**
     * Shared by the cache loader, the server refresh, the adapter and jump; created in init, so it
     * is null until the first onCreateView.
     */
    private List<Group> list;

    /**
     * Opens the fixed corporate page in whatever app handles ACTION_VIEW for the URL.
     */
    private View.OnClickListener corporatePageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Uri uri = Uri.parse("http://www.eduportal.example/Corporate.html");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_course, container, false);
            init();
        }

        // The header is set on every view creation, so the host must be a BaseActivity.
        BaseActivity ba = (BaseActivity) getActivity();
        ba.setHeadTitle(R.string.course_title);
        ba.getHeadLineView().setVisibility(View.GONE);
        ba.hiddenHeadLeftTv();

        return rootView;
    }


    public void onResume() {
        super.onResume();
        LogUtil.i("lsl", "直播课堂的onResume ");

        // Visitors skip both the refresh and the cache reload and keep whatever list init loaded.
        if (!App.isVisitor()) {
            // Because init already fills the list from the cache, the server is asked only when
            // the cache held no groups.
            if (list != null && list.size() == 0) {
                LogUtil.i("lsl", "初次进直播   list.size == 0");
                getGrouplist();
            }
            // The cache is reloaded right after the refresh starts; the refresh's reply arrives
            // later and rewrites both the cache and the list.
            initList();
        }

        MainActivity activity = (MainActivity) getActivity();
        activity.showHeadLayout();
        if (list != null && !list.isEmpty()) {
            noGroup.setVisibility(View.GONE);
            // With exactly one group this opens its chat directly and runs again on each resume
            // while only one group is listed.
            if (list.size() == 1) {
                jump(0);
                ((MainActivity) getActivity()).selectMain();
            }

            adapter.setList(list);
            nofityGroupMessageChanged();
        } else {
            noGroup.setVisibility(View.VISIBLE);
        }
    }

    public void nofityGroupMessageChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the cached view so it can be added to a new container on the next onCreateView.
        if (rootView != null)
            ((ViewGroup) rootView.getParent()).removeView(rootView);
    }

    /**
     * 依附活动
     */
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    private void init() {
        TextView tv = (TextView) rootView.findViewById(R.id.tv_jump2tmb);
        tv.setOnClickListener(corporatePageClickListener);

        listView = (ListView) rootView.findViewById(R.id.course_listview);
        noGroup = rootView.findViewById(R.id.course_nogroup);
        adapter = new GroupAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);

        list = new ArrayList<Group>();
        initList();

        LogUtils.e("hehe");
    }

    private void initList() {
        // Clearing first makes the list mirror the cache; with no user or no cached file it ends
        // up empty.
        list.clear();

        User user = App.getUser_2();
        List<Group> tempList = null;
        if (user != null) {
            // The cache key is the user key plus "groups", so a user key "u1" reads the file
            // "u1groups".
            tempList = (List<Group>) FileUtil.get(user.getUserkey() + "groups", getActivity());
        }
        if (tempList == null) {
            tempList = new ArrayList<Group>();
        }
        list.addAll(tempList);

        LogUtil.e("hehe");
    }

    private void getGrouplist() {
        // Before init the list is null and no request is made.
        if (list != null) {
            list.clear();
            getEMGroups();
        }
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            jump(position);
        }
    };

    /**
     * The position indexes list, so list must match what the adapter shows.
     */
    private void jump(int position) {
        if (getActivity() == null)
            return;
        Intent intent = new Intent(getActivity(), GroupChatActivity.class);
        intent.putExtra("isgroup", true);
        intent.putExtra("name", list.get(position).getGroup_name());
        intent.putExtra("key", list.get(position).getGroup_id());
        startActivity(intent);
    }

    /**
     * 获取环信的群组信息
     */
    private void getEMGroups() {
        MainActivity activity = (MainActivity) getActivity();
        // When not logged in, nothing is requested and the list stays as getGrouplist cleared it.
        if (MainActivity.isLoggedIn()) {
            EMGroupManager.getInstance().asyncGetGroupsFromServer(new EMValueCallBack<List<EMGroup>>() {
                @Override
                public void onSuccess(List<EMGroup> value) {
                    StringBuffer groupkeys = new StringBuffer();
                    // A null or empty group list returns without asking the server, so the list
                    // stays empty.
                    if (value == null || value.isEmpty())
                        return;
                    for (int i = 0; i < value.size(); i++) {
                        // Every id is followed by a comma, so ids "a" and "b" become "a,b," with
                        // the trailing comma kept.
                        groupkeys.append(value.get(i).getGroupId() + ",");
                    }

                    LogUtil.i("lsl", "CourseFragment groupId = " + groupkeys.toString());
                    getGroups(groupkeys.toString());
                }

                @Override
                public void onError(int error, String errMsg) {

                }
            });
        }
    }



    /**
     * 根据环信的groupid批量去自己的服务器获取群的详情
     */
    private void getGroups(String groupIds) {
        // The activity is captured when the request is made and reused in the reply for the scode
        // check.
        BaseActivity activity = (BaseActivity) getActivity();
        OnBaseHandler obh = new OnBaseHandler(activity) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // A reply that arrives once this tab has left its activity is dropped.
                if (activity == null || getActivity() == null)
                    return;
                JsonData<Group> data = new JsonData<>(response, Group.class);
                // When the user's scode is reported as deprecated, the reply is ignored and
                // nothing is saved or shown.
                if (!activity.checkUserScodeIsDeprecated(data)) {
                    if (data.val()) {
                        List<Group> lists = data.getList();
                        for (int i = 0; i < lists.size(); i++) {
                            LogUtil.i("lsl", "group = " + lists.get(i));
                        }
                        if (lists != null)
                            App.addGroup(lists);
                        User user = App.getUser_2();
                        List<Group> tempList = null;
                        if (user != null) {
                            // The reply is saved and then read back, so the list holds what the
                            // cache holds; with no user, nothing is saved and the list becomes
                            // empty.
                            FileUtil.save(lists, user.getUserkey() + "groups", CourseFragment.this.getActivity());
                            tempList = (List<Group>) FileUtil.get(user.getUserkey() + "groups", CourseFragment.this.getActivity());
                        }

                        if (tempList == null) {
                            tempList = new ArrayList<Group>();
                        }
                        list.clear();
                        list.addAll(tempList);
                        // The view updates are posted to the UI thread and repeat onResume's
                        // logic, including the direct jump when exactly one group is listed.
                        CourseFragment.this.getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                MainActivity activity = (MainActivity) CourseFragment.this.getActivity();
                                activity.showHeadLayout();
                                if (list != null && !list.isEmpty()) {
                                    noGroup.setVisibility(View.GONE);
                                    if (list.size() == 1) {
                                        jump(0);
                                        activity.selectMain();
                                    }
                                    adapter.setList(list);
                                    nofityGroupMessageChanged();
                                } else {
                                    noGroup.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                    }
                }
            }
        };

        GroupDao.getInstance().getMyGroups(groupIds, obh);
    }


}
