/*
 * Builds and draws an editor-only wireframe of a camera's view volume as eight corner vertices
 * joined by twelve triangles. One of the three construct methods is called per frame. Each asks
 * the Cache whether its inputs changed and only then unprojects four corners through a fixed
 * look-at view, scales them to the near and far distances and writes them into the shared vertex
 * buffer. render places that camera-local box at a GameObject's global position and rotation and
 * updates the Wireframe, and destroy detaches it.
 */
package com.valrerix.engine.Engines.Engine.ComponentsV2.Camera.FrustumPlanes;

import JAVARuntime.Screen;

import android.opengl.Matrix;

import com.valrerix.engine.Engines.Engine.Color.ColorINT;
import com.valrerix.engine.Engines.Engine.ComponentsV2.Camera.Camera;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.Quaternion.Quaternion;
import com.valrerix.engine.Engines.Engine.Vector.Matrix4;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.engine.Engines.Engine.Vertex.Vertex;
import com.valrerix.engine.Engines.Engine.Wireframe.Wireframe;
import com.valrerix.engine.Engines.Native.Adapters.Point3Buffer;
import com.valrerix.engine.Engines.Native.Adapters.Vector3Buffer;
import com.valrerix.engine.Engines.Native.BufferUtils;

/**
 * FrustumModel é um modelo de 8 vertices, um wireframe e seline. Seu uso é exclusivo para funcionamento interno do editor.
 *
 */
public class FrustumModel {

    /**
     * Corner indices into the eight-slot vertex buffer: 0 to 3 lie on the near side, 4 to 7 on the
     * far side, and makeTriangles refers to them by these numbers.
     */
    private static final int TOP_LEFT_NEAR = 0;//-X 1Y
    private static final int TOP_RIGHT_NEAR = 1;

    private static final int BOTTOM_LEFT_NEAR = 2;
    private static final int BOTTOM_RIGHT_NEAR = 3;

    private static final int TOP_LEFT_FAR = 4;
    private static final int TOP_RIGHT_FAR = 5;

    private static final int BOTTOM_LEFT_FAR = 6;
    private static final int BOTTOM_RIGHT_FAR = 7;

    private final Vertex vertex;
    /**
     * Eight corner positions, rewritten in place by the construct methods and handed to the Vertex
     * in the constructor.
     */
    private final Vector3Buffer vertices;
    private final Point3Buffer triangles;

    //Plano forward da Câmera + Up
    private final float[] cameraViewForward;

    private final Cache cache;
    private final Vector3 tmpVec1, tmpVec2, tmpVec3, tmpVec4;
    private final Wireframe wireframe;
    private final Matrix4 matrix4;
    private final Vector3 tmpCGP;
    private final Quaternion tmpCGR;
    /**
     * Counts consecutive construct calls with unchanged inputs since the last rebuild; it only
     * advances while vboFlag is set.
     */
    private int framesWithoutModification;
    /**
     * True while the buffer has changed but the VBO has not yet been enabled, so the enable step
     * runs once per rebuild.
     */
    private boolean vboFlag;

    /**
     * Reused projection output for both construct variants, so a rebuild allocates no new array.
     */
    private final float[] tmpFrustum;


    /**
     * Allocates every scratch object up front so per-frame calls reuse them; the VBO starts
     * disabled with vboFlag true, so it stays off until construct calls stop seeing changes.
     */
    public FrustumModel(){
        vertex = new Vertex();
        vertices = BufferUtils.createVector3Buffer(8);

        triangles = BufferUtils.createPoint3Buffer(12);
        cache = new Cache();

        cameraViewForward = new float[16];
        tmpCGP = new Vector3();
        tmpCGR = new Quaternion();
        matrix4 = new Matrix4();
        // Must run before any construct call, since every unprojection reads cameraViewForward.
        makeIdentityMatrix();

        tmpVec1 = new Vector3();
        tmpVec2 = new Vector3();
        tmpVec3 = new Vector3();
        tmpVec4 = new Vector3();

        framesWithoutModification=0;
        vboFlag = true;

        wireframe = new Wireframe();
        wireframe.setRenderOnlyEditorMode(true);
        wireframe.setVertex(vertex);
        wireframe.setColorINT(new ColorINT(255,255,255));

        vertices.setVboEnabled(false);
        vertex.setVertices(vertices);
        // The index buffer is attached here and filled right after by makeTriangles; no other
        // method writes indices.
        vertex.setTriangles(triangles.buffer);
        makeTriangles();

        // These final fields are declared further down but, being final, must be assigned in the
        // constructor.
        sctwn_frustum = new Matrix4();
        sctwn_View = new Matrix4();
        sctwn_matrixResultant = new Matrix4();
        tmpFrustum = new float[16];
    }

