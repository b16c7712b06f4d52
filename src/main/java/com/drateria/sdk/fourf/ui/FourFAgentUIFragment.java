/*
 * Fragment for the agent capture screen, whose layout holds a landscape and a portrait copy of the
 * instruction text and the indicator image and label. initView binds both copies, and each
 * configureUI call picks one copy from the capture mode. It then points the inherited
 * instruction_text, iv_indicator and tv_indicator fields at that copy before setIndicatorAgent and
 * the rotation steps use them. So configureUI must run after initView, and setIndicatorAgent
 * depends on the choice configureUI has just made. setMeter only ever shows the right-hand meter,
 * and onDestroy drops the references to both copies.
 */
package com.drateria.sdk.fourf.ui;

import android.graphics.RectF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drateria.sdk.fourf.FourFUIInterface;

public class FourFAgentUIFragment extends FourFUIFragment {
    /**
     * Both orientation copies are kept here so configureUI can switch between them on each call
     * without looking the views up again.
     */
    protected TextView instruction_text_portrait, instruction_text_landscape;
    protected ImageView iv_indicator_landscape, iv_indicator_portrait;
    protected TextView tv_indicator_landscape, tv_indicator_portrait;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
        // attachToRoot is false, so the returned view is not yet added to the container.
        return inflater.inflate(
                R.layout.drateria_fourf_agent_layout, container, false);
    }

    @Override
    protected void initView(View view){
        // The parent binds its views first; the lookups below then add the agent layout's two
        // orientation copies.
        super.initView(view);

        instruction_text_portrait = view.findViewById(R.id.tv_instruction_portrait);
        instruction_text_landscape = view.findViewById(R.id.tv_instruction);

        iv_indicator_landscape = view.findViewById(R.id.iv_indicator);
        iv_indicator_portrait = view.findViewById(R.id.iv_indicator_protrait);

        tv_indicator_landscape = view.findViewById(R.id.tv_indicator);
        tv_indicator_portrait = view.findViewById(R.id.tv_indicator_protrait);

        // The top bar text is found as a plain View and hidden, so it only takes up space in this
        // layout.
        View tv_top = view.findViewById(R.id.tv_top_bar_text);
        tv_top.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void setMeter(FourFUIInterface.captureMode mode, FourFUIInterface.printToCapture hint){
        // All four meter views are hidden first, so a meter shown for an earlier hint does not
        // stay on screen. When useMeter() is false the method returns with everything still
        // hidden.
        iv_arrowRight.setVisibility(View.INVISIBLE);
        rl_meterRight.setVisibility(View.INVISIBLE);
        iv_arrowLeft.setVisibility(View.INVISIBLE);
        rl_meterLeft.setVisibility(View.INVISIBLE);
        if(!useMeter()){
            return;
        }
        
        // The right-hand meter, arrow and labels are used for every hint, whichever hand is being
        // captured.
        iv_arrowChosen = iv_arrowRight;
        rl_meterChosen = rl_meterRight;
        tv_tooCloseChosen = tv_tooCloseRight;
        tv_tooFarChosen = tv_tooFarRight;

        //in landscape (agent)
        if(hint.isThumb()){
            tv_tooCloseChosen.setRotation(0);
            tv_tooFarChosen.setRotation(0);
        }else{
            tv_tooCloseChosen.setRotation(90);
            tv_tooFarChosen.setRotation(90);
        }

        rl_meterChosen.setVisibility(View.VISIBLE);
        iv_arrowChosen.setVisibility(View.VISIBLE);
    }

    /**
     * The empty override means calls to setIndicator on this fragment change nothing; the agent
     * indicator is set by setIndicatorAgent from configureUI instead.
     */
    @Override
    protected void setIndicator(FourFUIInterface.printToCapture hint){

    }

    /**
     * This expects tv_indicator to already point at the copy chosen in configureUI. The 180° or 0°
     * turn for a left or right digit only affects the landscape image, and non-digit hints leave
     * its rotation as it was.
     */
    protected void setIndicatorAgent(FourFUIInterface.printToCapture hint){
            if(hint.isDigit()){
                if(hint.isLeftHand()){
                    iv_indicator_landscape.setRotation(180);
                }else{
                    iv_indicator_landscape.setRotation(0);
                }
            }

            setIndicatorImage(hint);

            if(hint.isDigit()){
                tv_indicator.setVisibility(View.VISIBLE);
                String display_string = getDigitDisplayString(hint);
                // Only the first character is upper-cased, so "index" becomes "Index"; an empty
                // display string would make substring(0, 1) throw.
                String capitalised_string = display_string.substring(0, 1).toUpperCase() + display_string.substring(1);
                tv_indicator.setText(capitalised_string);
            }else{
                // For non-digit hints, both orientation copies of the label and image are hidden,
                // not only the chosen one.
                tv_indicator_portrait.setVisibility(View.INVISIBLE);
                tv_indicator_landscape.setVisibility(View.INVISIBLE);
                iv_indicator_landscape.setVisibility(View.INVISIBLE);
                iv_indicator_portrait.setVisibility(View.INVISIBLE);
            }
    }

    @Override
    public void configureUI(FourFUIInterface.captureMode mode,
                            FourFUIInterface.printToCapture hint,
                            RectF focus_frame,
                            boolean useMeter) {
        super.configureUI(mode, hint, focus_frame, useMeter);
        // The flip is applied to the scale the hint image has after super.configureUI, so a left
        // hand turns 1.0 into -1.0 on both axes. Mirroring on both axes looks the same as a 180°
        // turn.
        float scale_h = iv_img_finger_hint.getScaleX();
        float scale_v = iv_img_finger_hint.getScaleY();

        // Both copies are hidden here, and only the one chosen below is shown again.
        instruction_text_landscape.setVisibility(View.INVISIBLE);
        instruction_text_portrait.setVisibility(View.INVISIBLE);

        if ((mode == FourFUIInterface.captureMode.AgentHand) || (mode == FourFUIInterface.captureMode.AgentFinger)) {
            // Landscape
            iv_img_finger_hint.setScaleX(hint.isLeftHand() ? -scale_h : scale_h);
            iv_img_finger_hint.setScaleY(hint.isLeftHand() ? -scale_v : scale_v);
            instruction_text = instruction_text_landscape;
            iv_indicator = iv_indicator_landscape;
            tv_indicator = tv_indicator_landscape;
            // This 90° angle is applied below to the switch-hand control, the instruction text and
            // the retry dialog content; portrait uses 0°.
            dialog_orientation = 90f;
        } else {
            // Portrait
            instruction_text = instruction_text_portrait;
            iv_indicator = iv_indicator_portrait;
            tv_indicator = tv_indicator_portrait;
            dialog_orientation = 0f;
        }

        instruction_text.setVisibility(View.VISIBLE);
        // This has to come after the branch above, because setIndicatorAgent writes to the
        // tv_indicator chosen there.
        setIndicatorAgent(hint);

        l_switch_hand.setRotation(dialog_orientation);
        instruction_text.setRotation(dialog_orientation);
        retry_dialog.findViewById(R.id.ll_retry_dialog).setRotation(dialog_orientation);
    }

    @Override
    public void onDestroy(){
        // Clearing the references lets the views be collected once the fragment is destroyed.
        super.onDestroy();
        instruction_text_portrait = null;
        instruction_text_landscape = null;
        iv_indicator_portrait = null;
        iv_indicator_landscape = null;
        tv_indicator_portrait = null;
        tv_indicator_landscape = null;
    }
}
