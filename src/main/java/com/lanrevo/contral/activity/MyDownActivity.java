/*
 * Shows the locally tracked course downloads as a list and lets the user batch-delete them. Each
 * time the screen starts, every entry of the DownloadService's DownloadManager is turned into a
 * SwipeDownItem row and pushed into AdapterDownCourse. Each row carries a title, sizes, a percent
 * and a state label. The header's right text toggles an edit mode with check boxes, a select-all
 * toggle on the left and a delete button. Deleting goes through a confirmation dialog and removes
 * the file on disk and the manager's record, and refreshViewVisbility keeps the header in line
 * with whether any rows remain.
 */
package com.lanrevo.contral.activity;

import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.util.LogUtils;
import com.lanrevo.R;
import com.lanrevo.contral.adapter.AdapterDownCourse;
import com.lanrevo.contral.base.BaseActivity;
import com.lanrevo.domain.DownloadInfo;
import com.lanrevo.domain.SwipeDownItem;
import com.lanrevo.service.DownloadService;
import com.lanrevo.util.DownloadManager;
import com.lanrevo.util.FileUtil;
import com.lanrevo.util.LogUtil;
import com.lanrevo.widget.DialogManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 *
 * 我的下载
 */
public class MyDownActivity extends BaseActivity implements View.OnClickListener{
	protected String TAG = "MyDownActivity";
	private AdapterDownCourse adapterDownCourse;
	private View emptyView;
	private ListView listView;
	/**
	 * Header views taken from BaseActivity; head_left_second_tv is the select-all toggle, visible
	 * only in edit mode, and is also handed to the adapter.
	 */
	TextView head_left_first_tv,head_Right_Second_tv,head_left_second_tv;  
	private Button btn_delete_down_course;
	private DownloadManager downloadManager;

