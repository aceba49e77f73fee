package profiling;

import androidx.annotation.NonNull;

/**
 * A timer with a simple name and description
 */
public class NamedTimer {
    public String name, description;
    public TimeCounter counter;

    /**
     * Creates a new timer
     *
     * @param displayName Name of the timer
     * @param description Text shown by toString
     */
    public NamedTimer(String displayName, String description) {
        this.name = displayName;
        this.description = description;
        this.counter = new TimeCounter();
    }

    /**
     * Records the time elapsed since the last restart
     */
    public void stop(){
        counter.stop();
    }

    /**
     * Laps it then restarts it
     */
    public void lapAndRestart(){
        // lap does not read the clock, so call stop first to get the current interval. lap must
        // come before restart.
        counter.stop();
        counter.lap();
        counter.restart();
    }

    @NonNull
    @Override
    public String toString() {
        // Shows the last lap, not the running elapsed time.
        return description + ": " + counter.toString();
    }
}
