/*
 * Binds a mesh to a tree of SkeletonBone game objects. In the editor it loads SkeletonData from
 * dataFile and walks the bone tree each update into one AnimationMatrix per joint index. On
 * leaving the skeleton editor it re-indexes the bones and computes, for every mesh vertex, up to
 * three joint indices, blend weights and an averaged joint-relative offset. Those flat arrays live
 * in SkeletonData and become FloatBuffers and then VBOs on demand; these are dropped whenever the
 * arrays are regenerated or the data file changes. Poses are requested from the inspector and
 * applied on the next editor update, and save writes the data back as JSON while the game is
 * stopped.
 */
package com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Mesh.Skeleton;

import JAVARuntime.Console;
import JAVARuntime.Log;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.annotations.Expose;
import com.valrerix.engine.Engines.Engine.Renders.ShaderV3.ShaderV3;
import com.valrerix.engine.Activities.Editor.Core.EditorCore;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.ButtonEntryCallback;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.CustomViewCallbacks;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.EngineToInspectorCallback;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.InsEntryCallBack;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.engine.Activities.Editor.Utils.Utils;
import com.valrerix.engine.Activities.UtilsClasses.CSnackbar.SnackCore;
import com.valrerix.engine.Activities.UtilsClasses.CSnackbar.SnackMessage;
import com.valrerix.engine.Activities.UtilsClasses.DropdownCallbacks;
import com.valrerix.engine.Activities.UtilsClasses.InterfaceUtils;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.Engine;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component;
import com.valrerix.engine.Engines.Engine.ComponentsV2.ModelRenderer.ModelRenderer;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.SkeletonBone.SkeletonBone;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.SkeletonBone.Utils.AnimationMatrix;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.SkeletonBone.Utils.SBoneTransform;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GUID;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.GameObject.ObjectUtils;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Transform.Transform;
import com.valrerix.engine.Engines.Engine.Quaternion.Quaternion;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.engine.Engines.Engine.VOS.World.Instantiates.InstantiateDic;
import com.valrerix.engine.Engines.Graphics.VAOS.VBO;
import com.valrerix.engine.Engines.Graphics.VOS.VBIDController;
import com.valrerix.engine.Engines.Graphics.VOS.VBOController;
import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;
import com.valrerix.engine.R;
import com.valrerix.engine.Utils.FormatDictionaries;
import com.valrerix.engine.Utils.MultiLingualString.MLString;
import com.valrerix.engine.Utils.StringFunctions.StringUtils;

import java.io.Serializable;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * Transient fields are skipped by Java serialization and by Gson's default rules, so rootJoint,
 * skeletonData and the GPU buffers must be rebuilt at runtime. That is why update re-finds the
 * root bone from the persisted rootCreated flag.
 */
public class Skeleton implements Serializable {
    /**
     * Path of the SkeletonData JSON. getSkeletonData loads it only when its extension matches
     * FormatDictionaries.SKELETONDATA, and notices a change by comparing it with loadedData.
     */
    @Expose
    public String dataFile;
    public transient ModelRenderer meshRenderer;
    /**
     * Parsed from dataFile by getSkeletonData; the vertex arrays written by generateVerticeIndices
     * and the stored poses live here.
     */
    public transient SkeletonData skeletonData;
    public transient GameObject gameObject;
    /**
     * Rebuilt on every editor update by getJointTransforms and indexed by SkeletonBone.index. It
     * is null when there is no root bone or transform, or when the tree walk failed.
     */
    public AnimationMatrix[] animationMatrices;

    /**
     * Mesh vertex positions, read by generateVerticeIndices while the object's transform is reset.
     */
    List<Vector3> vertices;

    /**
     * Number of bones numbered by jointEntrty. It is also the length of the array
     * getJointTransforms allocates, so it must cover every index the bones currently carry.
     */
    @Expose
    public int jointQuantity;
    /**
     * Bones in the depth-first order jointEntrty visits them, so each bone's list position equals
     * its index.
     */
    List<SkeletonBone> joints = new LinkedList<>(); //A list of the joints

    /**
     * Persisted record that a root bone was made; after loading, update uses it to adopt the first
     * child of gameObject as rootJoint.
     */
    @Expose
    public boolean rootCreated;

    /**
     * Cleared by generateWeights and by capturing a pose; save returns at once while it is true.
     */
    @Expose
    private boolean changesSaved; //If all the changes have been saved on the SkeletonData

    private transient boolean rootSearched; //If the find child root function was executed
    public transient GameObject rootJoint; //The gameobject with the skeletonbone in it, it is the first

    /* Gpu transient data */
    private transient FloatBuffer verticesJIB;
    /**
     * Each vertex attribute has a CPU FloatBuffer built on demand from a SkeletonData array and a
     * VBO made from that buffer; once the VBO exists the FloatBuffer is cleared and nulled.
     */
    private transient VBO verticesJointIB;

    private transient FloatBuffer verticesPB;
    private transient VBO verticesPositionB;

    private transient FloatBuffer verticesWB;
    private transient VBO verticesWeightB;

    /**
     * The dataFile value that skeletonData was last parsed from; getSkeletonData compares it with
     * dataFile to notice a new file.
     */
    public transient String loadedData;

    /**
     * A pose already added to the stored list but still empty. update fills it from the live bone
     * transforms on the next editor frame, then clears this field.
     */
    private transient Pose pendindPoseStore = null;
    /**
     * Pose chosen with a row's restore button, applied on the next editor update and then cleared.
     */
    private transient Pose restorePose = null;

    private float[] emptyMatrix = null;

    /**
     * Set false on entering the skeleton editor, and true on leaving it and when update adopts a
     * root bone.
     */
    public transient boolean animateMode; //False while the skeleton is on the editor mode

    public Skeleton() {
    }

