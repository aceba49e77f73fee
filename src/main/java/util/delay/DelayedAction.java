package util.delay;

import com.valrerix.engine.Engines.Engine.Time;

/**
 * This class do some action, with a start delay
 */
public class DelayedAction {

    public int frames;
    public float delay;
    public Action callback;

    public int getFrames() {
        return frames;
    }

    public Action getCallback() {
        return callback;
    }

    /**
     * Counts frames down first, then subtracts smoothed frame time from delay, and runs the
     * callback only when both are spent. Returns true while waiting, false when there is no
     * callback, otherwise the callback's result. With frames 2 and delay 0, the callback runs on
     * the third call.
     */
    public boolean update() {

        if (callback == null) return false;

        if (frames > 0) {
            frames--;
            return true;
        }

        if (delay > 0) {
            // Delay may end below zero; the overshoot is dropped.
            delay -= Time.getUnscaledDeltaTime();
            return true;
        }

        return callback.run();
    }

    public void setFrames(int frames) {
        this.frames = frames;
    }

    public void setCallback(Action callback) {
        this.callback = callback;
    }

    public DelayedAction() {
    }

    /**
     * @param action the action to store
     */
    public DelayedAction(Action action) {
        if (action == null) throw new NullPointerException();
        this.callback = action;
    }

    /**
     * @param action the action to store
     * @param delay  time that engine will wait to run the action bypass
     */
    public DelayedAction(Action action, float delay) {
        if (action == null) throw new NullPointerException();
        this.callback = action;
        this.delay = delay;
    }

    /**
     * @param action the action to store
     * @param frames the frames that engine will wait to run your action
     */
    public DelayedAction(Action action, int frames) {
        if (action == null) throw new NullPointerException();
        this.callback = action;
        this.frames = frames;
    }

    public interface Action {
        boolean run();
    }
}
