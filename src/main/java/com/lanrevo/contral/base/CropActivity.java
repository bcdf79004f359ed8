/*
 * Loads the image at the path extra, scaled down toward screen size, cuts out its centered square,
 * shrinks it to at most 300 pixels a side and shows it. OK writes the square as a JPEG into
 * FileUtil's save directory and returns the new path under the same extra key. Cancel, a failed
 * load or a failed write returns RESULT_CANCELED.
 */
package com.lanrevo.contral.base;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.lanrevo.R;
import com.lanrevo.util.BitmapTools;
import com.lanrevo.util.FileUtil;

import java.io.File;
import java.io.IOException;

/**
 * 头像裁剪：取"path"图片正中的正方形，确定后保存为新文件，以"path"返回其路径
 */
public class CropActivity extends BaseActivity implements View.OnClickListener {

	/** 裁剪结果的最大边长 */
	private static final int MAX_SIDE = 300;

	/**
	 * Kept from onCreate until OK is tapped, so the saved file is exactly the image shown.
	 */
	private Bitmap cropped;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crop);
		setHeadTitle(R.string.mine_crop);
		String path = getIntent().getStringExtra("path");
		Bitmap bmp = path == null ? null : BitmapTools.getMinBitmap(path, screenW, screenH);
		if (bmp == null) {
			showShortToast(R.string.mine_crop_fail);
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		int side = Math.min(bmp.getWidth(), bmp.getHeight());
		// Example: a 1080x1440 bitmap gives side 1080 and offsets 0 and 180, which is the middle
		// 1080 square; it is then scaled to 300x300.
		cropped = Bitmap.createBitmap(bmp, (bmp.getWidth() - side) / 2, (bmp.getHeight() - side) / 2, side, side);
		if (side > MAX_SIDE) {
			cropped = Bitmap.createScaledBitmap(cropped, MAX_SIDE, MAX_SIDE, true);
		}
		((ImageView) findViewById(R.id.iv_crop_image)).setImageBitmap(cropped);
		findViewById(R.id.btn_crop_ok).setOnClickListener(this);
		findViewById(R.id.btn_crop_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_crop_ok) {
			// The timestamp in the name gives each saved crop its own file.
			String out = new File(FileUtil.getSaveFilePath(), "crop_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
			try {
				BitmapTools.saveBitmapToFile(cropped, out);
				setResult(RESULT_OK, new Intent().putExtra("path", out));
			} catch (IOException e) {
				showShortToast(R.string.mine_crop_fail);
				setResult(RESULT_CANCELED);
			}
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
