/*
 * Holds a face as four 3D points, three 2D texture coordinates and a weight, all as public fields.
 * The no-argument constructor allocates every point and UV, while the four-point constructor
 * stores the given points and leaves the UVs null.
 */
package app.mesh;

import com.valrerix.engine.Engines.Engine.Vector.Vector2;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;

public class FaceData {

    public Vector3 point0;
    public Vector3 point1;
    public Vector3 point2;
    public Vector3 point3;
    public Vector2 uv0;
    public Vector2 uv1;
    public Vector2 uv2;
    public float weight;

    public FaceData(){
        point0 = new Vector3();
        point1 = new Vector3();
        point2 = new Vector3();
        point3 = new Vector3();
        uv0 = new Vector2();
        uv1 = new Vector2();
        uv2 = new Vector2();
    }

    public FaceData(Vector3 point0, Vector3 point1, Vector3 point2, Vector3 point3){
        this.point0 = point0;
        this.point1 = point1;
        this.point2 = point2;
        this.point3 = point3;
    }
}
