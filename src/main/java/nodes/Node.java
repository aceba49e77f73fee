package nodes;

import java.util.ArrayList;
import java.util.List;

import jobs.AgentJob;

/**
 * A named node holding a current state and a pending next state.
 */
public class Node extends AgentJob {
    /**
     * Never null or empty; the constructor enforces this.
     */
    public final String name;
    /**
     * nextState also defaults to false, so a new node is stable.
     */
    public boolean state = false;
    public boolean nextState;

    /**
     * These lists start empty, and clone does not copy them.
     */
    public final List<IndexSet> incoming = new ArrayList<>();
    public final List<IndexSet> outgoing = new ArrayList<>();
    public final List<IndexSet> dependents = new ArrayList<>();

    /**
     * Create instance of `Node` with specified name.
     *
     * @param name Name of new node.
     */
    public Node(String name) {
        super();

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
    public Node clone() {
        // Keeps only the name; both states reset to false and all lists start empty.
        return new Node(name);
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
     * Get name of this node.
     *
     * @return Name of this node.
     */
    public String getName() {
        return name;
    }

    /**
     * Get the current state of this node.
     *
     * @return Current state.
     */
    public boolean isState() {
        return state;
    }

    /**
     * Get the next state of this node.
     *
     * @return Next state of this node.
     */
    public boolean isNextState() {
        return nextState;
    }

    /**
     * Tells whether the next state of this node is the same as the current state.
     *
     * @return True if the next state of this node is the same as the current state.
     */
    public boolean isStable() {
        return state == nextState;
    }

    /**
     * Set the next state of this node.
     *
     * @param nextState The next state.
     */
    public void setNextState(boolean nextState) {
        // state stays unchanged until applyNextState, so reads of state within a step see the old
        // value.
        this.nextState = nextState;
    }

    /**
     * Sets the current state to the next state.
     */
    public void applyNextState() {
        state = nextState;
    }
}
