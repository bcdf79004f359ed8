/*
 * Text field that drives a separately supplied clear button. The button is shown when the field
 * has text and hidden when it is empty or focus leaves, and tapping it empties the field. Every
 * constructor registers the field as its own focus listener and text watcher, so visibility is
 * updated from both callbacks. Until setCustmerImageView supplies a button, those callbacks change
 * nothing.
 */
package com.lanrevo.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

public class DeleteSelfEditText extends EditText implements
        View.OnFocusChangeListener, TextWatcher {

    private ImageView iv_delete_editText_content;

    public DeleteSelfEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public DeleteSelfEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DeleteSelfEditText(Context context) {
        super(context);
        init();
    }

    public void setCustmerImageView(ImageView imageView) {
        // A null argument is ignored and any earlier button stays attached.
        if (imageView != null) {
            this.iv_delete_editText_content = imageView;
            setImageViewOnClickListener(iv_delete_editText_content);
        }
    }

    private void setImageViewOnClickListener(ImageView imageView) {
        if (imageView != null) {
            imageView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Clearing the text fires onTextChanged, which then hides the button.
                    setText("");
                }
            });
        }
    }

    public void init() {
        // A View holds a single focus listener, so any later setOnFocusChangeListener call on this
        // field replaces this one and stops the focus-based hiding.
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    public void onFocusChange(View view, boolean hasFocus) {
        // 根据焦点和内容显示或隐藏删除按钮
        if (this.iv_delete_editText_content != null) {

            if (!hasFocus) {
                // INVISIBLE rather than GONE keeps the button's layout space, so the surrounding
                // views do not shift.
                this.iv_delete_editText_content.setVisibility(View.INVISIBLE);
            } else {
                if (view instanceof DeleteSelfEditText) {
                    String content = ((DeleteSelfEditText) view).getText().toString();
                    if (content != null && content.length() > 0) {
                        this.iv_delete_editText_content.setVisibility(View.VISIBLE);
                    } else {
                        this.iv_delete_editText_content.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
    }

    public void afterTextChanged(Editable s) {

    }

    public void beforeTextChanged(CharSequence s, int start,
                                  int count, int after) {
    }

    /**
     * Runs for every edit, including setText from code, and shows the button for non-empty text
     * even when the field does not have focus.
     */
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String content = s.toString();
        if (iv_delete_editText_content != null) {
            if (content != null && content.length() > 0) {
                iv_delete_editText_content.setVisibility(View.VISIBLE);
            } else {
                iv_delete_editText_content.setVisibility(View.INVISIBLE);
            }
        }
    }

}
