/*
 * Checks how FourFUIFragment and its agent subclass lay out the capture screen for each capture
 * mode and finger or hand, and how the instruction dialog reports the user's choice to the engine.
 * configureUI is called directly on the fragment that the export intent creates, and the tests
 * then read its view fields. Engine messages are observed through logs under the
 * FourFIntegrationWrapper tag. Agent mode is a static ExportConfig flag, so it is set back to
 * false after each test.
 */
package com.drateria.sdk.fourf.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.RectF;
import android.view.View;

import com.drateria.sdk.VeridiumSDK;
import com.drateria.sdk.fourf.DefaultFourFBiometricsActivity;
import com.drateria.sdk.fourf.ExportConfig;
import com.drateria.sdk.fourf.FourFUIInterface.captureMode;
import com.drateria.sdk.fourf.FourFUIInterface.printToCapture;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FourFUIFragmentTest {

    @After
    public void reset() {
        ExportConfig.setAgentMode(false);
    }

    /**
     * Starts the activity, lets the main looper run its posted work, and returns the fragment in
     * fragment_container. Agent mode decides whether that fragment is the agent subclass.
     */
    private static FourFUIFragment show(Intent intent) {
        DefaultFourFBiometricsActivity a = Robolectric.buildActivity(DefaultFourFBiometricsActivity.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        return (FourFUIFragment) a.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * Returns true when the wrapper logged exactly this message. Robolectric's ShadowLog keeps log
     * calls so the test can read them.
     */
    private static boolean engineTold(String message) {
        return ShadowLog.getLogsForTag("FourFIntegrationWrapper").stream().anyMatch(l -> l.msg.equals(message));
    }

    @Test
    public void agentScreenIsLandscapeOnlyInAgentModes() {
        // This must be set before show, so that the activity creates the agent fragment.
        ExportConfig.setAgentMode(true);
        FourFAgentUIFragment f = (FourFAgentUIFragment) show(VeridiumSDK.getSingleton().export("4F"));
        View landscape = f.instruction_text_landscape, portrait = f.instruction_text_portrait;

        // AgentHand makes the landscape instruction text the active one. It rotates that text, the
        // hand switch and the retry dialog by 90 degrees.
        f.configureUI(captureMode.AgentHand, printToCapture.LEFT_INDEX, new RectF(), true);
        assertSame(landscape, f.instruction_text);
        assertEquals(View.VISIBLE, landscape.getVisibility());
        assertEquals(View.INVISIBLE, portrait.getVisibility());
        assertEquals(90f, landscape.getRotation(), 0);
        assertEquals(90f, f.l_switch_hand.getRotation(), 0);
        assertEquals(90f, f.retry_dialog.findViewById(R.id.ll_retry_dialog).getRotation(), 0);
        // For LEFT_INDEX, the indicator reads Index, its arrow is turned 180 degrees, the hint
        // image is mirrored vertically, and the meter is on the right.
        assertEquals("Index", f.tv_indicator_landscape.getText().toString());
        assertEquals(180f, f.iv_indicator_landscape.getRotation(), 0);
        assertEquals(-1f, f.iv_img_finger_hint.getScaleY(), 0);
        assertEquals(View.VISIBLE, f.rl_meterRight.getVisibility());
        assertEquals(View.INVISIBLE, f.rl_meterLeft.getVisibility());
        assertEquals(90f, f.tv_tooCloseRight.getRotation(), 0);

        // A plain Hand capture in the agent fragment goes back to the portrait layout. The
        // portrait text becomes active, rotations return to zero, and the landscape indicator and
        // the right meter are hidden.
        f.configureUI(captureMode.Hand, printToCapture.RIGHT_HAND, new RectF(), false);
        assertSame(portrait, f.instruction_text);
        assertEquals(View.INVISIBLE, landscape.getVisibility());
        assertEquals(0f, portrait.getRotation(), 0);
        assertEquals(0f, f.l_switch_hand.getRotation(), 0);
        assertEquals(View.INVISIBLE, f.tv_indicator_landscape.getVisibility());
        assertEquals(View.INVISIBLE, f.iv_indicator_portrait.getVisibility());
        assertEquals(View.INVISIBLE, f.rl_meterRight.getVisibility());
    }

    @Test
    public void standardScreenPutsTheMeterOnTheCapturedHandsSide() {
        FourFUIFragment f = show(VeridiumSDK.getSingleton().export("4F"));
        assertFalse(f instanceof FourFAgentUIFragment);
        // LEFT_HAND puts the meter on the left, mirrors the hint image horizontally and hides the
        // finger indicator.
        f.configureUI(captureMode.Hand, printToCapture.LEFT_HAND, new RectF(), true);
        assertEquals(View.VISIBLE, f.rl_meterLeft.getVisibility());
        assertEquals(View.INVISIBLE, f.rl_meterRight.getVisibility());
        assertEquals(-1f, f.iv_img_finger_hint.getScaleX(), 0);
        assertEquals(View.INVISIBLE, f.tv_indicator.getVisibility());
    }

    @Test
    public void instructionScreenReportsNextAndCancel() {
        FourFUIFragment f = show(VeridiumSDK.getSingleton().export("4F"));
        // The export start shows an InstructionalDialog, with the screen overlay visible behind
        // it.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof InstructionalDialog && d.isShowing());
        assertEquals(View.VISIBLE, f.screen_overlay.getVisibility());
        // Next sends NEXT to the engine, hides the overlay and dismisses the dialog.
        d.findViewById(R.id.button_next).performClick();
        assertTrue(engineTold("handledBlockingUIInstruction NEXT"));
        assertEquals(View.INVISIBLE, f.screen_overlay.getVisibility());
        assertFalse(d.isShowing());

        f = show(VeridiumSDK.getSingleton().export("4F"));
        d = ShadowDialog.getLatestDialog();
        // Cancel sends CANCEL to the engine and dismisses the dialog, but leaves the overlay
        // shown.
        d.findViewById(R.id.button_Cancel).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(engineTold("handledBlockingUIInstruction CANCEL"));
        assertEquals(View.VISIBLE, f.screen_overlay.getVisibility());
        assertFalse(d.isShowing());

        // Authentication shows no instruction screen.
        f = show(new Intent(RuntimeEnvironment.getApplication(), DefaultFourFBiometricsActivity.class)
                .setAction("com.drateria.sdk.AUTHENTICATE"));
        // The latest dialog is still the earlier one, so authentication created no new dialog.
        assertSame(d, ShadowDialog.getLatestDialog());
        assertEquals(View.INVISIBLE, f.screen_overlay.getVisibility());
    }
}
