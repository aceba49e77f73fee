/*
 * Skins a mesh on the CPU. doSkinning reads the joint matrices from the red channel of a scratch
 * texture, combines each one with the mesh's bind shape matrix, then blends every vertex and
 * normal by up to three weighted joints into float arrays that are written to separate Vector3
 * buffers. setVertex only queues a mesh, and the next doSkinning adopts it. Source data is copied
 * out of the mesh buffers only when the mesh differs from the last one skinned. Per-thread scratch
 * vectors come from ThreadLocals created in initialize and released by clear.
 */
package com.valrerix.engine.Engines.Engine.ComponentsV2.SkinnedModelRenderer;

import com.valrerix.engine.Activities.Main.Core.Main;
import com.valrerix.engine.Engines.Engine.ComponentsV2.SkeletonBone.Utils.JointMatrix;
import com.valrerix.engine.Engines.Engine.Profiller.Extends.Memory;
import com.valrerix.engine.Engines.Engine.Texture.ScratchTexture;
import com.valrerix.engine.Engines.Engine.Vector.Matrix4;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.engine.Engines.Engine.Vertex.Vertex;
import com.valrerix.engine.Engines.Native.Adapters.Vector3Buffer;
import com.valrerix.engine.Engines.Native.Base.NativeFloatBuffer;
import com.valrerix.engine.Engines.Native.BufferUtils;

import java.util.Arrays;
import java.util.stream.IntStream;

public class TextureCPUSkinner extends CPUSkinner {

	/**
	 * These are the output buffers, sized in Vector3 elements with VBO use turned off.
	 * checkBuffers rebuilds them when the mesh's counts change.
	 */
	private Vector3Buffer skinnedVertices = null;
	private Vector3Buffer skinnedNormals = null;

	/**
	 * CPU copies of the mesh's source buffers and of the skinned results. Each length follows its
	 * source buffer's capacity, and every vertex uses three consecutive floats.
	 */
	private float[] jointsArray = null;
	private float[] weightsArray = null;
	private float[] verticesArray = null;
	private float[] normalsArray = null;
	private float[] skinnedVerticesArray = null;
	private float[] skinnedNormalsArray = null;

	private Matrix4 matrix4fBind = null;

	/**
	 * Per-thread scratch objects, so that a parallel pass gives each worker its own temporaries.
	 */
	private ThreadLocal<Matrix4> matrix4fTL = null;
	private ThreadLocal<Vector3> gpTL = null;
	private ThreadLocal<Vector3> verTL = null;
	private ThreadLocal<Vector3> normalTL = null;
	private ThreadLocal<Vector3> jointsTL = null;
	private ThreadLocal<Vector3> weightsTL = null;
	private ThreadLocal<Vector3> verSkinnedTL = null;
	private ThreadLocal<Vector3> normalSkinnedTL = null;

	private Vertex vertex = null;
	/**
	 * loadedVertex is the mesh whose data currently sits in the CPU arrays. newVertex is a pending
	 * replacement set by setVertex.
	 */
	private Vertex loadedVertex = null;
	private Vertex newVertex = null;

	/**
	 * Holds one entry per joint from the last doSkinning call, indexed by the joint numbers stored
	 * in the mesh's joint buffer.
	 */
	private JointMatrixInternal[] joints;

	/**
	 * initialized guards the one-time setup in initialize and is reset by clear. skinned tells
	 * whether the last doSkinning produced output.
	 */
	private boolean initialized = false;
	private boolean skinned = false;

	private final SkinnerCallback skinnerCallback;

	public TextureCPUSkinner() {
		new Memory().update(Main.getContext());
		// The single-threaded loop is the callback that doSkinning runs.
		skinnerCallback = new SingleThreadSkinner();
	}

	@Override
	public void setVertex(Vertex v) {
		this.newVertex = v;
	}

	/**
	 * Holds a joint's raw 16 floats as read from the texture, plus bindedMatrix, the matrix that
	 * vertices are actually transformed by.
	 */
	public static class JointMatrixInternal {
		final Matrix4 bindedMatrix = new Matrix4();
		public float[] matrix;
		public int jointIndex;

		JointMatrixInternal(float[] matrix, int index) {
			this.matrix = matrix;
			this.jointIndex = index;
		}
	}

