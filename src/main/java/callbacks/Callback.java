package callbacks;

/**
 * One batch of shapes handed to a ForceAccumulator between two resets: it counts the shapes added
 * since the last reset.
 */
public class Callback {

    private int count;

    public void reset() {
        count = 0;
    }

    public void add() {
        count++;
    }

    public int getCount() {
        return count;
    }
}
