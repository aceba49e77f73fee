/*
 * Mutable holder for a triangle's corner positions, face normal, per-corner UVs and a distance,
 * for use in laser testing.
 */
package com.valrerix.engine.Engines.Engine.Vertex.Utils;

import com.valrerix.engine.Engines.Engine.Vector.Vector2;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;

/**
 * Used in laser testing
 */
public class VertexLaserTriangle {

	public Vector3 v0, v1, v2, normal;
	public Vector2 uv0, uv1, uv2;
	public float distance;

	public VertexLaserTriangle() {
		this.v0 = new Vector3();
		this.v1 = new Vector3();
		this.v2 = new Vector3();
		this.normal = new Vector3();
		this.uv0 = new Vector2();
		this.uv1 = new Vector2();
		this.uv2 = new Vector2();
	}

	/**
	 * Stores the given vectors without copying them; uv0, uv1 and uv2 stay null, unlike with the
	 * no-argument constructor.
	 */
	public VertexLaserTriangle(Vector3 v0, Vector3 v1, Vector3 v2, Vector3 normal) {
		this.v0 = v0;
		this.v1 = v1;
		this.v2 = v2;
		this.normal = normal;
	}

}
