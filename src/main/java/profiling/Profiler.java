package profiling;

/**
 * Progress of a job done in steps: the current step and how far along it is (0 to 1).
 */
public class Profiler {

    private int step;
    private float progress;

    public void setProgress(float progress) {
        this.progress = Math.max(0f, Math.min(1f, progress));
    }

    public void nextStep() {
        step++;
        progress = 0f;
    }

    public int getStep() {
        return step;
    }

    public float getProgress() {
        return progress;
    }
}
