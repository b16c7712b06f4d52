package com.drateria.sdk.fourf;

/**
 * The capture screens' way back to the 4F engine: cancel requests and the user's answer to a
 * blocking instruction screen.
 */
public class FourFUIIntegrationWrapper {

    private FourFUIIntegrationWrapper() {
    }

    /** Asks the engine to stop the capture in progress; the engine answers with CANCEL. */
    public static void requestCancel() {
        FourFIntegrationWrapper.requestCancel();
    }

    /** Reports the user's answer (NEXT or CANCEL) to the instruction screen the engine waits on. */
    public static void handledBlockingUIInstruction(FourFUIInterface.UserAction action) {
        FourFIntegrationWrapper.handledBlockingUIInstruction(action);
    }
}
