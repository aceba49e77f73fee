/*
 * Base class for render passes, with empty per-world and per-camera hooks plus tests that decide
 * whether an object is drawn for a camera or a light. The camera tests combine a distance check
 * against a bounding radius with a test of the direction from the camera against its forward
 * vector, and also try points offset one radius left and right. The light test only compares
 * distance with the light's reach for each light type.
 */
package com.valrerix.engine.Engines.Engine.Renders.RenderPass;

import com.valrerix.engine.Engines.Engine.ComponentsV2.Camera.Camera;
import com.valrerix.engine.Engines.Engine.ComponentsV2.Light.Light;
import com.valrerix.engine.Engines.Engine.Vertex.Vertex;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.engine.Engines.Graphics.GraphicsEngine;
import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;

public class RenderPass {

    public void preCamera(GraphicsEngine ge, Camera camera) {

    }

    public void onWorld(GraphicsEngine ge){

    }


    /**
     * Passes when the unit direction from the camera to the position has a dot product with
     * forward of at least cullingBias. With bias 0 the whole front half-space passes; forward
     * (0,0,1) and an offset of (1,0,1) give about 0.707.
     */
    public boolean isOnRect(final Vector3 position, final Vector3 cameraForward, final Vector3 cameraGlobalPosition, final float cullingBias){
        Vector3 colidesPositionNormalized = position.remove(cameraGlobalPosition).normalize();
        if(colidesPositionNormalized.dotProduct(cameraForward) < cullingBias){
            return false;
        }
        return true;
    }

    public boolean isOnRect(final Vertex vertex, final float maxScale, final Vector3 modelGlobalPosition, final Vector3 cameraForward, final Vector3 cameraGlobalPosition, final Vector3 cameraRight, final float cullingBias, final float renderDistance){
        // distance is compared with squared thresholds throughout, and a camera inside the
        // bounding sphere always sees the object; bounding size 2 and maxScale 1.5 give radius 3,
        // so values up to 9 pass here.
        float distance = modelGlobalPosition.sqrtDistance(cameraGlobalPosition);
        float effectRadius = vertex.getBoundingSize() * maxScale;
        if(distance <= effectRadius * effectRadius){
            return true;
        }
        float scaleBuffRB = effectRadius;

        // Beyond the sphere the object must lie within the render distance plus its radius; radius
        // 3 and render distance 100 give a limit of 103 squared, 10609.
        float scaleBuff = scaleBuffRB + renderDistance;

        if(distance <= scaleBuff * scaleBuff) {
            if (modelGlobalPosition.remove(cameraGlobalPosition).normalize().dotProduct(cameraForward) > cullingBias) {
                return true;
            }

            // If the center is not in front, the points one radius to either side along the
            // camera's right vector are tried, so a wide object whose center is just out of view
            // can still pass.
            Vector3 right = modelGlobalPosition.add(cameraRight.normalize().multiply(effectRadius));
            if (isOnRect(right, cameraForward, cameraGlobalPosition, cullingBias)) {
                return true;
            }

            right = modelGlobalPosition.add(cameraRight.normalize().multiply(-effectRadius));
            if (isOnRect(right, cameraForward, cameraGlobalPosition, cullingBias)) {
                return true;
            }
        }
        return false;
    }

    public boolean isOnRect(final Vertex vertex, final float maxScale, final Vector3 modelGlobalPosition, final Vector3 cameraForward, final Vector3 cameraGlobalPosition, final Vector3 cameraRight, final float cullingBias, final float shadowDisplay, final float renderDistance){
        float distance = modelGlobalPosition.sqrtDistance(cameraGlobalPosition);
        float effectRadius = vertex.getBoundingSize() * maxScale;
        // The near threshold adds the squares of shadowDisplay and the radius rather than squaring
        // their sum: 10 and 3 give 109, not 169.
        if(distance <= (shadowDisplay * shadowDisplay) + (effectRadius * effectRadius)){
            return true;
        }
        float scaleBuffRB = effectRadius;

        float scaleBuff = scaleBuffRB + renderDistance;

        if(distance <= scaleBuff * scaleBuff) {
            if (modelGlobalPosition.remove(cameraGlobalPosition).normalize().dotProduct(cameraForward) > cullingBias) {
                return true;
            }

            Vector3 right = modelGlobalPosition.add(cameraRight.normalize().multiply(effectRadius));
            if (isOnRect(right, cameraForward, cameraGlobalPosition, cullingBias)) {
                return true;
            }

            right = modelGlobalPosition.add(cameraRight.normalize().multiply(-effectRadius));
            if (isOnRect(right, cameraForward, cameraGlobalPosition, cullingBias)) {
                return true;
            }
        }
        return false;
    }

    public boolean isOnRect(final Vertex vertex, final float maxScale, final Vector3 modelGlobalPosition, final Vector3 cameraForward, final Vector3 cameraGlobalPosition, final Vector3 cameraRight, final Camera camera){
        // The bias comes from determineCameraOcclusionBias, which returns 0 for every projection.
        return isOnRect(vertex, maxScale, modelGlobalPosition, cameraForward, cameraGlobalPosition, cameraRight, determineCameraOcclusionBias(camera), camera.getRenderDistance());
    }

    public boolean isOnRect(final Vertex vertex, final float maxScale, final Vector3 modelGlobalPosition, final Camera camera){
        return isOnRect(vertex, maxScale, modelGlobalPosition, camera.gameObject.transform.forward(), camera.gameObject.transform.getGlobalPosition(), camera.gameObject.transform.right(), determineCameraOcclusionBias(camera), camera.getRenderDistance());
    }

    public boolean isOnRect(final Vertex vertex, final float maxScale, final Vector3 modelGlobalPosition, final Light light){
        // Sun lights always pass, with no distance check.
        if(light.type == Light.Type.Sun){
            return true;
        }

        Vector3 lightPosition = light.gameObject.transform.getGlobalPosition();

        float distance = modelGlobalPosition.sqrtDistance(lightPosition);
        float effectRadius = vertex.getBoundingSize();

        // Point and Spot lights use the diameter as reach and Directional lights use getDistance;
        // unknown types are logged and fail.
        if(light.type == Light.Type.Point){
            if(distance <= (light.getDiameter() * light.getDiameter()) + (effectRadius * effectRadius)){
                return true;
            }
        }else if(light.type == Light.Type.Spot){
            if(distance <= (light.getDiameter() * light.getDiameter()) + (effectRadius * effectRadius)){
                return true;
            }
        }else if(light.type == Light.Type.Directional){
            if(distance <= (light.getDistance() * light.getDistance()) + (effectRadius * effectRadius)){
                return true;
            }
        }else{
            System.out.println("Light type (" + light.type + ") is not registered on renderPass inOnRect()");
        }
        return false;
    }

    private float determineOcclusionBias(float distance) {
        float bias = Mathf.clamp(0, 1 - (distance / 160f), 0.8f);

        return bias;
    }

    public float determineCameraOcclusionBias(final Camera camera) {
        if (camera.getProjection() == Camera.Projection.Perspective) {
            return 0;
        }
        return 0;
    }
}
