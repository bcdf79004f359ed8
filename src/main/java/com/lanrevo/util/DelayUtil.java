/*
 * Runs one task after a delay on a Handler bound to the constructing thread's Looper. release
 * cancels the last posted task and drops the handler.
 */
package com.lanrevo.util;

import android.os.Handler;

public class DelayUtil {

	private Handler hand =new Handler();
	private Runnable runnable;
	
	public void doDelay(long detime,Runnable task){
		runnable=task;
		hand.postDelayed(runnable, detime);
	}
	
	public void release(){
		hand.removeCallbacks(runnable);
		runnable=null;
		hand=null;
	}
	
	
}
