/*
 * Full-screen, transparent dialog that shows an instruction text and a looping animation for a
 * capture mode, then reports the user's choice to FourFUIIntegrationWrapper.
 * setUpFourFInstructions builds the window and content, sets the text for the mode and wires the
 * buttons. Next hides the fragment's overlay, reports NEXT and dismisses. Cancel, through the
 * button or a back press, reports CANCEL and dismisses. A MediaPlayer is created when the
 * TextureView's surface becomes available and is released when that surface is destroyed or the
 * dialog stops.
 */
package com.drateria.sdk.fourf.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.drateria.sdk.fourf.FourFUIIntegrationWrapper;
import com.drateria.sdk.fourf.FourFUIInterface;

public class InstructionalDialog extends Dialog {

    /**
     * Held only while a surface exists; destroy_media_player is the only place that releases it
     * and sets it back to null.
     */
    private MediaPlayer instructionMediaPlayer;

    public InstructionalDialog(Context context, int themeResId) {
        super(context,themeResId);
    }

    public void setUpFourFInstructions(FourFUIFragment fourfFragment, FourFUIInterface.captureMode captureMode){
        // requestWindowFeature has to run before setContentView, or Android throws, so this
        // ordering must be kept.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        this.setContentView(R.layout.drateria_fourf_instructions_fragment);

        // cancel() and a back press both end up here, so CANCEL is reported from one place only.
        setOnCancelListener(dialog -> {
            FourFUIIntegrationWrapper.handledBlockingUIInstruction(FourFUIInterface.UserAction.CANCEL);
            this.dismiss();
        });

        Button forward_button = this.getWindow().getDecorView().findViewById(R.id.button_next);
        Button cancel_button = this.getWindow().getDecorView().findViewById(R.id.button_Cancel);
        // The overlay is hidden before NEXT is reported and the dialog is dismissed.
        forward_button.setOnClickListener(v -> {
            fourfFragment.screen_overlay.setVisibility(View.INVISIBLE);
            FourFUIIntegrationWrapper.handledBlockingUIInstruction(FourFUIInterface.UserAction.NEXT);
            this.dismiss();
        });
        cancel_button.setOnClickListener(v -> this.cancel());

        TextView tv = this.getWindow().getDecorView().findViewById(R.id.tv_instructions);

        // The Hand animation is the starting value; every case below sets both the animation and
        // the text. Thumb and Finger also hide the fingers-together picture.
        int anim_res_id = R.raw.drateria_fourf_animation_fourf;
        switch (captureMode) {
            case Hand:
                anim_res_id = R.raw.drateria_fourf_animation_fourf;
                tv.setText(R.string.drateria_fourf_instruction_text_fourf);
                break;
            case Thumb:
                anim_res_id = R.raw.drateria_fourf_animation_thumb;
                tv.setText(R.string.drateria_fourf_instruction_text_thumb);
                this.getWindow().getDecorView().findViewById(R.id.iv_fingers_together).setVisibility(View.INVISIBLE);
                break;
            case Finger:
                anim_res_id = R.raw.drateria_fourf_animation_finger;
                tv.setText(R.string.drateria_fourf_instruction_text_finger);
                this.getWindow().getDecorView().findViewById(R.id.iv_fingers_together).setVisibility(View.INVISIBLE);
                break;
            default:
                anim_res_id = R.raw.drateria_fourf_animation_fourf;
                tv.setText(R.string.drateria_fourf_instruction_text_fourf);
                break;
        }

        // A final copy is needed because the anonymous listener below captures it.
        final int animation_res_id_final = anim_res_id;
        TextureView textureView = this.getWindow().getDecorView().findViewById(R.id.instructional_animation);
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                try {
                    // Any earlier player is released first, for example when the surface is
                    // created a second time.
                    destroy_media_player();
                    // MediaPlayer.create returns null if it fails; setSurface would then throw,
                    // and the catch block logs the message.
                    instructionMediaPlayer = MediaPlayer.create(fourfFragment.getContext(), animation_res_id_final);
                    instructionMediaPlayer.setSurface(new Surface(surface));
                    instructionMediaPlayer.setLooping(true);
                    instructionMediaPlayer.setVideoScalingMode
                            (MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
                    instructionMediaPlayer.setOnPreparedListener(MediaPlayer::start);
                } catch (Exception e) {
                    System.err.println("Error playing intro video: " + e.getMessage());
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // The player is released before the surface goes away. Returning true tells
                // TextureView it may release the SurfaceTexture itself.
                destroy_media_player();
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
        });
        this.getWindow().getAttributes().windowAnimations = R.style.Animation_AppCompat_Dialog;
        this.setCancelable(true);
    }

    /**
     * The null check makes repeated calls harmless, which matters because both onStop and the
     * surface callback call this.
     */
    private void destroy_media_player(){
        if(instructionMediaPlayer != null){
            instructionMediaPlayer.stop();
            instructionMediaPlayer.reset();
            instructionMediaPlayer.release();
            instructionMediaPlayer = null;
        }
    }

    @Override
    public void onStop() {
        // The video stops and the player is released whenever the dialog stops, even if the
        // surface has not been destroyed yet.
        destroy_media_player();
        super.onStop();
    }
}
