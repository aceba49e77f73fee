/*
 * Holds a mesh together with the MTL parser for its material lines, in two public fields.
 */
package mesh.loader;

import mesh.model.Mesh;
import com.valrerix.engine.Engines.Utils.Models.Obj.MTL;

public class MeshMaterialPair {

    public Mesh mesh;
    public MTL materialParser;

    public MeshMaterialPair(Mesh mesh, MTL MtlParser) {
        this.mesh = mesh;
        this.materialParser = MtlParser;
    }

}
