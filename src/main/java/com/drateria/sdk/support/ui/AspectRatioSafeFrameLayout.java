/*
 * FrameLayout subclass that adds no behaviour; its three constructors let it be built in code or
 * inflated from a layout with attributes and a style.
 */
package com.drateria.sdk.support.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The frame that holds the camera preview on the capture screens.
 */
public class AspectRatioSafeFrameLayout extends FrameLayout {

    public AspectRatioSafeFrameLayout(Context context) {
        super(context);
    }

    public AspectRatioSafeFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AspectRatioSafeFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
