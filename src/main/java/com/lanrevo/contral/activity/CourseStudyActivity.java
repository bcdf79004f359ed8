/*
 * Plays one course video full-screen in landscape on a BdPlayer. onCreate builds the views, reads
 * the course id, lets initData choose a playback URI and lets initPlayer start it, so that order
 * must hold. A downloaded file path or an intent-supplied URI is played directly; otherwise the
 * stream URL is fetched from the server through CourseDao. Viewers without a valid role "9" user
 * watching a non-downloaded video are stopped at 180 seconds, and a message to mhanlder shows a
 * member or a login dialog. canSee is computed after initPlayer runs and is read only in
 * onPlaying; lifecycle callbacks are forwarded to the player.
 */
package com.lanrevo.contral.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.bdplayerlib.BdPlayer;
import com.lanrevo.R;
import com.lanrevo.config.App;
import com.lanrevo.contral.base.BaseActivity;
import com.lanrevo.handler.OnBaseHandler;
import com.lanrevo.model.dao.CourseDao;
import com.lanrevo.model.dao.JsonData;
import com.lanrevo.model.entity.Course;
import com.lanrevo.model.entity.User;
import com.lanrevo.model.entity.VideoUrl;
import com.lanrevo.service.DownloadService;
import com.lanrevo.util.DownloadManager;
import com.lanrevo.util.LogUtil;
import com.lanrevo.util.ValidateUtil;
import com.lanrevo.widget.DialogManager;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 学习课程
 */
public class CourseStudyActivity extends BaseActivity implements View.OnClickListener {