    /**
     * Fills cameraViewForward with a look-at view whose eye is at the origin, looking along +Z
     * with +Y up, so unprojected corners come out relative to the camera's own position and axes,
     * not its world transform.
     */
    private void makeIdentityMatrix(){
        Matrix.setLookAtM(cameraViewForward, 0,
                0f, 0f, 0f,
                0f, 0f, 1f,
                0f, 1f, 0f);
    }

    /**
     * Writes twelve index triplets, two per box face, from position 0 so the twelve-entry buffer
     * is filled exactly: the near face 0-1-2-3, the far face 4-5-6-7, then four sides joining
     * them.
     */
    private void makeTriangles(){
        triangles.position(0);

        triangles.put(0,1,2);
        triangles.put(2,1,3);

        triangles.put(6,5,4);
        triangles.put(7,5,6);

        triangles.put(6,4,0);
        triangles.put(2,6,0);

        triangles.put(1,5,7);
        triangles.put(1,7,3);

        triangles.put(0,4,5);
        triangles.put(0,5,1);

        triangles.put(7,6,2);
        triangles.put(3,7,2);
    }

    public void setColor(ColorINT color){
        wireframe.setColorINT(color);
    }

    /**
     * Constuir o frustum a partir dos dados da camera.
     *
     * @param camera
     */
    public void construct(Camera camera) {
        // The screen size is part of the cache key, so resizing the screen triggers a rebuild even
        // when the camera settings stay the same.
        int width = Screen.getWidth();
        int height = Screen.getHeight();

        if (cache.compareStore(camera, width, height)) {
            float np = camera.getMinimalDistance();
            float fp = camera.renderDistance;

            // Each corner direction goes into its own scratch vector; sharing one would overwrite
            // earlier corners before they are written.
            Vector3 tn = camera.screenCoordToWorldNormal(0, height, tmpVec1, cameraViewForward);
            Vector3 tf = camera.screenCoordToWorldNormal(width, height, tmpVec2, cameraViewForward);

            Vector3 bn = camera.screenCoordToWorldNormal(0, 0, tmpVec3, cameraViewForward);
            Vector3 bf = camera.screenCoordToWorldNormal(width, 0, tmpVec4, cameraViewForward);

            // Near corners lie at distance np along each normalized direction.
            vertices.set(TOP_LEFT_NEAR, tn.getX()*np, tn.getY()*np, tn.getZ()*np);
            vertices.set(TOP_RIGHT_NEAR, tf.getX()*np, tf.getY()*np, tf.getZ()*np);

            vertices.set(BOTTOM_LEFT_NEAR, bn.getX()*np, bn.getY()*np, bn.getZ()*np);
            vertices.set(BOTTOM_RIGHT_NEAR, bf.getX()*np, bf.getY()*np, bf.getZ()*np);

            // Dividing by the z of the first direction brings that corner's z to fp: with tn.z of
            // 0.8 and fp of 100, norm is 1.25 and the far z becomes 100. The same factor scales
            // all four directions.
            float norm = 1f / tn.getZ();
            vertices.set(TOP_LEFT_FAR, tn.getX()*fp*norm, tn.getY()*fp*norm, tn.getZ()*fp*norm);
            vertices.set(TOP_RIGHT_FAR, tf.getX()*fp*norm, tf.getY()*fp*norm, tf.getZ()*fp*norm);

            vertices.set(BOTTOM_LEFT_FAR, bn.getX()*fp*norm, bn.getY()*fp*norm, bn.getZ()*fp*norm);
            vertices.set(BOTTOM_RIGHT_FAR, bf.getX()*fp*norm, bf.getY()*fp*norm, bf.getZ()*fp*norm);

            // A rebuild disables the VBO and restarts the count, since the buffer contents just
            // changed.
            vertices.setVboEnabled(false);
            framesWithoutModification = 0;
            vboFlag = true;
        } else {
            // While vboFlag is set, the fifth consecutive unchanged call enables the VBO and
            // clears the flag, so later unchanged calls do nothing until the next rebuild.
            if (vboFlag) {
                framesWithoutModification++;

                if (framesWithoutModification >= 5) {
                    vertices.setVboEnabled(true);
                    vboFlag = false;
                }
            }

        }
    }

