/*
 * Three integer indices, each -1 until assigned.
 */
package nodes;

public class IndexSet {
    public int primary = -1;
    public int secondary = -1;
    public int tertiary = -1;
}
