/*
 * Uploads a batch of local images to cloud storage with the Qiniu UploadManager, after first
 * fetching an upload token over HTTP. Every stage is reported to an OnMultiUpImgHandler. doUpload
 * checks connectivity, then posts the token request; its success callback starts one upload per
 * path, pairing imgPaths and imgKeys by index. Prohand and Comhand map per-file progress and
 * completion back to that index with imgKeys.indexOf. The listener must be set before doUpload is
 * called, and the yuantu and isCanceled flags are read while the uploads run.
 */
package com.lanrevo.util;

import com.edmodo.cropper.util.BigImage;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.lanrevo.handler.OnMultiUpImgHandler;
import com.lanrevo.model.dao.HttpImp;

import java.io.File;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONObject;

public class UploadTool {

	private boolean yuantu = false;// 是否上传原图

	private boolean isCanceled = false;// 是否取消上传
	private UploadManager uploadManager = new UploadManager();
	private ArrayList<String> imgKeys;// 上传名
	private ArrayList<String> imgPaths;// 要上传图片的路径

	private OnMultiUpImgHandler onUpListener;

	/**
	 * Both lists are kept by reference and must be the same length, with imgKeys.get(i) naming the
	 * upload of imgPaths.get(i).
	 */
	public UploadTool(ArrayList<String> imgPaths,
			ArrayList<String> imgKeys) {
		this.imgKeys = imgKeys;
		this.imgPaths = imgPaths;
	}

	public void doUpload() {				
		
		if(IsConnect.isNetworkConnected()){
			RequestParams params = new RequestParams();
			params.put("uphone", "123456");
			HttpImp.getInstance()
					.getClient()
					.post("http://203.0.113.10:8080/tmb/getToken", params,
							new JsonHttpResponseHandler() {
								// One DelayUtil per request, shared by the callbacks below:
								// onFinish arms it with a 1000 ms task that reports onTimeOut, and
								// onSuccess and onFailure call release on it.
								private DelayUtil delayUtil = new DelayUtil();

								public void onSuccess(int statusCode,
										Header[] headers, JSONObject response) {
									super.onSuccess(statusCode, headers,
											response);
									delayUtil.release();
									// onSuccess is reported as soon as the token response arrives,
									// before any file is uploaded; per-file results come later
									// through Comhand.
									onUpListener.onSuccess();
									try {
										String token = response.getJSONObject(
												"data").getString("token");
										// The expected count is reported before any upload starts,
										// so progress callbacks can be sized against it. Any
										// exception from here on, including a missing token, is
										// reported through onFailue.
										onUpListener.setMaxCnt(imgPaths.size());
										for (int i = 0; i < imgPaths.size(); i++) {										
											File fl = new File(imgPaths.get(i));
											UploadOptions uo = new UploadOptions(
													null,
													null,
													false,
													new Prohand(),
													new UpCancellationSignal() {

														@Override
														public boolean isCancelled() {
															// The upload manager polls this flag, so calling
															// setCanceled(true) after doUpload can stop uploads
															// still in progress.
															return isCanceled;
														}
													});
											if (yuantu) {
												uploadManager.put(imgPaths
														.get(i), imgKeys.get(i),
														token, new Comhand(), uo);
											} else {
												// Unless yuantu is set, files over 1024 * 512 =
												// 524288 bytes are sent through BigImage.getCompress
												// and smaller ones are sent as is. File.length
												// returns 0 for a missing file, so such a file takes
												// the uncompressed branch.
												if (fl.length() > 1024 * 512) {
													uploadManager.put(BigImage.getCompress(imgPaths.get(i)),
															imgKeys.get(i),
															token,
															new Comhand(), uo);
												} else {
													uploadManager.put(
															imgPaths.get(i),
															imgKeys.get(i),
															token,
															new Comhand(), uo);
												}
											}

										}

									} catch (Exception ex) {
										onUpListener.onFailue();
									}
								}

								@Override
								public void onFailure(int statusCode,
										Header[] headers,
										String responseString,
										Throwable throwable) {
									super.onFailure(statusCode, headers,
											responseString, throwable);
									onUpListener.onFailue();
									delayUtil.release();
									onUpListener.onFinish();
								}

								public void onStart() {
									super.onStart();
								}

								public void onFinish() {
									super.onFinish();
									delayUtil.doDelay(1000, new Runnable() {
										@Override
										public void run() {											
											onUpListener.onTimeOut();
										}
									});
									onUpListener.onFinish();
								}
							});
		}
		else{
			// Without a network no request is sent, and the listener gets noNetWork followed by
			// onFinish.
			onUpListener.noNetWork();
			onUpListener.onFinish();
		}

	}

	public OnMultiUpImgHandler getOnUpListener() {
		return onUpListener;
	}

	public void setOnUpListener(OnMultiUpImgHandler onUpListener) {
		this.onUpListener = onUpListener;
	}

	public boolean isYuantu() {
		return yuantu;
	}

	public void setYuantu(boolean yuantu) {
		this.yuantu = yuantu;
	}

	public boolean isCanceled() {
		return isCanceled;
	}

	public void setCanceled(boolean isCanceled) {
		this.isCanceled = isCanceled;
	}

	private class Prohand implements UpProgressHandler {
		// 处理进度，percent为Double类型，表示百分比
		public void progress(String key, double percent) {
			// indexOf returns the first match, so duplicate keys all report the first index, and
			// an unknown key reports -1.
			int ix = imgKeys.indexOf(key);
			onUpListener.onPercent(ix, percent);
		}
	}

	private class Comhand implements UpCompletionHandler {
		// 上传完成后调用
		public void complete(String key, ResponseInfo info, JSONObject response) {
			// A failed upload reports only its index through onFail; a successful one also passes
			// its key to onLoading.
			if (info.isOK()) {
				int ix = imgKeys.indexOf(key);
				onUpListener.onLoading(ix, key);
			} else {
				int ix = imgKeys.indexOf(key);
				onUpListener.onFail(ix);
			}
		}
	}
}
