/*
 * Shows a four-page swipeable intro with dot indicators on first launch; otherwise it goes
 * straight to LauchActivity. init builds the pager, its adapter and one dot per image, and the
 * page-change listener keeps the highlighted dot in step with the visible page. Tapping the last
 * page opens LauchActivity and calls setFirst, and isFirst decides whether the intro runs again.
 */
package com.lanrevo.contral.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lanrevo.R;
import com.lanrevo.contral.base.BaseActivity;
import com.lanrevo.util.PreferenceUtil;

public class LogoActivity extends BaseActivity{
	
	private ViewPager viewPager;
	private LinearLayout layout;
	private int[] imgs;
	private LogoAdapter adapter;
	private LinearLayout.LayoutParams layoutParams;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_logo);
		if(PreferenceUtil.getInstance().isFirst()){
			init();
		}else{
			openActivity(LauchActivity.class);
			finish();
		}
		
	}
	
	private void init(){
		viewPager = (ViewPager) findViewById(R.id.logo_viewpager);
		layout = (LinearLayout) findViewById(R.id.logo_dots);
		imgs = new int[]{R.drawable.logo1,R.drawable.logo2,R.drawable.logo3,R.drawable.logo4};
		adapter = new LogoAdapter();
		viewPager.setAdapter(adapter);
		// Dots are 10 by 10 with 3 on each side; LayoutParams takes raw pixels, not density units.
		layoutParams = new LinearLayout.LayoutParams(10, 10);
		layoutParams.setMargins(3, 0, 3, 0);
		addDots();
		viewPager.setOnPageChangeListener(listener);
	}
	
	private ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			setSelectDot(position);
		}
		
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}
		
		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};
	
	private void addDots(){
		for(int i=0;i<imgs.length;i++){
			View dot = new View(this);
			dot.setBackgroundResource(R.drawable.normaldot);
			dot.setLayoutParams(layoutParams);
			layout.addView(dot);
		}
		// Highlights dot 0 to match the pager's starting page.
		setSelectDot(0);
	}
	
	/**
	 * Assumes the dot container holds exactly imgs.length children, one per page, as addDots
	 * creates them.
	 */
	private void setSelectDot(int position){
		for(int i=0;i<imgs.length;i++){
			if(i == position){
				layout.getChildAt(i).setBackgroundResource(R.drawable.selectdot);	
			}else{
				layout.getChildAt(i).setBackgroundResource(R.drawable.normaldot);
			}
		}
	}
	
	private class LogoAdapter extends PagerAdapter{
		
		/**
		 * Page views are built once and reused: instantiateItem adds the cached view and
		 * destroyItem removes it again, so that a view is never added to the container twice.
		 */
		private View[] views ;
		public LogoAdapter() {
			views = new View[imgs.length];
			for(int i=0;i<imgs.length;i++){
				views[i] = new View(LogoActivity.this);
				views[i].setBackgroundResource(imgs[i]);
			}
			
		}

		@Override
		public int getCount() {
			return views.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(views[position]);
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = views[position];
			// Only the last page is clickable; its listener is set again each time the page is
			// instantiated, replacing the earlier one.
			if(position == imgs.length - 1){
				view.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						openActivity(LauchActivity.class);
						finish();
						PreferenceUtil.getInstance().setFirst();
					}
				});
			}
			container.addView(view);
			return view;
		}
		
	}

}