    /**
     * Constuir o frustum para uma camera do TIPO PERSPECTIVA!
     */
    public void constructPerspective(float fov, float np, float fp) {

        // Only fov, np and fp are compared here, not the screen size, and the projection uses an
        // aspect ratio of 1.
        if (cache.compareStore(fov, np, fp)) {
            float[] projMatrix = calculatePerspectiveFrustum(fov, np, fp, tmpFrustum);

            // Clip-space corners (-1,1), (1,1), (-1,-1) and (1,-1) are unprojected through the
            // view and projection matrices into unit directions with the same corner layout as
            // construct.
            Vector3 tn = perspectiveCoordToWorldNormal(-1, 1, tmpVec1, cameraViewForward, projMatrix);
            Vector3 tf = perspectiveCoordToWorldNormal(1, 1, tmpVec2, cameraViewForward, projMatrix);

            Vector3 bn = perspectiveCoordToWorldNormal(-1, -1, tmpVec3, cameraViewForward, projMatrix);
            Vector3 bf = perspectiveCoordToWorldNormal(1, -1, tmpVec4, cameraViewForward, projMatrix);

            vertices.set(TOP_LEFT_NEAR, tn.getX()*np, tn.getY()*np, tn.getZ()*np);
            vertices.set(TOP_RIGHT_NEAR, tf.getX()*np, tf.getY()*np, tf.getZ()*np);

            vertices.set(BOTTOM_LEFT_NEAR, bn.getX()*np, bn.getY()*np, bn.getZ()*np);
            vertices.set(BOTTOM_RIGHT_NEAR, bf.getX()*np, bf.getY()*np, bf.getZ()*np);

            float norm = 1f / tn.getZ();
            vertices.set(TOP_LEFT_FAR, tn.getX()*fp*norm, tn.getY()*fp*norm, tn.getZ()*fp*norm);
            vertices.set(TOP_RIGHT_FAR, tf.getX()*fp*norm, tf.getY()*fp*norm, tf.getZ()*fp*norm);

            vertices.set(BOTTOM_LEFT_FAR, bn.getX()*fp*norm, bn.getY()*fp*norm, bn.getZ()*fp*norm);
            vertices.set(BOTTOM_RIGHT_FAR, bf.getX()*fp*norm, bf.getY()*fp*norm, bf.getZ()*fp*norm);

            vertices.setVboEnabled(false);

            framesWithoutModification = 0;
            vboFlag = true;
        } else {
            if (vboFlag) {
                framesWithoutModification++;

                if (framesWithoutModification >= 5) {
                    vertices.setVboEnabled(true);
                    vboFlag = false;
                }

            }

        }
    }

    /**
     * Constuir o frustum para uma camera do TIPO ORTO!
     */
    public void constructOrthographic(float size, float np, float fp) {

        // The size goes into the cache's fov slot, so a perspective call and an orthographic call
        // with equal numbers compare as unchanged.
        if (cache.compareStore(size, np, fp)) {
            float[] projMatrix = calculateOrthographicFrustum(size, np, fp, tmpFrustum);

            // orthoCoordToWorldNormal does not normalize, so these are unprojected points, not
            // unit directions, and the np and fp scaling below multiplies those points.
            Vector3 tn = orthoCoordToWorldNormal(-1, 1, tmpVec1, cameraViewForward, projMatrix);
            Vector3 tf = orthoCoordToWorldNormal(1, 1, tmpVec2, cameraViewForward, projMatrix);

            Vector3 bn = orthoCoordToWorldNormal(-1, -1, tmpVec3, cameraViewForward, projMatrix);
            Vector3 bf = orthoCoordToWorldNormal(1, -1, tmpVec4, cameraViewForward, projMatrix);

            vertices.set(TOP_LEFT_NEAR, tn.getX()*np, tn.getY()*np, tn.getZ()*np);
            vertices.set(TOP_RIGHT_NEAR, tf.getX()*np, tf.getY()*np, tf.getZ()*np);

            vertices.set(BOTTOM_LEFT_NEAR, bn.getX()*np, bn.getY()*np, bn.getZ()*np);
            vertices.set(BOTTOM_RIGHT_NEAR, bf.getX()*np, bf.getY()*np, bf.getZ()*np);

            float norm = 1f / tn.getZ();
            vertices.set(TOP_LEFT_FAR, tn.getX()*fp*norm, tn.getY()*fp*norm, tn.getZ()*fp*norm);
            vertices.set(TOP_RIGHT_FAR, tf.getX()*fp*norm, tf.getY()*fp*norm, tf.getZ()*fp*norm);

            vertices.set(BOTTOM_LEFT_FAR, bn.getX()*fp*norm, bn.getY()*fp*norm, bn.getZ()*fp*norm);
            vertices.set(BOTTOM_RIGHT_FAR, bf.getX()*fp*norm, bf.getY()*fp*norm, bf.getZ()*fp*norm);

            vertices.setVboEnabled(false);

            framesWithoutModification = 0;
            vboFlag = true;
        } else {
            if (vboFlag) {
                framesWithoutModification++;

                if (framesWithoutModification >= 5) {
                    vertices.setVboEnabled(true);
                    vboFlag = false;
                }

            }

        }
    }

