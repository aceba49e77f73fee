package instancing;

/**
 * One instance added to an instanced placement component (HPOPV2): its place in the component's
 * instance list, used to change that instance afterwards.
 */
public class InstanceHandle {

    private final int index;

    public InstanceHandle(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
