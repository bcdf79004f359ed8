/*
 * EMCallBack adapter that asks a Handler to refresh the chat list by posting message 0 on both
 * success and error; progress is ignored.
 */
package com.lanrevo.handler;

import android.os.Handler;
import android.os.Message;

import com.easemob.EMCallBack;

public class EECallBack implements EMCallBack {
    Handler handler;

    public EECallBack(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onError(int code, String message) {
        refChatList();

    }

    @Override
    public void onProgress(int progress, String status) {
    }

    @Override
    public void onSuccess() {
        refChatList();
    }

    private void refChatList() {
        // Skips posting while a message 0 is already queued, so bursts of callbacks collapse into
        // one refresh.
        if (!handler.hasMessages(0)) {
            Message msg = handler.obtainMessage(0);
            handler.sendMessage(msg);
        }
    }

}
