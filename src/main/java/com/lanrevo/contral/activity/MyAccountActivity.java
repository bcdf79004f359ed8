/*
 * Shows the signed-in user's profile (nickname, company, position, avatar) from the cached user
 * and routes taps on each row to an edit screen or to the avatar picker. refreshUI runs on every
 * resume, so values changed in the edit screens show on return. A new avatar goes picker or
 * camera, then crop, then upload: OnGetPic.onFinishCrop shows progress and calls
 * requestUpdateHeadImage. On success, the returned image URL is written into the cached user
 * through App.setUser and displayed. onActivityResult chains request codes 1 and 2 into
 * startPhotoZoom, which asks for code 3.
 */
package com.lanrevo.contral.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrevo.R;
import com.lanrevo.config.App;
import com.lanrevo.contral.base.PhotoCropActivity;
import com.lanrevo.domain.CropInfo;
import com.lanrevo.handler.OnBaseHandler;
import com.lanrevo.model.dao.JsonData;
import com.lanrevo.model.dao.UserDao;
import com.lanrevo.model.entity.User;
import com.lanrevo.model.entity.UserImage;
import com.lanrevo.util.BitmapTools;
import com.lanrevo.util.LogUtil;
import com.lanrevo.util.TyuBaseUtils;
import com.lanrevo.widget.CircleImageView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 个人设置界面
 */
