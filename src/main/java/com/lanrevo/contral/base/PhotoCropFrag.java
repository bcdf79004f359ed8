/*
 * Runs the same pick-and-crop flow inside a fragment. A two-item dialog offers camera or album,
 * and onActivityResult chains the camera (234) or gallery (123) result into CropActivity (345),
 * then hands the cropped file to the OnCropListener. onActivityCreated loads the CropInfo saved
 * under the runtime class name. Choosing the camera saves a fresh temp file into that CropInfo
 * before launching, so the camera result can read the path back. The camera image is sent to
 * CropActivity without any screen-size reduction.
 */
package com.lanrevo.contral.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.lanrevo.domain.CropInfo;
import com.lanrevo.util.FileUtil;
import com.lanrevo.util.LogUtil;
import com.lanrevo.util.ValidateUtil;

import java.io.File;

public class PhotoCropFrag extends Fragment {

	private OnCropListener onCropListener;
	private ProgressDialog plog;
	private AlertDialog dialog;
	private CropInfo cropInfo;
	private File sdcardTempFile;
	private String actName;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		actName = getClass().getSimpleName();
		// The stored file is reused only if it is an existing regular file; otherwise a
		// tmp_pic_<millis>.jpg is named and saved. When nothing valid is stored, a CropInfo with
		// no file is saved and sdcardTempFile stays unset until a dialog choice names it.
		cropInfo = (CropInfo) FileUtil.get(actName, getActivity());
		if (ValidateUtil.isValid(cropInfo)) {
			if (ValidateUtil.isValid(cropInfo.getFile())) {
				if (cropInfo.getFile().isFile()
						&& cropInfo.getFile().exists()) {
					sdcardTempFile = cropInfo.getFile();
					if (ValidateUtil.isValid(onCropListener))
						onCropListener.onGetLast(cropInfo.getFile()
								.getAbsolutePath());
				} else {
					sdcardTempFile = new File(FileUtil.getSaveFilePath(),
							"tmp_pic_" + System.currentTimeMillis() + ".jpg");
					cropInfo.setFile(sdcardTempFile);
					FileUtil.save(cropInfo, actName,
							getActivity());
				}
			} else {
				sdcardTempFile = new File(FileUtil.getSaveFilePath(),
						"tmp_pic_" + System.currentTimeMillis() + ".jpg");
				cropInfo.setFile(sdcardTempFile);
				FileUtil.save(cropInfo, actName,
						getActivity());
			}
		} else {
			cropInfo = new CropInfo();
			FileUtil.save(cropInfo, actName, getActivity());
		}

		// The save directory is ensured after the lookup but before the camera can write a temp
		// file into it.
		File f = new File(FileUtil.getSaveFilePath());
		if (!f.exists())
			f.mkdirs();
		plog = new ProgressDialog(getActivity());
	}

	public void openDialog(String content) {
		plog.setMessage(content);
		plog.show();
	}

	public void dismissDialog(){
		plog.dismiss();
	}
	public void setDgMsg(String content) {
		dialog.setMessage(content);
	}

	public void showImgDialog() {
		// The dialog is built once and reused; later calls only show it when it is not already
		// showing.
		if (dialog == null) {
			dialog = new AlertDialog.Builder(getActivity())
					.setItems(new String[] { "相机", "相册" },
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Each choice names a new temp file (millis 1000 gives
									// tmp_pic_1000.jpg), but only the camera choice stores it in
									// CropInfo.
									sdcardTempFile = new File(FileUtil
											.getSaveFilePath(),
											"tmp_pic_"
													+ System
															.currentTimeMillis()
													+ ".jpg");
									if (which == 0) {// 相机
										cropInfo.setFile(sdcardTempFile);
										// The path is saved before the camera starts so the 234
										// branch can find the output file in storage.
										FileUtil.save(cropInfo, actName,
												getActivity());
										Intent intent = new Intent(
												MediaStore.ACTION_IMAGE_CAPTURE);
										intent.putExtra(
												MediaStore.EXTRA_OUTPUT,
												Uri.fromFile(sdcardTempFile));
										// Fragment.startActivityForResult delivers the result to
										// this fragment's onActivityResult.
										startActivityForResult(intent,
												234);
									} else {// 相册
										Intent intent = new Intent(
												Intent.ACTION_PICK,
												android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
										startActivityForResult(intent,
												123);
									}
								}
							}).create();
		}
		if (!dialog.isShowing())
			dialog.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 123) {
				Uri originalUri = data.getData(); // 获得图片的uri

				String[] proj = { MediaStore.Images.Media.DATA };

				// Looks up the picked image's file path in the MediaStore DATA column and passes
				// it to CropActivity as path.
				Cursor cursor = getActivity().managedQuery(originalUri, proj, null, null, null); // 查询图片在媒体库中的路径

				int column_index = cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				String path = cursor.getString(column_index);

				Intent intent = new Intent(getActivity(), CropActivity.class);
				intent.putExtra("path", path);
				startActivityForResult(intent, 345);
			} else if (requestCode == 234) {
				// Reads the CropInfo saved when the camera was chosen and sends its file path on
				// unchanged.
				cropInfo = (CropInfo) FileUtil.get(actName,
						getActivity());
				Intent intent = new Intent(getActivity(), CropActivity.class);
				intent.putExtra("path", cropInfo.getFile().getAbsolutePath());
				startActivityForResult(intent, 345);
			} else if (requestCode == 345) {
				// The crop result's path replaces the file on the stored CropInfo, or is set on a
				// new one, before onFinishCrop is called.
				String ppath = data.getStringExtra("path");
				CropInfo ci = (CropInfo) FileUtil.get(actName,
						getActivity());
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
		// Any cancelled request calls cancel when a listener is set.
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

	public interface OnCropListener {
		public void onPreCrop(CropInfo cropInfo);

		public void onFinishCrop(CropInfo cropInfo);

		public void fail(String msg);

		public void cancel();

		public void onGetLast(String path);
	}
}
