/*
 * Builds skinning data for a SkinnedModelRenderer's mesh from the SkinJoint components under a
 * root GameObject. askGenerate shows an options popup whose entries edit one static
 * ArmatureGenerateClass; pressing done starts a background thread that runs the steps in a fixed
 * order. Those steps collect the joints depth-first and number them, store local and hierarchy
 * matrices and their inverses on the joint components, and then give each vertex up to three of
 * the nearest joints with weights based on distance. The finished buffers and the joint count are
 * passed to the engine through Engine.runOnEngine, and a Success toast is posted on the UI thread.
 */
package com.valrerix.engine.Activities.Editor.Panels.ArmatureEditor;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.engine.Activities.UtilsClasses.PopupWindow.Listener;
import com.valrerix.engine.Activities.UtilsClasses.PopupWindow.PopupWindow;
import com.valrerix.engine.Engines.Engine.ClassInspector.AbsListener;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.JavaComponent.ClassInspector;
import com.valrerix.engine.Engines.Engine.ComponentsV2.SkeletonBone.SkinJoint;
import com.valrerix.engine.Engines.Engine.ComponentsV2.SkinnedModelRenderer.SkinnedModelRenderer;
import com.valrerix.engine.Engines.Engine.Engine;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.Vector.Matrix4;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.engine.Engines.Engine.Vertex.Vertex;
import com.valrerix.engine.Engines.Native.Adapters.Vector3Buffer;
import com.valrerix.engine.Engines.Native.BufferUtils;
import com.valrerix.engine.R;

import java.util.LinkedList;
import java.util.List;

import com.jme3.math.Matrix4f;
import com.jme3.math.Vector3f;

public class SkinGenerator {
    /**
     * Being static, this instance is shared by every SkinGenerator: the popup inspector edits it,
     * and calculateSkin and apply read its PreRig setting.
     */
    private static ArmatureGenerateClass armatureGenerateClass = new ArmatureGenerateClass();
    /**
     * Passed to ClassInspector together with the instance above to build the option entries.
     */
    private static Class extractClass = ArmatureGenerateClass.class;

    /**
     * Gives each thread one scratch Matrix4, which calculateBonesLocalMatrix reuses for every
     * joint instead of allocating a new one.
     */
    private static final ThreadLocal<Matrix4> matrix4TL = new ThreadLocal<Matrix4>() {
        @Override
        protected Matrix4 initialValue() {
            return new Matrix4();
        }
    };

    /**
     * Transforms each vertex before its distance to a joint is measured; the constructor loads it
     * from the float array with rowMajor false, that is, column-major.
     */
    private final Matrix4f vertexMatrix = new Matrix4f();
    private final Vertex vertex;
    private Vector3Buffer weightsBuffer;
    private Vector3Buffer jointsBuffer;
    /**
     * Filled in depth-first order by loadJoints; a joint's position in this list becomes its
     * index.
     */
    private List<SkinJoint> jointList = new LinkedList<>();
    private SkinnedModelRenderer skinnedModelRenderer;
    private GameObject rootJoint;

    public SkinGenerator(SkinnedModelRenderer s, Vertex vertex, float[] matrix, GameObject rootJoint) {
        skinnedModelRenderer = s;
        this.vertex = vertex;
        vertexMatrix.set(matrix, false);
        this.rootJoint = rootJoint;
    }

