/*
 * Turns a camera's field of view and image size into a scale factor, and fits a vertex's color
 * buffer to its position buffer. cameraFov checks the projection, fovForAspect folds the image
 * size into an aspect of at least 1, and fovScale clamps the product and inverts it. No state is
 * kept between calls, so the methods can be called in any order.
 */
package app.mesh;

import com.valrerix.engine.Engines.Engine.ComponentsV2.Camera.Camera;
import com.valrerix.engine.Engines.Engine.Vertex.Vertex;
import com.valrerix.engine.Engines.Native.Base.NativeFloatBuffer;

import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;

public class FovUtils {
    /**
     * Non-perspective cameras always yield 0.
     */
    public static float cameraFov(Camera camera){
        if(camera.getProjection() == Camera.Projection.Perspective){
            return fovForAspect(camera.fov, camera.getImageWidth(), camera.getImageHeight());
        }

        return 0;
    }

    /**
     * Output lies between 0 and about 0.57. Example: 60 * 1.2 * 1 = 72, 72 / 140 ≈ 0.514, result ≈
     * 0.486.
     */
    public static float fovScale(float input, float degrees){
        float fov = Mathf.clamp(60f, input * 1.2f * degrees, 140f);
        float ratio = fov / 140f;

        return Mathf.clamp(0f, 1f - ratio, 0.8f);
    }

    public static float fovForAspect(float current, float width, float height){
        // Aspect is always at least 1 whatever the orientation: 1920x1080 and 1080x1920 both give
        // about 1.78.
        float aspect = width >= height ? width / height : height / width;
        // Worked example: current 60 with 1920x1080 gives aspect ≈ 1.778, so fovScale computes 60
        // × 1.2 × 1.778 ≈ 128, then 128 / 140 ≈ 0.914, for a result of ≈ 0.086.
        float fov = current;
        return fovScale(fov, aspect);
    }
    /**
     * Makes colors exactly as long as positions. Missing colors become 1 (white), existing values
     * are kept, and extra ones are cut off.
     */
    public static void ensureVertexColors(Vertex vertex){
        // A color buffer that already has the same length as positions matches no branch, so it is
        // left in place and nothing is allocated.
        if(vertex.getColors() == null){
            NativeFloatBuffer buffer = new NativeFloatBuffer(vertex.getPositions().size());
            for(int i=0; i<buffer.size(); i+=3){
                buffer.set(i, 1);
                buffer.set(i + 1, 1);
                buffer.set(i + 2, 1);
            }
            vertex.setColors(buffer);
        }else if(vertex.getColors().size() < vertex.getPositions().size()){
            NativeFloatBuffer old = vertex.getColors();
            NativeFloatBuffer buffer = new NativeFloatBuffer(vertex.getPositions().size());
            for(int i=0; i<old.size(); i++){
                buffer.set(i, old.get(i));
            }
            // Example: 3 old floats with 6 position floats copies floats 0 to 2 and sets floats 3
            // to 5 to 1.
            for(int i=old.size(); i<buffer.size(); i++){
                buffer.set(i, 1);
            }
            vertex.setColors(buffer);
        }else if(vertex.getColors().size() > vertex.getPositions().size()){
            NativeFloatBuffer old = vertex.getColors();
            NativeFloatBuffer buffer = new NativeFloatBuffer(vertex.getPositions().size());
            for(int i=0; i<buffer.size(); i++){
                buffer.set(i, old.get(i));
            }
            vertex.setColors(buffer);
        }
    }
}