	private class MultiThreadSkinner implements SkinnerCallback {
		@Override
		public void execute(boolean hasNormals) {
			// Each index writes only its own three output slots, so parallel iterations never
			// overlap. The joints and source arrays are only read.
			IntStream.range(0, vertex.getVerticesCount()).parallel().forEach((i) -> {
				Vector3 gp = gpTL.get();
				Vector3 ver = verTL.get();
				Vector3 normal = normalTL.get();
				Vector3 joints = jointsTL.get();
				Vector3 weights = weightsTL.get();
				Vector3 verSkinned = verSkinnedTL.get();
				Vector3 normalSkinned = normalSkinnedTL.get();
				doSkiningForVertice(hasNormals, i, gp, ver, normal, joints, weights, verSkinned, normalSkinned,
						verticesArray, normalsArray, skinnedVerticesArray, skinnedNormalsArray, jointsArray,
						weightsArray);
			});
		}
	}

	private class SingleThreadSkinner implements SkinnerCallback {
		@Override
		public void execute(boolean hasNormals) {
			Vector3 gp = gpTL.get();
			Vector3 ver = verTL.get();
			Vector3 normal = normalTL.get();
			Vector3 joints = jointsTL.get();
			Vector3 weights = weightsTL.get();
			Vector3 verSkinned = verSkinnedTL.get();
			Vector3 normalSkinned = normalSkinnedTL.get();
			// The scratch vectors are fetched once here because a single thread uses them for
			// every vertex.
			for (int i = 0; i < vertex.getVerticesCount(); i++) {
				doSkiningForVertice(hasNormals, i, gp, ver, normal, joints, weights, verSkinned, normalSkinned,
						verticesArray, normalsArray, skinnedVerticesArray, skinnedNormalsArray, jointsArray,
						weightsArray);
			}
		}
	}

	private interface SkinnerCallback {
		void execute(boolean hasNormals);
	}

	@Override
	public void doSkinning(ScratchTexture tex, JointMatrix[] jointMatricesOrdered) {
		// A mesh queued by setVertex takes over here. Nulling the outputs makes checkBuffers
		// allocate new buffers for it.
		if (newVertex != null) {
			vertex = newVertex;
			skinnedVertices = skinnedNormals = null;
			newVertex = null;
		}
		// A mesh must have been set before the first call. Without weights or joints there is
		// nothing to blend, so isSkinned turns false and the earlier outputs are left as they
		// were.
		if (vertex.getWeights() == null || vertex.getJoints() == null) {
			skinned = false;
			return;
		}
		checkBuffers();
		initialize();

		// When the mesh has no bind shape matrix the identity is used, so each joint matrix is
		// applied as read.
		Matrix4 bindMat = this.matrix4fBind;
		if (vertex.getBindShapeMatrix() != null) {
			bindMat.set(vertex.getBindShapeMatrix(), false);
		} else {
			bindMat.loadIdentity();
		}

		// The array is reused while the joint count stays the same. It is cleared so that no entry
		// from an earlier call survives.
		if (joints == null || joints.length != jointMatricesOrdered.length) {
			joints = new JointMatrixInternal[jointMatricesOrdered.length];
		}

		Arrays.fill(joints, null);

		for (int e = 0; e < joints.length; e++) {
			// Joint e occupies sixteen consecutive texels of row 0, read as a column-major matrix.
			// For example, joint 2 reads texels 32 to 47.
			int index = e * 16;
			float[] fl = new float[16];
			for (int p = 0; p < 16; p++) {
				fl[p] = tex.getFloatRed(index + p, 0);
			}
			JointMatrixInternal jointed = new JointMatrixInternal(fl, e);
			this.joints[e] = jointed;

			// calculate the binded matrix
			bindMat.multCollumMajorMatrix(fl, jointed.bindedMatrix);
		}

		// Normals are blended only when there is at least one per vertex. Otherwise only positions
		// are produced and the normal output is not written.
		final boolean hasNormals = vertex.getNormals() != null && vertex.getNormalsCount() >= vertex.getVerticesCount();

		// Source data is copied only for a mesh not copied before. A repeated mesh reuses the
		// arrays filled on an earlier call.
		if (loadedVertex != vertex) {
			// retriever all data to cpu mem
			vertex.getVertices().get(verticesArray);
			if (hasNormals)
				vertex.getNormals().get(normalsArray);
			vertex.getJoints().get(jointsArray);
			vertex.getWeights().get(weightsArray);
		}

		skinnerCallback.execute(hasNormals);

		// write the skinned data back to the output buffers
		skinnedVertices.getBuffer().set(skinnedVerticesArray);
		if (hasNormals)
			skinnedNormals.getBuffer().set(skinnedNormalsArray);

		skinned = true;
		// Recording the mesh lets the next call skip the copy at the top.
		loadedVertex = vertex;
	}