    public Course course;
    private ImageButton tv_quan;
    /**
     * True only when the current user is valid, has role "9" and reports isValid(); it lifts the
     * three-minute limit in onPlaying.
     */
    private boolean canSee = false;
    /**
     * Used here only to route single-sign-on results back in onActivityResult.
     */
    final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
    private String mCourseId;
    private BdPlayer player_baidu_play_course;
    //已下载得URL
    private String doneUri;
    /**
     * Message codes for mhanlder: 1 shows the membership dialog to a logged-in user, 2 shows the
     * login dialog to a visitor.
     */
    private static final int MSG_WHAT_SHOW_VIP_INVALID_DIALOG = 1;
    private static final int MSG_WHAT_SHOW_LOGIN_DIALOG = 2;
    private DownloadManager downloadManager;
    /**
     * Set when the trial limit is first reached, so that onPlaying callbacks that keep arriving
     * post one dialog message, not many; the dialog buttons set it back to false.
     */
    private boolean hasOver = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, so this line has
        // to stay ahead of it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_play_course);
        initView();
        // May be null if the activity was started without the "courseid" extra; initPlayer then
        // fetches nothing.
        mCourseId = getIntent().getStringExtra("courseid");
        LogUtil.i("lsl", "传入课程学习中的   courseID = " + mCourseId);
        // initData has to run before initPlayer, because initPlayer decides between local and
        // remote playback from doneUri.
        initData();
        initPlayer();
        User newuser = App.getUser_2();
        if (ValidateUtil.isValid(newuser)) {
            String role = newuser.getUser_role();
            // Role and validity are both required; a role "9" user whose isValid() is false still
            // gets the trial limit.
            if ("9".equals(role) && newuser.isValid()) {
                canSee = true;
            }
        }
    }

    /**
     * 初始化View
     */
    private void initView() {
        player_baidu_play_course = (BdPlayer) findViewById(R.id.player_baidu_play_course);
        tv_quan = (ImageButton) findViewById(R.id.tv_quan);
        tv_quan.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_course_return:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // getSsoHandler returns null for request codes that are not single-sign-on requests, and
        // those are ignored.
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }


    /**
     * 初始化课程获取数据
     */
    private void initData() {
        // doneUri starts as the intent's "doneUri" extra, which may be null. A local path replaces
        // it when the DownloadManager both knows a path and reports the course as downloaded. For
        // example, a downloaded course plays from disk even if the extra is missing.
        downloadManager = DownloadService.getDownloadManager(getApplicationContext());
        String donePath = downloadManager.getDownloadPath(mCourseId);
        doneUri = "";
        try {
            doneUri = getIntent().getStringExtra("doneUri");
        } catch (Exception e) {

        }
        if (ValidateUtil.isValid(donePath) && downloadManager.hasDown(mCourseId)) {
            doneUri = donePath;
        }
    }


    /**
     * 初始化播放器并开始播放
     */
    private void initPlayer() {
        player_baidu_play_course.landMod();
        player_baidu_play_course.setBdPlayerListener(new BdPlayer.OnBdPlayerListener() {

            @Override
            public void onStart() {
                   LogUtil.i("lsl","点击播放按钮 了");
            }

            @Override
            public void onPlaying(int cur, int max) {
                //无论什么情况只要是没有有效身份并且  没有下载过   并且  超过3分钟   都暂停
               if(!canSee && !ValidateUtil.isValid(doneUri) && cur>=3 * 60){
                    player_baidu_play_course.stopPlay();
                   if (!hasOver) {
                       hasOver = true;
                       Message msg = mhanlder.obtainMessage();
                       // A logged-in user who lacks membership gets the membership dialog; with no
                       // user at all, the login dialog is shown.
                       if (App.getUser_2() != null) {
                           msg.what = MSG_WHAT_SHOW_VIP_INVALID_DIALOG;
                       } else {
                           msg.what = MSG_WHAT_SHOW_LOGIN_DIALOG;
                       }
                       // hasOver is always true at this point; the handler checks it only for the
                       // membership dialog.
                       msg.obj = hasOver;
                       mhanlder.sendMessage(msg);
                       LogUtil.d("CourseStudyActivity", "弹对话框了");
                   }

                }
                // When progress reaches the end, the player is reset.
                if (cur == max) {
                    player_baidu_play_course.reset();

                }
            }

            @Override
            public void onComp() {
            }
        });

        // A local file or a passed-in URI skips the network request entirely.
        if (ValidateUtil.isValid(doneUri)) {
            LogUtil.i("lsl", "使用已下载的URL =  " + doneUri);
            player_baidu_play_course.setVideoUrl(doneUri);
            player_baidu_play_course.startPlay();
        } else {
            if (mCourseId != null) {
                LogUtil.i("lsl", "获取Video的URL");
                getCourseVedioUrl();
            }
        }
    }


    /**
     * 获取课程视频URL地址
     */
    private void getCourseVedioUrl() {
        // The response is parsed into JsonData of VideoUrl. If checkUserScodeIsDeprecated returns
        // true, processing stops there. Only a response whose val() is true and that has a bean
        // starts playback; any other outcome leaves the player idle.
        CourseDao.getInstance().getCourseVideoUrl(mCourseId, new OnBaseHandler(this) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                JsonData<VideoUrl> jd = new JsonData<VideoUrl>(response, VideoUrl.class);
                if (CourseStudyActivity.this.checkUserScodeIsDeprecated(jd))
                    return;
                if (jd.val()) {
                    VideoUrl videoUrl = jd.getBean();
                    if (videoUrl != null) {
                        String url = videoUrl.getVideo_url();
                        LogUtil.i("lsl", "获取的URL  ==== " + url);
                        player_baidu_play_course.setVideoUrl(url);
                        player_baidu_play_course.startPlay();
                    }
                }

            }

        });
    }

    /**
     * Only "courseid" is passed, so a downloaded file is found only through the DownloadManager
     * lookup in initData.
     */
    public static void actionStart(Context context, String courseId) {
        Intent intent = new Intent(context,
                CourseStudyActivity.class);
        intent.putExtra("courseid", courseId);
        context.startActivity(intent);
    }


    private void showOther(boolean isShow) {

    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Configuration config = getResources().getConfiguration();
        // Landscape locks the orientation and goes full-screen; any other orientation locks
        // portrait and clears the full-screen flag.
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
        // Each lifecycle callback below is forwarded to the player so it can pause, resume, stop
        // or release along with the activity.
        player_baidu_play_course.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        player_baidu_play_course.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning to the activity forces landscape again if the requested orientation was
        // changed in the meantime.
        if(getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        LogUtil.i("lsl","重新设置播放器的横屏模式");
    }

    @Override
    protected void onStop() {
        super.onStop();
        player_baidu_play_course.onStop();

    }

    @Override
    protected void onResume() {
        super.onResume();
        player_baidu_play_course.onResume();
    }

    @SuppressLint("HandlerLeak")
    private Handler mhanlder = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_WHAT_SHOW_VIP_INVALID_DIALOG:
                    // msg.obj carries the boxed hasOver value from onPlaying; the dialog opens
                    // only when it is true.
                    boolean canShow = (boolean) msg.obj;
                    if (canShow) {
                        DialogManager.getInstance().showWatchVideoDialog(CourseStudyActivity.this, "了解天马帮", "知道了", "试看结束", "服务期内的天马帮会员可以全部观看", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                switch (v.getId()) {
                                    case R.id.btn_confirm_on_dialog:
                                        // Both buttons clear hasOver and close the player;
                                        // confirming also opens ToKnowLanrevoActivity.
                                        hasOver = false;
                                        openActivity(ToKnowLanrevoActivity.class);
                                        finish();
                                        break;
                                    case R.id.btn_cancle_on_dialog:
                                        hasOver = false;
                                        finish();
                                        break;
                                }
                            }
                        });
                    }
                    break;
                case MSG_WHAT_SHOW_LOGIN_DIALOG:
                    DialogManager.getInstance().showWatchVideoDialog(CourseStudyActivity.this, "去登录", "取消", "试看结束", "还没登录呢，先去登录吧", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switch (v.getId()) {
                                case R.id.btn_confirm_on_dialog:
                                    hasOver = false;
                                    Intent loginIntent = new Intent(CourseStudyActivity.this, LoginActivity.class);
                                    // Tells LoginActivity that it was opened from this visitor
                                    // trial flow; the player is then finished.
                                    loginIntent.putExtra("is_from_visitor_activity", true);
                                    startActivity(loginIntent);
                                    finish();
                                    break;
                                case R.id.btn_cancle_on_dialog:
                                    hasOver = false;
                                    finish();
                                    break;
                            }
                        }
                    });
                    break;
            }
        }
    };

}
