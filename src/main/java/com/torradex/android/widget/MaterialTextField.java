package com.torradex.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Text field with a label. Collapsed, the label stands in the field and its EditText is hidden;
 * expanded, the label shrinks to the field's top and the EditText shows. The label and the
 * EditText are the first TextView and the first EditText among its children, at any depth.
 */
public class MaterialTextField extends FrameLayout {

    private static final int ANIMATION_DURATION = 300;
    private static final float LABEL_SCALE = 0.8f;

    private TextView label;
    private EditText editText;
    private boolean expanded;

    public MaterialTextField(Context context) {
        super(context);
    }

    public MaterialTextField(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaterialTextField(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findViews(this);
        if (editText != null) {
            editText.setVisibility(INVISIBLE);
        }
    }

    private void findViews(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof EditText) {
                if (editText == null) editText = (EditText) child;
            } else if (child instanceof TextView) {
                if (label == null) label = (TextView) child;
            } else if (child instanceof ViewGroup) {
                findViews((ViewGroup) child);
            }
        }
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void toggle() {
        if (expanded) {
            reduce();
        } else {
            expand();
        }
    }

    public void expand() {
        expanded = true;
        if (editText != null) {
            editText.setVisibility(VISIBLE);
            editText.setAlpha(0f);
            editText.animate().alpha(1f).setDuration(ANIMATION_DURATION);
        }
        moveLabel();
    }

    private void reduce() {
        expanded = false;
        if (editText != null) {
            editText.setVisibility(INVISIBLE);
        }
        moveLabel();
    }

    /**
     * Posted so that the label's position is known even when called before the first layout.
     */
    private void moveLabel() {
        if (label == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                label.setPivotX(0);
                label.setPivotY(0);
                label.animate()
                        .translationY(expanded ? getPaddingTop() - label.getTop() : 0)
                        .scaleX(expanded ? LABEL_SCALE : 1f)
                        .scaleY(expanded ? LABEL_SCALE : 1f)
                        .setDuration(ANIMATION_DURATION);
            }
        });
    }
}