	/**
	 * Computes one vertex's skinned position and normal as the weighted sum of its source values
	 * transformed by up to three joint matrices. It reads elements index*3 to index*3+2 of each
	 * array. Weights are used as given and never rescaled, so weights 0.5 and 0.5 on two joints
	 * give the midpoint of the two transformed positions.
	 */
	private void doSkiningForVertice(boolean hasNormals, int index, Vector3 gp, Vector3 ver, Vector3 normal,
			Vector3 joints, Vector3 weights, Vector3 verSkinned, Vector3 normalSkinned, float[] verticesArray,
			float[] normalsArray, float[] skinnedVerticesArray, float[] skinnedNormalsArray, float[] jointsArray,
			float[] weightsArray) {

		final int ground = index * 3;
		final int gr = ground + 0;
		final int gg = ground + 1;
		final int gb = ground + 2;
		ver.setX(verticesArray[gr]);
		ver.setY(verticesArray[gg]);
		ver.setZ(verticesArray[gb]);

		if (hasNormals) {
			normal.setX(normalsArray[gr]);
			normal.setY(normalsArray[gg]);
			normal.setZ(normalsArray[gb]);
		}

		joints.setX(jointsArray[gr]);
		joints.setY(jointsArray[gg]);
		joints.setZ(jointsArray[gb]);

		weights.setX(weightsArray[gr]);
		weights.setY(weightsArray[gg]);
		weights.setZ(weightsArray[gb]);

		// Joint indices are stored as floats. A value outside 0 to joint count, such as -1, yields
		// no joint. A fractional value in range is truncated by the int cast, so 2.7 picks joint
		// 2.
		JointMatrixInternal mvx = (joints.getX() >= 0 && joints.getX() < this.joints.length)
				? this.joints[(int) joints.getX()]
				: null;
		JointMatrixInternal mvy = (joints.getY() >= 0 && joints.getY() < this.joints.length)
				? this.joints[(int) joints.getY()]
				: null;
		JointMatrixInternal mvz = (joints.getZ() >= 0 && joints.getZ() < this.joints.length)
				? this.joints[(int) joints.getZ()]
				: null;

		// The accumulators start at zero because every influence is added onto them.
		verSkinned.set(0.0F);
		normalSkinned.set(0.0F);

		// A vertex with no joint that has a positive weight keeps its source position and normal
		// unchanged.
		if ((mvx == null || weights.getX() <= 0.0f)
				&& (mvy == null || weights.getY() <= 0.0f)
				&& (mvz == null || weights.getZ() <= 0.0f)) {
			// copy and exit because we dont have animation at this point
			skinnedVerticesArray[gr] = ver.getX();
			skinnedVerticesArray[gg] = ver.getY();
			skinnedVerticesArray[gb] = ver.getZ();

			if (hasNormals) {
				skinnedNormalsArray[gr] = normal.getX();
				skinnedNormalsArray[gg] = normal.getY();
				skinnedNormalsArray[gb] = normal.getZ();
			}

			return;
		}

		if (mvx != null && weights.getX() > 0.0f) {
			Matrix4 m = mvx.bindedMatrix;
			float w = weights.getX();
			// multQuick writes the transformed position into gp, which is then added scaled by the
			// weight. gp is reused for the normal just after.
			m.multQuick(ver, gp);
			verSkinned.addLocal(gp, w);
			if (hasNormals) {
				m.multNormalQuick(normal, gp);
				normalSkinned.addLocal(gp, w);
			}
		}

		if (mvy != null && weights.getY() > 0.0f) {
			Matrix4 m = mvy.bindedMatrix;
			float w = weights.getY();
			m.multQuick(ver, gp);
			verSkinned.addLocal(gp, w);
			if (hasNormals) {
				m.multNormalQuick(normal, gp);
				normalSkinned.addLocal(gp, w);
			}
		}

		if (mvz != null && weights.getZ() > 0.0f) {
			Matrix4 m = mvz.bindedMatrix;
			float w = weights.getZ();
			m.multQuick(ver, gp);
			verSkinned.addLocal(gp, w);
			if (hasNormals) {
				m.multNormalQuick(normal, gp);
				normalSkinned.addLocal(gp, w);
			}
		}

		// copy vertex
		skinnedVerticesArray[gr] = verSkinned.getX();
		skinnedVerticesArray[gg] = verSkinned.getY();
		skinnedVerticesArray[gb] = verSkinned.getZ();

		// compute normals
		if (hasNormals) {
			// Only the normal is renormalized, because a weighted sum of transformed normals need
			// not have unit length. The position is kept exactly as summed.
			normalSkinned.normalizeLocal();
			skinnedNormalsArray[gr] = normalSkinned.getX();
			skinnedNormalsArray[gg] = normalSkinned.getY();
			skinnedNormalsArray[gb] = normalSkinned.getZ();
		}
	}

