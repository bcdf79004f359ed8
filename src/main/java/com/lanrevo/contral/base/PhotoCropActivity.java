/*
 * Lets an activity take a photo with the camera or pick one from the gallery, sends it to
 * CropActivity, and reports the cropped file to an OnCropListener. onCreate loads a CropInfo saved
 * under the runtime class name and fixes the file the camera will write into. ShowPickDialog
 * offers the two sources. onActivityResult chains request code 123 (gallery) or 234 (camera) into
 * 345 (crop) and finishes there. The CropInfo is persisted through FileUtil, so the camera branch
 * can read the target path back after the capture.
 */
package com.lanrevo.contral.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lanrevo.R;
import com.lanrevo.domain.CropInfo;
import com.lanrevo.util.BitmapTools;
import com.lanrevo.util.FileUtil;
import com.lanrevo.util.LogUtil;
import com.lanrevo.util.ValidateUtil;
import com.lanrevo.widget.DialogManager;

import java.io.File;
import java.io.IOException;

public class PhotoCropActivity extends BaseActivity {

	private OnCropListener onCropListener;
	private ProgressDialog plog;
	private AlertDialog dialog;
	private CropInfo cropInfo;
	/**
	 * Output file handed to the camera as EXTRA_OUTPUT; every branch of onCreate sets it, so
	 * ShowPickDialog relies on onCreate having run first.
	 */
	private File sdcardTempFile;
	/**
	 * Key for the persisted CropInfo; getSimpleName is taken from the runtime class, so each
	 * subclass keeps its own stored entry.
	 */
	private String actName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		actName = getClass().getSimpleName();
		cropInfo = (CropInfo) FileUtil.get(actName, this);
		// The save directory is created before any temp file inside it is named or written.
		File f = new File(FileUtil.getSaveFilePath());
		if (!f.exists())
			f.mkdirs();
		// The stored file is reused only when it is an existing regular file; every other case
		// names a new tmp_pic_<millis>.jpg (millis 1000 gives tmp_pic_1000.jpg), sets it on the
		// CropInfo and saves that back.
		if (ValidateUtil.isValid(cropInfo)) {
			if (ValidateUtil.isValid(cropInfo.getFile())) {
				if (cropInfo.getFile().isFile()
						&& cropInfo.getFile().exists()) {
					sdcardTempFile = cropInfo.getFile();
					// onGetLast reports the last picture's path only if a listener is already
					// registered at this point.
					if (ValidateUtil.isValid(onCropListener))
						onCropListener.onGetLast(cropInfo.getFile()
								.getAbsolutePath());
				} else {
					sdcardTempFile = new File(FileUtil.getSaveFilePath(),
							"tmp_pic_" + System.currentTimeMillis() + ".jpg");
					cropInfo.setFile(sdcardTempFile);
					FileUtil.save(cropInfo, actName,
							getBaseContext());
				}
			} else {
				sdcardTempFile = new File(FileUtil.getSaveFilePath(),
						"tmp_pic_" + System.currentTimeMillis() + ".jpg");
				cropInfo.setFile(sdcardTempFile);
				FileUtil.save(cropInfo, actName,
						getBaseContext());
			}
		} else {
			cropInfo = new CropInfo();
			sdcardTempFile = new File(FileUtil.getSaveFilePath(),
					"tmp_pic_" + System.currentTimeMillis() + ".jpg");
			cropInfo.setFile(sdcardTempFile);
			FileUtil.save(cropInfo, actName,
					getBaseContext());
		}
		plog = new ProgressDialog(this);
	}

	public void openDialog(String content) {
		plog.setMessage(content);
		plog.show();
	}

	public void dismissDialog(){
		plog.dismiss();
	}
	public void setDgMsg(String content) {
		plog.setMessage(content);
	}

	protected void ShowPickDialog() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.bottom_menu_dialog_layout, null);
		TextView tvCamera = (TextView) view.findViewById(R.id.camera);
		TextView tvNativePhoto = (TextView) view
				.findViewById(R.id.nativePhoto);
		TextView tvCancle = (TextView) view.findViewById(R.id.tvCancle);
		new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		
		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The sheet is dismissed on every click; the cancel view has no case in the
				// switch, so tapping it only closes the sheet.
				DialogManager.getInstance().dissMissCustomDialog();
				switch (view.getId()) {
				case R.id.camera:
					Intent intent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					// The camera writes the full image into sdcardTempFile, and the 234 branch
					// reads that file rather than the returned intent.
					intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(sdcardTempFile));
					startActivityForResult(intent, 234);
					break;
				case R.id.nativePhoto:
					Intent pickIntent = new Intent(
							Intent.ACTION_PICK,
							android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					startActivityForResult(pickIntent, 123);
					break;
				}
			}
		};
			tvCamera.setOnClickListener(onClickListener);
			tvNativePhoto.setOnClickListener(onClickListener);
			tvCancle.setOnClickListener(onClickListener);
			DialogManager.getInstance().showDialogFromButtomFill(this, view);
		}
		
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 123) {
				Uri originalUri = data.getData(); // 获得图片的uri

				String[] proj = { MediaStore.Images.Media.DATA };

				// Looks up the file path in the MediaStore DATA column; if the query returns null,
				// CropActivity is started without a path extra.
				Cursor cursor = managedQuery(originalUri, proj, null, null, null); // 查询图片在媒体库中的路径

				Intent intent = new Intent(getBaseContext(), CropActivity.class);
				if (cursor != null) {
					int column_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();
					String path = cursor.getString(column_index);
					intent.putExtra("path", path);
				}
				startActivityForResult(intent, 345);
			} else if (requestCode == 234) {
				// Reads the CropInfo back from storage instead of using the field, which yields
				// the file named in onCreate that the camera just wrote.
				cropInfo = (CropInfo) FileUtil.get(actName,
						getBaseContext());
				Intent intent = new Intent(getBaseContext(), CropActivity.class);
				// 按屏幕尺寸压缩图像
				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				// BitmapTools decodes the photo against the screen width and height and the result
				// overwrites the same file, so CropActivity gets the reduced image; if decoding
				// returns null, the original file is passed on unchanged.
				Bitmap bmp = BitmapTools.getBitmapCompareForScene(cropInfo
						.getFile().getAbsolutePath(), dm.widthPixels,
						dm.heightPixels);
				if (bmp != null) {
					try {
						BitmapTools.saveBitmapToFile(bmp, cropInfo.getFile()
								.getAbsolutePath());
						bmp.recycle();
						System.gc();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				intent.putExtra("path", cropInfo.getFile().getAbsolutePath());
				startActivityForResult(intent, 345);
			} else if (requestCode == 345) {
				// CropActivity returns the cropped file's path in the path extra; it is set on the
				// stored CropInfo, or on a new one when none is valid, and handed to onFinishCrop.
				String ppath = data.getStringExtra("path");
				CropInfo ci = (CropInfo) FileUtil.get(actName,
						getBaseContext());
				if (ValidateUtil.isValid(ci)) {
					ci.setFile(new File(ppath));
				} else {
					ci = new CropInfo();
					ci.setFile(new File(ppath));
				}
				onCropListener.onFinishCrop(ci);
				LogUtil.i("crop", ppath);
			}
		}
		// A cancelled result for any request code reaches cancel, but only when a listener is set.
		if (resultCode == Activity.RESULT_CANCELED
				&& ValidateUtil.isValid(onCropListener)) {
			onCropListener.cancel();
		}

	}

	public OnCropListener getOnCropListener() {
		return onCropListener;
	}

	public void setOnCropListener(OnCropListener onCropListener) {
		this.onCropListener = onCropListener;
	}

	/**
	 * Host callbacks: onGetLast from onCreate, onFinishCrop after a crop, and cancel on a
	 * cancelled result.
	 */
	public interface OnCropListener {
		public void onPreCrop(CropInfo cropInfo);

		public void onFinishCrop(CropInfo cropInfo);

		public void fail(String msg);

		public void cancel();

		public void onGetLast(String path);
	}
}
