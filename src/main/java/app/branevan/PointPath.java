/*
 * Ordered path of 3D points. addPoint appends and returns the path for chaining, and mergeClose
 * collapses points closer than a given range.
 */
package app.branevan;

import com.valrerix.engine.Engines.Engine.Vector.Vector3;

import java.util.ArrayList;
import java.util.List;

public class PointPath {

	public final List<Vector3> points = new ArrayList<>();
	public final List<Vector3> merged = new ArrayList<>();

	public PointPath addPoint(Vector3 point) {
		points.add(point);

		return this;
	}

	public void mergeClose(float range) {
		float rangeSquared = range * range;
		boolean dirty = true;
		int i = 0;

		while (dirty) {
			dirty = false;

			// i lives outside the loop, so after a merge the scan resumes at the same point
			// against the shrunken list; a pass with no merge ends it.
			Outer: for (; i < points.size(); i++) {
				Vector3 point = points.get(i);

				for (int t = 0; t < points.size(); t++) {
					if (t == i) continue;

					Vector3 other = points.get(t);

					if (other == point) continue;

					if (point.squaredDistanceTo(other) < rangeSquared) {
						dirty = true;
						merged.add(other);
						// Neighbours are averaged in one at a time, so for point p the merge of b
						// then c gives ((p+b)/2+c)/2.
						point.addSelf(other);
						point.divideSelf(2f);
					}
				}

				if (!merged.isEmpty()) {
					points.removeAll(merged);
					merged.clear();
					break Outer;
				}
			}
		}
	}

	public Vector3 getPoint(int index) {
		return points.get(index);
	}

	public int getSize() {
		return points.size();
	}

}
