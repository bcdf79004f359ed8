/*
 * Displays the activity_integralrule layout and sets the top bar title from the integralreg string
 * resource.
 */
package com.lanrevo.contral.activity;

import android.os.Bundle;
import android.widget.ImageView;

import com.lanrevo.R;
import com.lanrevo.contral.base.BaseActivity;
import com.lanrevo.view.TopBarView;

public class IntegralRuleActivity extends BaseActivity {

	private TopBarView top;
	private ImageView img;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_integralrule);
		init();
	}

	private void init() {
		top = (TopBarView) findViewById(R.id.integral_top);
		top.setTit(R.string.integralreg);
		img = (ImageView) findViewById(R.id.integral_img);
	}
}
