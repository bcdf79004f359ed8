/*
 * Shows the detail screen for one course, whose id comes from the "courseid" Intent extra. Two
 * async requests use that id: the detail reply fills the title, teacher, description, poster,
 * favourite state and related count, and reveals the hidden action buttons, while the
 * related-courses reply fills a pull-to-refresh list shown behind a radio tab. The detail reply
 * also stores the title, share URL and image URLs that sharing and downloading read later.
 * Downloads go through a DownloadManager taken from DownloadService, keyed by course id, and pass
 * login, membership, network and Wi-Fi checks before a file is queued.
 */
package com.lanrevo.act;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lanrevo.R;
import com.lanrevo.config.App;
import com.lanrevo.contral.activity.CourseStudyActivity;
import com.lanrevo.contral.activity.LoginActivity;
import com.lanrevo.contral.activity.ToKnowLanrevoActivity;
import com.lanrevo.contral.adapter.CourseAdapter;
import com.lanrevo.contral.base.BaseActivity;
import com.lanrevo.domain.DownloadInfo;
import com.lanrevo.handler.OnBaseHandler;
import com.lanrevo.model.dao.CollectDao;
import com.lanrevo.model.dao.CourseDao;
import com.lanrevo.model.dao.JsonData;
import com.lanrevo.model.dao.UserDao;
import com.lanrevo.model.entity.Course;
import com.lanrevo.model.entity.OptResult;
import com.lanrevo.model.entity.User;
import com.lanrevo.model.entity.VideoUrl;
import com.lanrevo.service.DownloadService;
import com.lanrevo.util.CastUtil;
import com.lanrevo.util.DownloadManager;
import com.lanrevo.util.FileUtil;
import com.lanrevo.util.ImageUtil;
import com.lanrevo.util.IsConnect;
import com.lanrevo.util.LogUtil;
import com.lanrevo.util.StringUtil;
import com.lanrevo.util.ToastBreak;
import com.lanrevo.util.ValidateUtil;
import com.lanrevo.widget.CourseInfoRadioGroup;
import com.lanrevo.widget.DialogManager;
import com.lanrevo.widget.ShareManagerUmeng;
import com.lanrevo.widget.ToastUtil;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.sso.UMSsoHandler;

import java.io.File;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * A tap on a related course starts this same class again with the other id, so each instance holds
 * the state of exactly one course.
 */
public class CourseActivity extends BaseActivity implements View.OnClickListener{


    /**
     * Read once in onCreate and used as the key for every course request and every
     * download-manager lookup; getStringExtra gives null when the extra is absent.
     */
    private String mCourseId;
    private boolean opens = false;
    private boolean canSee = false;
    private String doneUri;

    private ImageView iv_course_icon;// 课程海报
    private ImageView iv_course_return;// 返回
    private ImageView iv_course_download;// 下载
    private ImageView iv_course_teacher_level;// 老师等级
    private Button bt_course_collect;// 收藏
    private Button bt_course_share;// 分享
    private Button bt_course_study;// 学习
    private ImageButton tv_quan;
    private TextView tv_course_content;// 课程内容简介
    private TextView tv_course_teacher_name;// 老师
    private TextView tv_course_title;// 课程标题
    private ScrollView sll_course_info;// 课程具体内容的展示
    private PullToRefreshListView lv_course_related;// 相关课程
    private RadioButton rb_course_introduce;
    private RadioButton rb_course_related;
    private CourseInfoRadioGroup rgp_course_introduce;

    private CourseAdapter mcourseAdapter;
    public Course course;

    /**
     * The social share controller: setShare hands it to the share dialog, and onActivityResult
     * routes single-sign-on results back through it.
     */
    final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
    /**
     * Set from the detail reply. cTitle names the download record and the saved file; coverPageUrl
     * is stored with the download record.
     */
    private String cTitle;
    private String coverPageUrl;
    private Fragment[] mFragments;


    private Long courseid;

    /**
     * Becomes true when the detail reply reports is_favorite "1" or a collect request succeeds;
     * after that a collect tap only shows a toast and sends no request.
     */
    private boolean hasCollect = false; // 是否已经收藏;


    /**
     * These three stay null until updateViews runs. downloadInWifi refuses to start while
     * course_title or image_url is empty, and setShare builds its text from course_title and
     * share_url.
     */
    private String course_title; // 课程标题
    private String share_url; // 课程分享的链接
    private String image_url; // 课程的图片的链接

    private SocializeListeners.SnsPostListener mSnsPostListener;

