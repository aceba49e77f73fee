package com.valrerix.engine.Engines.Engine.World;

/**
 * Asynchronous world-load listener for one loading step: the step reports what it is doing
 * (setMessage), how far it is (setStepProgress, 0 to 1) and when it is done (notifyFinish).
 */
public class AWLL {

    private volatile String message = "";
    private volatile float stepProgress;
    private volatile boolean finished;

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Kept within 0 and 1.
     */
    public void setStepProgress(float stepProgress) {
        this.stepProgress = Math.max(0f, Math.min(1f, stepProgress));
    }

    public synchronized void notifyFinish() {
        finished = true;
        notifyAll();
    }
}
