/*
 * A button that asks SMSOnClickListener to check the input, calls onClick when the check passes,
 * and runs a 60-second countdown once the caller calls start() after the code has been sent. The
 * button stays disabled until the countdown ends.
 */
package com.lanrevo.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.lanrevo.R;

/**
 * 获取短信验证码按钮：校验通过后请求验证码，发送成功后倒计时，结束前不能再次点击
 */
public class SMSButton extends Button {

	private static final long COUNT_DOWN = 60000;

	private SMSOnClickListener listener;

	public SMSButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setText(R.string.sms_get_code);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// validate runs first, and onClick runs only when it returns true. With no
				// listener, the click does nothing.
				if (listener != null && listener.validate()) {
					listener.onClick();
				}
			}
		});
	}

	public void setSMSOnClickListener(SMSOnClickListener listener) {
		this.listener = listener;
	}

	/** 验证码已发送：开始倒计时 */
	public void start() {
		// start() is not called by the click itself. The caller calls it once the send has
		// succeeded, so a failed send leaves the button usable.
		setEnabled(false);
		new CountDownTimer(COUNT_DOWN, 1000) {
			@Override
			public void onTick(long left) {
				// Integer division shows whole seconds: 45,300 ms left shows 45.
				setText(getResources().getString(R.string.sms_count_down, left / 1000));
			}

			@Override
			public void onFinish() {
				// The button is enabled again and gets back its original text only when the timer
				// finishes.
				setEnabled(true);
				setText(R.string.sms_get_code);
			}
		}.start();
	}

	public interface SMSOnClickListener {
		void onClick();

		boolean validate();
	}
}
