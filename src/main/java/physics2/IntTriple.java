/*
 * Three mutable ints that can be reached by field or by index 0 to 2, with copy and compare
 * helpers and a componentRef that wraps one slot as an IntRef.
 */
package physics2;

public class IntTriple {
    public int v0;
    public int v1;
    public int v2;

    public IntTriple(int a, int b, int c) {
        v0 = a;
        v1 = b;
        v2 = c;
    }

    public IntTriple() {
    }

    /**
     * Any index other than 0 or 1 reads v2, so -1 or 5 return v2 rather than failing.
     */
    public int getComponent(int index) {
        switch (index) {
            case 0:
                return v0;
            case 1:
                return v1;
            default:
                return v2;
        }
    }

    /**
     * An index outside 0 to 2 changes nothing.
     */
    public void setComponent(int index, int value) {
        switch (index) {
            case 0:
                v0 = value;
                break;
            case 1:
                v1 = value;
                break;
            case 2:
                v2 = value;
                break;
        }
    }

    public void copyFrom(IntTriple other) {
        v0 = other.v0;
        v1 = other.v1;
        v2 = other.v2;
    }

    public boolean sameAs(IntTriple other) {
        return v0 == other.v0 && v1 == other.v1 && v2 == other.v2;
    }

    public IntTriple(IntTriple other) {
        v0 = other.v0;
        v1 = other.v1;
        v2 = other.v2;
    }

    /**
     * The returned ref reads and writes this triple on every call, so later changes to the triple
     * show through it.
     */
    public IntRef componentRef(final int idx) {
        return new IntRef() {
            public int get() {
                return getComponent(idx);
            }

            public void set(int v) {
                setComponent(idx, v);
            }
        };
    }

    public void setAll(int a, int b, int c) {
        v0 = a;
        v1 = b;
        v2 = c;
    }
}
