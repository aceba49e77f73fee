/*
 * Builds a tiled navigation mesh from native vertex and triangle buffers and their matrices,
 * answers path queries against it, and keeps a debug triangle mesh of its polygons. bake replaces
 * the input lists from MeshReference objects and calls regenerate. regenerate checks the lists,
 * builds each tile through Recast and Detour with the agent's settings, publishes the finished
 * mesh in the volatile braneVan field and then rebuilds the gizmo. findPath works on whatever mesh
 * braneVan holds, and reset drops both the mesh and the gizmo.
 */
package com.valrerix.engine.Engines.Engine.BraneVan;

import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.engine.Engines.Engine.Vertex.Vertex;
import com.valrerix.engine.Engines.Native.Base.NativeFloatBuffer;
import com.valrerix.engine.Engines.Native.Base.NativeIntBuffer;

import java.util.ArrayList;
import java.util.List;

import org.recast4j.detour.DetourCommon;
import org.recast4j.detour.FindNearestPolyResult;
import org.recast4j.detour.MeshData;
import org.recast4j.detour.MeshTile;
import org.recast4j.detour.NavMesh;
import org.recast4j.detour.NavMeshQuery;
import org.recast4j.detour.Poly;
import org.recast4j.detour.QueryFilter;
import org.recast4j.detour.Result;
import org.recast4j.detour.SampleAreaModifications;
import org.recast4j.detour.StraightPathItem;
import org.recast4j.detour.TestDetourBuilder;
import org.recast4j.detour.NavMeshParams;
import org.recast4j.recast.Recast;
import org.recast4j.recast.RecastBuilderConfig;
import org.recast4j.recast.RecastConfig;
import org.recast4j.recast.RecastConstants;
import org.recast4j.recast.geom.InputGeomProvider;
import org.recast4j.recast.geom.NativeBufferSingleTrimeshInputGeomProvider;

public class NavData {

    /**
     * The three lists are index-aligned: entry i of vertices, indices and matrizes describes one
     * input mesh, in the order bake received them.
     */
    public final List<NativeFloatBuffer> vertices = new ArrayList<>();
    public final List<NativeIntBuffer> indices = new ArrayList<>();
    public final List<MatrixReference> matrizes = new ArrayList<>();

    /**
     * Volatile so that a mesh assigned by the thread running regenerate is seen by threads calling
     * findPath or getBraneVan. It is null until the first successful build and again after reset.
     */
    private volatile NavMesh braneVan;
    /**
     * The gizmo object lives as long as this NavData; only its buffers are replaced or set to
     * null.
     */
    private final Vertex gizmo = new Vertex();

    public NavAgent navAgent;

    public NavData(NavAgent navAgent) {
        this.navAgent = navAgent;
    }

    public NavMesh getBraneVan() {
        return braneVan;
    }

    /**
     * Rebuilds this agent's mesh from the given meshes; called by BraneVanManager's background pass.
     */
    public void bake(List<MeshReference> meshes) {
        // Clearing first means the given list fully replaces the previous input rather than adding
        // to it.
        vertices.clear();
        indices.clear();
        matrizes.clear();
        for (MeshReference mesh : meshes) {
            vertices.add(mesh.getVertices());
            indices.add(mesh.getTriangles());
            matrizes.add(mesh.getMatrix());
        }
        regenerate();
    }

    /**
     * Drops the mesh when no geometry is left.
     */
    public void reset() {
        vertices.clear();
        indices.clear();
        matrizes.clear();
        braneVan = null;
        deleteGizmo();
    }

