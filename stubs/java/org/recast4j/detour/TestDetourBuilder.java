// Stand-in for the tile builder of the recast4j fork the engine's nav mesh ("BraneVan") was built
// with; the served recast4j 1.5.6 keeps it in its test sources only. It runs Recast on one tile of
// the input geometry and turns the resulting polygon mesh into Detour tile data.
package org.recast4j.detour;

import org.recast4j.recast.PolyMesh;
import org.recast4j.recast.PolyMeshDetail;
import org.recast4j.recast.RecastBuilder;
import org.recast4j.recast.RecastBuilderConfig;
import org.recast4j.recast.RecastConfig;
import org.recast4j.recast.geom.InputGeomProvider;

public class TestDetourBuilder extends DetourBuilder {

    /**
     * Returns null when the tile holds no walkable polygon.
     */
    public MeshData build(InputGeomProvider geom, RecastBuilderConfig rcConfig, float agentHeight, float agentRadius,
                          float agentMaxClimb, int x, int y, boolean applyRecastDemoFlags) {
        RecastBuilder.RecastBuilderResult rcResult = new RecastBuilder().build(geom, rcConfig);
        PolyMesh pmesh = rcResult.getMesh();
        if (pmesh == null || pmesh.npolys == 0) return null;
        // Every walkable polygon gets flag 1, so a filter that includes flag 1 passes it.
        for (int i = 0; i < pmesh.npolys; ++i) {
            pmesh.flags[i] = 1;
        }
        PolyMeshDetail dmesh = rcResult.getMeshDetail();
        NavMeshDataCreateParams params = createParams(rcConfig.cfg, pmesh, dmesh, agentHeight, agentRadius, agentMaxClimb);
        return build(params, x, y);
    }

    private static NavMeshDataCreateParams createParams(RecastConfig rcConfig, PolyMesh pmesh, PolyMeshDetail dmesh,
                                                        float agentHeight, float agentRadius, float agentMaxClimb) {
        NavMeshDataCreateParams params = new NavMeshDataCreateParams();
        params.verts = pmesh.verts;
        params.vertCount = pmesh.nverts;
        params.polys = pmesh.polys;
        params.polyAreas = pmesh.areas;
        params.polyFlags = pmesh.flags;
        params.polyCount = pmesh.npolys;
        params.nvp = pmesh.nvp;
        if (dmesh != null) {
            params.detailMeshes = dmesh.meshes;
            params.detailVerts = dmesh.verts;
            params.detailVertsCount = dmesh.nverts;
            params.detailTris = dmesh.tris;
            params.detailTriCount = dmesh.ntris;
        }
        params.walkableHeight = agentHeight;
        params.walkableRadius = agentRadius;
        params.walkableClimb = agentMaxClimb;
        params.bmin = pmesh.bmin;
        params.bmax = pmesh.bmax;
        params.cs = rcConfig.cs;
        params.ch = rcConfig.ch;
        params.buildBvTree = true;
        return params;
    }
}
