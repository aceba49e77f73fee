/*
 * Builds a flat two-dimensional box hierarchy over the triangles of an indexed mesh, using each
 * vertex's components at offsets 0 and 2 of its three floats. The constructor computes one box per
 * triangle, then build sorts a range by its longer side, splits it in half by count and recurses,
 * appending nodes in preorder so each subtree sits right after its parent. Leaves copy the vertex
 * indices of their triangles. query walks that list front to back and uses each node's escape
 * value to jump past subtrees whose box misses the query box.
 */
package app.bounds;

import com.valrerix.engine.Engines.Native.Base.NativeFloatBuffer;
import com.valrerix.engine.Engines.Native.Base.NativeIntBuffer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class BoundingVolumeTree {
    /**
     * Preorder list; a node's descendants occupy the entries directly after it, ending just before
     * the index its escape points to.
     */
    public List<Node> nodes;
    /**
     * Largest triangle count held by any leaf, filled in once build has finished.
     */
    public int maxLeafSize;
    public int triangleCount;

    public static class Node {
        /**
         * Two-dimensional box: slot 0 holds the vertex component at offset 0, slot 1 the one at
         * offset 2.
         */
        public final float[] min = new float[2], max = new float[2];
        // Leaves hold the index that follows them; inner nodes hold the negated index that follows their subtree.
        public int escape;
        /**
         * Set for leaves only: three vertex indices per triangle, copied from the source index
         * buffer; inner nodes leave it null.
         */
        public NativeIntBuffer indices;

    }

    /**
     * Per-triangle box used while building; index is the triangle's position in the source index
     * buffer, so sorting these never disturbs that buffer.
     */
    public static class BoundsItem {
        public final float[] min = new float[2], max = new float[2];
        public int index;

    }

    public BoundingVolumeTree(NativeFloatBuffer vertices, NativeIntBuffer indices, int triangleCount, int leafTriangleCount) {
        // Capacity hint of ceil(triangleCount / leafTriangleCount): 100 triangles with 32 per leaf
        // gives (100+31)/32 = 4; inner nodes push the real count higher.
        this.nodes = new ArrayList<>((triangleCount+leafTriangleCount-1)/leafTriangleCount);
        this.triangleCount = triangleCount;
        BoundsItem[] items = new BoundsItem[triangleCount];
        for(int i = 0; i < triangleCount; i++) {
            int idx = i*3;
            BoundsItem b = items[i] = new BoundsItem();
            b.index = i;
            // Seeds the box from the triangle's first vertex; the loop below widens it with the
            // other two.
            b.min[0] = b.max[0] = vertices.get(indices.get(idx)*3);
            b.min[1] = b.max[1] = vertices.get(indices.get(idx)*3+2);
            for(int j = 1; j < 3; j++) {
                int vidx = indices.get(idx+j)*3;
                if(vertices.get(vidx) < b.min[0])
                    b.min[0] = vertices.get(vidx);
                if(vertices.get(vidx+2) < b.min[1])
                    b.min[1] = vertices.get(vidx+2);
                if(vertices.get(vidx) > b.max[0])
                    b.max[0] = vertices.get(vidx);
                if(vertices.get(vidx+2) > b.max[1])
                    b.max[1] = vertices.get(vidx+2);
            }
        }

        // Needs at least one triangle, because computeBounds reads items[start] even for a leaf
        // range.
        build(items, 0, triangleCount, leafTriangleCount, nodes, indices);
        maxLeafSize = 0;
        // A non-negative escape marks a leaf; leaves store a positive index and inner nodes a
        // negative one.
        for(Node n : nodes)
            if(n.escape >= 0 && n.indices.size()/3 > maxLeafSize)
                maxLeafSize = n.indices.size()/3;
    }

    /**
     * Requires start < end; writes the union of the items' boxes into the two output arrays.
     */
    public final void computeBounds(BoundsItem[] items, int start, int end, float[] mout, float[] maxOut) {
        mout[0] = items[start].min[0];
        mout[1] = items[start].min[1];
        maxOut[0] = items[start].max[0];
        maxOut[1] = items[start].max[1];
        for(int i = start+1; i < end; i++) {
            BoundsItem b = items[i];
            if(b.min[0] < mout[0])
                mout[0] = b.min[0];
            if(b.min[1] < mout[1])
                mout[1] = b.min[1];
            if(b.max[0] > maxOut[0])
                maxOut[0] = b.max[0];
            if(b.max[1] > maxOut[1])
                maxOut[1] = b.max[1];
        }
    }

    /**
     * Treats boxes as closed, so shared edges count: max1[0] = 5 and min2[0] = 5 still overlap.
     */
    public final boolean overlaps(float[] min1, float[] max1, float[] min2, float[] max2) {
        boolean ret = true;
        ret &= !(min1[0] > max2[0]);
        ret &= !(max1[0] < min2[0]);
        ret &= !(min1[1] > max2[1]);
        ret &= !(max1[1] < min2[1]);
        return ret;
    }

    public List<Node> query(float[] min, float[] max) {
        List<Node> ret = new ArrayList<>();
        // A hit or a leaf moves to the next entry; a missed inner node jumps to -escape, past its
        // subtree. With a root at 0 and leaves at 1 and 2, the root's escape is -3, so a miss ends
        // the loop at once.
        for(int i = 0; i < nodes.size();) {
            Node n = nodes.get(i);
            boolean through = overlaps(min, max, n.min, n.max);
            boolean isLeaf = n.escape >= 0;
            if(isLeaf && through)
                ret.add(n);
            if(through || isLeaf)
                i++;
            else i = -n.escape;
        }
        return ret;
    }

    /**
     * Returns 1 only when the second extent is strictly larger, so equal extents split along slot
     * 0.
     */
    public final int axisOf(float x, float y) {
        if(y > x) return 1;
        return 0;
    }

    /**
     * Orders by the box's lower corner in slot 0; equal values compare as 0 and keep their order,
     * since Arrays.sort on objects is stable.
     */
    public class XAxisComparator implements Comparator<BoundsItem> {
        @Override
        public int compare(BoundsItem o1, BoundsItem o2) {
            if(o1.min[0] < o2.min[0])
                return -1;
            if(o1.min[0] > o2.min[0])
                return 1;
            return 0;
        }
    }

    public class YAxisComparator implements Comparator<BoundsItem> {
        @Override
        public int compare(BoundsItem o1, BoundsItem o2) {
            if(o1.min[1] < o2.min[1])
                return -1;
            if(o1.min[1] > o2.min[1])
                return 1;
            return 0;
        }
    }

    /**
     * Adds the node before recursing so parents precede children; escape is set afterwards, once
     * the end of the subtree is known.
     */
    public final void build(BoundsItem[] items, int start, int end, int leafTriangleCount, List<Node> nodes, NativeIntBuffer indices) {
        int n = end-start;
        Node node = new Node();
        nodes.add(node);
        if(n <= leafTriangleCount) {
            computeBounds(items, start, end, node.min, node.max);
            // nodes.size() here is the index just past this leaf, where traversal continues.
            node.escape = nodes.size();
            node.indices = new NativeIntBuffer(n*3);
            for(int i = start, j = 0; i < end; i++) {
                int index = items[i].index*3;
                node.indices.put(j++, indices.get(index));
                node.indices.put(j++, indices.get(index+1));
                node.indices.put(j++, indices.get(index+2));
            }
        } else {
            computeBounds(items, start, end, node.min, node.max);
            int a = axisOf(node.max[0]-node.min[0], node.max[1]-node.min[1]);
            if(a == 0) {
                XAxisComparator c = new XAxisComparator();
                Arrays.sort(items, start, end, c);
            } else if(a == 1) {
                YAxisComparator c = new YAxisComparator();
                Arrays.sort(items, start, end, c);
            }
            // Splits by count at the midpoint of the sorted range: 70 triangles give halves of 35
            // and 35.
            build(items, start, start+(n/2), leafTriangleCount, nodes, indices);
            build(items, start+(n/2), end, leafTriangleCount, nodes, indices);
            // Negated so its sign marks an inner node; its magnitude is the first index after the
            // whole subtree.
            node.escape = -nodes.size();
        }
    }
}
