/*
 * Callback with a single hook run when display has completed.
 */
package com.lanrevo.view;

public interface OnShowComplete {
    /** 显示完成时处理 */
    public void showCompleteHandle();
}
