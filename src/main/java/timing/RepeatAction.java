package timing;

/**
 * Callback interface for timer actions that may run multiple times in one update.
 */
public interface RepeatAction {
    /**
     * Called with the delta used for one timer step.
     *
     * @param delta step duration in seconds
     */
    void repeat(float delta);
}