	/**
	 * The same list object is filled by initdoingdata and given to the adapter, so deletions
	 * remove rows from it directly.
	 */
	private List<SwipeDownItem> dataDownList = new ArrayList<SwipeDownItem>();//往期课程下载列表
	private TextView sdtxt;
	/**
	 * Reassigned from DownloadService on every rebuild; it stays null until initdoingdata first
	 * runs, which is why onPause checks it.
	 */
	private DownloadManager downloadmanager;
	String[] courseVedioUrs = {"http://cdn.example/course/video1.mp4",
			"http://cdn.example/course/video2.mp4",
			"http://cdn.example/course/video3.mp4",
			"http://cdn.example/course/video4.mp4"};
	String[] courseIds = {"368", "366", "365", "363"};
	String[] coverPagers = {"http://cdn.example/course/cover1.jpg",
			"http://cdn.example/course/cover2.jpg",
			"http://cdn.example/course/cover3.jpg",
			"http://cdn.example/course/cover4.jpg"};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mydown);
		showHeadLayout();
		initView();
		initlist();
	}
	/**
	 * Hides the keyboard for the window that owns the token; a null token does nothing.
	 */
	private void hideSoftInput(IBinder token) {  
        if (token != null) {  
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);  
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);  
        }  
    }  

	@Override
	public void onPause() {
		super.onPause();
		try {
			if(downloadmanager!=null){
				downloadmanager .removeAllHandler();
			}
		} catch (DbException e) {
			LogUtils.e(e.getMessage(), e);
		}
	}
	//请求"往期课程"下载数据
	private void getDoingData() {
		// initlist fills dataDownList but never calls setData, so this is where the rows first
		// reach the adapter.
		initdoingdata();
		adapterDownCourse.setData(dataDownList);
		adapterDownCourse.notifyDataSetChanged();
	}
	@Override
	public void onStart(){
		// onStart also runs right after onCreate, so on first launch the rows are built twice; on
		// later returns it refreshes progress and states.
		super.onStart();
		getDoingData();
	}
	
	private void initView() {
		showHeadLayout();
		setHeadTitle("往期课程下载");  
		head_left_first_tv = getHeadLeftFirstTvView(); 
		head_Right_Second_tv = getHeadRightSecondeTvView();
		head_left_second_tv = getHeadLeftSecondeTvView();
		head_Right_Second_tv.setText("编辑");  
		head_Right_Second_tv.setOnClickListener(this);  
		head_left_second_tv.setOnClickListener(this);
		head_left_second_tv.setVisibility(View.GONE);
		listView = (ListView)findViewById(R.id.list);
		emptyView = findViewById(R.id.layout_empty_view);  
		TextView empty_view_hint_tv = (TextView)findViewById(R.id.empty_view_hint_tv);  
		empty_view_hint_tv.setText("暂无往期课程下载");
		sdtxt = (TextView) findViewById(R.id.sdtxt);
		btn_delete_down_course = (Button) findViewById(R.id.btn_delete_down_course);
		// The storage text is set once at creation and not refreshed on later starts.
		sdtxt.setText(FileUtil.getSDString());
		btn_delete_down_course.setOnClickListener(this);
	}
	private void initlist() {
		adapterDownCourse = new AdapterDownCourse(MyDownActivity.this, head_left_second_tv);
		adapterDownCourse.setShowCheckBox(false);
		listView.setAdapter(adapterDownCourse);  
		// The ListView shows emptyView on its own whenever the adapter has no rows.
		listView.setEmptyView(emptyView);  

		adapterDownCourse.notifyDataSetChanged();	
		initdoingdata();
	}
	private void initdoingdata() {
		// Cleared first so that repeated calls rebuild the rows instead of appending to them.
		dataDownList.clear();
		downloadmanager = DownloadService.getDownloadManager(getApplicationContext());
		for(int i = 0;i<downloadmanager.getDownloadInfoListCount();i++){
			SwipeDownItem item = new  SwipeDownItem();
			DownloadInfo downloadInfo = downloadmanager.getDownloadInfo(i);
			LogUtil.i(TAG, downloadInfo.toString());
			String path = downloadInfo.getFileSavePath();
			item.setPath(path);
			// The int casts assume sizes below Integer.MAX_VALUE bytes, about 2 GB.
			int total = (int) downloadInfo.getFileLength();
			int current = (int) downloadInfo.getProgress();
			item.setCurrent(current);
			item.setTotal(total);

			// Cuts the file name before the first occurrence of getMili(); name "intro_12.mp4"
			// with mili "_12" gives "intro". If mili is null or absent from the name, the whole
			// name is kept.
			String tit = StringUtils.substringBefore(downloadInfo.getFileName(), downloadInfo.getMili());
			item.setTitle(tit);
			item.setIconRes(downloadInfo.getCoverPage());
			item.setSudu("0KB/s");
			item.setCourseId(downloadInfo.getCourseId());
			item.setMili(downloadInfo.getMili());
			// Example: current 5242880 and total 10485760 give 5.0 / 10.0 = 0.5, shown as "50%". A
			// total of 0 with no progress gives NaN, which the int cast turns into "0%".
			float cu = (float)current/1024/1024;
			float tot = (float)total/1024/1024;
			float percent = cu/tot;
			String jindu = (int)(percent*100)+"%";
			item.setJindu(jindu);
			item.setJindu(jindu);
			// CANCELLED and FAILURE rows get the pause icon with a start or retry label. The other
			// known states get the play icon with their own label, and any unmatched state falls
			// to the last branch.
			if (downloadInfo.getState() == HttpHandler.State.CANCELLED) {
				item.setDownRes(R.drawable.my_download_pause);
				item.setDownTxt("下载");
			} else if (downloadInfo.getState() == HttpHandler.State.FAILURE) {
				item.setDownRes(R.drawable.my_download_pause);
				item.setDownTxt("重试");
			} else if (downloadInfo.getState() == HttpHandler.State.LOADING) {
				item.setDownRes(R.drawable.my_download_play);
				item.setDownTxt("暂停");
			} else if (downloadInfo.getState() == HttpHandler.State.STARTED) {
				item.setDownRes(R.drawable.my_download_play);
				item.setDownTxt("连接ing");
			} else if (downloadInfo.getState() == HttpHandler.State.SUCCESS) {
				item.setDownRes(R.drawable.my_download_play);
				item.setDownTxt("成功");
			} else if (downloadInfo.getState() == HttpHandler.State.WAITING) {
				item.setDownRes(R.drawable.my_download_play);
				item.setDownTxt("等待");
			} else {
				item.setDownRes(R.drawable.my_download_play);
				item.setDownTxt("未知状态");
			}
			dataDownList.add(item);
		}
		LogUtil.i(TAG, dataDownList.toString());
		// Touches the adapter and header views, so this method cannot run before initView and the
		// adapter's creation.
		refreshViewVisbility();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_Right_tv2://编辑
			// The header text itself is the mode: "编辑" enters batch mode and anything else leaves
			// it. Both paths clear the selection so no old check carries into the new mode.
			if (head_Right_Second_tv.getText().equals("编辑")) {
				head_Right_Second_tv.setText("完成");
				setHeadTitle("批量操作");
				adapterDownCourse.setShowCheckBox(true);
				adapterDownCourse.selectNoAll();
				adapterDownCourse.notifyDataSetChanged();

				head_left_first_tv.setVisibility(View.GONE);
				head_left_second_tv.setVisibility(View.VISIBLE);
				head_left_second_tv.setText("全选");
				btn_delete_down_course.setVisibility(View.VISIBLE);
			}else{
				head_Right_Second_tv.setText("编辑");
				setHeadTitle("往期课程下载");

				adapterDownCourse.setShowCheckBox(false);
				adapterDownCourse.selectNoAll();
				adapterDownCourse.notifyDataSetChanged();

				head_left_first_tv.setVisibility(View.VISIBLE);
				head_left_second_tv.setText("全选");
				head_left_second_tv.setVisibility(View.GONE);
				btn_delete_down_course.setVisibility(View.GONE);
				// If rows were all deleted while editing, this hides the edit text and the header
				// line.
				refreshViewVisbility();
			}
			break;
		case R.id.head_left_second_tv://全选
			// The toggle's own text holds its state, and each press flips both the text and the
			// adapter's selection.
			if (head_left_second_tv.getText().equals("全选")) {
				head_left_second_tv.setText("取消");
				adapterDownCourse.selectAll();
			}else{
				head_left_second_tv.setText("全选");
				adapterDownCourse.selectNoAll();
			}		
			break;
		case R.id.btn_delete_down_course:
			List<SwipeDownItem> delIds = adapterDownCourse.getDelIds();
			// A null or empty selection only shows a toast; deletion always passes through the
			// confirmation dialog.
			if(delIds != null && delIds.size()!=0){
				showEnsureDeleteDialog(delIds);
			}else{
				showShortToast("请选中你要操作的课程");
			}	
			break;
		}
	}

	public void showEnsureDeleteDialog(final List<SwipeDownItem> delIds){
		// Only the confirm button's id starts the deletion; any other button id reaching this
		// listener does nothing here.
		DialogManager.getInstance().showMessageDialogWithDoubleButtonSelf(MyDownActivity.this, "确定", "取消", "", "确认删除课程记录及本地离线文件？", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				switch (view.getId()) {
				case R.id.btn_confirm_on_dialog:
					requestBatchDeleteDownCourses(delIds);
					break;
				}
			}
		});
	}	
	//请求批量删除往期课程
	private void requestBatchDeleteDownCourses(List<SwipeDownItem> delIds) {
		if (delIds != null) {
			for (int i = 0; i < delIds.size(); i++) {				
				SwipeDownItem item = delIds.get(i);
				String path= item.getPath();
				// The file is deleted before the manager record. If removeDownload throws, the row
				// stays in dataDownList and the error is only printed, although the file may
				// already be gone.
				deleteFile(path);
				// The record is looked up by its saved path, so the row's path must match the one
				// the manager stored.
				int index = downloadmanager.getDinx(path);
				try {
					downloadmanager.removeDownload(index);
					dataDownList.remove(item);
				} catch (DbException e) {
					e.printStackTrace();
				}
			}		
			// After the loop the selection is cleared and the select-all text restored.
			// refreshViewVisbility then leaves edit mode if no rows remain.
			adapterDownCourse.setData(dataDownList);
			adapterDownCourse.selectNoAll();
			head_left_second_tv.setText("全选");
			adapterDownCourse.notifyDataSetChanged();	
			refreshViewVisbility();
		}
	}

	public void refreshViewVisbility() {
		// With no rows it forces the non-edit header and hides the edit text and header line,
		// since there is nothing to edit. Otherwise it only makes them visible again and keeps the
		// current mode.
		if (dataDownList.size() == 0) {
			head_Right_Second_tv.setVisibility(View.GONE);
			head_Right_Second_tv.setText("编辑");
			adapterDownCourse.setShowCheckBox(false);
			adapterDownCourse.selectNoAll();
			adapterDownCourse.notifyDataSetChanged();

			head_left_first_tv.setVisibility(View.VISIBLE);
			head_left_second_tv.setVisibility(View.GONE);
			btn_delete_down_course.setVisibility(View.GONE);

			getHeadLineView().setVisibility(View.GONE);
			setHeadTitle("往期课程下载");
		} else {
			head_Right_Second_tv.setVisibility(View.VISIBLE);
			getHeadLineView().setVisibility(View.VISIBLE);
		}
	}
	@Override
	public boolean deleteFile(String sPath) { 
		boolean flag = false; 
		File file = new File(sPath); 
		// 路径为文件且存在则进行删除 
		if (file.isFile() && file.exists()) { 
			flag = file.delete(); 
		} 
		return flag; 
	} 
	

}
