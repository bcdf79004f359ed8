package com.lanrevo.util;

import android.os.Handler;

public class DelayUtil {

	/**
	 * The Handler binds to the looper of the thread that creates this object.
	 */
	private Handler hand =new Handler();
	private Runnable runbb;
	
	public void doDelay(long detime,Runnable runb){
		runbb=runb;
		hand.postDelayed(runbb, detime);
	}
	
	/**
	 * Removes only the last runnable posted; afterwards hand is null, so doDelay cannot be used
	 * again.
	 */
	public void release(){
		hand.removeCallbacks(runbb);
		runbb=null;
		hand=null;
	}
	
	
}
