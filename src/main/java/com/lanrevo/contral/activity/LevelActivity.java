/*
 * Displays a fixed image, integral_level, under a top bar titled integrallev, reusing the integral
 * rule layout and its view ids.
 */
package com.lanrevo.contral.activity;

import android.os.Bundle;
import android.widget.ImageView;

import com.lanrevo.R;
import com.lanrevo.contral.base.BaseActivity;
import com.lanrevo.view.TopBarView;

public class LevelActivity extends BaseActivity{
	private TopBarView top;
	private ImageView image;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_integralrule);
		init();
	}
	
	private void init(){
		top=(TopBarView)findViewById(R.id.integral_top);
		image=(ImageView)findViewById(R.id.integral_img);
		top.setTit(R.string.integrallev);
		image.setImageResource(R.drawable.integral_level);
	}
}