    public void regenerate() {

        // With no input only the gizmo is cleared; braneVan keeps its previous value, so findPath
        // still works against the old mesh.
        if (vertices.isEmpty()) {
            deleteGizmo();
            return;
        }

        // Vertex and index counts must match, and there must be at least as many matrices.
        // Example: 2 vertex buffers, 2 index buffers and 1 matrix throw here; 3 matrices for 2
        // meshes pass.
        if (vertices.size() != indices.size() || vertices.size() > matrizes.size()) {
            throw new IllegalArgumentException("Invalid lists " + vertices.size() + " | " + indices.size() + " | " + matrizes.size());
        }

        try {
            InputGeomProvider geom = new NativeBufferSingleTrimeshInputGeomProvider(vertices, indices, matrizes);

            NavMeshParams params = new NavMeshParams();
            // The header only feeds params to BraneVan; numTiles stays 0 because tiles are added
            // below.
            DetourCommon.vCopy(params.orig, geom.getMeshBoundsMin());
            // A tile spans tileSize cells of cellSize each, so 32 cells of 0.3 give tiles 9.6
            // units wide and deep.
            params.tileWidth = navAgent.tileSize * navAgent.cellSize;
            params.tileHeight = navAgent.tileSize * navAgent.cellSize;
            params.maxTiles = navAgent.maxTiles;
            params.maxPolys = navAgent.getMaxPolysPerTile();
            // The new mesh is filled locally and only replaces braneVan once all tiles are added.
            NavMesh navMesh = new NavMesh(params, navAgent.getVertsPerPoly());

            // Tiled watershed settings taken from the agent; the border padding is derived from
            // the agent radius and cell size.
            RecastConfig cfg = new RecastConfig(true, navAgent.tileSize, navAgent.tileSize, RecastConfig.calcBorder(navAgent.agentRadius, navAgent.cellSize), RecastConstants.PartitionType.WATERSHED, navAgent.cellSize, navAgent.cellHeight, navAgent.agentMaxSlope, true, true, true, navAgent.agentHeight, navAgent.agentRadius, navAgent.agentMaxClimb, navAgent.getRegionMinArea(), navAgent.getRegionMergeArea(), navAgent.edgeMaxLen, navAgent.edgeMaxError, navAgent.getVertsPerPoly(), true, navAgent.detailSampleDist, navAgent.detailSampleMaxError, SampleAreaModifications.SAMPLE_AREAMOD_GROUND);

            TestDetourBuilder tdb = new TestDetourBuilder();
            float[] bmin = geom.getMeshBoundsMin();
            float[] bmax = geom.getMeshBoundsMax();
            // Tile counts along x and z that cover the mesh bounds; the loops below build each
            // grid cell by its tile coordinates.
            int[] tbmax = Recast.calcTileCount(bmin, bmax, navAgent.cellSize, navAgent.tileSize, navAgent.tileSize);
            int gw = tbmax[0];
            int gh = tbmax[1];

            for (int tx = 0; tx < gw; tx++) {
                for (int ty = 0; ty < gh; ty++) {
                    // A null result is skipped, leaving that grid cell without a tile.
                    MeshData meshData = tdb.build(geom, new RecastBuilderConfig(cfg, bmin, bmax, tx, ty), navAgent.agentHeight, navAgent.agentRadius, navAgent.agentMaxClimb, tx, ty, false);
                    if (meshData != null) {
                        // A lastRef of 0 lets NavMesh choose the tile's reference itself.
                        navMesh.addTile(meshData, 0, 0);
                    }
                }
            }

            // Assigned only after every tile is added, so readers see either the old mesh or the
            // complete new one.
            braneVan = navMesh;
            createGizmo();

        } catch (TilesLimitReachedException e) {
            throw e;
        } catch (java.lang.Exception | java.lang.Error e) {
            e.printStackTrace();
        }
    }