    /**
     * Nothing is computed until done is pressed, and done dismisses the popup before it starts
     * generate.
     */
    public void askGenerate(final Activity activity) {
        final PopupWindow popupWindow = new PopupWindow(R.layout.armature_generator_options, activity);
        popupWindow.setListener(new Listener() {
            @Override
            public void onShow(View view, Context context) {
                Button done = (Button) view.findViewById(R.id.done);
                Button cancel = (Button) view.findViewById(R.id.cancel);
                setExtras((LinearLayout) view.findViewById(R.id.extras));

                done.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        generate(activity);
                    }
                });

                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });
            }

            // Clears the container and fills it again from the inspector entries; the refresh
            // callback calls setExtras once more, so an inspector refresh rebuilds the whole list.
            private void setExtras(final LinearLayout extras) {
                extras.removeAllViews();

                List<InsEntry> entries = new LinkedList<>();
                entries.addAll(ClassInspector.getInspector(extractClass, armatureGenerateClass, activity,
                        new AbsListener() {
                            @Override
                            public void refreshInspector() {
                                setExtras(extras);
                            }
                        }));

                popupWindow.showEntries(entries, extras);
            }

            @Override
            public void onDismiss() {

            }

            @Override
            public void onError(String error, Throwable e) {

            }
        });
        popupWindow.show();
    }

    /**
     * The steps must keep this order because each reads what the one before it wrote: indexes come
     * before skinning, and hierarchy matrices come before inversion.
     */
    private void generate(final Activity activity) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Clearing first keeps joints from an earlier run from being counted twice.
                jointList.clear();
                loadJoints();
                calculateBonesIndexes();
                calculateBonesLocalMatrix();
                calculateBonesHierarchyMatrix();
                calculateBonesInverseMatrix();
                createBuffers();
                calculateSkin();
                clearBonesMatrix();
                apply();

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity,"Success", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        thread.setPriority(Thread.MAX_PRIORITY);
        thread.setName("Armature generator");
        thread.start();
    }

    private void loadJoints() {
        loadJoints(rootJoint);
    }

    /**
     * Pre-order traversal: a node's joint is added before its children's, and the walk goes on
     * through objects that have no SkinJoint.
     */
    private void loadJoints(GameObject p) {
        SkinJoint joint = (SkinJoint) p.findComponent(Component.Type.SkinJoint);
        if (joint != null) {
            jointList.add(joint);
        }
        for (int i = 0; i < p.childrenCount(); i++) {
            loadJoints(p.childAt(i));
        }
    }

    /**
     * Numbers the joints 0, 1, 2 and so on in list order; for a root with children A then B, the
     * indexes are root 0, A 1, B 2, and these values go into the joints buffer.
     */
    private void calculateBonesIndexes() {
        int temp = 0;
        for (int i = 0; i < jointList.size(); i++) {
            jointList.get(i).index = temp;
            temp++;
        }
    }

    private void calculateBonesLocalMatrix() {
        Matrix4 mat = matrix4TL.get();
        for (int i = 0; i < jointList.size(); i++) {
            SkinJoint skinJoint = jointList.get(i);
            mat.setTransform(skinJoint.gameObject.transform);

            // An existing array is reused only if it has exactly 16 entries; otherwise a new one
            // is made.
            if (skinJoint.localOriginalMatrix == null || skinJoint.localOriginalMatrix.length != 16) {
                skinJoint.localOriginalMatrix = new float[16];
            }
            mat.fillFloatArray(skinJoint.localOriginalMatrix, true);
        }
    }

    private void calculateBonesHierarchyMatrix() {
        calculateBonesHierarchyMatrix(rootJoint, null);
    }

    /**
     * Unlike loadJoints, this recursion stops at any object without a SkinJoint. Each joint's
     * result from getBoneMatrixForInversion becomes the parent array for its children, and the
     * root receives null.
     */
    private void calculateBonesHierarchyMatrix(GameObject gameObject, float[] parentFloats) {
        SkinJoint skinJoint = (SkinJoint) gameObject.findComponent(Component.Type.SkinJoint);
        if (skinJoint != null) {
            if (skinJoint.tempArmatureMatrix == null) {
                skinJoint.tempArmatureMatrix = new float[16];
            }

            float[] temp = skinJoint.getBoneMatrixForInversion(parentFloats, skinJoint.tempArmatureMatrix);

            for (int i = 0; i < gameObject.childrenCount(); i++) {
                calculateBonesHierarchyMatrix(gameObject.childAt(i), temp);
            }
        }

    }

    /**
     * The two scratch matrices are reused through the whole recursion; each visit overwrites both
     * before reading them, so nothing carries over from one joint to the next.
     */
    private void calculateBonesInverseMatrix() {
        Matrix4 temp = new Matrix4();
        temp.loadIdentity();
        Matrix4 temp2 = new Matrix4();
        temp2.loadIdentity();

        calculateBonesInverseMatrix(rootJoint, temp, temp2);
    }

    private void calculateBonesInverseMatrix(GameObject gameObject, Matrix4 temp, Matrix4 temp2) {
        SkinJoint skinJoint = (SkinJoint) gameObject.findComponent(Component.Type.SkinJoint);
        if (skinJoint != null) {
            if (skinJoint.inverseMatrix == null) {
                skinJoint.inverseMatrix = new float[16];
            }

            // This reads tempArmatureMatrix, so calculateBonesHierarchyMatrix must already have
            // run for this joint.
            temp.set(skinJoint.tempArmatureMatrix, false);
            temp.invert(temp2);
            temp2.fillFloatArray(skinJoint.inverseMatrix, true);

            for (int i = 0; i < gameObject.childrenCount(); i++) {
                calculateBonesInverseMatrix(gameObject.childAt(i), temp, temp2);
            }
        }
    }

    private void createBuffers() {
        // Each buffer holds one Vector3 slot per vertex, and calculateSkin writes vertex i at slot
        // i.
        final int capacity = vertex.getVerticesCount();

        weightsBuffer = BufferUtils.createVector3Buffer(capacity);
        jointsBuffer = BufferUtils.createVector3Buffer(capacity);
    }

    /**
     * Each vertex is moved by vertexMatrix and then compared with the global position of every
     * joint. X, Y and Z slots keep joint indexes in joints and their Euclidean distances in
     * weightsVector, so a smaller "weight" here means closer; slots that PreRig does not allow
     * keep index -1.
     */
    private void calculateSkin() {
        final int iCount = vertex.getVerticesCount();

        final Vector3 vertexFinal = new Vector3();
        final Vector3f vertex0 = new Vector3f();
        final Vector3 vertexPosition = new Vector3();
        final Vector3 joints = new Vector3(-1);
        final Vector3 weightsVector = new Vector3(100000000);
        final Vector3 weights = new Vector3();
        final Vector3 jointPosition = new Vector3();

        for (int i = 0; i < iCount; i++) {
            // Per-vertex reset: each slot starts empty, index -1, with a distance larger than
            // normal scene distances, so the first joints fill slots and later joints compete on
            // distance.
            weightsVector.set(100000000);
            joints.set(-1);
            jointPosition.set(0);
            vertexFinal.set(0);

            vertex0.set(0, 0, 0);
            vertexPosition.set(0);
            weights.set(0);

            vertex.getVerticeAt(i, vertexFinal);
            vertex0.set(vertexFinal.getX(), vertexFinal.getY(), vertexFinal.getZ());
            // Matrix4f.mult(vec, store) writes the transformed point back into vertex0, and that
            // point is the position measured against each joint.
            vertexMatrix.mult(vertex0, vertex0);
            vertexPosition.set(vertex0);

            for (int a = 0; a < jointList.size(); a++) {
                SkinJoint skinJoint = jointList.get(a);
                skinJoint.gameObject.transform.getGlobalPosition(jointPosition);
                // With NoPreRig nothing is measured or written, and apply later leaves the mesh's
                // weights and joints as they were.
                if (armatureGenerateClass.PreRig != ArmatureGenerateClass.BonesPerVertice.NoPreRig) {

                    float currentWeight = vertexPosition.distance(jointPosition);

                    // Fill empty joint slots first; otherwise replace the first slot whose distance is not smaller
                    boolean set = false;
                    // Trace with Bones2: the first joint fills both X and Y, because the Y check
                    // is not chained to the X check with else. Each later joint finds Y set and Z
                    // not allowed, so set stays false and it replaces X when X's distance is at
                    // least its own, else Y under the same test.
                    if (joints.getX() < 0) {
                        if (armatureGenerateClass.PreRig == ArmatureGenerateClass.BonesPerVertice.Bones1 ||
                                armatureGenerateClass.PreRig == ArmatureGenerateClass.BonesPerVertice.Bones2 ||
                                armatureGenerateClass.PreRig == ArmatureGenerateClass.BonesPerVertice.Bones3) {

                            joints.setX(skinJoint.index);
                            weightsVector.setX(currentWeight);
                            set = true;
                        }
                    }

                    if (joints.getY() < 0) {
                        if (armatureGenerateClass.PreRig == ArmatureGenerateClass.BonesPerVertice.Bones2 ||
                                armatureGenerateClass.PreRig == ArmatureGenerateClass.BonesPerVertice.Bones3) {

                            joints.setY(skinJoint.index);
                            weightsVector.setY(currentWeight);
                            set = true;
                        }
                    } else if (joints.getZ() < 0) {
                        if (armatureGenerateClass.PreRig == ArmatureGenerateClass.BonesPerVertice.Bones3) {
                            joints.setZ(skinJoint.index);
                            weightsVector.setZ(currentWeight);
                            set = true;
                        }
                    }

                    if (!set) {
                        if (weightsVector.getX() >= currentWeight) {
                            if (armatureGenerateClass.PreRig == ArmatureGenerateClass.BonesPerVertice.Bones1 ||
                                    armatureGenerateClass.PreRig == ArmatureGenerateClass.BonesPerVertice.Bones2 ||
                                    armatureGenerateClass.PreRig == ArmatureGenerateClass.BonesPerVertice.Bones3) {

                                joints.setX(skinJoint.index);
                                weightsVector.setX(currentWeight);
                            }
                        } else if (weightsVector.getY() >= currentWeight) {
                            if (armatureGenerateClass.PreRig == ArmatureGenerateClass.BonesPerVertice.Bones2 ||
                                    armatureGenerateClass.PreRig == ArmatureGenerateClass.BonesPerVertice.Bones3) {
                                joints.setY(skinJoint.index);
                                weightsVector.setY(currentWeight);
                            }
                        } else if (weightsVector.getZ() >= currentWeight) {
                            if (armatureGenerateClass.PreRig == ArmatureGenerateClass.BonesPerVertice.Bones3) {
                                joints.setZ(skinJoint.index);
                                weightsVector.setZ(currentWeight);
                            }
                        }
                    }

                    // Distances become weights in three steps: normalize, take 1 minus each, then
                    // normalize again, so a smaller distance gives a larger value after the flip.
                    weights.set(weightsVector);
                    weights.normalizeHasWeights();
                    weights.set(1f - weights.getX(), 1f - weights.getY(), 1f - weights.getZ());
                    weights.normalizeHasWeights();

                    // Both writes happen inside the joint loop, so slot i is overwritten after
                    // each joint and keeps the state left by the last joint.
                    weightsBuffer.set(i, weights);
                    jointsBuffer.set(i, joints);
                }
            }
        }
    }

    /**
     * Only the temporary hierarchy matrices are dropped; localOriginalMatrix and inverseMatrix
     * stay on the joints.
     */
    private void clearBonesMatrix() {
        for (int i = 0; i < jointList.size(); i++) {
            SkinJoint skinJoint = jointList.get(i);

            skinJoint.tempArmatureMatrix = null;
        }
    }

    private void apply() {
        // Mesh changes are handed to the engine through runOnEngine rather than made on the
        // generator thread; jointQuantity is set even with NoPreRig.
        Engine.runOnEngine(new JAVARuntime.Runnable() {

            @Override
            public void run() {
                if (armatureGenerateClass.PreRig != ArmatureGenerateClass.BonesPerVertice.NoPreRig) {
                    vertex.setWeights(weightsBuffer);
                    vertex.setJoints(jointsBuffer);
                }
                skinnedModelRenderer.jointQuantity = jointList.size();
            }
        });

    }

}
