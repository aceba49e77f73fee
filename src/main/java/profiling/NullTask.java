package profiling;

/**
 * A task that does nothing
 */
public class NullTask {
    /**
     * Returns at once with no side effects, so it can be called any number of times.
     */
    public void run(){

    }
}
