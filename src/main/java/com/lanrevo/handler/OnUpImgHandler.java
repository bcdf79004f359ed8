/*
 * Base callback for a single image upload; its hooks are no-ops except noNetWork and onTimeOut,
 * which show toasts.
 */
package com.lanrevo.handler;

import com.lanrevo.util.ToastBreak;

public abstract class OnUpImgHandler {

	public void onSuccess() {
		
	}
	
	public void onFailue() {
		
	}
	
	public void noNetWork(){
        ToastBreak.showToast("亲，没连网(⊙ o ⊙)？");
    }
	
    public void onTimeOut(){
        ToastBreak.showToast("亲，网络不给力啊");
    }

	public void onFinish() {
		
	}

}