    /**
     * Android's perspectiveM takes the vertical field of view in degrees; the aspect is fixed at
     * 1. If it throws, the trace is printed and dest is returned with the values it already held.
     */
    private float[] calculatePerspectiveFrustum(float fov, float np, float fp, float[] dest){
        try {
            Matrix.perspectiveM(dest, 0, fov, 1, np, fp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dest;
    }

    /**
     * Builds a square orthographic box of side size centred on the axis: for size 10, left and
     * bottom are -5 and right and top are 5.
     */
    private float[] calculateOrthographicFrustum(float size, float near, float far, float[] dest){
        float aspectRatio = 1f;
        float ortographicScale = size;

        float left = -ortographicScale * aspectRatio / 2;
        float right = ortographicScale * aspectRatio / 2;
        float bottom = -ortographicScale / 2;
        float top = ortographicScale / 2;

        try {
            Matrix.orthoM(dest, 0, left, right, bottom, top, near, far);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return dest;
    }

    /**
     * Scratch matrices shared by both unprojection methods, so calls to them must not overlap.
     */
    private final Matrix4 sctwn_View, sctwn_frustum, sctwn_matrixResultant;
    /**
     * Combines the projection and view matrices, inverts the result, projects (x, -y, 1) back and
     * normalizes it; because of the sign flip, an input y of 1 is unprojected from clip-space y of
     * -1. Allocates two Vector3 per call.
     */
    public Vector3 perspectiveCoordToWorldNormal(float x, float y, Vector3 result, float[] view, float[] projection) {
        sctwn_View.set(view, false);
        sctwn_frustum.set(projection, false);
        sctwn_frustum.multQuick(sctwn_View, sctwn_matrixResultant);
        sctwn_matrixResultant.invertLocal();

        Vector3 vector = new Vector3();
        sctwn_matrixResultant.multProj(new Vector3(x, y * -1, 1), vector);
        result.set(vector);
        result.normalizeLocal();

        return result;
    }

    public Vector3 orthoCoordToWorldNormal(float x, float y, Vector3 result, float[] view, float[] projection) {
        // Unlike the perspective variant, this loads the matrices with setCollumMajor, uses a z of
        // -1 and leaves the result unnormalized.
        sctwn_View.setCollumMajor(view);
        sctwn_frustum.setCollumMajor(projection);
        sctwn_frustum.multQuick(sctwn_View, sctwn_matrixResultant);
        sctwn_matrixResultant.invertLocal();

        Vector3 vector = new Vector3();
        sctwn_matrixResultant.multProj(new Vector3(x, y * -1, -1), vector);
        result.set(vector);

        return result;
    }

    public void render(GameObject object){

        // tmpCGP and tmpCGR receive the global position and rotation, so this step allocates no
        // new objects each frame.
        matrix4.setTransform(object.transform.getGlobalPosition(tmpCGP), object.transform.getGlobalRotation(tmpCGR));

        // Draws with the object's global position and rotation, so the camera-local corners follow the object.
        wireframe.setRenderMatrix(matrix4);
        wireframe.update();
    }

    public void destroy(){
        // Both calls act on the single Wireframe created in the constructor.
        wireframe.setRendered();
        wireframe.removeFromController();
    }

    /**
     * Remembers the inputs of the last rebuild; the -999 starting values make the first
     * compareStore of either overload report a change. compareStore both tests and records, so a
     * second call with the same values returns false.
     */
    static class Cache {
        float w = -999, h = -999;
        float np = -999, fp = -999;
        float fov = -999;

        /**
         * Compares fov, near, far and the screen size; on any difference it stores all five and
         * returns true.
         */
        boolean compareStore(Camera camera, int w, int h) {
            float np = camera.getMinimalDistance();
            float fp = camera.renderDistance;

            float fov = camera.fov;

            if (fov != this.fov || np != this.np || fp != this.fp || w != this.w || h != this.h) {
                this.np = np;
                this.fp = fp;

                this.fov = fov;

                this.w = w;
                this.h = h;
                return true;
            }
            return false;
        }

        /**
         * Leaves w and h untouched, so a later camera-based call still compares against the last
         * screen size it stored.
         */
        boolean compareStore(float fov, float np, float fp) {
            if (fov != this.fov  || this.np != np || this.fp != fp) {
                this.np = np;
                this.fp = fp;
                this.fov = fov;
                return true;
            }
            return false;
        }


    }
}
