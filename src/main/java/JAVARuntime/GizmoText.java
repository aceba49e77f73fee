/*
 * Holds the settings for a debug gizmo that shows text at a transform: the string, color, text
 * scale, resolution, font and a camera-scaling flag, plus a per-gizmo Text3DRender and a
 * LayoutState for measured size. Everything here is plain get/set state; no drawing or measuring
 * happens in this class. The constructors pass position, rotation and scale straight to
 * GizmoTransform, and the no-argument one leaves them to that class's defaults.
 */
package JAVARuntime;

import com.valrerix.engine.Engines.Engine.TextRender.Lib.Text3DRender;
import com.valrerix.engine.Engines.Engine.ComponentsV2.Text3D.Text3D.LayoutState;
import annotations.Exposed;

@ClassCategory(cat = "Debug")
public class GizmoText extends GizmoTransform {

    public GizmoText() {
    }

    /**
     * Created once per gizmo and never replaced, so the getter always hands out this same renderer
     * and changes made through it stay with this gizmo.
     */
    private final Text3DRender text3DRender = new Text3DRender();

    @Exposed
    public Text3DRender getText3DRender() {
        return text3DRender;
    }

    @MethodArgs({
            "position"
    })
    public GizmoText(Vector3 position) {
        super(position);
    }

    @MethodArgs({
            "position",
            "rotation"
    })
    public GizmoText(Vector3 position, Quaternion rotation) {
        super(position, rotation);
    }

    @MethodArgs({
            "position",
            "rotation",
            "scale"
    })
    public GizmoText(Vector3 position, Quaternion rotation, Vector3 scale) {
        super(position, rotation, scale);
    }


    /**
     * Marked transient like the next three fields, so Java serialization skips them, while
     * textScale, resolution and font are written out.
     */
    private transient Color color = new Color();
    private transient boolean scaleBasedCamera;
    private transient String text;
    private transient Object userPointer = null;
    /**
     * Starts at 0.2 and resolution at 50; the setters accept any value without range checks.
     */
    private float textScale = 0.2f;
    private int resolution = 50;
    private Font font = null;
    /**
     * Final and returned directly by getMeasuredSize, so readers see the object itself rather than
     * a snapshot.
     */
    private final LayoutState measuredSize = new LayoutState();

    @Exposed
    public LayoutState getMeasuredSize(){
        return measuredSize;
    }

    public int getResolution() {
        return resolution;
    }

    public void setResolution(int resolution) {
        this.resolution = resolution;
    }

    public Font getFont() {
        return font;
    }

    public void setFont(Font font) {
        this.font = font;
    }

    public float getTextScale() {
        return textScale;
    }

    public void setTextScale(float textScale) {
        this.textScale = textScale;
    }

    @Override
    @HideGetSet
    public boolean isScaleBasedCamera() {
        return scaleBasedCamera;
    }

    public void randomizeColor() {
        // Each channel is drawn separately from Random.range(0, 1f), and a new Color replaces the
        // field, so a Color fetched earlier through getColor keeps its old values.
        this.color = new Color(Random.range(0, 1f), Random.range(0, 1f), Random.range(0, 1f));
    }

    @Override
    @HideGetSet
    public Color getColor() {
        return color;
    }

    @HideGetSet
    @MethodArgs({
            "userPointer"
    })
    @Override
    public void setUserPointer(Object userPointer) {
        this.userPointer = userPointer;
    }

    @Override
    @HideGetSet
    public Object getUserPointer() {
        return userPointer;
    }

    @HideGetSet
    @MethodArgs({
            "color"
    })
    public void setColor(Color color) {
        // Stores the given reference as is, including null.
        this.color = color;
    }

    @HideGetSet
    public void setScaleBasedCamera(boolean scaleBasedCamera) {
        this.scaleBasedCamera = scaleBasedCamera;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