    /**
     * Editor frames work in a fixed order: load or reload the data, rebuild the joint matrices,
     * then capture a pending pose before applying a pending restore. A pose stored and restored in
     * the same frame therefore captures the transforms from before the restore. The root search
     * below runs in play mode too.
     */
    public void update(Engine engine, Context context, boolean editor) {

        if (editor) {
            getSkeletonData(context);

            animationMatrices = getJointTransforms();

            // The pose is captured only while the root bone object is still live; otherwise it
            // stays pending and is retried on later frames.
            if (pendindPoseStore != null && ObjectUtils.notGarbage(rootJoint)) {
                savePose(pendindPoseStore);
                pendindPoseStore = null;
                changesSaved = false;
            }
            if (restorePose != null) {
                restorePose(restorePose);
                restorePose = null;
            }
        }

        // rootJoint is transient, so after deserialization it is null while rootCreated is still
        // true; the first child of the game object is then taken as the root.
        if (gameObject != null && rootCreated && rootJoint == null && !rootSearched) {
            if (gameObject.getChildren().size() > 0) {
                rootJoint = gameObject.getChildren().get(0);
                animateMode = true;
            }
            /* The root search must be only executed once */
            rootSearched = true;
        }
    }

    /**
     * Allocates one slot per registered joint and fills the slots by walking the tree from
     * rootJoint with no parent matrix. A failed walk, or an exception such as a bone index at or
     * beyond jointQuantity, yields null rather than a partial array.
     */
    public AnimationMatrix[] getJointTransforms() {
        try {
            if (rootJoint != null && gameObject != null && gameObject.transform != null) {
                //Building a new float array
                AnimationMatrix[] storedTransforms = new AnimationMatrix[jointQuantity];
                //Getting the final transform
                if (addJointsToArray(rootJoint, null, null, storedTransforms)) {
                    return storedTransforms;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Depth-first walk that hands each bone's matrix down as the father matrix of its children, so
     * a child's matrix is built from its parent's result. An object without a SkeletonBone counts
     * as success but its subtree is not visited. A null object, transform or array fails the whole
     * walk.
     */
    private boolean addJointsToArray(GameObject with, SkeletonBone toChild, float[] father, AnimationMatrix[] storedTransforms) {
        if (with == null || with.transform == null || storedTransforms == null || storedTransforms.length <= 0
        ) return false;
        SkeletonBone bone = (SkeletonBone) with.getObjectComponents().findComponent(Component.Type.SkeletonBone);
        if (bone == null) return true;
        if (bone.gameObject == null || bone.gameObject.transform == null) return false;
        //Store the transforms relative to the mesh
        if (storedTransforms[bone.index] == null) {
            storedTransforms[bone.index] = new AnimationMatrix();
        }
        // Get and set the transform from this bone
        float[] transform = bone.getBoneMatrix(father, toChild);
        // Set the data
        storedTransforms[bone.index].setMatrix(transform);
        // Children are visited only after the parent's matrix is stored, and the first failing
        // child stops the walk.
        for (GameObject child : with.getChildren()) {
            if (!addJointsToArray(child, bone, transform, storedTransforms)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Needs skeletonData because the results are written into its arrays. The joint list and
     * indices are rebuilt from rootJoint before any vertex data, so the indices in the vertex
     * buffers and in getJointTransforms agree; replaceNaN is applied to the data afterwards.
     */
    private void generateWeights() {
        if (skeletonData == null) {
            SnackCore.addMessage(new SnackMessage(
                    "Skeleton failed",
                    new MLString(
                            "Cannot generate skinned data without a SkeletonData attached",
                            "Não é possível criar o esqueleto sem um arquivo SkeletonData associado")
                            .toString(),
                    R.drawable.error_center_x,
                    R.color.snackbar_red,
                    SnackMessage.Time.LONG
            ));
            return;
        }
        changesSaved = false;
        // Clearing and zeroing here lets jointEntrty number the bones from 0 with no leftovers
        // from an earlier tree.
        joints.clear();
        jointQuantity = 0;
        jointEntrty(rootJoint, null);
        //Now the joint is organized, making the vertice weights
        generateVerticeIndices();

        skeletonData.replaceNaN();
    }

    private void generateVerticeIndices() {
        // Save the original from GameObject to zero values to calculate the vertices on the right position
        SBoneTransform originalObjectTransform = new SBoneTransform(null, null, null);
        originalObjectTransform.position = gameObject.transform.getPosition().clone();
        originalObjectTransform.rotation = gameObject.transform.getRotation().clone();
        originalObjectTransform.scale = gameObject.transform.getScale().clone();

        //Reset
        gameObject.transform.getPosition().set(0);
        gameObject.transform.getRotation().set(Quaternion.zero());
        gameObject.transform.getScale().set(1);

        // Get the vertice positions
        com.valrerix.engine.Engines.Engine.Vertex.Vertex meshVertex = meshRenderer.getVertex();
        // One Vector3 per mesh vertex, in the mesh's order; every output array below follows this
        // order.
        vertices = new ArrayList<>();
        for (int i = 0; i < meshVertex.getVerticesCount(); i++) vertices.add(meshVertex.getVerticeAt(i, new Vector3()));

        //Up to 3 joints per vertice
        List<Vector3> jointIndices = new LinkedList<>();
        List<Vector3> verticePositions = new LinkedList<>(); //The list of vertices foe each corresponding
        List<Vector3> verticeWeights = new LinkedList<>();

        //Calculate the weights of each vertice
        for (Vector3 vertice : vertices) {
            // -1 marks an unused slot; later checks treat any index of 0 or more as a chosen
            // joint.
            Vector3 localJIndice = new Vector3(-1); //The joint indices
            Vector3 closestDistance = new Vector3(9999999); //The joint weight for eah indice assigned
            // Matching joints are dealt into slots 0, 1, 2, 0, ... in list order, and each slot
            // keeps only the nearest joint dealt to it. Example: five matching joints at distances
            // 3, 1, 4, 2, 5 give slot 0 the values 3 and 2 (keeps 2), slot 1 the values 1 and 5
            // (keeps 1), and slot 2 the value 4.
            int indiceSlot = 0; //Store the actual target to indice

            Vector3 vec1 = new Vector3(); //The 0th joint vertice position
            Vector3 vec2 = new Vector3(); //The 1st joint vertice position
            Vector3 vec3 = new Vector3(); //The 2nd joint vertice position

            //Register the closest joints
            for (SkeletonBone joint : joints) {
                if (joint.gameObject == null || joint.gameObject.parent == null) continue;
                //Get the parent joint
                SkeletonBone parent = (SkeletonBone) joint.gameObject.parent.getObjectComponents().findComponent(Component.Type.SkeletonBone);
                // Only joints whose parent object also carries a SkeletonBone are candidates; the
                // vertex is tested against the segment running from the parent joint to this
                // joint.
                if (parent != null) {
                    // Missing global positions are replaced by a new default Vector3, so the joint
                    // is still tested rather than skipped.
                    if (parent.globalPosition == null) parent.globalPosition = new Vector3();
                    if (joint.globalPosition == null) joint.globalPosition = new Vector3();
                    //Get the distance between them to use it on a function
                    Vector3 bone = joint.globalPosition.remove(parent.globalPosition);
                    //The distance between the joint and the parent joint
                    float distance = bone.lengthF();
                    //Get the distance between the vertice and the orign
                    joint.tempVertexDistance = parent.globalPosition.distance(vertice);
                    //Discard non relevant vertices, to help calculation
                    if (joint.tempVertexDistance > distance * joint.scaleMul * 2) continue;
                    //Filter on the dot product value
                    float dot = bone.normalize().dotProduct(vertice.remove(parent.globalPosition).normalize());
                    //Make a test to see if its within the bias specified
                    if (dot >= joint.bias) {
                        // Reached only when the vertex lies within 2 × bone length × scaleMul of
                        // the parent joint, and its direction from the parent has a dot product of
                        // at least bias with the bone direction. Example: bone length 0.5 and
                        // scaleMul 1 allow a distance up to 1.0, so a vertex 0.8 away passes the
                        // range test and one 1.2 away is skipped.
                        switch (indiceSlot) {
                            case 0:
                                // Using <= means a later joint at the same distance replaces the
                                // earlier one in this slot.
                                if (joint.tempVertexDistance <= closestDistance.x) {
                                    localJIndice.x = joint.index;
                                    closestDistance.x = joint.tempVertexDistance;
                                    // The stored offset is measured from the joint itself, while
                                    // the distance above was measured from its parent.
                                    vec1.set(vertice.remove(joint.globalPosition));
                                }
                                break;
                            case 1:
                                if (joint.tempVertexDistance <= closestDistance.y) {
                                    localJIndice.y = joint.index;
                                    closestDistance.y = joint.tempVertexDistance;
                                    vec2.set(vertice.remove(joint.globalPosition));
                                }
                                break;
                            case 2:
                                if (joint.tempVertexDistance <= closestDistance.z) {
                                    localJIndice.z = joint.index;
                                    closestDistance.z = joint.tempVertexDistance;
                                    vec3.set(vertice.remove(joint.globalPosition));
                                }
                                break;
                        }
                        // The slot advances only when a joint passes both filters, so rejected
                        // joints do not use up a slot.
                        indiceSlot++;
                        if (indiceSlot > 2) indiceSlot = 0;
                    }
                }
            }

            //If the system to detect a valid closest point did not work
            if (localJIndice.x == -1 && localJIndice.y == -1 && localJIndice.z == -1) {
                // Fallback for when no joint passed the range and direction filters. Only slot x
                // is used, taking the joint whose bone midpoint (parent position plus half the
                // bone) is nearest by sqrtDistance. The vertex then normally ends with a single
                // joint at weight 1.
                for (SkeletonBone joint : joints) {
                    if (joint.gameObject == null || joint.gameObject.parent == null) continue;

                    //Get the parent joint
                    SkeletonBone parent = (SkeletonBone) joint.gameObject.parent.getObjectComponents().findComponent(Component.Type.SkeletonBone);
                    if (parent != null) {
                        //Get the distance between them to use it on a function
                        Vector3 bone = joint.globalPosition.remove(parent.globalPosition);
                        //Get the distance between the vertice and the half point
                        joint.tempVertexDistance = parent.globalPosition.add(bone.multiply(0.5f)).sqrtDistance(vertice);
                        // closestDistance.x still holds its starting value here, so the first
                        // candidate is accepted unless it lies farther than that value.
                        if (joint.tempVertexDistance <= closestDistance.x) {
                            localJIndice.x = joint.index;
                            closestDistance.x = joint.tempVertexDistance;
                            vec1.set(vertice.remove(joint.globalPosition));
                        }
                    }
                }
            }

            //Store the joint indices of the vertice
            jointIndices.add(localJIndice.clone());

            //Normalize the vertice to weights
            Vector3 tempWeights = new Vector3();
            //Calculate the reversed weights, with values alteration for better results
            int indiceQ = 0; //How many of the vector.x-y-z above zero
            boolean usesX = false;
            boolean usesY = false;
            boolean usesZ = false;
            if (localJIndice.x >= 0) {
                tempWeights.x = closestDistance.x;
                indiceQ++;
                usesX = true;
            }
            if (localJIndice.y >= 0) {
                tempWeights.y = closestDistance.y;
                indiceQ++;
                usesY = true;
            }
            if (localJIndice.z >= 0) {
                tempWeights.z = closestDistance.z;
                indiceQ++;
                usesZ = true;
            }
            // highest is the largest chosen distance; unused components stay 0, which never
            // exceeds a positive distance.
            float highest = Mathf.maxFromTwo(tempWeights.x, Mathf.maxFromTwo(tempWeights.y, tempWeights.z));

            //Process and shift the values to provide better results
            if (usesX) {
                // Each used weight becomes (1 - d/highest) / indiceQ, so nearer joints weigh more
                // and the farthest gets 0 before rebalancing. Example: x at distance 2 and y at
                // distance 4 give indiceQ 2 and highest 4, so x = 0.25 and y = 0.
                tempWeights.x = (-(tempWeights.x / highest) + 1) / indiceQ;
            }
            if (usesY) {
                tempWeights.y = (-(tempWeights.y / highest) + 1) / indiceQ;
            }
            if (usesZ) {
                tempWeights.z = (-(tempWeights.z / highest) + 1) / indiceQ;
            }

            //The weights must have the sum of 1
            float sum = (tempWeights.x + tempWeights.y + tempWeights.z) - 1f;
            // The gap to a total of 1 is shared equally among the used slots. Continuing the
            // example, sum is -0.75, so x and y each gain 0.375 and end at 0.625 and 0.375. A
            // single joint at a positive distance ends at exactly 1.
            if (usesX) tempWeights.x += -sum / indiceQ;
            if (usesY) tempWeights.y += -sum / indiceQ;
            if (usesZ) tempWeights.z += -sum / indiceQ;

            //Store the vertice, weights are from 0..1
            verticeWeights.add(tempWeights.clone());

            //Store the position vector3 from the local joint to the closest vertex for that vertice
            Vector3 pos = new Vector3(); //The position of the 3 joints added together, the bi or tri vector3 position
            // Unused slots add zero vectors, so the sum holds only the offsets of chosen joints,
            // and dividing by indiceQ averages them.
            pos.selfAdd(vec1);
            pos.selfAdd(vec2);
            pos.selfAdd(vec3);
            verticePositions.add(pos.divide(indiceQ));
        }

        //Store the joint indices
        skeletonData.verticeJIA = new float[jointIndices.size() * 3];
        for (int i = 0; i < jointIndices.size(); ) {
            skeletonData.verticeJIA[i + (i * 2)] = jointIndices.get(i).x;
            skeletonData.verticeJIA[(i + 1) + (i * 2)] = jointIndices.get(i).y;
            skeletonData.verticeJIA[(i + 2) + (i * 2)] = jointIndices.get(i).z;
            i++;
        }

        //The vertice position
        skeletonData.verticesPA = new float[verticePositions.size() * 3];
        for (int i = 0; i < verticePositions.size(); ) {
            skeletonData.verticesPA[i + (i * 2)] = verticePositions.get(i).x;
            skeletonData.verticesPA[(i + 1) + (i * 2)] = verticePositions.get(i).y;
            skeletonData.verticesPA[(i + 2) + (i * 2)] = verticePositions.get(i).z;
            i++;
        }

        //Store the vertice weight
        skeletonData.verticesWA = new float[verticeWeights.size() * 3];
        for (int i = 0; i < verticeWeights.size(); ) {
            skeletonData.verticesWA[i + (i * 2)] = verticeWeights.get(i).x;
            skeletonData.verticesWA[(i + 1) + (i * 2)] = verticeWeights.get(i).y;
            skeletonData.verticesWA[(i + 2) + (i * 2)] = verticeWeights.get(i).z;
            i++;
        }

        //Reset and destroy the buffers to regenerated on the next update
        if (verticesJIB != null) verticesJIB.clear();
        verticesJIB = null;
        if (verticesJointIB != null) verticesJointIB.destroy();
        verticesJointIB = null;

        if (verticesPB != null) verticesPB.clear();
        verticesPB = null;
        if (verticesPositionB != null) verticesPositionB.destroy();
        verticesPositionB = null;

        if (verticesWB != null) verticesWB.clear();
        verticesWB = null;
        if (verticesWeightB != null) verticesWeightB.destroy();
        verticesWeightB = null;

        jointIndices.clear();
        verticePositions.clear();
        verticeWeights.clear();

        //Set the original object transform from stored one, put the object to the original position
        gameObject.transform.setPosition(originalObjectTransform.position);
        gameObject.transform.setRotation(originalObjectTransform.rotation);
        gameObject.transform.setScale(originalObjectTransform.scale);
    }

    /**
     * Registers the bones of the tree in order, assigning their indices
     *
     * @param with
     * @param fatherBone
     */
    private void jointEntrty(GameObject with, SkeletonBone fatherBone) {
        if (with == null) return;
        SkeletonBone bone = (SkeletonBone) with.getObjectComponents().findComponent(Component.Type.SkeletonBone);
        // A child without a SkeletonBone ends this branch, so any bones below it receive no index.
        if (bone == null) return;
        //Set the original matrix from father
        if (fatherBone == null) {
            bone.setOriginalMatrix(null, null, null, null);
        } else {
            bone.setOriginalMatrix(fatherBone.originalMatrix, fatherBone.globalPosition, fatherBone.globalRotation, fatherBone.globalScale);
        }
        joints.add(bone);
        bone.index = jointQuantity;
        jointQuantity++;
        //Get the children
        for (GameObject child : with.getChildren()) {
            jointEntrty(child, bone);
        }
    }

    /**
     * Called when leaving the editor: stores each bone's current transform as its saved one and
     * takes the bone out of edition mode. It descends only through objects that carry a
     * SkeletonBone.
     */
    private void savePositions(GameObject from) {
        if (from == null) return;
        SkeletonBone bone = (SkeletonBone) from.getObjectComponents().findComponent(Component.Type.SkeletonBone);
        if (bone == null) return;

        bone.saveTransform();
        bone.editionMode = false;

        for (GameObject go : from.getChildren())
            savePositions(go);
    }

    /**
     * The reverse, used on entering the editor: bones return to their edition transform and are
     * marked editable, with the same stop at objects that lack a SkeletonBone.
     */
    private void restorePositions(GameObject from) {
        if (from == null) return;
        SkeletonBone bone = (SkeletonBone) from.getObjectComponents().findComponent(Component.Type.SkeletonBone);
        if (bone == null) return;

        bone.resetToEditionTransform();
        bone.editionMode = true;

        for (GameObject go : from.getChildren())
            restorePositions(go);
    }

    /**
     * Sets the root's position, rotation and scale from the pose, then matches descendants by
     * GUID. A failure while setting the root is printed and the child pass still runs.
     */
    private void restorePose(Pose pose) {
        if (rootJoint != null) {
            try {
                rootJoint.transform.getPosition().set(pose.rootBone.position);
                rootJoint.transform.getRotation().set(pose.rootBone.rotation);
                rootJoint.transform.getScale().set(pose.rootBone.scale);
            } catch (Exception e) {
                e.printStackTrace();
            }
            restoreChildPose(pose.rootBone, rootJoint);
        } else {
            SnackCore.addMessage(new SnackMessage(
                    "Skeleton failed to restore pose",
                    "Theres no root bone available",
                    R.drawable.error_center_x,
                    R.color.snackbar_red,
                    SnackMessage.Time.LONG
            ));
        }
    }

    /**
     * Each stored child is matched against the direct children of object by unique GUID. A stored
     * bone with no match is skipped together with its stored subtree, and live children without a
     * stored entry keep their transform.
     */
    private void restoreChildPose(BonePose pose, GameObject object) {
        for (BonePose p : pose.children) {
            boolean founded = false;
            GameObject child = null;
            for (GameObject ch : object.getChildren()) {
                if (ch == null || ch.transform == null) continue;
                if (ch.getGuid().getUniqueGUID().equals(p.objectGUID)) {
                    ch.transform.getPosition().set(p.position);
                    ch.transform.getRotation().set(p.rotation);
                    ch.transform.getScale().set(p.scale);
                    founded = true;
                    child = ch;
                    break;
                }
            }
            if (founded) restoreChildPose(p, child);
        }
    }

    /**
     * Records clones of the root transform and, recursively, of every bone below it, keyed by GUID
     * so that restoreChildPose can match them even if the child order changes. With no root, the
     * pose keeps whatever rootBone it had.
     */
    private void savePose(Pose pose) {
        if (rootJoint != null && rootJoint.transform != null) {
            BonePose rootPose = new BonePose(rootJoint.getGuid().getUniqueGUID(), rootJoint.transform.getPosition().clone(), rootJoint.transform.getRotation().clone(), rootJoint.transform.getScale().clone());
            rootPose.children.addAll(getBonePoses(rootJoint));
            pose.rootBone = rootPose;
        }
    }

    /**
     * Children without a SkeletonBone are left out together with their subtrees, matching how
     * restoreChildPose descends only into matched children.
     */
    private ArrayList<BonePose> getBonePoses(GameObject ofChild) {
        ArrayList<BonePose> poses = new ArrayList<>();
        if (ofChild == null || ofChild.transform == null) return poses;
        for (GameObject go : ofChild.getChildren()) {
            if (go == null || go.transform == null) continue;
            if ((SkeletonBone) go.getObjectComponents().findComponent(Component.Type.SkeletonBone) != null) {
                BonePose bonePose = new BonePose(go.getGuid().getUniqueGUID(), go.transform.getPosition().clone(), go.transform.getRotation().clone(), go.transform.getScale().clone());
                bonePose.children.addAll(getBonePoses(go));
                poses.add(bonePose);
            }
        }
        return poses;
    }

    /**
     * Returns the cached data unless dataFile has changed since the last load. In that case the
     * data and the position and weight buffers are dropped, and the new file is parsed with the
     * class exporter's Gson builder. A file with a non-matching extension leaves skeletonData null
     * while loadedData keeps the old name, so the reset repeats on every call.
     */
    private SkeletonData getSkeletonData(Context context) {
        if (loadedData != null && !loadedData.equals(dataFile) && dataFile != null) {
            skeletonData = null;
            if (verticesPB != null) verticesPB.clear();
            verticesPB = null;
            if (verticesPositionB != null) verticesPositionB.destroy();
            verticesPositionB = null;

            if (verticesWB != null) verticesWB.clear();
            verticesWB = null;
            if (verticesWeightB != null) verticesWeightB.destroy();
            verticesWeightB = null;
        }
        if (skeletonData == null && dataFile != null && !dataFile.isEmpty()) {
            if (FormatDictionaries.formatMatch(StringUtils.getExtensionName(dataFile), FormatDictionaries.SKELETONDATA)) {
                skeletonData = Core.classExporter.getBuilder().fromJson(
                        Core.classExporter.loadJson(
                                dataFile, context
                        ), SkeletonData.class);
                loadedData = dataFile;
            }
        }
        return skeletonData;
    }

    /**
     * Destroys any existing root and queues the built tree for instantiation under this object.
     * rootJoint and rootCreated are set immediately rather than after the instantiation.
     */
    private void generateHumanSkeleton() {
        //Destroy the current root joint
        if (rootJoint != null) rootJoint.Destroy();
        GameObject skeleton = buildHumanSkeleton();

        Core.worldController.loadedScene.toInstantiate.add(new InstantiateDic(skeleton, this.gameObject, 0));
        rootJoint = skeleton;
        rootCreated = true;
    }

    /**
     * A new human bone tree (every bone a SkeletonBone with a GUID of its name), not yet in any
     * world: HumanSkeleton with Thorax and Abdomen, legs under Abdomen, neck, head and arms under
     * UpperThorax.
     */
    public static GameObject buildHumanSkeleton() {
        GameObject skeleton = new GameObject(new Transform(
                "HumanSkeleton"
        ), new SkeletonBone(), new GUID(
                "HumanSkeleton"
        ));
        GameObject thorax = new GameObject(new Transform(
                "Thorax",
                new Vector3(0, 0.3456f, 0)
        ), new SkeletonBone(), new GUID(
                "Thorax"
        ));
        GameObject abdomen = new GameObject(new Transform(
                "Abdomen",
                new Vector3(0, -0.2578f, 0)
        ), new SkeletonBone(), new GUID(
                "Abdomen"
        ));
        skeleton.getChildren().add(thorax);
        skeleton.getChildren().add(abdomen);

        // Left limbs use scale (1,1,1) and right limbs (-1,1,1), which flips every offset's x, so
        // one offset table serves both sides.
        addLeg(new Vector3(1), abdomen, "Left ");
        addLeg(new Vector3(-1, 1, 1), abdomen, "Right ");

        GameObject upperThorax = new GameObject(new Transform(
                "UpperThorax",
                new Vector3(0, 0.0797f, 0)
        ), new SkeletonBone(), new GUID(
                "UpperThorax"
        ));
        thorax.getChildren().add(upperThorax);

        GameObject neck = new GameObject(new Transform(
                "Neck",
                new Vector3(0, 0.1423f, 0)
        ), new SkeletonBone(), new GUID(
                "Neck"
        ));
        upperThorax.getChildren().add(neck);
        GameObject head = new GameObject(new Transform(
                "Head",
                new Vector3(0, 0.0572f, 0)
        ), new SkeletonBone(), new GUID(
                "Head"
        ));
        neck.getChildren().add(head);

        addArm(new Vector3(1), upperThorax, "Left ");
        addArm(new Vector3(-1, 1, 1), upperThorax, "Right ");

        return skeleton;
    }

    /**
     * Builds the chain pivot, Arm, pivot, Forearm, pivot, with each offset multiplied by scale.
     * The pivot objects share one transform name and differ only in their GUIDs, which include
     * atName.
     */
    private static void addArm(Vector3 scale, GameObject upperThorax, String atName) {
        GameObject leftPivot = new GameObject(new Transform(
                "Ignore (PivotBone)",
                new Vector3(0.2682f, -0.03167f, 0.02190f).multiply(scale)
        ), new SkeletonBone(), new GUID(
                "Ignore (PivotBone) " + atName + " Arm"
        ));
        upperThorax.getChildren().add(leftPivot);
        GameObject leftArm = new GameObject(new Transform(
                atName + "Arm",
                new Vector3(0.0423f, 0.0107f, 0.00802f).multiply(scale)
        ), new SkeletonBone(), new GUID(
                atName + "Arm"
        ));
        leftPivot.getChildren().add(leftArm);
        GameObject leftArmPivot = new GameObject(new Transform(
                "Ignore (PivotBone)",
                new Vector3(0.2957f, 0.0206f, 0.02121f).multiply(scale)
        ), new SkeletonBone(), new GUID(
                "Ignore (PivotBone) " + atName + " Forearm"
        ));
        leftArm.getChildren().add(leftArmPivot);
        GameObject leftForearm = new GameObject(new Transform(
                atName + "Forearm",
                new Vector3(0.0285f, -0.01919f, 0).multiply(scale)
        ), new SkeletonBone(), new GUID(
                atName + "Forearm"
        ));
        leftArmPivot.getChildren().add(leftForearm);
        GameObject forearmPivot = new GameObject(new Transform(
                "Ignore (PivotBone)",
                new Vector3(0.36086f, 0.0031f, 0).multiply(scale)
        ), new SkeletonBone(), new GUID(
                "Ignore (PivotBone) " + atName + " Hand"
        ));
        leftForearm.getChildren().add(forearmPivot);
    }

    /**
     * Same pattern for a leg under abdomen: pivot, Thigh, pivot, Knee, pivot, with offsets
     * multiplied by scale.
     */
    private static void addLeg(Vector3 scale, GameObject abdomen, String atName) {
        GameObject pivotThighL = new GameObject(new Transform(
                "Ignore (PivotBone)",
                new Vector3(0.1058f, -0.0878f, -0.0123f).multiply(scale)
        ), new SkeletonBone(), new GUID(
                "Ignore (PivotBone) " + atName + " Thigh"
        ));
        abdomen.getChildren().add(pivotThighL);
        GameObject thighL = new GameObject(new Transform(
                atName + "Thigh",
                new Vector3(0, -0.02051f, 0.01612f).multiply(scale)
        ), new SkeletonBone(), new GUID(
                atName + "Thigh"
        ));
        pivotThighL.getChildren().add(thighL);
        GameObject kneePivotThighL = new GameObject(new Transform(
                "Ignore (PivotBone)",
                new Vector3(0.0082f, -0.3072f, 0.0131f).multiply(scale)
        ), new SkeletonBone(), new GUID(
                "Ignore (PivotBone) " + atName + " Knee"
        ));
        thighL.getChildren().add(kneePivotThighL);
        GameObject kneeL = new GameObject(new Transform(
                atName + "Knee",
                new Vector3(0.0051f, -0.0379f, -0.0046f).multiply(scale)
        ), new SkeletonBone(), new GUID(
                atName + "Knee"
        ));
        kneePivotThighL.getChildren().add(kneeL);
        GameObject kneePivotL = new GameObject(new Transform(
                "Ignore (PivotBone)",
                new Vector3(0.0243f, -0.7303f, -0.0844f).multiply(scale)
        ), new SkeletonBone(), new GUID(
                "Ignore (PivotBone) " + atName + " Foot"
        ));
        kneeL.getChildren().add(kneePivotL);
    }

    /**
     * Replaces the tree with a single RootBone, built without a GUID argument and queued under
     * this object. rootJoint and rootCreated are set immediately; enterEditorMode also calls this
     * when no root exists.
     */
    private void generateEmptyBone() {
        //Destroy the current root joint
        if (rootJoint != null) rootJoint.Destroy();
        //An empty joint to start the tree
        GameObject rootBone = new GameObject(
                new Transform("RootBone"),
                new SkeletonBone()
        );
        //Put the root bone as a child of the skeleton object
        Core.worldController.loadedScene.toInstantiate.add(new InstantiateDic(rootBone, this.gameObject, 0));
        //Update instantly
        rootJoint = rootBone;
        rootCreated = true;
    }

    /**
     * This getter and getVerticesJointIndices read skeletonData directly, without a null check,
     * and return the same joint-index array.
     */
    public float[] getVerticeJIA() {
        return skeletonData.verticeJIA;
    }

    public float[] getVerticesWA() {
        return skeletonData.verticesWA;
    }

    public float[] getVerticesJointIndices() {
        return skeletonData.verticeJIA;
    }

    /**
     * Builds the position FloatBuffer once from verticesPA and caches it, printing all three
     * arrays to standard output each time it builds.
     */
    public FloatBuffer getVerticesPB() {
        if (
                skeletonData != null &&
                        verticesPB == null &&
                        skeletonData.verticesPA != null
        ) {
            System.out.println("verticesPA (" + skeletonData.verticesPA.length + ") " + Arrays.toString(skeletonData.verticesPA));
            System.out.println("verticesWA (" + skeletonData.verticesWA.length + ") " + Arrays.toString(skeletonData.verticesWA));
            System.out.println("verticeJIA (" + skeletonData.verticeJIA.length + ") " + Arrays.toString(skeletonData.verticeJIA));
            verticesPB = Mathf.convertFloatArrayToBuffer(skeletonData.verticesPA);
        }
        return verticesPB;
    }

    /**
     * Built in the same way for weights; it returns null until generateWeights or a loaded file
     * supplies verticesWA.
     */
    public FloatBuffer getVerticesWB() {
        if (verticesWB == null && skeletonData != null && skeletonData.verticesWA != null) {
            verticesWB = Mathf.convertFloatArrayToBuffer(skeletonData.verticesWA);
        }
        return verticesWB;
    }

    public FloatBuffer getVerticesJIB() {
        if (verticesJIB == null && skeletonData != null && skeletonData.verticeJIA != null) {
            verticesJIB = Mathf.convertFloatArrayToBuffer(skeletonData.verticeJIA);
        }
        return verticesJIB;
    }

    /**
     * Uploads the position buffer into a VBO on the first request, then drops the CPU buffer.
     * Later calls return the cached VBO until generateVerticeIndices or a data-file change
     * destroys it.
     */
    public VBO getVerticesPositionBuffer(VBIDController vboidController, VBOController vboController) {
        if (skeletonData != null && verticesPositionB == null && getVerticesPB() != null) {
            verticesPositionB = vboController.createVBO(vboidController, verticesPB);
            verticesPB.clear();
            verticesPB = null;
        }
        return verticesPositionB;
    }

    /**
     * Same one-time upload for the weight buffer.
     */
    public VBO getVerticesWeightBuffer(VBIDController vboidController, VBOController vboController) {
        if (skeletonData != null && verticesWeightB == null && getVerticesWB() != null) {
            verticesWeightB = vboController.createVBO(vboidController, verticesWB);
            verticesWB.clear();
            verticesWB = null;
        }
        return verticesWeightB;
    }

    /**
     * Unlike the other two, this does not test skeletonData itself; getVerticesJIB does that
     * before building.
     */
    public VBO getVerticesJointIndicesBuffer(VBIDController vboidController, VBOController vboController) {
        if (verticesJointIB == null) {
            if (getVerticesJIB() != null) {
                verticesJointIB = vboController.createVBO(vboidController, verticesJIB);
                verticesJIB.clear();
                verticesJIB = null;
            }
        }
        return verticesJointIB;
    }

    /**
     * Always starts with a note that the system is obsolete, then an editor button (only with
     * data) and the data-file field. With skeleton data, either a root-bone creator follows or the
     * bone count, replace button, one row per stored pose and a store button; without data, only a
     * note follows.
     */
    public List<InsEntry> getInspectorEntries(Context context) {
        List<InsEntry> insEntryList = new LinkedList<>();
        if (context == null) return insEntryList;

        insEntryList.add(new InsEntry(new MLString(
                "Don't use this system, skeletons are obsolete, use rigged models imported from .DAE files\nExample MIXAMO Models",
                "Não use esse sistema, os esqueletos estão obsoletos, utilize modelos rigged importados de arquivos .DAE\nExemplo modelos MIXAMO"
        ).toString(), 14, R.color.interface_accent));

        if (skeletonData != null) {
            insEntryList.add(new InsEntry(new InsEntryCallBack() {
                @Override
                public void set(Variable object) {
                    // Focuses the first editor module whose title is "Skeleton", ignoring case.
                    for (com.valrerix.engine.Activities.Editor.Modules.Core.Module module : EditorCore.getAllModules()) {
                        if (module == null) continue;
                        if (module.getTittle().equalsIgnoreCase("Skeleton")) {
                            if (EditorCore.editorCallbacks != null) {
                                EditorCore.editorCallbacks.requestFocus(module);
                            }
                            break;
                        }
                    }
                }

                @Override
                public Variable get() {
                    return null;
                }
            }, "Open Editor", InsEntry.Type.Button));
        }

        insEntryList.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable object) {
                if (object == null) return;
                dataFile = object.str_value;
            }

            @Override
            public Variable get() {
                // String concatenation turns a null dataFile into the text "null".
                return new Variable("temp", dataFile + "");
            }
        }, "Data File", InsEntry.Type.InputFile, FormatDictionaries.SKELETONDATA));

        if (skeletonData != null) {
            if (rootJoint != null) {
                insEntryList.add(new InsEntry(jointQuantity + " connected bones", 14));
            }

            final List<String> types = new LinkedList<>();
            types.add("Empty");
            types.add("Human");
            // With no root object, or no record that one was created, the button offers creation;
            // otherwise it offers replacement behind a confirmation dialog.
            if (rootJoint == null || !rootCreated) {
                insEntryList.add(new InsEntry("Missing root bone", InsEntry.Type.NoteText));
                insEntryList.add(new InsEntry(new ButtonEntryCallback() {
                    @Override
                    public void onClicked(View view, int adapterPosition) {
                        if (gameObject == null) return;
                        InterfaceUtils.showDropdown(context, view, types, new DropdownCallbacks() {
                            @Override
                            public void onSelected(int index, String string) {
                                // Index 0 is "Empty" and any other index builds the human
                                // skeleton, matching the order of types.
                                if (index == 0) {
                                    generateEmptyBone();
                                } else {
                                    generateHumanSkeleton();
                                }
                            }
                        });
                    }
                }, "Create a bone"));
                // Returning here leaves out the pose rows until a root exists.
                return insEntryList;
            } else {
                insEntryList.add(new InsEntry(new ButtonEntryCallback() {
                    @Override
                    public void onClicked(View view, int adapterPosition) {
                        if (gameObject == null) return;
                        InterfaceUtils.showDropdown(context, view, types, new DropdownCallbacks() {
                            @Override
                            public void onSelected(int index, String string) {
                                //Dialog
                                SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                                pDialog.setTitle("Attention");
                                pDialog.setContentText("This will delete the existing bone!");
                                pDialog.setConfirmText("Do it");
                                pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        // Only the confirm button rebuilds the bones; cancel just
                                        // closes the dialog.
                                        pDialog.dismissWithAnimation();
                                        if (index == 0) {
                                            generateEmptyBone();
                                        } else {
                                            generateHumanSkeleton();
                                        }
                                    }
                                });
                                pDialog.setCancelText("Cancel");
                                pDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        pDialog.dismissWithAnimation();
                                    }
                                });
                                pDialog.show();
                            }
                        });
                    }
                }, "Replace bone"));
            }

            insEntryList.add(new InsEntry("", 16));
            insEntryList.add(new InsEntry("Stored poses", 16));

            // Each pose row carries its Pose as the entry object, and onCreate reads it back from
            // insEntry.object.
            for (Pose pose : skeletonData.getStoredPoses()) {
                insEntryList.add(new InsEntry(new CustomViewCallbacks() {
                    @Override
                    public void onCreate(final View customView, Context context, InsEntry insEntry) {
                        final Pose pose = (Pose) insEntry.object;
                        customView.findViewById(R.id.trashButton).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The list changes at once, and the inspector is refreshed 50 ms
                                // later.
                                skeletonData.storedPoses.remove(pose);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (Core.editor.inspectorToCore != null) {
                                            Core.editor.inspectorToCore.refreshObject(0);
                                        }
                                    }
                                }, 50);
                            }
                        });
                        customView.findViewById(R.id.restoreButton).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Only marks the pose; update applies it on the next editor frame.
                                restorePose = pose;
                            }
                        });

                        final View inputField = customView.findViewById(R.id.input);

                        Utils.setInputEditType(Utils.InputEditTextType.SingleLineText, inputField);
                        Utils.setInputEditText(pose.name, inputField);

                        insEntry.engineToInspectorCallback = new EngineToInspectorCallback() {
                            @Override
                            public void onValueChange() {
                                Utils.setInputEditText(insEntry.insEntryCallBack.get().str_value, inputField);
                            }
                        };
                        try {
                            Utils.getTiet(inputField).setOnEditorActionListener((textView, actionId, keyEvent) -> {
                                // Done button pressed
                                if (actionId == EditorInfo.IME_ACTION_DONE) {
                                    // The name is committed on the Done action and again when
                                    // focus is lost, so leaving the field without pressing Done
                                    // still keeps the text.
                                    pose.name = textView.getText().toString();
                                }
                                return false; // Return false to close keyboard
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Utils.getTiet(inputField).setOnFocusChangeListener(new View.OnFocusChangeListener() {
                            @Override
                            public void onFocusChange(View v, boolean hasFocus) {
                                // Skipped once the entry is garbage, as well as while the field
                                // still has focus.
                                if (!insEntry.isGarbage() && !hasFocus) {
                                    Editable text = Utils.getTiet(inputField).getText();
                                    if (text != null) {
                                        pose.name = text.toString();
                                    }
                                }
                            }
                        });

                    }
                }, R.layout.inspector_component_poseitem, pose));
            }

            insEntryList.add(new InsEntry(new ButtonEntryCallback() {
                @Override
                public void onClicked(View view, int adapterPosition) {
                    // Named after the list size before adding, so with two stored poses the new
                    // one is "Pose 2". The empty Pose goes into the list now and is filled with
                    // transforms by update on the next editor frame.
                    pendindPoseStore = new Pose("Pose " + skeletonData.storedPoses.size());
                    skeletonData.storedPoses.add(pendindPoseStore);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (Core.editor.inspectorToCore != null) {
                                Core.editor.inspectorToCore.refreshObject(adapterPosition);
                            }
                        }
                    }, 50);
                }
            }, "Store pose"));

        } else {
            insEntryList.add(new InsEntry(new MLString(
                    "Missing skeleton data, create one and attach here",
                    "Faltando o SkeletonData, crie um e coloque aqui"
            ).toString(), InsEntry.Type.NoteText));
        }

        return insEntryList;
    }

    /**
     * If the material's shader does not request skeleton support in its color pass, it is switched
     * to the animated standard shader first; a material drawn with a renderer template has no such
     * shader to ask (the shader manager holds none of that name) and keeps its shader.
     */
    public void enterEditorMode(boolean enter, Context context) {
        if (ObjectUtils.notGarbage(gameObject)) {

            if (meshRenderer != null && meshRenderer.material != null && Core.engine != null
                    && Core.engine.graphicsEngine != null && Core.engine.graphicsEngine.shaderManager != null) {
                ShaderV3 shader = meshRenderer.material.getShader(Core.engine.graphicsEngine.shaderManager);
                if (shader != null && !shader.getColorPass().getRequests().enableSkeleton) {
                    meshRenderer.material.shaderName = "Animations/Standard";
                }
            }

            // Entering makes sure a root exists, switches the bones to their edition transforms
            // and opens the skeleton editor; without a loaded model only a toast is shown.
            if (enter) {
                if (rootJoint == null) {
                    generateEmptyBone();
                }
                if (meshRenderer.hasModel()) {
                    animateMode = false;
                    restorePositions(rootJoint);
                    Core.eventListeners.core2controller.enterSkeletonEditor(gameObject);
                    gameObject.getEditor().setVisible(gameObject, true);
                } else {
                    try {
                        Toast.makeText(context, "The model of the mesh render is not loaded", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // Leaving closes the editor, stores the bone transforms and takes the bones out of
                // edition mode, then rebuilds the indices and weights; the transforms are saved
                // before generateWeights runs.
                if (meshRenderer.hasModel()) {
                    Core.eventListeners.core2controller.leaveSkeletonEditor(gameObject);
                    savePositions(rootJoint);
                    generateWeights();
                    animateMode = true;
                } else {
                    try {
                        Toast.makeText(context, "The model of the mesh render is not loaded", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Writes skeletonData as JSON to dataFile and does nothing without data or a file name.
     * replaceNaN runs before serializing. Out-of-memory and other failures are reported to the
     * console and a snackbar instead of being thrown.
     */
    public void SaveFile(Context context) {
        if (skeletonData != null) {
            if (dataFile == null || dataFile.isEmpty()) return;
            skeletonData.replaceNaN();
            try {
                String json = Core.classExporter.getBuilder().toJson(skeletonData);
                Core.classExporter.exportJson(dataFile, json, context);
            } catch (OutOfMemoryError e) {
                Log log = new Log();
                log.setTittle("Failed to save SkeletonData (" + skeletonData + ") out of memory error");
                log.setMessage("maybe too highpoly model?");
                Console.log(log);
                SnackCore.addMessage(new SnackMessage(
                        "Skeleton failed to save",
                        "The model has to many vertices " + e.toString(),
                        R.drawable.error_center_x,
                        R.color.snackbar_red,
                        SnackMessage.Time.LONG
                ));
                e.printStackTrace();
            } catch (Exception e) {
                Console.log("Failed to save SkeletonData, something wen't wrong");
                SnackCore.addMessage(new SnackMessage(
                        "Skeleton failed to save",
                        e.toString(),
                        R.drawable.error_center_x,
                        R.color.snackbar_red,
                        SnackMessage.Time.LONG
                ));
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes the file only while the game is stopped, yet marks the changes saved either way.
     * Changes made while playing are therefore not written by a later save until generateWeights
     * or a pose capture clears the flag again.
     */
    public void save(Context context) {
        if (changesSaved) return;
        if (Core.gameController.isStopped()) {
            SaveFile(context);
        }
        changesSaved = true;
    }
}
