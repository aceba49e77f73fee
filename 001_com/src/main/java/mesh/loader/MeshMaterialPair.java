package mesh.loader;

import mesh.model.Mesh;

/**
 * Pairs a mesh with the MTL parser that holds its material lines. Both fields are public and
 * mutable.
 */
public class MeshMaterialPair {

    public Mesh mesh;
    public MtlParser materialParser;

    public MeshMaterialPair(Mesh mesh, MtlParser MtlParser) {
        this.mesh = mesh;
        this.materialParser = MtlParser;
    }

}