    /**
     * Taken again from DownloadService in initData and in doDownLoad before each use, so neither
     * method depends on an earlier assignment.
     */
    private DownloadManager downloadManager;//下载管理器

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lessioninfo);

        // initView must run first because setViewListener attaches listeners to the views it
        // finds. Checking the introduce tab there only toggles visibility, so no request reads
        // mCourseId before it is assigned below.
        initView();
        setViewListener();

        mCourseId = getIntent().getStringExtra("courseid"); // 课程ID
        LogUtil.i("lsl","课程详情中的    mCourseId = "+mCourseId);

        // The two requests below run independently and update views when their replies arrive, in
        // either order. initData reads the local download state at once to choose the download
        // icon.
        getUserInfors();
        getCourseInfo();
        initData();

    }


    private void initView() {
        iv_course_return = (ImageView) findViewById(R.id.iv_course_return);
        iv_course_download = (ImageView) findViewById(R.id.iv_course_download);
        iv_course_teacher_level = (ImageView) findViewById(R.id.iv_course_teacher_level);
        iv_course_icon = (ImageView) findViewById(R.id.iv_course_icon);
        bt_course_collect = (Button) findViewById(R.id.bt_course_collect);
        bt_course_share = (Button) findViewById(R.id.bt_course_share);
        bt_course_study = (Button) findViewById(R.id.bt_course_study);
        //屏蔽下载、收藏和分享功能
        iv_course_download.setVisibility(View.GONE);
        // These buttons stay hidden until updateViews shows them after a valid detail reply, so
        // they never appear if the detail request fails.
        bt_course_collect.setVisibility(View.GONE);
        bt_course_share.setVisibility(View.GONE);

        lv_course_related = (PullToRefreshListView) findViewById(R.id.lv_course_related);
        tv_course_content = (TextView) findViewById(R.id.tv_course_content);
        tv_course_teacher_name = (TextView) findViewById(R.id.tv_course_teacher_name);
        tv_course_title = (TextView) findViewById(R.id.tv_course_title);

        sll_course_info = (ScrollView) findViewById(R.id.sll_course_info);
        rb_course_related = (RadioButton) findViewById(R.id.rb_course_related);
        rb_course_introduce = (RadioButton) findViewById(R.id.rb_course_introduce);
        rgp_course_introduce = (CourseInfoRadioGroup) findViewById(R.id.rgp_course_introduce);
        // The adapter starts empty; only getRelatedCourses puts rows into it.
        mcourseAdapter = new CourseAdapter(this);
        lv_course_related.setAdapter(mcourseAdapter);

    }

    /**
     * setViewListener   设置view的事件
     */
    private void setViewListener() {
        iv_course_return.setOnClickListener(this);
        bt_course_study.setOnClickListener(this);
        bt_course_collect.setOnClickListener(this);
        bt_course_share.setOnClickListener(this);
        // The download button gets its own listener class, which is why the shared onClick switch
        // has no download case.
        iv_course_download.setOnClickListener(new DownLoadListener());
        lv_course_related.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down always asks for a fresh list, which replaces whatever the adapter
                // holds.
                getRelatedCourses(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up does nothing until a refresh has filled the adapter. The request takes no
                // page, so the whole list comes again and replaces the shown one.
                if (mcourseAdapter.getList() == null || mcourseAdapter.getCount() == 0) {
                    return;
                }
                getRelatedCourses(true);
            }
        });
        lv_course_related.setOnItemClickListener(itemClickListener);
        // Hidden at start; the tab listener below swaps it with the description scroll view.
        lv_course_related.setVisibility(View.GONE);
        rgp_course_introduce.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_course_introduce:
                        sll_course_info.setVisibility(View.VISIBLE);
                        lv_course_related.setVisibility(View.GONE);
                        break;
                    case R.id.rb_course_related:
                        sll_course_info.setVisibility(View.GONE);
                        lv_course_related.setVisibility(View.VISIBLE);
                        // Every switch to this tab fetches the full list again, so switching back
                        // and forth repeats the request.
                        getRelatedCourses(true);
                        break;

                    default:
                        break;
                }
            }
        });
        // Set after the listener is attached so the check goes through it and leaves the
        // description visible and the list hidden.
        rb_course_introduce.setChecked(true);
    }

    /**
     * 获取相关课程
     */
    private void getRelatedCourses(final boolean isFresh) {
        // With isFresh true the reply replaces the adapter's list and is saved to file; with false
        // it is appended at the bottom. Every shown caller passes true. A null or empty list
        // leaves the adapter as it is.
        CourseDao.getInstance().getRelatedCourses(mCourseId, new OnBaseHandler(this) {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                JsonData<Course> courseInfo = new JsonData<Course>(response, Course.class);
                // checkUserScodeIsDeprecated comes from BaseActivity; when it returns true this
                // handler stops before touching the list or the refresh indicator.
                if (checkUserScodeIsDeprecated(courseInfo)) {
                    return;
                }

                if (courseInfo.val()) {
                    List<Course> list = courseInfo.getList();
                    if (list == null || list.size() == 0) {
                        // 空的啊这里
                    } else {
                        if (isFresh) {
                            mcourseAdapter.setList(list);
                            mcourseAdapter.notifyDataSetChanged();
                            // The fresh list is also written through FileUtil under the name
                            // "mCourses", with this activity as the context.
                            FileUtil.save(list, "mCourses", CourseActivity.this);
                        } else {
                            mcourseAdapter.addBottom(list, false);
                            mcourseAdapter.notifyDataSetChanged();
                        }
                    }
                }
                // Closes the pull indicator after a reply that passed the check above, whether or
                // not val() succeeded.
                lv_course_related.onRefreshComplete();
            }
        });
    }

    /**
     * 获取课程信息
     */

    private void getCourseInfo() {
        // A valid reply stores the title and cover URL for downloads and then fills the views; an
        // invalid one shows the server message as a toast and leaves the buttons hidden.
        CourseDao.getInstance().getCourseDetail(mCourseId, new OnBaseHandler(this) {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                JsonData<Course> courseInfo = new JsonData<Course>(response, Course.class);
                if (checkUserScodeIsDeprecated(courseInfo)) {
                    return;
                }

                if (courseInfo.val()) {
                    Course crs = courseInfo.getBean();
                    cTitle = crs.getCourse_title();
                    coverPageUrl = crs.getImg_url();
                    updateViews(courseInfo);

                } else {
                    showShortToast(courseInfo.getMessage());
                }
            }
        });
    }

    /**
     * Makes the action buttons visible and copies the detail fields into fields and views. The
     * teacher name is set only when it is non-empty, so the layout's text stays otherwise. A
     * favourite value other than "1" leaves the default icon and hasCollect false.
     */
    private void updateViews(JsonData<Course> courseInfo) {
        iv_course_download.setVisibility(View.VISIBLE);
        bt_course_collect.setVisibility(View.VISIBLE);
        bt_course_share.setVisibility(View.VISIBLE);

        Course crs = courseInfo.getBean();
        course_title = crs.getCourse_title(); // 课程标题
        share_url = crs.getShare_url(); // 课程分享的链接
        image_url = crs.getImg_url(); // 课程的图片的链接


        tv_course_title.setText(course_title); // 课程标题
        // 老师姓名
        if (!TextUtils.isEmpty(crs.getTeacher_name())) {
            tv_course_teacher_name.setText(crs.getTeacher_name());
        }
        // 课程内容简介
        tv_course_content.setText(crs.getDesc());
        // 课程海报
        ImageUtil.getInstance().display(iv_course_icon, crs.getImg_url());
        String favor = crs.getIs_favorite(); // 是否收藏课程 0：未收藏；1：已收藏
        if ("1".equals(favor)) {
            bt_course_collect.setBackgroundResource(R.drawable.collectioned);
            hasCollect = true;
        }
        // "相关课程"

        String related_num = crs.getRelated_number(); // 相关课程个数
        // Built by string concatenation, so a count of "5" shows as 相关课程(5), and a null count
        // prints the word null between the brackets.
        String courses = "相关课程" + "(" + related_num + ")";
        rb_course_related.setText(courses);
        // 老师等级
        String teacher_level = crs.getTeacher_level(); // 1：专家，2：精英，3：认证
        // Levels "1", "2" and "3" each pick a badge drawable. Any other value, null included,
        // makes the badge INVISIBLE, so it keeps its space in the layout.
        if ("1".equals(teacher_level)) {
            iv_course_teacher_level.setBackgroundResource(R.drawable.tutor_experts);
        } else if ("2".equals(teacher_level)) {
            iv_course_teacher_level.setBackgroundResource(R.drawable.tutor_elite);
        } else if ("3".equals(teacher_level)) {
            iv_course_teacher_level.setBackgroundResource(R.drawable.tutor_certification);
        } else {
            iv_course_teacher_level.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public void onClick(View v) {
        // Handles return, collect, share and study. Collect toasts if already collected, sends a
        // user with no session to LoginActivity, and otherwise calls setFavorite. Share needs a
        // network connection. Study passes the same course id on to CourseStudyActivity.
        switch (v.getId()) {
            case R.id.iv_course_return:
                finish();
                break;
            case R.id.bt_course_collect: // 收藏
                if (hasCollect) {
                    showShortToast("您已收藏过此课程");
                } else {  // 没有收藏过
                    if (App.getUser_2() == null) { // 没有会话的话跳转到登陆页面
                        Intent loginIntent = new Intent(this, LoginActivity.class);
                        loginIntent.putExtra("is_from_visitor_activity", true);
                        startActivity(loginIntent);
                    } else {  //有会话的话进行收藏操作
                        setFavorite();
                    }

                }
                break;
            case R.id.bt_course_share: // 分享
                if (!IsConnect.isNetworkConnected()) {
                    ToastUtil.getInstance().toastInCenter(this, "无网络连接");
                    return;
                }
                setShare();
                break;
            case R.id.bt_course_study: // 学习
                Intent intent = new Intent();
                intent.putExtra("courseid", mCourseId);
                intent.setClass(CourseActivity.this, CourseStudyActivity.class);
                startActivity(intent);
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        /** 使用SSO授权必须添加如下代码 */
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
        // getSsoHandler gives null for request codes that are not single-sign-on results, and
        // those results pass through untouched.
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }

    }

    /**
     * 设置分享
     */

    private void setShare() {
        // The share URL is appended to the text and also passed on its own. The share button is
        // only visible after updateViews, so course_title and share_url are normally set by now.
        String content = "推荐阅读《" + course_title + "》（来自@易观天马帮，互联网+充电站）";
        ShareManagerUmeng.shardDialog(this, mController, content + share_url, share_url, image_url);
    }

    // 收藏
    private void setFavorite() {
        // Repeats the login check, so a call with no user only shows a toast and sends no request.
        if (App.getUser_2() == null) {
            showShortToast("您还未登录");
        } else {
            CollectDao.getInstance().setCourseCollect(mCourseId, "1", new OnBaseHandler(this) {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    JsonData<OptResult> jd = new JsonData<>(response, OptResult.class);
                    if (checkUserScodeIsDeprecated(jd)) {
                        return;
                    }

                    // On success the icon and hasCollect are updated together, so later taps stop
                    // at the hasCollect toast in onClick. On failure the server message is shown
                    // and nothing changes.
                    if (jd.val()) {
                        ToastUtil.getInstance().toastInCenter(CourseActivity.this, "收藏成功");
                        bt_course_collect.setBackgroundResource(R.drawable.collectioned);
                        hasCollect = true;
                    } else {
                        ToastUtil.getInstance().toastInCenter(CourseActivity.this, jd.getMessage());
                    }
                }

            });

        }
    }


    /**
     * 点击相关课程的Item事件
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The pull-to-refresh list adds a header row, so the click position is one ahead of
            // the adapter index. mCourseId keeps the course this screen shows.
            String courseId = mcourseAdapter.getItem(position - 1).getCourse_id();
            // Starts this same activity class for the clicked course. This instance and its course
            // remain as they are.
            Intent intent = new Intent(CourseActivity.this, CourseActivity.class);
            intent.putExtra("courseid", courseId);
            startActivity(intent);
        }
    };


    /**
     * DownLoadListener
     */
    private class DownLoadListener implements View.OnClickListener {

        @Override
        public void onClick(View arg0) {
            // Checks run in this order: a visitor is sent to login; no network gives a toast; a
            // user whose role is not "9" or whose is_valid is not "1" gets the membership dialog.
            // Only after these is the video URL requested and handed to doDownLoad.
            if (App.isVisitor()) { // 如果是游客的话，
                Intent loginIntent = new Intent(CourseActivity.this, LoginActivity.class);
                loginIntent.putExtra("is_from_visitor_activity", true);
                startActivity(loginIntent);
            } else {  //不是游客的话
                if (!IsConnect.isNetworkConnected()) {
                    ToastUtil.getInstance().toastInCenter(CourseActivity.this, "无网络连接");
                    return;
                }

                // 判断是否是天马帮会员
                if (ValidateUtil.isValid(App.getUser_2())) {
                    // ValidateUtil.isValid guards this branch, so getUser_2 is only dereferenced
                    // after that check; if it fails, the not-logged-in toast below is shown.
                    if (!"9".equals(App.getUser_2().getUser_role())) { // 不是会员
                        showPromoteIsCanNotDownDialog();
                        return;
                    }

                    if (!"1".equals(App.getUser_2().getIs_valid())) { // 会员无效
                        showPromoteIsCanNotDownDialog();
                        return;
                    }

                    if (IsConnect.isNetworkConnected()) {
                        // 获取videoUrl
                        CourseDao.getInstance().getCourseVideoUrl(mCourseId, new OnBaseHandler(CourseActivity.this) {

                            @Override
                            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                super.onSuccess(statusCode, headers, response);
                                JsonData<VideoUrl> jd = new JsonData<VideoUrl>(response, VideoUrl.class);
                                if (checkUserScodeIsDeprecated(jd)) {
                                    return;
                                }
                                if (jd.val()) {
                                    // A valid reply with no bean ends here with no message, and no
                                    // download starts.
                                    if (jd.getBean() != null) {
                                        String down_url = jd.getBean().getVideo_url();
                                        // 直接下载
                                        doDownLoad(down_url);
                                    }
                                }

                            }

                        });
                    } else {
                        showShortToast("请检查您的网络是否连接");
                    }
                } else {
                    showShortToast("您尚未登录，不能下载");
                }

            }

        }


    }

    /**
     * 提示天马帮会员才能下载课程
     */
    public void showPromoteIsCanNotDownDialog() {
        // Only the confirm button id is handled, and it opens the introduction screen. Any other
        // button id falls through the switch and does nothing in this listener.
        DialogManager.getInstance().showMessageDialogWithDoubleButtonSelf(this, "了解天马帮", "知道了", "", "天马帮会员才有下载特权哦~", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_confirm_on_dialog:
                        openActivity(ToKnowLanrevoActivity.class);
                        break;
                }
            }
        });
    }

    /**
     * 下载课程
     *
     * @param dUrl
     */

    private void doDownLoad(String dUrl) {
        // hasDown stops a second download for the same course id. On Wi-Fi the download starts at
        // once; on any other connection the user must confirm it first; with no connection only a
        // toast is shown.
        downloadManager = DownloadService.getDownloadManager(getApplicationContext());
        if (downloadManager.hasDown(mCourseId)) {
            showShortToast("您下载的课程已经在课程列表里，请勿重复下载");
            return;
        }
        if (IsConnect.isNetworkConnected()) {
            if (IsConnect.isWifiConnected()) { // 当前是wifi网络的情况下
                downloadInWifi(dUrl);
            } else {
                showDownloadDialog(dUrl);
            }
        } else {
            showShortToast("请检查您的网络是否连接");
        }

    }

    /**
     * 网络状态切换为2G/3G  的时候提醒用户下载
     */
    public void showDownloadDialog(final String dUrl) {
        // Confirming takes the same path as a Wi-Fi download. Any other button id does nothing in
        // this listener.
        DialogManager.getInstance().showMessageDialogWithDoubleButtonSelf(this, "确定", "取消", "温馨提醒", "确认在非WiFi环境下下载？", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_confirm_on_dialog:
                        downloadInWifi(dUrl);
                        break;
                }
            }

        });
    }

    private void downloadInWifi(String dUrl) {
        // Both values come from updateViews, so a download started before the detail reply arrives
        // shows this toast and queues nothing.
        if (StringUtil.isNullOrEmpty(course_title) || StringUtil.isNullOrEmpty(image_url)) {
            showShortToast("网络貌似出问题了，等一会儿再试试吧…");
            return;
        }
        // mili goes into both the record name and the file name, so downloads with the same title
        // differ as long as getDateMili returns differing values.
        String mili = StringUtil.getDateMili() + "";
        String sdpath = FileUtil.getSaveVideoPath();
        if (ValidateUtil.isValid(sdpath)) {
            // The path is joined with no separator, so sdpath must end with one. For example
            // sdpath "/v/", cTitle "Intro" and mili "42" give "/v/Intro42.mp4".
            String target = sdpath + cTitle + mili + ".mp4";
            try {
                DownloadInfo downloadInfo = new DownloadInfo();
                // addNewDownload returns false when it does not queue the task, and that case gets
                // the URL-not-ready toast. A DbException while adding shows the storage-error
                // toast with its message.
                if (downloadManager.addNewDownload(
                        downloadInfo,
                        dUrl,
                        cTitle + mili,
                        target,
                        mCourseId, mili,
                        coverPageUrl,
                        true, // 支持断点续传
                        false,
                        new RequestCallBack<File>() {

                            @Override
                            public void onSuccess(ResponseInfo<File> responseInfo) {
                                // A finished download leaves the icon in its done state and makes
                                // it unclickable, the same as initData shows for a record that has
                                // a path.
                                iv_course_download
                                        .setBackgroundResource(R.drawable.download);
                                iv_course_download.setClickable(false);
                            }

                            @Override
                            public void onFailure(HttpException error, String msg) {
                                // The failed record is found by course id and removed, so hasDown
                                // no longer matches and the user can retry once the icon is
                                // clickable again. If removal throws, only the stack trace is
                                // printed, and the icon and toast stay unchanged.
                                DownloadInfo downloadInfo = downloadManager.getDownloadInfoByCourseId(mCourseId);
                                try {
                                    downloadManager.removeDownload(downloadInfo);
                                    showShortToast("视频服务器有些不给力啊，过一会儿再试试吧！");
                                    iv_course_download.setBackgroundResource(R.drawable.download_not);
                                    iv_course_download.setClickable(true);
                                } catch (DbException e) {
                                    e.printStackTrace();
                                }

                            }

                            @Override
                            public void onLoading(long total, long current,
                                                  boolean isUploading) {
                                super.onLoading(total, current, isUploading);
                                // Each progress callback sets the in-progress icon again and keeps
                                // the button unclickable while bytes arrive.
                                iv_course_download
                                        .setBackgroundResource(R.drawable.downloading);
                                iv_course_download.setClickable(false);
                            }
                        })) {
                    showShortToast("课程已加入下载列表");
                } else {
                    showShortToast("URL未准备好，请重试");
                }
            } catch (DbException e) {
                showShortToast("添加失败，存储错误" + e.getMessage());
            }
        } else {
            // Reached when FileUtil gives no usable save directory; this toast goes through
            // ToastBreak, not showShortToast.
            ToastBreak.showToast("添加失败，存储错误");
        }
    }

    // 设置下载、分享、课程介绍、相关课程
    private void showOther(boolean isShow) {

    }


    // -------------------------------------横-竖屏处理----------------------------------
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Reads the orientation from the current resources, not from newConfig. Landscape locks
        // the screen to landscape and goes full screen; every other value, including undefined,
        // locks to portrait and clears full screen.
        super.onConfigurationChanged(newConfig);
        Configuration config = getResources().getConfiguration();
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            showOther(false);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            showOther(true);
        }

    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 获取用户信息
     */
    public void getUserInfors() {
        // This handler gets no activity and runs no session check. Only a valid reply with a
        // non-null user replaces the user in App; anything else leaves it unchanged.
        UserDao.getInstance().getUserInfo(new OnBaseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                JsonData<User> data = new JsonData<User>(response, User.class);
                if (data.val()) {
                    User user = data.getBean();
                    if (user != null) {
                        App.setUser(user);
                    }
                }

            }
        });

    }

    /**
     * 初始化下载
     */
    private void initData() {
        // Three states: no record means the icon can be tapped to download; a record with a null
        // path shows the in-progress icon; a record with a path shows the done icon. Both record
        // states make the icon unclickable. The button is still hidden at this point and only
        // becomes visible in updateViews.
        downloadManager = DownloadService.getDownloadManager(getApplicationContext());
        if (downloadManager.hasDown(mCourseId)) {
            String downPath = downloadManager.getDownloadPath(mCourseId);
            if (downPath == null) {
                iv_course_download.setBackgroundResource(R.drawable.downloading);
                iv_course_download.setClickable(false);
            } else {
                iv_course_download.setBackgroundResource(R.drawable.download);
                iv_course_download.setClickable(false);
            }
        } else {
            iv_course_download.setBackgroundResource(R.drawable.download_not);
            iv_course_download.setClickable(true);
        }
    }


    public void hideAllAndShowFrag(int pos){

    }

    /**
     * 获取视频Url
     */
    private void getUrl(){
        // Keys this request on the Long courseid, converted through CastUtil.LongToStr, rather
        // than on mCourseId. The reply only goes through the session check and val().
        CourseDao.getInstance().getVideoUrl(null,0, CastUtil.LongToStr(courseid), new OnBaseHandler(this) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                JsonData<VideoUrl> jd = new JsonData<VideoUrl>(response, VideoUrl.class);
                if (checkUserScodeIsDeprecated(jd)) {
                    return;
                }

                jd.val();
            }
        });

    }

}
