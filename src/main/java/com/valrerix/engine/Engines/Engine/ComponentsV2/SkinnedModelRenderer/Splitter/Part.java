/*
 * Collects the bones and triangles that one split part of a skinned mesh needs, and renumbers both
 * compactly. Bones get newIDs in insertion order (0, 1, 2, and so on) and are looked up by source
 * joint ID through a map kept in step with the list. Vertices are deduplicated the same way, so a
 * source vertex shared by several triangles gets one part index. The pending triangle and vertex
 * collections are build-time scratch: the builder fills them, reads the index maps, then calls
 * releaseBuildData, while the bone list and vertex stay for rendering.
 */
package com.valrerix.engine.Engines.Engine.ComponentsV2.SkinnedModelRenderer.Splitter;

import com.valrerix.engine.Engines.Engine.Vertex.Vertex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Part {
    private final List<Bone> boneList = new ArrayList<>();
    private final Map<Integer, Bone> boneMap = new HashMap<>();
    final List<PendingTriangle> pendingTriangles = new ArrayList<>();
    private final Map<Integer, PendingVertice> pendingVertices = new HashMap<>();
    private final List<PendingVertice> pendingVerticeList = new ArrayList<>();

    private int boneCount;
    Vertex vertex;

    public void addBone(Bone bone) {
        if (hasBoneWithOriginalID(bone.originalID)) {
            throw new RuntimeException("duplicate of " + bone.originalID);
        }

        // newID is the bone's position in boneList, so the first bone added is 0 and the fifth is
        // 4; the duplicate check above keeps the IDs unique.
        bone.newID = boneList.size();

        boneList.add(bone);
        boneMap.put(bone.originalID, bone);

        boneCount++;
    }

    public int boneCount() {
        return boneCount;
    }

    public Bone boneAtIndex(int index) {
        return boneList.get(index);
    }

    public boolean hasBoneWithOriginalID(int originalID) {
        return boneMap.containsKey(originalID);
    }

    public Bone boneWithOriginalID(int originalID) {
        final Bone bone = boneMap.get(originalID);

        if (bone == null) {
            throw new BoneNotFoundException("Bone " + originalID + " was not found");
        }

        return bone;
    }

    public void appendPendingVertice(int originalIndex) {
        // A vertex already listed keeps its first index, so repeats add nothing.
        if (pendingVertices.containsKey(originalIndex)) {
            return;
        }

        final PendingVertice pendingVertice = new PendingVertice();

        pendingVertice.originalIndex = originalIndex;
        pendingVertice.newIndex = pendingVerticeList.size();

        pendingVertices.put(originalIndex, pendingVertice);
        pendingVerticeList.add(pendingVertice);
    }

    public PendingVertice findVertice(int originalIndex) {
        final PendingVertice item = pendingVertices.get(originalIndex);

        if (item == null) {
            throw new RuntimeException();
        }

        return item;
    }

    public int verticesCount() {
        return pendingVerticeList.size();
    }

    public PendingVertice verticeAtIndex(int verticeIndex) {
        return pendingVerticeList.get(verticeIndex);
    }

    public void releaseBuildData() {
        pendingTriangles.clear();
        pendingVertices.clear();
        pendingVerticeList.clear();
    }

    public Vertex getVertex() {
        return vertex;
    }

    public List<Bone> getBoneList() {
        return boneList;
    }
}
