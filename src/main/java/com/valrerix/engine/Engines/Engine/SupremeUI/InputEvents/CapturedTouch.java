package com.valrerix.engine.Engines.Engine.SupremeUI.InputEvents;

import com.valrerix.engine.Engines.Input.VOS.Touch;

public class CapturedTouch {
    /**
     * Configure How to control this touch capture
     * */
    public enum CaptureMode{
        /**
         * The listener may release this touch when it leaves the rect.
         * Freed when touch is not active.
         * */
        IsOver,
    }

    public Touch touch;
    /**
     * The touch's index in Input at capture time. It is passed back to the listener's onTouchExit.
     */
    public int idx;
    public SUIInputListener listener;
    public CaptureMode mode = CaptureMode.IsOver;

    /**
     * Defaults to IsOver, the only mode.
     */
    public CapturedTouch(Touch touch, int idx, SUIInputListener listener) {
        this.touch = touch;
        this.idx = idx;
        this.listener = listener;
    }

    public CapturedTouch(Touch touch, int idx, SUIInputListener listener, CaptureMode mode) {
        this.touch = touch;
        this.idx = idx;
        this.listener = listener;
        this.mode = mode;
    }
}
