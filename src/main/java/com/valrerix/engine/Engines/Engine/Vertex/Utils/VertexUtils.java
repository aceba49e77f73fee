package com.valrerix.engine.Engines.Engine.Vertex.Utils;

import com.valrerix.engine.Engines.Engine.ComponentsV2.Camera.Camera;
import com.valrerix.engine.Engines.Engine.Vertex.Vertex;
import com.valrerix.engine.Engines.Native.Base.NativeFloatBuffer;
import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;

public class VertexUtils {

    public static float determineOcclusionBias(float fov, float aspect) {
        // Determines an occlusion depth bias from the effective field of view.
        // The effective fov is clamped to the 60 - 140 range, and the narrower it is,
        // the higher the bias, which is clamped to a maximum of 0.8.
        final var higherMinFrustum = 60f;
        final var higherMaxFrustum = 140f;

        // Result stays between 0 and about 0.571. For example, fov 60 and aspect 1 give 72, so the
        // bias is 1 - 72/140 ≈ 0.486. A product of 140 or more gives 0.
        final var realFOV = fov * 1.2f * aspect;
        final var higherFOV = Mathf.clamp(higherMinFrustum, realFOV, higherMaxFrustum);
        final var biasIntensity = Mathf.clamp(0f, 1f - (higherFOV / higherMaxFrustum), 0.8f);

        return biasIntensity;
    }

    /**
     * Orientation does not matter: 1920x1080 and 1080x1920 both give an aspect of about 1.78. A
     * zero side makes the float division infinite, or NaN when both sides are zero.
     */
    public static float determineOcclusionBias(float fov, float imageWidth, float imageHeight) {

        //aspect always higher or equal than 1, so the virtual fov will be higher or equals the default fov
        final var aspect = imageWidth >= imageHeight ? imageWidth / imageHeight : imageHeight / imageWidth;

        return determineOcclusionBias(fov, aspect);
    }

    /**
     * Only perspective cameras get a bias; any other projection returns 0.
     */
    public static float determineCameraOcclusionBias(Camera camera) {
        if (camera.getProjection() == Camera.Projection.Perspective) {
            return determineOcclusionBias(camera.fov, camera.getImageWidth(), camera.getImageHeight());
        } else {
            return 0f;
        }
    }

    /**
     * Gives the color buffer the same capacity as the position buffer. Existing values are kept,
     * new slots are filled with 1 (white), and extra slots are dropped. Equal capacities leave the
     * buffer untouched.
     */
    public static void initializeVertexColors(Vertex vertex) {
        if (vertex.getColors() == null) {
            var newColors = new NativeFloatBuffer(vertex.getVertices().capacity());
            for (int i = 0; i < newColors.capacity(); i += 3) {
                newColors.set(i + 0, 1f);//R
                newColors.set(i + 1, 1f);//G
                newColors.set(i + 2, 1f);//B
            }
            vertex.setColors(newColors);
        } else if (vertex.getColors().capacity() < vertex.getVertices().capacity()) {
            final var oldColors = vertex.getColors();
            var newColors = new NativeFloatBuffer(vertex.getVertices().capacity());
            for (int i = 0; i < oldColors.capacity(); i++)
                newColors.set(i, oldColors.get(i));
            for (int i = oldColors.capacity(); i < newColors.capacity(); i++)
                newColors.set(i, 1f);
            vertex.setColors(newColors);
        } else if (vertex.getColors().capacity() > vertex.getVertices().capacity()) {
            final var oldColors = vertex.getColors();
            var newColors = new NativeFloatBuffer(vertex.getVertices().capacity());
            for (int i = 0; i < newColors.capacity(); i++)
                newColors.set(i, oldColors.get(i));
            vertex.setColors(newColors);
        }
    }

}
