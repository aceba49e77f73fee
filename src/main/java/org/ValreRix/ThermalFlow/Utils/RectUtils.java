/*
 * Converts positions in an orthographic camera's world view to screen pixels, tests whether boxes
 * fall inside a view, and marks a view's corners with gizmos. Every method rebuilds the same view
 * box: half height is half of ortho_diameter, and half width is that times the image ratio. The
 * box is centred on the camera's global position, or on a given focus point.
 */
package org.ValreRix.ThermalFlow.Utils;

import JAVARuntime.Color;
import JAVARuntime.Gizmo;
import JAVARuntime.GizmoTransform;
import JAVARuntime.Quaternion;
import JAVARuntime.Vector3;
import JAVARuntime.Vertex;

import com.valrerix.engine.Activities.Editor.Utils.ModellerAndUVMapping.Gizmo.GizmoPointer;
import com.valrerix.engine.Engines.Engine.ComponentsV2.Camera.Camera;
import com.valrerix.engine.Engines.Engine.Screen;
import com.valrerix.engine.Engines.Engine.Vector.Vector2;

public class RectUtils {
    /**
     * Maps world x to a pixel column: the fraction of the way across the view, times the image
     * width, plus the camera rect's left offset scaled to the screen. For example, with
     * ortho_diameter 10, ratio 2 and the camera at x 0, the view spans -10 to 10. Then x 5 gives
     * 0.75, and an 800-pixel-wide image gives 600 plus the offset. Values outside the view are not
     * clamped.
     */
    public static int getScreenXCoordinateOf(Camera camera, float x){
        float h = camera.ortho_diameter / 2f;
        float w = camera.getImageRatio() * h;
        float x1 = camera.gameObject.transform.getGlobalPositionX() - w;
        float x2 = camera.gameObject.transform.getGlobalPositionX() + w;
        float percentage = (x - x1) / (x2-x1);
        int xFrameUv = (int) (camera.getImageWidth() * percentage);
        return (int)(camera.getScaledRectPosX() * Screen.getWidth()) + xFrameUv;
    }

    public static int getScreenYCoordinateOf(Camera camera, float y){
        float h = camera.ortho_diameter / 2f;
        float y1 = camera.gameObject.transform.getGlobalPositionY() - h;
        float y2 = camera.gameObject.transform.getGlobalPositionY() + h;
        // Flipped so the top edge y2 maps to row 0 and the bottom edge y1 to the full image
        // height.
        float percentage = 1f - ((y - y1) / (y2-y1));
        int yFrameUv = (int) (camera.getImageHeight() * percentage);
        return (int)(camera.getScaledRectPosY() * Screen.getHeight()) + yFrameUv;
    }

    /**
     * Writes both results into res. Y is not flipped here, so y1 maps to offsetY and y2 to offsetY
     * plus the image height, the reverse of getScreenYCoordinateOf.
     */
    public static void getScreenCoordinatesOf(Camera camera, float x, float y, Vector2 res){
        float h = camera.ortho_diameter / 2f;
        float w = camera.getImageRatio() * h;
        float x1 = camera.gameObject.transform.getGlobalPositionX() - w;
        float x2 = camera.gameObject.transform.getGlobalPositionX() + w;
        float y1 = camera.gameObject.transform.getGlobalPositionY() - h;
        float y2 = camera.gameObject.transform.getGlobalPositionY() + h;

        float percentageX = (x - x1) / (x2-x1);
        float percentageY = (y - y1) / (y2-y1);
        int xFrameUv = (int) (camera.getImageWidth() * percentageX);
        int yFrameUv = (int) (camera.getImageHeight() * percentageY);

        int offsetX = (int)(camera.getScaledRectPosX() * Screen.getWidth());
        int offsetY = (int)(camera.getScaledRectPosY() * Screen.getHeight());

        res.setX(offsetX + xFrameUv);
        res.setY(offsetY + yFrameUv);
    }

    /**
     * One gizmo of the vertex at position, drawn only by camera (its filter reads the pointer).
     */
    private static void drawVertexEngine(Vertex vertex, Vector3 position, Vector3 scale, Color color, Camera camera) {
        // The empty braces make an anonymous subclass of GizmoTransform, placed at position with
        // identity rotation.
        GizmoTransform gizmo = new GizmoTransform(position, new Quaternion(), scale) {
        };
        gizmo.setVertex(vertex);
        gizmo.setColor(color);
        gizmo.setUserPointer(new GizmoPointer(camera));
        Gizmo.drawEngine(gizmo);
    }

