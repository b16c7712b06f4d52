package com.drateria.sdk.fourf.ui;

import android.graphics.RectF;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.drateria.sdk.fourf.ExportConfig;
import com.drateria.sdk.fourf.FourFUIInterface;

/**
 * The standard 4F capture screen: camera preview, hand hint, distance meter, print indicator and
 * the left/right switch. The 4F engine drives it through configureUI.
 */
public class FourFUIFragment extends Fragment implements FourFUIInterface {

    private static final String LOG_TAG = FourFUIFragment.class.getSimpleName();

    protected ImageView iv_arrowRight, iv_arrowLeft, iv_arrowChosen;
    protected RelativeLayout rl_meterRight, rl_meterLeft, rl_meterChosen;
    protected TextView tv_tooCloseRight, tv_tooCloseLeft, tv_tooCloseChosen;
    protected TextView tv_tooFarRight, tv_tooFarLeft, tv_tooFarChosen;
    protected ImageView iv_img_finger_hint;
    protected TextView instruction_text;
    protected ImageView iv_indicator;
    protected TextView tv_indicator;
    protected LayoutSwitchHand l_switch_hand;
    protected View retry_dialog;
    protected View screen_overlay;
    /** Rotation of the switch, instruction text and retry dialog: 0 in portrait, 90 in landscape. */
    protected float dialog_orientation = 0f;

    private boolean mShowInstructionScreen;
    private boolean mUseMeter;
    private InstructionalDialog mInstructionalDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.drateria_fourf_ui_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // The overlay covers the preview until the user leaves the instruction screen.
        if (mShowInstructionScreen) {
            screen_overlay.setVisibility(View.VISIBLE);
            mInstructionalDialog = new InstructionalDialog(requireContext(),
                    android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            mInstructionalDialog.setUpFourFInstructions(this,
                    ExportConfig.getAgentMode() ? captureMode.AgentHand : captureMode.Hand);
            mInstructionalDialog.show();
        } else {
            screen_overlay.setVisibility(View.INVISIBLE);
        }
    }

    /** Looks up the views of the layout. */
    protected void initView(View view) {
        iv_arrowRight = view.findViewById(R.id.iv_arrowRight);
        iv_arrowLeft = view.findViewById(R.id.iv_arrowLeft);
        rl_meterRight = view.findViewById(R.id.rl_meterRight);
        rl_meterLeft = view.findViewById(R.id.rl_meterLeft);
        tv_tooCloseRight = view.findViewById(R.id.tv_tooCloseRight);
        tv_tooCloseLeft = view.findViewById(R.id.tv_tooCloseLeft);
        tv_tooFarRight = view.findViewById(R.id.tv_tooFarRight);
        tv_tooFarLeft = view.findViewById(R.id.tv_tooFarLeft);
        iv_img_finger_hint = view.findViewById(R.id.iv_img_finger_hint);
        instruction_text = view.findViewById(R.id.tv_instruction);
        iv_indicator = view.findViewById(R.id.iv_indicator);
        tv_indicator = view.findViewById(R.id.tv_indicator);
        l_switch_hand = view.findViewById(R.id.l_switch_hand);
        retry_dialog = view.findViewById(R.id.retry_dialog);
        screen_overlay = view.findViewById(R.id.screen_overlay);
    }

    @Override
    public void setShowInstructionScreen(boolean show) {
        mShowInstructionScreen = show;
    }

    /** Force capture is done by the engine; the screen only logs that it is on. */
    @Override
    public void indicateForceCaptureAllowed() {
        Log.i(LOG_TAG, "force capture allowed");
    }

    /** Whether the distance meter is shown, as the last configureUI asked. */
    protected boolean useMeter() {
        return mUseMeter;
    }

    /**
     * Lays the screen out for the next print: hand hint (mirrored for the left hand), meter on the
     * side of the hand, indicator and the left/right switch, shown only when the hand may change.
     */
    public void configureUI(FourFUIInterface.captureMode mode,
                            FourFUIInterface.printToCapture hint,
                            RectF focus_frame,
                            boolean useMeter) {
        mUseMeter = useMeter;
        iv_img_finger_hint.setImageResource(hint.isDigit()
                ? R.drawable.drateria_fourf_hint_finger : R.drawable.drateria_fourf_hint_hand);
        iv_img_finger_hint.setScaleX(hint.isLeftHand() ? -1f : 1f);
        iv_img_finger_hint.setScaleY(1f);
        setMeter(mode, hint);
        setIndicator(hint);
        l_switch_hand.isLeftHand(hint.isLeftHand());
        if (ExportConfig.getCaptureHandFixed()) {
            l_switch_hand.set_invisible();
        } else {
            l_switch_hand.set_visible();
        }
        instruction_text.setVisibility(View.VISIBLE);
    }

    /** Shows the meter on the side of the hand being captured, when the meter is used. */
    protected void setMeter(FourFUIInterface.captureMode mode, FourFUIInterface.printToCapture hint) {
        iv_arrowRight.setVisibility(View.INVISIBLE);
        rl_meterRight.setVisibility(View.INVISIBLE);
        iv_arrowLeft.setVisibility(View.INVISIBLE);
        rl_meterLeft.setVisibility(View.INVISIBLE);
        if (!useMeter()) {
            return;
        }
        boolean left = hint.isLeftHand();
        iv_arrowChosen = left ? iv_arrowLeft : iv_arrowRight;
        rl_meterChosen = left ? rl_meterLeft : rl_meterRight;
        tv_tooCloseChosen = left ? tv_tooCloseLeft : tv_tooCloseRight;
        tv_tooFarChosen = left ? tv_tooFarLeft : tv_tooFarRight;
        rl_meterChosen.setVisibility(View.VISIBLE);
        iv_arrowChosen.setVisibility(View.VISIBLE);
    }

    /** Shows the print's image and, for a single digit, its name. */
    protected void setIndicator(FourFUIInterface.printToCapture hint) {
        setIndicatorImage(hint);
        if (hint.isDigit()) {
            tv_indicator.setText(getDigitDisplayString(hint));
            tv_indicator.setVisibility(View.VISIBLE);
        } else {
            tv_indicator.setVisibility(View.INVISIBLE);
        }
    }

    /** Shows the hand or finger image in the indicator. */
    protected void setIndicatorImage(FourFUIInterface.printToCapture hint) {
        iv_indicator.setImageResource(hint.isDigit()
                ? R.drawable.drateria_fourf_hint_finger : R.drawable.drateria_fourf_hint_hand);
        iv_indicator.setVisibility(View.VISIBLE);
    }

    /** The name of the print, e.g. "index". */
    protected String getDigitDisplayString(FourFUIInterface.printToCapture hint) {
        return getString(hint.getNameRes());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mInstructionalDialog != null && mInstructionalDialog.isShowing()) {
            mInstructionalDialog.dismiss();
        }
        mInstructionalDialog = null;
        iv_arrowRight = iv_arrowLeft = iv_arrowChosen = iv_img_finger_hint = iv_indicator = null;
        rl_meterRight = rl_meterLeft = rl_meterChosen = null;
        tv_tooCloseRight = tv_tooCloseLeft = tv_tooCloseChosen = null;
        tv_tooFarRight = tv_tooFarLeft = tv_tooFarChosen = null;
        instruction_text = tv_indicator = null;
        l_switch_hand = null;
        retry_dialog = screen_overlay = null;
    }
}
