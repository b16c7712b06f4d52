package com.drateria.sdk.fourf;

/**
 * Hands the engine's answer to one of two commands: the success command gets the templates, the
 * failure command the FailureCallbackReason.
 */
public class FourFCallbacks implements ResponseCallbacks {

    /** One step run with the engine's answer. */
    public interface Command {
        void execute(Object result);
    }

    private final Command mSuccess;
    private final Command mFailed;

    public FourFCallbacks(Command success, Command failed) {
        mSuccess = success;
        mFailed = failed;
    }

    @Override
    public void onSuccess(Object result) {
        mSuccess.execute(result);
    }

    @Override
    public void onFailure(FailureCallbackReason reason) {
        mFailed.execute(reason);
    }
}
