package timing;

import java.lang.ref.WeakReference;

/**
 * Weak holder for a RepeatingTimer.
 */
public class TimerRef {

    public WeakReference<RepeatingTimer> timer = null;

    /**
     * Constructs a weak reference around the timer.
     *
     * @param timer timer to reference weakly
     */
    public TimerRef(RepeatingTimer timer){
        // Holding only this ref does not keep the timer reachable.
        this.timer = new WeakReference<>(timer);
    }

    /**
     * Returns the timer when it has not been collected.
     *
     * @return timer, or null when collected
     */
    public RepeatingTimer getTimer() {
        return timer.get();
    }

    /**
     * Checks whether the referenced timer is still alive.
     *
     * @return true when the timer has not been collected
     */
    public boolean isAlive(){
        // A true result can be stale by the next getTimer call, since collection may happen in
        // between; null-check what getTimer returns.
        return timer.get() != null;
    }
}
