package com.lanrevo.handler;

import com.lanrevo.util.ToastBreak;

/**
 * Description: 多图片上传 类
 */
public abstract class OnMultiUpImgHandler {
    /**
     * setMaxCnt must be called before uploading, since it also sets the completion target.
     */
    private int maxCnt;//最大总数量
    private int comCnt;//最大完成数量
    private int cnt=0;//回调次数

    public void onStart() {

    }

    /**
     * Overrides must call super, or the count never reaches the target.
     */
    public void onLoading(int inx, String resultStr) {
        cnt++;
        // onFail runs the same check after lowering the target.
        if(cnt==comCnt)
            onComp(comCnt,maxCnt);
    }

    public void onComp(int sucCnt, int maxCnt) {

    }

    /*
     * 百分比
     */
    public void onPercent(int inx, double percent) {

    }

    public void onFail(int inx) {
        // Example: maxCnt 3 with one failure gives a target of 2, so onComp(2, 3) fires after two
        // onLoading calls; when this failure is the last report, onComp fires here.
        this.comCnt--;
        if(cnt==comCnt)
            onComp(comCnt,maxCnt);
    }

    public void onSuccess() {

    }

    public void onFailue() {

    }

    public void noNetWork() {
        ToastBreak.showToast("亲，没连网(⊙ o ⊙)？");
    }

    public void onTimeOut() {
        ToastBreak.showToast("亲，网络不给力啊");
    }

    public void onFinish() {

    }

    public int getMaxCnt() {
        return maxCnt;
    }

    public void setMaxCnt(int maxCnt) {
        this.maxCnt = maxCnt;
        // cnt is not reset here; call setCnt(0) before reusing the handler.
        this.comCnt=maxCnt;
    }


    public int getCnt() {
        return cnt;
    }

    public void setCnt(int cnt) {
        this.cnt = cnt;
    }
}
