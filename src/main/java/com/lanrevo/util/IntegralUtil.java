/*
 * Maps an integral score to a level index from 0 to 13 and looks up that level's label in the
 * levelstrs string array resource.
 */
package com.lanrevo.util;

import android.content.Context;

import com.lanrevo.R;

public class IntegralUtil {
	private Context context;
	public IntegralUtil(Context context) {
		super();
		this.context = context;
	}
	/**
	 * The levelstrs array must hold at least 14 entries, since getLevel can return 13.
	 */
	public String getLevelString(int integral) {
		String[] strings=context.getResources().getStringArray(R.array.levelstrs);
		return strings[getLevel(integral)];
	}
	
	/**
	 * Upper bounds are inclusive: 200 gives 1 and 201 gives 2. Zero and negative scores give 0,
	 * and anything above 20000 gives 13.
	 */
	public int getLevel(int integral) {
		int level =0;
		if(integral<=100){
			level=0;
		}else if(integral>100&&integral<=200){
			level=1;
		}else if(integral>200&&integral<=400){
			level=2;
		}else if(integral>400&&integral<=800){
			level=3;
		}else if(integral>800&&integral<=1200){
			level=4;
		}else if(integral>1200&&integral<=1600){
			level=5;
		}else if(integral>1600&&integral<=2000){
			level=6;
		}else if(integral>2000&&integral<=2500){
			level=7;
		}else if(integral>2500&&integral<=3000){
			level=8;
		}else if(integral>3000&&integral<=4000){
			level=9;
		}else if(integral>4000&&integral<=6000){
			level=10;
		}else if(integral>6000&&integral<=10000){
			level=11;
		}else if(integral>10000&&integral<=20000){
			level=12;
		}else if(integral>20000){
			level=13;
		}
		return level;
	}
	

}
