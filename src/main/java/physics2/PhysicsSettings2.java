/*
 * Mutable settings bundle holding flag bits, a mask, a position list, a depth, an epsilon and two
 * capacities. The bit helpers edit flags in place.
 */
package physics2;

import containers.ContactList;

import javax.vecmath.Vector3f;

public class PhysicsSettings2 {
    public int flags;
    public int mask;
    public ContactList<Vector3f> position;
    public int depth = 12;
    public float epsilon = 0.001f;
    public int capacityA = 4096;
    public int capacityB = 4096;

    /**
     * Only flags is set here, to Flags.defaultFlags; mask stays 0 and position stays null.
     */
    public PhysicsSettings2() {
        this.flags = Flags.defaultFlags;
    }

    public PhysicsSettings2(int flags, int mask, ContactList<Vector3f> position) {
        this(flags, mask, position, 12);
    }

    public PhysicsSettings2(int flags, int mask, ContactList<Vector3f> position, int depth) {
        this.flags = flags;
        this.mask = mask;
        this.position = position;
        this.depth = depth;
        this.epsilon = 0.001f;
        this.capacityA = 4096;
    }

    public void removeFlags(int i) {
        this.flags &= ~i;
    }

    /**
     * True if any bit of i is set: with flags 3, i = 2 gives true, and i = 0 always gives false.
     */
    public boolean hasFlags(int i) {
        return (flags & i) != 0;
    }

    public void addFlags(int i) {
        this.flags |= i;
    }
}
