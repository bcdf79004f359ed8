/*
 * Radio group that recolors its direct RadioButton children whenever the checked item changes:
 * checked text uses color_2_0098e1 and all other text uses color_10_404040. It listens to its own
 * check changes and passes each one to a separately stored outside listener after recoloring.
 */
package com.lanrevo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

import com.lanrevo.R;

/**
 * 选中的RadioButton文字显示为高亮颜色，其余显示为默认颜色。
 */
public class CourseInfoRadioGroup extends RadioGroup implements
        OnCheckedChangeListener {

    public OnCheckedChangeListener mChackedListener;
    public OnCheckedChangeListener mListener;

    public CourseInfoRadioGroup(Context context) {
        this(context, null);
    }

    public CourseInfoRadioGroup(Context context,
                                AttributeSet attrs) {
        super(context, attrs);
        // The first call, while mChackedListener is still null, registers the group itself as the
        // real listener and ignores the null argument.
        setOnCheckedChangeListener(null);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Applies colors once after inflation so a button checked in the layout starts
        // highlighted.
        changeButtonsTextColor();
    }

    private void changeButtonsTextColor() {
        updateTextColor();
    }

    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        // 第一次调用时把自身注册为内部监听，之后传入的监听保存为外部回调
        if (mChackedListener == null) {
            mChackedListener = this;
            super.setOnCheckedChangeListener(mChackedListener);
        } else {
            // Later calls only swap the outside callback, so passing null removes it while the
            // internal recoloring keeps working.
            mListener = listener;
        }
    }

    private void updateTextColor() {
        RadioButton radioButton;
        int childCount = super.getChildCount();
        // Only direct children are visited, so RadioButtons nested inside other layouts keep their
        // colors.
        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);
            if (view instanceof RadioButton) {
                radioButton = (RadioButton) view;
                if (radioButton.isChecked()) {
                    radioButton.setTextColor(getContext().getResources()
                            .getColor(R.color.color_2_0098e1));
                } else {
                    radioButton.setTextColor(getContext().getResources()
                            .getColor(R.color.color_10_404040));
                }
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        updateTextColor();

        if (mListener != null) {
            mListener.onCheckedChanged(radioGroup, checkedId);
        }
    }
}