    private void createGizmo() {
        // First pass counts 9 floats per fan triangle of each polygon so the buffer can be sized
        // exactly.
        int floatsAmount = 0;

        for (int tile = 0; tile < braneVan.getTileCount(); tile++) {

            MeshData data = braneVan.getTile(tile).data;

            for (int poly = 0; poly < data.polys.length; poly++) {
                // Example: a five-vertex polygon yields 3 fan triangles, so it adds 27 floats;
                // polygons with fewer than 3 vertices add nothing.
                floatsAmount += Math.max(0, data.polys[poly].vertCount - 2) * 9;
            }
        }

        NativeFloatBuffer gizmoVerts = new NativeFloatBuffer(floatsAmount);

        gizmoVerts.position(0);

        for (int tile = 0; tile < braneVan.getTileCount(); tile++) {

            MeshData data = braneVan.getTile(tile).data;

            for (Poly poly : data.polys) {
                for (int t = 2; t < poly.vertCount; t++) {
                    // Fan triangulation around vertex 0: triangle t uses vertices 0, t-1 and t.
                    // data.verts holds x, y, z triplets, hence vert * 3.
                    for (int vert : new int[]{poly.verts[0], poly.verts[t - 1], poly.verts[t]}) {
                        gizmoVerts.put(data.verts[vert * 3]);
                        // Each point is lifted 0.015 on y, above the walkable surface.
                        gizmoVerts.put(data.verts[vert * 3 + 1] + 0.015f);
                        gizmoVerts.put(data.verts[vert * 3 + 2]);
                    }
                }
            }
        }

        // Triangles share no vertices, so each vertex gets its own sequential index: the
        // pentagon's 27 floats become 9 indices, 0 to 8.
        NativeIntBuffer indices = new NativeIntBuffer(floatsAmount / 3);

        for (int index = 0; index < indices.capacity(); index++) {
            indices.set(index, index);
        }

        // Both buffers are rewound so that readers start at the first element.
        gizmoVerts.position(0);
        indices.position(0);

        gizmo.setVertices(gizmoVerts);
        gizmo.setTriangles(indices);
    }

    private void deleteGizmo() {
        gizmo.setVertices((NativeFloatBuffer) null);
        gizmo.setTriangles((NativeIntBuffer) null);
    }

    /**
     * Snaps both points to the nearest polygons inside a box reaching padding/2 from each point on
     * every axis, finds a polygon corridor and straightens it into corner points. With padding 2
     * the box reaches 1 unit from each point. Returns null when there is no mesh or when the
     * corridor or straight-path step does not succeed.
     */
    public Path findPath(Vector3 v1, Vector3 v2, float padding) {

        if (braneVan == null) return null;

        NavMeshQuery braneVanQuery = new NavMeshQuery(braneVan);

        // Accepts every polygon and reports zero cost for every move.
        QueryFilter callback = new QueryFilter() {
            @Override
            public float getCost(float[] pa, float[] pb, long prevRef, MeshTile prevTile, Poly prevPoly, long curRef, MeshTile curTile, Poly curPoly, long nextRef, MeshTile nextTile, Poly nextPoly) {
                return 0;
            }

            @Override
            public boolean passFilter(long ref, MeshTile tile, Poly poly) {
                return true;
            }
        };

        float[] a = v1.toArray();
        float[] b = v2.toArray();
        float p = padding / 2;
        float[] extents = new float[]{p, p, p};

        Result<FindNearestPolyResult> start = braneVanQuery.findNearestPoly(a, extents, callback);
        Result<FindNearestPolyResult> end = braneVanQuery.findNearestPoly(b, extents, callback);

        FindNearestPolyResult startRef = start.result;
        FindNearestPolyResult endRef = end.result;

        Result<List<Long>> result = braneVanQuery.findPath(startRef.getNearestRef(), endRef.getNearestRef(), startRef.getNearestPos(), endRef.getNearestPos(), callback);

        if (result.succeeded()) {
            List<Long> res = result.result;

            // Uses the requested points a and b, not the snapped nearest positions. Room for the
            // start, the end, and a corner and an area crossing at each portal between polygons.
            Result<List<StraightPathItem>> straightPath = braneVanQuery.findStraightPath(a, b, res, res.size() * 2, 1);

            if (!straightPath.succeeded()) {
                return null;
            }

            List<StraightPathItem> items = straightPath.result;

            Path path = new Path();

            for (StraightPathItem item : items) {
                path.appendPoint(new Vector3(item.getPos()));
            }

            return path;
        } else {
            return null;
        }
    }

    public Vertex getGizmo() {
        return gizmo;
    }
}
