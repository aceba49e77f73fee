package nodes;

import java.util.ArrayList;
import java.util.List;

/**
 * A named group holding a current value and a pending next value.
 */
public class Group {
    /**
     * Never null or empty; the constructor enforces this.
     */
    public final String name;

    /**
     * nextValue also defaults to 0, so a new group is stable.
     */
    public int value = 0;
    public int nextValue;

    /**
     * These lists start empty, and clone does not copy them.
     */
    public final List<Marker> slots = new ArrayList<>();
    public final List<Marker> links = new ArrayList<>();
    public final List<Marker> sockets = new ArrayList<>();

    public Group(String name) {
        if (name == null || name.isEmpty()) {
            // An empty name also raises NullPointerException.
            throw new NullPointerException("name can't be null or empty");
        }

        this.name = name;
    }

    /**
     * Creates a copy of this instance with a copy of this instance's name.
     *
     * @return Clone instance of this instance.
     */
    @Override
    public Group clone() {
        // Keeps only the name; both values reset to 0 and all lists start empty.
        return new Group(name);
    }

    /**
     * Determines whether or not this instance has the given <tt>name</tt>.
     *
     * @param name Name to compare against name of this instance.
     * @return True if <tt>name</tt> is the same as this name.
     */
    public boolean hasName(String name) {
        // A null or empty argument throws instead of returning false.
        if (name == null || name.isEmpty()) {
            throw new NullPointerException("name can't be null or empty");
        }

        return this.name.equals(name);
    }

    /**
     * Gets the current value.
     *
     * @return Current value.
     */
    public int getValue() {
        return value;
    }

    /**
     * Gets name of the instance.
     *
     * @return Name of the instance.
     */
    public String getName() {
        return name;
    }

    /**
     * Gets the next value.
     *
     * @return Next value.
     */
    public int getNextValue() {
        return nextValue;
    }

    /**
     * Tells whether the next value of this group is the same as the current value.
     *
     * @return True if the next value of this group is the same as the current value.
     */
    public boolean isStable() {
        return value == nextValue;
    }

    /**
     * Set the next value.
     *
     * @param nextValue The value that becomes current on {@link #applyNextValue()}.
     */
    public void setNextValue(int nextValue) {
        // value stays unchanged until applyNextValue, so reads of value within a step see the old
        // one.
        this.nextValue = nextValue;
    }

    /**
     * Apply next value to the current value.
     */
    public void applyNextValue() {
        value = nextValue;
    }
}
