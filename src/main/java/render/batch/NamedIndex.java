/*
 * Mutable pair of a name and an int index.
 */
package render.batch;

public class NamedIndex {
    public String name;
    public int index;

    public NamedIndex(String name, int index) {
        this.name = name;
        this.index = index;
    }
}
