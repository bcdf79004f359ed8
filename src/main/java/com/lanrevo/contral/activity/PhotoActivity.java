/*
 * Shows one image full-screen and saves a copy of it to external storage. onCreate reads the image
 * location from the "path" intent extra, displays it through ImageUtil, finishes on a tap on the
 * image and starts save from the button. save decodes the image on a new thread and passes the
 * bitmap to saveBitmap, which writes a JPEG and reports through the main-thread handler: what 0
 * carries the saved file's path, what 1 means failure.
 */
package com.lanrevo.contral.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.lanrevo.R;
import com.lanrevo.contral.base.BaseActivity;
import com.lanrevo.util.ImageUtil;
import com.lanrevo.widget.ToastUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 
 * 图片保存到外部存储的 DCIM/Camera 目录
 *
 */
public class PhotoActivity extends BaseActivity {
	
	private PhotoView view;		//图片
	private Button btn_photo_save;	//保存按钮
	
	
	private String path; //图片路径
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo);
		view = (PhotoView) findViewById(R.id.photo_photo);
		// 当点击图片时候，退出Activity
		view.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
			@Override
			public void onViewTap(View view, float x, float y) {
				finish();
			}
		});
		btn_photo_save = (Button) findViewById(R.id.btn_photo_save);
		path = getIntent().getStringExtra("path");
		
		ImageUtil.getInstance().display(view, path);
		
		btn_photo_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}
	
	/**
	 * 保存图片
	 */
	private void save(){
		showProgress();
		// Network and file reads run off the main thread; every outcome comes back through handler
		// so the UI is updated on the main thread.
		new Thread(new Runnable() {
			public void run() {
				Bitmap bitmap = null;
					// The path is first treated as a URL. Any exception, such as a plain file path
					// that is not a valid URL, falls back to reading it as a local file. A missing
					// local file reports failure here, and saveBitmap reports what can't be decoded.
					try {
						URL url = new URL(path);
						HttpURLConnection  connection= (HttpURLConnection) url.openConnection();
						InputStream is = connection.getInputStream();
						bitmap = BitmapFactory.decodeStream(is);
						is.close();
						connection.disconnect();
						saveBitmap(bitmap, path);
					} catch (Exception e1) { 
						e1.printStackTrace();
						try {
							FileInputStream  fis = new FileInputStream (path);
							bitmap = BitmapFactory.decodeStream(fis);
							fis.close();
							saveBitmap(bitmap, path);
						} catch (IOException e) {
							e.printStackTrace();
							handler.sendEmptyMessage(1);
						}
					}
			}
		}).start();
	}
	
	/**
	 * 保存Bitmap
	 * @param bitmap
	 */
	private void saveBitmap(Bitmap bitmap, String path){
		if (bitmap == null) {
			handler.sendEmptyMessage(1);
			return;
		}
		// The folder and any missing parents are created before the file is opened.
		String dirPath = Environment.getExternalStorageDirectory()+"/DCIM/Camera";
		File dir = new File(dirPath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// The name is the text after the last "/" plus the current millis and ".jpg"; for
		// "/x/b.png" at 1000 ms that gives "b.png1000.jpg", and a path without "/" uses the whole
		// path because lastIndexOf returns -1.
		File imageFile= new File(dir, path.substring(path.lastIndexOf("/")+1)+System.currentTimeMillis()+".jpg");
		try {
			FileOutputStream  fos= new FileOutputStream (imageFile);
			// JPEG at quality 100; a false return from compress is sent as what 1 even though the
			// file path is attached.
			boolean saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.close();
			Message msg = new Message();
			msg.what = saved ? 0 : 1;
			msg.obj = imageFile.getAbsolutePath();
			handler.sendMessage(msg);
		} catch (IOException e) {
			Message msg = new Message();
			msg.what = 1;
			handler.sendMessage(msg);
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Created as a field while the activity is constructed on the main thread, so handleMessage
	 * runs there and may touch views; both outcomes dismiss the progress shown by save.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				dismissProgress();
				ToastUtil.getInstance().toastInCenter(
						PhotoActivity.this, "图片已保存到"+(String)msg.obj);
				break;
			case 1:
				dismissProgress();
				showShortToast("保存失败");
				break;
			default:
				break;
			}
		}
	};
	
	
}