public class MyAccountActivity extends PhotoCropActivity implements
		View.OnClickListener {
	protected static final String TAG = "MyAccountActivity";

	/**
	 * Each row is a click target; onClick dispatches on its view id.
	 */
	private RelativeLayout ll_my_account_head, // 用户头像
			ll_my_account_nick,// 昵称
			ll_my_account_change_pwd,
			ll_my_account_company, // 用户公司
			ll_my_account_position; // 用户职位

	private TextView tv_my_account_nick, tv_my_account_company,
			tv_my_account_position;
	private CircleImageView iv_my_accout_head;

	/**
	 * init must follow setContentView because it looks views up in that layout; the validity
	 * request runs once per creation, not on resume.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_accountmanage);
		init();

		requestGetUserIsValid();
	}

	/**
	 * Reloading from the cached user here picks up edits saved by the screens onClick opens; the
	 * analytics session is paired with onPause.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		refreshUI();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void init() {
		showHeadLayout();
		setHeadTitle("个人设置");
		ll_my_account_head = (RelativeLayout) findViewById(R.id.ll_my_account_head);
		ll_my_account_nick = (RelativeLayout) findViewById(R.id.ll_my_account_nick);
		ll_my_account_change_pwd = (RelativeLayout) findViewById(R.id.ll_my_account_change_pwd);
		ll_my_account_company = (RelativeLayout) findViewById(R.id.ll_my_account_company);
		ll_my_account_position = (RelativeLayout) findViewById(R.id.ll_my_account_position);

		tv_my_account_nick = (TextView) findViewById(R.id.tv_my_account_nick);
		tv_my_account_company = (TextView) findViewById(R.id.tv_my_account_company);
		tv_my_account_position = (TextView) findViewById(R.id.tv_my_account_position);
		iv_my_accout_head = (CircleImageView) findViewById(R.id.iv_my_accout_head);

		ll_my_account_head.setOnClickListener(this);
		ll_my_account_nick.setOnClickListener(this);
		ll_my_account_change_pwd.setOnClickListener(this);
		ll_my_account_company.setOnClickListener(this);
		ll_my_account_position.setOnClickListener(this);

		// Registers OnGetPic so the base photo-crop flow delivers its result to the upload below.
		setOnCropListener(new OnGetPic());

	}

	/**
	 * 刷新当前界面
	 */
	public void refreshUI() {
		User user = App.getUser_2();
		// With no cached user the fields keep whatever they showed before.
		if (user != null) {
			tv_my_account_nick.setText(user.getNick());
			tv_my_account_company.setText(user.getCompany());
			tv_my_account_position.setText(user.getPosition());
			TyuBaseUtils.displayImageUrl(user.getHead_img(), iv_my_accout_head, null);
		}
	}

	/**
	 * 请求判断用户是否有效
	 */
	public void requestGetUserIsValid() {
		// If checkUserScodeIsDeprecated returns true, the response goes no further here; otherwise
		// only a false val() shows the server's message, and a valid user needs no action.
		UserDao.getInstance().getUserIsValid(new OnBaseHandler(this){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				JsonData<User> data = new JsonData<User>(response,User.class);
				
				if(!checkUserScodeIsDeprecated(data)){
					if(!data.val()){
						showShortToast(data.getMessage());
					}
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
			}
		});

	}

	/**
	 * 更新用户头像
	 * @param headImage 头像图片地址
	 */
	public void requestUpdateHeadImage(String headImage) {
		// headImage is the local path of the cropped file from onFinishCrop. Progress is dismissed
		// on failure, on timeout and on a non-deprecated response, in both the success and the
		// error branch.
		UserDao.getInstance().updateHeadImage(headImage,new OnBaseHandler(this){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				JsonData<UserImage> data = new JsonData<UserImage>(response,UserImage.class);
				
				if(!checkUserScodeIsDeprecated(data)){
					if(data.val()){
						User user = App.getUser_2();
						LogUtil.e(user.getHead_img());
						// The server's returned image URL replaces the cached one and is stored
						// back, so refreshUI and other screens reading App.getUser_2 see the new
						// avatar.
						user.setHead_img(data.getBean().getHeadimg());
						App.setUser(user);
						showShortToast("头像上传成功");
						LogUtil.e(user.getHead_img());
						TyuBaseUtils.displayImageUrl(user.getHead_img(), iv_my_accout_head, null);
					}else{
						showShortToast(data.getMessage());
					}
					dismissProgress();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				dismissProgress();
			}
			
			@Override
			public void onTimeOut() {
				super.onTimeOut();
				dismissProgress();
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Canceled results are ignored. Code 1 carries the picked image URI, code 2 means the
		// camera wrote the fixed file below, and code 3 is the crop result.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				startPhotoZoom(data.getData());
				break;
			case 2:
				File temp = new File(Environment.getExternalStorageDirectory()
						.getAbsolutePath() + "/" + "com.eshangke" + "/xiaoma.jpg");

				Uri uri = Uri.fromFile(temp);
				startPhotoZoom(uri);
				break;
			case 3:
				if (data != null) {
					setPicToView(data);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Requests a square (1:1) crop scaled to 130 by 130 pixels, written to data/head.jpg under
	 * external storage; the result returns as request code 3.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 130);
		intent.putExtra("outputY", 130);
		Uri outputUri = Uri.fromFile(new File(Environment
				.getExternalStorageDirectory().getAbsolutePath()
				+ "/"
				+ "com.eshangke" + "/data/head.jpg"));// 存放裁剪后的图片
		intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
		startActivityForResult(intent, 3);
	}

	/**
	 * Runs only when the crop result carries extras. mkdir creates only the last directory, so the
	 * parent folder must already exist. The file the crop wrote is decoded and saved again at the
	 * same path, and I/O errors are only printed.
	 */
	private void setPicToView(Intent picdata) {
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			String sdcardpath = Environment.getExternalStorageDirectory()
					.getAbsolutePath()
					+ "/"
					+ "com.eshangke"
					+ "/data";
			File f = new File(sdcardpath);
			if (!f.exists()) {
				f.mkdir();
			}
			String savePath = sdcardpath + java.io.File.separator + "head.jpg";
			Bitmap photo = BitmapFactory.decodeFile(savePath);

			try {
				BitmapTools.saveBitmap(savePath, photo);
				File dataFile = new File(savePath);
			} catch (IOException e) {
				e.printStackTrace();
			}

		}

	}

	@Override
	public void onClick(View v) {
		// The head row opens the pick dialog; the other rows open edit screens whose changes
		// return through onResume.
		switch (v.getId()) {
		case R.id.ll_my_account_head:
			ShowPickDialog();
			break;
		case R.id.ll_my_account_nick:
			openActivity(MyReUserNameActivity.class);
			break;
		case R.id.ll_my_account_change_pwd:
			openActivity(MyRePasswordActivity.class);
			break;
		case R.id.ll_my_account_company:
			openActivity(MyReComanyNameActivity.class);
			break;
		case R.id.ll_my_account_position:
			openActivity(MyRePositionNameActivity.class);
			break;
		default:
			break;
		}

	}

	/**
	 * Only onFinishCrop does anything, so cancel or failure leaves the avatar unchanged and shows
	 * no progress.
	 */
	private class OnGetPic implements OnCropListener {

		@Override
		public void onGetLast(String picurl) {
			
		}

		@Override
		public void onPreCrop(CropInfo cropInfo) {
			
		}

		@Override
		public void onFinishCrop(CropInfo cropInfo) {
			File f = cropInfo.getFile();
			String path = f.getAbsolutePath();
			// Progress is shown before the request so the upload handlers can dismiss it.
			showProgress();
			requestUpdateHeadImage(path);
		}

		@Override
		public void cancel() {
			
		}

		@Override
		public void fail(String msg) {
			
		}

	}
}
