/*
 * Shows a static page from the activity_to_know_lanrevo layout, with the header bar turned on and
 * titled by the to_know_lanrevo string.
 */
package com.lanrevo.contral.activity;

import android.os.Bundle;

import com.lanrevo.R;
import com.lanrevo.contral.base.BaseActivity;

/**
 * 了解天马帮：介绍会员的权益（完整观看与下载课程）
 */
public class ToKnowLanrevoActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_to_know_lanrevo);
		showHeadLayout();
		setHeadTitle(R.string.to_know_lanrevo);
	}
}