    /**
     * Draws a green gizmo of scale 5 at z 2 on each of the view's four corners, calling
     * Vertex.loadPrimitive once per corner.
     */
    public static void drawCameraBounding(Camera camera){
        float h = camera.ortho_diameter / 2f;
        float w = camera.getImageRatio() * h;
        float x1 = camera.gameObject.transform.getGlobalPositionX() - w;
        float x2 = camera.gameObject.transform.getGlobalPositionX() + w;
        float y1 = camera.gameObject.transform.getGlobalPositionY() - h;
        float y2 = camera.gameObject.transform.getGlobalPositionY() + h;
        Color color=new Color(0,255,0);

        drawVertexEngine(Vertex.loadPrimitive(1), new Vector3(x1, y1, 2), new Vector3(5.0F), color, camera);
        drawVertexEngine(Vertex.loadPrimitive(1), new Vector3(x1, y2, 2), new Vector3(5.0F), color, camera);
        drawVertexEngine(Vertex.loadPrimitive(1), new Vector3(x2, y1, 2), new Vector3(5.0F), color, camera);
        drawVertexEngine(Vertex.loadPrimitive(1), new Vector3(x2, y2, 2), new Vector3(5.0F), color, camera);
    }

    /**
     * Treats (x, y) as the bottom-left corner of a w by h box that grows upward, with the view
     * centred on (f_x, f_y) rather than on the camera. Returns true once any of the four corners
     * lies inside the view.
     */
    public static boolean isVisibleYUp(float x, float y, float w, float h, float f_x, float f_y, Camera c){
        //BOUNDINGS
        float halfHeight = c.ortho_diameter / 2f;
        float halfWidth = c.getImageRatio() * halfHeight;
        float minX = f_x - halfWidth;
        float maxX = f_x + halfWidth;
        float minY = f_y - halfHeight;
        float maxY = f_y + halfHeight;

        //POINTS
        float p_min_x = x;
        float p_max_x = x + w;
        float p_min_y = y;
        float p_max_y = y + h;

        return isInside(p_min_x, p_min_y, minX, minY, maxX, maxY) || isInside(p_max_x, p_min_y, minX, minY, maxX, maxY) ||
                isInside(p_min_x, p_max_y, minX, minY, maxX, maxY) || isInside(p_max_x, p_max_y, minX, minY, maxX, maxY);
    }

    public static boolean isVisibleYUp(float x, float y, float w, float h, float f_x, float f_y, Camera c, float padding){
        //BOUNDINGS
        float halfHeight = c.ortho_diameter / 2f + padding;
        float halfWidth = c.getImageRatio() * halfHeight;
        float minX = f_x - halfWidth;
        float maxX = f_x + halfWidth;
        float minY = f_y - halfHeight;
        float maxY = f_y + halfHeight;

        //POINTS
        float p_min_x = x;
        float p_max_x = x + w;
        float p_min_y = y;
        float p_max_y = y + h;

        return isInside(p_min_x, p_min_y, minX, minY, maxX, maxY) || isInside(p_max_x, p_min_y, minX, minY, maxX, maxY) ||
                isInside(p_min_x, p_max_y, minX, minY, maxX, maxY) || isInside(p_max_x, p_max_y, minX, minY, maxX, maxY);
    }

    public static boolean isVisibleYDown(float x, float y, float w, float h, float f_x, float f_y, Camera c){
        //BOUNDINGS
        float halfHeight = c.ortho_diameter / 2f;
        float halfWidth = c.getImageRatio() * halfHeight;
        float minX = f_x - halfWidth;
        float maxX = f_x + halfWidth;
        float minY = f_y - halfHeight;
        float maxY = f_y + halfHeight;

        //POINTS
        float p_min_x = x;
        float p_max_x = x + w;
        float p_min_y = y;
        // Here (x, y) is the top-left corner, and the box extends down to y minus h.
        float p_max_y = y - h;

        return isInside(p_min_x, p_min_y, minX, minY, maxX, maxY) || isInside(p_max_x, p_min_y, minX, minY, maxX, maxY) ||
                isInside(p_min_x, p_max_y, minX, minY, maxX, maxY) || isInside(p_max_x, p_max_y, minX, minY, maxX, maxY);
    }

    /**
     * Inclusive on all sides, so a point exactly on the view's edge counts as inside.
     */
    public static boolean isInside(float x, float y, float minX, float minY, float maxX, float maxY){
        return x >= minX && x <= maxX && y >= minY && y <= maxY;
    }
}
