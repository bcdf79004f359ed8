package com.lanrevo.contral.activity;

import android.os.Bundle;

import com.lanrevo.R;
import com.lanrevo.contral.base.BaseActivity;

/**
 * 首页：底部标签切换首页、直播课堂、分类和我的
 */
public class MainActivity extends BaseActivity {

	/** 游客登录后为true，回到首页时刷新各标签 */
	public static boolean isNeedRefresh = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
	}
}
