/*
 * Triangle stored as three vertex indices, plus a scratch triple whose slots start at -1.
 * findOppositeRef maps an edge, given as two indices, to the scratch slot at the triangle's third
 * corner.
 */
package physics2;

public class Triangle extends IntTriple {
    public float weight;
    public IntTriple scratch;
    public int slot;
    public int edge;

    public Triangle(int i, int j, int k) {
        super(i, j, k);
        scratch = new IntTriple();
        scratch.setAll(-1, -1, -1);
        edge = -1;
        weight = 0f;
    }

    /**
     * One value shared by all triangles; lastIndexRef reads and writes it.
     */
    public static int lastIndex = -1;

    public static IntRef lastIndexRef = new IntRef() {
        @Override
        public int get() {
            return getLastIndex();
        }

        @Override
        public void set(int value) {
            setLastIndex(value);
        }
    };

    public static int getLastIndex() {
        return lastIndex;
    }

    public static int setLastIndex(int i) {
        Triangle.lastIndex = i;
        return i;
    }

    /**
     * The edge matches in either order: for (4,7,9) with a = 9 and b = 4, i = 2 matches and
     * scratch slot 1 is returned. An edge that is not found gives the shared lastIndexRef.
     */
    public IntRef findOppositeRef(int a, int b) {
        for (int i = 0; i < 3; i++) {
            int n = (i + 1) % 3;
            int o = (i + 2) % 3;
            if (getComponent(i) == a && getComponent(n) == b) {
                return scratch.componentRef(o);
            }
            if (getComponent(i) == b && getComponent(n) == a) {
                return scratch.componentRef(o);
            }
        }
        return Triangle.lastIndexRef;
    }
}
