/*
 * Compound view that builds a LEFT/RIGHT hand selector in code: two equal-width labels drawn over
 * a selector background image. Each of the three constructors calls init, which sizes the children
 * in density-independent pixels and starts with left selected. isLeftHand switches the selection
 * by swapping the label colours and mirroring the background. set_invisible hides the labels and
 * clears the background, and set_visible restores both.
 */
package com.drateria.sdk.fourf.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

public class LayoutSwitchHand extends RelativeLayout {
    /**
     * These are package-private, so other classes in this package can reach the child views
     * directly.
     */
    TextView tv_left;
    TextView tv_right;
    ImageView iv_background;
    LinearLayout label_layout;

    public LayoutSwitchHand(Context context) {
        super(context);
        init(context);
    }

    public LayoutSwitchHand(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public LayoutSwitchHand(Context context, AttributeSet attrs) {
        super(context,attrs);
        init(context);
    }

    protected void init(Context context){
        tv_left = new TextView(context);
        tv_right = new TextView(context);
        iv_background = new ImageView(context);
        label_layout = new LinearLayout(context);
        // The background is added before the label row, and RelativeLayout draws later children on
        // top, so the labels appear over the image.
        label_layout.addView(tv_left);
        label_layout.addView(tv_right);
        this.addView(iv_background);
        this.addView(label_layout);

        label_layout.setOrientation(LinearLayout.HORIZONTAL);
        // A weight sum of 2 with each label at weight 1 gives each label half of the row.
        label_layout.setWeightSum(2.0f);

        tv_left.setText(R.string.drateria_fourf_left);
        tv_right.setText(R.string.drateria_fourf_right);
        tv_left.setAllCaps(true);
        tv_right.setAllCaps(true);

        tv_left.setGravity(Gravity.CENTER);
        tv_right.setGravity(Gravity.CENTER);

        iv_background.setImageDrawable(ResourcesCompat.getDrawable(getResources(),
                R.drawable.drateria_fourf_hand_selector, null));

        // Sizes are given in dp and turned into pixels. With a density of 2.0, the row is 60 by
        // 340 px and each label is 60 by 170 px.
        float density = context.getResources().getDisplayMetrics().density;
        // getLayoutParams is not null here because addView above already gave label_layout default
        // RelativeLayout parameters, so this must stay after addView.
        label_layout.getLayoutParams().height = (int) (30 * density);
        label_layout.getLayoutParams().width = (int) (170 * density);
        LinearLayout.LayoutParams tv_params = new LinearLayout.LayoutParams((int) (85 * density), (int) (30 * density));
        tv_params.weight = 1.0f;
        tv_params.gravity = Gravity.CENTER;
        tv_left.setLayoutParams(tv_params);
        tv_right.setLayoutParams(tv_params);

        // A new view starts with left selected.
        set_left_selected();
    }

    public void isLeftHand(boolean leftHand){
        if(leftHand){
            set_left_selected();
        }else{
            set_right_selected();
        }
    }

    private void set_left_selected(){
        tv_left.setTextColor(Color.BLACK);
        tv_right.setTextColor(Color.WHITE);
        // scaleX of -1 mirrors the background horizontally, and right selection sets it back to
        // 1.0.
        iv_background.setScaleX(-1.0f);
    }

    private void set_right_selected(){
        tv_left.setTextColor(Color.WHITE);
        tv_right.setTextColor(Color.BLACK);
        iv_background.setScaleX(1.0f);
    }

    public void set_invisible(){
        tv_left.setVisibility(INVISIBLE);
        tv_right.setVisibility(INVISIBLE);
        // Only the image is cleared; the scaleX mirror stays on the view, so set_visible brings
        // back the previous selection's orientation.
        iv_background.setImageResource(android.R.color.transparent);
    }

    public void set_visible(){
        tv_left.setVisibility(VISIBLE);
        tv_right.setVisibility(VISIBLE);
        iv_background.setImageDrawable(ResourcesCompat.getDrawable(getResources(),
                R.drawable.drateria_fourf_hand_selector, null));
    }
}
