package timing;

import com.valrerix.engine.Engines.Engine.Time;

/**
 * Repeats an action at a fixed frequency, running it several times when a large delta covers several periods.
 */
public class RepeatingTimer {

    public float elapsed;
    public RepeatAction action;
    /**
     * The period in seconds, 1 / repeats per second; 20 gives 0.05.
     */
    public float period;
    public float accumulator;
    public boolean scaled = true;

    /**
     * Constructs a timer and converts the repeats-per-second value to its period.
     *
     * @param frequency repeats per second
     * @param action action to run after each completed period
     */
    public RepeatingTimer(int frequency, RepeatAction action) {
        // A frequency of 0 gives an infinite period, so the action never runs.
        this.period = 1f / frequency;
        this.action = action;
    }

    /**
     * Advances the timer using the smoothed frame delta.
     */
    public void update() {
        // Smoothed delta is unscaled, so the time scale changes the delta passed to the action,
        // not how often it runs.
        advance(Time.getUnscaledDeltaTime());
    }

    /**
     * Returns the action executed by this timer.
     *
     * @return timer action
     */
    public RepeatAction getAction() {
        return action;
    }

    /**
     * Returns the number of action calls per second.
     *
     * @return repeats per second
     */
    public float getFrequency() {
        return 1f / period;
    }

    /**
     * Advances the accumulator and executes the action as many times as it completes a period.
     *
     * @param delta elapsed time in seconds to add
     */
    public void advance(float delta) {
        // The remainder carries over: a period of 0.05 and a delta of 0.12 run the action twice
        // and leave 0.02. The action gets the period, times the time scale when scaled, never the
        // frame delta.
        accumulator += delta;
        while(accumulator >= period){
            accumulator -= period;
            action.repeat(!scaled ? period : period * Time.getTimeScale());
        }
    }

    /**
     * Sets whether the action delta is multiplied by Time's time scale.
     *
     * @param scaled true for scaled time, false for unscaled action delta
     * @return this timer
     */
    public RepeatingTimer setScaled(boolean scaled) {
        this.scaled = scaled;
        return this;
    }

    /**
     * Does nothing.
     *
     * @param oneShot ignored
     * @return this timer
     */
    public RepeatingTimer setOneShot(boolean oneShot) {
        return this;
    }

    /**
     * Does nothing.
     *
     * @param paused ignored
     * @return this timer
     */
    public RepeatingTimer setPaused(boolean paused) {
        return this;
    }

    /**
     * Sets the action executed by this timer.
     *
     * @param action action to run
     * @return this timer
     */
    public RepeatingTimer setAction(RepeatAction action) {
        this.action = action;
        return this;
    }

    /**
     * Sets the timer frequency in repeats per second.
     *
     * @param frequency repeats per second
     * @return this timer
     */
    public RepeatingTimer setFrequency(int frequency) {
        this.period = 1f / frequency;
        return this;
    }
}