	/**
	 * Each output and copy array is reallocated only when it is missing or its size no longer fits
	 * the current mesh. Normal arrays are left untouched for a mesh without normals.
	 */
	private void checkBuffers() {
		if (skinnedVertices == null || skinnedVerticesArray == null
				|| skinnedVertices.capacity() != vertex.getVerticesCount()) {
			skinnedVertices = BufferUtils.createVector3Buffer(vertex.getVerticesCount());
			skinnedVertices.setVboEnabled(false);
			skinnedVerticesArray = new float[vertex.getVertices().capacity()];
		}

		if (vertex.getNormals() != null && (skinnedNormals == null || skinnedNormalsArray == null
				|| skinnedNormals.capacity() != vertex.getNormalsCount())) {
			skinnedNormals = BufferUtils.createVector3Buffer(vertex.getNormalsCount());
			skinnedNormals.setVboEnabled(false);
			skinnedNormalsArray = new float[vertex.getNormals().capacity()];
		}

		if (verticesArray == null || verticesArray.length != vertex.getVertices().capacity()) {
			verticesArray = new float[vertex.getVertices().capacity()];
		}

		if (vertex.getNormals() != null
				&& (normalsArray == null || normalsArray.length != vertex.getNormals().capacity())) {
			normalsArray = new float[vertex.getNormals().capacity()];
		}

		if (jointsArray == null || jointsArray.length != vertex.getJoints().capacity()) {
			jointsArray = new float[vertex.getJoints().capacity()];
		}

		if (weightsArray == null || weightsArray.length != vertex.getWeights().capacity()) {
			weightsArray = new float[vertex.getWeights().capacity()];
		}
	}

	/**
	 * Creates the scratch ThreadLocals and the bind matrix once. After clear, the next doSkinning
	 * creates them again.
	 */
	private void initialize() {
		if (!initialized) {

			if (matrix4fTL == null) {
				matrix4fTL = new ThreadLocal<Matrix4>() {
					@Override
					protected Matrix4 initialValue() {
						return new Matrix4();
					}
				};
			}

			if (gpTL == null) {
				gpTL = new ThreadLocal<Vector3>() {
					@Override
					protected Vector3 initialValue() {
						return new Vector3();
					}
				};
			}

			if (verTL == null) {
				verTL = new ThreadLocal<Vector3>() {
					@Override
					protected Vector3 initialValue() {
						return new Vector3();
					}
				};
			}

			if (normalTL == null) {
				normalTL = new ThreadLocal<Vector3>() {
					@Override
					protected Vector3 initialValue() {
						return new Vector3();
					}
				};
			}

			if (jointsTL == null) {
				jointsTL = new ThreadLocal<Vector3>() {
					@Override
					protected Vector3 initialValue() {
						return new Vector3();
					}
				};
			}

			if (weightsTL == null) {
				weightsTL = new ThreadLocal<Vector3>() {
					@Override
					protected Vector3 initialValue() {
						return new Vector3();
					}
				};
			}

			if (verSkinnedTL == null) {
				verSkinnedTL = new ThreadLocal<Vector3>() {
					@Override
					protected Vector3 initialValue() {
						return new Vector3();
					}
				};
			}

			if (normalSkinnedTL == null) {
				normalSkinnedTL = new ThreadLocal<Vector3>() {
					@Override
					protected Vector3 initialValue() {
						return new Vector3();
					}
				};
			}

			if (matrix4fBind == null) {
				matrix4fBind = new Matrix4();
			}

			initialized = true;
		}
	}

	@Override
	public void clear() {
		if (initialized) {
			matrix4fTL = null;
			gpTL = null;
			verTL = null;
			normalTL = null;
			jointsTL = null;
			weightsTL = null;
			verSkinnedTL = null;
			normalSkinnedTL = null;
			matrix4fBind = null;

			verticesArray = null;
			normalsArray = null;
			skinnedVerticesArray = null;
			skinnedNormalsArray = null;

			jointsArray = null;
			weightsArray = null;

			loadedVertex = null;

			initialized = false;
		}
	}

	@Override
	public boolean isSkinned() {
		return skinned;
	}

	/**
	 * Returns the buffer filled by the last doSkinning that reached the write-back.
	 */
	@Override
	public NativeFloatBuffer getVertices() {
		return skinnedVertices.getBuffer();
	}

	@Override
	public NativeFloatBuffer getNormals() {
		// A normal buffer exists only once a mesh with normals has been processed.
		return skinnedNormals.getBuffer();
	}

}
