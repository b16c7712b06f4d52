package com.drateria.sdk.fourf;

/**
 * What the 4F engine and the capture activity need from a capture screen. The fragment that
 * implements it is wrapped in a FourFUIWrapper and registered with the engine.
 */
public interface FourFUIInterface {

    /** The kind of capture on screen. Agent modes are laid out in landscape. */
    enum captureMode {
        Hand, Thumb, Finger, AgentHand, AgentFinger
    }

    /** The print the user is asked for: a whole hand (four fingers) or a single digit. */
    enum printToCapture {
        LEFT_HAND(false, false, true, R.string.drateria_fourf_left),
        RIGHT_HAND(false, false, false, R.string.drateria_fourf_right),
        LEFT_THUMB(true, true, true, R.string.drateria_fourf_thumb),
        RIGHT_THUMB(true, true, false, R.string.drateria_fourf_thumb),
        LEFT_INDEX(false, true, true, R.string.drateria_fourf_index),
        RIGHT_INDEX(false, true, false, R.string.drateria_fourf_index),
        LEFT_MIDDLE(false, true, true, R.string.drateria_fourf_middle),
        RIGHT_MIDDLE(false, true, false, R.string.drateria_fourf_middle),
        LEFT_RING(false, true, true, R.string.drateria_fourf_ring),
        RIGHT_RING(false, true, false, R.string.drateria_fourf_ring),
        LEFT_LITTLE(false, true, true, R.string.drateria_fourf_little),
        RIGHT_LITTLE(false, true, false, R.string.drateria_fourf_little);

        private final boolean thumb;
        private final boolean digit;
        private final boolean leftHand;
        private final int nameRes;

        printToCapture(boolean thumb, boolean digit, boolean leftHand, int nameRes) {
            this.thumb = thumb;
            this.digit = digit;
            this.leftHand = leftHand;
            this.nameRes = nameRes;
        }

        public boolean isThumb() { return thumb; }
        /** True for a single finger, thumbs included. */
        public boolean isDigit() { return digit; }
        public boolean isLeftHand() { return leftHand; }
        /** The string resource naming this print, e.g. "index". */
        public int getNameRes() { return nameRes; }
    }

    /** Why the capture screen is closed. */
    enum FourFFinishReason {
        SUCCESS_ENROLL, SUCCESS_EXPORT, SUCCESS_AUTHENTICATE, FAIL_ENROLL, FAIL_AUTHENTICATE,
        FAIL_LIVENESS, CANCEL, TIMEOUT, ERROR
    }

    /** The user's answer to a blocking instruction screen. */
    enum UserAction {
        NEXT, CANCEL
    }

    /** Whether the instruction screen is shown before capture starts. */
    void setShowInstructionScreen(boolean show);

    /** Tells the screen that the user may force a capture. */
    void indicateForceCaptureAllowed();
}
